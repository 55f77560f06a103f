/*
 * Plays one audio file passed in through the intent, lets the user pick a start and end point on a
 * controller view, keeps playback looping inside that range, and on the Done menu button cuts the
 * range into an mp3 with ffmpeg. onCreate binds the views, then initPlayer reads the extras and
 * creates the player; 100 ms later startProgressTracking queues source setup on the main handler
 * and starts a background loop that updates progress once per second. startTime and endTime are
 * static fields written by the controller callbacks and read by the loop and by both command
 * builders. saveCroppedRingtone fills ffmpegCommand and outputPath, which CropTask then runs,
 * media-scans and hands to the creations screen.
 */
package com.example.videostatus.mp3cutter.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.example.mbitinternationalnew.activity.MainActivity;
import ads.BannerAd;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.videostatus.common.AppState;
import com.example.videostatus.util.FFmpegHelper;
import com.example.videostatus.util.ProcessHelper;
import player.AudioPlayer;
import com.example.videostatus.util.AppConstants;
import app.util2.DebugLog;
import com.example.mbitinternationalnew.util.RemoteConfig;
import com.example.videostatus.util.setup.AppInitializer;
import com.example.mbitinternationalnew.activity.AudioCreationActivity;
import com.example.mbitinternationalnew.mp3cutter.activity.AudioListActivity;
import com.example.videostatus.view.PlayMusicControllerView;
import com.fogg.photovideomaker.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class RingtoneCropActivity extends AppCompatActivity implements View.OnClickListener, PlayMusicControllerView.MusicControllerListener {
    /**
     * Created in initPlayer and released in onBackPressed and onDestroy; every playback method
     * here assumes it is non-null.
     */
    public AudioPlayer musicPlayer;
    ImageView playPauseButton;
    ImageView cdImage;
    TextView songNameView;
    String songPath;
    String songName;

    Animation rotationAnimation;
    TextView playTimeView;
    /**
     * Built when the activity is constructed, so it posts to the main thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Cleared only in onDestroy, which lets the polling thread leave its loop after its current
     * sleep.
     */
    private boolean isRunning = true;
    private long songDuration;
    /**
     * Position startPlayback seeks to after starting; pausePlayback stores the paused position,
     * and a start-position change or play request resets it to startTime.
     */
    private long resumePosition;
    private PlayMusicControllerView musicControllerView;
    /**
     * Static, so the value is shared with the polling thread and outlives a single activity
     * instance in the same process; 0 in a fresh process.
     */
    public static long startTime;
    public static long endTime;
    TextView endTimeView;
    /**
     * Argument array handed to Runtime.exec by CropTask; it must be filled by saveCroppedRingtone
     * or cropAudio before the task runs.
     */
    String[] ffmpegCommand;
    /**
     * Also passed to the media scanner after the crop finishes.
     */
    String outputPath;
    Dialog progressDialog;
    TextView progressMessageView;
    Toolbar toolbar;
    /**
     * Formats millisecond positions as mm:ss in GMT so they read as durations, e.g. 75000 becomes
     * 01:15; minutes wrap past one hour.
     */
    private SimpleDateFormat timeFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppInitializer.setup(this);
        setUiFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_ringtone);
        // bindViews must run before initPlayer and setupListeners, which use the toolbar, name
        // view and play button it looks up.
        loadBannerAd();
        bindViews();
        initPlayer();
        setupListeners();
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbarSetAsRingtone);
        playPauseButton = findViewById(R.id.ivPlayPause);
        songNameView = findViewById(R.id.tvSongName);
        cdImage = findViewById(R.id.ivCd);
        endTimeView = findViewById(R.id.txt_end_time);
        playTimeView = findViewById(R.id.txt_play_time);
        musicControllerView = findViewById(R.id.music_controller_view);
        // Routes the controller's start, end, play and pause events to the callbacks below.
        musicControllerView.setOnMusicPlayControllerListener(this);
    }

    private void initPlayer() {

        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        styleToolbarTitle();
        timeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        try {
            if (getIntent() != null) {
                songPath = getIntent().getStringExtra("PlayerSongPath");
                songName = getIntent().getStringExtra("PlayerSongName");
                // Defaults to 0 when the extra is absent, which then becomes the controller's
                // range.
                songDuration = getIntent().getLongExtra("SongDuration", 0);
            }
            DebugLog.info("testplayringtone", "Path : " + songPath);
            DebugLog.info("testplayringtone", "SongName : " + songName);
            DebugLog.info("testplayringtone", "songTotalTime : " + songDuration);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Releases any earlier player before a new one replaces the field.
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        musicPlayer = new AudioPlayer(this);
        songNameView.setText(songName);
        // startProgressTracking only queues the source setup on the main handler, so the start
        // call inside this runnable runs before that queued setSource and prepare.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                startProgressTracking();
                musicPlayer.start();
            }
        }, 100);

    }

    private void setupListeners() {
        playPauseButton.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void startProgressTracking() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Player setup runs on the main thread via the handler; a missing path extra
                // leaves songPath null here.
                musicPlayer.setSource(Uri.fromFile(new File(songPath)));
                musicPlayer.prepare();
                startPlayback();
                // Both arguments are the full duration from the intent extra.
                musicControllerView.setRange(songDuration, songDuration);
            }
        });


        // Polling loop: pushes the current position to the controller, enforces the loop range and
        // refreshes the time label, then sleeps one second.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRunning) {

                    musicControllerView.setPlayProgress(musicPlayer.getCurrentPosition());
                    // loop the selected range: jump back to its start once the end is reached
                    if (musicPlayer.getCurrentPosition() >= endTime) {

                            // Example: with start 10000 and end 30000, the first poll that reads
                            // 30000 or more seeks back to 10000; because polls are a second apart,
                            // playback can run up to about a second past the end.
                            DebugLog.verbose("TAG","start : "+startTime);
                            musicPlayer.seekTo(startTime);

                    }
                    // TextViews may only be touched on the UI thread, so the label update is
                    // posted from this worker thread.
                    runOnUiThread(new Runnable() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void run() {
                            playTimeView.setText(timeFormat.format(musicPlayer.getCurrentPosition()) + " - ");
                        }
                    });
                    try {
                        // The sleep sets the one-second granularity of both the progress display
                        // and the range check.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }

    /**
     * Spins the CD image indefinitely while audio plays; the animation is started on the UI
     * thread.
     */
    private void startLoaderAnimation() {
        rotationAnimation = AnimationUtils.loadAnimation(this, R.anim.loader_rotation);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                rotationAnimation.setRepeatCount(Animation.INFINITE);
                cdImage.startAnimation(rotationAnimation);

            }
        });

    }

    /**
     * clearAnimation stops the spin started by startLoaderAnimation.
     */
    private void stopLoaderAnimation() {
        rotationAnimation = AnimationUtils.loadAnimation(this, R.anim.loader_rotation);
        cdImage.clearAnimation();
    }

    /**
     * Storing the position lets the next startPlayback resume where playback stopped.
     */
    private void pausePlayback() {
        musicPlayer.pause();
        resumePosition = musicPlayer.getCurrentPosition();
        playPauseButton.setImageResource(R.drawable.icon_player_play);
        stopLoaderAnimation();
    }

    /**
     * Seeks after starting, so playback resumes at resumePosition, which is the range start after
     * a play request or start change.
     */
    private void startPlayback() {

        startLoaderAnimation();
        musicPlayer.start();
        musicPlayer.seekTo(resumePosition);
        playPauseButton.setImageResource(R.drawable.icon_player_pause);
    }

    /**
     * Builds the ffmpeg command for the chosen range, makes sure the output folder exists, then
     * runs CropTask.
     */
    private void saveCroppedRingtone() {

        // Extension from the last dot, e.g. "/a/song.MP3" gives ".MP3", which matches below
        // ignoring case; a path without a dot makes substring(-1) throw
        // StringIndexOutOfBoundsException.
        String s = songPath.substring(songPath.lastIndexOf("."));

        // Output is always named after songName with an .mp3 extension, so cutting the same song
        // again targets the same file.
        outputPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MUSIC + File.separator
                + MyApplication.appFolderName + File.separator
                + AppConstants.AUDIO_CUT_FOLDER + File.separator
                + songName + ".mp3";


        if (s.equalsIgnoreCase(".mp3")) {
            // Input is already mp3, so the range is stream-copied without re-encoding. Example:
            // start 12500 and end 42900 give -ss 00:00:12 and -t 00:00:30, since formatTime keeps
            // whole seconds only.
            ffmpegCommand = new String[]{FFmpegHelper.getFfmpegPath(this), "-i", songPath,
                    "-ss", formatTime(startTime),
                    "-t", formatTime(endTime - startTime),
                    "-acodec", "copy", "-y", outputPath};
        } else {
            // Other formats are re-encoded to mp3 by the command cropAudio builds.
            cropAudio(songPath, outputPath);
        }


        File file = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MUSIC + File.separator + MyApplication.appFolderName
                + File.separator + AppConstants.AUDIO_CUT_FOLDER);

        // Creates the folder so it exists before ffmpeg writes the output there.
        if (!file.exists())
            file.mkdirs();

        DebugLog.debug("Tag", "FFMPEG=>" + FFmpegHelper.getFfmpegPath(this));
        DebugLog.debug("tag", "Path : " + outputPath);

        // The thread pool executor runs the task without waiting behind other AsyncTasks on the
        // serial executor.
        new CropTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onEndPositionChanged(long seconds) {
        DebugLog.debug("Tag", "Onend =>" + seconds);
        endTime = seconds;
        endTimeView.setText(timeFormat.format(seconds));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onStartPositionChanged(long seconds) {
        DebugLog.debug("Tag", "Onstart =>" + seconds);

        startTime = seconds;
        resumePosition = startTime;
        playTimeView.setText(timeFormat.format(seconds) + " - ");

    }

    @Override
    public void onPlayRequested() {
        resumePosition = startTime;
        startPlayback();
    }

    @Override
    public void onPauseRequested() {
        pausePlayback();
    }

    @SuppressLint("StaticFieldLeak")
    public class CropTask extends AsyncTask<Void, Void, Void> {

        /**
         * Shows a non-cancelable wait dialog on the UI thread before the background work starts.
         */
        protected void onPreExecute() {
            DebugLog.debug("FROMSDDDD", "PRE");
            super.onPreExecute();

            try {
                progressDialog = new Dialog(RingtoneCropActivity.this, R.style.DialogTheme_dark);
                progressDialog.setContentView(R.layout.auto_crop_dialog);
                progressDialog.setCancelable(false);
                progressMessageView = progressDialog.findViewById(R.id.tv_progress_msg);
                progressMessageView.setText(getString(R.string.please_wait_msg));
                AppInitializer.setupTextView(RingtoneCropActivity.this, progressMessageView);
                if (progressDialog != null && !progressDialog.isShowing()) {

                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs ffmpeg and reads its stderr until ProcessHelper reports completion; draining the
         * stream keeps the process from blocking on a full pipe.
         */
        protected Void doInBackground(Void... arg0) {

            DebugLog.debug("FROMSDDDD", "back");
            Process process = null;
            String line;

            try {
                process = Runtime.getRuntime().exec(ffmpegCommand);

                while (!ProcessHelper.isProcessCompleted(process)) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    while ((line = reader.readLine()) != null) {
                        DebugLog.verbose("FROMSDDDD", "line : " + line);
                    }
                }

                DebugLog.debug("FROMSDDDD", "isProcessCompleted");

            } catch (IOException e) {
                DebugLog.debug("FROMSDDDD", "IOException : " + e.toString());
                e.printStackTrace();
            } finally {
                DebugLog.debug("FROMSDDDD", "finally");
                // Runs on success and on failure, and also receives null if exec threw before a
                // process existed.
                ProcessHelper.destroyProcess(process);

            }
            return null;
        }


        /**
         * Back on the UI thread: dismisses the dialog, asks the media scanner to index the output
         * so other apps can list it, then opens the cut-audio folder and finishes this screen.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                MediaScannerConnection.scanFile(RingtoneCropActivity.this, new String[]{outputPath}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.e("ExternalStorage", "Scanned " + path + ":");
                                Log.e("ExternalStorage", "-> uri=" + uri);
                            }
                        });

                DebugLog.debug("TagPath", "Crop Song ->" + outputPath);
                Intent intent = new Intent(RingtoneCropActivity.this, AudioCreationActivity.class);
                intent.putExtra("FolderName", AppConstants.AUDIO_CUT_FOLDER);
                intent.putExtra("PageTitle", "Audio Cut");
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Splits milliseconds into hours, the minutes left after whole hours and the seconds left
     * after whole minutes. Example: 3725000 gives 1 h, 62 - 60 = 2 min and 3725 - 3720 = 5 s, so
     * "01:02:05"; milliseconds are dropped.
     */
    public String formatTime(long milliseconds) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliseconds),
                TimeUnit.MILLISECONDS.toMinutes(milliseconds) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliseconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))
        );
    }


    /**
     * In mode "0" a per-screen remote config value decides: "off" hides the ad container, anything
     * else builds a new banner with that value as its showing sequence. Other modes reuse the
     * application's banner view. A null banner view leaves the container unchanged.
     */
    public void loadBannerAd() {
        try {
            //Set Main Activity For Banner
            if (MyApplication.unityActivity == null && MyApplication.mainActivity != null)
                MyApplication.unityActivity = (MainActivity) MyApplication.mainActivity;

            // Container that receives the banner view; old views are removed before the new one is
            // added.
            FrameLayout framelayoutadcollection = findViewById(R.id.ad_view_container);

            View mBannerAdView = null;
            if (MyApplication.bannerAdMode.equalsIgnoreCase("0")) {
                String bannerShowingSequence = RemoteConfig.getInstance(RingtoneCropActivity.this)
                        .getString("tag_banner_ringtone_crop_act_v4.4", "0");//for banner ad

                if (bannerShowingSequence.equalsIgnoreCase("off")) {
                    framelayoutadcollection.setVisibility(View.GONE);
                    return;
                } else {
                    BannerAd mBannerAd = new BannerAd(RingtoneCropActivity.this
                            , getString(R.string.admob_adptive_bnr_id_for_all),
                            getString(R.string.fb_banner_ad_id),
                            bannerShowingSequence/*remote config value for banner ads*/
                    );
                    mBannerAdView = mBannerAd.getBannerView(); //loading banner ad
                    if (mBannerAdView == null)
                        return;

                    framelayoutadcollection.removeAllViews(); //remove old ad views
                }
            } else {
                if (MyApplication.bannerAdMode.equalsIgnoreCase("0"))
                    return;

                mBannerAdView = MyApplication.getInstance().bannerAd.getBannerView(); //reuse the application's banner ad

                if (mBannerAdView == null)
                    return;

                framelayoutadcollection.removeAllViews();
            }
            framelayoutadcollection.addView(mBannerAdView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the toolbar's child TextView whose text equals the toolbar title, sets its size to 18
     * and applies the app typeface, stopping at the first match.
     */
    public void styleToolbarTitle() {
        for (int j = 0; j < toolbar.getChildCount(); j++) {
            View view = toolbar.getChildAt(j);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;

                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTextSize(18);

                    AppState.applyTypeface(RingtoneCropActivity.this, tv);

                    break;
                }
            }
        }
    }

    /**
     * Sets immersive-sticky mode on the window's decor view.
     */
    public void setUiFlags() {
        this.getWindow().getDecorView().
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    }

    @Override
    public void onBackPressed() {


        if (musicPlayer.isPlaying())
            pausePlayback();

        if (musicPlayer != null)
            musicPlayer.release();

        startActivity(new Intent(RingtoneCropActivity.this,AudioListActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ivPlayPause:

                try {
                    if (musicPlayer.isPlaying()) {
                        pausePlayback();
                    } else {
                        startPlayback();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Re-encodes to mp3 at 320000 bit/s, drops any video stream with -vn, and overwrites an
     * existing output with -y; the range arguments match the mp3 copy path.
     */
    private void cropAudio(String inputFile, String outputFile) {
        ffmpegCommand = new String[]{
                FFmpegHelper.getFfmpegPath(this),
                "-y", // Overwrite output file if it exists
                "-i", inputFile,
                "-ss", formatTime(startTime),
                "-t", formatTime(endTime - startTime),
                "-f", "mp3",
                "-ab", "320000", // 320 kbps audio bitrate
                "-vn", // No video output
                outputFile
        };
        // Only the command is set here; CropTask runs it, so ffmpeg writes the output once.
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.feedback_menu_activity, menu);
        MenuItem item = menu.findItem(R.id.menu_send);
        View makedoneButton = item.getActionView();
        Button submitButton = makedoneButton.findViewById(R.id.btnDone);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DebugLog.debug("tag", "Click : " + endTime + "  " + startTime);
                saveCroppedRingtone();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling thread's loop; the player is released afterward if it exists.
        isRunning = false;

        if (musicPlayer != null)
            musicPlayer.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {

            if (musicPlayer != null && musicPlayer.isPlaying()) {
                musicPlayer.pause();
                stopLoaderAnimation();
                playPauseButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_play_ringtone_set));
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        if (musicPlayer.isPlaying())
            pausePlayback();
    }


}
