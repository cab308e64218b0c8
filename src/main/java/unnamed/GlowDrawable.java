/*
 * Paints a circle inscribed in the drawable's bounds with a shader that is rebuilt whenever the
 * bounds change. draw only places the circle, so the look depends on onBoundsChange having run at
 * least once.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/** Circle filled with a radial gradient that fades the color out towards the edge. */
public final class GlowDrawable extends Drawable {
    /**
     * An ARGB color int, used as the inner gradient color.
     */
    public final int color;
    public final Paint paint;

    public GlowDrawable(int cache) {
        this.color = cache;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.getClass();
        // The radius is half of the smaller side, so the circle fits inside non-square bounds;
        // 100×60 bounds give radius 30.
        canvas.drawCircle(this.getBounds().exactCenterX(), this.getBounds().exactCenterY(), Math.min((float)this.getBounds().width(), (float)this.getBounds().height()) / (float)2, this.paint);
    }

    @Override
    public final int getOpacity() {
        // Reported as translucent because the gradient's outer edge has zero alpha.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        bounds.getClass();
        float radius = Math.min((float)bounds.width(), (float)bounds.height()) / (float)2;
        // Empty or zero-size bounds leave the current shader unchanged, since a gradient needs a
        // positive radius.
        if (radius <= 0.0F) {
            return;
        }
        // The second color keeps the RGB bits and zeroes the alpha byte. With stops at 0.2 and 1,
        // radius 30 stays solid out to 6 px and then fades to transparent at 30 px.
        RadialGradient gradient = new RadialGradient(bounds.exactCenterX(), bounds.exactCenterY(), radius, new int[]{this.color, 16777215 & this.color}, new float[]{0.2f, 1f}, Shader.TileMode.CLAMP);
        this.paint.setShader(gradient);
    }

    @Override
    public final void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter filter) {
        this.paint.setColorFilter(filter);
    }
}
