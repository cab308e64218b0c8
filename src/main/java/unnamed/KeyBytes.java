package unnamed;

import org.bouncycastle.math.ec.rfc7748.X25519Field;

/**
 * A curve point being decoded: x and y as field elements of 10 ints each.
 */
public final class KeyBytes {
    public final int[] x = X25519Field.create();
    public final int[] y = X25519Field.create();

    /**
     * The byte is not used.
     */
    public KeyBytes(byte unused) {
    }
}
