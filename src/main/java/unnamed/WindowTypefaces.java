/*
 * Static helpers that derive a default-family typeface at a given weight and set a window's
 * display cutout mode.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.WindowManager;

public abstract class WindowTypefaces
{
    /**
     * n is the weight given to Typeface.create, and the typeface is never italic.
     */
    public static Typeface createTypeface(final int n)
    {
        return Typeface.create(Typeface.DEFAULT, n, false);
    }

    public static void setCutoutMode(final WindowManager.LayoutParams layoutParams, final int layoutInDisplayCutoutMode)
    {
        layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }
}
