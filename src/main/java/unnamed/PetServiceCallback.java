/*
 * Handles two kinds of notifications for PetService, and both reload the on-screen character when
 * the notification concerns what is shown.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalreria.thatpet.PetService;

// Callbacks for PetService, picked by the id given at construction.
public final class PetServiceCallback implements Transformer {
    public final byte kind;
    public final PetService service;

    public PetServiceCallback(PetService service, byte kind) {
        this.kind = kind;
        this.service = service;
    }


    @Override // unnamed.Transformer
    public final Object apply(Object obj) {
        // Kind 0 receives a character id string. Any other kind receives an Event.
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                boolean z = PetService.serviceStarted;
                // Only a change to the character currently selected in settings triggers a reload.
                // "opus55" is the id used when no character is saved.
                if (str != null) {
                    SharedPreferences sharedPreferences = this.service.getSharedPreferences("settings", Context.MODE_PRIVATE);
                    String string = sharedPreferences.getString("character", "opus55");
                    if (str.equals(string == null ? "opus55" : string)) {
                        this.service.loadCharacter();
                    }
                }
                return LicenseManager.UNIT;
            default:
                Event event = (Event) obj;
                boolean z2 = PetService.serviceStarted;
                event.getClass();
                // A clean rebuild or an intro update reloads the character, but only while the
                // service has a pet view to draw into.
                if ((event.equals(EventType.CLEAN_REBUILD) || event.equals(EventType.UPDATE_INTRO)) && this.service.petView != null) {
                    this.service.loadCharacter();
                }
                return LicenseManager.UNIT;
        }
    }
}
