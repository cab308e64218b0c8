package unnamed;

import java.util.Objects;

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

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CircleBounds)) {
            return false;
        }
        CircleBounds other = (CircleBounds) obj;
        return Float.compare(centerX, other.centerX) == 0 && Float.compare(centerY, other.centerY) == 0
                && Float.compare(radius, other.radius) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(centerX, centerY, radius);
    }
}
