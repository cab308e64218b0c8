package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.Arrays;

/**
 * A filled rounded rectangle with an optional stroke, drawn through RoundRectPath. radii are the
 * corners top-left, top-right, bottom-right, bottom-left; a radius beyond half the short side makes
 * a pill. The outline is a plain round rect with the first radius. mask, when set, is the ripple
 * mask and follows setRadii.
 */
public final class OutlineSpec extends Drawable {
    public int fillColor;
    public int strokeColor;
    public float strokeWidth;
    public float cornerRadius;
    public final float[] radii = new float[4];
    public OutlineSpec mask;
    public int alpha = 255;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public final RectF rect = new RectF();

    public OutlineSpec(int fillColor, int strokeColor, float strokeWidth, float cornerRadius) {
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.strokePaint.setStyle(Paint.Style.STROKE);
        setCornerRadius(cornerRadius);
        update();
    }

    public OutlineSpec(int fillColor, float cornerRadius) {
        this(fillColor, 0, 0.0f, cornerRadius);
    }

    public final void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        Arrays.fill(this.radii, radius);
        invalidateSelf();
    }

    public final void setRadii(float[] values) {
        System.arraycopy(values, 0, this.radii, 0, 4);
        if (this.mask != null) {
            this.mask.setRadii(values);
        }
        invalidateSelf();
    }

    /** Applies fillColor, strokeColor and strokeWidth to the paints after they were changed. */
    public final void update() {
        this.fillPaint.setColor(this.fillColor);
        this.fillPaint.setAlpha(Color.alpha(this.fillColor) * this.alpha / 255);
        this.strokePaint.setColor(this.strokeColor);
        this.strokePaint.setAlpha(Color.alpha(this.strokeColor) * this.alpha / 255);
        this.strokePaint.setStrokeWidth(this.strokeWidth);
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        this.rect.set(bounds);
        RoundRectPath.addRoundRect(this.path, this.rect, this.radii);
        canvas.drawPath(this.path, this.fillPaint);
        if (this.strokeWidth > 0.0f) {
            // The stroke is centred on its path, so the path runs half a stroke inside the bounds.
            float half = this.strokeWidth / 2.0f;
            this.rect.inset(half, half);
            float[] inner = new float[4];
            for (int i = 0; i < 4; i++) {
                inner[i] = Math.max(0.0f, this.radii[i] - half);
            }
            RoundRectPath.addRoundRect(this.path, this.rect, inner);
            canvas.drawPath(this.path, this.strokePaint);
        }
    }

    @Override
    public final void getOutline(Outline outline) {
        Rect bounds = getBounds();
        float minSide = Math.min(bounds.width(), bounds.height()) / 2.0f;
        outline.setRoundRect(bounds, Math.min(this.radii[0], minSide));
    }

    @Override
    public final void setAlpha(int alpha) {
        this.alpha = alpha;
        update();
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        this.fillPaint.setColorFilter(colorFilter);
        this.strokePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
