/*
 * One no-argument callback; the listener learns only that playback can start, not which video it
 * is or how long.
 */
package com.example.videostatus.videotomp3.listener;

/**
 * Told by VideoTrimmer when its video is ready to play.
 */
public interface OnK4LVideoListener {
    void onVideoReady();
}
