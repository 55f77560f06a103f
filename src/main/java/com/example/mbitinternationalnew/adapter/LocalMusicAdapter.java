/*
 * Lists the songs of one local folder, lets the user play, pause and pick one, searches by name
 * across all music, and hands the chosen song and its selected time range to Unity through
 * UnitySendMessage. On API 24 and up the source uri is sent with start and end seconds. Below that
 * the range is first cut into temp.mp3 by an ffmpeg process on a background AsyncTask, and that
 * path is sent instead. Selection and range live in static fields of LocalMusicPagerActivity,
 * while progressDialog, ffmpegArgs and outputPath are adapter fields shared by the two task
 * classes. After a successful hand-off the static result flags are set and the activity finishes.
 */
package com.example.mbitinternationalnew.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.nativeads.NativeAdLoader;
import com.example.mbitinternationalnew.activity.LocalMusicPagerActivity;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.fragment.SongFolderFragment2;
import com.example.mbitinternationalnew.model.MusicRes;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;
import ffmpeg.FfmpegHelper;
import ffmpeg.ProcessUtils;
import app.util2.AppStorage;
import app.util2.DebugLog;
import app.util2.UriPathResolver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LocalMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public Context context;
    public LocalMusicPagerActivity activity;
    public SongFolderFragment2 fragment;
    /**
     * The folder's songs, taken from activity.musicsByFolder for the fragment's dir id; an empty
     * query in the filter restores this list.
     */
    public List<MusicRes> musicDatas;
    /**
     * Glide request manager bound to the activity, used to load the search icon into search rows.
     */
    public com.bumptech.glide.RequestManager glideRequests;
    /**
     * Shared by both task types: onPreExecute creates and shows it and onPostExecute dismisses it,
     * so a task started before another ends replaces the reference.
     */
    public Dialog progressDialog;
    /**
     * Command line for the ffmpeg run, filled by trimSelectedMusic for mp3 input and by
     * convertToMp3 for other input. TrimMusicTask reads this field when it runs, so it must be set
     * before execute.
     */
    public String[] ffmpegArgs;
    /**
     * Path of temp.mp3 in the temp audio folder, set by trimSelectedMusic and read by convertToMp3
     * and TrimMusicTask, so convertToMp3 needs trimSelectedMusic to have run first.
     */
    public String outputPath;
    /**
     * Static result flags written on success: sResultCode becomes 0 and both pending values go
     * back to -1. All three start at -1.
     */
    public static int sResultCode = -1;
    public static int sPendingStart = -1;
    public static int sPendingEnd = -1;
    /**
     * Message view inside the progress dialog, set to the please-wait text.
     */
    public TextView progressText;

    /**
     * The fragment must be non-null, and activity.musicsByFolder must hold a list for its dir id,
     * because getDirId() and size() are called right away.
     */
    public LocalMusicAdapter(SongFolderFragment2 fragment, LocalMusicPagerActivity activity, Context context) {
        this.fragment = fragment;
        this.activity = activity;
        this.context=context;
        DebugLog.logDebug("EPEP","FRG = " +(fragment==null?"mFragment == null":"mFragment != null"));
        DebugLog.logDebug("EPEP","ID = " +this.fragment.getDirId());
        // musicDatas and displayedMusicList start as the same list object; filtering replaces only
        // displayedMusicList.
        musicDatas = activity.musicsByFolder.get(this.fragment.getDirId());
        allMusicList = activity.allMusic;
        DebugLog.logDebug("SongNativeAd","Obj created fot Native Template");
        displayedMusicList = musicDatas;
        glideRequests = com.bumptech.glide.Glide.with(activity);
        // size() here throws if the map held no list for the dir id.
        DebugLog.logDebug("EPEP","CONS MusicDatas.size() = " +musicDatas.size());
    }



    /**
     * Requires the activity to be playing and the range to span at least 10 seconds, prepares an
     * empty temp.mp3 target, then chooses by extension: mp3 is cut by stream copy and other
     * formats are re-encoded. Either way the work runs on AsyncTask.THREAD_POOL_EXECUTOR and the
     * result goes to Unity in onPostExecute.
     */
    public void trimSelectedMusic(int mPosition) {
        DebugLog.logDebug("DDD", "actionDone() called");
        if (this.displayedMusicList!=null && activity.isAudioPlaying()) {
            DebugLog.logDebug("DDD", "this.musicRes != null");
            // The range is in milliseconds: start 3000 and end 12000 give 9000, which is under
            // 10000, so a toast shows and nothing runs.
            if (( LocalMusicPagerActivity.endTime - LocalMusicPagerActivity.startTime) < 10000) {
                Toast.makeText(context, "Please select minimum 10 second sound !", Toast.LENGTH_LONG).show();
                return;
            }

            String str = File.separator;
            File output_dir = new File(UriPathResolver.storageDir.getAbsolutePath() + str + AppStorage.tempAudioName);

            // mkdirs creates the temp folder along with any missing parents so ffmpeg can write
            // into it.
            if (!output_dir.exists()) {
                output_dir.mkdirs();
            }

            outputPath = UriPathResolver.storageDir.getAbsolutePath()
                    + str + AppStorage.tempAudioName + str + "temp.mp3";

            File file = new File(outputPath);
            // An old temp.mp3 is removed first because onPostExecute treats any existing non-empty
            // file as success, so a stale file would pass that check.
            if (file.exists()){
                file.delete();
            }
            // The title is used as a file path and must contain a dot; otherwise lastIndexOf
            // returns -1 and substring(-1) throws. For "song.MP3" the extension is ".MP3", which
            // fails the case-sensitive endsWith and goes to conversion.
            String fileExt = this.displayedMusicList.get(mPosition).getTitle().substring(this.displayedMusicList.get(mPosition).getTitle().lastIndexOf("."));
            getMimeType(Uri.parse(this.displayedMusicList.get(mPosition).getTitle()), activity);
            if (fileExt.endsWith(".mp3")) {
                // -ss and -t take hh:mm:ss strings, and -t is the length, not the end time. With
                // -acodec copy the mp3 frames are copied without re-encoding, and -y overwrites
                // the output.
                ffmpegArgs = new String[]{
                        FfmpegHelper.getFfmpegPath(context),"-i",
                        this.displayedMusicList.get(mPosition).getTitle(),
                        "-ss", formatDuration(LocalMusicPagerActivity.startTime),
                        "-t", formatDuration(LocalMusicPagerActivity.endTime - LocalMusicPagerActivity.startTime),
                        "-acodec", "copy",
                        "-y", outputPath
                };
                DebugLog.logDebug("tag","Path : "+outputPath);
                new TrimMusicTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                // convertToMp3 reuses the outputPath set above.
                convertToMp3(this.displayedMusicList.get(mPosition).getTitle(), LocalMusicPagerActivity.startTime, LocalMusicPagerActivity.endTime);
            }
        } else {
            DebugLog.logDebug("DDD", "this.musicRes == null");
            Toast.makeText(context, context.getString(R.string.first_sel_music), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds an ffmpeg command that cuts miStart to miStop (ms) and re-encodes to mp3 at 320000
     * bit/s. The -vn flag drops any video or picture stream. The command runs in a
     * ConvertMusicTask, which captures the args and output path when it is constructed.
     */
    public final void convertToMp3(String inputPath, long miStart, long miStop) {
        ffmpegArgs = new String[]{FfmpegHelper.getFfmpegPath(activity),"-y","-i",
                inputPath,
                "-ss", formatDuration(miStart),
                "-t", formatDuration(miStop - miStart),
                "-f", "mp3", "-ab","320000","-vn",
                outputPath};
        new ConvertMusicTask(ffmpegArgs,outputPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Runs a captured ffmpeg command off the main thread and shows a wait dialog meanwhile. On
     * success it sends the output to Unity, releases the player and closes the activity.
     */
    public class ConvertMusicTask extends AsyncTask<Void, Void, Void> {
        public String[] args;
        public String outputPath;
        public ConvertMusicTask(String[] args, String outputPath) {
            this.args = args;
            this.outputPath = outputPath;
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            Process process = null;

            try {
                DebugLog.logDebug("FROMSDDDD","MusicConvertTask");
                // exec with a String array passes each element as one argument, so paths with
                // spaces need no quoting.
                process = Runtime.getRuntime().exec(this.args);

                // stderr is read until it closes for as long as the process is not reported
                // complete; draining it keeps ffmpeg from stalling on a full pipe, and each line
                // is logged.
                while (!ProcessUtils.isProcessCompleted(process)) {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(process.getErrorStream()));
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        DebugLog.logInfo("FROMSDDDD","line : "+line);
                    }
                }
                DebugLog.logDebug("FROMSDDDD","isProcessCompleted");
            } catch (IOException e) {
                DebugLog.logDebug("FROMSDDDD","IOException : "+e.toString());
                e.printStackTrace();
            } catch (Throwable th) {
                DebugLog.logDebug("FROMSDDDD","finally");
                ProcessUtils.destroyProcess(process);
                throw th;
            }
            DebugLog.logDebug("FROMSDDDD","finally");
            ProcessUtils.destroyProcess(process);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try{
                if(progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                DebugLog.logDebug("SelectMusic", "Android Call ");
                // Success means the output exists and is non-empty. A failed ffmpeg run leaves no
                // file or an empty one, which shows the not-supported toast instead.
                if(new File(this.outputPath).exists() && new File(this.outputPath).length()>0){
                    long lengthMi = (LocalMusicPagerActivity.endTime - LocalMusicPagerActivity.startTime);
                    // Duration is truncated to whole seconds: start 5000 and end 20500 give 15500
                    // ms, so 15.
                    long duration = TimeUnit.MILLISECONDS.toSeconds(lengthMi);
                    // The message is "path?0?seconds", with start 0 because the file already holds
                    // only the selected range. Type "g" sends to Slideshow_Audio and also enables
                    // the grid sound button, "S" sends to Slideshow_Audio only, and any other
                    // value sends to SelectMusic.
                    if (MyApplication.getInstance().slideshowSoundType.equals("g")) {
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", this.outputPath + "?" + "0" + "?" + duration);
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                    } else if (MyApplication.getInstance().slideshowSoundType.equals("S")) {
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", this.outputPath + "?" + "0" + "?" + duration);
                    } else{
                        DebugLog.logDebug("SelectMusic", "Android Call ");
                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", this.outputPath + "?" + "0" + "?" + duration);
                    }
                    // The result flags are reset only on success, before the activity finishes.
                    sResultCode = 0;
                    sPendingEnd = -1;
                    sPendingStart = -1;
                    try {
                        if(activity.audioPlayer != null) {
                            activity.audioPlayer.release();
                            DebugLog.logError("onDestroy", "destroy : " + activity.audioPlayer.isPlaying());
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        if(activity.audioPlayer != null) {
                            activity.audioPlayer.release();
                            DebugLog.logError("onDestroy", "destroy : " + activity.audioPlayer.isPlaying());
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        if(activity.audioPlayer != null) {
                            activity.audioPlayer.release();
                            DebugLog.logError("onDestroy", "destroy : " + activity.audioPlayer.isPlaying());
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        if(activity.audioPlayer != null) {
                            activity.audioPlayer.release();
                            DebugLog.logError("onDestroy", "destroy : " + activity.audioPlayer.isPlaying());
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                    // Finishing the activity returns the user to the caller once Unity has the
                    // path.
                    if(activity!=null){
                        activity.finish();
                    }
                }
                else{
                    Toast.makeText(activity, "File not supported!", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }


        @Override
        public void onPreExecute() {
            DebugLog.logDebug("FROMSDDDD","PRE");
            super.onPreExecute();
            try{
                // The dialog is non-cancelable, so the user can't close it while ffmpeg runs;
                // onPostExecute dismisses it.
                progressDialog = new Dialog(context, R.style.DialogTheme_dark);
                progressDialog.setContentView(R.layout.auto_crop_dialog);
                progressDialog.setCancelable(false);
                progressText = progressDialog.findViewById(R.id.tv_progress_msg);
                progressText.setText(context.getString(R.string.please_wait_msg));
                if(progressDialog!=null && !progressDialog.isShowing()){
                    progressDialog.show();
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Follows the same flow as ConvertMusicTask, but reads ffmpegArgs and outputPath from the
     * adapter fields at run time instead of capturing them. It does not release the audio player
     * before finishing.
     */
    public class TrimMusicTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voidArr) {
            Process process = null;

            try {
                DebugLog.logDebug("FROMSDDDD", "back");
                // ffmpegArgs is read here on the worker thread, so it must not change between
                // execute and this call.
                process = Runtime.getRuntime().exec(ffmpegArgs);

                while (!ProcessUtils.isProcessCompleted(process)) {
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(process.getErrorStream()));
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        DebugLog.logInfo("FROMSDDDD","line : "+line);
                    }
                }
                DebugLog.logDebug("FROMSDDDD","isProcessCompleted");
            }
            catch (IOException e) {
                DebugLog.logDebug("FROMSDDDD","IOException : "+e.toString());
                e.printStackTrace();
            }
            finally {
                // finally destroys the process on every exit path, including IOException.
                DebugLog.logDebug("FROMSDDDD","finally");
                ProcessUtils.destroyProcess(process);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try{
                if(progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                DebugLog.logDebug("SelectMusic", "Android Call ");
                // Same non-empty check as in ConvertMusicTask, made against the adapter's current
                // outputPath.
                if(new File(LocalMusicAdapter.this.outputPath).exists() && new File(LocalMusicAdapter.this.outputPath).length()>0){
                    long lengthMi = (LocalMusicPagerActivity.endTime - LocalMusicPagerActivity.startTime);
                    long duration = TimeUnit.MILLISECONDS.toSeconds(lengthMi);
                    // These sound-type branches match those in ConvertMusicTask and
                    // sendSelectedToUnity; keep all three in step when adding a type.
                    if (MyApplication.getInstance().slideshowSoundType.equals("g")) {
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", LocalMusicAdapter.this.outputPath + "?" + "0" + "?" + duration);
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                    } else if (MyApplication.getInstance().slideshowSoundType.equals("S")) {
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", LocalMusicAdapter.this.outputPath + "?" + "0" + "?" + duration);
                    } else{
                        DebugLog.logDebug("SelectMusic", "Android Call ");
                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", LocalMusicAdapter.this.outputPath + "?" + "0" + "?" + duration);
                    }
                    sResultCode = 0;
                    sPendingEnd = -1;
                    sPendingStart = -1;

                    if(activity!=null){
                        activity.finish();
                    }
                }
                else{
                    Toast.makeText(activity, "File not supported!", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }


        @Override
        public void onPreExecute() {
            DebugLog.logDebug("FROMSDDDD","PRE");
            super.onPreExecute();
            try{
                // The dialog is rebuilt for each run and assigned to the shared field that
                // onPostExecute dismisses.
                progressDialog = new Dialog(context, R.style.DialogTheme_dark);
                progressDialog.setContentView(R.layout.auto_crop_dialog);
                progressDialog.setCancelable(false);
                progressText = progressDialog.findViewById(R.id.tv_progress_msg);
                progressText.setText(context.getString(R.string.please_wait_msg));
                if(progressDialog!=null && !progressDialog.isShowing()){
                    progressDialog.show();
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Formats milliseconds as hh:mm:ss for ffmpeg arguments and the row duration. For example,
     * 75000 gives 0 hours, 1 minute and 75 - 60 = 15 seconds, so "00:01:15".
     */
    public String formatDuration(long j) {
        return String.format("%02d:%02d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toHours(j)), Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(j)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(j) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(j)))});
    }

    /**
     * Asks the ContentResolver for the MIME type of uri, logs it and returns it; the resolver
     * gives null when it knows no type.
     */
    public String getMimeType(Uri uri, Context context2) {
        String type = context2.getContentResolver().getType(uri);
        DebugLog.logError("mimeType", type);
        return type;
    }

    /**
     * Used on API 24 and up. It sends the song's content uri with start and end as whole seconds,
     * so Unity reads the range from the original file, then resets the result flags, releases the
     * player and finishes the activity.
     */
    public void sendSelectedToUnity(int mPosition) {
        if(this.displayedMusicList!=null && activity.isAudioPlaying()){
            if (( LocalMusicPagerActivity.endTime - LocalMusicPagerActivity.startTime) < 10000) {
                Toast.makeText(context, "Please select minimum 10 second sound !", Toast.LENGTH_LONG).show();
                return;
            }

            String currentPlayingSongPath = this.displayedMusicList.get(mPosition).getUri().toString();
            // Millisecond times truncate to seconds: start 5500 and end 20900 send "uri?5?20".
            long startTime = TimeUnit.MILLISECONDS.toSeconds(LocalMusicPagerActivity.startTime);
            long endTime = TimeUnit.MILLISECONDS.toSeconds(LocalMusicPagerActivity.endTime);

            if (MyApplication.getInstance().slideshowSoundType.equals("g")) {
                UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", currentPlayingSongPath + "?" + startTime + "?" + endTime);
                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
            } else if (MyApplication.getInstance().slideshowSoundType.equals("S")) {
                UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", currentPlayingSongPath + "?" + startTime + "?" + endTime);
            } else{
                DebugLog.logDebug("SelectMusic", "Android Call ");
                UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", currentPlayingSongPath + "?" + startTime + "?" + endTime);
            }
            sResultCode = 0;
            sPendingEnd = -1;
            sPendingStart = -1;
            try {
                if(activity.audioPlayer != null) {
                    activity.audioPlayer.release();
                    DebugLog.logError("onDestroy", "destroy : " + activity.audioPlayer.isPlaying());
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
            if(activity!=null){
                activity.finish();
            }

        }
        else{
            DebugLog.logDebug("DDD","this.musicRes == null");
            Toast.makeText(context, context.getString(R.string.first_sel_music), Toast.LENGTH_SHORT).show();
        }
    }





    /**
     * Holds the row views found in row_local_music_item; an id missing from that layout leaves its
     * field null.
     */
    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView musicName;
        public TextView durationText;
        public TextView useButton;
        public ImageView thumbnail;
        public ImageView playPauseIcon;

        public MusicViewHolder(View itemView) {
            super(itemView);
            musicName = itemView.findViewById(R.id.tvMusicName);
            useButton = itemView.findViewById(R.id.tvUseMusic);
            durationText = itemView.findViewById(R.id.tvMusicEndTime);
            thumbnail = itemView.findViewById(R.id.image_content);
            itemLayout = itemView.findViewById(R.id.image_layout);
            playPauseIcon = itemView.findViewById(R.id.ivPopularPlayPause);
        }
    }

    /**
     * The list the rows show, which the filter swaps out; allMusicList is the full set searched
     * for a non-empty query.
     */
    public List<MusicRes> displayedMusicList;
    public List<MusicRes> allMusicList;

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public Filter.FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<MusicRes> resultList;

                if (charString.isEmpty()) {
                    resultList = musicDatas;
                } else {

                    List<MusicRes> filteredList = new ArrayList<>();

                    for (MusicRes row : allMusicList) {

                        if (row.getName().toLowerCase().contains(charString.toLowerCase())
                               ) {
                            filteredList.add(row);
                        }
                    }

                    resultList = filteredList;
                }

                Filter.FilterResults filterResults = new Filter.FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // publishResults runs on the main thread, so swapping the list and notifying here
                // keeps the RecyclerView consistent with its data.
                displayedMusicList = (ArrayList<MusicRes>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
    public NativeAdLoader nativeAd = null;
    @Override
    public int getItemCount() {
        DebugLog.logDebug("EPEP","MusicDatas.size() = " +musicDatas.size());
        return this.displayedMusicList.size();
    }

    /**
     * Static accessor the click listeners use to reach the owning activity.
     */
    public static LocalMusicPagerActivity getActivity(LocalMusicAdapter adapter) {
        return adapter.activity;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MusicViewHolder viewHolder = (MusicViewHolder) holder;
        MusicRes music = this.displayedMusicList.get(position);

        viewHolder.durationText.setText(formatDuration(music.getDuration()));

        // Search rows get the search icon and label and skip the selection styling below.
        if (music.isSearchItem()) {
            glideRequests.load(R.drawable.icon_search_24dp).into(viewHolder.thumbnail);
            viewHolder.thumbnail.setBackground(ContextCompat.getDrawable(activity, R.drawable.search_background));
            viewHolder.musicName.setText("Search");
        } else {
            viewHolder.musicName.setText(music.getName());
        }
        if (!music.isSearchItem()) {

            // On the first tab the first song is selected when nothing is selected yet
            if (this.fragment.getTabIndex() == 0 && LocalMusicPagerActivity.playingType == 0) {
                LocalMusicPagerActivity.playingType = this.displayedMusicList.get(0).getType();
            }


            // Selection is decided by type match. Both branches set every view so a recycled row
            // does not keep a previous row's look.
            if (LocalMusicPagerActivity.playingType != this.displayedMusicList.get(position).getType())
            {
                viewHolder.thumbnail.setSelected(false);
                DebugLog.logDebug("checkkkkk", "setSelected(false)");
                viewHolder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                viewHolder.playPauseIcon.setImageResource(R.drawable.ic_icon_play);
                viewHolder.thumbnail.setImageResource(R.drawable.icon_song_thumb);
            }
            else {
                DebugLog.logDebug("checkkkkk", "setSelected(true)");
                viewHolder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ringtone_icon_background_selected));
                viewHolder.playPauseIcon.setImageResource(R.drawable.ic_icon_pause_white);
                viewHolder.thumbnail.setImageResource(R.drawable.icon_song_thumb_select);

                viewHolder.thumbnail.setSelected(true);
            }
        }
        viewHolder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;

                // With no MainActivity instance, MainActivity is restarted with a cleared task and
                // this activity finishes instead of sending the song.
                if (MyApplication.getInstance().mainActivity == null) {
                    try {
                        Intent intent = new Intent(LocalMusicAdapter.getActivity(LocalMusicAdapter.this).getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        LocalMusicAdapter.getActivity(LocalMusicAdapter.this).startActivity(intent);
                        LocalMusicAdapter.getActivity(LocalMusicAdapter.this).finish();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // API 24+ passes the original file with the selected range, older versions trim a copy first
                if (Build.VERSION.SDK_INT >= 24) {
                    sendSelectedToUnity(position);
                } else {
                    trimSelectedMusic(position);
                }
            }
        });
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                if (!music.isSearchItem()) {
                    // A selected thumbnail marks the current song, so a click only toggles
                    // playback and updates the icons from the new playing state.
                    if (viewHolder.thumbnail.isSelected()) {
                        LocalMusicAdapter.getActivity(LocalMusicAdapter.this).togglePlayback();

                        if (LocalMusicAdapter.getActivity(LocalMusicAdapter.this).isAudioPlaying()) {
                            viewHolder.playPauseIcon.setImageResource(R.drawable.ic_icon_pause_white);
                            viewHolder.thumbnail.setImageResource(R.drawable.icon_song_thumb_select);
                        } else {
                            viewHolder.playPauseIcon.setImageResource(R.drawable.ic_icon_play);
                            viewHolder.thumbnail.setImageResource(R.drawable.icon_song_thumb);
                        }

                        return;
                    }
                    viewHolder.thumbnail.setSelected(true);

                    // When the click is on the same folder tab and position as the playing item,
                    // the row shows as selected with play icons and playback does not restart.
                    if (LocalMusicPagerActivity.playingFolderPos == fragment.getTabIndex()) {
                        DebugLog.logDebug("DDDUUUUU", "vvvvvvvvvvv");
                        if (LocalMusicPagerActivity.playingItemPos == position) {
                            DebugLog.logDebug("DDDUUUUU", "vvvvvvvvvvv1111");
                            viewHolder.thumbnail.setSelected(true);
                            viewHolder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ringtone_icon_background_selected));
                            viewHolder.playPauseIcon.setImageResource(R.drawable.ic_icon_play);
                            viewHolder.thumbnail.setImageResource(R.drawable.icon_song_thumb);
                            return;
                        }
                    }


                    // resetPlayingItem runs before onMusicSelected so the old item is cleared
                    // first. notifyDataSetChanged then rebinds every row so only the new match
                    // looks selected.
                    LocalMusicAdapter.getActivity(LocalMusicAdapter.this).resetPlayingItem();


                    LocalMusicAdapter.getActivity(LocalMusicAdapter.this).onMusicSelected(displayedMusicList.get(position), position);
                    LocalMusicAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        try {
            DebugLog.logDebug("EPEP","onCreateViewHolder()");
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_local_music_item, parent, false);
            MusicViewHolder viewHolder = new MusicViewHolder(view);
            return viewHolder;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
