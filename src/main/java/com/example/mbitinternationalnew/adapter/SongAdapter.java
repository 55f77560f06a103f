/*
 * Binds song rows in a RecyclerView whose host context must be a SongSearchActivity: row count,
 * bound items and filter output all use that activity's filteredSongs list, while songs holds the
 * full list the filter searches. Tapping a downloaded row's thumbnail toggles its selected look,
 * asks this adapter's PlaybackState to play or stop that path, then rebinds every row; for a song
 * not yet downloaded, the thumbnail or download label asks the activity to download it after an
 * access check. The use button stores the song's path in the static PlaybackState.currentPath and
 * calls useSelectedMusic, which measures the file, messages Unity and finishes the activity.
 */
package com.example.mbitinternationalnew.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.activity.SongSearchActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.view.CircleImageview;
import com.example.mbitinternationalnew.view.RoundProgressTextView;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.InputMismatchException;
import java.util.concurrent.TimeUnit;

import music.ActivityHelper;
import music.PlaybackState;
import music.SongItem;
import app.util2.LogUtil;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> implements
    Filterable {

  /**
   * Full, unfiltered list scanned by the filter; an empty query publishes this same list as
   * filteredSongs.
   */
  public ArrayList<SongItem> songs;
  public ActivityHelper helper;
  public Context context;
  /**
   * The index field of the song last started from a thumbnail tap, or -1 after a deselect.
   */
  public int selectedPosition = -1;
  /**
   * Row artwork cycled by position: with 20 entries, row 23 uses 23 % 20 = 3, the fourth icon.
   */
  public Integer[] musicIcons = {
      R.drawable.music_1,
      R.drawable.music_2,
      R.drawable.music_3,
      R.drawable.music_4,
      R.drawable.music_5,
      R.drawable.music_6,
      R.drawable.music_7,
      R.drawable.music_8,
      R.drawable.music_9,
      R.drawable.music_10,
      R.drawable.music_11,
      R.drawable.music_12,
      R.drawable.music_13,
      R.drawable.music_14,
      R.drawable.music_15,
      R.drawable.music_16,
      R.drawable.music_17,
      R.drawable.music_18,
      R.drawable.music_19,
      R.drawable.music_20};
  /**
   * Playback controller for thumbnail taps; each adapter creates its own, while currentPath and
   * playingPosition are static and shared.
   */
  public PlaybackState player;

  public SongAdapter(Context context, ArrayList<SongItem> songs) {
    this.songs = songs;
    this.context = context;
    this.player = new PlaybackState();
    helper = new ActivityHelper(context);
  }

  public static PlaybackState getPlayer(SongAdapter adapter) {
    return adapter.player;
  }

  /**
   * Opens a temporary MediaPlayer only to read the length in milliseconds, then releases it;
   * returns 0 when create returns null or anything throws, so callers then send a duration of 0
   * seconds.
   */
  public static int getAudioDuration(String filePath, Context context) {
    try {
      MediaPlayer mp = MediaPlayer.create(context, Uri.parse(filePath));
      if (mp != null) {
        int duration = mp.getDuration();
        mp.release();
        return duration;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }

  public void useSelectedMusic() {
    LogUtil.logDebug("SONGGGGU","callll");
    // Without a chosen path only a toast appears; the use button sets currentPath just before
    // calling this.
    if (!PlaybackState.currentPath.equals("")) {
      String filePath = PlaybackState.currentPath;
      int durationMs = getAudioDuration(filePath, context);
      // Whole seconds, truncated: 30999 ms becomes 30.
      long durationSeconds = TimeUnit.MILLISECONDS.toSeconds(durationMs);

      // The application's sound type picks the Unity target; every payload is path?start?duration
      // with start fixed at 0, e.g. /a.mp3?0?30. A type other than the three handled sends
      // nothing, yet the activity still finishes.
      if (MyApplication.getInstance().slideshowSoundType.equals("g")) {
        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
            filePath + "?" + 0
                + "?" + durationSeconds);
        UnityPlayer.UnitySendMessage("LoadSlideshowBundle",
            "GridsoundButtonManage", "true");

      } else if (MyApplication.getInstance().slideshowSoundType.equals("m")) {
        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
            filePath + "?" + 0 + "?"
                + durationSeconds);
      } else if (MyApplication.getInstance().slideshowSoundType.equals("S")) {
        // Only this branch also records the 0-to-duration range and the path on the application
        // object.
        MyApplication.getInstance().audioStartTime = 0L;
        MyApplication.getInstance().audioEndTime = durationSeconds;

        // Particle themes send to SelectMusic; any other theme sends to Slideshow_Audio.
        if (MyApplication.getInstance().themeType.equalsIgnoreCase("particle")) {
          UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath",
              filePath + "?" + 0 + "?" + durationSeconds);

        } else {
          UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath",
              filePath + "?" + 0 + "?" + durationSeconds);
        }
        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
        MyApplication.getInstance().musicPath = filePath;
      }

      ((Activity) context).finish();
    } else {
      Toast.makeText(context, "Must select audio", Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onBindViewHolder(@NonNull final SongViewHolder holder, final int position) {
    try {
      if (position >= ((SongSearchActivity) context).filteredSongs.size()) {
        return;
      }


      final SongItem song = ((SongSearchActivity) context).filteredSongs.get(position);
      holder.title.setText(song.title);
holder.durationText.setText("00.30");

      int index = position % musicIcons.length;
      int iconResId = musicIcons[index];

      Glide.with(context).load(iconResId).placeholder(R.drawable.music_1).into(holder.thumbnail);

      // Undownloaded songs show the download panel; downloaded ones show the use panel and hide
      // progress.
      if (!song.isDownloaded) {
        holder.downloadLayout.setVisibility(View.VISIBLE);
        holder.downloadLayout.setVisibility(View.VISIBLE);
        holder.useLayout.setVisibility(View.GONE);
      } else {
        holder.progressView.setVisibility(View.GONE);
        holder.downloadLayout.setVisibility(View.GONE);
        holder.useLayout.setVisibility(View.VISIBLE);
      }

      // The current song is matched by local path, ignoring case, against the shared currentPath;
      // every rebind recomputes this look.
      if (PlaybackState.currentPath.equalsIgnoreCase(song.localPath)) {
        holder.thumbnail.setSelected(true);
        holder.useButton.setBackground(
            ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
        holder.playPauseIcon.setImageResource(R.drawable.icon_player_pause);

      } else {
        holder.thumbnail.setSelected(false);
        holder.useButton.setBackground(
            ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
        holder.playPauseIcon.setImageResource(R.drawable.icon_player_play);
      }

      // While downloading, the label is hidden and progress shows as a whole number, e.g. 42.7
      // appears as 42.
      if (!song.isDownloaded) {
        if (song.isDownloading) {
          holder.downloadLabel.setVisibility(View.GONE);
          holder.progressView.setVisibility(View.VISIBLE);
          holder.progressView.setText((int) song.progress + "");
          holder.progressView.setProgress((int) song.progress, 0);
        } else {
          holder.downloadLabel.setVisibility(View.VISIBLE);
          holder.progressView.setVisibility(View.GONE);
        }
      }

      // Uses getPath(), not localPath, as the value stored in currentPath before applying it.
      holder.useButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
          PlaybackState.currentPath = song.getPath();
          useSelectedMusic();
        }
      });

      // The listener keeps the position from bind time, so it re-checks bounds: a filter may have
      // replaced filteredSongs since then.
      holder.thumbLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

          if (position >= ((SongSearchActivity) context).filteredSongs.size()) {
            return;
          }

          // A downloaded song toggles the thumbnail's selected state; undownloaded songs go to the
          // download branch below.
          if (((SongSearchActivity) context).filteredSongs.get(position).isDownloaded) {
            if (holder.thumbnail.isSelected()) {
              holder.thumbnail.setSelected(false);
              holder.playPauseIcon.setImageResource(R.drawable.icon_player_play);
            } else {
              holder.thumbnail.setSelected(true);

              holder.playPauseIcon.setImageResource(R.drawable.icon_player_pause);
              holder.useButton.setBackground(
                  ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
            }

            // The toggled state decides playback: selected records the song's index, calls play
            // with true when the path is non-null and stores the position; deselected resets
            // selectedPosition and calls play with false.
            if (holder.thumbnail.isSelected()) {
              selectedPosition = ((SongSearchActivity) context).filteredSongs.get(position).index;
              if (((SongSearchActivity) context).filteredSongs.get(position).getPath() != null) {
                getPlayer(SongAdapter.this).play(((SongSearchActivity) context).filteredSongs.get(position).getPath(), true, 0);
                PlaybackState.playingPosition = position;
              }
            } else {
              LogUtil.logDebug("SELELLELLE", "cp-1");
              selectedPosition = -1;
              getPlayer(SongAdapter.this).play(((SongSearchActivity) context).filteredSongs.get(position).getPath(), false, 0);
            }
            // Rebinds every row so each resets its selected look from currentPath.
            notifyDataSetChanged();
          } else {
            // A fresh PlaybackState serves only for this access check; on failure no download
            // starts.
            if (!new PlaybackState().checkAccess(context, true)) {
              return;
            }
            ((SongSearchActivity) context).downloadSong(song.soundUrl, song.title);
          }
        }
      });

      // Same download path as an undownloaded thumbnail tap, guarded by the same access check.
      holder.downloadLabel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

          if (!new PlaybackState().checkAccess(context, true)) {
            return;
          }

          ((SongSearchActivity) context).downloadSong(song.soundUrl, song.title);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @NonNull
  @Override
  public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.online_song_row_music_item, parent, false);

    return new SongViewHolder(view);
  }

  @Override
  public Filter getFilter() {
    // Matches the query as a case-insensitive substring of each title, keeping songs' order; "lo"
    // matches "Hello".
    return new Filter() {
      @Override
      public FilterResults performFiltering(CharSequence charSequence) {
        String textString = charSequence.toString();


        // An empty query shows the full list: the result is songs itself, not a copy.
        ArrayList<SongItem> result;
        if (textString.isEmpty()) {
          result = songs;
        } else {
          ArrayList<SongItem> filteredList = new ArrayList<SongItem>();
          for (SongItem row : songs) {

            if (row.title.toLowerCase().contains(textString.toLowerCase())) {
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
        try {

          ((SongSearchActivity) context).songRecyclerView.getRecycledViewPool().clear();

          ((SongSearchActivity) context).filteredSongs =
              (ArrayList<SongItem>) filterResults.values;
          notifyDataSetChanged();
        } catch (IndexOutOfBoundsException ignored) {
        } catch (InputMismatchException e) {
          System.out.println("Option input mismatch.");
        }

      }
    };
  }

  @Override
  public int getItemCount() {
    // Returns 0 if the cast or list access throws, e.g. when filteredSongs is null.
    try {
      return ((SongSearchActivity) context).filteredSongs.size();
    } catch (Exception e) {

      e.printStackTrace();
      return 0;
    }
  }

  /**
   * Looks up each row's views once at creation; the progress ring gets a maximum of 100, the scale
   * for the progress values bound later.
   */
  public static class SongViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public CircleImageview thumbnail;
    public TextView useButton;
    public TextView durationText;
    public LinearLayout useLayout, downloadLayout;
    public RelativeLayout thumbLayout;
    public TextView downloadLabel;
    public RoundProgressTextView progressView;
    public ImageView playPauseIcon;


    public SongViewHolder(View itemView) {
      super(itemView);
      title = itemView.findViewById(R.id.tvMusicName);
      thumbnail = itemView.findViewById(R.id.image_content);
      useButton = itemView.findViewById(R.id.tvUseMusic);
      durationText = itemView.findViewById(R.id.tvMusicEndTime);
      thumbLayout = itemView.findViewById(R.id.image_layout);
      downloadLayout = itemView.findViewById(R.id.ll_download);
      useLayout = itemView.findViewById(R.id.llUseMusic);
      downloadLabel = itemView.findViewById(R.id.iv_dowload);
      playPauseIcon = itemView.findViewById(R.id.ivPopularPlayPause);
      progressView = itemView.findViewById(R.id.donut_progress);
      progressView.setMaxProgress(100);
    }
  }
}
