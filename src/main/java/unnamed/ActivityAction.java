/*
 * Runs one of several activity callbacks from a single Action, picked by the kind byte given at
 * construction. Kinds 0, 2, 4 and 5 select a character and kind 1 opens the unlock page. Kind 3
 * queues a pack-state task and kind 6 a license task, each on a background executor. Any other
 * kind opens the update URL in a viewer.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.jalreria.thatpet.MainActivity;

/**
 * One Action for several UI callbacks, chosen by kind. arg is a String id for kinds 0 to 6 and a
 * UpdateInfo otherwise. Every kind returns UNIT.
 */
public final class ActivityAction implements Action {
    public final byte kind;
    public final MainActivity activity;
    public final Object arg;

    public ActivityAction(MainActivity activity, Object arg, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.arg = arg;
    }

    @Override
    public final Object run() {
        // arg is cast to the type each kind expects, so a kind paired with the wrong arg type
        // fails with ClassCastException inside run.
        switch (kind) {
        case 0 -> {
        activity.selectCharacter((String) this.arg);
        return LicenseManager.UNIT;
        }
        case 1 -> {
        activity.openUnlockPage((String) this.arg);
        return LicenseManager.UNIT;
        }
        case 2 -> {
        activity.selectCharacter((String) this.arg);
        return LicenseManager.UNIT;
        }
        case 3 -> {
        AssetDownloader.executor.execute(new PackStateTask(activity.getApplicationContext(), (String) this.arg));
        return LicenseManager.UNIT;
        }
        case 4 -> {
        activity.selectCharacter((String) this.arg);
        return LicenseManager.UNIT;
        }
        case 5 -> {
        activity.selectCharacter((String) this.arg);
        return LicenseManager.UNIT;
        }
        case 6 -> {
        // The license task gets the application context, and its results come back through a
        // MainUiCallback of kind 4 built on this activity.
        var callback = new MainUiCallback(activity, (byte) 4);
        PetInitializer.executor.execute(new LicenseTask(activity.getApplicationContext(), true, (String) this.arg, false, callback));
        return LicenseManager.UNIT;
        }
        default -> {
            // Every kind outside 0 to 6 lands here, negative bytes included, so arg must be an
            // UpdateInfo for all of them.
            var info = (UpdateInfo) this.arg;
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
        return LicenseManager.UNIT;
        }
        }
    }
}
