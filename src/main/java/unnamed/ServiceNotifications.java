/*
 * Promotes a PetService to the foreground with the given notification. It declares the special-use
 * foreground service type, which startForeground requires to be passed here.
 */
package unnamed;

import android.app.Notification;
import android.content.pm.ServiceInfo;

import com.jalreria.thatpet.PetService;

public abstract class ServiceNotifications {
    public static void startForegroundNotification(PetService petService, Notification notification) {
        // Uses notification id 1.
        petService.startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
    }
}
