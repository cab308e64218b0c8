package unnamed;

import android.app.Notification;

import com.jalreria.thatpet.PetService;

public abstract class ServiceNotifications {
    public static void startForegroundNotification(PetService petService, Notification notification) {
        // Uses notification id 1. The last argument is the foreground service type mask.
        petService.startForeground(1, notification, 1073741824);
    }
}
