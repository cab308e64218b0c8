/*
 * addRoundRect caps each corner radius at half the shorter side and precomputes a CornerGeometry
 * for each corner. It then walks the corners clockwise, drawing for each a straight edge, a
 * lead-in cubic, a circular arc, and a lead-out cubic that ends on the next edge. cornerX and
 * cornerY turn a distance along an edge direction and a distance across a turn direction into
 * absolute coordinates. scratchRect is one static rectangle reused for the bounds of every arc.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Builds rounded-rectangle paths whose corners run into the edges through cubic curves on both
 * sides of a circular arc. Use `addRoundRect` to populate a Path and fill/stroke it.
 */
public abstract class RoundRectPath {

    /**
     * Overwritten for each corner's arc bounds instead of allocating a new rectangle.
     */
    public static final RectF scratchRect = new RectF();
    /**
     * One unit vector per corner (top-left, top-right, bottom-right, bottom-left), pointing along
     * the edge that leaves that corner clockwise; it is the direction the path turns into.
     */
    public static final float[][] cornerDirectionsAlt = {
        new float[]{1f, 0f},
        new float[]{0f, 1f},
        new float[]{-1f, 0f},
        new float[]{0f, -1f}
    };
    
    /**
     * One unit vector per corner, pointing along the edge that arrives at it clockwise; the
     * top-right corner (index 1) is reached moving right, so it is (1, 0).
     */
    public static final float[][] cornerDirections = {
        new float[]{0f, -1f},
        new float[]{1f, 0f},
        new float[]{0f, 1f},
        new float[]{-1f, 0f}
    };

    /**
     * base plus along times the edge direction plus across times the turn direction; cornerY
     * applies the same to y.
     */
    public static final float cornerX(float base, float[] edgeDir, float[] turnDir, float along, float across) {
      return base + (along * edgeDir[0]) + (across * turnDir[0]);
    }
    
    public static final float cornerY(float base, float[] edgeDir, float[] turnDir, float along, float across) {
      return base + (along * edgeDir[1]) + (across * turnDir[1]);
    }
    
