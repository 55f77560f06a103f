/*
 * Backs a RecyclerView of songs taken live from fragment.themes, with one extra footer row that
 * shows a spinner or a retry button while fragment.loaded is false. Tapping a song image either
 * toggles preview playback through a PlaybackState instance or starts fragment.downloadTheme.
 * Tapping the use button writes the song path into the static PlaybackState.currentPath and calls
 * onSongSelected. onSongSelected measures the track with MediaPlayer, then either shows a waiting
 * dialog and hands off to mainActivity.buildTemplateJson after a delay, or sends the path and
 * duration to Unity objects picked by slideshowSoundType and finishes the activity. Language
 * labels come from a JSON list that the constructor reads from preferences.
 */
package com.example.mbitinternationalnew.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AdsWaitingDialog;
import com.example.mbitinternationalnew.model.LanguageItemContainer.LanguageItem;
import music.ActivityHelper;
import music.PlaybackState;
import music.SongItem;
import app.nativeads.NativeAdListener2;
import subscription.SubscriptionPrefs;
import app.util2.DebugLog;
import app.util2.PrefsStore;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.fragment.OnlineMusicFragment;
import com.example.mbitinternationalnew.fragment.ThemeListFragment;
import com.example.mbitinternationalnew.view.CircleImageview;
import com.example.mbitinternationalnew.view.Indicator;
import com.example.mbitinternationalnew.view.RoundProgressTextView;
import com.fogg.photovideomaker.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Lists songs from fragment.themes, followed by a loading footer while fragment.loaded is false.
 * It keeps offline playback, download start and final selection in step with the static
 * PlaybackState.currentPath.
 */
