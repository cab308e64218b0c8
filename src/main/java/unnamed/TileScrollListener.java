package unnamed;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.jalreria.thatpet.MainActivity;

/**
 * One-shot: on the next pre-draw, scrolls the main screen so the tile sits just below the expanded
 * top bar (topBarHeight + 48 dp), with a 16 dp gap.
 */
public final class TileScrollListener implements ViewTreeObserver.OnPreDrawListener {
    public final MainActivity activity;
    public final PetTile tile;

    public TileScrollListener(MainActivity activity, PetTile tile) {
        this.activity = activity;
        this.tile = tile;
    }

    @Override
    public final boolean onPreDraw() {
        ScrollView scrollView = this.activity.scrollView;
        if (scrollView == null) {
            CommonUtilsKt.throwUninitialized("scroll");
            throw null;
        }
        scrollView.getViewTreeObserver().removeOnPreDrawListener(this);
        // Only a tile still inside the scroll content can be measured against it.
        if (this.tile.container.isAttachedToWindow()) {
            Rect rect = new Rect();
            this.tile.container.getDrawingRect(rect);
            scrollView.offsetDescendantRectToMyCoords(this.tile.container, rect);
            ViewStyler ui = this.activity.uiFactory;
            int top = rect.top - (this.activity.topBarHeight + ui.dp(48.0f)) - ui.dp(16.0f);
            scrollView.smoothScrollTo(0, Math.max(0, top));
        }
        return true;
    }
}
