/*
 * Holds the pet's movement area as six final values; equals and hashCode both cover all six
 * fields, so equal positions hash alike.
 */
package unnamed;

/**
 * The area the pet moves in, in screen px, with the rounded bottom corners (either may be null).
 * Compared by value, so unchanged bounds are not reported again.
 */
public final class PetPosition {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public final CircleBounds leftCircle;
    public final CircleBounds rightCircle;

    public PetPosition(float left, float top, float right, float bottom, CircleBounds leftCircle, CircleBounds rightCircle) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.leftCircle = leftCircle;
        this.rightCircle = rightCircle;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof PetPosition)) {
                return false;
            }
            PetPosition other = (PetPosition) obj;
            // Floats are compared by bit pattern, so NaN equals NaN while 0.0 and -0.0 differ,
            // which matches Float.hashCode in hashCode.
            if (Float.floatToIntBits(this.left) != Float.floatToIntBits(other.left) || Float.floatToIntBits(this.top) != Float.floatToIntBits(other.top) || Float.floatToIntBits(this.right) != Float.floatToIntBits(other.right) || Float.floatToIntBits(this.bottom) != Float.floatToIntBits(other.bottom) || !CommonUtilsKt.areEqual(this.leftCircle, other.leftCircle) || !CommonUtilsKt.areEqual(this.rightCircle, other.rightCircle)) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // The fields fold in declaration order, and each step multiplies the running value by 31
        // before adding the next hash.
        int hashCode = ((((((Float.hashCode(this.left) * 31) + Float.hashCode(this.top)) * 31) + Float.hashCode(this.right)) * 31) + Float.hashCode(this.bottom)) * 31;
        // A null circle adds 0, so either bottom corner may be absent.
        return ((hashCode + (this.leftCircle == null ? 0 : this.leftCircle.hashCode())) * 31) + (this.rightCircle == null ? 0 : this.rightCircle.hashCode());
    }
}
