/*
 * Pause callback with no default; implementers must supply onPause.
 */
package app.download2;

public interface DownloadPauseListener {
    void onPause();
}
