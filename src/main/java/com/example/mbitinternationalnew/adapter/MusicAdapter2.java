/*
 * Shows a list of songs in a RecyclerView and lets the user download a song, preview a downloaded
 * one, and pick one for use. bindSong styles each row from the song's download flags and the
 * adapter's selectedPosition. It also wires three click handlers: the image area toggles preview
 * playback or starts a download, the download icon starts a download, and the use button hands the
 * song's path to sendSelectedSong. Playback goes through a PlaybackState instance together with
 * its static currentPath, mediaPlayer and playingPosition. Downloads are passed to the
 * OnlineSongFragment, and every bind rereads isDownloaded, isDownloading and progress, so a row
 * shows whatever those fields hold when it is rebound. The Context must be an OnlineSongActivity,
 * because it is cast to one on selection and on playback.
 */
package com.example.mbitinternationalnew.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DebugLog;
import com.example.mbitinternationalnew.activity.OnlineSongActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.fragment.OnlineSongFragment;
import com.example.mbitinternationalnew.view.DonutProgress;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;
import music.ActivityHelper;
import music.PlaybackState;
import music.SongItem;

import java.util.ArrayList;

public class MusicAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list passed to the constructor is kept as is, not copied; row positions index straight
     * into it, so changes to it must be followed by a notify call.
     */
    public ArrayList<SongItem> songs;
    public Context context;
    public PlaybackState player;
    /**
     * Row whose preview is selected, or -1 for none. bindSong compares each position against it to
     * choose the selected or normal styling.
     */
    public int selectedPosition = -1;
    /**
     * Passed as the third argument to every player.play call; it stays -1 until setSource is
     * called.
     */
    public int sourceIndex = -1;
    public String sourceTag = "";
    public ActivityHelper audioHelper;
    public OnlineSongFragment fragment;

    /**
     * Caches the views of one row_music_item row so bindSong can restyle them without repeated
     * lookups.
     */
    public static class MusicViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView durationView;
        public ImageView thumbView;
        public TextView useButton;
        public LinearLayout imageLayout;
        public LinearLayout downloadLayout;
        public LinearLayout useLayout;
        public DonutProgress progressBar;
        public ImageView downloadStateIcon;
        public ImageView playPauseIcon;

        public MusicViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.tvMusicName);
            thumbView = v.findViewById(R.id.image_content);
            useButton = v.findViewById(R.id.tvUseMusic);
            durationView = v.findViewById(R.id.tvMusicEndTime);
            imageLayout = v.findViewById(R.id.image_layout);
            downloadLayout = v.findViewById(R.id.ll_download);
            useLayout = v.findViewById(R.id.llUseMusic);
            downloadStateIcon = v.findViewById(R.id.iv_dowload);
            playPauseIcon = v.findViewById(R.id.ivPopularPlayPause);
            progressBar = v.findViewById(R.id.donut_progress);
            // With a maximum of 100, the song's progress value is drawn as a percentage.
            progressBar.setMax(100);
        }
    }

    public MusicAdapter2(ArrayList<SongItem> list, Context ctx, OnlineSongFragment onlineSongFragment) {
        songs = list;
        context = ctx;
        player = new PlaybackState();
        audioHelper = new ActivityHelper(context);
        this.fragment = onlineSongFragment;
    }


    /**
     * Finishes the song picker with the chosen path: it sends the path to Unity, sets it as the
     * activity result, and closes the OnlineSongActivity.
     */
    public void sendSelectedSong() {

        DebugLog.logDebug("SONGGGGU", "callll");
        {
            // Reads the static path rather than taking a parameter, so callers must set
            // PlaybackState.currentPath first, as the use button does just before calling.
            String path = PlaybackState.currentPath;
            // Sends the path as a string message to the Unity object "SelectMusic", method
            // "GetSelectedMusicPath".
            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", path);
            // The result is delivered with result code 1 and the path under the "audio_path" extra
            // before the activity finishes.
            Intent intent = new Intent();
            intent.putExtra("audio_path", path);
            ((OnlineSongActivity) context).setResult(1, intent);
            ((OnlineSongActivity) context).finish();
        }
    }


    /**
     * Fills one row and attaches its listeners; the captured song, holder and pos are what the
     * click handlers act on later.
     */
    public void bindSong(final MusicViewHolder holder, final int pos) {

        final SongItem song = songs.get(pos);
        holder.titleView.setText(song.title);
        // Every row shows the same fixed duration text, whatever the song's real length.
        holder.durationView.setText("00.30");

        // Downloaded songs show the use controls; others show the download controls, and never
        // both.
        if (song.isDownloaded == false) {
            holder.downloadLayout.setVisibility(View.VISIBLE);
            holder.useLayout.setVisibility(View.GONE);
        } else {
            holder.downloadLayout.setVisibility(View.GONE);
            holder.useLayout.setVisibility(View.VISIBLE);
        }
        // When selectedPosition is -1 this block is skipped, so the thumbnail, use button and play
        // icon keep whatever this recycled view last showed.
        if (selectedPosition != -1) {
            if (selectedPosition == pos) {
                holder.thumbView.setSelected(true);
                holder.thumbView.setImageResource(R.drawable.icon_song_thumb_select);
                holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ringtone_icon_background_selected));
                holder.useButton.setTextColor(context.getResources().getColor(R.color.app_bg_color));
                holder.playPauseIcon.setImageResource(R.drawable.ic_icon_pause_white);
                DebugLog.logDebug("check", "T checked=" + selectedPosition + "  Position=" + pos);
            } else {
                holder.thumbView.setSelected(false);
                holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                holder.useButton.setTextColor(context.getResources().getColor(R.color.color_off_white));
                holder.playPauseIcon.setImageResource(R.drawable.ic_icon_play);
                holder.thumbView.setImageResource(R.drawable.icon_song_thumb);
                DebugLog.logDebug("check", "F checked=" + selectedPosition + "  Position=" + pos);
            }
        }

        // Download state only matters for songs not yet on disk; progress is cast to int, so for
        // example 42.7 shows as 42 on the 0–100 ring.
        if (song.isDownloaded == false) {
            DebugLog.logDebug("CCC", pos + "isAvailableOffline==false");
            if (song.isDownloading == true) {
                DebugLog.logDebug("CCCCC", pos + "isDownloading==true:::" + song.progress);
                holder.downloadStateIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress((int) song.progress);
            } else {
                DebugLog.logDebug("CCC", pos + "isDownloading==false");
                holder.downloadStateIcon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            }
        }
        // Choosing a song sets the shared path and then calls sendSelectedSong, which reads that
        // same static field.
        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                PlaybackState.currentPath = song.getPath();
                sendSelectedSong();
            }

        });

        // A tap on a downloaded song toggles its preview; a tap on any other song starts its
        // download, the same way the download icon does.
        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                if (songs.get(pos).isDownloaded) {
                    DebugLog.logDebug("SELELLELLEPOS", "cp" + selectedPosition + "==" + pos);
                    // The toggle reads the thumbnail view's own selected flag, not
                    // selectedPosition, so it flips whatever state this row currently shows.
                    if (holder.thumbView.isSelected() == true) {
                        holder.thumbView.setSelected(false);
                        holder.playPauseIcon.setImageResource(R.drawable.ic_icon_play);
                        holder.thumbView.setImageResource(R.drawable.icon_song_thumb);
                        holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                        holder.useButton.setTextColor(context.getResources().getColor(R.color.color_off_white));
                    } else {
                        holder.thumbView.setSelected(true);
                        holder.playPauseIcon.setImageResource(R.drawable.ic_icon_pause_white);
                        holder.thumbView.setImageResource(R.drawable.icon_song_thumb_select);
                        holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ringtone_icon_background_selected));
                        holder.useButton.setTextColor(context.getResources().getColor(R.color.app_bg_color));
                    }

                    // This checks the state after the flip: selected means start playback here,
                    // unselected means clear selectedPosition and call play with false.
                    if (holder.thumbView.isSelected()) {
                        selectedPosition = pos;
                        DebugLog.logDebug("SELELLELLE", "cp" + selectedPosition + "==" + pos);
                        // For a null path the row is still marked selected, but nothing is played
                        // and playingPosition is left unchanged.
                        if (songs.get(pos).getPath() != null) {
                            ((OnlineSongActivity) context).resetPlayingItem();
                            player.play(songs.get(pos).getPath(), true, sourceIndex);
                            // The listener is set on the static mediaPlayer after play, and
                            // exceptions thrown by the activity reset are caught and printed.
                            PlaybackState.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer arg0) {
                                    try {
                                        ((OnlineSongActivity) context).resetPlayingItem();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            });
                            PlaybackState.playingPosition = pos;
                        }
                    } else {
                        DebugLog.logDebug("SELELLELLE", "cp-1");
                        selectedPosition = -1;
                        player.play(songs.get(pos).getPath(), false, sourceIndex);
                    }

                    // Rebinding every row redraws the row selected before this one with the normal
                    // styling, because selectedPosition now points elsewhere or is -1.
                    notifyDataSetChanged();

                } else {
                    // A failed access check on a fresh PlaybackState returns before any download
                    // state changes.
                    if (!new PlaybackState().checkAccess(context, true)) {
                        return;
                    }
                    DebugLog.logDebug("SONGGGGG", "find_uri" + song.soundUrl);
                    DebugLog.logDebug("SONGGGGG", "if false find_uri" + song.soundUrl);

                    // The isDownloading flag stops repeated taps from starting the same download
                    // twice; the ring starts at 0 until progress is stored on the song and the row
                    // is rebound.
                    if (!song.isDownloading) {
                        song.isDownloading = true;
                        holder.downloadStateIcon.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setProgress(0);
                        fragment.downloadSong(song.soundUrl, song.title);
                    }

                }
            }
        });

        // Same download path as a tap on the image area of a song that is not downloaded.
        holder.downloadStateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                if (!new PlaybackState().checkAccess(context, true)) {
                    return;
                }
                DebugLog.logDebug("SONGGGGG", "find_uri" + song.soundUrl);
                DebugLog.logDebug("SONGGGGG", "if false find_uri" + song.soundUrl);

                if (!song.isDownloading) {
                    song.isDownloading = true;
                    holder.downloadStateIcon.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(0);
                    fragment.downloadSong(song.soundUrl, song.title);
                }

            }
        });

    }

    /**
     * Stores a tag and an index; the index is later passed to every play call made from this
     * adapter.
     */
    public void setSource(String tag, int position) {
        sourceTag = tag;
        sourceIndex = position;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, final int pos) {
        DebugLog.logDebug("SongNativeAd", "onBindViewHolder : " + pos);
        try {
            bindSong(((MusicViewHolder) h), pos);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {

        DebugLog.logDebug("SongNativeAd", "ViewType : " + viewType);
        DebugLog.logDebug("SongNativeAd", "data view");

        View v = LayoutInflater.from(vg.getContext()).inflate(R.layout.row_music_item, vg, false);
        return new MusicViewHolder(v);
    }
}
