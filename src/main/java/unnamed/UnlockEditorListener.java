/*
 * Handles only the IME Done action. It submits the key when the unlock button is enabled and
 * consumes the event; otherwise it returns false so the default handling applies.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jalreria.thatpet.MainActivity;

public final class UnlockEditorListener implements TextView.OnEditorActionListener {
    public final MainActivity activity;

    public UnlockEditorListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any other action is left to the default handling.
        if (actionId != EditorInfo.IME_ACTION_DONE) return false;
        View unlockButton = activity.unlockButton;
        if (unlockButton == null) {
            CommonUtilsKt.throwUninitialized("unlockButton");
            // A missing unlockButton is reported by name, and throw null ends the method either
            // way.
            throw null;
        }
        if (unlockButton.isEnabled()) {
            this.activity.submitKey();
            return true;
        }
        // A disabled button leaves the Done press unconsumed and does not submit.
        return false;
    }
}
