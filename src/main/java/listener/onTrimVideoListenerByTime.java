/*
 * Single-method error callback; implementers must move any UI work to the main thread.
 */
package listener;

/**
 * Told by VideoTrimmerByTime when the video can't be played or cut; called off the UI thread.
 */
public interface onTrimVideoListenerByTime {
    void onError(String message);
}
