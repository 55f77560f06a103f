/*
 * Overriding onComplete, onDownloadComplete or onSuccess stops the chain at that method; onError
 * does nothing unless overridden.
 */
package app.download2;

/**
 * Called on the main thread when a download ends. Callers implement one of the completion names;
 * each default hands on to the next.
 */
public interface DownloadResultListener {
    default void onError(DownloadResponse response) {
    }

    default void onComplete() {
        onDownloadComplete();
    }

    default void onDownloadComplete() {
        onSuccess();
    }

    default void onSuccess() {
    }
}
