package unnamed;

/**
 * Download status of a pack in AssetDownloader.statuses: Downloading, Failed, or a SentinelState
 * (UNKNOWN queued, EMPTY installed).
 */
public abstract class TaskState {
    protected TaskState() {
    }
}
