/*
 * Previews one saved file whose path arrives as the "pos" intent extra, and offers share,
 * post-to-Facebook, delete and edit actions on it. onCreate loads the banner, binds views and
 * calls init, which sets the video source, starts playback and wires every button. One file-suffix
 * test decides whether the file counts as video (mp4, mkv, mov, gif, 3gp, avi, flv) or as a
 * picture. That choice sets the share path, the edit screen and the edit button's label. The play
 * overlay hides itself after 5 seconds; onPause saves the position, and onResume seeks back to it
 * and plays. Leaving always opens FacebookMainActivity.
 */
package com.example.mbitinternationalnew.facebook.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.example.app.util.MediaSharer;

import lib.app.core.facebook.fragment.PasteLinkFragment;
import app.util2.AppLog;
import com.example.mbitinternationalnew.util.RemoteConfig;
import lib.ads.ConfigManager;
import lib.ads.banner.AdBannerLoader;

import com.example.mbitinternationalnew.Trimer.activity.VideoTrimActivityByTime;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.SampleCropActivity;
import com.fogg.photovideomaker.R;

import java.io.File;

public class FacebookPreviewActivity extends AppCompatActivity {
    public Context context;
    public ImageView deleteButton;
    public ImageView shareButton;
    public ImageView setStatusButton;
    public VideoView videoView;
    /**
     * Built from the "pos" extra in init, and read by every button handler afterwards.
     */
    public File videoFile;
    public ImageView backButton;
    public TextView useVideoButton;
    /**
     * Playback position in milliseconds, saved by pauseVideo and restored by resumeVideo. It
     * starts at 0, so the first onResume after onCreate seeks to the start and plays.
     */
    public int savedPosition;
    public ImageView playButton;
    public FrameLayout adContainer;

    public final void bindViews() {
        this.videoView = (VideoView) findViewById(R.id.videoview);
        this.shareButton = (ImageView) findViewById(R.id.imgShareStatus);
        this.deleteButton = (ImageView) findViewById(R.id.imgDelete);
        this.setStatusButton = (ImageView) findViewById(R.id.imgSetStatus);
        this.backButton = (ImageView) findViewById(R.id.imgBack);
        this.playButton = (ImageView) findViewById(R.id.ivVideo);
        this.useVideoButton = (TextView) findViewById(R.id.tvUseVideo);
    }

