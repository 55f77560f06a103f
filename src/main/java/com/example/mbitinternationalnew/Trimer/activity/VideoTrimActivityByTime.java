/*
 * Shows a trimming timeline for a video passed in by intent and, when the done button is pressed,
 * hands saving to the VideoTrimmerByTime view. onCreate runs in a fixed order: register on the
 * application object, fill the banner slot, bind views, read the intent and configure the
 * timeline, then attach click listeners. init and setupListeners use the toolbar and timeline
 * bound before them. The selected video path sits in a static field read by init and the share
 * button. Trim errors reported by the timeline close the progress dialog and show a toast.
 */
package com.example.mbitinternationalnew.Trimer.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import subscription.SubscriptionPrefs;

import com.example.mbitinternationalnew.Trimer.videotrimer.VideoTrimmerByTime;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import ads.BannerAdView;

import java.io.File;

import listener.onK4LVideoListener;
import listener.onTrimVideoListenerByTime;
import app.util2.DebugLog;
import app.util2.PrefsStore;

public class VideoTrimActivityByTime extends AppCompatActivity implements onTrimVideoListenerByTime, onK4LVideoListener {

    /**
     * Static, so the value set in init outlives this instance. It is null when the intent lacks
     * the SelectedVideoUri extra.
     */
    public static String selectedVideoPath = "";
    /**
     * Holds only the seconds left over after whole minutes, not the full length. It stays 0 when
     * reading the metadata throws.
     */
    public long durationSeconds;
    public FrameLayout adContainer;
    public ProgressDialog progressDialog;
    public VideoTrimmerByTime timeLine;
    public Toolbar toolbar;

    /**
     * These flags are set in init from the mere presence of the matching intent extras; the
     * extras' values are ignored.
     */
    public boolean fromFb = false;
    public boolean fromHome = false;
    public boolean fromInsta = false;
    public boolean fromWa = false;
    /**
     * Upper trim length given to the timeline: 30 unless the intent supplies a Time extra.
     */
    public int maxTrimSeconds = 30;

    class DoneClickListener implements OnClickListener {
        DoneClickListener() {
        }

