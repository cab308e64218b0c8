/*
 * Holds one rounded corner's center and radius in px, and compares and hashes instances by the
 * exact bits of these three floats.
 */
package unnamed;

/**
 * A rounded display corner: its center and radius in px. Compared by value.
 */
public final class CircleBounds {
    public final float centerX;
    public final float centerY;
    public final float radius;

    public CircleBounds(float centerX, float centerY, float radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof CircleBounds)) {
                return false;
            }
            CircleBounds other = (CircleBounds) obj;
            // Comparing bits rather than using == makes NaN equal to NaN but 0.0 unequal to -0.0.
            // hashCode uses the same bits, so equal corners hash alike.
            if (Float.floatToIntBits(this.centerX) != Float.floatToIntBits(other.centerX) || Float.floatToIntBits(this.centerY) != Float.floatToIntBits(other.centerY) || Float.floatToIntBits(this.radius) != Float.floatToIntBits(other.radius)) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Folds as (centerX·31 + centerY)·31 + radius, so swapping the center coordinates usually
        // changes the hash.
        return (((Float.hashCode(this.centerX) * 31) + Float.hashCode(this.centerY)) * 31) + Float.hashCode(this.radius);
    }
}
