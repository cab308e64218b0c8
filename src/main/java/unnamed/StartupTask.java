/*
 * A startup job that loads the license. When the license is verified, it syncs assets against the
 * payload; otherwise it lists stale character entries against an empty set. With forceReload it
 * also fetches a fresh license, clears licenseRefreshPending and posts UPDATE_INTRO to the main
 * thread.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutorService;

public final class StartupTask implements Runnable {
    public final Context context;
    public final boolean forceReload;

    public StartupTask(Context context, boolean forceReload) {
        this.context = context;
        this.forceReload = forceReload;
    }

    @Override
    public final void run() {
        Context context = this.context;
        boolean forceReload = this.forceReload;
        PetInitializer petInitializer = PetInitializer.instance;
        PayloadState licenseState = LicenseManager.ONE.loadLicense(context);
        if (!licenseState.verified) {
            RegexPattern regexPattern = CharacterInstaller.HASH_PATTERN;
            CharacterInstaller.listStaleEntries(context, EmptySet.INSTANCE);
        } else {
            Payload payload = licenseState.payload;
            if (payload != null) {
                AssetDownloader.syncAssets(context, payload);
            }
        }
        if (forceReload) {
            PetInitializer.fetchLicense(context);
            // The flag is cleared only after fetchLicense returns. If fetchLicense throws, the
            // flag stays set and no event is posted.
            PetInitializer.licenseRefreshPending = false;
            ExecutorService ioExecutor = PetTasks.ioExecutor;
            PetTasks.postOnMain(EventType.UPDATE_INTRO);
        }
    }
}
