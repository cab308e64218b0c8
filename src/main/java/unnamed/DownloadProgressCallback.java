/*
 * Progress callback for one download: turns a received byte count into a whole percentage and
 * publishes a Downloading status under its key, but only when the percentage changes.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class DownloadProgressCallback implements Transformer {
    public final FileRef download;
    public final IntBox progress;
    public final String key;

    public DownloadProgressCallback(FileRef download, IntBox progress, String key) {
        this.download = download;
        this.progress = progress;
        this.key = key;
    }

    @Override
    public final Object apply(Object value) {
        // Example: 512 of 2048 bytes gives 25, and a count past the size is capped at 100.
        int clamp = CommonUtilsKt.coerceAtMost((int) (((Long) value) * 100L / this.download.byteCount), 100);
        IntBox intBox = this.progress;
        if (clamp != intBox.value) {
            intBox.value = clamp;
            ConcurrentHashMap concurrentHashMap = AssetDownloader.statuses;
            Downloading status = new Downloading(clamp);
            concurrentHashMap.put(this.key, status);
            AssetDownloader.postStatusUpdate();
        }
        return LicenseManager.UNIT;
    }
}