        @Override
        public void onClick(View view) {
            // Every done press is counted on the application's clickCount, whether or not saving
            // follows.
            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
            try {
                // With no MainActivity stored on the application object, this restarts
                // MainActivity with NEW_TASK and CLEAR_TOP, finishes and skips saving. If that
                // launch throws, control falls through to saving instead.
                if (MyApplication.getInstance().mainActivity == null) {
                    try {
                        Intent intent = new Intent(VideoTrimActivityByTime.this.getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        VideoTrimActivityByTime.this.startActivity(intent);
                        VideoTrimActivityByTime.this.finish();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Saving is delegated to the timeline, with this activity as the argument.
                VideoTrimActivityByTime.this.timeLine.onSaveClicked(VideoTrimActivityByTime.this);
            } catch (Exception e2) {
                DebugLog.logError("LangError", "Error : " + e2.getMessage());
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Counts the press on clickCount, then finishes directly without calling the superclass
        // handler.
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        finish();
    }

    @Override
    public void onVideoPrepared() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        MyApplication.getInstance().videoTrimActivity = this;
        // bindViews must run before init and setupListeners, which dereference toolbar and
        // timeLine.
        loadBannerAd();
        bindViews();
        init();
        setupListeners();
    }

    public final void setupListeners() {
        this.toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoTrimActivityByTime.this.onBackPressed();
            }
        });
        // Sends the selected video through a FileProvider whose authority is the package name. The
        // share text is followed by a store address built from the package name.
        findViewById(R.id.ivShare).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("video/*");
                shareIntent.putExtra("android.intent.extra.TEXT", VideoTrimActivityByTime.this.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + VideoTrimActivityByTime.this.getPackageName());
                shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(VideoTrimActivityByTime.this, new StringBuffer().append(VideoTrimActivityByTime.this.getPackageName()).toString(), new File(VideoTrimActivityByTime.selectedVideoPath)));
                VideoTrimActivityByTime.this.startActivity(Intent.createChooser(shareIntent, VideoTrimActivityByTime.this.getString(R.string.share_vdo)));
            }
        });
        findViewById(R.id.btnDone).setOnClickListener(new DoneClickListener());
    }

    public final void bindViews() {
        this.timeLine = (VideoTrimmerByTime) findViewById(R.id.timeLine);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar_trimmer);
    }

    public void loadBannerAd() {
        try {
            this.adContainer = (FrameLayout) findViewById(com.applovin.sdk.R.id.ad_view_container);
            // An active subscription, stored as the string 1 in any letter case, sets the slot's
            // visibility to 8 and loads nothing.
            if (SubscriptionPrefs.getInstance(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                this.adContainer.setVisibility(8);
            } else if (MyApplication.isBannerDisplay) {
                String getBannerAdValue = PrefsStore.forSlideshow(this).getString("tag_beely_story_banner_trim_video_screen", "0");
                // A per-screen value of off, in any case, gives the slot the same visibility 8.
                // Any other value is passed on to BannerAdView.
                if (getBannerAdValue.equalsIgnoreCase("off")) {
                    this.adContainer.setVisibility(8);
                } else if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                    View adView = new BannerAdView(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), getBannerAdValue).getAdView();
                    if (adView != null) {
                        this.adContainer.removeAllViews();
                        this.adContainer.addView(adView);
                    }
                } else if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                    View bannerAdView = MyApplication.getInstance().bannerAd.getAdView();
                    if (bannerAdView != null) {
                        this.adContainer.removeAllViews();
                        this.adContainer.addView(bannerAdView);
                    }
                }
            } else {
                this.adContainer.setVisibility(8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void init() {
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Intent intent = getIntent();
        // Only the home entry point makes the share button visible.
        if (intent.hasExtra("isFromHome")) {
            this.fromHome = true;
            findViewById(R.id.ivShare).setVisibility(View.VISIBLE);
        }
        if (intent.hasExtra("isFromWa")) {
            this.fromWa = true;
        }
        if (intent.hasExtra("isFromFb")) {
            this.fromFb = true;
        }
        if (intent.hasExtra("isFromInsta")) {
            this.fromInsta = true;
        }
        selectedVideoPath = intent.getStringExtra("SelectedVideoUri");
        this.maxTrimSeconds = intent.getIntExtra("Time", 30);
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(getApplicationContext(), Uri.parse(selectedVideoPath));
            String durationText = mediaMetadataRetriever.extractMetadata(9);
            long duration = Long.parseLong(durationText == null ? "0" : durationText) / 1000;
            // Example: a metadata value of 3725000 gives 3725 after dividing by 1000. Then hours =
            // 1 and minutes (3725 - 3600) / 60 = 2, so 3725 - (3600 + 120) leaves 5. A missing
            // value counts as 0; a non-numeric one throws before the assignment.
            long hours = duration / 3600;
            long totalSeconds = duration;
            // keeps only the seconds part left after whole hours and minutes
            duration = totalSeconds - ((hours * 3600) + (((totalSeconds - (3600 * hours)) / 60) * 60));
            this.durationSeconds = duration;
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Made non-cancelable so the user cannot dismiss it; onError cancels it.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(getString(R.string.please_wait));
        // The timeline gets the limit before its listeners and the video URI, and it reports back
        // through this activity's two listener interfaces.
        if (this.timeLine != null) {
            this.timeLine.setMaxDuration(this.maxTrimSeconds);
            this.timeLine.setOnTrimVideoListener(this);
            this.timeLine.setOnK4LVideoListener(this);
            this.timeLine.setVideoURI(Uri.parse(selectedVideoPath));
            this.timeLine.setVideoInformationVisibility(true);
        }
    }

    @Override
    public void onError(final String message) {
        // The dialog is cancelled on the calling thread, while the toast is posted through
        // runOnUiThread.
        this.progressDialog.cancel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoTrimActivityByTime.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
