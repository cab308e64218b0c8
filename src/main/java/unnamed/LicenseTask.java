/*
 * Runs a single license request and hands the outcome back through a callback. run first
 * initializes PetInitializer with the context, then calls requestLicense on either the remove
 * endpoint or the grant endpoint. It applies any Ok payload through refreshLicense and finally
 * posts a BackgroundTask that carries the callback and the event to the main handler.
 */
package unnamed;

import android.content.Context;

public final class LicenseTask implements Runnable
{
    public final Context context;
    public final boolean remove;
    public final String token;
    public final boolean forceRefresh;
    public final Transformer callback;

    public LicenseTask(final Context context, final boolean remove, final String token, final boolean forceRefresh, final Transformer callback)
    {
        this.context = context;
        this.remove = remove;
        this.token = token;
        this.forceRefresh = forceRefresh;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        final LicenseManager licenseManager = LicenseManager.ONE;
        final PetInitializer instance = PetInitializer.instance;
        final Context context = this.context;
        // Initialization runs before requestLicense, so the request always sees an initialized
        // PetInitializer.
        instance.initialize(context);
        UnlockEvent unlockEvent;
        if (this.remove)
        {
            // The remove path always passes false for the refresh flag, so forceRefresh only
            // affects the grant path.
            unlockEvent = licenseManager.requestLicense(context, "/api/pet/license/remove", this.token, false);
        }
        else
        {
            unlockEvent = licenseManager.requestLicense(context, "/api/pet/license", this.token, this.forceRefresh);
        }
        // Only an Ok event refreshes the stored license, but the callback receives every event,
        // including failures.
        if (unlockEvent instanceof Ok)
        {
            PetInitializer.refreshLicense(context, ((Ok)unlockEvent).payload);
        }
        PetInitializer.mainHandler.post(new BackgroundTask(this.callback, unlockEvent, (byte)1));
    }
}
