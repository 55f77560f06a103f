/*
 * Single-method callback interface; the implementer is notified with no arguments.
 */
package listener;

/**
 * Told by VideoTrimmerByTime when its video is ready to play.
 */
public interface onK4LVideoListener {
    void onVideoPrepared();
}
