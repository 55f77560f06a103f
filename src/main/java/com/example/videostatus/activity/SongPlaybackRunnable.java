/*
 * Loads a chosen song into the activity's player, plays it from zero, and resets the controller
 * view so the selection covers the first 30 seconds. The resulting start and end times are sent
 * back through the view's listener, which updates the activity's clip bounds and labels.
 */
package com.example.videostatus.activity;

import com.example.videostatus.data.model.Song;
import app.util2.Logger;
import com.example.videostatus.view.PlayMusicControllerView;

public final class SongPlaybackRunnable implements Runnable {

    final LocalMusicPagerActivity activity;
    final Song song;

    public SongPlaybackRunnable(LocalMusicPagerActivity localMusicPagerActivity, final Song song) {
        this.activity = localMusicPagerActivity;
        this.song = song;
    }

    @Override
    public final void run() {
        this.activity.player.path = this.song.path;
        this.activity.player.prepare();
        // A newly picked song starts from the beginning, not from where the last one paused.
        this.activity.resumePosition = 0;
        this.activity.startPlayback();
        PlayMusicControllerView playMusicControllerView = this.activity.musicController;
        long duration = this.song.duration;
        long duration30s = 30000;

        playMusicControllerView.duration = duration;
        Logger.debug("TAG", "j : " + playMusicControllerView.duration + "j2 : " + duration30s);
        playMusicControllerView.dragging = false;
        // The selection starts half a thumb width in, so positions along the track are measured
        // from startX.
        playMusicControllerView.startX = ((float) playMusicControllerView.thumbWidth) / 2.0f;
        playMusicControllerView.progressX = playMusicControllerView.startX;
        // Select the first 30 seconds, or the whole track if it is shorter
        if (duration30s >= playMusicControllerView.duration) {

            // A track of 30 seconds or less is fully selected, e.g. a 20000 ms song reports an end
            // time of 20000.
            playMusicControllerView.selectionWidth = playMusicControllerView.trackWidth;
        } else if (playMusicControllerView.duration != 0) {
            // Selection width is the 30-second share of the track, e.g. 120000 ms on a 600 px
            // track gives 150 px.
            playMusicControllerView.selectionWidth = (((float) duration30s) / ((float) playMusicControllerView.duration)) * playMusicControllerView.trackWidth;
        } else {
            playMusicControllerView.selectionWidth = 0.0f;
        }
        playMusicControllerView.endX = playMusicControllerView.startX + playMusicControllerView.selectionWidth;
        if (playMusicControllerView.listener != null) {
            playMusicControllerView.listener.onStartTimeChanged(0);
            // The end time maps the selection back to milliseconds: 120000 × (150 / 600) = 30000,
            // and a zero duration reports 0.
            playMusicControllerView.listener.onEndTimeChanged((long) ((((float) playMusicControllerView.duration) * ((playMusicControllerView.endX - (((float) playMusicControllerView.thumbWidth) / 2.0f)) / playMusicControllerView.trackWidth))));
        }

        playMusicControllerView.refresh();
        this.activity.musicController.refresh();
    }
}
