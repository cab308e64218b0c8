/*
 * Computes x * power + carry + digit in long arithmetic, wrapping silently on overflow.
 */
package unnamed;

public abstract class Arithmetic {
    public static long combine(long x, long power, long carry, long digit) {
        return x * power + carry + digit;
    }
}
