package unnamed;

import android.view.View;

/**
 * Runs an Action on click. kind 0 serves the settings rows and kind 1 the buttons; both just run
 * the action.
 */
public final class ClickListener implements View.OnClickListener {
    public final Action action;
    public final byte kind;

    public ClickListener(Action action, byte kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        this.action.run();
    }
}