public class SongListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be an Activity for the selection paths, because onSongSelected casts it to
     * AppCompatActivity and Activity. It also feeds Glide, MediaPlayer and drawable lookups.
     */
    public Context context;
    /**
     * Created only on the ad path of onSongSelected. The delayed runnable dismisses it only if it
     * is still visible.
     */
    public AdsWaitingDialog adDialog;
    /**
     * Source of the rows (themes), the footer flags (loaded, loadFailed) and the download and
     * load-more calls. The adapter reads the list on every bind, so changes to it need a notify
     * call to show up.
     */
    public ThemeListFragment fragment;
    /**
     * Set to the tapped position when preview playback starts and to -1 when it stops. Row looks
     * never read it.
     */
    public int selectedPosition = -1;

    /**
     * Twenty poster drawables reused in a cycle by row position. For example, position 23 gives 23
     * % 20 = 3, which is music_4.
     */
    public Integer[] musicIcons = new Integer[]{R.drawable.music_1, R.drawable.music_2, R.drawable.music_3,
            R.drawable.music_4, R.drawable.music_5,
            R.drawable.music_6, R.drawable.music_7,
            R.drawable.music_8, R.drawable.music_9,
            R.drawable.music_10, R.drawable.music_11,
            R.drawable.music_12, R.drawable.music_13,
            R.drawable.music_14, R.drawable.music_15,
            R.drawable.music_16, R.drawable.music_17,
            R.drawable.music_18, R.drawable.music_19,
            R.drawable.music_20};
    /**
     * Copied from PlaybackState.currentPath in onSongSelected. The delayed runnable reads this
     * field when it runs, so a newer selection made within the 1500 ms delay replaces the path it
     * sends.
     */
    public String selectedMusicPath = "";
    /**
     * Whole seconds, truncated from the millisecond duration. It is 0 when MediaPlayer cannot open
     * the path.
     */
    public long durationSeconds;
    /**
     * Passed as the third argument of every songManager.play call. It stays -1 until setSourceInfo
     * is called.
     */
    public int sourcePosition = -1;
    /**
     * Stored together with sourcePosition by setSourceInfo.
     */
    public String sourceTag = "";
    /**
     * resetPlayingItem is called on it just before this adapter starts a preview.
     */
    public OnlineMusicFragment fragmentListener;
    /**
     * Each adapter creates its own instance for preview play and pause. playingPosition records
     * the row that was last started.
     */
    public PlaybackState songManager;
    public ActivityHelper downloadManager;
    /**
     * Empty unless the constructor parses a stored list. When it is empty, bindSongRow uses its
     * fixed-label fallback.
     */
    public ArrayList<LanguageItem> languageList = new ArrayList<>();
    /**
     * Must equal the value getItemViewType returns for the footer. onBindViewHolder and
     * onCreateViewHolder both compare against this field.
     */
    public final int loadingViewType = 4;
    /**
     * A load success rebinds every row. Failures and clicks are only logged.
     */
    public NativeAdListener2 nativeAdListener = new NativeAdListener2() {
        @Override
        public void onAdLoaded(String str) {
            SongListAdapter.this.notifyDataSetChanged();
            DebugLog.logDebug("NativeAdTag", "nativeAdLoadedSuccessfully : " + str);
        }

        @Override
        public void onAdFailed(String str) {
            DebugLog.logDebug("NativeAdTag", "nativeAdFailedToLoad : " + str);
        }

        @Override
        public void onAdClicked(String str) {
            DebugLog.logDebug("NativeAdTag", "nativeAdClickError : " + str);
            Bundle bundle = new Bundle();
            bundle.putString("native_error", str);
        }
    };

    /**
     * The rows are not taken from content; every bind reads fragment.themes. A missing preference
     * yields "", which keeps the empty default list. Malformed JSON is caught and replaced with an
     * empty list.
     */
    public SongListAdapter(ArrayList<SongItem> content, Context mcontext, ThemeListFragment fragment, OnlineMusicFragment fragment2) {
        this.context = mcontext;
        songManager = new PlaybackState();
        downloadManager = new ActivityHelper(context);
        this.fragment = fragment;
        this.fragmentListener = fragment2;
        try {
            PrefsStore prefsStore = PrefsStore.forSlideshow(context);
            // If forSlideshow returns null, this throws a NullPointerException. The
            // JsonSyntaxException catch does not handle it, so the constructor fails.
            Objects.requireNonNull(prefsStore);
            String langulist = prefsStore.getString("pref_key_langugage_list", "");
            if (!langulist.isEmpty()) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // LanguageItem objects instead of generic maps.
                languageList = new Gson().fromJson(langulist, new TypeToken<ArrayList<LanguageItem>>() {
                }.getType());
            }
        } catch (JsonSyntaxException e) {
            languageList = new ArrayList<>();
        }
    }

    /**
     * Static accessor that lets the anonymous listeners below reach the adapter's context.
     */
    public static Context getContext(SongListAdapter adapter) {
        return adapter.context;
    }

    /**
     * Returns the length in milliseconds, or 0 when MediaPlayer.create returns null or throws. The
     * player is released at once because it is only used for measuring. For example, a 95,400 ms
     * track returns 95400.
     */
    public static int getSongDuration(String selectedMusicPath, Context context) {
        try {
            MediaPlayer mp = MediaPlayer.create(context, Uri.parse(selectedMusicPath));
            if (mp != null) {
                int totalDuration = mp.getDuration();
                mp.release();
                return totalDuration;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The ad path runs only when all of these hold: mainActivity is non-null, isIntDisplay is
     * true, adDisplayCount is below adDisplayLimit, clickCount exceeds afterUserActionAdCount, the
     * select-song ad preference is not "off", interstitialAd is non-null, and the subscription
     * preference is not "1". Every other combination sends the path straight to Unity and finishes
     * the activity. For example, clickCount 3 with afterUserActionAdCount 3 fails 3 > 3 and takes
     * the direct route.
     */
    public void onSongSelected() {
        DebugLog.logDebug("SONGGGGU", "callll");

        // Branches only on whether PlaybackState.currentPath is empty. An empty path shows the
        // "Must select audio" toast and changes nothing else.
        if (!PlaybackState.currentPath.equals("")) {
            selectedMusicPath = PlaybackState.currentPath;
            int curataion = getSongDuration(selectedMusicPath, context);
            // Truncates rather than rounds. For example, 95400 ms becomes 95 and 999 ms becomes 0.
            durationSeconds = TimeUnit.MILLISECONDS.toSeconds(curataion);
            if (MyApplication.getInstance().mainActivity != null && MyApplication.isIntDisplay) {
                if (MyApplication.getInstance().mainActivity.adDisplayCount < MyApplication.getInstance().mainActivity.adDisplayLimit) {
                    if (MyApplication.getInstance().clickCount > MyApplication.getInstance().afterUserActionAdCount) {
                        // Because of the defaults, a missing ad preference counts as "off" and
                        // leads to the direct route. A missing subscription preference counts as
                        // "0" and allows the ad path.
                        if (!SubscriptionPrefs.getInstance(context).getString("tag_beely_story_int_for_select_song", "off").equalsIgnoreCase("off") && MyApplication.getInstance().mainActivity.interstitialAd != null) {
                            if (!SubscriptionPrefs.getInstance(context).getString("tag_beely_sub_active","0").equalsIgnoreCase("1")) {
                                try {
                                    // Show failures are caught, so the delayed runnable is still
                                    // posted and still runs.
                                    adDialog = new AdsWaitingDialog();
                                    adDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "adsWaitingDailog");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Handler() binds to the calling thread's looper, so this assumes
                                // a click on the main thread. The 1500 ms delay lets the wait
                                // dialog stay on screen before buildTemplateJson runs. This path does not
                                // call finish() here.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (adDialog != null && adDialog.isVisible())
                                                adDialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Runs whether or not the dialog could be shown or
                                        // dismissed. The context is cast to Activity here, and the
                                        // two trailing zeros are passed as literal values.
                                        MyApplication.getInstance().mainActivity.buildTemplateJson((Activity) getContext(SongListAdapter.this), "SelectSongForVideo", selectedMusicPath, durationSeconds, 0, 0);
                                    }
                                }, 1500);
                            } else {
                                // For "S", the audio window is set to 0 up to the full duration,
                                // and the target object depends on themeType. The comparison on
                                // slideshowSoundType is case-sensitive, but the one on themeType
                                // is not. The payload has the form path?0?seconds, for example
                                // "/a/b.mp3?0?95". Only this branch records musicPath.
                                if (MyApplication.getInstance().slideshowSoundType.equals("S")) {
                                    MyApplication.getInstance().audioStartTime = 0;
                                    MyApplication.getInstance().audioEndTime = durationSeconds;
                                    if (MyApplication.getInstance().themeType.equalsIgnoreCase("particle")) {
                                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                                    } else {
                                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                                    }
                                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                                    MyApplication.getInstance().musicPath = selectedMusicPath;
                                } else if (MyApplication.getInstance().slideshowSoundType.equals("g")) {
                                    UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                                } else if (MyApplication.getInstance().slideshowSoundType.equals("m")) {
                                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                                } else {
                                    DebugLog.logError("SOUND", "ViDEOMODEL" + selectedMusicPath);
                                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                                }
                                ((Activity) context).finish();
                            }
                        } else {
                            // Reached when the select-song ad preference is "off" or no
                            // interstitial is loaded. It runs the same sound-type dispatch and
                            // then finish().
                            if (MyApplication.getInstance().slideshowSoundType.equals("S")) {
                                MyApplication.getInstance().audioStartTime = 0;
                                MyApplication.getInstance().audioEndTime = durationSeconds;
                                if (MyApplication.getInstance().themeType.equalsIgnoreCase("particle")) {
                                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                                } else {
                                    UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                                }
                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                                MyApplication.getInstance().musicPath = selectedMusicPath;
                            } else if (MyApplication.getInstance().slideshowSoundType.equals("g")) {
                                UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                            } else if (MyApplication.getInstance().slideshowSoundType.equals("m")) {
                                UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                            } else {
                                DebugLog.logError("SOUND", "ViDEOMODEL" + selectedMusicPath);
                                UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                            }
                            ((Activity) context).finish();
                        }
                    } else {
                        // Reached when clickCount has not passed afterUserActionAdCount. It runs
                        // the same dispatch and finish().
                        if (MyApplication.getInstance().slideshowSoundType.equals("S")) {
                            MyApplication.getInstance().audioStartTime = 0;
                            MyApplication.getInstance().audioEndTime = durationSeconds;
                            if (MyApplication.getInstance().themeType.equalsIgnoreCase("particle")) {
                                UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                            } else {
                                UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                            }
                            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                            MyApplication.getInstance().musicPath = selectedMusicPath;
                        } else if (MyApplication.getInstance().slideshowSoundType.equals("g")) {
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                        } else if (MyApplication.getInstance().slideshowSoundType.equals("m")) {
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                        } else {
                            DebugLog.logError("SOUND", "ViDEOMODEL" + selectedMusicPath);
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                        }
                        ((Activity) context).finish();
                    }
                } else {
                    // Reached when adDisplayCount has reached adDisplayLimit. It runs the same
                    // dispatch and finish().
                    if (MyApplication.getInstance().slideshowSoundType.equals("S")) {
                        MyApplication.getInstance().audioStartTime = 0;
                        MyApplication.getInstance().audioEndTime = durationSeconds;
                        if (MyApplication.getInstance().themeType.equalsIgnoreCase("particle")) {
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                        } else {
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                        }
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                        MyApplication.getInstance().musicPath = selectedMusicPath;
                    } else if (MyApplication.getInstance().slideshowSoundType.equals("g")) {
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                    } else if (MyApplication.getInstance().slideshowSoundType.equals("m")) {
                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                    } else {
                        DebugLog.logError("SOUND", "ViDEOMODEL" + selectedMusicPath);
                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                    }
                    ((Activity) context).finish();
                }
            } else {
                // Reached when there is no mainActivity or isIntDisplay is false. It runs the same
                // dispatch and finish().
                if (MyApplication.getInstance().slideshowSoundType.equals("S")) {
                    MyApplication.getInstance().audioStartTime = 0;
                    MyApplication.getInstance().audioEndTime = durationSeconds;
                    if (MyApplication.getInstance().themeType.equalsIgnoreCase("particle")) {
                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                    } else {
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                    }
                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                    MyApplication.getInstance().musicPath = selectedMusicPath;
                } else if (MyApplication.getInstance().slideshowSoundType.equals("g")) {
                    UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                } else if (MyApplication.getInstance().slideshowSoundType.equals("m")) {
                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                } else {
                    DebugLog.logError("SOUND", "ViDEOMODEL" + selectedMusicPath);
                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", selectedMusicPath + "?0?" + durationSeconds);
                }
                ((Activity) context).finish();
            }
        } else {
            Toast.makeText(context, "Must select audio", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets every view state on each bind, because recycled holders keep the visibility,
     * selection and listeners from their previous row.
     */
    public void bindSongRow(SongViewHolder holder, final int position) {
        final SongItem song = fragment.themes.get(position);
        holder.musicName.setText(song.title);
        // Every row gets the same fixed text, whatever the track's real length.
        holder.endTime.setText("00.30");
        int icon_pos=position%musicIcons.length;
        int musicPosterImage = musicIcons[icon_pos];
        // The placeholder is shown until Glide delivers the resource drawable.
        Glide.with(context).load(musicPosterImage).placeholder(R.drawable.music_1).into(holder.musicImage);
        // A song that is not downloaded shows the download area and hides the use area. The
        // progress ring starts hidden in both cases, and the block below reveals it for active
        // downloads.
        if (!song.isDownloaded) {
            holder.downloadLayout.setVisibility(View.VISIBLE);
            holder.useMusicLayout.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.GONE);
        } else {
            holder.downloadLayout.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.GONE);
            holder.useMusicLayout.setVisibility(View.VISIBLE);

        }
        // The playing look comes from the static PlaybackState.currentPath, not from
        // selectedPosition. selectedPosition is only logged here.
        if (PlaybackState.currentPath.equals(song.getPath())) {
            holder.musicImage.setSelected(true);
            holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
            holder.playPauseIcon.setImageResource(R.drawable.icon_player_pause);
            SongViewHolder.getIndicator(holder).setVisibility(View.VISIBLE);
            DebugLog.logDebug("check", "T checked=" + selectedPosition + "  Position=" + position);
        } else {
            holder.musicImage.setSelected(false);
            holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
            holder.playPauseIcon.setImageResource(R.drawable.icon_player_play);
            SongViewHolder.getIndicator(holder).setVisibility(View.GONE);
            DebugLog.logDebug("check", "F checked=" + selectedPosition + "  Position=" + position);
        }
        // The cast truncates fractional progress. For example, 42.7 displays "42" and fills the
        // ring to 42 of the maximum of 100 set in the holder.
        if (!song.isDownloaded) {
            DebugLog.logDebug("CCC", position + "isAvailableOffline==false");
            if (song.isDownloading) {
                DebugLog.logDebug("CCCCC", position + "isDownloading==true:::" + song.progress);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setText("" + (int) song.progress);
                holder.downloadProgress.setProgress((int) song.progress, 0);
                DebugLog.logDebug("Percentage", "==> " + (int) song.progress);
            } else {
                DebugLog.logDebug("CCC", position + "isDownloading==false");
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.GONE);
            }
        }
        // Builds an "@"-prefixed label from the song's language ids. Any exception during this,
        // including a null id list, falls through to the "@Hindi" label below.
        try {
            DebugLog.logError("MuiscLanjguge ", " ==> " + song.getLanguageIds());
            StringBuilder languages = new StringBuilder();
            if (languageList.size() != 0) {
                // The "334" id takes precedence over the stored language list.
                if (song.getLanguageIds().contains("334")) {
                    holder.languageName.setVisibility(View.VISIBLE);
                    holder.languageName.setText("@Instrument");
                } else {
                    for (int j = 0; j < languageList.size(); j++) {
                        if (song.getLanguageIds().contains(languageList.get(j).getCode().toString())) {
                            languages.append(languageList.get(j).getName());
                            languages.append(" @");
                        }
                    }
                    holder.languageName.setVisibility(View.VISIBLE);
                    // Each matched name is followed by " @", and only the final "@" is deleted.
                    // For example, Hindi and English give "@Hindi @English ". When nothing
                    // matches, the builder is empty, deleteCharAt(-1) throws, and the catch block
                    // shows "@Hindi".
                    holder.languageName.setText("@" + languages.deleteCharAt(languages.length() - 1));
                }
            } else {
                // With no stored language list, only the fixed ids "334" and "305" get a label.
                // Any other song hides the label.
                if (song.getLanguageIds().contains("334")) {
                    holder.languageName.setText("@Instrument");
                    holder.languageName.setVisibility(View.VISIBLE);
                } else if (song.getLanguageIds().contains("305")) {
                    holder.languageName.setVisibility(View.VISIBLE);
                    holder.languageName.setText("@English");
                } else {
                    holder.languageName.setVisibility(View.GONE);
                    holder.languageName.setText(languages);

                }
            }
        } catch (Exception e) {
            holder.languageName.setVisibility(View.VISIBLE);
            holder.languageName.setText("@Hindi");
        }
        // clickCount feeds the ad gate in onSongSelected. currentPath must be set first, because
        // onSongSelected reads only that static field.
        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                PlaybackState.currentPath = song.getPath();
                onSongSelected();
            }
        });
        // For a downloaded song, this toggles preview playback. Otherwise it starts a download if
        // the access check passes. position is the value captured when the row was bound.
        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                if (fragment.themes.get(position).isDownloaded) {
                    // The toggle reads the image's selected state as the last bind or tap left it.
                    if (holder.musicImage.isSelected()) {
                        holder.musicImage.setSelected(false);
                        holder.playPauseIcon.setImageResource(R.drawable.icon_player_play);
                        holder.useButton.setBackground(ContextCompat.getDrawable(SongListAdapter.getContext(SongListAdapter.this), R.drawable.btn_gradiant_use_normal));
                        SongViewHolder.getIndicator(holder).setVisibility(View.GONE);
                    } else {
                        holder.musicImage.setSelected(true);
                        holder.playPauseIcon.setImageResource(R.drawable.icon_player_pause);
                        holder.useButton.setBackground(ContextCompat.getDrawable(SongListAdapter.getContext(SongListAdapter.this), R.drawable.btn_gradiant_use_selected));
                        SongViewHolder.getIndicator(holder).setVisibility(View.VISIBLE);
                    }
                    if (holder.musicImage.isSelected()) {
                        selectedPosition = position;
                        // When the path is null, nothing plays and playingPosition is not updated,
                        // but selectedPosition has already been set.
                        if (fragment.themes.get(selectedPosition).getPath() != null) {
                            // The other fragment's playing item is reset before this adapter
                            // starts its own preview.
                            fragmentListener.resetPlayingItem();
                            songManager.play(fragment.themes.get(position).getPath(), true, sourcePosition);
                            songManager.playingPosition = position;
                        }
                    } else {
                        selectedPosition = -1;
                        // Stopping passes the same path with the flag set to false, together with
                        // sourcePosition.
                        songManager.play(fragment.themes.get(position).getPath(), false, sourcePosition);
                    }
                    // Rebinds every row. Each rebind redraws its look from
                    // PlaybackState.currentPath, not from the toggle made above.
                    notifyDataSetChanged();
                } else {
                    PlaybackState playbackState = new PlaybackState();
                    // When checkAccess returns false, the tap returns and leaves the song and row
                    // unchanged.
                    boolean internet = playbackState.checkAccess(SongListAdapter.getContext(SongListAdapter.this), true);
                    if (!internet) {
                        return;
                    }
                    String url = song.soundUrl;
                    // The isDownloading flag stops repeated taps from starting a second download.
                    // It is set on the song itself, so later rebinds keep showing the progress
                    // ring, while this row's views switch at once.
                    if (!song.isDownloading) {
                        song.isDownloading = true;
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.downloadProgress.setVisibility(View.VISIBLE);
                        fragment.downloadTheme(song.soundUrl, song.title);
                    }
                }
            }
        });
    }

    /**
     * The footer shows retry when fragment.loadFailed is true and a spinner otherwise. A retry tap
     * shows the spinner at once and asks the fragment for more themes. The next rebind follows
     * whatever loadFailed then holds.
     */
    public final void bindLoadingRow(final LoadingViewHolder holder) {
        if (fragment.loadFailed) {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }

        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                holder.retryButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                fragment.loadMoreThemes();
            }
        });
    }

    /**
     * Values stored here apply to later play calls. Previews already started keep the old
     * sourcePosition.
     */
    public void setSourceInfo(String source, int position) {
        sourceTag = source;
        sourcePosition = position;
    }

    @Override
    public int getItemCount() {
        DebugLog.logError("loadSimpledata", "" + fragment.themes.size());
        // an extra footer row is shown until all songs are loaded
        if (!fragment.loaded) {
            // For example, 20 loaded themes with loading unfinished give 21 rows, and index 20 is
            // the footer.
            return fragment.themes.size() + 1;
        }
        return fragment.themes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or beyond the list size is the footer. The value 4 must match
        // loadingViewType.
        if (position >= fragment.themes.size()) {
            return 4;
        }
        return 0;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Bind errors are printed and swallowed, so a failing row keeps whatever the recycled
        // holder showed before.
        try {
            if (getItemViewType(position) == loadingViewType) {
                bindLoadingRow((LoadingViewHolder) holder);
            } else {
                bindSongRow((SongViewHolder) holder, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DebugLog.logDebug("SongNativeAd", "ViewType : " + viewType);
        // View type 4 inflates the footer and type 1 the ad container. Every other type inflates a
        // song row.
        if (viewType == loadingViewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(v);
        }
        if (viewType == 1) {
            DebugLog.logDebug("SongNativeAd", "Ad_Type");
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.admob_native_ad_container_song_list_obj, parent, false);
            return new NativeAdViewHolder(view, viewType);
        } else {
            DebugLog.logDebug("SongNativeAd", "data view");
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_song_row_music_item, parent, false);
            return new SongViewHolder(view);
        }
    }

    /**
     * Static nested class, so it holds no reference to the adapter. The ring's maximum is fixed at
     * 100, so the progress values passed in are percentages.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {

        public TextView musicName, endTime, downloadIcon, useButton, languageName;
        public LinearLayout useMusicLayout, downloadLayout;
        public RoundProgressTextView downloadProgress;
        public RelativeLayout imageLayout;
        public Indicator indicator;
        public CircleImageview musicImage;
        public ImageView playPauseIcon;

        public SongViewHolder(View itemView) {
            super(itemView);
            musicName = itemView.findViewById(R.id.tvMusicName);
            musicImage = itemView.findViewById(R.id.image_content);
            useButton = itemView.findViewById(R.id.tvUseMusic);
            endTime = itemView.findViewById(R.id.tvMusicEndTime);
            imageLayout = itemView.findViewById(R.id.image_layout);
            downloadLayout = itemView.findViewById(R.id.ll_download);
            useMusicLayout = itemView.findViewById(R.id.llUseMusic);
            downloadIcon = itemView.findViewById(R.id.iv_dowload);
            playPauseIcon = itemView.findViewById(R.id.ivPopularPlayPause);
            downloadProgress = (RoundProgressTextView) itemView.findViewById(R.id.donut_progress);
            downloadProgress.setMaxProgress(100);
            indicator = itemView.findViewById(R.id.indicator);
            languageName = itemView.findViewById(R.id.txtLangugeName);
        }

        /**
         * Static accessor used by the adapter's bind and click code to reach the playing
         * indicator.
         */
        public static Indicator getIndicator(SongViewHolder holder) {
            return holder.indicator;
        }
    }

    /**
     * Holds the container view of the ad row layout.
     */
    public class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout containerLayout;

        public NativeAdViewHolder(View itemView, int id) {
            super(itemView);
            containerLayout = itemView.findViewById(R.id.llContainer);
            DebugLog.logDebug("NativeAds", "Holder Call");
        }
    }

    /**
     * Footer views. bindLoadingRow switches between them.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public Button retryButton;
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            this.progressBar = view.findViewById(R.id.progressBar);
            this.retryButton = view.findViewById(R.id.btnRetry);
        }
    }
}
