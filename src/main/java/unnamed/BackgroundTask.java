/*
 * Runnable that picks its work from the mode byte and casts its two untyped slots to what that
 * mode expects, so a mismatched pair fails with ClassCastException when run. Mode 0 opens
 * MainActivity from a service after a long press. Mode 1 hands an UnlockEvent to a Transformer.
 * Every other mode fetches app info, checks it and caches update details in preferences, then
 * posts an EventTask to the main handler when the fetched version code is above 10.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jalreria.thatpet.MainActivity;
import com.jalreria.thatpet.PetService;

import org.json.JSONObject;

public final class BackgroundTask implements Runnable {
    public final byte mode;
    public final Object first;
    public final Object second;

    public BackgroundTask(Object first, Object second, byte mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                PetTouchListener touchListener = (PetTouchListener) this.first;
                Context context = (PetService) this.second;
                // A drag already under way cancels the long press; otherwise longPressFired is set
                // before the activity starts.
                if (!touchListener.dragging) {
                    touchListener.longPressFired = true;
                    // A service needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                    context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            case 1:
                UnlockEvent unlockEvent = (UnlockEvent) this.second;
                ((Transformer) this.first).apply(unlockEvent);
                break;
            default:
                SharedPreferences sharedPreferences = (SharedPreferences) this.first;
                MainActivityTask mainActivityTask = (MainActivityTask) this.second;
                Object result;
                try {
                    // Any throw, including one from the network call, becomes a Failure; the next
                    // line turns that into null, so nothing is saved.
                    result = ApiClient.fetchAppInfo();
                } catch (Throwable e) {
                    result = new Failure(e);
                }
                JSONObject jSONObject = (JSONObject) (result instanceof Failure ? null : result);
                if (jSONObject != null) {
                    int versionCode = jSONObject.optInt("versionCode", 0);
                    String url = jSONObject.optString("url");
                    String version = jSONObject.optString("version");
                    // Every check must pass before anything is cached. optInt gives 0 and
                    // optString gives an empty string for missing keys, so an absent versionCode
                    // or url stops here.
                    if (versionCode > 0) {
                        url.getClass();
                        if (url.startsWith("https://downloads.example/apps/companion/")) {
                            version.getClass();
                            if (!Base32.isBlank(version)) {
                                // Time of the check, code, url and version are written together in
                                // one apply.
                                sharedPreferences.edit().putLong("update_checked", System.currentTimeMillis()).putInt("update_code", versionCode).putString("update_url", url).putString("update_version", version).apply();
                                if (versionCode > 10) {
                                    AppExecutors.mainHandler.post(new EventTask(mainActivityTask, (byte) 4));
                                }
                            }
                        }
                    }
                }
                break;
        }
    }
}
