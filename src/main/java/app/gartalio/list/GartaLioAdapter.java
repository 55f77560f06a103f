/*
 * Feeds a RecyclerView with one category's audio tracks, lets the user play a track and pick a
 * start and end range on an inline controller, then sends that range for cutting. The constructor
 * copies the category list into displayList, which counting, binding and the click handlers all
 * read; the filter swaps displayList for artist matches taken from the whole library. Binding the
 * row whose type matches AudioListActivity.selectedMusicType calls setupPlayer, which makes it
 * currentHolder and registers the adapter as its controller listener, so onStartTime and onEndTime
 * write the range into that holder. Pressing Save checks the range, stores the track and holder in
 * fields and starts CopySongTask, which copies the audio to a temp file and passes it to the
 * activity.
 */
package app.gartalio.list;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.model.MusicRes;
import com.example.mbitinternationalnew.mp3cutter.activity.AudioListActivity;
import com.example.mbitinternationalnew.view.Indicator;
import com.example.mbitinternationalnew.view.PlayMusicControllerView;
import com.fogg.photovideomaker.R;

import app.nativeads.NativeAdListener2;

import app.gartalio.fragment.AudioFragment;

import app.util2.AppStorage;
import app.util2.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GartaLioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, PlayMusicControllerView.OnMusicPlayControllerListener {
    /**
     * View type returned for rows whose isEnabled() is true; onCreateViewHolder inflates the
     * native ad layout for it, while type 0 gets the audio row layout.
     */
    private static final int Ad_Type = 1;

    /**
     * Whole library from the activity; only non-empty searches read it, so a search can return
     * tracks from any category.
     */
    public List<MusicRes> sourceList;
    /**
     * Rows actually shown; the count, view type, binding and click handlers all index into it. It
     * starts as a copy of musicList and is only ever replaced as a whole by publishResults, never
     * edited in place.
     */
    public List<MusicRes> displayList;
    public AudioListActivity activity;
    /**
     * Row whose CopySongTask is running; onPostExecute reads its range and re-enables its button.
     * A second copy started before the first finishes overwrites it.
     */
    public GartaLioViewHolder pendingHolder;
    public RequestManager requestManager;
    /**
     * Row attached to the inline player controller by setupPlayer; the controller callbacks write
     * the chosen range here and do nothing while it is null.
     */
    public GartaLioViewHolder currentHolder;
    public AudioFragment fragment;
    /**
     * outputPath, audioUri and songName carry the chosen track from the click handler to
     * CopySongTask; the Uri and name are set before the task starts, and the path is filled in by
     * doInBackground.
     */
    public String outputPath;
    public Uri audioUri;
    public String songName;
    public Context context;
    /**
     * Tracks of this fragment's category, looked up in the activity's map by category id; an empty
     * search sets displayList back to this very list.
     */
    public List<MusicRes> musicList;

    public GartaLioAdapter(AudioFragment fragment, AudioListActivity activity, Context context) {


        this.fragment = fragment;
        this.activity = activity;
        this.context = context;

        DebugLog.logDebug("EPEP", "FRG = " + (fragment == null ? "mFragment == null" : "mFragment != null"));
        DebugLog.logDebug("EPEP", "ID = " + this.fragment.getCategoryId());
        // The map must hold a list for this category id, because its size is read right away in
        // the copy loop below.
        this.musicList = this.activity.musicMap.get(this.fragment.getCategoryId());
        sourceList = this.activity.allMusicList;

        DebugLog.logDebug("NativeAdTag", "Obj created fot Native Template");

        // Copied element by element, so replacing displayList later never alters the category
        // list.
        this.displayList = new ArrayList<>();
        for (int i = 0; i < musicList.size(); i++) {
            displayList.add(musicList.get(i));
        }

        // Glide request manager bound to the activity's lifecycle, used to load the search icon
        // into thumbnails.
        this.requestManager = Glide.with(this.activity);

        DebugLog.logDebug("EPEP", "CONS MusicDatas.size() = " + this.musicList.size());
    }


    // Copies the chosen audio to a temporary file, then hands it to the activity for cropping.
    public class CopySongTask extends AsyncTask<Void, Void, Void> {
        public Dialog progressDialog;

        /**
         * Runs on the UI thread before the copy starts. The dialog cannot be cancelled, so the
         * user waits until it is handed to the activity in onPostExecute; an error while building
         * or showing it is only printed, and the copy still runs.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {

                progressDialog = new Dialog(context, R.style.DialogTheme_dark);
                progressDialog.setContentView(R.layout.auto_crop_dialog);
                progressDialog.setCancelable(false);
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on a pool thread. The destination is fixed, so each cut overwrites the same
         * temp.mp3; with baseDirPath "/x" the file is "/x/Copysong/temp.mp3" and the directory is
         * "/x/Copysong".
         */
        @Override
        public Void doInBackground(Void... param) {
            outputPath = AppStorage.baseDirPath + File.separator + "Copysong" + File.separator + "temp.mp3";

            String initpath = AppStorage.baseDirPath + File.separator + "Copysong";
            copyUri(audioUri, outputPath, initpath);
            return null;
        }

        /**
         * Back on the UI thread: passes the temp path, the track name, the pending holder's start
         * and end times in milliseconds and the still-showing dialog to the activity.
         */
        @Override
        public void onPostExecute(Void param) {
            super.onPostExecute(param);
            activity.startGartaLio(context, outputPath, songName, pendingHolder.startTime, pendingHolder.endTime, progressDialog);



            // The button was disabled in the click handler to block a second copy; it is enabled
            // again one second after the hand-off.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pendingHolder.useButton.setEnabled(true);
                }
            }, 1000);


        }
    }


    /**
     * Creates the target directory if needed, then copies the audio in 1 KB chunks. Any exception
     * is logged and the output file is removed, so the cutter reports the failure instead of
     * cutting an incomplete or earlier file.
     */
    public final void copyUri(Uri audioUri, String outputPath, String initpath) {

        try {
            File saveDir1 = new File(initpath);
            if (!saveDir1.exists()) {
                saveDir1.mkdirs();
            }

            // The Uri is opened read-only through the content resolver, so a failure here reaches
            // the catches below before anything is written.
            InputStream inputStream = new FileInputStream(context.getContentResolver().openFileDescriptor(audioUri, "r").getFileDescriptor());
            // FileOutputStream creates or truncates the target, so a temp file left by an earlier
            // cut is replaced rather than appended to.
            OutputStream output = new FileOutputStream(outputPath);


            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, and only the len bytes actually read are written,
            // so a short last chunk adds no padding.
            while ((len = inputStream.read(buf)) != -1) {
                output.write(buf, 0, len);
            }
            inputStream.close();

            output.flush();
            output.close();
        } catch (FileNotFoundException ex) {
            DebugLog.logError("tag", ex.getMessage());
            new File(outputPath).delete();
        } catch (Exception e2) {
            DebugLog.logError("tag", e2.getMessage());
            new File(outputPath).delete();
        }


    }

    /**
     * Turns milliseconds into mm:ss, or into hh:mm:ss from one hour up. For example, 95000 gives
     * 95 s, so m=1 and s=35, shown as "01:35"; 3725000 gives 3725 s, so h=1, m=(3725-3600)/60=2
     * and s=125-120=5, shown as "01:02:05". Integer division drops fractions of a second.
     */
    public String formatTime(long time) {

        String str;
        // Under one second shows 00:00, the same text the general branch would give for 0 seconds.
        if (time < 1000) {

            str = String.format("%02d:%02d", new Integer[]{Integer.valueOf(0), Integer.valueOf(0)});

        } else {

            long i = time / 1000;

            long h = i / 3600;

            long m = (i - (h * 3600)) / 60;

            long s = (i - (h * 3600)) - (m * 60);
            if (h == 0) {
                str = String.format("%02d:%02d", new Object[]{Long.valueOf(m), Long.valueOf(s)});
            } else {

                str = String.format("%02d:%02d:%02d", new Object[]{Long.valueOf(h), Long.valueOf(m), Long.valueOf(s)});


            }


        }
        return str;

    }


    /**
     * Makes holder the row driven by the inline controller: shows its cutter area, sends
     * controller callbacks to this adapter and highlights the row. The delayed runnables read
     * currentHolder when they fire, so if another row is set up within the delay, they act on that
     * later row.
     */
    public final void setupPlayer(GartaLioViewHolder holder, final long duration) {
        this.currentHolder = holder;
        holder.mainLayout.setVisibility(View.VISIBLE);
        currentHolder.controllerView.setOnMusicPlayControllerListener(this);

        currentHolder.imageLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.crop_audio_bg_color));

        currentHolder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 100 ms the controller is given the track duration for both of its time
                // arguments.
                currentHolder.controllerView.setTime(duration, duration);
            }
        }, 100L);
        final Handler handler = new Handler();
        // The ready flag is cleared now, and the activity is asked to attach the player to the
        // controller only 1025 ms later.
        this.activity.isPlayerReady = false;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.attachPlayerController(currentHolder);
            }
        }, 1025L);
    }

    @Override
    public Filter getFilter() {

        // Following android.widget.Filter, performFiltering runs on a worker thread and
        // publishResults runs on the UI thread.
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {

                String charString = constraint.toString();
                List<MusicRes> result;
                // An empty query restores the category list. Any other query matches a
                // case-insensitive substring of getArtist() across the whole library, so the query
                // "Ab" matches the artist "slab" in any category.
                if (charString.isEmpty()) {
                    result = musicList;
                } else {
                    List<MusicRes> filteredList = new ArrayList<>();
                    for (MusicRes row : sourceList) {
                        if (row.getArtist().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The list reference is swapped rather than edited, and then every row is rebound.
                displayList = (ArrayList<MusicRes>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemCount() {

        DebugLog.logDebug("EPEP", "MusicDatas.size() = " + this.musicList.size());
        return displayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return displayList.get(position).isEnabled() ? Ad_Type : 0;
    }


    /**
     * Binds one audio row: it stores the duration in the holder for the whole-track checks, styles
     * the row as a search entry, an idle row or the selected row, and attaches click handlers that
     * capture this position and item.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        int viewType = viewHolder.getItemViewType();
        GartaLioViewHolder holder = (GartaLioViewHolder) viewHolder;
        final MusicRes music = this.displayList.get(position);

        // The Use button and the controller callbacks compare endTime against this stored duration
        // to decide whether the whole track is still selected.
        GartaLioViewHolder.setDuration(holder, music.getDuration());
        holder.endTimeView.setText(formatTime(music.getDuration()));


        // isSelected() marks a row shown as a Search entry; such rows skip the styling below, and
        // their thumbnail taps do nothing.
        if (music.isSelected()) {

            requestManager.load(R.drawable.icon_search).into(holder.thumbView);
            holder.musicNameView.setText("Search");
        }else {
            holder.musicNameView.setText(music.getArtist());

        }

        if (!music.isSelected()) {
            // Rows whose type differs from the static selected type are reset to the idle look
            // with a Cut label, because recycled holders may still carry the selected styling.
            if (AudioListActivity.selectedMusicType != displayList.get(position).getType()) {
                holder.thumbView.setSelected(false);
                holder.mainLayout.setVisibility(View.GONE);

                holder.imageLayout.setBackgroundColor(activity.getResources().getColor(R.color.app_bg_color));
                DebugLog.logDebug("checkkkkk", "setSelected(false)");
                holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                holder.useButton.setText(activity.getString(R.string.cut));
                holder.useButton.setSelected(false);
                GartaLioViewHolder.getIndicator(holder).setVisibility(View.GONE);
                holder.playPauseView.setImageResource(R.drawable.icon_player_play);
                holder.thumbView.setImageResource(R.drawable.icon_ringtone_thumb);
            } else {
                DebugLog.logDebug("checkkkkk", "setSelected(true)");
                holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
                holder.playPauseView.setImageResource(R.drawable.icon_player_pause);
                holder.thumbView.setImageResource(R.drawable.icon_ringtone_thumb_select);
                holder.thumbView.setSelected(true);
                // mainLayout is hidden here, but setupPlayer, called last, makes it visible again,
                // so the player area ends up shown.
                holder.mainLayout.setVisibility(View.GONE);
                holder.useButton.setText(activity.getString(R.string.save));
                holder.useButton.setSelected(true);
                GartaLioViewHolder.getIndicator(holder).setVisibility(View.VISIBLE);
                holder.imageLayout.setBackgroundColor(activity.getResources().getColor(R.color.card_bg_color));
                // Makes this holder currentHolder, so later range callbacks update this row.
                setupPlayer(holder, music.getDuration());

            }
        }
        // A selected button acts as Save, which checks the range and starts the copy; an
        // unselected one acts as Cut, which starts playing this row.
        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                if (holder.useButton.isSelected()) {
                    // A range still equal to the whole track (start 0, end equal to the stored
                    // duration) counts as no selection.
                    if (holder.startTime == 0 && holder.endTime == GartaLioViewHolder.getDuration(holder)) {
                        Toast.makeText(context, "Please select some music portion.", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // Ranges shorter than 10000 ms are rejected: for example, start 5000
                            // and end 12000 give 7000 and stop here.
                            if (holder.endTime - holder.startTime < 10000) {

                                Toast.makeText(activity,"Please select minimum 10 second sound !",Toast.LENGTH_LONG).show();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // Disabling the button blocks a second tap until CopySongTask re-enables
                        // it. The static selection is cleared and this row is rebound against the
                        // cleared state.
                        holder.useButton.setEnabled(false);
                        AudioListActivity.selectedMusicType = -1;
                        AudioListActivity.selectedPosition = -1;
                        AudioListActivity.selectedTabIndex = -1;
                        notifyItemChanged(position);

                        DebugLog.logError("sdasdasda", "> " + music.getUri());

                        // CopySongTask reads these fields instead of taking arguments, so they
                        // must be set before it starts.
                        songName = music.getArtist();
                        audioUri = music.getUri();
                        pendingHolder = holder;
                        // Running on the thread pool executor lets the copy proceed alongside
                        // other AsyncTasks instead of queuing behind them on the default serial
                        // executor.
                        new CopySongTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }
                } else {
                    // Stops the current track before playing this one, then rebinds every row so
                    // each restyles against the static selection state.
                    activity.stopPlayback();

                    activity.playMusic(displayList.get(position), position);
                    notifyDataSetChanged();

                }

            }
        });
        // Thumbnail tap: on the playing row it toggles play and pause and restyles the row; on
        // another row it starts that row, unless the static tab and position already point here.
        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                if (!music.isSelected()) {
                    if (holder.thumbView.isSelected()) {
                        activity.togglePlayback();

                        if (activity.isPlaying()) {

                            holder.playPauseView.setImageResource(R.drawable.icon_player_pause);
                            holder.thumbView.setImageResource(R.drawable.icon_ringtone_thumb_select);
                            // The button background follows whether currentHolder, which may
                            // differ from this holder, still spans the whole track.
                            if (currentHolder.startTime == 0 && currentHolder.endTime == GartaLioViewHolder.getDuration(currentHolder)) {
                                holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                            } else {
                                holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
                            }
                            holder.useButton.setText(activity.getString(R.string.save));
                            holder.mainLayout.setVisibility(View.VISIBLE);
                            holder.useButton.setSelected(true);

                            holder.imageLayout.setBackgroundColor(activity.getResources().getColor(R.color.crop_audio_bg_color));
                        } else {
                            holder.playPauseView.setImageResource(R.drawable.icon_player_play);
                            holder.thumbView.setImageResource(R.drawable.icon_ringtone_thumb);
                            holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                            holder.useButton.setText(activity.getString(R.string.cut));
                            holder.useButton.setSelected(false);
                            GartaLioViewHolder.getIndicator(holder).setVisibility(View.GONE);
                            holder.mainLayout.setVisibility(View.GONE);

                            holder.imageLayout.setBackgroundColor(activity.getResources().getColor(R.color.app_bg_color));
                        }
                    } else {
                        holder.thumbView.setSelected(true);
                        // When this fragment's tab and this position are already the static
                        // selection, the row only gets the paused selected look, and playback is
                        // not restarted.
                        if (AudioListActivity.selectedTabIndex == fragment.getTabIndex()) {
                            DebugLog.logDebug("DDDUUUUU", "vvvvvvvvvvv");
                            if (AudioListActivity.selectedPosition == position) {
                                DebugLog.logDebug("DDDUUUUU", "vvvvvvvvvvv1111");
                                holder.thumbView.setSelected(true);
                                holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                                holder.playPauseView.setImageResource(R.drawable.icon_player_play);
                                holder.thumbView.setImageResource(R.drawable.icon_ringtone_thumb);
                                holder.useButton.setText(activity.getString(R.string.save));
                                holder.useButton.setSelected(true);
                                GartaLioViewHolder.getIndicator(holder).setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                        activity.stopPlayback();

                        activity.playMusic(displayList.get(position), position);
                        notifyDataSetChanged();
                    }
                }
            }
        });

    }


    /**
     * Inflates the ad container layout for Ad_Type and the audio row layout otherwise; any
     * exception during inflation is printed and null is returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;

        try {
            if (viewType == Ad_Type) {
                DebugLog.logDebug("SongNativeAd", "Ad_Type");
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.admob_native_ad_container_song_list_obj, viewGroup, false);
                return new NativeAdViewHolder(view, viewType);
            } else {
                DebugLog.logDebug("EPEP", "onCreateViewHolder()");
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_audio_crop_item, viewGroup, false);
                return new GartaLioViewHolder(view);

            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Holds the llContainer layout of an ad row; the viewType argument is not kept.
     */
    public class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout adContainer;

        public NativeAdViewHolder(View view, int viewType) {
            super(view);
            this.adContainer = view.findViewById(R.id.llContainer);
            DebugLog.logDebug("NativeAds", "Holder Call");
        }


    }


    /**
     * Controller callback with a new end time in milliseconds: it stores and shows the time, then
     * gives the Use button the highlighted background unless the range again covers the whole
     * track. It does nothing until setupPlayer has set currentHolder.
     */
    @Override
    public void onEndTime(long time) {

        if (this.currentHolder != null) {
            this.currentHolder.endTime = time;
            this.currentHolder.endTimeLabel.setText(formatTime(time));
            if (this.currentHolder.startTime == 0 && this.currentHolder.endTime == GartaLioViewHolder.getDuration(this.currentHolder)) {
                this.currentHolder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
            } else {
                this.currentHolder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
            }
        }
    }

    /**
     * Position changes during a drag are not acted on; only the start and end of a drag affect
     * playback.
     */
    @Override
    public void onScrollChangePlayTime(long time) {

    }


    /**
     * When a drag ends, playStartTime is set to the range start before resumePlayback is called,
     * so playback continues from the chosen start.
     */
    @Override
    public void onScrollPlayAfter() {
        if (currentHolder != null) {
            activity.playStartTime = currentHolder.startTime;
            activity.resumePlayback();
        }
    }

    /**
     * Pauses playback when a drag begins; onScrollPlayAfter resumes it.
     */
    @Override
    public void onScrollPlayBefore() {

        if (currentHolder != null) {
            activity.pausePlayback();
        }
    }


    /**
     * Works like onEndTime but for the start time. It also sets the activity's playStartTime, so a
     * resume begins at the new start, and shows the start followed by a dash before the end label.
     */
    @Override
    public void onStartTime(long time) {
        if (this.currentHolder != null) {
            this.currentHolder.startTime = time;
            DebugLog.logError("StaetTime", formatTime(time));
            activity.playStartTime = time;
            this.currentHolder.playTimeView.setText(formatTime(time) + " - ");
            if (this.currentHolder.startTime == 0 && this.currentHolder.endTime == GartaLioViewHolder.getDuration(this.currentHolder)) {
                this.currentHolder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
            } else {
                this.currentHolder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
            }
        }
    }


    /**
     * Views of one audio row plus its range: startTime and endTime in milliseconds, written by the
     * controller callbacks, and duration, set on every bind.
     */
    public static class GartaLioViewHolder extends RecyclerView.ViewHolder {
        public TextView musicNameView, useButton,
                endTimeView, endTimeLabel, playTimeView;
        public ImageView thumbView, playPauseView;
        public RelativeLayout mainLayout;
        public Indicator indicator;
        public LinearLayout imageLayout;
        public PlayMusicControllerView controllerView;
        /**
         * Both start at 0. With no callback yet, Save sees end minus start equal to 0 and shows
         * the 10-second message rather than the whole-track one.
         */
        public long startTime, endTime;
        public long duration = 0L;

        public GartaLioViewHolder(View itemView) {
            super(itemView);
            musicNameView = itemView.findViewById(R.id.tvMusicName);
            useButton = itemView.findViewById(R.id.tvUseMusic);
            mainLayout = itemView.findViewById(R.id.rl_cuttor_main);
            endTimeView = itemView.findViewById(R.id.tvMusicEndTime);
            thumbView = itemView.findViewById(R.id.image_content);
            imageLayout = itemView.findViewById(R.id.image_layout);
            playPauseView = itemView.findViewById(R.id.ivPopularPlayPause);
            endTimeLabel = itemView.findViewById(R.id.txt_end_time);
            playTimeView = itemView.findViewById(R.id.txt_play_time);
            controllerView = itemView.findViewById(R.id.music_controller_view);
            indicator = itemView.findViewById(R.id.indicator);
            // Takes over touches on the controller. On ACTION_DOWN (0) and ACTION_UP (1) the
            // parent chain is asked not to intercept, so the list does not scroll during a drag;
            // every event is passed to the view's own onTouchEvent and reported as consumed.
            this.controllerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    if (action == 0) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (action == 1) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    v.onTouchEvent(event);
                    return true;
                }
            });
        }

        public static Indicator getIndicator(GartaLioViewHolder holder) {
            return holder.indicator;
        }

        /**
         * Returns the stored value, so a caller can use it inline.
         */
        public static long setDuration(GartaLioViewHolder holder, long duration) {
            holder.duration = duration;
            return duration;
        }

        public static long getDuration(GartaLioViewHolder holder) {
            return holder.duration;
        }
    }

    /**
     * Rebinds all rows once an ad loads; failures and clicks are only logged.
     */
    public NativeAdListener2 nativeAdListener = new NativeAdListener2() {

        @Override
        public void onAdLoaded(String nativeAdsLocation) {
            notifyDataSetChanged();
            DebugLog.logDebug("NativeAdTag", "nativeAdLoadedSuccessfully : " + nativeAdsLocation);
        }

        @Override
        public void onAdFailed(String error) {
            DebugLog.logDebug("NativeAdTag", "nativeAdFailedToLoad : " + error);
        }

        @Override
        public void onAdClicked(String nativeAdsLocation) {
            DebugLog.logDebug("NativeAdTag", "nativeAdClickError : " + nativeAdsLocation);
            new Bundle().putString("native_error", nativeAdsLocation);
        }
    };


}
