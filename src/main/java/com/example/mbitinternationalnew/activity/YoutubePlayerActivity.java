package com.example.mbitinternationalnew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import c.e.b.d.a.b_2;
import c.e.b.d.a.c_2;
import c.e.b.d.a.d_2;

import com.fogg.photovideomaker.R;
import com.google.android.youtube.player.YouTubePlayerView;

public class YoutubePlayerActivity extends b_2 implements d_2.b_2 {

    public YouTubePlayerView youTubePlayerView;
    public Toolbar toolbar;
    public String videoUri = "";
    public PlayerStateListener playerStateListener;
    public PlaybackListener playbackListener;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        // Request code 1 matches the dialog shown in b(); results for any other code are ignored.
        if (i == 1) {
            getProvider().a("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_youtube_player);
        // This is null when the launching intent has no "videoUri" extra, and it replaces the
        // empty default.
        videoUri = getIntent().getStringExtra("videoUri");
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v->{
            onBackPressed();
        });
        youTubePlayerView = findViewById(R.id.youtube_view);
        // onActivityResult repeats this same call after the request-code-1 dialog returns.
        youTubePlayerView.a("YOUR_YOUTUBE_API_KEY", this);

        // a() attaches these two fields, so they must exist before that callback runs.
        playerStateListener = new PlayerStateListener();
        playbackListener = new PlaybackListener();
    }

    @Override
    public void a(d_2.e_2 fVar, d_2 cVar, boolean z) {
        // Listeners are attached on every call, but the video is passed with start value 0 only
        // when z is false.
        cVar.a(playerStateListener);
        cVar.b(playbackListener);
        if (!z) {
            cVar.c(videoUri, 0);
        }
    }


    @Override
    public void b(d_2.e_2 fVar, c_2 aVar) {
        // When e() is false, only a long toast (duration 1) is shown and nothing retries.
        if (aVar.e()) {
            aVar.a(this, 1).show();
            return;
        }
        Toast.makeText(this, String.format(getString(R.string.player_error), aVar.toString()), 1).show();
    }

    public final class PlayerStateListener implements d_2.d_3 {
        public void a() {
        }

        public void b(String str) {
        }

        public void c() {
        }

        public void d() {
        }

        public void e() {
        }

        public void f(d_2.a_2 aVar) {
        }

        public PlayerStateListener() {
        }

    }

    public final void showStatus(String str) {
    }

    public final class PlaybackListener implements d_2.c_2 {
        public PlaybackListener() {
        }

        public void a(boolean z) {
        }

        public void b() {
            showStatus("Paused");
        }

        public void c() {
            showStatus("Playing");
        }

        public void d(int i) {
        }

        public void onStopped() {
            showStatus("Stopped");
        }

    }

    public d_2.e_2 getProvider() {
        return youTubePlayerView;
    }
}
