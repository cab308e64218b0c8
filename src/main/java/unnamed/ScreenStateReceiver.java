/*
 * An action of ACTION_SCREEN_OFF stops the loop, and any other action counts as the screen coming
 * on. Stopping clears service.running, so a pending doFrame returns without reposting, and also
 * removes the callback. Resuming happens only when the loop is stopped and a petView exists.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Choreographer;

import com.jalreria.thatpet.PetService;

/** Pauses the pet's frame loop when the screen turns off and resumes it when the screen turns on. */
public final class ScreenStateReceiver extends BroadcastReceiver {
    public final PetService service;

    public ScreenStateReceiver(final PetService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        context.getClass();
        intent.getClass();
        // areEqual is used for the comparison because getAction() may return null.
        final boolean screenOff = CommonUtilsKt.areEqual(intent.getAction(), Intent.ACTION_SCREEN_OFF);
        PetFrameCallback cb = service.frameCallback;
        if (screenOff) {
            service.running = false;
            Choreographer.getInstance().removeFrameCallback(cb);
        } else {
            // The running check stops a second screen-on from posting a second copy of the loop.
            if (!service.running && service.petView != null) {
                service.running = true;
                // Resetting lastFrame makes the first resumed frame use the fixed 16 ms step
                // instead of the whole time the screen was off.
                service.lastFrame = 0;
                Choreographer.getInstance().postFrameCallback(cb);
            }
        }
    }
}
