/*
 * Reads the bottom corners from window insets. 3 and 2 are RoundedCorner.POSITION_BOTTOM_LEFT and
 * POSITION_BOTTOM_RIGHT, and the result is null when that corner has no rounding.
 */
package unnamed;

import android.view.RoundedCorner;
import android.view.WindowInsets;

public abstract class WindowInsetsCorners {
    public static RoundedCorner bottomLeftCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(3);
    }

    public static RoundedCorner bottomRightCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(2);
    }
}
