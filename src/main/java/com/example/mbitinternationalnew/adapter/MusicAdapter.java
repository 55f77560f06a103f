/*
 * Lists the songs of one folder in a RecyclerView, lets the user play or pause a row through
 * LocalMusicFragment, and turns the chosen song into an audio file handed to the slideshow. On API
 * 24 and above the use button copies the song's content URI into app storage with CopyMusicTask
 * and passes the start and end seconds along. Below API 24, prepareSelectedMusic builds an ffmpeg
 * command that cuts the selected range, by stream copy for mp3 (TrimMusicTask) or by re-encoding
 * (ConvertMusicTask). Each task shows a progress dialog, works on the thread pool, then checks
 * that the output file is non-empty, resets the static playback fields and releases the player. It
 * then either shows an ad-waiting dialog and calls buildTemplateJson after 1.5 s, or sends the
 * path to Unity and finishes the activity. The trim range comes from the static
 * LocalMusicFragment.startTime and endTime, in milliseconds.
 */
package com.example.mbitinternationalnew.adapter;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.fragment.LocalMusicFragment;
import com.example.mbitinternationalnew.fragment.SongFolderFragment;
import com.example.mbitinternationalnew.model.MusicRes;
import com.example.mbitinternationalnew.view.CircleImageview;
import com.example.mbitinternationalnew.view.Indicator;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import app.dialog.AdsWaitingDialog;
import ffmpeg.FfmpegHelper;
import ffmpeg.ProcessUtils;
import app.nativeads.NativeAdListener2;
import subscription.SubscriptionPrefs;
import app.util2.AppStorage;
import app.util2.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Static, so shared by every adapter instance; each successful selection resets lastPosition
     * and selectedMusicId to -1 and playbackState to 0.
     */
    public static int lastPosition = -1;
    public static int playbackState = -1;
    public static int selectedMusicId = -1;
    /**
     * Fixed temp.mp3 path inside the app folder, rebuilt on each selection below API 24; the
     * ffmpeg tasks write here and onPostExecute reads it back.
     */
    public String outputPath;
    /**
     * Argument vector for Runtime.exec: element 0 is the ffmpeg binary path and the last element
     * is the output file.
     */
    public String[] ffmpegArgs;
    /**
     * The whole song library, not just this folder; the search filter looks through it so a query
     * can match songs from other folders.
     */
    public List<MusicRes> allMusic;
    /**
     * Songs of this adapter's folder; an empty search query restores exactly this list.
     */
    public List<MusicRes> musicDatas;
    public Context context;
    public SongFolderFragment categoryFragment;
    /**
     * The list actually shown; every position passed to bind, click and selection methods is an
     * index into this list, not into musicDatas.
     */
    public List<MusicRes> filteredMusic;
    public RequestManager glideRequestManager;
    public LocalMusicFragment playerFragment;
    /**
     * Cover art is picked by position modulo the 21 entries, so position 23 gives index 2, which
     * is music_3.
     */
    public Integer[] thumbnails = new Integer[]{
            R.drawable.music_1, R.drawable.music_2,
            R.drawable.music_3, R.drawable.music_4,
            R.drawable.music_5, R.drawable.music_6,
            R.drawable.music_7, R.drawable.music_8,
            R.drawable.music_9, R.drawable.music_10,
            R.drawable.music_11, R.drawable.music_12,
            R.drawable.music_13, R.drawable.music_14,
            R.drawable.music_15, R.drawable.music_16,
            R.drawable.music_17, R.drawable.music_18,
            R.drawable.music_19, R.drawable.music_20,
            R.drawable.music_21
    };
    /**
     * Shared by all three tasks; each onPreExecute replaces the dialog and each onPostExecute
     * dismisses whatever is stored here.
     */
    public TextView progressText;
    public Dialog progressDialog;
    public AdsWaitingDialog adDialog;
    /**
     * Written by copySongAndPreview just before CopyMusicTask starts, then read on the background
     * thread for the extension and the input stream.
     */
    public Uri sourceUri = null;
    /**
     * Empty until CopyMusicTask.doInBackground names the copy; onPostExecute tests this path for
     * existence and size.
     */
    public String tempSoundPath = "";

    /**
     * Both fragments must be non-null, because the body dereferences them. The folder's songs come
     * from playerFragment.musicByFolder, looked up by categoryFragment.getDirId().
     */
    public MusicAdapter(SongFolderFragment categoryFragment, LocalMusicFragment playerFragment, Context context) {
        this.categoryFragment = categoryFragment;
        this.playerFragment = playerFragment;
        this.context = context;
        DebugLog.logDebug("EPEP", "FRG = " + (categoryFragment == null ? "mFragment == null" : "mFragment != null"));
        DebugLog.logDebug("EPEP", "ID = " + this.categoryFragment.getDirId());
        this.musicDatas = this.playerFragment.musicByFolder.get(this.categoryFragment.getDirId());
        this.allMusic = this.playerFragment.allMusic;
        DebugLog.logDebug("SongNativeAd", "Obj created fot Native Template");

        DebugLog.logDebug("NativeAdTag", "Obj created fot Native Template");

        // Copies the folder list element by element so that later filter results can replace
        // filteredMusic without changing musicDatas.
        this.filteredMusic = new ArrayList<>();
        for (int i = 0; i < this.musicDatas.size(); i++) {
            this.filteredMusic.add(this.musicDatas.get(i));
        }
        // Ties image loads to the player fragment's lifecycle, so requests stop when that fragment
        // is destroyed.
        this.glideRequestManager = Glide.with(this.playerFragment);
        DebugLog.logDebug("EPEP", "CONS MusicDatas.size() = " + this.musicDatas.size());
    }

    /**
     * Holder for rows whose getItemViewType is 1; it keeps only the container that the native ad
     * layout is placed into.
     */
    public class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout adContainer;

        public NativeAdViewHolder(View view, int viewType) {
            super(view);
            adContainer = (LinearLayout) view.findViewById(R.id.llContainer);
            DebugLog.logDebug("NativeAds", "Holder Call");
        }
    }

    /**
     * When an ad finishes loading, every row is rebound so that ad rows can show it; failures and
     * clicks are only logged.
     */
    public NativeAdListener2 nativeAdListener = new NativeAdListener2() {
        @Override
        public void onAdLoaded(String key) {
            MusicAdapter.this.notifyDataSetChanged();
            DebugLog.logDebug("NativeAdTag", "nativeAdLoadedSuccessfully : " + key);
        }

        @Override
        public void onAdFailed(String error) {
            DebugLog.logDebug("NativeAdTag", "nativeAdFailedToLoad : " + error);
        }

        @Override
        public void onAdClicked(String error) {
            DebugLog.logDebug("NativeAdTag", "nativeAdClickError : " + error);
            Bundle bundle = new Bundle();
            bundle.putString("native_error", error);
        }
    };

    /**
     * Views of one song row. The cover image's selected state also marks the row as the current
     * one, and the row click handler reads it.
     */
    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        public CircleImageview coverImage;
        public TextView endTime;
        public RelativeLayout itemLayout;
        public TextView musicName;
        public ImageView playPauseIcon;
        public Indicator indicator;
        public TextView useButton;

        public MusicViewHolder(View view) {
            super(view);
            this.musicName = (TextView) view.findViewById(R.id.tvMusicName);
            this.useButton = (TextView) view.findViewById(R.id.tvUseMusic);
            this.endTime = (TextView) view.findViewById(R.id.tvMusicEndTime);
            this.coverImage = (CircleImageview) view.findViewById(R.id.image_content);
            this.itemLayout = (RelativeLayout) view.findViewById(R.id.image_layout);
            this.playPauseIcon = (ImageView) view.findViewById(R.id.ivPopularPlayPause);
            this.indicator = (Indicator) view.findViewById(R.id.indicator);
        }
    }

    /**
     * Pre-API-24 path for the use button. Playback must be running, otherwise a toast asks the
     * user to pick music first. The chosen range must be at least 10 s long. The song title
     * doubles as the input file path for ffmpeg.
     */
    public void prepareSelectedMusic(int position) {
        File dir;
        try {
            DebugLog.logDebug("DDD", "actionDone() called");
            if (this.filteredMusic == null || !this.playerFragment.isPlayingNow()) {
                DebugLog.logDebug("DDD", "this.musicRes == null");
                Toast.makeText(this.context, this.context.getString(R.string.first_sel_music), Toast.LENGTH_SHORT).show();
                return;
            }
            DebugLog.logDebug("DDD", "this.musicRes != null");
            // Example: start 5000 ms and end 14000 ms give 9000 ms, which is under the 10000 ms
            // minimum, so only the toast shows and no task starts.
            if (LocalMusicFragment.endTime - LocalMusicFragment.startTime < 10000) {
                Toast.makeText(this.context, "Please select minimum 10 second sound !", Toast.LENGTH_LONG).show();
            } else if (MyApplication.externalStorageDir.getAbsolutePath() != null) {
                dir = new File(MyApplication.externalStorageDir.getAbsolutePath() + File.separator + MyApplication.appFolderName + File.separator + AppStorage.tempAudioName);
                // mkdirs creates both the app folder and the temp audio folder under it when
                // either is missing.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                this.outputPath = MyApplication.externalStorageDir.getAbsolutePath() + File.separator + MyApplication.appFolderName + File.separator + AppStorage.tempAudioName + File.separator + "temp.mp3";
                File outFile = new File(this.outputPath);
                // The old temp.mp3 must go, because onPostExecute judges success only by the file
                // existing with non-zero length; a stale file would pass the check after a failed
                // run.
                if (outFile.exists()) {
                    outFile.delete();
                }
                // The extension is everything from the last dot of the title, so "music/song.mp3"
                // gives ".mp3"; the title must contain a dot.
                String fileExt = this.filteredMusic.get(position).getTitle().substring(this.filteredMusic.get(position).getTitle().lastIndexOf("."));
                getMimeType(Uri.parse(this.filteredMusic.get(position).getTitle()), this.playerFragment.getContext());
                if (fileExt.endsWith(".mp3")) {
                    // mp3 sources are cut without re-encoding
                    this.ffmpegArgs = new String[]{FfmpegHelper.getFfmpegPath(this.context), "-i", this.filteredMusic.get(position).getTitle(), "-ss", formatDuration(LocalMusicFragment.startTime), "-t", formatDuration(LocalMusicFragment.endTime - LocalMusicFragment.startTime), "-acodec", "copy", "-y", this.outputPath};
                    // Runs on the shared thread pool instead of AsyncTask's default serial
                    // executor, so it does not wait behind other queued tasks. With start 65000
                    // ms, formatDuration gives "-ss 00:01:05".
                    new TrimMusicTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    return;
                }
                // Any non-mp3 source is decoded and written as a new mp3 over the same output
                // path.
                convertToMp3(this.filteredMusic.get(position).getTitle(), LocalMusicFragment.startTime, LocalMusicFragment.endTime);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the ffmpeg command stored in the ffmpegArgs field; the cut file begins at 0 s, which is
     * why the results below send "?0?" as the start.
     */
    public class TrimMusicTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            DebugLog.logDebug("FROMSDDDD", "PRE");
            super.onPreExecute();
            try {
                MusicAdapter.this.progressDialog = new Dialog(MusicAdapter.this.context, R.style.DialogTheme_dark);
                MusicAdapter.this.progressDialog.setContentView(R.layout.auto_crop_dialog);
                MusicAdapter.this.progressDialog.setCancelable(false);
                MusicAdapter.this.progressText = (TextView) MusicAdapter.this.progressDialog.findViewById(R.id.tv_progress_msg);
                MusicAdapter.this.progressText.setText(MusicAdapter.this.context.getString(R.string.please_wait_msg));
                if (MusicAdapter.this.progressDialog != null && !MusicAdapter.this.progressDialog.isShowing()) {
                    MusicAdapter.this.progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            DebugLog.logDebug("FROMSDDDD", "back");
            Process process = null;
            try {
                process = Runtime.getRuntime().exec(MusicAdapter.this.ffmpegArgs);
                while (!ProcessUtils.isProcessCompleted(process)) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    while (true) {
                        String convertedFile = reader.readLine();
                        if (convertedFile == null) {
                            break;
                        }
                        DebugLog.logInfo("FROMSDDDD", "line : " + convertedFile);
                    }
                }
                DebugLog.logDebug("FROMSDDDD", "isProcessCompleted");
            } catch (IOException e) {
                DebugLog.logDebug("FROMSDDDD", "IOException : " + e.toString());
                e.printStackTrace();
            } finally {
                DebugLog.logDebug("FROMSDDDD", "finally");
                // The finally block runs on every exit, including an IOException from exec, so
                // destroyProcess is handed whatever process exists at that point, possibly null.
                ProcessUtils.destroyProcess(process);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                MyApplication.getInstance().isSelectingMusic = true;
                if (MusicAdapter.this.progressDialog != null && MusicAdapter.this.progressDialog.isShowing()) {
                    MusicAdapter.this.progressDialog.dismiss();
                }
                DebugLog.logDebug("SelectMusic", "Android Call ");
                if (!new File(MusicAdapter.this.outputPath).exists() || new File(MusicAdapter.this.outputPath).length() <= 0) {
                    Toast.makeText(MusicAdapter.this.playerFragment.getContext(), "File not supported!", Toast.LENGTH_SHORT).show();
                    return;
                }
                MusicAdapter.playbackState = 0;
                MusicAdapter.lastPosition = -1;
                MusicAdapter.selectedMusicId = -1;
                try {
                    if (MusicAdapter.this.playerFragment.player != null) {
                        MusicAdapter.this.playerFragment.player.release();
                        DebugLog.logError("onDestroy", "destroy : " + MusicAdapter.this.playerFragment.player.isPlaying());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Seconds are truncated: a range of 3000 to 18500 ms is 15500 ms, which gives 15,
                // so Unity receives "temp.mp3?0?15".
                long selectedMusicDuration = TimeUnit.MILLISECONDS.toSeconds((LocalMusicFragment.endTime - LocalMusicFragment.startTime));

                // Show the waiting dialog and an interstitial first when the ad rules allow it
                if (MyApplication.getInstance().mainActivity != null && MyApplication.isIntDisplay
                        && MyApplication.getInstance().mainActivity.adDisplayCount < MyApplication.getInstance().mainActivity.adDisplayLimit
                        && MyApplication.getInstance().clickCount > MyApplication.getInstance().afterUserActionAdCount
                        && !SubscriptionPrefs.getInstance(MusicAdapter.this.playerFragment.getActivity()).getString("tag_beely_story_int_for_select_song", "off").equalsIgnoreCase("off")
                        && MyApplication.getInstance().mainActivity.interstitialAd != null
                        && !SubscriptionPrefs.getInstance(MusicAdapter.this.playerFragment.getActivity()).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    // Reached only when all seven conditions above hold: main activity present,
                    // interstitials enabled, display count under its limit, click count above its
                    // threshold, the select-song interstitial preference not "off", an
                    // interstitial loaded, and the subscription preference not "1".
                    try {
                        MusicAdapter.this.adDialog = new AdsWaitingDialog();
                        MusicAdapter.this.adDialog.show(((AppCompatActivity) MusicAdapter.this.playerFragment.getActivity()).getSupportFragmentManager(), "adsWaitingDailog");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    // The Handler binds to the main looper because onPostExecute runs there. After
                    // 1500 ms the waiting dialog is dismissed and buildTemplateJson receives the
                    // path and duration; its last argument is 1 here, 2 in ConvertMusicTask and 3
                    // in CopyMusicTask.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (MusicAdapter.this.adDialog != null && MusicAdapter.this.adDialog.isVisible()) {
                                    MusicAdapter.this.adDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            DebugLog.logDebug("ThemeClick", "Local Song One");
                            MyApplication.getInstance().mainActivity.buildTemplateJson(MusicAdapter.this.playerFragment.getActivity(), "SelectSongForVideo", outputPath, selectedMusicDuration, 0, 1);
                        }
                    }, 1500);
                } else {
                    // No ad: the path goes straight to Unity as "path?start?end". Sound type "g"
                    // targets Slideshow_Audio and the grid sound button. "S" also stores the times
                    // and chooses the receiver by theme type. Any other type goes to SelectMusic.
                    DebugLog.logDebug("ThemeClick", "Local Song One Else");
                    // Unity expects "path?startSeconds?endSeconds"
                    if (MyApplication.getInstance().slideshowSoundType.equals("g")) {
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?0?" + selectedMusicDuration);
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                    } else if (MyApplication.getInstance().slideshowSoundType.equals("S")) {
                        // The start is 0 because the cut file already begins at the selected start
                        // time.
                        long j = (long) 0;
                        MyApplication.getInstance().audioStartTime = j;
                        MyApplication.getInstance().audioEndTime = selectedMusicDuration;
                        if (MyApplication.getInstance().themeType.equalsIgnoreCase("particle")) {
                            DebugLog.logError("PARTICALER", " >>>");
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", outputPath + "?0?" + selectedMusicDuration);
                        } else {
                            DebugLog.logError("PARTICALER", "slide >>>");
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?0?" + selectedMusicDuration);
                        }
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                        // Only the "S" branch records the path in MyApplication.musicPath.
                        MyApplication.getInstance().musicPath = outputPath;
                    } else {
                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", outputPath + "?0?" + selectedMusicDuration);
                    }
                    // The flag is cleared and the activity finished only on this no-ad branch; on
                    // the ad branch isSelectingMusic stays true and buildTemplateJson takes over.
                    MyApplication.getInstance().isSelectingMusic = false;
                    if (MusicAdapter.this.playerFragment != null) {
                        MusicAdapter.this.playerFragment.getActivity().finish();
                    }
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Re-encodes the range into mp3 at 320000 bit/s. "-vn" drops any video or cover-art stream and
     * "-f mp3" forces the container whatever the output name is. "-ss" placed after "-i" seeks
     * while decoding. The task gets the argument array and output path at construction time.
     */
    public final void convertToMp3(String input, long start, long end) {
        this.ffmpegArgs = new String[]{FfmpegHelper.getFfmpegPath(this.playerFragment.getContext()), "-y", "-i", input, "-ss", formatDuration(start), "-t", formatDuration(end - start), "-f", "mp3", "-ab", "320000", "-vn", this.outputPath};
        new ConvertMusicTask(this.ffmpegArgs, this.outputPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Same dialog, process and hand-off flow as TrimMusicTask, but it works from its own command
     * and path. Its outputPath field shadows the adapter's, so plain outputPath inside this class
     * means the task's copy.
     */
    public class ConvertMusicTask extends AsyncTask<Void, Void, Void> {
        public String[] command;
        public String outputPath;

        /**
         * Holds the command and output path passed in by convertToMp3; the task reads these rather
         * than the adapter fields.
         */
        public ConvertMusicTask(String[] command, String outPutSongPath) {
            this.command = command;
            this.outputPath = outPutSongPath;
        }

        @Override
        public void onPreExecute() {
            DebugLog.logDebug("FROMSDDDD", "PRE");
            super.onPreExecute();
            try {
                MusicAdapter.this.progressDialog = new Dialog(MusicAdapter.this.context, R.style.DialogTheme_dark);
                MusicAdapter.this.progressDialog.setContentView(R.layout.auto_crop_dialog);
                MusicAdapter.this.progressDialog.setCancelable(false);
                MusicAdapter.this.progressText = (TextView) MusicAdapter.this.progressDialog.findViewById(R.id.tv_progress_msg);
                MusicAdapter.this.progressText.setText(MusicAdapter.this.context.getString(R.string.please_wait_msg));
                if (MusicAdapter.this.progressDialog != null && !MusicAdapter.this.progressDialog.isShowing()) {
                    MusicAdapter.this.progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            DebugLog.logDebug("FROMSDDDD", "MusicConvertTask");
            Process process = null;
            try {
                process = Runtime.getRuntime().exec(this.command);
                while (!ProcessUtils.isProcessCompleted(process)) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        DebugLog.logInfo("FROMSDDDD", "line : " + line);
                    }
                }
                DebugLog.logDebug("FROMSDDDD", "isProcessCompleted");
            } catch (IOException e) {
                DebugLog.logDebug("FROMSDDDD", "IOException : " + e.toString());
                e.printStackTrace();
            } finally {
                DebugLog.logDebug("FROMSDDDD", "finally");
                ProcessUtils.destroyProcess(process);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                MyApplication.getInstance().isSelectingMusic = true;
                if (MusicAdapter.this.progressDialog != null && MusicAdapter.this.progressDialog.isShowing()) {
                    MusicAdapter.this.progressDialog.dismiss();
                }
                DebugLog.logDebug("SelectMusic", "Android Call ");
                if (!new File(this.outputPath).exists() || new File(this.outputPath).length() <= 0) {
                    Toast.makeText(MusicAdapter.this.playerFragment.getContext(), "File not supported!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Truncated whole seconds of the selected range, e.g. 20000 to 41999 ms gives 21.
                final long selectedMusicDuration = TimeUnit.MILLISECONDS.toSeconds((LocalMusicFragment.endTime - LocalMusicFragment.startTime));
                MusicAdapter.playbackState = 0;
                MusicAdapter.lastPosition = -1;
                MusicAdapter.selectedMusicId = -1;
                try {
                    if (MusicAdapter.this.playerFragment.player != null) {
                        MusicAdapter.this.playerFragment.player.release();
                        DebugLog.logError("onDestroy", "destroy : " + MusicAdapter.this.playerFragment.player.isPlaying());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (MyApplication.getInstance().mainActivity != null && MyApplication.isIntDisplay
                        && MyApplication.getInstance().mainActivity.adDisplayCount < MyApplication.getInstance().mainActivity.adDisplayLimit
                        && MyApplication.getInstance().clickCount > MyApplication.getInstance().afterUserActionAdCount
                        && !SubscriptionPrefs.getInstance(MusicAdapter.this.playerFragment.getActivity()).getString("tag_beely_story_int_for_select_song", "off").equalsIgnoreCase("off")
                        && MyApplication.getInstance().mainActivity.interstitialAd != null
                        && !SubscriptionPrefs.getInstance(MusicAdapter.this.playerFragment.getActivity()).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    try {
                        MusicAdapter.this.adDialog = new AdsWaitingDialog();
                        MusicAdapter.this.adDialog.show(((AppCompatActivity) MusicAdapter.this.playerFragment.getActivity()).getSupportFragmentManager(), "adsWaitingDailog");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (MusicAdapter.this.adDialog != null && MusicAdapter.this.adDialog.isVisible()) {
                                    MusicAdapter.this.adDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            DebugLog.logDebug("ThemeClick", "Local Song Two");
                            // The task's own output path is passed, with 2 as the last argument.
                            MyApplication.getInstance().mainActivity.buildTemplateJson(MusicAdapter.this.playerFragment.getActivity(), "SelectSongForVideo", ConvertMusicTask.this.outputPath, selectedMusicDuration, 0, 2);
                        }
                    }, 1500);
                } else {
                    DebugLog.logDebug("ThemeClick", "Local Song Two Else");
                    // The cut file starts at 0 s, so every message here sends "?0?" followed by
                    // the range length in seconds.
                    if (MyApplication.getInstance().slideshowSoundType.equals("g")) {
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?0?" + selectedMusicDuration);
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                    } else if (MyApplication.getInstance().slideshowSoundType.equals("S")) {
                        long j = (long) 0;
                        MyApplication.getInstance().audioStartTime = j;
                        MyApplication.getInstance().audioEndTime = selectedMusicDuration;
                        if (MyApplication.getInstance().themeType.equalsIgnoreCase("particle")) {
                            DebugLog.logError("PARTICALER", " >>>");
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", outputPath + "?0?" + selectedMusicDuration);
                        } else {
                            DebugLog.logError("PARTICALER", "slide >>>");
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?0?" + selectedMusicDuration);
                        }
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                        MyApplication.getInstance().musicPath = outputPath;
                    } else {
                        DebugLog.logDebug("SelectMusic", "Android Call ");
                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", outputPath + "?0?" + selectedMusicDuration);
                    }
                    MyApplication.getInstance().isSelectingMusic = false;
                    if (MusicAdapter.this.playerFragment != null) {
                        MusicAdapter.this.playerFragment.getActivity().finish();
                    }
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                List<MusicRes> filteredResults;
                // The query is used as given; a null constraint would fail at toString.
                String charString = charSequence.toString();
                if (charString.isEmpty()) {
                    filteredResults = MusicAdapter.this.musicDatas;
                } else {
                    filteredResults = new ArrayList<>();
                    for (MusicRes musicTitleAndPath : MusicAdapter.this.allMusic) {
                        if (musicTitleAndPath.getArtist().toLowerCase().contains(charString.toLowerCase())) {
                            filteredResults.add(musicTitleAndPath);
                        }
                    }
                }
                // filteredMusic is replaced only in publishResults on the main thread.
                final FilterResults filterResults = new FilterResults();
                filterResults.values = filteredResults;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread, so the shown list is swapped only here, followed by a
                // full rebind.
                MusicAdapter.this.filteredMusic = (ArrayList) filterResults.values;
                MusicAdapter.this.notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        DebugLog.logDebug("EPEP", "MusicDatas.size() = " + this.musicDatas.size());
        return this.filteredMusic.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.filteredMusic.get(position).isEnabled() ? 1 : 0;
    }

    /**
     * Formats milliseconds as hours, total minutes and seconds left within the minute, dropping
     * fractions: 75500 ms gives 0, 1 and 75 − 60 = 15, so "00:01:15".
     */
    public String formatDuration(long duration) {
        return String.format("%02d:%02d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toHours(duration)), Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(duration)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)))});
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        holder1.getItemViewType();
        final MusicViewHolder holder = (MusicViewHolder) holder1;
        final MusicRes musicRes = this.filteredMusic.get(position);
        holder.endTime.setText(formatDuration(musicRes.getDuration()));
        holder.musicName.setText(musicRes.getArtist());
        Glide.with(this.playerFragment).load(this.thumbnails[position % this.thumbnails.length]).placeholder(R.drawable.music_1).into(holder.coverImage);
        if (!musicRes.isSelected()) {
            // On tab 0, while no song is marked as playing (id 0), the first shown song's type
            // becomes the playing id, so the first row starts out highlighted.
            if (this.categoryFragment.getTabIndex() == 0 && LocalMusicFragment.playingMusicId == 0) {
                LocalMusicFragment.playingMusicId = this.filteredMusic.get(0).getType();
            }
            if (LocalMusicFragment.playingMusicId != this.filteredMusic.get(position).getType()) {
                holder.coverImage.setSelected(false);
                DebugLog.logDebug("checkkkkk", "setSelected(false)");
                holder.useButton.setBackground(ContextCompat.getDrawable(this.context, R.drawable.btn_gradiant_use_normal));
                holder.playPauseIcon.setImageResource(R.drawable.ic_icon_play);
                holder.indicator.setVisibility(View.GONE);
            } else {
                DebugLog.logDebug("checkkkkk", "setSelected(true)");
                holder.useButton.setBackground(ContextCompat.getDrawable(this.context, R.drawable.btn_gradiant_use_selected));
                holder.playPauseIcon.setImageResource(R.drawable.ic_icon_pause_white);
                holder.coverImage.setSelected(true);
                holder.indicator.setVisibility(View.VISIBLE);
            }
        }
        // Every click raises clickCount, which the ad checks compare with afterUserActionAdCount.
        // API 24 and above copy the original file; older versions cut it with ffmpeg.
        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                if (Build.VERSION.SDK_INT >= 24) {
                    copySongAndPreview(position);
                } else {
                    prepareSelectedMusic(position);
                }
            }
        });
        // Clicking the current row (cover already selected) toggles playback and sets the icon
        // from the real player state. Clicking another row marks it, or, if it is already the
        // fragment's current item on the current page, just shows the play icon. Otherwise the
        // previous item is reset, the new song selected, and all rows rebound.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                if (!musicRes.isSelected()) {
                    if (holder.coverImage.isSelected()) {
                        MusicAdapter.this.playerFragment.togglePlayback();
                        if (MusicAdapter.this.playerFragment.isPlayingNow()) {
                            holder.playPauseIcon.setImageResource(R.drawable.ic_icon_pause_white);
                            holder.indicator.setVisibility(View.VISIBLE);
                            return;
                        }
                        holder.playPauseIcon.setImageResource(R.drawable.ic_icon_play);
                        holder.indicator.setVisibility(View.GONE);
                        return;
                    }
                    holder.coverImage.setSelected(true);
                    // Matches only when this adapter's tab is the visible page and the clicked
                    // position is the fragment's current item, so playback is not restarted for
                    // the same song.
                    if (LocalMusicFragment.currentPageIndex == MusicAdapter.this.categoryFragment.getTabIndex()) {
                        DebugLog.logDebug("DDDUUUUU", "vvvvvvvvvvv");
                        if (LocalMusicFragment.currentItemPosition == position) {
                            DebugLog.logDebug("DDDUUUUU", "vvvvvvvvvvv1111");
                            holder.coverImage.setSelected(true);
                            holder.playPauseIcon.setImageResource(R.drawable.ic_icon_play);
                            holder.indicator.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    // resetPlayingItem runs before selectMusic, and the full rebind afterwards
                    // clears the highlight of the row that was playing before.
                    MusicAdapter.this.playerFragment.resetPlayingItem();
                    MusicAdapter.this.playerFragment.selectMusic(MusicAdapter.this.filteredMusic.get(position), position);
                    MusicAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            DebugLog.logDebug("EPEP", "onCreateViewHolder()");
            if (viewType == 1) {
                DebugLog.logDebug("SongNativeAd", "Ad_Type");
                View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.admob_native_ad_container_song_list_obj, parent, false);
                return new NativeAdViewHolder(adView, viewType);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_local_music_item, parent, false);
            return new MusicViewHolder(view);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * API 24+ path: copies the whole source file without cutting it, so the chosen range is sent
     * as absolute start and end seconds instead of being applied to the file.
     */
    public class CopyMusicTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            DebugLog.logDebug("FROMSDDDD", "PRE");
            super.onPreExecute();
            try {
                MusicAdapter.this.progressDialog = new Dialog(MusicAdapter.this.context, R.style.DialogTheme_dark);
                MusicAdapter.this.progressDialog.setContentView(R.layout.auto_crop_dialog);
                MusicAdapter.this.progressDialog.setCancelable(false);
                MusicAdapter.this.progressText = (TextView) MusicAdapter.this.progressDialog.findViewById(R.id.tv_progress_msg);
                MusicAdapter.this.progressText.setText(MusicAdapter.this.context.getString(R.string.please_wait_msg));
                if (MusicAdapter.this.progressDialog != null && !MusicAdapter.this.progressDialog.isShowing()) {
                    MusicAdapter.this.progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The app-specific external files directory needs no storage permission; the tempSound
            // subfolder is created on first use.
            File f = new File(MusicAdapter.this.playerFragment.getActivity().getExternalFilesDir(null), "tempSound");
            if (!f.exists()) {
                f.mkdir();
            }
            // For content URIs the extension comes from the resolver's MIME type; for other URIs
            // it comes from the path.
            String extention = MusicAdapter.getFileExtension(MusicAdapter.this.playerFragment.getActivity(), MusicAdapter.this.sourceUri);
            DebugLog.logError("extention", extention);
            // Named by the current time in milliseconds plus the extension, so each copy gets a
            // new file and earlier copies are left in place.
            MusicAdapter.this.tempSoundPath = f.getAbsolutePath() + File.separator + System.currentTimeMillis() + "." + extention;
            try {
                if (MusicAdapter.this.playerFragment.getActivity() != null) {
                    ContentResolver contentResolver = MusicAdapter.this.playerFragment.getActivity().getContentResolver();
                    if (contentResolver != null) {
                        // The try-with-resources closes the input stream, and copyStream closes it
                        // as well; an IOException is only printed, and the size check in
                        // onPostExecute catches the failure.
                        try (InputStream inputStream = contentResolver.openInputStream(MusicAdapter.this.sourceUri)) {
                            copyStream(inputStream, new File(MusicAdapter.this.tempSoundPath));
                            DebugLog.logError("extention", new File(MusicAdapter.this.tempSoundPath).exists() + "");
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                MyApplication.getInstance().isSelectingMusic = true;
                if (MusicAdapter.this.progressDialog != null && MusicAdapter.this.progressDialog.isShowing()) {
                    MusicAdapter.this.progressDialog.dismiss();
                }
                if (new File(MusicAdapter.this.tempSoundPath).exists() && new File(MusicAdapter.this.tempSoundPath).length() > 0) {
                    final long selectedMusicStartDuration = TimeUnit.MILLISECONDS.toSeconds(LocalMusicFragment.startTime);
                    final long selectedMusicDuration = TimeUnit.MILLISECONDS.toSeconds(LocalMusicFragment.endTime);
                    MusicAdapter.playbackState = 0;
                    MusicAdapter.lastPosition = -1;
                    MusicAdapter.selectedMusicId = -1;
                    try {
                        if (MusicAdapter.this.playerFragment.player != null) {
                            MusicAdapter.this.playerFragment.player.release();
                            DebugLog.logError("onDestroy", "destroy : " + MusicAdapter.this.playerFragment.player.isPlaying());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (MyApplication.getInstance().mainActivity != null && MyApplication.isIntDisplay
                            && MyApplication.getInstance().mainActivity.adDisplayCount < MyApplication.getInstance().mainActivity.adDisplayLimit
                            && MyApplication.getInstance().clickCount > MyApplication.getInstance().afterUserActionAdCount
                            && !SubscriptionPrefs.getInstance(MusicAdapter.this.playerFragment.getActivity()).getString("tag_beely_story_int_for_select_song", "off").equalsIgnoreCase("off")
                            && MyApplication.getInstance().mainActivity.interstitialAd != null
                            && !SubscriptionPrefs.getInstance(MusicAdapter.this.playerFragment.getActivity()).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                        try {
                            MusicAdapter.this.adDialog = new AdsWaitingDialog();
                            MusicAdapter.this.adDialog.show(((AppCompatActivity) MusicAdapter.this.playerFragment.getActivity()).getSupportFragmentManager(), "adsWaitingDailog");
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (MusicAdapter.this.adDialog != null && MusicAdapter.this.adDialog.isVisible()) {
                                        MusicAdapter.this.adDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                DebugLog.logDebug("ThemeClick", "Local Song Three");
                                MyApplication.getInstance().mainActivity.buildTemplateJson(MusicAdapter.this.playerFragment.getActivity(), "SelectSongForVideo", MusicAdapter.this.tempSoundPath, selectedMusicStartDuration, selectedMusicDuration, 3);
                            }
                        }, 1500);
                    } else {
                        DebugLog.logDebug("ThemeClick", "Local Song Three Else");
                        if (MyApplication.getInstance().slideshowSoundType.equals("g")) {
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", MusicAdapter.this.tempSoundPath + "?" + selectedMusicStartDuration + "?" + selectedMusicDuration);
                            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                        } else if (MyApplication.getInstance().slideshowSoundType.equals("S")) {
                            MyApplication.getInstance().audioStartTime = selectedMusicStartDuration;
                            MyApplication.getInstance().audioEndTime = selectedMusicDuration;
                            if (MyApplication.getInstance().themeType.equalsIgnoreCase("particle")) {
                                DebugLog.logError("PARTICALER", " >>>");
                                UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", MusicAdapter.this.tempSoundPath + "?" + selectedMusicStartDuration + "?" + selectedMusicDuration);
                            } else {
                                DebugLog.logError("PARTICALER", "slide >>>");
                                UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", MusicAdapter.this.tempSoundPath + "?" + selectedMusicStartDuration + "?" + selectedMusicDuration);
                            }
                            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                            MyApplication.getInstance().musicPath = MusicAdapter.this.tempSoundPath;
                        } else {
                            DebugLog.logDebug("SelectMusic", "Android Call ");
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", MusicAdapter.this.tempSoundPath + "?" + selectedMusicStartDuration + "?" + selectedMusicDuration);
                        }
                        MyApplication.getInstance().isSelectingMusic = false;
                        if (MusicAdapter.this.playerFragment != null) {
                            MusicAdapter.this.playerFragment.getActivity().finish();
                        }
                    }
                    // Ends here after a successful hand-off; only a missing or empty copy falls
                    // through to the toast below.
                    return;
                }
                Toast.makeText(MusicAdapter.this.playerFragment.getActivity(), "File not supported!", Toast.LENGTH_SHORT).show();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Uses the same guards as prepareSelectedMusic: playback must be running and the range must be
     * at least 10000 ms. The chosen song's URI is stored in sourceUri before the task that reads
     * it starts.
     */
    public void copySongAndPreview(int position) {
        if (this.filteredMusic == null || !this.playerFragment.isPlayingNow()) {
            DebugLog.logDebug("DDD", "this.musicRes == null");
            Toast.makeText(this.context, this.context.getString(R.string.first_sel_music), Toast.LENGTH_SHORT).show();
            return;
        }
        if (LocalMusicFragment.endTime - LocalMusicFragment.startTime < 10000) {
            Toast.makeText(this.context, "Please select minimum 10 second sound !", Toast.LENGTH_LONG).show();
        } else {
            this.sourceUri = this.filteredMusic.get(position).getUri();
            new CopyMusicTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, or 0. The nested finally blocks close the
     * output and then the input, even when a read or write throws.
     */
    public static void copyStream(InputStream inputStream, File dstFile) throws IOException {
        try {
            OutputStream out = new FileOutputStream(dstFile);
            try {
                byte[] data = new byte[1024];
                while (true) {
                    int read = inputStream.read(data);
                    int length = read;
                    if (read <= 0) {
                        break;
                    }
                    out.write(data, 0, length);
                }
            } finally {
                out.close();
            }
        } finally {
            inputStream.close();
        }
    }

    /**
     * Asks the content resolver for the URI's MIME type and logs it; the value can be null when
     * the resolver does not know the type.
     */
    public String getMimeType(Uri uri, Context mContext) {
        String mimeType = mContext.getContentResolver().getType(uri);
        DebugLog.logError("mimeType", mimeType);
        return mimeType;
    }

    /**
     * The URI must have a scheme. For "content" URIs the MIME type is mapped to an extension, e.g.
     * "audio/mpeg" gives "mp3"; the result can be null for unknown types.
     */
    public static String getFileExtension(Context mContext, Uri uri) {
        if (uri.getScheme().equals("content")) {
            return MimeTypeMap.getSingleton().getExtensionFromMimeType(mContext.getContentResolver().getType(uri));
        }
        // Other URIs are treated as file paths and wrapped in a file URI for the URL-based lookup,
        // so "/music/song.m4a" gives "m4a".
        String extention = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
        return extention;
    }
}
