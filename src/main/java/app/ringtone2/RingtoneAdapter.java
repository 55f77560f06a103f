/*
 * Shows a paged ringtone list in a RecyclerView with ringtone rows, native ad rows and a trailing
 * loading or retry row. List contents and the hasMore and loadFailed flags come from
 * RingtoneFragment, which is also asked to download items or load more. The selected row is
 * tracked by title in selectedName. Tapping an offline item's image toggles play or stop through
 * PlaybackState and redraws all rows. Tapping Use on the selected row pauses playback and opens
 * InfoDialog. An item that is not yet on the device is downloaded at most once at a time, guarded
 * by its isDownloading flag.
 */
package app.ringtone2;

import android.content.Context;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.ringtone.activity.RingtoneMainActivity;
import com.example.mbitinternationalnew.view.DonutProgress;
import com.example.mbitinternationalnew.view.Indicator;
import com.fogg.photovideomaker.R;

import app.dialog.InfoDialog;
import com.example.mbitinternationalnew.model.MusicItem;
import app.nativeads.NativeAdListener2;
import music.ActivityHelper;
import music.PlaybackState;
import app.ringtone.RingtoneFragment;
import app.util2.DebugLog;

/**
 * Rows are derived by position from dataModel.musicList. Any position past the list's end is the
 * extra loading row, so getItemCount and getItemViewType must agree on the list size.
 */
