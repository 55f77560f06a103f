package com.example.videostatus.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.videostatus.model.DownloadStatus;
import com.example.videostatus.model.DownloadTask;
import com.example.videostatus.model.MediaItem;
import com.example.videostatus.util.AdRequestFactory;
import com.example.videostatus.util.AppConfig;
import app.util2.Logger;
import app.util2.PrefsStore;
import com.example.videostatus.util.setup.AppInitializer;
import com.example.videostatus.network.DownloadQueueItem;
import com.example.videostatus.network.NetworkUtils;
import com.example.videostatus.service.TheameDownloadService;
import com.example.mbitinternationalnew.view.Indicator;
import com.fogg.photovideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * The activity handles its own button taps through onClick, which it registers on each control at
 * the end of onCreate.
 */
public class NotificationActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Preview player for the theme sound. It stays null until the first play tap, togglePlayback
     * replaces it on each start, and onPause stops and resets it but keeps the same instance.
     */
    public MediaPlayer player;
    Toolbar toolbar;
    NetworkUtils networkManager;
    TextView videoNameText;
    TextView useThemeText;
    TextView counterText;
    LinearLayout downloadMask;
    RelativeLayout themeInfoLayout;
    ImageView infoButton;
    ImageView thumbView;
    ImageView thumbDownloadView;
    ImageView setRingtoneButton;
    ImageView setWallpaperButton;
    ImageView playRingtoneButton;
    Indicator indicator;
    /**
     * Tracks whether themeInfoLayout is showing. The info toggle and both confirmation dialogs
     * keep this flag in step with the panel's visibility and with the dots or close icon.
     */
    boolean infoVisible = false;
    /**
     * Decides whether the next play tap starts or pauses playback. onResume forces it back to
     * false because onPause has already stopped the player.
     */
    boolean ringtonePlaying = false;
    /**
     * Set once in onCreate from currentTheme.downloaded and passed to handleThemeSelect on every
     * use tap. It is not refreshed while the activity stays open.
     */
    boolean isDownloaded = false;
    /**
     * Holds the sound path captured when the set-ringtone dialog opens; the dialog's Yes handler
     * works on a final copy of it.
     */
    String ringtonePath = "";

    /**
     * -1 means "not parsed yet", so handleThemeSelect reads the package version name at most once
     * per successful parse.
     */
    float appVersion = -1;

    /**
     * Receives a tier "1" theme in handleThemeSelect instead of starting its download there.
     */
    private MediaItem pendingTheme;
    /**
     * Read by queueAssetBundle, so it must be assigned before that call; prepareAssetBundle does
     * this just before calling it.
     */
    private MediaItem bundleTheme;
    private MediaItem currentTheme;
    private FrameLayout adContainer;

    private AdSize adSize;

    private AdView adView;
    /**
     * Reset to 0 each time a downloaded theme is prepared in prepareAssetBundle.
     */
    private int stepIndex;

    /**
     * Eight flat colours; onCreate picks one at random as the Glide placeholder while the
     * thumbnail loads.
     */
    private ColorDrawable[] placeholderColors =
            {
                    new ColorDrawable(Color.parseColor("#9ACCCD")),
                    new ColorDrawable(Color.parseColor("#8FD8A0")),
                    new ColorDrawable(Color.parseColor("#CBD890")),
                    new ColorDrawable(Color.parseColor("#DACC8F")),
                    new ColorDrawable(Color.parseColor("#D9A790")),
                    new ColorDrawable(Color.parseColor("#D18FD9")),
                    new ColorDrawable(Color.parseColor("#FF6772")),
                    new ColorDrawable(Color.parseColor("#DDFB5C"))
            };

    /**
     * Builds the download description from the theme's URL and path strings. It returns null when
     * either URL string is malformed, and the caller stores that result in the queue item as it
     * is.
     */
    private static DownloadTask createDownloadTask(Context context,
                                                   MediaItem item) {
        try {
            DownloadTask task = new DownloadTask();
            task.context = context;
            task.soundFile = new File(item.soundPath);
            task.soundUrl = new URL(item.soundUrl);
            task.name = item.name;
            task.size = item.soundSize;
            task.animUrl = new URL(item.animUrl);
            task.animFile = new File(item.animPath);
            return task;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stops and releases the given player.
     */
    private static void releasePlayer(MediaPlayer _mp) {
        // stop and release share one try, so if stop throws, release is skipped and only the error
        // is logged.
        if (_mp != null) {
            try {
                _mp.stop();
                _mp.release();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logDebug("ERR", "stopPlaying() = " + e.getMessage());
            }
        }
    }

    /**
     * Queues the theme for download and starts the download service.
     */
    private void startDownload(MediaItem item) {
        // Only one tracked download is allowed at a time: if any status entry exists, the user
        // gets a please-wait toast and nothing is queued.
        if (AdRequestFactory.statuses.size() > 0) {

            Toast.makeText(this, getString(R.string.please_wait), Toast.LENGTH_SHORT).show();

            return;
        }

        String AssetFileNameFind = item.name;
        Logger.logDebug("NotiThemeDown", "AssetFileNameFind = " + AssetFileNameFind);
        boolean AlreadyInQue = false;

        Logger.logDebug("NotiThemeDown", "mPrgModelTheame Loop");
        for (int i = 0; i < AdRequestFactory.statuses.size(); i++) {
            Logger.logDebug("NotiThemeDown", "mPrgModelTheame(" + i + ")" + AdRequestFactory.statuses.get(i).name);

            String name = AdRequestFactory.statuses.get(i).name;

            if (name.equals(AssetFileNameFind)) {
                AlreadyInQue = true;
                break;
            }
        }

        Logger.logDebug("NotiThemeDown", "AlreadyInQue = " + AlreadyInQue);

        // A theme whose name already has a status entry is not queued a second time.
        if (!AlreadyInQue) {

            // Marks the in-memory item as downloading before the service starts, so other screens
            // reading the same MediaItem see the change.
            item.downloading = true;
            item.downloaded = false;

            MyApplication.counterS = 0;

            // retryCount starts at 0 for a fresh request; the request and the status entry below
            // are matched by the theme name.
            DownloadQueueItem downloadQueueItem = new DownloadQueueItem();
            downloadQueueItem.retryCount = 0;
            DownloadTask task = createDownloadTask(this, item);
            downloadQueueItem.task = task;
            downloadQueueItem.name = item.name;
            AdRequestFactory.requests.add(downloadQueueItem);

            Logger.logDebug("NotiThemeDown", "START SIZ = " + AdRequestFactory.requests.size());

            // A status entry starting at progress 0. loadDownloadState copies its downloading and
            // downloaded flags back onto the theme, overriding the file check.
            DownloadStatus model = new DownloadStatus();
            model.name = item.name;
            model.downloading = true;
            model.downloaded = false;
            model.progress = 0.0f;
            AdRequestFactory.statuses.add(model);

            MyApplication.flagN=false;

            // The service is started only after both shared lists hold the new entries.
            Intent i = new Intent(NotificationActivity.this, TheameDownloadService.class);
            startService(i);
        }
    }

    /**
     * Routes a use tap. A theme not yet downloaded needs network access: tier "1" themes are only
     * stored in pendingTheme, other tiers start a download, and both are refused with a toast
     * while MyApplication.flagTa is true. A downloaded theme goes to prepareAssetBundle. Any
     * exception, such as a null tier, is caught and printed.
     */
    private void handleThemeSelect(MediaItem item,
                                   boolean isDownloaded) {

        Logger.logInfo("isthemedown", "main : " + isDownloaded);
        try {
            MyApplication.flagV = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // versionName is parsed as a float. For example, "2.5" becomes 2.5f, but "1.2.3"
            // throws NumberFormatException, leaving appVersion at -1 so the next call tries again.
            // The value is only logged here.
            if (appVersion == -1)
                appVersion = Float.parseFloat(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            Logger.logInfo("NotiThemeDown", "CurrentAppVersion = " + appVersion);
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            e.printStackTrace();

        }

        try {
            Logger.logInfo("isthemedown", String.valueOf(isDownloaded));
            if (!isDownloaded) {
                // The second argument is passed as true; when the check fails, nothing further
                // happens for an undownloaded theme.
                final boolean network = NetworkUtils.checkNetwork(this, true);
                if (network) {
                    if (item.tier.equals("1")) {

                        if (!MyApplication.flagTa) {
                            pendingTheme = item;
                        } else {
                            Toast.makeText(this, getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                        }
                    } else {

                        if (!MyApplication.flagTa) {
                            startDownload(item);
                        } else {
                            Toast.makeText(this, getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else {
                // The downloaded branch skips the network check entirely.
                prepareAssetBundle(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the sound file into the ringtone folder and sets it as the default ringtone.
     */
    public static void setAsRingtone(final String animPath, final Context context) {
        // Runs on a new thread because it copies a file and writes to the MediaStore. The
        // parameter is the source file path; callers in this activity pass the theme's soundPath.
        // A null path does nothing.
        new Thread(new Runnable() {

            public void run() {
                try {
                    if (animPath != null) {
                        String oldPath = animPath;
                        // The destination is fixed, so each call overwrites the same ringtone.mp3
                        // under AppConfig.folderPath.
                        String toPath = AppConfig.folderPath + File.separator + "Ringtone" + File.separator + "ringtone.mp3";
                        File destFile = new File(toPath);
                        String patha = AppConfig.folderPath + File.separator + "Ringtone";

                        try {
                            File f = new File(patha);
                            if (!f.exists()) {
                                f.mkdirs();
                            }
                            // Copies in 1024-byte chunks. A copy failure is only logged, and the
                            // MediaStore steps below still run for the destination path.
                            InputStream in = new FileInputStream(oldPath);
                            OutputStream out = new FileOutputStream(toPath);

                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = in.read(buf)) != -1) {
                                out.write(buf, 0, len);
                            }
                            in.close();
                            out.flush();
                            out.close();

                        } catch (FileNotFoundException ex) {
                            Logger.logInfo("tag", ex.getMessage());
                        } catch (Exception e) {
                            Logger.logInfo("tag", e.getMessage());
                        }

                        Logger.logDebug("Ringtone", "path : " + animPath);

                        // Describes the copied file as a ringtone with an MP3 mime type and its
                        // file name as the title.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, destFile.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.TITLE, "" + destFile.getName());
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");

                        Uri uri = MediaStore.Audio.Media.getContentUriForPath("file://" + destFile.getAbsolutePath());

                        // Deletes any existing row for the same DATA path before inserting, so
                        // repeated calls do not stack duplicate entries for ringtone.mp3.
                        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{destFile.getAbsolutePath()});
                        Uri newUri = context.getContentResolver().insert(uri, values);

                        // Writing the default ringtone needs system-settings write access; on API
                        // 23+ the caller checks it first through checkWriteSettings.
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                        // The toast below is posted through a cast of context to Activity, so
                        // context must be an Activity. Any other context throws
                        // ClassCastException, which the outer catch prints, and no toast is shown.
                        Logger.logDebug("Ringtone", "New Uri : " + newUri);

                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {

                                Toast.makeText(context, context.getString(R.string.rintone_seted), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Starts playing the sound at the given path, or pauses playback when flag is false.
     */
    private void togglePlayback(String relativeSoundPath, boolean flag) {
        // With flag true, the old player is released and a new one prepares the path
        // asynchronously, then starts itself once prepared. With flag false, the current player is
        // paused. A null path with flag true returns without touching the player.
        if (flag) {
            if (relativeSoundPath == null)
                return;
            try {
                releasePlayer(player);
                player = new MediaPlayer();
                try {
                    // setDataSource takes a file path or URL string here; the ringtone button
                    // passes the theme's soundPath.
                    player.setDataSource(relativeSoundPath);
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                        }
                    });
                    // prepareAsync keeps the UI thread free; playback begins only in onPrepared.
                    player.prepareAsync();
                } catch (IOException exc) {
                    exc.printStackTrace();
                }
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (IllegalStateException e2) {
                e2.printStackTrace();
            } catch (SecurityException e3) {
                e3.printStackTrace();
            }
        } else {
            try {
                // Pause assumes a player exists from an earlier start. onResume resets
                // ringtonePlaying so that, after onPause, the next tap starts playback rather than
                // pausing.
                player.pause();
            } catch (IllegalStateException exc) {
                exc.printStackTrace();
            } catch (IllegalArgumentException exc2) {
                exc2.printStackTrace();
            } catch (SecurityException exc3) {
                exc3.printStackTrace();
            }
        }
    }

    /**
     * Shows MainActivity.mainLayout if it exists, ignoring any error, then resets stepIndex
     * to 0 and queues the bundle for this theme.
     */
    private void prepareAssetBundle(MediaItem mmodel) {

        try {
            // MainActivity.mainLayout is a static view reference; any error while showing it is
            // ignored so that bundle preparation still runs.
            if (MainActivity.mainLayout != null)
                MainActivity.mainLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }

        try {
            final MediaItem model = mmodel;
            // bundleTheme must be set before queueAssetBundle runs, because that method builds its
            // string from it.
            stepIndex = 0;
            this.bundleTheme = model;
            queueAssetBundle();
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    /**
     * Returns whether system settings may be written; otherwise opens the permission screen.
     */
    private static boolean checkWriteSettings(NotificationActivity activity) {
        // On API 23+, returns canWrite when it is granted. Otherwise it opens the
        // manage-write-settings screen for this package with request code 111 and returns false,
        // and the caller then shows a toast. Below API 23 it returns false, but the only caller
        // here invokes it only on API 23+.
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.System.canWrite(activity)) {
                return true;
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent, 111);
                }
                return false;
            }
        }
        return false;
    }

    private void applyTitleFont() {
        // Finds the toolbar child TextView whose text equals the toolbar title and restyles only
        // that view. It is called after setTitle in onCreate, so the title view must already
        // exist.
        for (int i = 0; i < toolbar.getChildCount(); ++i) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (textView.getText().equals(toolbar.getTitle())) {
                    // Title Font size
                    textView.setTextSize(18);
                    // Title Font style
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans_Regular.ttf");
                    textView.setTypeface(typeface);
                    break;
                }
            }
        }
    }

    private void useTheme() {
        try {
            // Both the thumbnail taps and the use-theme text come here. The theme is looked up
            // again rather than taken from currentTheme, and the isDownloaded value from onCreate
            // is passed along.
            handleThemeSelect(NetworkUtils.getMediaItem(MyApplication.unusedStringAp), isDownloaded);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void queueAssetBundle() {
        try {
            // Sound path, anim path and extra joined by '?'
            String assetBundleURL = bundleTheme.soundPath + "?" + bundleTheme.animPath + "?" + bundleTheme.extra;
            Logger.logInfo("assetBundleInfo", assetBundleURL);

            // For example, soundPath "/x/s.mp3", animPath "/x/a.png" and extra "e" give
            // "/x/s.mp3?/x/a.png?e". A null field appears as the text "null". The 0 is passed to
            // showInterstitialThen as it stands.
            MyApplication.getInstance().showInterstitialThen(assetBundleURL, 0);
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    private void loadDownloadState() {
        // The preference string is only checked for "[name]" and logged; it does not affect the
        // result.
        String prefState = PrefsStore.getInstance(this).getString("pref_key_download_done",
                "");
        Logger.logInfo("SoundFilePath", currentTheme.soundPath);
        Logger.logInfo("SoundFilePath", currentTheme.animPath);

        File SoundFile = new File(currentTheme.soundPath);
        File AnimFile = new File(currentTheme.animPath);

        Logger.logDebug("TTT", "SoundFile = " + SoundFile.getAbsolutePath());
        Logger.logDebug("TTT", "AnimFile = " + AnimFile.getAbsolutePath());


        boolean IsInPref = prefState.contains("[" + currentTheme.name + "]");
        Logger.logDebug("TTTest", "[" + currentTheme.name + "] IsInPref == " + IsInPref);

        // A theme counts as downloaded only when the sound file's byte length equals soundSize
        // exactly and the anim file exists. For example, soundSize 204800 with a 204800-byte file
        // and the anim present gives downloaded true, while a partial 100000-byte file gives
        // false.
        if (SoundFile.exists() && SoundFile.length() == currentTheme.soundSize) {

            Logger.logDebug("TTT", "SoundFile.exists() && IsInPref == " + IsInPref);

            if (AnimFile.exists()) {
                Logger.logDebug("TTT", "AnimFile.exists() && IsInPref == " + IsInPref);
                currentTheme.downloading = false;
                currentTheme.downloaded = true;
            } else {
                Logger.logDebug("TTT", "AnimFile.exists() NOT");
                currentTheme.downloading = false;
                currentTheme.downloaded = false;
            }
        } else {
            Logger.logDebug("TTT", "SoundFile.exists() NOT");
            currentTheme.downloading = false;
            currentTheme.downloaded = false;
        }

        // A status entry for the same name overrides the file check. The loop does not break, so
        // the last matching entry wins.
        if (AdRequestFactory.statuses != null && AdRequestFactory.statuses.size() > 0) {
            for (int index = 0; index < AdRequestFactory.statuses.size(); index++) {
                if (AdRequestFactory.statuses.get(index).name.equals(currentTheme.name)) {
                    currentTheme.downloading = AdRequestFactory.statuses.get(index).downloading;
                    currentTheme.downloaded = AdRequestFactory.statuses.get(index).downloaded;
                }
            }
        }
    }

    private void hideSystemUi() {
        // API 12–18 takes the first branch. API 19+ sets the sticky immersive flag, so bars the
        // user reveals hide again. onCreate and onResume both call this, so the flag is reapplied
        // after returning to the activity.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) // lower api
        {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            decorView.setSystemUiVisibility(uiOptions);
        }

    }

    @Override
    public void onBackPressed() {

        // Clears the pending-notification flag before leaving.
        MyApplication.notificationPending = false;
        Logger.logDebug("Notification", "OnBackpres Call");
        // Back always opens MainActivity with ChangeTheme set to 1 and finishes this activity,
        // whether the theme was downloaded or not.
        Intent backIntent = new Intent(NotificationActivity.this, MainActivity.class);
        backIntent.putExtra("ChangeTheme", 1);
        startActivity(backIntent);
        finish();
        super.onBackPressed();
    }

    public void onClick(View v) {
        // Views are told apart by id; all three theme views share the same useTheme path.
        switch (v.getId()) {

            case R.id.ivThumbDownload:
                useTheme();
                break;

            case R.id.tvUseTheme:
                useTheme();
                break;

            case R.id.ivThumb:
                useTheme();
                break;

            case R.id.ivInfo:
                try {
                    // Toggles the info panel. bringToFront keeps it above the thumbnail views
                    // while it is open.
                    if (infoVisible) {
                        themeInfoLayout.setVisibility(View.GONE);
                        infoButton.setImageResource(R.drawable.menu_dots);
                        infoVisible = false;
                    } else {
                        themeInfoLayout.setVisibility(View.VISIBLE);
                        themeInfoLayout.bringToFront();
                        infoButton.setImageResource(R.drawable.icon_close_tool);
                        infoVisible = true;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;

            case R.id.ivPlayRingtone:
                try {
                    // Each tap looks the theme up again and stores its soundPath in
                    // MyApplication.emptyStringAm before toggling. A null soundPath makes the
                    // button do nothing.
                    if (NetworkUtils.getMediaItem(MyApplication.unusedStringAp).soundPath != null) {
                        MyApplication.emptyStringAm = NetworkUtils.getMediaItem(MyApplication.unusedStringAp).soundPath;

                        // ringtonePlaying flips together with the icon: play starts playback and
                        // shows the pause icon, and pause does the reverse.
                        if (!ringtonePlaying) {
                            togglePlayback(NetworkUtils
                                    .getMediaItem(MyApplication.unusedStringAp).soundPath, true);
                            ringtonePlaying = true;
                            playRingtoneButton.setImageResource(R.drawable.icon_pause_ringtone);
                        } else {
                            togglePlayback(NetworkUtils
                                    .getMediaItem(MyApplication.unusedStringAp).soundPath, false);
                            ringtonePlaying = false;
                            playRingtoneButton.setImageResource(R.drawable.icon_play_ringtone);
                        }
                    }
                } catch (IllegalStateException e3) {
                    e3.printStackTrace();
                }
                break;

            case R.id.ivSetasRingtone:
                try {
                    if (NetworkUtils.getMediaItem(MyApplication.unusedStringAp).soundPath != null) {
                        ringtonePath = NetworkUtils.getMediaItem(MyApplication.unusedStringAp).soundPath;
                        // The path is captured when the dialog opens, so the Yes handler uses that
                        // value even if the theme changes later.
                        final String rrpath = ringtonePath;

                        try {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialogExit);
                            // The dialog is not cancelable, so only the close icon, No or Yes can
                            // dismiss it.
                            builder.setCancelable(false);
                            View dialogLayout = getLayoutInflater().inflate(R.layout.set_confirmation_dialog, null);
                            builder.setView(dialogLayout);
                            final AlertDialog showDialog = builder.create();
                            showDialog.show();

                            TextView tvMsg = (TextView) dialogLayout.findViewById(R.id.tvMsg);
                            TextView tvYes = (TextView) dialogLayout.findViewById(R.id.tvYes);
                            TextView tvNo = (TextView) dialogLayout.findViewById(R.id.tvNo);

                            ImageView ivCloseDialog = (ImageView) dialogLayout.findViewById(R.id.ivCloseDialog);

                            ivCloseDialog.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    showDialog.dismiss();
                                }
                            });

                            tvMsg.setText(R.string.set_ring);

                            tvYes.setOnClickListener(new View.OnClickListener() {

                                public void onClick(View v) {
                                    try {
                                        if (Build.VERSION.SDK_INT >= 23) {
                                            // On API 23+, the ringtone is set only if
                                            // write-settings access is already granted. Otherwise
                                            // the settings screen opens and a toast is shown, and
                                            // the user must tap Yes again after granting access.
                                            if (checkWriteSettings(NotificationActivity.this)) {

                                                if (rrpath != null) {
                                                    Logger.logInfo("rrpath", rrpath);
                                                    setAsRingtone(rrpath, NotificationActivity.this);
                                                    themeInfoLayout.setVisibility(View.GONE);
                                                    infoButton.setImageResource(R.drawable.menu_dots);
                                                    infoVisible = false;
                                                }
                                            } else {
                                                Toast.makeText(NotificationActivity.this, getString(R.string.sys_setings_msg), Toast.LENGTH_LONG).show();
                                            }
                                        } else {
                                            setAsRingtone(rrpath, NotificationActivity.this);
                                            themeInfoLayout.setVisibility(View.GONE);
                                            infoButton.setImageResource(R.drawable.menu_dots);
                                            infoVisible = false;
                                        }
                                    } catch (Exception e5) {
                                        e5.printStackTrace();
                                        Logger.logInfo("rrpath", e5.getMessage());
                                        Toast.makeText(NotificationActivity.this, getString(R.string.unable_to_set_ringtone), Toast.LENGTH_SHORT).show();
                                    }
                                    // The dialog closes after Yes in every case, including failure
                                    // and a denied permission.
                                    showDialog.dismiss();
                                }
                            });

                            tvNo.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    showDialog.dismiss();
                                }
                            });

                        } catch (Exception e5) {
                            e5.printStackTrace();
                        }
                    }
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
                break;

            case R.id.ivSetasWallpaper:
                try {
                    // The wallpaper dialog opens only when the theme has an animPath. Its Yes
                    // handler checks the path again before decoding.
                    if (NetworkUtils.getMediaItem(MyApplication.unusedStringAp).animPath != null) {

                        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialogExit);
                        builder.setCancelable(false);
                        View dialogLayout = getLayoutInflater().inflate(R.layout.set_confirmation_dialog, null);
                        builder.setView(dialogLayout);
                        final AlertDialog showDialog = builder.create();
                        showDialog.show();

                        TextView tvYes = (TextView) dialogLayout.findViewById(R.id.tvYes);
                        TextView tvNo = (TextView) dialogLayout.findViewById(R.id.tvNo);

                        ImageView ivCloseDialog = (ImageView) dialogLayout.findViewById(R.id.ivCloseDialog);

                        ivCloseDialog.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                showDialog.dismiss();
                            }
                        });

                        tvYes.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                try {
                                    if (NetworkUtils.getMediaItem(MyApplication.unusedStringAp).animPath != null) {
                                        String animPath = NetworkUtils.getMediaItem(MyApplication.unusedStringAp).animPath;
                                        if (animPath != null) {

                                            WallpaperManager wm = WallpaperManager.getInstance(NotificationActivity.this);
                                            final DisplayMetrics metrics = new DisplayMetrics();

                                            // Reads the default display's pixel size; half of each
                                            // dimension is suggested to the WallpaperManager.
                                            getWindowManager().getDefaultDisplay().getMetrics(
                                                    metrics);
                                            final int height = metrics.heightPixels;
                                            final int width = metrics.widthPixels;
                                            try {
                                                BitmapFactory.Options options = new BitmapFactory.Options();
                                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                                                // The anim file is decoded as a full ARGB_8888
                                                // bitmap and passed to setBitmap. For example, a
                                                // 1080×2340 screen leads to
                                                // suggestDesiredDimensions(540, 1170).
                                                Bitmap bmp = BitmapFactory.decodeFile(animPath, options);

                                                wm.setBitmap(bmp);
                                                wm.suggestDesiredDimensions(width / 2, height / 2);
                                                Toast.makeText(NotificationActivity.this, getString(R.string.wallpaper_done), Toast.LENGTH_SHORT).show();
                                            } catch (IOException e5) {
                                                e5.printStackTrace();
                                            }
                                        }

                                        // Dismissing the dialog and hiding the info panel happen
                                        // only inside the non-null path check.
                                        showDialog.dismiss();
                                        themeInfoLayout.setVisibility(View.GONE);
                                        infoButton.setImageResource(R.drawable.menu_dots);
                                        infoVisible = false;
                                    }
                                } catch (Exception e5) {
                                    e5.printStackTrace();
                                }
                            }
                        });

                        tvNo.setOnClickListener(new View.OnClickListener() {

                            public void onClick(View v) {
                                showDialog.dismiss();
                            }
                        });
                    }
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // AppInitializer.init and hideSystemUi run before super.onCreate.
        AppInitializer.init(this);
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notification);

        // Loads an interstitial ahead of time, then resets MyApplication.flagAr and calls clearAll
        // on the application instance.
        MyApplication.getInstance().loadInterstitialAd();
        MyApplication.flagAr = false;

        MyApplication.getInstance().clearAll();

        try {
            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);

            // getAdSize runs here before layout, when the container width is still 0, so it falls
            // back to the full screen width.
            adSize = getAdSize();
            // Reserve the banner height before the ad is loaded.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            layoutParams.height = adSize.getHeightInPixels(this);
            adContainer.setLayoutParams(layoutParams);

            // Posting defers loadBanner until after the current UI message, once the reserved
            // height has been applied.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbarNotification);
        videoNameText = (TextView) findViewById(R.id.tvVideoName);
        indicator = (Indicator) findViewById(R.id.indicator);
        counterText = (TextView) findViewById(R.id.tvCounter);
        useThemeText = (TextView) findViewById(R.id.tvUseTheme);
        downloadMask = (LinearLayout) findViewById(R.id.downloadMask);

        playRingtoneButton = (ImageView) findViewById(R.id.ivPlayRingtone);
        infoButton = (ImageView) findViewById(R.id.ivInfo);
        themeInfoLayout = (RelativeLayout) findViewById(R.id.rlThemeInfo);
        setRingtoneButton = (ImageView) findViewById(R.id.ivSetasRingtone);
        setWallpaperButton = (ImageView) findViewById(R.id.ivSetasWallpaper);

        thumbDownloadView = (ImageView) findViewById(R.id.ivThumbDownload);
        thumbView = (ImageView) findViewById(R.id.ivThumb);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(getString(R.string.feel_the_music));

        networkManager = new NetworkUtils();

        try {
            // A missing theme is replaced by an empty MediaItem so later field reads have an
            // object to work on. loadDownloadState still builds Files from its paths, and any
            // exception there skips the rest of this setup but not the listener registration
            // below.
            currentTheme = NetworkUtils.getMediaItem(MyApplication.unusedStringAp);
            if (currentTheme == null) {
                currentTheme = new MediaItem();
            }
            loadDownloadState();
            // Publishes this activity through a static field of MyApplication.
            MyApplication.notificationActivity = this;
            try {
                if (currentTheme != null) {
                    videoNameText.setText(currentTheme.name);

                    // The placeholder colour is chosen at random from the eight entries while
                    // thumbUrl loads.
                    Glide.with(this).load(currentTheme.thumbUrl)
                            .apply(new RequestOptions().placeholder(placeholderColors[new Random().nextInt(placeholderColors.length)]))
                            .into(thumbView);

                    // A downloaded theme shows the use, info and play controls and hides the
                    // download thumbnail. An undownloaded theme shows only the download thumbnail.
                    if (currentTheme.downloaded) {
                        thumbDownloadView.setVisibility(View.GONE);
                        indicator.setVisibility(View.GONE);
                        counterText.setVisibility(View.GONE);
                        downloadMask.setVisibility(View.VISIBLE);

                        infoButton.setVisibility(View.VISIBLE);
                        playRingtoneButton.setVisibility(View.VISIBLE);
                        useThemeText.setVisibility(View.VISIBLE);

                        MyApplication.notificationPending = false;

                        isDownloaded = true;

                    } else {

                        indicator.setVisibility(View.GONE);
                        counterText.setVisibility(View.GONE);
                        downloadMask.setVisibility(View.GONE);

                        infoButton.setVisibility(View.GONE);
                        playRingtoneButton.setVisibility(View.GONE);
                        useThemeText.setVisibility(View.GONE);

                        thumbDownloadView.setVisibility(View.VISIBLE);

                        // Clearing both shared lists and the counter drops any earlier tracked
                        // download, so the one-at-a-time guard in startDownload starts from empty.
                        AdRequestFactory.statuses.clear();
                        AdRequestFactory.requests.clear();


                        AdRequestFactory.counter = 0;

                        isDownloaded = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Called after setTitle so the title TextView can be matched by its text.
            applyTitleFont();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Listeners are registered after setup, even when the theme setup above failed.
        infoButton.setOnClickListener(this);
        playRingtoneButton.setOnClickListener(this);
        setRingtoneButton.setOnClickListener(this);
        setWallpaperButton.setOnClickListener(this);
        thumbDownloadView.setOnClickListener(this);
        useThemeText.setOnClickListener(this);
        thumbView.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // The toolbar up arrow behaves exactly like the back button; super is still called
        // afterwards.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The player is stopped and reset but not released, and togglePlayback releases it on the
        // next start. A stop in a state that does not allow it is caught and printed.
        MediaPlayer mediaPlayer = player;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Playback was stopped in onPause, so the button returns to its play state.
        ringtonePlaying = false;
        playRingtoneButton.setImageResource(R.drawable.icon_play_ringtone);
        hideSystemUi();
    }

    /**
     * Builds a fresh AdView each time, replaces anything in the container, and applies the size
     * computed in onCreate before loading. Load success and failure are only logged.
     */
    private void loadBanner() {
        try {
            adView = new AdView(this);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Logger.logDebug("Ads", "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Logger.logDebug("Ads", "onAdFailedToLoad");

                }
            });
            adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            adContainer.removeAllViews();
            adContainer.addView(adView);

            adView.setAdSize(adSize);

            AdRequestFactory factory = new AdRequestFactory();
            // Start loading the ad in the background.
            AdRequest adRequest = AdRequestFactory.createRequest(this);
            adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Determine the screen width (less decorations) to use for the ad width.
    // If the ad hasn't been laid out, default to the full screen width.
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = adContainer.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to density-independent width, truncating. For example, 1080 px at
        // density 2.75 gives 392.7, which becomes 392 dp for the anchored adaptive size in the
        // current orientation.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


}
