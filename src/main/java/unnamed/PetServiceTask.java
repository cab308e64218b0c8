/*
 * Hands the stored PetService's updateBounds() call to whatever thread or handler runs this
 * Runnable, keeping a mode byte and the service fixed from construction onward.
 */
package unnamed;

import com.jalreria.thatpet.PetService;

/**
 * Every mode calls updateBounds(), so the mode value does not change what runs.
 */
public final class PetServiceTask implements Runnable {
    public final byte mode;
    public final PetService service;

    public PetServiceTask(PetService service, byte mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void run() {
        byte b = this.mode;
        PetService svc = this.service;
        switch (b) {
            case 0:
                svc.updateBounds();
                return;
            case 1:
                svc.updateBounds();
                return;
            default:
                svc.updateBounds();
                return;
        }
    }
}
