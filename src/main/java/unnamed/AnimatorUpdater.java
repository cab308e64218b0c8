/*
 * Copies each frame's animated Float into the target view's progress field: kind 0 treats the
 * target as a ProgressTrackView and invalidates it to redraw, and any other kind treats it as a
 * PetTile and calls applyColors.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class AnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final byte kind;
    public final Object target;

    public AnimatorUpdater(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0 -> {
                ProgressTrackView view = (ProgressTrackView) this.target;
                Object v = valueAnimator.getAnimatedValue();
                view.progress = ((Float) v);
                view.invalidate();
            }
            // Every kind other than 0 lands here, so the target must be a PetTile or the cast
            // throws.
            default -> {
                PetTile view2 = (PetTile) this.target;
                Object v2 = valueAnimator.getAnimatedValue();
                view2.progress = ((Float) v2);
                view2.applyColors();
            }
        }
    }

}