public class RingtoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // view type of the trailing loading / retry row
    public final int loadingViewType = 4;
    public int adCount = 0;
    public Context context;
    public RingtoneFragment dataModel;
    /**
     * The playback helper owned by this adapter. Image taps use it to play or stop a row, passing
     * sourceId along.
     */
    public PlaybackState player;
    public ActivityHelper downloader;
    public NativeAdListener2 adListener;
    /**
     * Holds the position last selected for playback, or -1 after a deselect. It is only set and
     * logged; row highlighting reads selectedName instead.
     */
    public int checkedPosition = -1;
    /**
     * bindSongItem compares each row's title against this value, so every row sharing the selected
     * title is drawn as selected.
     */
    public String selectedName = "";
    /**
     * Passed to play and stop. It stays -1 until setAdSource is called.
     */
    public int sourceId = -1;
    public String sourceName = "";

    public RingtoneAdapter(Context context, RingtoneFragment dataModel) {
        super();
        // Ad callbacks are only logged under NativeAdTag, except that a successful load also
        // rebinds every row.
        adListener = new NativeAdListener2() {
            @Override
            public void onAdFailed(String error) {
                DebugLog.logDebug("NativeAdTag", "nativeAdFailedToLoad : " + error);
            }

            @Override
            public void onAdLoaded(String nativeId) {
                notifyDataSetChanged();
                DebugLog.logDebug("NativeAdTag", "nativeAdLoadedSuccessfully : " + nativeId);
            }

            @Override
            public void onAdClicked(String error) {
                DebugLog.logDebug("NativeAdTag", "nativeAdClickError : " + error);
                Bundle params = new Bundle();
                params.putString("native_error", error);

            }
        };
        this.context = context;
        player = new PlaybackState();
        downloader = new ActivityHelper(context);
        this.dataModel = dataModel;

    }

    /**
     * Only sourceId is read in this adapter, when playback starts or stops; sourceName is stored
     * but not used here.
     */
    public void setAdSource(String sourceName, int sourceId) {
        this.sourceName = sourceName;
        this.sourceId = sourceId;
    }

    /**
     * Static accessors that the anonymous click listeners use to reach the adapter's context and
     * fragment.
     */
    public static Context getContext(RingtoneAdapter adapter) {
        return adapter.context;
    }

    public static RingtoneFragment getModel(RingtoneAdapter adapter) {
        return adapter.dataModel;
    }


    /**
     * When dataModel.hasMore is false, one row is appended after the list. For example, 10 items
     * give 11 rows, and position 10 becomes the loading row. Otherwise the count equals the list
     * size.
     */
    @Override
    public int getItemCount() {
        if (!dataModel.hasMore)
            return dataModel.musicList.size() + 1;
        return dataModel.musicList.size();

    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the list's end is the extra row appended by getItemCount.
        if (position >= dataModel.musicList.size()) return loadingViewType;
        // 1 = native ad row, 0 = ringtone row
        return (dataModel.musicList.get(position).isNativeAd()) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Dispatches on the holder's type. Every type other than loadingViewType is bound as a
        // song row through a cast to RingtoneViewHolder.
        int type = viewHolder.getItemViewType();
        if (type == loadingViewType) {
            bindLoadingItem((LoadingViewHolder) viewHolder);
        } else {
            bindSongItem((RingtoneViewHolder) viewHolder, position);
        }
    }

    /**
     * Fills one song row and attaches three click listeners. The listeners capture this position
     * and item, so they act on the entries that were present when the row was bound.
     */
    public final void bindSongItem(final RingtoneViewHolder holder, final int position) {
        DebugLog.logDebug("ONCRE", "onBindViewHolder : " + position);
        final MusicItem item = dataModel.musicList.get(position);
        Glide.with(context)
                .load(item.getThumbnailUrl())
                .into(holder.thumbnail);
        holder.titleText.setText(item.title);
        holder.endTimeText.setVisibility(View.GONE);
        holder.useButton.setText(context.getString(R.string.set));
        // Items not on the device show the download area, and offline items show the Use area. The
        // progress ring starts hidden in both cases and is revealed below only while a download
        // runs.
        if (!item.isAvailableOffline) {
            holder.downloadLayout.setVisibility(View.VISIBLE);
            holder.useMusicLayout.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.GONE);
        } else {
            holder.downloadLayout.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.GONE);
            holder.useMusicLayout.setVisibility(View.VISIBLE);
        }
        // Selection is matched by title, not position, so the highlight follows the item through
        // scrolling. Both branches set every selection view because a recycled holder keeps the
        // previous row's state.
        if (selectedName.equals(item.title)) {
            holder.thumbnail.setSelected(true);
            holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
            holder.playPauseIcon.setImageResource(R.drawable.icon_player_pause);
            RingtoneViewHolder.getIndicator(holder).setVisibility(View.VISIBLE);
            DebugLog.logDebug("check", "T checked=" + checkedPosition + "  Position=" + position);
        } else {
            holder.thumbnail.setSelected(false);
            holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
            holder.playPauseIcon.setImageResource(R.drawable.icon_player_play);
            RingtoneViewHolder.getIndicator(holder).setVisibility(View.GONE);
        }
        // A running download overrides the selection look: the row shows the ring and is drawn
        // unselected even if its title matches selectedName.
        if (!item.isAvailableOffline) {
            DebugLog.logDebug("CCC", position + "isAvailableOffline==false");
            if (item.isDownloading) {
                DebugLog.logDebug("CCCCC", position + "isDownloading==true:::" + item.progress);
                holder.downloadText.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.VISIBLE);
                // The ring's max is 100, so progress is treated as a percent and truncated; for
                // example, 42.7 shows as 42.
                holder.progressView.setProgress((int) item.progress);
                RingtoneViewHolder.getIndicator(holder).setVisibility(View.GONE);
                holder.thumbnail.setSelected(false);
                holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                holder.playPauseIcon.setImageResource(R.drawable.icon_player_play);
            } else {
                DebugLog.logDebug("CCC", position + "isDownloading==false");
                holder.downloadText.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
            }
        }
        // Use acts only on the row whose thumbnail is selected; any other row gets a toast asking
        // the user to pick music.
        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                try {
                    if (holder.thumbnail.isSelected()) {
                        try {
                            // Pauses the shared static player before the selection is cleared. A
                            // failure here is only logged, and the dialog still opens.
                            PlaybackState.mediaPlayer.pause();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Clears the selection and asks the activity to reset its playing-item UI.
                        // The context must be a RingtoneMainActivity or this cast throws.
                        checkedPosition = -1;
                        selectedName = "";
                        ((RingtoneMainActivity) getContext(RingtoneAdapter.this)).resetPlayingItemUi();
                        holder.useButton.setBackground(ContextCompat.getDrawable(getContext(RingtoneAdapter.this), R.drawable.btn_gradiant_use_normal));

                        InfoDialog infoDialog = InfoDialog.newInstance(item.getPath(), item.getSourceType());
                        infoDialog.show(((RingtoneMainActivity) getContext(RingtoneAdapter.this)).getSupportFragmentManager(), InfoDialog.TAG);

                        // The button is disabled for 1000 ms so that a quick second tap cannot
                        // open another dialog.
                        holder.useButton.setEnabled(false);
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.useButton.setEnabled(true);
                            }
                        }, 1000);
                    } else {
                        Toast.makeText(getContext(RingtoneAdapter.this), getContext(RingtoneAdapter.this).getString(R.string.select_music), Toast.LENGTH_SHORT).show();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });

        // For offline items the image tap toggles play or stop; for other items it starts a
        // download after an access check.
        holder.imageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                if (getModel(RingtoneAdapter.this).musicList.get(position).isAvailableOffline) {
                    DebugLog.logDebug("SELELLELLEPOS", "cp" + checkedPosition + "==" + position);

                    // The selected state is flipped first and then read back, so the second check
                    // sees the new state: a selected row stops and any other row starts playing.
                    if (holder.thumbnail.isSelected()) {
                        holder.thumbnail.setSelected(false);
                        holder.playPauseIcon.setImageResource(R.drawable.icon_player_play);
                        RingtoneViewHolder.getIndicator(holder).setVisibility(View.GONE);
                    } else {
                        holder.thumbnail.setSelected(true);
                        holder.playPauseIcon.setImageResource(R.drawable.icon_player_pause);
                        RingtoneViewHolder.getIndicator(holder).setVisibility(View.VISIBLE);
                    }
                    if (holder.thumbnail.isSelected()) {
                        checkedPosition = position;
                        selectedName = item.title;
                        DebugLog.logDebug("SELELLELLE", "cp" + checkedPosition + "==" + position);
                        // The selection is recorded even when the item has no path, but playback
                        // and the UI reset happen only when a path exists.
                        if (getModel(RingtoneAdapter.this).musicList.get(position).getPath() != null) {
                            ((RingtoneMainActivity) getContext(RingtoneAdapter.this)).resetPlayingItemUi();
                            player.play(getModel(RingtoneAdapter.this).musicList.get(position).getPath(), true, sourceId);
                            // Records the row in the static playingPosition shared through
                            // PlaybackState.
                            PlaybackState.playingPosition = position;
                        }
                    } else {
                        DebugLog.logDebug("SELELLELLE", "cp-1");
                        checkedPosition = -1;
                        selectedName = "";
                        player.stop(getContext(RingtoneAdapter.this), getModel(RingtoneAdapter.this).musicList.get(position).getPath(), false, sourceId);
                    }
                    // Redraws every row so that the previously selected row, whose title no longer
                    // matches selectedName, loses its highlight.
                    notifyDataSetChanged();
                } else {
                    // A fresh PlaybackState is used only for the access check. When checkAccess
                    // returns false, the tap does nothing more.
                    PlaybackState player = new PlaybackState();
                    if (!player.checkAccess(getContext(RingtoneAdapter.this), true)) {
                        return;
                    }
                    selectedName = "";
                    // isDownloading stops repeated taps from starting a second fetch of the same
                    // item. The fragment receives the uri and title.
                    if (!item.isDownloading) {
                        item.isDownloading = true;
                        getModel(RingtoneAdapter.this).downloadMusic(item.uri, item.title);
                    }
                }
            }
        });

        // Applies the same access check and duplicate guard as the image tap, but leaves
        // selectedName unchanged.
        holder.downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                PlaybackState player = new PlaybackState();
                if (!player.checkAccess(getContext(RingtoneAdapter.this), true)) {
                    return;
                }
                DebugLog.logDebug("SONGGGGG", "find_uri" + item.uri);
                DebugLog.logDebug("SONGGGGG", "if false find_uri" + item.uri);
                if (!item.isDownloading) {
                    item.isDownloading = true;
                    getModel(RingtoneAdapter.this).downloadMusic(item.uri, item.title);
                }
            }
        });
    }

    /**
     * Shows the retry button after a failed page load, and the spinner otherwise.
     */
    public final void bindLoadingItem(final LoadingViewHolder holder) {
        if (dataModel.loadFailed) {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // Retry switches to the spinner at once and then asks the fragment to call
                // loadMoreFromServer again.
                holder.retryButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                getModel(RingtoneAdapter.this).loadMoreFromServer();
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int Type) {
        RecyclerView.ViewHolder holder;


        if (Type == 1) {
            DebugLog.logDebug("SongNativeAd", "Ad_Type");
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.admob_native_ad_container_song_list_obj, parent, false);

            holder = new NativeAdViewHolder(v, Type);
        } else if (Type == loadingViewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            holder = new LoadingViewHolder(v);
        } else {


            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ringtone_item, parent, false);
            holder = new RingtoneViewHolder(v);
        }

        return holder;

    }

    /**
     * Looks up each ringtone row's views once when the row is inflated, so that binding reuses
     * them.
     */
    public static class RingtoneViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView thumbnail;
        public Indicator indicator;
        public TextView useButton, endTimeText, downloadText;
        public ImageView shareIcon;
        public ImageView playPauseIcon;
        public RelativeLayout imageLayout;
        public LinearLayout useMusicLayout, downloadLayout;
        public DonutProgress progressView;

        public RingtoneViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.tvMusicName);
            thumbnail = (ImageView) itemView.findViewById(R.id.image_content);
            useButton = (TextView) itemView.findViewById(R.id.tvUseMusic);
            endTimeText = (TextView) itemView.findViewById(R.id.tvMusicEndTime);
            shareIcon = (ImageView) itemView.findViewById(R.id.ivShare);
            imageLayout = (RelativeLayout) itemView.findViewById(R.id.image_layout);
            downloadLayout = (LinearLayout) itemView.findViewById(R.id.ll_download);
            useMusicLayout = (LinearLayout) itemView.findViewById(R.id.llUseMusic);
            downloadText = (TextView) itemView.findViewById(R.id.iv_dowload);
            playPauseIcon = (ImageView) itemView.findViewById(R.id.ivPopularPlayPause);
            progressView = (DonutProgress) itemView.findViewById(R.id.donut_progress);
            indicator = (Indicator) itemView.findViewById(R.id.indicator);
            // Fixes the ring's scale at 0 to 100 to match the percent values set in bindSongItem.
            progressView.setMax(100);
        }

        public static Indicator getIndicator(RingtoneViewHolder holder) {
            return holder.indicator;
        }
    }


    /**
     * Holds the trailing row's spinner and retry button. It is an inner class, so each instance is
     * tied to this adapter.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public Button retryButton;
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            retryButton = (Button) view.findViewById(R.id.btnRetry);
        }
    }

    public class NativeAdViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;

        /**
         * viewType is accepted but not stored; only the llContainer layout is kept.
         */
        public NativeAdViewHolder(View view, int viewType) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.llContainer);
        }
    }
}
