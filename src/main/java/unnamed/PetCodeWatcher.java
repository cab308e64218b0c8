/*
 * Watches a text field and rewrites its content on each edit: the text is upper-cased, reduced to
 * allowed characters, capped at 20 and shown in hyphen-separated groups. The listener is told
 * after every edit whether the payload has the full 20 characters.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Locale;

/** Keeps the PET code input normalized and grouped as the user types. */
public final class PetCodeWatcher implements TextWatcher {

    public final EditText editText;
    public final MainUiCallback listener;
    /**
     * Set while this watcher rewrites the text, because editable.replace fires afterTextChanged
     * again; the early return stops that nested call.
     */
    public boolean updating;

    public PetCodeWatcher(EditText editText, MainUiCallback listener) {
        this.editText = editText;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (updating) return;
        String raw = editable.toString().toUpperCase(Locale.ROOT);
        StringBuilder filtered = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (Character.isLetterOrDigit(c)) filtered.append(c);
        }
        String value = filtered.toString();
        // A leading "PET" is dropped only when there are more than 20 characters, so "PET" plus 20
        // characters loses the prefix, while a 20-character code that begins with PET keeps it.
        if (value.startsWith("PET") && value.length() > 20) {
            int limit = Math.min(3, value.length());
            value = value.substring(limit);
        }
        StringBuilder clean = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // The allowed set has no I, O, 0 or 1, so such characters are removed here and not
            // replaced.
            if ("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".indexOf(c, 0) >= 0) clean.append(c);
        }
        String payload = clean.toString();
        String capped = payload.substring(0, Math.min(20, payload.length()));
        String formatted = CollectionsKt.joinToString(Base32.toGroups(capped), "-", null, null, null, 62);
        // The text is rewritten only when it differs, which avoids extra replace calls and keeps
        // the cursor where the user put it when nothing changed.
        if (!formatted.equals(editable.toString())) {
            updating = true;
            editable.replace(0, editable.length(), formatted);
            // After a rewrite the cursor is moved to the end, because replacing the whole text
            // would otherwise leave it at an unpredictable spot.
            editText.setSelection(editText.getText().length());
            updating = false;
        }
        listener.apply(capped.length() == 20);
    }
}
