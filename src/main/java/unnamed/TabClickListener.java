/*
 * Click handler for one segment of a SegmentedControl. Selecting a different segment stores the
 * index, slides the thumb, restyles every label, updates the selected states and reports the
 * segment's key to the control's listener. Clicking the current segment does nothing.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import java.util.List;

public final class TabClickListener implements View.OnClickListener {
    public final SegmentedControl holder;
    public final int index;

    public TabClickListener(SegmentedControl segmentedControl, int index) {
        this.holder = segmentedControl;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        SegmentedControl segmentedControl = this.holder;
        ViewGroup viewGroup = segmentedControl.track;
        List list = segmentedControl.items;
        ViewStyler viewStyler = segmentedControl.ui;
        int i = segmentedControl.selectedIndex;
        int i2 = this.index;
        if (i2 != i) {
            segmentedControl.selectedIndex = i2;
            // width of one segment, the track padding taken off both sides
            int segmentWidth = (segmentedControl.getWidth() - segmentedControl.trackPadding * 2) / list.size();
            segmentedControl.thumb.animate().translationX(segmentWidth * i2).setDuration(280L).setInterpolator((PathInterpolator) viewStyler.interpolator).start();
            int childCount = viewGroup.getChildCount();
            for (int i3 = 0; i3 < childCount; i3++) {
                TextView textView = (TextView) viewGroup.getChildAt(i3);
                // The chosen label gets weight 600 and the main text color; the others get 500 and
                // the secondary color.
                textView.setTypeface(ViewStyler.getFontForWeight(i3 == i2 ? 600 : 500));
                textView.setTextColor(i3 == i2 ? viewStyler.getTextColor() : viewStyler.getSecondaryColor());
            }
            int childCount2 = viewGroup.getChildCount();
            for (int i4 = 0; i4 < childCount2; i4++) {
                viewGroup.getChildAt(i4).setSelected(i4 == segmentedControl.selectedIndex);
            }
            // The listener gets the key of the chosen pair, such as large for index 2 of the size
            // list.
            segmentedControl.listener.apply(((Pair) list.get(i2)).key);
        }
    }
}
