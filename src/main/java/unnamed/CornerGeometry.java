package unnamed;

/**
 * One corner of a RoundRectPath: the radius, how far the curve reaches along each edge (span),
 * the lead and handle lengths of the easing cubic, and the arc's offset, depth, chord and sweep.
 * All zero for a sharp corner.
 */
public final class CornerGeometry {
    public final float radius;
    public final float span;
    public final float leadLength;
    public final float handleLength;
    public final float arcOffset;
    public final float arcDepth;
    public final float arcChord;
    public final float arcSweep;

    public CornerGeometry(float radius, float span, float leadLength, float handleLength, float arcOffset, float arcDepth, float arcChord, float arcSweep) {
        this.radius = radius;
        this.span = span;
        this.leadLength = leadLength;
        this.handleLength = handleLength;
        this.arcOffset = arcOffset;
        this.arcDepth = arcDepth;
        this.arcChord = arcChord;
        this.arcSweep = arcSweep;
    }
}
