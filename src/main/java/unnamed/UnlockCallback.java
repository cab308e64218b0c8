/*
 * Applies the outcome of an unlock request to MainActivity. It first clears the unlocking flag,
 * then either reports the unlocked characters and empties the key field, or shows the failure and
 * may offer to move the key. After either branch it calls rebuildUi and returns
 * LicenseManager.UNIT; an unknown event type throws before the rebuild.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.jalreria.thatpet.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Callback of the unlock request: applies the [UnlockEvent] to the UI.
 */
public final class UnlockCallback implements Transformer {
    public final MainActivity activity;
    /**
     * The key this request was made for, stored as pendingKey when the failure allows moving it.
     */
    public final String target;

    public UnlockCallback(MainActivity activity, String target) {
        this.activity = activity;
        this.target = target;
    }

    @Override
    public final Object apply(Object obj) {
        final UnlockEvent unlockEvent = (UnlockEvent) obj;
        unlockEvent.getClass();

        // Cleared before branching, so the flag is reset even when the event type is unmatched and
        // the method throws.
        activity.unlocking = false;
        if (unlockEvent instanceof Ok) {
            CharacterCatalog catalog = LicenseManager.getCatalog(activity);
            List<String> allKeys = catalog.allKeys;
            // Walking the catalog's keys keeps catalog order and drops packs the catalog lacks.
            // For example, keys [a, b, c] with packs {c, a, z} give [a, c].
            ArrayList arrayList = new ArrayList();
            Iterator<String> it = allKeys.iterator();
            while (it.hasNext()) {
                String next = it.next();
                if (((Ok) unlockEvent).payload.packs.contains(next)) {
                    arrayList.add(next);
                }
            }
            ArrayList arrayList2 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(arrayList, 10));
            Iterator<String> it2 = arrayList.iterator();
            while (it2.hasNext()) {
                arrayList2.add(catalog.displayName(it2.next()));
            }
            // An Ok with no matching catalog keys is reported as unlocking nothing, and the key
            // field is cleared in both cases.
            if (arrayList2.isEmpty()) {
                activity.showKeyMessage("This key doesn’t unlock any characters.", -1);
            } else {
                activity.showKeyMessage("Unlocked: " + CollectionsKt.joinToString(arrayList2, ", ", null, null, null, 62) + ". Downloading now…", 1);
            }
            TextView keyFieldView = activity.keyField;
            if (keyFieldView == null) {
                CommonUtilsKt.throwUninitialized("keyField");
                throw null;
            }
            keyFieldView.setText("");
        } else if (unlockEvent instanceof UnlockFailed) {
            final UnlockFailed failed = (UnlockFailed) unlockEvent;
            activity.showKeyMessage(failed.message, -1);
            // The checks run in order ui, unlockButton, then moveButton, and each missing one goes
            // to throwUninitialized with its name.
            if (activity.uiFactory != null) {
                TextView buttonView = activity.unlockButton;
                if (buttonView != null) {
                    // The unlock button is re-enabled so another attempt can be made after a
                    // failure.
                    ViewStyler.setEnabledAnimated(buttonView, true);
                    // The move option appears only when the key is in use and can be moved; target
                    // becomes pendingKey, and a null target hides the button.
                    if (failed.keyInUse && failed.canMove) {
                        String key = activity.pendingKey = target;
                        View buttonView2 = activity.moveButton;
                        if (buttonView2 != null) {
                            buttonView2.setVisibility(key == null ? View.GONE : View.VISIBLE);
                        } else {
                            CommonUtilsKt.throwUninitialized("moveButton");
                            throw null;
                        }
                    }
                } else {
                    CommonUtilsKt.throwUninitialized("unlockButton");
                    throw null;
                }
            } else {
                CommonUtilsKt.throwUninitialized("ui");
                throw null;
            }
        } else {
            throw new UnmatchedCaseException();
        }

        activity.rebuildUi();
        return LicenseManager.UNIT;
    }
}
