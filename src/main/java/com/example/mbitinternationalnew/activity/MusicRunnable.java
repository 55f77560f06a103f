/*
 * Defers applying a chosen MusicRes to AudioCreationActivity. Both are captured at construction,
 * and run passes them to the static applyMusic whenever the runnable executes.
 */
package com.example.mbitinternationalnew.activity;

import com.example.mbitinternationalnew.model.MusicRes;

public final class MusicRunnable implements Runnable {
    public final AudioCreationActivity activity;
    public final MusicRes music;

    public MusicRunnable(AudioCreationActivity activity, MusicRes music) {
        this.activity = activity;
        this.music = music;
    }

    @Override
    public final void run() {
        AudioCreationActivity.applyMusic(activity, music);
    }
}
