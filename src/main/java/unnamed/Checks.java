/*
 * Builds an IndexOutOfBoundsException message by joining prefix, index, suffix and expected size,
 * and always throws it.
 */
package unnamed;

public final class Checks {

    public static void throwIndexOutOfBounds(String prefix, int index, Object suffix, int expectedSize) {
        throw new IndexOutOfBoundsException(
                new StringBuilder(prefix).append(index).append(suffix).append(expectedSize).toString());
    }
}
