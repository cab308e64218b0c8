/*
 * Immutable value holding three BigIntegers, compared and hashed by value; every field must be
 * non-null or equals and hashCode throw.
 */
package unnamed;

import java.math.BigInteger;

public final class BigIntTriple {
    public final BigInteger b;
    public final BigInteger c;
    public final BigInteger a;

    /**
     * Arguments are stored out of order: first goes to c, second to b, third to a, and marker is
     * not kept.
     */
    public BigIntTriple(BigInteger first, BigInteger second, BigInteger third, BytesKey marker) {
        this.a = third;
        this.c = first;
        this.b = second;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof BigIntTriple) {
            BigIntTriple triple = (BigIntTriple) other;
            if (triple.c.equals(this.c) && triple.b.equals(this.b) && triple.a.equals(this.a)) return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // XOR ignores position, so the same three values in any arrangement hash alike, though
        // equals still tells them apart.
        return ((this.c.hashCode() ^ this.b.hashCode()) ^ this.a.hashCode());
    }
}
