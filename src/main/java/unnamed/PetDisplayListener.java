package unnamed;

import android.hardware.display.DisplayManager;

import com.jalreria.thatpet.PetService;

/**
 * Only changes to display 0 are acted on. Added and removed displays are ignored.
 */
public final class PetDisplayListener implements DisplayManager.DisplayListener {
    public final PetService service;

    public PetDisplayListener(PetService service) {
        this.service = service;
    }

    @Override
    public final void onDisplayAdded(int displayId) {
    }

    /**
     * The response runs 150 ms after the change, on the service's handler.
     */
    @Override
    public final void onDisplayChanged(int displayId) {
        // 0 is the default display
        if (displayId == 0) { this.service.mainHandler.postDelayed(((java.lang.Runnable)(new PetServiceTask(this.service, (byte) 2))), 150L); }
    }

    @Override
    public final void onDisplayRemoved(int displayId) {
    }
}
