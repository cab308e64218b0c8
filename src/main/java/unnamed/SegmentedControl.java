/*
 * Builds a pill-shaped segmented selector. A sliding thumb view sits in a FrameLayout under a
 * horizontal track of equally weighted labels. The constructor picks the initial segment by
 * matching each pair's key to the current value, and creates one label with its own click listener
 * per pair. The height is fixed when measured. The thumb's width and offset are set only once the
 * size is known, so the thumb has zero width before the first layout.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalreria.thatpet.MainActivity;
import com.jalreria.thatpet.R;

import java.util.Iterator;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public final class SegmentedControl extends FrameLayout {
    public final ViewStyler ui;
    public final MainUiCallback listener;
    public int selectedIndex;
    public final View thumb;
    public final LinearLayout track;
    /**
     * Key and label pairs: the key is compared with the current value, and the label is displayed.
     */
    public final List items;
    public final int trackPadding;

    public SegmentedControl(Context context, ViewStyler ui, List tab, String current, MainUiCallback listener) {
        super(context);
        this.ui = ui;
        this.items = tab;
        this.listener = listener;
        this.track = new LinearLayout(context);
        this.thumb = new View(context);
        // Find the position of the item whose key matches the current value
        Iterator it = tab.iterator();
        int matchIndex = 0;
        // The counter stops at the first matching key, or becomes -1 when the iterator runs out.
        while (true) {
            if (!it.hasNext()) {
                matchIndex = -1;
                break;
            } else {
                if (CommonUtilsKt.areEqual(((Pair) it.next()).key, current)) {
                    break;
                } else {
                    matchIndex++;
                }
            }
        }
        // A current value that matches no key selects the first segment.
        this.selectedIndex = matchIndex < 0 ? 0 : matchIndex;
        this.trackPadding = this.ui.dp(3.0f);
        // The track's 19 dp radius minus the 3 dp padding gives the thumb's 16 dp radius, so the
        // two sets of corners stay concentric.
        OutlineSpec trackBg = new OutlineSpec(((MainActivity) this.ui.activity).getColor(R.color.tp_track), this.ui.density * 19.0f);
        setBackground(trackBg);
        setTag(R.id.tp_container, trackBg);
        ViewStyler.registerRipple(this.ui, this, trackBg, 19.0f, "segmented track");
        setPadding(this.trackPadding, this.trackPadding, this.trackPadding, this.trackPadding);
        OutlineSpec thumbBg = new OutlineSpec(((MainActivity) this.ui.activity).getColor(R.color.tp_thumb), this.ui.density * 16.0f);
        this.thumb.setBackground(thumbBg);
        this.thumb.setElevation(1.5f * this.ui.density);
        this.thumb.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        ViewStyler.registerRipple(this.ui, this.thumb, thumbBg, 16.0f, "segmented thumb");
        // The thumb starts with zero width and is added before the track, so it sits beneath the
        // labels. The track's 2 dp translationZ is also above the thumb's 1.5 dp elevation.
        addView(this.thumb, new LayoutParams(0, MATCH_PARENT));
        this.track.setOrientation(LinearLayout.HORIZONTAL);
        int index = 0;
        for (Object obj : this.items) {
            int position = index + 1;
            // Guards against the int counter wrapping past Integer.MAX_VALUE.
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            Pair pair = (Pair) obj;
            String label = (String) pair.value;
            ViewStyler ui2 = this.ui;
            int selectedIndex = this.selectedIndex;
            // The selected label uses weight 600 in the text colour, and the others use 500 in the
            // secondary colour.
            TextView textView = ViewStyler.createText(ui2, label, 14.5f, index == selectedIndex ? 600 : 500, index == selectedIndex ? ui2.getTextColor() : ui2.getSecondaryColor(), 16);
            textView.setGravity(Gravity.CENTER);
            textView.setClickable(true);
            textView.setFocusable(true);
            int size = this.items.size();
            StringBuilder sb = new StringBuilder(label);
            sb.append(", ");
            sb.append(position);
            sb.append(" of ");
            sb.append(size);
            // The description reads as the label, a comma, then the position out of the total. For
            // example, the second of three items gives "label, 2 of 3".
            textView.setContentDescription(sb.toString());
            textView.setOnClickListener(new TabClickListener(this, index));
            // Zero width with weight 1 gives every label an equal share of the track.
            this.track.addView(textView, new LinearLayout.LayoutParams(0, MATCH_PARENT, 1.0f));
            index = position;
        }
        addView(this.track, new LayoutParams(MATCH_PARENT, MATCH_PARENT));
        this.track.setTranslationZ(2.0f * this.ui.density);
        ViewGroup trackGroup = this.track;
        // Only the selected label is marked selected. An empty track skips the loop, because the
        // last index is then -1.
        int childCount = trackGroup.getChildCount() - 1;
        if (childCount >= 0) {
            int i = 0;
            while (true) {
                trackGroup.getChildAt(i).setSelected(i == this.selectedIndex);
                if (i == childCount) {
                    break;
                } else {
                    i++;
                }
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always exactly 38dp, whatever the parent offers.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(this.ui.dp(38.0f), View.MeasureSpec.EXACTLY));
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The items list must not be empty, because the width is divided by its size. Each segment
        // gets an equal share of the inner width. For example, a width of 306 with 3 px padding
        // and 3 items gives 100 px, and index 2 shifts the thumb 200 px.
        int segW = (w - (this.trackPadding * 2)) / this.items.size();
        View thumb = this.thumb;
        LayoutParams lp = (LayoutParams) thumb.getLayoutParams();
        lp.width = segW;
        thumb.setLayoutParams(lp);
        thumb.setTranslationX(this.selectedIndex * segW);
        // Posts follow-up work that runs after this layout pass.
        post(new EventTask(this, (byte) 3));
    }
}
