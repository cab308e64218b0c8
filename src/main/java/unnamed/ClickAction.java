/*
 * Dispatches a click according to kind: 0 calls openUnlockPage("forever") on the MainActivity
 * target, 1 runs a MainActivityTask target, and any other kind runs the badgeDrawable of a PetTile
 * target. Each branch casts target, so a kind paired with the wrong target type fails with
 * ClassCastException.
 */
package unnamed;

import android.view.View;

import com.jalreria.thatpet.MainActivity;

public final class ClickAction implements View.OnClickListener {
    public final byte kind;
    public final Object target;

    public ClickAction(final Object activity, final byte kind) {
        this.kind = kind;
        this.target = activity;
    }

    @Override
    public final void onClick(final View v) {
        switch (this.kind) {
            case 0:
                ((MainActivity)this.target).openUnlockPage("forever");
                break;
            case 1:
                ((MainActivityTask)this.target).run();
                break;
            default:
                ((PetTile)this.target).badgeDrawable.run();
                break;
        }
    }

}
