/*
 * Holds one helper that stops a window's layout params from animating changes in its position.
 */
package unnamed;

import android.view.WindowManager;

public abstract class WindowAnimations
{
    public static void disableMoveAnimation(final WindowManager.LayoutParams layoutParams)
    {
        layoutParams.setCanPlayMoveAnimation(false);
    }
}
