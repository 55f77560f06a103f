/*
 * Overriding onStart skips onStartOrResume; with neither overridden, a start does nothing.
 */
package app.download2;

/**
 * Called on the main thread when a download starts running. Callers implement one of the two
 * names.
 */
public interface DownloadStartListener {
    default void onStart() {
        onStartOrResume();
    }

    default void onStartOrResume() {
    }
}
