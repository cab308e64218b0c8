/*
 * Static wrappers over window APIs. One creates a context for an application-overlay window, one
 * stops the decor view from fitting system windows, and one clears the inset types that layout
 * params fit.
 */
package unnamed;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

public abstract class WindowSupport
{
    public static Context createOverlayContext(final Context context)
    {
        return context.createWindowContext(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, null);
    }

    public static void disableDecorFitsSystemWindows(final Window window)
    {
        window.setDecorFitsSystemWindows(false);
    }

    public static void clearFitInsetsTypes(final WindowManager.LayoutParams layoutParams)
    {
        // Passing 0 means the layout fits no inset types, so the window content can extend under
        // the system bars.
        layoutParams.setFitInsetsTypes(0);
    }
}
