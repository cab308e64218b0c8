/*
 * Horizontal progress bar that draws a full-width track and then a fill over it, both created
 * through the ViewStyler. The track color comes from the activity's color resources and the fill
 * uses the styler's accent color. onDraw reads the progress field at draw time, so a caller
 * changes progress and then has the view redrawn.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.View;

import com.jalreria.thatpet.MainActivity;
import com.jalreria.thatpet.R;

public final class ProgressTrackView extends View {

    public float progress;
    public ValueAnimator animator;
    public final ViewStyler ui;
    public final OutlineSpec trackDrawable;
    public final OutlineSpec fillDrawable;

    public ProgressTrackView(MainActivity context, ViewStyler viewStyler) {
        super(context);
        this.ui = viewStyler;
        this.trackDrawable = viewStyler.createBackground(((MainActivity) viewStyler.activity).getColor(R.color.tp_track));
        this.fillDrawable = viewStyler.createBackground(viewStyler.getAccentColor());
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        // Throws NullPointerException if a null canvas is passed.
        canvas.getClass();
        int width = getWidth();
        int height = getHeight();
        OutlineSpec spec = trackDrawable;
        spec.setBounds(0, 0, width, height);
        spec.draw(canvas);
        float f = progress;
        // At zero or negative progress only the track is drawn.
        if (f <= 0.0f) {
            return;
        }
        // The fill is never narrower than the track height, so its rounded ends stay intact.
        OutlineSpec spec2 = fillDrawable;
        // With width 200, height 20 and progress 0.5 the fill is 20 + 180 × 0.5 = 110 wide; at
        // progress 1 it covers the full width.
        spec2.setBounds(0, 0, (int) (getHeight() + ((getWidth() - getHeight()) * f)), getHeight());
        spec2.draw(canvas);
    }
}
