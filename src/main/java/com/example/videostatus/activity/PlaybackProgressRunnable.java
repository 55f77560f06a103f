/*
 * A background loop that runs once a second while the activity's keepUpdating flag is set. It
 * pushes the player's position into the controller view, seeks back to the static clipStart once
 * clipEnd is reached, and posts the elapsed-time label to the UI thread.
 */
package com.example.videostatus.activity;

import android.widget.TextView;

import app.util2.Logger;

public final class PlaybackProgressRunnable implements Runnable {

    final LocalMusicPagerActivity activity;

    public PlaybackProgressRunnable(LocalMusicPagerActivity localMusicPagerActivity) {
        this.activity = localMusicPagerActivity;
    }

    @Override
    public final void run() {
        // Once a second: update the progress and jump back to the clip start when the clip end is reached
        while (this.activity.keepUpdating) {
            this.activity.musicController.setPlayProgress(this.activity.player.mediaPlayer.getCurrentPosition());
            if (this.activity.player.mediaPlayer.getCurrentPosition() >= LocalMusicPagerActivity.clipEnd) {
                Logger.debug("TAG", "start : " + LocalMusicPagerActivity.clipStart);
                this.activity.player.seekTo(LocalMusicPagerActivity.clipStart);
            }
            // Only the label update is posted to the UI thread; the loop itself blocks in sleep
            // and so must run off it.
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView textView = PlaybackProgressRunnable.this.activity.playTimeText;
                    textView.setText(PlaybackProgressRunnable.this.activity.timeFormat.format(Integer.valueOf(PlaybackProgressRunnable.this.activity.player.mediaPlayer.getCurrentPosition())) + " - ");
                }
            });
            try {
                // The flag is checked only after each one-second sleep, so clearing it in
                // onDestroy ends the loop within about a second.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
