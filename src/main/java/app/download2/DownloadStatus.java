package app.download2;

/**
 * Status values for a download.
 *
 */
public enum DownloadStatus {
    /**
     * Reordering these changes ordinal() and the order of values().
     */
    QUEUED, RUNNING, PAUSED, COMPLETED, CANCELLED, FAILED, UNKNOWN
}