    /**
     * Follows the same order of checks as the main screen. When bannerAdSource is not "0", it
     * places the shared application loader's view at once instead of waiting for onResume.
     */
    public void loadBannerAd() {
        try {
            adContainer = findViewById(R.id.ad_view_container);
            if (ConfigManager.getInstance(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                this.adContainer.setVisibility(View.GONE);
                return;
            } else if (MyApplication.isAdEnabled) {
                String isuseBanner = RemoteConfig.getInstance(this).getString("tag_beely_story_banner_fb_video_view_screen", "0");

                if (!isuseBanner.equalsIgnoreCase("off")) {
                    if (MyApplication.bannerAdSource.equalsIgnoreCase("0")) {
                        AdBannerLoader adBannerLoader = new AdBannerLoader(this, this.getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), isuseBanner);
                        View adView1 = adBannerLoader.getAdView();
                        if (adView1 != null) {
                            this.adContainer.removeAllViews();
                            this.adContainer.addView(adView1);
                        }
                    } else if (!MyApplication.bannerAdSource.equalsIgnoreCase("0")) {

                        View view = MyApplication.getInstance().bannerAdLoader.getAdView();
                        if (view != null) {
                            this.adContainer.removeAllViews();
                            this.adContainer.addView(view);
                        }
                    }
                } else {
                    this.adContainer.setVisibility(View.GONE);
                    return;
                }

            } else {
                this.adContainer.setVisibility(View.GONE);
                return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The position is read before pause, so resumeVideo can seek back to the exact point.
     */
    public final void pauseVideo() {
        this.savedPosition = this.videoView.getCurrentPosition();
        this.videoView.pause();
        this.playButton.setImageResource(R.drawable.vdo_play);

    }

    /**
     * The pause icon means playback is running, so it is set together with start.
     */
    public final void resumeVideo() {
        this.playButton.setImageResource(R.drawable.vdo_pause);
        this.videoView.seekTo(this.savedPosition);
        this.videoView.start();


    }

    public final void init() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Needs extras carrying a "pos" path string; without them init throws before any listener
        // past the back button is set.
        this.videoFile = new File(getIntent().getExtras().getString("pos"));
        getIntent().getExtras().getInt("position");
        // String.valueOf on a File gives its path as constructed.
        this.videoView.setVideoPath(String.valueOf(this.videoFile));
        this.playButton.setVisibility(View.VISIBLE);
        this.playButton.setImageResource(R.drawable.vdo_pause);
        this.videoView.start();
        // When playback ends, the overlay shows the play icon, and a tap on it starts playback
        // again.
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                if (FacebookPreviewActivity.this.playButton != null) {
                    FacebookPreviewActivity.this.playButton.setVisibility(View.VISIBLE);
                    FacebookPreviewActivity.this.playButton.setImageResource(R.drawable.vdo_play);
                }
            }
        });
        // Each touch flips the overlay's visibility and schedules a hide after 5000 ms. Several
        // taps queue several hides, each of which just sets GONE. Returning false leaves the event
        // to the VideoView.
        this.videoView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (FacebookPreviewActivity.this.playButton.getVisibility() == View.GONE) {
                    FacebookPreviewActivity.this.playButton.setVisibility(View.VISIBLE);
                } else {
                    FacebookPreviewActivity.this.playButton.setVisibility(View.GONE);
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        FacebookPreviewActivity.this.playButton.setVisibility(View.GONE);
                    }
                }, 5000);
                return false;
            }
        });
        this.playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // Toggles by the player's own state, not by the icon, then swaps the icon to
                // match.
                if (FacebookPreviewActivity.this.videoView.isPlaying()) {
                    AppLog.log("WhatIsIt", "Image");
                    FacebookPreviewActivity.this.videoView.pause();
                    FacebookPreviewActivity.this.playButton.setImageResource(R.drawable.vdo_play);
                } else {
                    AppLog.log("WhatIsIt", "start");
                    FacebookPreviewActivity.this.videoView.start();
                    FacebookPreviewActivity.this.playButton.setImageResource(R.drawable.vdo_pause);
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        FacebookPreviewActivity.this.playButton.setVisibility(View.GONE);
                    }
                }, 5000);
            }
        });
        // The overlay is visible while playback starts and hides after 5 seconds if the user does
        // nothing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                FacebookPreviewActivity.this.playButton.setVisibility(View.GONE);
            }
        }, 5000);
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // A missing file gives a toast and nothing is shared.
                if (!FacebookPreviewActivity.this.videoFile.exists()) {
                    Toast.makeText(FacebookPreviewActivity.this, R.string.no_video_available, Toast.LENGTH_SHORT).show();
                } else if (FacebookPreviewActivity.this.videoFile.getAbsolutePath().endsWith(".mp4") || FacebookPreviewActivity.this.videoFile.getAbsolutePath().endsWith("mkv") || FacebookPreviewActivity.this.videoFile.getAbsolutePath().toLowerCase().endsWith("mov") || FacebookPreviewActivity.this.videoFile.getAbsolutePath().toLowerCase().endsWith("gif") || FacebookPreviewActivity.this.videoFile.getAbsolutePath().toLowerCase().endsWith("3gp") || FacebookPreviewActivity.this.videoFile.getAbsolutePath().toLowerCase().endsWith("avi") || FacebookPreviewActivity.this.videoFile.getAbsolutePath().toLowerCase().endsWith("flv")) {
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    if (FacebookPreviewActivity.this.videoFile.getAbsolutePath().endsWith(".mp4") || FacebookPreviewActivity.this.videoFile.getAbsolutePath().endsWith("mkv") || FacebookPreviewActivity.this.videoFile.getAbsolutePath().toLowerCase().endsWith("mov") || FacebookPreviewActivity.this.videoFile.getAbsolutePath().toLowerCase().endsWith("gif") || FacebookPreviewActivity.this.videoFile.getAbsolutePath().toLowerCase().endsWith("3gp") || FacebookPreviewActivity.this.videoFile.getAbsolutePath().toLowerCase().endsWith("avi") || FacebookPreviewActivity.this.videoFile.getAbsolutePath().toLowerCase().endsWith("flv")) {
                        shareIntent.setType("video/*");
                    } else {
                        shareIntent.setType("image/*");
                    }
                    shareIntent.putExtra("android.intent.extra.TEXT",getString(R.string.share_text)+" https://play.google.com/store/apps/details?id=" + FacebookPreviewActivity.this.getPackageName());
                    // The FileProvider authority is the bare package name. getUriForFile throws
                    // IllegalArgumentException if the file lies outside that provider's configured
                    // paths.
                    Uri contentUri = FileProvider.getUriForFile(FacebookPreviewActivity.this, new StringBuffer().append(FacebookPreviewActivity.this.getPackageName()).toString(), new File(FacebookPreviewActivity.this.videoFile.getAbsolutePath()));
                    shareIntent.putExtra("android.intent.extra.STREAM", contentUri);
                    FacebookPreviewActivity.this.startActivity(Intent.createChooser(shareIntent, FacebookPreviewActivity.this.getString(R.string.share_img)));
                } else {
                    // Anything that fails the extension test is shared as a picture.
                    new MediaSharer(FacebookPreviewActivity.this, FileProvider.getUriForFile(FacebookPreviewActivity.this, getPackageName(), FacebookPreviewActivity.this.videoFile), 1);
                }
            }
        });
        this.setStatusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Uri uri;
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                if (FacebookPreviewActivity.this.videoFile.exists()) {
                    Context context = FacebookPreviewActivity.this.context;
                    String packageName = MyApplication.getAppContext().getPackageName();
                    FileProvider.getUriForFile(context, new StringBuilder().append(packageName).append(".provider").toString(), FacebookPreviewActivity.this.videoFile);
                    if (Build.VERSION.SDK_INT >= 24) {
                        uri = FileProvider.getUriForFile(FacebookPreviewActivity.this.context, new StringBuffer().append(FacebookPreviewActivity.this.context.getPackageName()).toString(), FacebookPreviewActivity.this.videoFile);
                        try {
                            Intent sharingIntent = new Intent("android.intent.action.SEND");
                            sharingIntent.setType("image/*");
                            // setPackage limits the intent to that one app. If it is not
                            // installed, startActivity throws ActivityNotFoundException and the
                            // catch shows a toast.
                            sharingIntent.setPackage("com.facebook.katana");
                            sharingIntent.putExtra("android.intent.extra.STREAM", uri);
                            sharingIntent.addFlags(1);
                            FacebookPreviewActivity.this.startActivity(sharingIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(FacebookPreviewActivity.this.context, R.string.facebook_not_found_msg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        uri = Uri.parse(new StringBuffer().append("file://").append(FacebookPreviewActivity.this.videoFile.getAbsolutePath()).toString());
                        try {
                            Intent sharingIntent = new Intent("android.intent.action.SEND");
                            sharingIntent.setType("image/*");
                            sharingIntent.setPackage("com.facebook.katana");
                            sharingIntent.putExtra("android.intent.extra.STREAM", uri);
                            FacebookPreviewActivity.this.context.startActivity(sharingIntent);
                        } catch (ActivityNotFoundException e2) {
                            Toast.makeText(FacebookPreviewActivity.this.context, R.string.facebook_not_found_msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // Asks for confirmation first. The negative button has no listener, so it only dismisses
        // the dialog.
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FacebookPreviewActivity.this, R.style.AppAlertDialogWa);
                alertDialogBuilder.setTitle(R.string.deletetitle);
                alertDialogBuilder.setMessage(FacebookPreviewActivity.this.getResources().getString(R.string.deleteMessage_vdo_fb));
                alertDialogBuilder.setPositiveButton(FacebookPreviewActivity.this.getString(R.string.delete_btn), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        // The file is removed first. The scan broadcast then tells the media
                        // scanner to update its entry for the same path.
                        FacebookPreviewActivity.this.videoFile.delete();

                        Intent i = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(FacebookPreviewActivity.this.videoFile));
                        FacebookPreviewActivity.this.sendBroadcast(i);

                        // After 500 ms, the paste-link list is refreshed, the screen returns to
                        // FacebookMainActivity, and the dialog is cancelled.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                PasteLinkFragment.refreshList();
                                FacebookPreviewActivity.this.onBackPressed();
                                dialog.cancel();
                            }
                        }, 500);
                    }
                });
                alertDialogBuilder.setNegativeButton(FacebookPreviewActivity.this.getString(R.string.cancel_btn), null);
                alertDialogBuilder.show();
            }
        });
        // Video files go to the trimmer and other files go to the crop screen. Both set
        // editingSource and isExternalEditing on MyApplication before leaving.
        this.useVideoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                if (FacebookPreviewActivity.this.videoFile.getAbsolutePath().endsWith(".mp4") || FacebookPreviewActivity.this.videoFile.getAbsolutePath().endsWith("mkv") || FacebookPreviewActivity.this.videoFile.getAbsolutePath().toLowerCase().endsWith("mov") || FacebookPreviewActivity.this.videoFile.getAbsolutePath().toLowerCase().endsWith("gif") || FacebookPreviewActivity.this.videoFile.getAbsolutePath().toLowerCase().endsWith("3gp") || FacebookPreviewActivity.this.videoFile.getAbsolutePath().toLowerCase().endsWith("avi") || FacebookPreviewActivity.this.videoFile.getAbsolutePath().toLowerCase().endsWith("flv")) {
                    try {
                        MyApplication.editingSource="FB_video_editing";
                        MyApplication.isExternalEditing = true;
                        // setDataSource probes the file. If it cannot be read, it throws, and the
                        // catch shows "Video Not Supported!" without opening the trimmer.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(FacebookPreviewActivity.this, Uri.parse(FacebookPreviewActivity.this.videoFile.getAbsolutePath()));
                        Intent i = new Intent(FacebookPreviewActivity.this, VideoTrimActivityByTime.class);
                        i.putExtra("SelectedVideoUri", FacebookPreviewActivity.this.videoFile.getAbsolutePath());
                        i.putExtra("Time", 30);
                        i.putExtra("isFromFb", "");
                        FacebookPreviewActivity.this.startActivity(i);
                        // Both this screen and, when set, MyApplication.previousActivity are
                        // finished, so back from the trimmer does not return to them.
                        FacebookPreviewActivity.this.finish();
                        if(MyApplication.previousActivity!=null)
                        {
                            MyApplication.previousActivity.finish();
                        }
                    } catch (Exception e) {
                        Toast.makeText(FacebookPreviewActivity.this, "Video Not Supported!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Unlike the video branch, this one does not finish the preview screen itself;
                    // it finishes only previousActivity when set.
                    try {
                        MyApplication.editingSource="FB_image_editing";
                        MyApplication.isExternalEditing = true;
                        MyApplication.cropMode = 6;
                        Intent in = new Intent(FacebookPreviewActivity.this, SampleCropActivity.class);
                        in.putExtra("path", FacebookPreviewActivity.this.videoFile.getAbsolutePath());
                        in.putExtra("seq", "0");
                        in.putExtra("hw", new int[]{1280, 720});
                        in.putExtra("isFromFb", "");
                        FacebookPreviewActivity.this.startActivity(in);
                        if(MyApplication.previousActivity!=null)
                        {
                            MyApplication.previousActivity.finish();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        });
        // Uses the same suffix test, so the label always matches the screen the button will open.
        if (this.videoFile.getAbsolutePath().endsWith(".mp4") || this.videoFile.getAbsolutePath().endsWith("mkv") || this.videoFile.getAbsolutePath().toLowerCase().endsWith("mov") || this.videoFile.getAbsolutePath().toLowerCase().endsWith("gif") || this.videoFile.getAbsolutePath().toLowerCase().endsWith("3gp") || this.videoFile.getAbsolutePath().toLowerCase().endsWith("avi") || this.videoFile.getAbsolutePath().toLowerCase().endsWith("flv")) {
            this.useVideoButton.setText("Edit Video");
        } else {
            this.useVideoButton.setText("Create Video");
        }
    }

    /**
     * Does not call super. Starting FacebookMainActivity and then finishing means back always
     * lands on a fresh main screen.
     */
    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        startActivity(new Intent(this, FacebookMainActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_facebook_preview);
        this.context = this;
        loadBannerAd();
        // bindViews must precede init, which uses every bound view.
        bindViews();
        init();

    }

    @Override
    public void onPause() {
        super.onPause();
        // videoView is set by bindViews in onCreate; the check keeps pause from running without
        // it.
        if (this.videoView != null) {
            pauseVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After onCreate, init has already started playback, and this seeks to savedPosition 0 and
        // starts again.
        if (this.videoView != null) {
            resumeVideo();
        }
    }
}
