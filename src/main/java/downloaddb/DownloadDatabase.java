package downloaddb;

/**
 * Store for resumable downloads; DownloadConfig keeps one, disabled by default.
 */
public interface DownloadDatabase {
}
