/*
 * A Runnable with two modes, chosen by the order of the constructor's arguments. Mode 0, built
 * from (Context, String), queues a download of one pack. It needs a license payload holding a
 * FileRef for the id, and the id among the installed packs. Mode 1, built from (String, Context),
 * is a retry: when the pack's status is Failed, it schedules a fresh mode 0 task with the
 * application context.
 */
package unnamed;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PackStateTask implements Runnable {
    public final byte mode;
    public final Context context;
    public final String packId;

    public PackStateTask(Context context, String packId) {
        this.mode = 0;
        this.context = context;
        this.packId = packId;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Context context = this.context;
                String str = this.packId;
                LicenseManager licenseManager = LicenseManager.ONE;
                context.getClass();
                Payload payload = licenseManager.loadLicense(context).payload;
                // With no payload, or no file listed for this id, the task returns without
                // changing any status.
                if (payload == null) {
                    return;
                }
                FileRef file = (FileRef) payload.files.get(str);
                if (file == null) {
                    return;
                }
                Set installedPacks = LicenseManager.installedPacks(context, licenseManager.loadLicense(context));
                if (installedPacks == null) {
                    installedPacks = EmptySet.INSTANCE;
                }
                if (installedPacks.contains(str)) {
                    ConcurrentHashMap concurrentHashMap = AssetDownloader.statuses;
                    // pendingNames.add returns false for an id that is already pending. A
                    // duplicate request then starts no second download but still posts a status
                    // update.
                    if (AssetDownloader.pendingNames.add(str)) {
                        // The status resets to UNKNOWN before the download is queued, replacing
                        // any earlier Failed.
                        AssetDownloader.statuses.put(str, SentinelState.UNKNOWN);
                        AssetDownloader.executor.execute(new PetTask(context, str, file, (byte) 0));
                    }
                    AssetDownloader.postStatusUpdate();
                    return;
                }
                return;
            default:
                if (AssetDownloader.statuses.get(this.packId) instanceof Failed) {
                    ConcurrentHashMap concurrentHashMap2 = AssetDownloader.statuses;
                    // The retry goes through the executor instead of running mode 0 inline on this
                    // thread.
                    AssetDownloader.executor.execute(new PackStateTask(this.context.getApplicationContext(), this.packId));
                    return;
                }
                return;
        }
    }

    public PackStateTask(String packId, Context context) {
        this.mode = 1;
        this.packId = packId;
        this.context = context;
    }
}