    /**
     * radii are read in top-left, top-right, bottom-right, bottom-left order, matching cornerXs
     * and cornerYs, so at least four entries are needed.
     */
    public static void addRoundRect(Path path, RectF bounds, float[] radii) {
      int i;
      path.getClass();
      bounds.getClass();
      radii.getClass();
      // The path is reset first, so bounds with zero or negative width or height leave it empty.
      path.reset();
      float width = bounds.width();
      float height = bounds.height();
      if (width <= 0.0f || height <= 0.0f) {
        return;
      }
      // Largest usable radius; bounds of 100 by 40 cap every radius at 20.
      float minSide = Math.min(width, height) / 2f;
      float left = bounds.left;
      float right = bounds.right;
      float[] cornerXs = {left, right, right, left};
      float top = bounds.top;
      float bottom = bounds.bottom;
      float[] cornerYs = {top, top, bottom, bottom};
      final CornerGeometry[] cornerGeometries = new CornerGeometry[4];
      for (i = 0; i < 4; ++i) {
        float radius = Math.min(radii[i], minSide);
        if (radius < 0.0f) {
          radius = 0.0f;
        }
        CornerGeometry geometry;
        if (radius <= 0.0f) {
          geometry = new CornerGeometry(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        } else {
          // Smoothing grows with the room left beyond the radius, up to 0.6; radius 10 with
          // minSide 20 gives 20 / 10 - 1 = 1, capped to 0.6, while a radius equal to minSide gives
          // 0.
          float smoothing = Math.min(0.6f, Math.max(0.0f, (minSide / radius) - 1.0f));
          // Distance from the corner along each edge where the curve begins; radius 10, smoothing
          // 0.6 and minSide 20 give min(16, 20) = 16.
          float span = Math.min(radius * (1f + smoothing), minSide);
          // The arc sweeps less as smoothing grows: 36 degrees at smoothing 0.6, a full 90 at 0.
          float sweep = 90f * (1f - smoothing);
          // Straight-line length spanned by the arc; at a 90-degree sweep it is sin 45 times
          // radius times sqrt 2, which equals the radius.
          float chord = (float) (Math.sin((sweep / 2f) * 3.141592653589793d / 180.0d) * radius * Math.sqrt(2d));
          float offset = (float) (Math.tan((90f - sweep) / 2f / 2f * 3.141592653589793d / 180.0d) * radius);
          double angle = smoothing * 45f * 3.141592653589793d / 180.0d;
          float along = (float) (Math.cos(angle) * offset);
          float across = (float) (Math.tan(angle) * along);
          // The edge length left after the chord and the two offsets is split into a two-thirds
          // and a one-third share; with smoothing 0, the offsets and that leftover are all 0 and
          // the corner is a plain quarter circle.
          geometry = new CornerGeometry(radius, span, 2f * ((((span - chord) - along) - across) / 3f), ((((span - chord) - along) - across) / 3f), along, across, chord, sweep);
        }
        cornerGeometries[i] = geometry;
      }
      float[] start = cornerDirectionsAlt[0];
      // Starts on the top edge, span to the right of the top-left corner, which is where the last
      // corner's curve ends.
      path.moveTo(cornerXs[0] + (start[0] * cornerGeometries[0].span), cornerYs[0] + (start[1] * cornerGeometries[0].span));
      // Corners are visited clockwise starting at the top-right one
      int[] order = {1, 2, 3, 0};
      for (i = 0; i < 4; ++i) {
        int corner = order[i];
        CornerGeometry cornerGeometry = cornerGeometries[corner];
        float[] edgeDir = cornerDirections[corner];
        float[] turnDir = cornerDirectionsAlt[corner];
        float edgeX = cornerXs[corner];
        float dirX = edgeDir[0];
        float span = cornerGeometry.span;
        // Start of the corner's curve, span back from the corner against the arriving edge
        // direction.
        float startX = edgeX - (dirX * span);
        float startY = cornerYs[corner] - (span * edgeDir[1]);
        path.lineTo(startX, startY);
        // With radius 0, span is 0 too, so the line runs to the corner itself and the corner stays
        // sharp.
        if (!(cornerGeometry.radius <= 0.0f)) {
          float arcStart = (cornerGeometry.leadLength + cornerGeometry.handleLength) + cornerGeometry.arcOffset;
          path.cubicTo(cornerX(startX, edgeDir, turnDir, cornerGeometry.leadLength, 0f), cornerY(startY, edgeDir, turnDir, cornerGeometry.leadLength, 0f), cornerX(startX, edgeDir, turnDir, cornerGeometry.leadLength + cornerGeometry.handleLength, 0f), cornerY(startY, edgeDir, turnDir, cornerGeometry.leadLength + cornerGeometry.handleLength, 0f), cornerX(startX, edgeDir, turnDir, arcStart, cornerGeometry.arcDepth), cornerY(startY, edgeDir, turnDir, arcStart, cornerGeometry.arcDepth));
          // The arc centre lies radius back along the arriving edge and radius inward along the
          // turn direction.
          float centerBaseX = cornerXs[corner] - (cornerGeometry.radius * edgeDir[0]);
          float centerOffsetX = cornerGeometry.radius * turnDir[0];
          float centerX = centerBaseX + centerOffsetX;
          float centerBaseY = cornerYs[corner] - (edgeDir[1] * cornerGeometry.radius);
          float centerOffsetY = turnDir[1] * cornerGeometry.radius;
          float centerY = centerBaseY + centerOffsetY;
          float arcStartX = cornerX(startX, edgeDir, turnDir, arcStart, cornerGeometry.arcDepth);
          // The start angle runs from the centre to where the first cubic ended, so the arc
          // continues from that point; the false argument keeps the path connected.
          float startAngle = (float) Math.toDegrees(Math
              .atan2(cornerY(startY, edgeDir, turnDir, arcStart, cornerGeometry.arcDepth) - centerY, arcStartX - centerX));
          scratchRect.set(centerX - cornerGeometry.radius, centerY - cornerGeometry.radius, centerX + cornerGeometry.radius,
              centerY + cornerGeometry.radius);
          path.arcTo(scratchRect, startAngle, cornerGeometry.arcSweep, false);
          float endAcross = cornerGeometry.arcChord + cornerGeometry.arcDepth;
          float firstAcross = endAcross + cornerGeometry.arcOffset;
          float endAlong = (arcStart + cornerGeometry.arcChord) + cornerGeometry.arcDepth;
          float firstX = cornerX(startX, edgeDir, turnDir, endAlong, firstAcross);
          float firstY = cornerY(startY, edgeDir, turnDir, endAlong, firstAcross);
          float secondAcross = (endAcross + cornerGeometry.handleLength) + cornerGeometry.arcOffset;
          // The second cubic ends span along both directions from its start, which places it on
          // the next edge span past the corner.
          path.cubicTo(firstX, firstY, cornerX(startX, edgeDir, turnDir, endAlong, secondAcross), cornerY(startY, edgeDir, turnDir, endAlong, secondAcross), cornerX(startX, edgeDir, turnDir, cornerGeometry.span, cornerGeometry.span), cornerY(startY, edgeDir, turnDir, cornerGeometry.span, cornerGeometry.span));
        }
      }
      // Closing joins the last curve's end to the start point on the top edge.
      path.close();
    }
}
