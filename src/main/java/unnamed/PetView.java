/*
 * A View that draws the current pose bitmap around an origin point. Drawing translates to
 * originX/originY, flips horizontally when mirror is set, and then applies matrix, so the flip and
 * the matrix both act around the origin. The setters only store values and none of them calls
 * invalidate.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

public final class PetView extends View {

    /**
     * When null, onDraw draws nothing.
     */
    public ScaledBitmap pose;
    public float originX;
    public float originY;
    public boolean mirror;
    public final Matrix matrix = new Matrix();
    /**
     * Bitmap filtering smooths the pose when the matrix scales or rotates it.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public PetView(final Context context) {
        super(context);
        context.getClass();
    }

    public final Matrix getFx() {
        return this.matrix;
    }

    public final boolean getMirror() {
        return this.mirror;
    }

    public final float getOriginX() {
        return this.originX;
    }

    public final float getOriginY() {
        return this.originY;
    }

    public final ScaledBitmap getPose() {
        return this.pose;
   }

    @Override
    public final void onDraw(final Canvas canvas) {
        canvas.getClass();
        final ScaledBitmap p = this.pose;
        if (p == null) {
            return;
        }
        // save and restore keep this view's transforms from leaking into later drawing on the same
        // canvas.
        canvas.save();
        canvas.translate(this.originX, this.originY);
        if (this.mirror) {
            canvas.scale(-1f, 1f);
        }
        canvas.concat(this.matrix);
        // widthScale and heightScale are passed as the bitmap's left and top offsets in the
        // transformed space.
        canvas.drawBitmap(p.bitmap, p.widthScale, p.heightScale, this.paint);
        canvas.restore();
    }

    public final void setMirror(final boolean mirror) {
        this.mirror = mirror;
    }

    public final void setOriginX(final float originX) {
        this.originX = originX;
    }

    public final void setOriginY(final float originY) {
        this.originY = originY;
    }

    public final void setPose(final ScaledBitmap pose) {
        this.pose = pose;
    }
}
