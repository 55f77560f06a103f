/*
 * Cancel callback whose default does nothing, so implementing it is optional.
 */
package app.download2;

public interface DownloadCancelListener {
    default void onCancel() {
    }
}
