/*
 * Runs one of five actions on its payload, chosen by the kind byte. Kind 0 passes a pack id to
 * every AssetDownloader listener, and kind 1 passes an Event to every PetTasks listener. Kind 2
 * resets a PetTile's progress and recolors it, kind 3 asks a SegmentedControl's thumb for a new
 * layout, and any other kind runs a MainActivityTask.
 */
package unnamed;

import java.util.Iterator;

public final class EventTask implements Runnable {
    public final byte kind;
    public final Object payload;

    public EventTask(Object payload, byte kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        byte k = this.kind;
        Object p = this.payload;
        // The payload is cast with no type check, so the kind must match the payload's type. A
        // mismatch throws ClassCastException, and any kind above 3 goes to the default branch.
        switch (k) {
            case 0:
                String packId = (String) p;
                Iterator listenerIt0 = AssetDownloader.listeners.iterator();
                while (listenerIt0.hasNext()) {
                    Transformer listener = (Transformer) listenerIt0.next();
                    listener.apply(packId);
                }
                return;
            case 1:
                Event ev = (Event) p;
                Iterator listenerIt1 = PetTasks.listeners.iterator();
                while (listenerIt1.hasNext()) {
                    Transformer listener = (Transformer) listenerIt1.next();
                    listener.apply(ev);
                }
                return;
            case 2:
                PetTile tile = (PetTile) p;
                // Progress is reset before applyColors so the colors are drawn from the zeroed
                // state.
                tile.progress = 0.0f;
                tile.applyColors();
                return;
            case 3:
                SegmentedControl ctrl = (SegmentedControl) p;
                ctrl.thumb.requestLayout();
                return;
            default:
                MainActivityTask task = (MainActivityTask) p;
                task.run();
        }
    }
}
