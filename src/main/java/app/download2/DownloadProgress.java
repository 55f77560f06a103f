/*
 * DownloadRequest.execute builds a new one for each posted update, so each main-thread callback
 * reads fixed values.
 */
package app.download2;

/**
 * Bytes written so far and the expected total (-1 when the server sends no length).
 */
public class DownloadProgress {
    public long currentBytes;
    public long totalBytes;

    public DownloadProgress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
