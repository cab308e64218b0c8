package unnamed;

import android.hardware.display.DisplayManager;
import android.view.Display;

import com.jalreria.thatpet.PetService;

/**
 * Only changes to the default display are acted on. Added and removed displays are ignored.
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
        if (displayId == Display.DEFAULT_DISPLAY) { this.service.mainHandler.postDelayed(new PetServiceTask(this.service, (byte) 2), 150L); }
    }

    @Override
    public final void onDisplayRemoved(int displayId) {
    }
}
