package unnamed;

import java.util.Objects;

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

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PetPosition)) {
            return false;
        }
        PetPosition other = (PetPosition) obj;
        return Float.compare(left, other.left) == 0 && Float.compare(top, other.top) == 0
                && Float.compare(right, other.right) == 0 && Float.compare(bottom, other.bottom) == 0
                && Objects.equals(leftCircle, other.leftCircle) && Objects.equals(rightCircle, other.rightCircle);
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, top, right, bottom, leftCircle, rightCircle);
    }
}
