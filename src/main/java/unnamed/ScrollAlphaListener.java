/*
 * Fades the activity's top bar as the content scrolls, using the vertical scroll offset. The scrim
 * behind the bar becomes opaque within 20 dp of scrolling. The title and divider fade in together,
 * and the bar counts as expanded once either is visible.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.jalreria.thatpet.MainActivity;

public final class ScrollAlphaListener implements View.OnScrollChangeListener {
    public final MainActivity activity;
    public final ColorDrawable scrimDrawable;

    public ScrollAlphaListener(ColorDrawable colorDrawable, MainActivity mainActivity) {
        this.scrimDrawable = colorDrawable;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnScrollChangeListener
    public final void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        ViewStyler ui = this.activity.uiFactory;
        if (ui == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        // The scrim alpha rises over the first 20 dp of scroll. For example, at density 2 a
        // scrollY of 20 gives 20/40*255 = 127, and 40 or more is capped at 255.
        int alpha = CommonUtilsKt.coerceAtMost((int) ((scrollY / (ui.density * 20.0f)) * 255.0f), 255);
        this.scrimDrawable.setAlpha(alpha);
        ViewStyler ui2 = this.activity.uiFactory;
        if (ui2 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        float density = ui2.density;
        // The title and divider fade in between 120 and 160 dp of scroll. For example, at density
        // 2 a scrollY of 280 gives (280-240)/80 = 0.5.
        float f = (scrollY - (120.0f * density)) / (40.0f * density);
        float progress = CommonUtilsKt.clamp(f, 0.0f, 1.0f);
        View view2 = this.activity.titleView;
        if (view2 == null) {
            CommonUtilsKt.throwUninitialized("topTitle");
            throw null;
        }
        view2.setAlpha(progress);
        View view3 = this.activity.topBarDivider;
        if (view3 == null) {
            CommonUtilsKt.throwUninitialized("topLine");
            throw null;
        }
        view3.setAlpha(progress);
        // Expanded as soon as the progress leaves zero, that is, past 120 dp of scroll.
        this.activity.setTopBarExpanded(progress > 0.0f);
    }
}
