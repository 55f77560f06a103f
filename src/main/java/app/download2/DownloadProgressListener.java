/*
 * Receives progress on the main thread, at most about once per 100 ms.
 */
package app.download2;

public interface DownloadProgressListener {
    void onProgress(DownloadProgress progress);
}
