/*
 * Applies window insets to a MainActivity's content view. It reads the four edge insets, pads the
 * view by them plus a side margin and fixed dp spacing, then passes the top inset to the
 * activity's title and top-bar state. Each read of uiFactory or titleView throws through
 * throwUninitialized if the activity has not set it yet.
 */
package unnamed;

import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.widget.TextView;

import com.jalreria.thatpet.MainActivity;

import java.util.List;

public final class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    public final int sidePadding;
    public final MainActivity activity;

    public InsetsPaddingListener(int sidePadding, MainActivity activity) {
        this.sidePadding = sidePadding;
        this.activity = activity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        view.getClass();
        windowInsets.getClass();
        List listOf;
        // On API 30 and up the keyboard inset is merged with system bars and cutout, so an open
        // keyboard grows the bottom padding; older releases use the system window insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets insets = windowInsets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout() | WindowInsets.Type.ime());
            insets.getClass();
            // The list is ordered left, top, right, bottom and read back by index below.
            listOf = ListsKt.listOf(Integer.valueOf(insets.left), Integer.valueOf(insets.top), Integer.valueOf(insets.right), Integer.valueOf(insets.bottom));
        } else {
            listOf = ListsKt.listOf(Integer.valueOf(windowInsets.getSystemWindowInsetLeft()), Integer.valueOf(windowInsets.getSystemWindowInsetTop()), Integer.valueOf(windowInsets.getSystemWindowInsetRight()), Integer.valueOf(windowInsets.getSystemWindowInsetBottom()));
        }
        int left = ((Number) listOf.get(0)).intValue();
        int top = ((Number) listOf.get(1)).intValue();
        int right = ((Number) listOf.get(2)).intValue();
        int bottom = ((Number) listOf.get(3)).intValue();
        int i2 = this.sidePadding;
        // Example at density 1 with sidePadding 16 and insets 0, 24, 0, 48: the padding becomes
        // 16, 32, 16, 80.
        int i3 = left + i2;
        MainActivity mainActivity = this.activity;
        ViewStyler viewStyler = mainActivity.uiFactory;
        if (viewStyler == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        int paddingTop = viewStyler.dp(8.0f) + top;
        int i4 = right + i2;
        ViewStyler viewStyler2 = mainActivity.uiFactory;
        if (viewStyler2 == null) {
            CommonUtilsKt.throwUninitialized("ui");
            throw null;
        }
        view.setPadding(i3, paddingTop, i4, viewStyler2.dp(32.0f) + bottom);
        // The raw top inset, without the 8 dp, is recorded as the top bar height.
        mainActivity.topBarHeight = top;
        TextView textView = mainActivity.titleView;
        if (textView == null) {
            CommonUtilsKt.throwUninitialized("topTitle");
            throw null;
        }
        textView.setPadding(0, top, 0, 0);
        TextView textView2 = mainActivity.titleView;
        if (textView2 == null) {
            CommonUtilsKt.throwUninitialized("topTitle");
            throw null;
        }
        // The bar counts as expanded while the title is at all visible, that is, while its alpha
        // is above 0.
        mainActivity.setTopBarExpanded(textView2.getAlpha() > 0.0f);
        return windowInsets;
    }
}
