/*
 * A two-method callback: one method reports a finished save, the other a failed one.
 */
package util;

/**
 * Told whether ImageSaver wrote the file.
 */
public interface SaveCallback {
    void onSuccess();

    void onFailure();
}
