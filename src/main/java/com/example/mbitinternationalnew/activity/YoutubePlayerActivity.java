/*
 * Plays one YouTube video whose id arrives in the "videoUri" intent extra, using the YouTube
 * player view in this activity. onCreate reads the extra, wires toolbar navigation to
 * onBackPressed and starts player initialization with this activity as the listener. On success
 * the two inner listener objects are attached and the video is loaded. A user-recoverable failure
 * shows an error dialog whose result reaches onActivityResult, which initializes again through
 * getProvider(). Pause, play and stop events are routed to showStatus.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

import com.fogg.photovideomaker.R;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    public YouTubePlayerView youTubePlayerView;
    public Toolbar toolbar;
    /**
     * The empty default is replaced in onCreate, and getStringExtra returns null when the intent
     * carries no "videoUri" extra, so loadVideo can receive null.
     */
    public String videoUri = "";
    public PlayerStateListener playerStateListener;
    public PlaybackListener playbackListener;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 matches the dialog shown in onInitializationFailure(); results for any other code are ignored.
        if (requestCode == 1) {
            getProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_youtube_player);
        videoUri = getIntent().getStringExtra("videoUri");
        toolbar = findViewById(R.id.toolbar);
        // The toolbar's navigation icon takes the same path as the system back button.
        toolbar.setNavigationOnClickListener(v->{
            onBackPressed();
        });
        youTubePlayerView = findViewById(R.id.youtube_view);
        // Because this activity is the OnInitializedListener, the result comes back through
        // exactly one of the two callbacks below.
        youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);

        // onInitializationSuccess attaches these two fields, so they must exist before that callback runs.
        playerStateListener = new PlayerStateListener();
        playbackListener = new PlaybackListener();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // Listeners are attached on every call, but the video is passed with start value 0 only
        // when wasRestored is false.
        player.setPlayerStateChangeListener(playerStateListener);
        player.setPlaybackEventListener(playbackListener);
        if (!wasRestored) {
            // A restored player resumes its own state, so reloading here would restart the video
            // from 0.
            player.loadVideo(videoUri, 0);
        }
    }


    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // When the error is not user-recoverable, only a long toast is shown and nothing retries.
        if (result.isUserRecoverableError()) {
            // Request code 1 is the value onActivityResult checks before retrying initialization
            // after the user handles the dialog.
            result.getErrorDialog(this, 1).show();
            return;
        }
        // The player_error string is used as a format pattern with the failure result's text as
        // its argument.
        Toast.makeText(this, String.format(getString(R.string.player_error), result.toString()), Toast.LENGTH_LONG).show();
    }

    public final class PlayerStateListener implements YouTubePlayer.PlayerStateChangeListener {
        public void onAdStarted() {
        }

        public void onLoaded(String videoId) {
        }

        public void onLoading() {
        }

        public void onVideoEnded() {
        }

        public void onVideoStarted() {
        }

        public void onError(YouTubePlayer.ErrorReason reason) {
        }

        public PlayerStateListener() {
        }

    }

    /**
     * Receives the literal strings "Paused", "Playing" and "Stopped" from PlaybackListener.
     */
    public final void showStatus(String status) {
    }

    public final class PlaybackListener implements YouTubePlayer.PlaybackEventListener {
        public PlaybackListener() {
        }

        public void onBuffering(boolean buffering) {
        }

        public void onPaused() {
            showStatus("Paused");
        }

        public void onPlaying() {
            showStatus("Playing");
        }

        public void onSeekTo(int i) {
        }

        public void onStopped() {
            showStatus("Stopped");
        }

    }

    /**
     * Returns the same view that onCreate initialized, so a retry re-initializes that view rather
     * than a new player.
     */
    public YouTubePlayer.Provider getProvider() {
        return youTubePlayerView;
    }
}
