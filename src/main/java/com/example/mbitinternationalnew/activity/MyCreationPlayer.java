/*
 * Plays the videos the app has saved on a SurfaceView through one MediaPlayer, and shows two
 * horizontal lists of recommended themes read from cached JSON below the video. The videos come
 * from a MediaStore query on a folder under Movies. onCreate binds the views, then init loads the
 * video list, picks the start index from the launching intent and loads both lists. Click
 * listeners and the surface callback are attached only when at least one video was found, and the
 * player itself is first built in surfaceCreated through loadVideo. Playback state lives in shared
 * fields: playlist and currentIndex pick the item, videoUri feeds loadVideo, and the static
 * isExiting flag stops a new surface from loading while the screen is being left. Download
 * callbacks for the themes update the shared item models and the visible rows of both lists.
 */
package com.example.mbitinternationalnew.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.adapter.HomeStoryAdapter;
import com.example.mbitinternationalnew.adapter.PhotoStoryAdapter3;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.general_my_creation.activity.GeneralMyCreation;
import com.example.mbitinternationalnew.view.xlhratingbar.XLHRatingBar;
import com.fogg.photovideomaker.R;

import ads.AdListener2;
import app.util2.Logger;
import subscription.SubscriptionPrefs;
import androidx.core.content.ContextCompat;
import app.dialog.RateUsDialog;
import app.util2.DensityUtils;
import com.example.mbitinternationalnew.model.ThemeItem2;
import com.example.mbitinternationalnew.model.VideoItem;
import app.util2.AppPaths;
import app.util2.DebugLog;
import app.util2.DimensionUtils;
import app.util2.OfflineJsonCache;
import util.PlaybackPrefs;
import app.util2.PrefsStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyCreationPlayer extends AppCompatActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener, View.OnClickListener
{
    /**
     * Static, so every instance shares it. onCreate sets it false and onBackPressed sets it true
     * at its start, and surfaceCreated reads it so that no player is created or attached while the
     * screen is being left.
     */
    public static boolean isExiting;
    /**
     * Set true in onCompletion and cleared in onPrepared.
     */
    public boolean isCompleted;
    public SurfaceView videoSurface;
    public View loadingView;
    public RelativeLayout videoContainer;
    public TextView startCounter;
    public TextView endCounter;
    /**
     * The single player. loadVideo replaces it each time a video loads, and releaseMediaPlayer or
     * the second back press set it to null, so most callers check for null first.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Content URI of the item that loadVideo opens. init and playCurrentVideo set it, and both
     * share actions attach the same URI as the stream.
     */
    public Uri videoUri;
    public ImageButton playPauseButton;
    public ImageButton fullScreenButton;
    public ScrollView bottomView;
    public LinearLayout shareButtons;
    public ImageView playPauseIcon;
    public ImageView fullScreenIcon;
    public SeekBar bottomSeekBar;
    public ImageView shareWhatsAppIcon;
    public ImageView shareFbIcon;
    public ImageView shareInstaIcon;
    public ImageView shareYoutubeIcon;
    public ImageView shareMoreIcon;
    public ImageView nextButton;
    public ImageView prevButton;
    public RelativeLayout centerLayout;
    public LinearLayout infoLayout;
    public Toolbar toolbar;
    public CardView topCardView;
    public CardView cardView;
    public CardView sliderCard;
    /**
     * Read from the launch bundle. It decides whether the first back press shows the rating dialog
     * and which screen the later press opens.
     */
    public boolean isFromPreview;
    /**
     * init points this at the same list object as videoList when a launch bundle is present, so
     * next, previous and completion step through the query results in newest-first order.
     */
    public List<VideoItem> playlist;
    public ArrayList<VideoItem> videoList;
    public boolean showAllVideos;
    /**
     * Tracks whether the info bar is shown. The container click listener flips it at the start of
     * each slide animation, before the views change visibility.
     */
    public boolean isControlsVisible;
    public Bundle videoInfo;
    /**
     * Index into playlist of the playing item. playNextVideo briefly sets it to -1 so that it
     * wraps around to 0.
     */
    public int currentIndex;
    public int retryCount;
    public int lastPosition;
    public Handler handler;
    public ArrayList<Object> photoArrayList;
    public ArrayList<ThemeItem2> photoStoryList;
    public CardView photoStoryCard;
    public CardView likeRecommendedCard;
    public ArrayList<ThemeItem2> likeList;
    public PhotoStoryAdapter3 photoStoryAdapter;
    public HomeStoryAdapter likeAdapter;
    public TextView rateFeedUsText;
    public LinearLayout seeAllButton;
    public LinearLayout seeAll99Button;
    public LinearLayoutManager photoStoryLayoutManager;
    public LinearLayoutManager likeLayoutManager;
    public RecyclerView photoStoryRecycler;
    public RecyclerView likeRecycler;
    public RateUsDialog rateUsDialog;
    /**
     * Set by the first back press that shows the rating dialog, so the next press takes the
     * leaving path.
     */
    public boolean isBackPressedOnce;
    public Runnable progressUpdater;
    public Runnable seekBarUpdater;
    public boolean wasPaused;
    /**
     * Cleared in surfaceDestroyed under this object's monitor, before any threads waiting on it
     * are woken.
     */
    public boolean isSurfaceValid;
    /**
     * Playback position in milliseconds, taken in onPause and sought back to in onResume.
     */
    public int savedPosition;
    public AdListener2 exitListener;
    
    /**
     * Sets the start values before onCreate runs. The empty playlist means playNextVideo and
     * playPreviousVideo finish the activity if no launch bundle replaced it.
     */
    public MyCreationPlayer() {
        this.playlist = new ArrayList<VideoItem>();
        this.showAllVideos = false;
        this.isControlsVisible = true;
        this.retryCount = 0;
        this.lastPosition = 0;
        this.handler = new Handler();
        this.photoArrayList = new ArrayList<Object>();
        this.isBackPressedOnce = false;
        // Updates the elapsed counter once a second by reposting itself on startCounter while the
        // player is playing. When playback stops it stops reposting and stays idle, so every path
        // that starts playback must post it again.
        this.progressUpdater = new Runnable() {
            @Override
            public void run() {
                if (MyCreationPlayer.this.mediaPlayer != null && MyCreationPlayer.this.mediaPlayer.isPlaying()) {
                    final int position = MyCreationPlayer.this.mediaPlayer.getCurrentPosition();
                    MyCreationPlayer.this.showElapsedTime(position);
                    MyCreationPlayer.this.startCounter.postDelayed(this, 1000L);
                }
                else {
                    // Nothing is queued again here; the loop waits for the next post from a
                    // playback start or a seek.
                    MyCreationPlayer.this.startCounter.removeCallbacks(this);
                }
            }
        };
        // Moves the seek bar every 100 ms while playing. Progress is in hundredths of a second to
        // match the max set in loadVideo, but the position is first rounded down to whole seconds:
        // 12,345 ms gives 12 * 100 = 1200.
        this.seekBarUpdater = new Runnable() {
            @Override
            public void run() {
                if (MyCreationPlayer.this.mediaPlayer != null && MyCreationPlayer.this.mediaPlayer.isPlaying()) {
                    MyCreationPlayer.this.bottomSeekBar.setProgress(MyCreationPlayer.this.mediaPlayer.getCurrentPosition() / 1000 * 100);
                    MyCreationPlayer.this.handler.postDelayed(this, 100L);
                }
            }
        };
        this.wasPaused = false;
        // Ad callback used when leaving. Closing the ad finishes this activity, and the other
        // events do nothing.
        this.exitListener = new AdListener2() {
            @Override
            public void onAdLoaded() {
            }
            
            @Override
            public void onAdClosed() {
                try {
                    // finish is wrapped, so an exception after the ad closes is only printed.
                    MyCreationPlayer.this.finish();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onAdFailed() {
            }
            
            @Override
            public void onAdShown() {
            }
        };
    }
    
    /**
     * Opens this app's store page through a market: URI in a new, cleared task. When no installed
     * app handles the URI, a short toast shows instead.
     */
    public static void openPlayStore(final Context context) {
        // The package name of this app fills the details query.
        final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Puts every visible row with this theme id, in both lists, into the starting download state.
     * The model becomes downloading and not available with progress 0. A bound view holder also
     * gets its ring reset and shown and its download icon hidden. Positions come from the layout
     * managers, so rows scrolled out of view are not touched, and the size check skips a visible
     * index past the end of the list.
     */
    public void resetItemProgress(final String themeId) {
        if (this.photoStoryAdapter != null && this.photoStoryLayoutManager != null) {
            final int findFirstVisibleItemPosition = this.photoStoryLayoutManager.findFirstVisibleItemPosition();
            final int findLastVisibleItemPosition = this.photoStoryLayoutManager.findLastVisibleItemPosition();
            // A layout manager reports -1 for both positions when nothing is visible, and then the
            // loop is skipped.
            if (findFirstVisibleItemPosition != -1 && findLastVisibleItemPosition != -1) {
                for (int i = findFirstVisibleItemPosition; i <= findLastVisibleItemPosition; ++i) {
                    // Ids are compared ignoring case.
                    if (this.photoStoryList.size() > i && this.photoStoryList.get(i).getId().equalsIgnoreCase(themeId)) {
                        this.photoStoryList.get(i).setDownloading(true);
                        this.photoStoryList.get(i).setAvailable(false);
                        this.photoStoryList.get(i).setProgress(0);
                        final PhotoStoryAdapter3.PhotoStoryViewHolder photoStoryViewHolder = (PhotoStoryAdapter3.PhotoStoryViewHolder)this.photoStoryRecycler.findViewHolderForAdapterPosition(i);
                        // The model has already changed; only the direct view updates are skipped
                        // when no holder is bound at this position.
                        if (photoStoryViewHolder == null) {
                            continue;
                        }
                        photoStoryViewHolder.progressView.setProgress(0);
                        photoStoryViewHolder.progressView.setVisibility(View.VISIBLE);
                        photoStoryViewHolder.downloadIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
        // The same steps for the liked list, using its own layout manager, recycler and holder
        // type.
        if (this.likeAdapter != null && this.likeLayoutManager != null) {
            final int findFirstVisibleItemPosition2 = this.likeLayoutManager.findFirstVisibleItemPosition();
            final int findLastVisibleItemPosition2 = this.likeLayoutManager.findLastVisibleItemPosition();
            if (findFirstVisibleItemPosition2 != -1 && findLastVisibleItemPosition2 != -1) {
                for (int j = findFirstVisibleItemPosition2; j <= findLastVisibleItemPosition2; ++j) {
                    if (this.likeList.size() > j && this.likeList.get(j).getId().equalsIgnoreCase(themeId)) {
                        this.likeList.get(j).setDownloading(true);
                        this.likeList.get(j).setAvailable(false);
                        this.likeList.get(j).setProgress(0);
                        final HomeStoryAdapter.StoryViewHolder storyViewHolder = (HomeStoryAdapter.StoryViewHolder)this.likeRecycler.findViewHolderForAdapterPosition(j);
                        if (storyViewHolder == null) {
                            continue;
                        }
                        storyViewHolder.progressView.setProgress(0);
                        storyViewHolder.progressView.setVisibility(View.VISIBLE);
                        storyViewHolder.downloadIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
    
    /**
     * Marks matching items as downloading with the given progress, truncated from long to int.
     */
    public void onDownloadProgress(final String themeId, final long progress) {
        this.updateItemState(themeId, true, false, (int) progress);
    }

    /** A failed download: the matching items show their download icon again. */
    public void onDownloadFailed(final String themeId) {
        this.updateItemState(themeId, false, false, 0);
    }

    /**
     * Marks matching items as downloaded and no longer downloading. The first argument is not
     * read.
     */
    public void onDownloadComplete(final int n, final String themeId) {
        this.updateItemState(themeId, false, true, 0);
    }

    /**
     * Sets the download state of every recommended and liked item with this theme id; the two
     * adapters show it when they rebind.
     */
    public final void updateItemState(final String themeId, final boolean downloading, final boolean downloaded, final int progress) {
        // Both lists are walked in full, not only their visible rows. A list that has not been
        // loaded yet is still null and is skipped.
        for (final List<ThemeItem2> list : Arrays.asList(this.photoStoryList, this.likeList)) {
            if (list == null) {
                continue;
            }
            for (final ThemeItem2 item : list) {
                if (item.getId().equalsIgnoreCase(themeId)) {
                    item.setDownloading(downloading);
                    item.setDownloaded(downloaded);
                    item.setProgress(progress);
                }
            }
        }
        // Full rebinds are used because the matches can be at any position.
        if (this.photoStoryAdapter != null) {
            this.photoStoryAdapter.notifyDataSetChanged();
        }
        if (this.likeAdapter != null) {
            this.likeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the pause image while playing and the play image otherwise. Nothing changes when there
     * is no player, and the context argument is not read.
     */
    public final void updatePlayButtonIcon(final Context context, final ImageButton imageButton) {
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                imageButton.setImageResource(R.drawable.ic_icon_pause_white);
            }
            else {
                imageButton.setImageResource(R.drawable.ic_icon_play);
            }
        }
    }
    
    /**
     * The same choice as updatePlayButtonIcon, for the large play/pause image view.
     */
    public final void updatePlayIcon(final Context context, final ImageView imageView) {
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                imageView.setImageResource(R.drawable.ic_icon_pause_white);
            }
            else {
                imageView.setImageResource(R.drawable.ic_icon_play);
            }
        }
    }
    
    /**
     * Writes formatDuration of a position in milliseconds to the elapsed counter; 65,000 ms shows
     * as 1.05.
     */
    public final void showElapsedTime(final int n) {
        this.startCounter.setText("" + this.formatDuration(n));
    }
    
    /**
     * Posts one seekBarUpdater run after 100 ms. Each call adds another post, and each running
     * copy keeps reposting for as long as playback continues.
     */
    public void scheduleSeekUpdate() {
        this.handler.postDelayed(this.seekBarUpdater, 100L);
    }
    
    /**
     * Sets the raw flag value 4096 on the decor view. Any exception is printed and ignored.
     */
    public void hideSystemUi() {
        try {
            this.getWindow().getDecorView().setSystemUiVisibility(4096);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Wires every control, and onCreate calls it only when the video list is not empty. The
     * surface callback is registered last, and surfaceCreated is what first builds the player, so
     * with no videos no player is ever created.
     */
    public final void setupClickListeners() {
        // The five share images go to this activity's onClick, which switches on the view id.
        this.shareWhatsAppIcon.setOnClickListener(this);
        this.shareFbIcon.setOnClickListener(this);
        this.shareInstaIcon.setOnClickListener(this);
        this.shareYoutubeIcon.setOnClickListener(this);
        this.shareMoreIcon.setOnClickListener(this);
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Each tap raises the application-wide click counter before acting; the other
                // listeners do the same.
                ++MyApplication.getInstance().clickCount;
                MyCreationPlayer.this.playNextVideo();
            }
        });
        this.prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                ++MyApplication.getInstance().clickCount;
                MyCreationPlayer.this.playPreviousVideo();
            }
        });
        // The small icon toggles the layout. A visible bottomView means the windowed layout is on,
        // so the tap goes full screen; otherwise it goes back to windowed.
        this.fullScreenIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                ++MyApplication.getInstance().clickCount;
                if (MyCreationPlayer.this.bottomView.getVisibility() == View.VISIBLE) {
                    MyCreationPlayer.this.applyFullScreenLayout();
                }
                else {
                    MyCreationPlayer.this.applyWindowedLayout();
                }
            }
        });
        // Tapping the video either hides the centre play/pause button at once or shows it for
        // three seconds. Every show posts a new hide on a fresh Handler, and hides posted earlier
        // are not cancelled.
        this.videoSurface.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                ++MyApplication.getInstance().clickCount;
                if (MyCreationPlayer.this.playPauseButton.getVisibility() == View.VISIBLE) {
                    MyCreationPlayer.this.playPauseButton.setVisibility(View.GONE);
                }
                else {
                    MyCreationPlayer.this.playPauseButton.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MyCreationPlayer.this.playPauseButton.setVisibility(View.GONE);
                        }
                    }, 3000L);
                }
            }
        });
        // This button only enters full screen. Leaving full screen is done with the small icon or
        // the back key.
        this.fullScreenButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                ++MyApplication.getInstance().clickCount;
                if (MyCreationPlayer.this.bottomView.getVisibility() == View.VISIBLE) {
                    MyCreationPlayer.this.applyFullScreenLayout();
                }
            }
        });
        // Seek bar units are hundredths of a second, because loadVideo sets the max to duration /
        // 10.
        this.bottomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The last reported progress, kept so that onStopTrackingTouch can seek to where the
            // thumb was left.
            public int progress = 0;
            
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean b) {
                this.progress = progress;
                // Programmatic setProgress calls from the updaters that change the value also land
                // here, and each one posts one more delayed updater run.
                MyCreationPlayer.this.scheduleSeekUpdate();
            }
            
            public void onStartTrackingTouch(final SeekBar seekBar) {
                // Stops the bar updater while the user drags, so it does not move the thumb under
                // the finger.
                MyCreationPlayer.this.handler.removeCallbacks(MyCreationPlayer.this.seekBarUpdater);
            }
            
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // Progress times 10 gives milliseconds: progress 1234 seeks to 12,340 ms.
                MyCreationPlayer.this.mediaPlayer.seekTo(this.progress * 10);
                MyCreationPlayer.this.bottomSeekBar.setProgress(this.progress / 1000 * 100);
                // Posts the elapsed counter updater so the counter shows the new position.
                MyCreationPlayer.this.startCounter.post(MyCreationPlayer.this.progressUpdater);
            }
        });
        // Toggles the info bar with a slide animation. When hiding, the seek bar goes at once and
        // the info bar goes at the end of the slide. When showing, both become visible at the end
        // of the slide.
        this.videoContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                ++MyApplication.getInstance().clickCount;
                if (MyCreationPlayer.this.isControlsVisible) {
                    MyCreationPlayer.this.isControlsVisible = false;
                    MyCreationPlayer.this.bottomSeekBar.setVisibility(View.GONE);
                    final Animation loadAnimation = AnimationUtils.loadAnimation(MyCreationPlayer.this.getApplicationContext(), R.anim.slide_out_bottom);
                    MyCreationPlayer.this.infoLayout.startAnimation(loadAnimation);
                    loadAnimation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationEnd(final Animation animation) {
                            MyCreationPlayer.this.infoLayout.setVisibility(View.GONE);
                        }
                        
                        public void onAnimationRepeat(final Animation animation) {
                        }
                        
                        public void onAnimationStart(final Animation animation) {
                        }
                    });
                }
                else {
                    MyCreationPlayer.this.isControlsVisible = true;
                    final Animation loadAnimation2 = AnimationUtils.loadAnimation(MyCreationPlayer.this.getApplicationContext(), R.anim.slide_in_bottom);
                    MyCreationPlayer.this.infoLayout.startAnimation(loadAnimation2);
                    loadAnimation2.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationEnd(final Animation animation) {
                            MyCreationPlayer.this.infoLayout.setVisibility(View.VISIBLE);
                            MyCreationPlayer.this.bottomSeekBar.setVisibility(View.VISIBLE);
                        }
                        
                        public void onAnimationRepeat(final Animation animation) {
                        }
                        
                        public void onAnimationStart(final Animation animation) {
                        }
                    });
                }
            }
        });
        // Both play controls toggle the same player and refresh both icons. They differ only in
        // which icon is refreshed first.
        this.playPauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                ++MyApplication.getInstance().clickCount;
                MyCreationPlayer.this.togglePlayback(MyCreationPlayer.this);
            }
        });
        this.playPauseIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                ++MyApplication.getInstance().clickCount;
                MyCreationPlayer.this.togglePlaybackAndIcons(MyCreationPlayer.this, MyCreationPlayer.this.playPauseIcon);
            }
        });
        this.videoSurface.getHolder().addCallback(this);
    }
    
    /**
     * Looks up every view this class uses. It must run before init and setupClickListeners, which
     * dereference these fields.
     */
    public final void bindViews() {
        this.toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.sliderCard = (CardView)this.findViewById(R.id.sliderCard);
        this.videoContainer = (RelativeLayout)this.findViewById(R.id.videoSurfaceContainer);
        this.infoLayout = (LinearLayout)this.findViewById(R.id.llInfo);
        this.cardView = (CardView)this.findViewById(R.id.cardView);
        this.topCardView = (CardView)this.findViewById(R.id.topCardView);
        this.centerLayout = (RelativeLayout)this.findViewById(R.id.llCenter);
        this.startCounter = (TextView)this.findViewById(R.id.tvVideoStartCounter);
        this.endCounter = (TextView)this.findViewById(R.id.tvVideoEndCounter);
        this.videoSurface = (SurfaceView)this.findViewById(R.id.videoSurface);
        this.loadingView = this.findViewById(R.id.loading);
        this.playPauseButton = (ImageButton)this.findViewById(R.id.ibPlayPauseVideo);
        this.fullScreenButton = (ImageButton)this.findViewById(R.id.ibFullScreen);
        this.playPauseIcon = (ImageView)this.findViewById(R.id.ivPlayerPlayPause);
        this.bottomSeekBar = (SeekBar)this.findViewById(R.id.bottom_seekbar);
        this.prevButton = (ImageView)this.findViewById(R.id.ivPlayerPrev);
        this.nextButton = (ImageView)this.findViewById(R.id.ivPlayerNext);
        this.fullScreenIcon = (ImageView)this.findViewById(R.id.ivFullScreen);
        this.shareWhatsAppIcon = (ImageView)this.findViewById(R.id.ivVideoShareWhatsApp);
        this.shareFbIcon = (ImageView)this.findViewById(R.id.ivVideoShareFb);
        this.shareInstaIcon = (ImageView)this.findViewById(R.id.ivVideoShareInsta);
        this.shareYoutubeIcon = (ImageView)this.findViewById(R.id.ivVideoShareYoutube);
        this.shareMoreIcon = (ImageView)this.findViewById(R.id.ivVideoShareMore);
        this.bottomView = (ScrollView)this.findViewById(R.id.bottomView);
        this.shareButtons = (LinearLayout)this.findViewById(R.id.llShareBtns);
        this.photoStoryRecycler = (RecyclerView)this.findViewById(R.id.rvRecomdedPhotoStorry);
        this.likeRecycler = (RecyclerView)this.findViewById(R.id.rvRecomdedLike);
        this.photoStoryCard = (CardView)this.findViewById(R.id.lltRecomded);
        this.likeRecommendedCard = (CardView)this.findViewById(R.id.lltLikeRecomded);
        this.rateFeedUsText = (TextView)this.findViewById(R.id.txtRateFeedUs);
        this.seeAllButton = (LinearLayout)this.findViewById(R.id.tvSeeAll);
        this.seeAll99Button = (LinearLayout)this.findViewById(R.id.tv99SeeAll);
    }
    
    /**
     * Pauses only if the player is playing, then refreshes the centre button image. onBackPressed
     * uses it before showing the rating dialog.
     */
    public void pausePlayback(final Context context) {
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
            }
            this.updatePlayButtonIcon(context, this.playPauseButton);
        }
    }
    
    /**
     * Pauses when playing. Otherwise it starts playback and restarts the elapsed counter and a
     * seek bar loop, since both loops stop themselves once playback stops. Both icons are
     * refreshed afterwards.
     */
    public void togglePlayback(final Context context) {
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
            }
            else {
                this.mediaPlayer.start();
                this.startCounter.post(this.progressUpdater);
                // runOnUiThread runs this at once when called on the UI thread. It reposts itself
                // on handler every 100 ms while playing and sets the bar each time, so it runs
                // alongside any seekBarUpdater copies.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MyCreationPlayer.this.mediaPlayer != null && MyCreationPlayer.this.mediaPlayer.isPlaying()) {
                            MyCreationPlayer.this.handler.postDelayed(this, 100L);
                        }
                        try {
                            if (MyCreationPlayer.this.bottomSeekBar != null) {
                                MyCreationPlayer.this.bottomSeekBar.setProgress(MyCreationPlayer.this.mediaPlayer.getCurrentPosition() / 1000 * 100);
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            this.updatePlayButtonIcon(context, this.playPauseButton);
            this.updatePlayIcon(context, this.playPauseIcon);
        }
    }
    
    /**
     * The same steps as togglePlayback, used by the large play/pause image.
     */
    public final void togglePlaybackAndIcons(final Context context, final ImageView imageView) {
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
            }
            else {
                this.mediaPlayer.start();
                this.startCounter.post(this.progressUpdater);
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MyCreationPlayer.this.mediaPlayer != null && MyCreationPlayer.this.mediaPlayer.isPlaying()) {
                            MyCreationPlayer.this.handler.postDelayed(this, 100L);
                        }
                        try {
                            if (MyCreationPlayer.this.bottomSeekBar != null) {
                                MyCreationPlayer.this.bottomSeekBar.setProgress(MyCreationPlayer.this.mediaPlayer.getCurrentPosition() / 1000 * 100);
                            }
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            this.updatePlayIcon(context, this.playPauseIcon);
            this.updatePlayButtonIcon(context, this.playPauseButton);
        }
    }
    
    /**
     * Removes the card margins and backgrounds, hides the share area and bottom view, and shows
     * the seek bar and info bar. It then fits the video into centerLayout, keeping its aspect
     * ratio. It needs a live mediaPlayer and a measured centerLayout. Example: a 1080 by 1920 area
     * and a 1920 by 1080 video give a ratio of 1.78, which is above 0.56, so the surface becomes
     * 1080 wide and 607 high.
     */
    public final void applyFullScreenLayout() {
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.cardView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        this.cardView.requestLayout();
        this.cardView.setCardBackgroundColor(Color.TRANSPARENT);
        final ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams)this.topCardView.getLayoutParams();
        layoutParams2.setMargins(0, 0, 0, 0);
        this.topCardView.requestLayout();
        this.topCardView.setCardBackgroundColor(Color.TRANSPARENT);
        this.fullScreenIcon.setImageResource(R.drawable.icon_player_small);
        this.bottomView.setVisibility(View.GONE);
        this.shareButtons.setVisibility(View.GONE);
        this.fullScreenButton.setVisibility(View.GONE);
        this.bottomSeekBar.setVisibility(View.VISIBLE);
        this.infoLayout.setVisibility(View.VISIBLE);
        final int videoWidth = this.mediaPlayer.getVideoWidth();
        final int videoHeight = this.mediaPlayer.getVideoHeight();
        final float videoRatio = videoWidth / (float)videoHeight;
        final int measuredWidth = this.centerLayout.getMeasuredWidth();
        final int measuredHeight = this.centerLayout.getMeasuredHeight();
        final ViewGroup.LayoutParams surfaceParams = this.videoSurface.getLayoutParams();
        // A video that is wider than the area, in ratio terms, fills the width; otherwise it fills
        // the height.
        if (videoRatio > measuredWidth / (float)measuredHeight) {
            surfaceParams.width = measuredWidth;
            surfaceParams.height = (int)(measuredWidth / videoRatio);
        }
        else {
            surfaceParams.width = (int)(videoRatio * measuredHeight);
            surfaceParams.height = measuredHeight;
        }
        this.videoSurface.setLayoutParams(surfaceParams);
        final RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams)this.videoContainer.getLayoutParams();
        containerParams.width = surfaceParams.width;
        containerParams.height = surfaceParams.height;
        this.videoContainer.setLayoutParams(containerParams);
    }
    
    /**
     * Rebuilds videoList from a MediaStore query, newest first. The path argument is only logged;
     * the folder searched is Movies plus appFolderName. videoList must be non-null on entry,
     * because it is cleared before being replaced. Any exception is printed and keeps whatever was
     * added so far.
     */
    public void loadVideos(final String path) {
        this.videoList.clear();
        DebugLog.logError("videoPath", "pathOfDir : " + path);
        DebugLog.logError("videoPath", "pathOfDir exist: " + new File(path).exists());
        this.videoList = new ArrayList<VideoItem>();
        // The projection of columns asked for; only _id, _data and _display_name are read below.
        final String[] array = { "_data", "_display_name", "_size", "_id", "duration", "resolution", "height", "width", "date_added" };
        Uri uri;
        String string;
        // On API 29 and later the folder is matched through the relative_path column. Earlier
        // releases match the full file path in _data.
        if (Build.VERSION.SDK_INT >= 29) {
            uri = MediaStore.Video.Media.getContentUri("external");
            string = Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName;
        }
        else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            string = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName;
        }
        DebugLog.logError("Facebook", " path : " + string);
        String string2;
        if (Build.VERSION.SDK_INT >= 29) {
            string2 = "relative_path like ? ";
        }
        else {
            string2 = "_data like ? ";
        }
        // Wrapping the path in % makes LIKE a substring test, so any stored path that contains the
        // folder path matches, subfolders included.
        final String[] array2 = { "%" + string + "%" };
        final String s3 = "date_added DESC";
        try {
            // try-with-resources closes the cursor on exit, including when an exception is thrown.
            try (final Cursor query = this.getContentResolver().query(uri, array, string2, array2, s3)) {
                DebugLog.logError("contentUri", query.getCount() + "");
                final int columnIndexOrThrow = query.getColumnIndexOrThrow("_id");
                final int columnIndexOrThrow2 = query.getColumnIndexOrThrow("_display_name");
                while (query.moveToNext()) {
                    final long long1 = query.getLong(columnIndexOrThrow);
                    query.getString(columnIndexOrThrow2);
                    // Each item's content URI is the external video collection plus the row id.
                    final Uri withAppendedId = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, long1);
                    final String string4 = query.getString(query.getColumnIndex("_data"));
                    DebugLog.logError("videoPath", string4);
                    final String string5 = query.getString(query.getColumnIndex("_display_name"));
                    final long long2 = query.getLong(query.getColumnIndex("_id"));
                    final File file = new File(string4);
                    // Rows whose file no longer exists on disk are skipped, even though MediaStore
                    // still lists them.
                    if (!file.exists()) {
                        continue;
                    }
                    DebugLog.logDebug("ISFROMCOM", " val : " + this.showAllVideos + " :: " + !string4.contains("VideoCommunityDir"));
                    // init sets showAllVideos to false, so init's call takes the filtering branch
                    // below.
                    if (this.showAllVideos) {
                        this.videoList.add(new VideoItem(withAppendedId, long2, string5));
                    }
                    else {
                        // Videos saved by the community and downloader features are left out
                        if (string4.contains("VideoCommunityDir") || string4.contains("MbitInstaSaver") || string4.contains("MBit Status Saver") || string4.contains("Mbit Facebook Downloader")) {
                            continue;
                        }
                        this.videoList.add(new VideoItem(withAppendedId, long2, string5));
                    }
                }
                query.close();
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Returns true when the package manager can return info for the name; a NameNotFoundException
     * means the package is not installed.
     */
    public final boolean isPackageInstalled(final String packageName, final Context context) {
        boolean installed = false;
        final PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            installed = true;
        }
        catch (PackageManager.NameNotFoundException ex) {
            installed = false;
        }
        return installed;
    }
    
    /**
     * Card width is the screen width minus 86 dp, divided by 2.5, so about two and a half cards
     * fit across. With 1080 px and 86 dp equal to 258 px, that is 822 / 2.5 = 328 px. It is called
     * after likeList is filled and checked.
     */
    public final void setupLikeRecycler() {
        final int n = (int)((DimensionUtils.screenWidth(this) - DimensionUtils.dpToPx(this, 86.0f)) / 2.5);
        this.likeLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.likeAdapter = new HomeStoryAdapter(this, n);
        this.likeRecycler.setLayoutManager(this.likeLayoutManager);
        this.likeRecycler.setAdapter(this.likeAdapter);
    }
    
    /**
     * Sets up the toolbar, rating bar, store link and see-all links, sizes the video container,
     * loads the local videos, picks the first item from the video_info bundle and loads both
     * recommendation lists. With no videos it shows a dialog that cannot be cancelled and whose
     * only button finishes the activity.
     */
    public final void init() {
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                MyCreationPlayer.this.onBackPressed();
            }
        });
        final XLHRatingBar ratingBar = (XLHRatingBar)this.findViewById(R.id.ll_container);
        ratingBar.setNumStars(5);
        ratingBar.setRating(5.0f);
        ratingBar.setOnRatingChangeListener(new XLHRatingBar.OnRatingChangeListener() {
            public void onChange(final float n, final int n2) {
                DebugLog.logError("MainActivity", "rating:" + n);
                // Only a full five-star rating opens the store page.
                if (n == 5.0f) {
                    openPlayStore(MyCreationPlayer.this);
                }
            }
        });
        this.rateFeedUsText.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                ++MyApplication.getInstance().clickCount;
                openPlayStore(MyCreationPlayer.this);
            }
        });
        this.seeAllButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                ++MyApplication.getInstance().clickCount;
                MyCreationPlayer.this.startActivity(new Intent(MyCreationPlayer.this, PhotoStorySeeallActivity.class));
            }
        });
        this.seeAll99Button.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                ++MyApplication.getInstance().clickCount;
                MyCreationPlayer.this.startActivity(new Intent(MyCreationPlayer.this, PhotoStorySeeallActivity.class));
            }
        });
        // showAllVideos is false here, so loadVideos leaves out the videos in the excluded
        // folders.
        this.showAllVideos = false;
        (this.videoList = new ArrayList<VideoItem>()).clear();
        ((RelativeLayout.LayoutParams)this.videoContainer.getLayoutParams()).addRule(2, R.id.llInfo);
        final Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
        final Point point = new Point();
        defaultDisplay.getSize(point);
        final int x = point.x;
        // The width is the display width in pixels and -2 is WRAP_CONTENT for the height. These
        // new params replace the old ones along with their rule, so the rule relative to llInfo is
        // added again on the next line.
        this.videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(x, -2));
        this.infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.music_player_bg_bootom));
        ((RelativeLayout.LayoutParams)this.videoContainer.getLayoutParams()).addRule(2, R.id.llInfo);
        this.loadVideos(AppPaths.baseDir.getAbsolutePath());
        this.videoInfo = this.getIntent().getBundleExtra("video_info");
        if (this.videoList.size() > 0) {
            if (this.videoInfo != null) {
                // playlist is set only when a launch bundle exists. Without one it stays the empty
                // list from the constructor and videoUri stays null.
                this.playlist = this.videoList;
                this.currentIndex = this.videoInfo.getInt("video_index");
                try {
                    // An index past the end falls back to the newest video. A negative index
                    // throws, and the catch does the same: with 3 videos, index 5 and index -1
                    // both give item 0.
                    if (this.currentIndex < this.playlist.size()) {
                        this.videoUri = this.playlist.get(this.currentIndex).uri;
                    }
                    else {
                        this.videoUri = this.playlist.get(0).uri;
                    }
                }
                catch (IndexOutOfBoundsException ex) {
                    this.videoUri = this.playlist.get(0).uri;
                    ex.printStackTrace();
                }
                // isFromPreview is read only when videos exist and a bundle was passed; otherwise
                // it stays false.
                this.isFromPreview = this.videoInfo.getBoolean("is_from_preview");
            }
        }
        else {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("Video Not Found");
            builder.setMessage("No videos found on storage");
            builder.setPositiveButton("Go back", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialogInterface, final int n) {
                    // Both branches finish, so the flag does not change the outcome.
                    if (MyCreationPlayer.this.videoInfo != null && MyCreationPlayer.this.videoInfo.getBoolean("is_from_preview", false)) {
                        MyCreationPlayer.this.finish();
                    }
                    else {
                        MyCreationPlayer.this.finish();
                    }
                }
            });
            builder.show();
        }
        this.loadRecommendedVideos();
        this.loadLikeVideos();
    }
    
    /**
     * The same card width rule as setupLikeRecycler, used for the recommended list.
     */
    public final void setupPhotoStoryRecycler() {
        final int n = (int)((DimensionUtils.screenWidth(this) - DimensionUtils.dpToPx(this, 86.0f)) / 2.5);
        this.photoStoryLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.photoStoryAdapter = new PhotoStoryAdapter3(this, n);
        this.photoStoryRecycler.setLayoutManager(this.photoStoryLayoutManager);
        this.photoStoryRecycler.setAdapter(this.photoStoryAdapter);
    }
    
    /**
     * Saves the position of the current item, then moves forward. Past the last item it sets the
     * index to -1 and calls itself; that call skips the save because -1 is out of range, and plays
     * item 0. With 3 items at index 2, 3 < 3 fails, so the index becomes -1 and then 0. An empty
     * playlist finishes the activity. Any exception is printed and ends the step without playing.
     */
    public void playNextVideo() {
        try {
            if (this.playlist != null) {
                if (this.playlist.size() == 0) {
                    this.finish();
                    return;
                }
                if (this.currentIndex >= 0 && this.currentIndex < this.playlist.size()) {
                    this.playPauseButton.setImageResource(R.drawable.ic_icon_pause_white);
                    PlaybackPrefs.savePosition(this, this.mediaPlayer.getCurrentPosition(), "" + this.playlist.get(this.currentIndex).getId());
                }
            }
            if (this.currentIndex + 1 < this.playlist.size()) {
                ++this.currentIndex;
                this.playCurrentVideo();
            }
            else {
                this.currentIndex = -1;
                this.playNextVideo();
            }
            this.playPauseIcon.setImageResource(R.drawable.icon_pause_ringtone_large);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Saves the position when there is a player, then steps back. Before item 0 it wraps to the
     * last item: with 3 items at index 0 it plays index 2. An empty playlist finishes the
     * activity.
     */
    public void playPreviousVideo() {
        try {
            if (this.playlist != null) {
                if (this.playlist.size() == 0) {
                    this.finish();
                    return;
                }
                if (this.currentIndex >= 0 && this.currentIndex < this.playlist.size() && this.mediaPlayer != null) {
                    PlaybackPrefs.savePosition(this, this.mediaPlayer.getCurrentPosition(), "" + this.playlist.get(this.currentIndex).getId());
                }
            }
            if (this.currentIndex - 1 >= 0) {
                --this.currentIndex;
                this.playCurrentVideo();
            }
            else {
                this.currentIndex = this.playlist.size() - 1;
                this.playCurrentVideo();
            }
            this.playPauseIcon.setImageResource(R.drawable.icon_pause_ringtone_large);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Reads the cached random list JSON, parses it with the country-based parser, shuffles it into
     * a random order, checks which items are available and attaches the adapter. A missing cache
     * or any exception hides the liked card.
     */
    public final void loadLikeVideos() {
        try {
            final String json = OfflineJsonCache.readPhotoStoryModelJson("randomlist");
            if (json != null) {
                // Users in IN, PK, NP and LK get the particle parser. All other country codes use
                // the song theme parser.
                if (!MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") && !MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") && !MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") && !MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                    this.likeList = OfflineJsonCache.parseSongThemeList(json, this, "1");
                }
                else {
                    this.likeList = OfflineJsonCache.parseParticleDetails(json, this, "1");
                }
                Collections.shuffle(this.likeList);
                this.refreshLikeAvailability();
                this.setupLikeRecycler();
            }
            else {
                this.likeRecommendedCard.setVisibility(View.GONE);
            }
        }
        catch (Exception ex) {
            this.likeRecommendedCard.setVisibility(View.GONE);
            ex.printStackTrace();
        }
    }
    
    /**
     * Reads the category name from subscription prefs and falls back to Reels if that read throws.
     * It loads that category's cached JSON, parses it by country and keeps the stored order,
     * unlike the liked list, which is shuffled. A missing cache or any failure hides the
     * recommended card.
     */
    public final void loadRecommendedVideos() {
        String b = "Reels";
        try {
            b = SubscriptionPrefs.getInstance(this).getString("recommanded_category", "Reels");
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        try {
            final String json = OfflineJsonCache.readPhotoStoryModelJson(b);
            if (json != null) {
                (this.photoStoryList = new ArrayList<ThemeItem2>()).clear();
                if (!MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") && !MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") && !MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") && !MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                    this.photoStoryList = OfflineJsonCache.parseSongThemeList(json, this, "1");
                }
                else {
                    this.photoStoryList = OfflineJsonCache.parseParticleDetails(json, this, "1");
                }
                this.refreshPhotoStoryAvailability();
                this.setupPhotoStoryRecycler();
            }
            else {
                this.photoStoryCard.setVisibility(View.GONE);
            }
        }
        catch (Exception ex) {
            DebugLog.logError("EXXXXXXXXXXXXX", " : " + ex.getMessage());
            this.photoStoryCard.setVisibility(View.GONE);
            ex.printStackTrace();
        }
    }
    
    /**
     * Records the item id as the playing one, points videoUri at the current item and reloads the
     * player on the current surface. currentIndex must be in range.
     */
    public final void playCurrentVideo() {
        final long id = this.playlist.get(this.currentIndex).getId();
        PlaybackPrefs.saveState(this, true, "" + id);
        this.videoUri = this.playlist.get(this.currentIndex).getContentUri();
        this.loadVideo(this.videoSurface.getHolder());
    }
    
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
    
    /**
     * Back first leaves full screen. Otherwise it saves the position and sets isExiting. The first
     * press coming from the preview pauses and shows the rating dialog, and any other first press
     * releases the player and finishes. A later press releases the player and opens MainActivity
     * if none is registered, or else goes from the preview to the creations screen or home by a
     * remote setting.
     */
    @Override
    public void onBackPressed() {
        ++MyApplication.getInstance().clickCount;
        // bottomView is hidden only in full screen, so this press just restores the windowed
        // layout and the screen stays open.
        if (this.bottomView != null && this.bottomView.getVisibility() != View.VISIBLE) {
            this.applyWindowedLayout();
            return;
        }
        // Stores the current position under the item id through PlaybackPrefs before any leaving
        // path.
        if (this.playlist != null && this.currentIndex >= 0 && this.currentIndex < this.playlist.size() && this.mediaPlayer != null) {
            PlaybackPrefs.savePosition(this, this.mediaPlayer.getCurrentPosition(), "" + this.playlist.get(this.currentIndex).getId());
        }
        // Set before any branch, so a surface created while leaving does not start a new player.
        MyCreationPlayer.isExiting = true;
        if (!this.isBackPressedOnce) {
            // The first back press after creating a video asks for a rating
            if (this.isFromPreview) {
                this.isBackPressedOnce = true;
                try {
                    if (this.mediaPlayer != null) {
                        this.pausePlayback(this);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                MyApplication.getInstance().showRateUs = true;
                this.rateUsDialog = RateUsDialog.newInstance(1);
                this.rateUsDialog.show(this.getSupportFragmentManager(), "RateUs");
            }
            else {
                try {
                    this.releaseMediaPlayer();
                }
                catch (Exception ex4) {
                    ex4.printStackTrace();
                }
                this.finish();
            }
        }
        else {
            try {
                if (this.mediaPlayer != null) {
                    this.mediaPlayer.pause();
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                }
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
            // When the application holds no main activity reference, MainActivity is started with
            // NEW_TASK and CLEAR_TOP and this screen finishes. If that start throws, the preview
            // checks below still run.
            if (MyApplication.getInstance().mainActivity == null) {
                try {
                    final Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startActivity(intent);
                    this.finish();
                    return;
                }
                catch (Exception ex3) {
                    ex3.printStackTrace();
                }
            }
            if (this.isFromPreview) {
                DebugLog.logError("MediaPlayerErr", "isFromPriview");
                // The string setting must equal yes, ignoring case, to open the creations list.
                // Any other value, including the no default, goes home.
                if (SubscriptionPrefs.getInstance(this).getString("is_show_create_video_int_on_back_of_creation", "no").equalsIgnoreCase("yes")) {
                    final Intent intent2 = new Intent(this, GeneralMyCreation.class);
                    intent2.putExtra("is_from_preview", true);
                    intent2.putExtra("isAfterCreateVideo", "yes");
                    intent2.putExtra("isNotificationAccess", true);
                    this.startActivity(intent2);
                    this.finish();
                }
                else {
                    final Intent intent3 = new Intent(this, HomeActivity.class);
                    intent3.putExtra("is_from_preview", true);
                    intent3.putExtra("isNotificationAccess", true);
                    this.startActivity(intent3);
                    this.finish();
                }
            }
            else {
                this.finish();
            }
        }
    }
    
    /**
     * Handles the five share images by view id. Four of them each target one app package through
     * shareToPackage, and the last opens the general share chooser with the same text and video.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            default: {
                break;
            }
            case R.id.ivVideoShareWhatsApp: {
                ++MyApplication.getInstance().clickCount;
                this.shareToPackage(this.getResources().getString(R.string.whatsapp_package), this.getResources().getString(R.string.whatsapp));
                break;
            }
            case R.id.ivVideoShareFb: {
                ++MyApplication.getInstance().clickCount;
                this.shareToPackage(this.getResources().getString(R.string.facebook_package), this.getResources().getString(R.string.facebook));
                break;
            }
            case R.id.ivVideoShareInsta: {
                ++MyApplication.getInstance().clickCount;
                this.shareToPackage(this.getResources().getString(R.string.instagram_package), this.getResources().getString(R.string.instagram));
                break;
            }
            case R.id.ivVideoShareYoutube: {
                ++MyApplication.getInstance().clickCount;
                this.shareToPackage(this.getResources().getString(R.string.youtube_package), this.getResources().getString(R.string.youtube));
                break;
            }
            case R.id.ivVideoShareMore: {
                ++MyApplication.getInstance().clickCount;
                try {
                    // A paused player gets the large play image before the share screen opens.
                    if (this.mediaPlayer != null && !this.mediaPlayer.isPlaying()) {
                        this.playPauseIcon.setImageResource(R.drawable.icon_play_ringtone_large);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                final Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("video/*");
                intent.putExtra("android.intent.extra.TEXT", this.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + this.getPackageName());
                intent.putExtra("android.intent.extra.STREAM", this.videoUri);
                this.startActivity(Intent.createChooser(intent, this.getString(R.string.share_vdo)));
                break;
            }
        }
    }
    
    /**
     * Reloads and plays the same item again instead of moving to the next one, so a finished video
     * repeats.
     */
    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {
        this.isCompleted = true;
        this.playCurrentVideo();
    }
    
    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }
    
    /**
     * The order matters: views are bound before init, init fills videoList, and listeners and the
     * surface callback are attached only if that list is not empty. Along the way it registers
     * this activity with the application, tells the main activity a player opened, resets several
     * application-wide ad flags, asks the media scanner to scan the base folder and places the
     * preloaded native ad if one is ready.
     */
    @Override
    public void onCreate(final Bundle bundle) {
        this.hideSystemUi();
        MyCreationPlayer.isExiting = false;
        super.onCreate(bundle);
        // Installs a VM policy built with no checks, replacing whatever policy was in force
        // before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        this.setContentView(R.layout.player_content_video_player);
        MyApplication.getInstance().loadNotificationNativeAd(this);
        MyApplication.getInstance().myCreationPlayer = this;
        try {
            if (MyApplication.getInstance().mainActivity != null) {
                MyApplication.getInstance().mainActivity.onPlayerOpened();
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        try {
            // Clears application-held state through clearAll, then broadcasts a media scanner
            // request for the base folder. Either failure is printed and ignored.
            MyApplication.getInstance().clearAll();
            this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE").setData(Uri.fromFile(AppPaths.baseDir)));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Resets four application-wide static values, including the pending path.
        MyApplication.isAdLoading = false;
        MyApplication.isSplashShown = false;
        MyApplication.isRewardPending = false;
        MyApplication.pendingPath = "";
        this.bindViews();
        this.init();
        // With the player native ad setting off, the loading label is hidden.
        if (SubscriptionPrefs.getInstance(this).getString("tag_native_ad_for_player", "off").equalsIgnoreCase("off")) {
            ((TextView)this.findViewById(R.id.tvLoadingAdMyCreation)).setVisibility(View.GONE);
        }
        try {
            final RelativeLayout relativeLayout = (RelativeLayout)this.findViewById(R.id.nativeAdsContainer);
            // The ad view is shown only when a preloaded player ad reports that it is loaded;
            // otherwise the container is hidden.
            if (MyApplication.getInstance().playerNativeAd != null && MyApplication.getInstance().playerNativeAd.isLoaded) {
                this.findViewById(R.id.tvLoadingAdMyCreation).setVisibility(View.GONE);
                final View adView = MyApplication.getInstance().playerNativeAd.getAdView();
                if (relativeLayout != null && adView != null) {
                    relativeLayout.setVisibility(View.VISIBLE);
                    // A view can have only one parent, so the ad view is detached from wherever it
                    // was shown before it is added here.
                    if (adView.getParent() != null) {
                        Log.d("HomeNativeAds", "ad View Set");
                        ((ViewGroup)adView.getParent()).removeView(adView);
                    }
                    Logger.log("HomeNativeAds", "ad View Set Seconnd");
                    relativeLayout.removeAllViews();
                    relativeLayout.addView(adView);
                }
                else {
                    Log.d("HomeNativeAds", "ad View Not Set");
                    relativeLayout.setVisibility(View.GONE);
                }
            }
            else {
                Log.d("HomeNativeAds", "ad View Not Set 1");
                relativeLayout.setVisibility(View.GONE);
            }
        }
        catch (Exception ex3) {
            ex3.printStackTrace();
        }
        // With no videos, init's dialog is on screen and no listeners or surface callback are
        // attached.
        if (this.videoList.size() > 0) {
            this.setupClickListeners();
        }
    }
    
    /**
     * Pauses and stores the position whenever a player exists. The second block does the same when
     * the screen is not interactive, and also sets both icons to play.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.wasPaused = true;
        DebugLog.logError("Mycreation ", "onPause");
        if (this.mediaPlayer != null) {
            this.wasPaused = true;
            DebugLog.logError("Mycreation ", "onPause if");
            this.mediaPlayer.pause();
            this.savedPosition = this.mediaPlayer.getCurrentPosition();
        }
        try {
            // The power service is the PowerManager, and isInteractive is false while the screen
            // is off.
            if (!((PowerManager)this.getSystemService("power")).isInteractive() && this.mediaPlayer != null) {
                this.wasPaused = true;
                DebugLog.logError("Mycreation ", "onPause if");
                this.savedPosition = this.mediaPlayer.getCurrentPosition();
                this.mediaPlayer.pause();
                this.playPauseIcon.setImageResource(R.drawable.icon_play_ringtone_large);
                this.playPauseButton.setImageResource(R.drawable.ic_icon_play);
            }
        }
        catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Hides the loading view and applies the layout that matches bottomView's current visibility,
     * so the surface is sized for the new video. It then starts playback and shows the pause
     * button for three seconds.
     */
    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        this.loadingView.setVisibility(View.GONE);
        this.videoSurface.setVisibility(View.VISIBLE);
        this.isCompleted = false;
        if (this.bottomView.getVisibility() == View.VISIBLE) {
            this.applyWindowedLayout();
        }
        else {
            this.applyFullScreenLayout();
        }
        // The completion listener is attached here, so a video that reaches its end is replayed
        // through onCompletion.
        this.mediaPlayer.start();
        this.mediaPlayer.setOnCompletionListener(this);
        this.playPauseButton.setImageResource(R.drawable.ic_icon_pause_white);
        this.playPauseButton.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MyCreationPlayer.this.playPauseButton.setVisibility(View.GONE);
            }
        }, 3000L);
    }
    
    /**
     * After a pause, if a player exists, it seeks to the saved position and starts again, then
     * makes the large icon visible. If the player is still not playing, both icons are set to
     * pause images.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (this.mediaPlayer != null && this.wasPaused) {
                DebugLog.logError("Mycreation ", "   onResume if = " + this.wasPaused);
                this.mediaPlayer.seekTo(this.savedPosition);
                this.mediaPlayer.start();
                this.scheduleSeekUpdate();
            }
            if (this.playPauseIcon != null && this.playPauseIcon.getVisibility() == View.GONE) {
                this.playPauseIcon.setVisibility(View.VISIBLE);
            }
            if (this.mediaPlayer != null && !this.mediaPlayer.isPlaying()) {
                this.playPauseIcon.setImageResource(R.drawable.icon_pause_ringtone_large);
                this.playPauseButton.setImageResource(R.drawable.ic_icon_pause);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns false, so touches that reach the activity are not consumed here; the views handle
     * their own clicks.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        return false;
    }
    
    @Override
    public void onVideoSizeChanged(final MediaPlayer mediaPlayer, final int n, final int n2) {
    }
    
    /**
     * Formats milliseconds as hours.minutes.seconds. Hours are left out when zero, and only the
     * seconds are padded: 3,725,000 ms gives 1.2.05 and 65,000 ms gives 1.05.
     */
    public String formatDuration(final long millis) {
        final int hours = (int)(millis / 3600000L);
        final long rest = millis % 3600000L;
        // rest is below 3,600,000, so casting it to int before the division loses nothing.
        final int minutes = (int)rest / 60000;
        final int seconds = (int)(rest % 60000L / 1000L);
        final StringBuilder sb = new StringBuilder();
        String s;
        if (hours > 0) {
            s = hours + ".";
        }
        else {
            s = "";
        }
        final StringBuilder append = sb.append(s).append(minutes).append(".");
        String s2;
        if (seconds < 10) {
            s2 = "0" + seconds;
        }
        else {
            s2 = "" + seconds;
        }
        return append.append(s2).toString();
    }
    
    /**
     * Restores the card margins, which are given in pixels: 40 above the outer card and 36 on each
     * side of the inner one. It also restores the inner card colour, shows the share area and
     * bottom view, and hides the seek bar and info bar. Then it fits the video into a fixed box.
     * It needs a live mediaPlayer.
     */
    public final void applyWindowedLayout() {
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)this.cardView.getLayoutParams();
        layoutParams.setMargins(0, 40, 0, 0);
        this.cardView.requestLayout();
        this.cardView.setCardBackgroundColor(Color.TRANSPARENT);
        final ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams)this.topCardView.getLayoutParams();
        layoutParams2.setMargins(36, 36, 36, 36);
        this.topCardView.requestLayout();
        this.topCardView.setCardBackgroundColor(this.getResources().getColor(R.color.card_view_color));
        this.fullScreenIcon.setImageResource(R.drawable.icon_player_fullscreen);
        this.bottomSeekBar.setVisibility(View.GONE);
        this.infoLayout.setVisibility(View.GONE);
        this.fullScreenButton.setVisibility(View.VISIBLE);
        this.bottomView.setVisibility(View.VISIBLE);
        this.shareButtons.setVisibility(View.VISIBLE);
        final int videoWidth = this.mediaPlayer.getVideoWidth();
        final int videoHeight = this.mediaPlayer.getVideoHeight();
        final float videoRatio = videoWidth / (float)videoHeight;
        final int px = (int) DensityUtils.dpToPx(getResources(), 500);
        final int px2 = (int) DensityUtils.dpToPx(getResources(), 250);
        final ViewGroup.LayoutParams surfaceParams = this.videoSurface.getLayoutParams();
        // Same aspect fit as full screen, but inside a fixed box of 500 dp by 250 dp. If
        // those give 1000 and 500, a 16:9 video (1.78 < 2.0) gets height 500 and width 889.
        if (videoRatio > px / (float)px2) {
            surfaceParams.width = px;
            surfaceParams.height = (int)(px / videoRatio);
        }
        else {
            surfaceParams.width = (int)(videoRatio * px2);
            surfaceParams.height = px2;
        }
        this.videoSurface.setLayoutParams(surfaceParams);
        final RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams)this.videoContainer.getLayoutParams();
        containerParams.width = surfaceParams.width;
        containerParams.height = surfaceParams.height;
        this.videoContainer.setLayoutParams(containerParams);
    }
    
    /**
     * For visible matching rows in both lists, marks the item as not downloading and available,
     * hides the ring and download icon on a bound holder and asks the adapter to rebind that row.
     * The int argument is not read.
     */
    public void hideItemProgress(final int n, final String themeId) {
        if (this.photoStoryAdapter != null && this.photoStoryLayoutManager != null) {
            final int findFirstVisibleItemPosition = this.photoStoryLayoutManager.findFirstVisibleItemPosition();
            final int findLastVisibleItemPosition = this.photoStoryLayoutManager.findLastVisibleItemPosition();
            if (findFirstVisibleItemPosition != -1 && findLastVisibleItemPosition != -1) {
                for (int i = findFirstVisibleItemPosition; i <= findLastVisibleItemPosition; ++i) {
                    if (this.photoStoryList.size() > i && this.photoStoryList.get(i).getId().equalsIgnoreCase(themeId)) {
                        this.photoStoryList.get(i).setDownloading(false);
                        this.photoStoryList.get(i).setAvailable(true);
                        final PhotoStoryAdapter3.PhotoStoryViewHolder photoStoryViewHolder = (PhotoStoryAdapter3.PhotoStoryViewHolder)this.photoStoryRecycler.findViewHolderForAdapterPosition(i);
                        if (photoStoryViewHolder != null) {
                            photoStoryViewHolder.progressView.setVisibility(View.GONE);
                            photoStoryViewHolder.downloadIcon.setVisibility(View.GONE);
                        }
                        this.photoStoryAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
        if (this.likeAdapter != null && this.likeLayoutManager != null) {
            final int findFirstVisibleItemPosition2 = this.likeLayoutManager.findFirstVisibleItemPosition();
            final int findLastVisibleItemPosition2 = this.likeLayoutManager.findLastVisibleItemPosition();
            if (findFirstVisibleItemPosition2 != -1 && findLastVisibleItemPosition2 != -1) {
                for (int j = findFirstVisibleItemPosition2; j <= findLastVisibleItemPosition2; ++j) {
                    if (this.likeList.size() > j && this.likeList.get(j).getId().equalsIgnoreCase(themeId)) {
                        this.likeList.get(j).setDownloading(false);
                        this.likeList.get(j).setAvailable(true);
                        final HomeStoryAdapter.StoryViewHolder storyViewHolder = (HomeStoryAdapter.StoryViewHolder)this.likeRecycler.findViewHolderForAdapterPosition(j);
                        if (storyViewHolder != null) {
                            storyViewHolder.progressView.setVisibility(View.GONE);
                            storyViewHolder.downloadIcon.setVisibility(View.GONE);
                        }
                        this.likeAdapter.notifyItemChanged(j);
                    }
                }
            }
        }
    }
    
    /**
     * Marks matching visible items as downloading and sets the ring to progress, truncated to an int.
     */
    public void updateItemProgress(final String themeId, final float progress) {
        if (this.photoStoryAdapter != null && this.photoStoryLayoutManager != null) {
            final int findFirstVisibleItemPosition = this.photoStoryLayoutManager.findFirstVisibleItemPosition();
            final int findLastVisibleItemPosition = this.photoStoryLayoutManager.findLastVisibleItemPosition();
            if (findFirstVisibleItemPosition != -1 && findLastVisibleItemPosition != -1) {
                for (int i = findFirstVisibleItemPosition; i <= findLastVisibleItemPosition; ++i) {
                    if (this.photoStoryList.size() > i && this.photoStoryList.get(i).getId().equalsIgnoreCase(themeId)) {
                        this.photoStoryList.get(i).setDownloading(true);
                        this.photoStoryList.get(i).setAvailable(false);
                        final PhotoStoryAdapter3.PhotoStoryViewHolder photoStoryViewHolder = (PhotoStoryAdapter3.PhotoStoryViewHolder)this.photoStoryRecycler.findViewHolderForAdapterPosition(i);
                        if (photoStoryViewHolder != null) {
                            photoStoryViewHolder.progressView.setProgress((int)progress);
                        }
                    }
                }
            }
        }
        // The same progress update for the liked list, again limited to visible rows.
        if (this.likeAdapter != null && this.likeLayoutManager != null) {
            final int findFirstVisibleItemPosition2 = this.likeLayoutManager.findFirstVisibleItemPosition();
            final int findLastVisibleItemPosition2 = this.likeLayoutManager.findLastVisibleItemPosition();
            if (findFirstVisibleItemPosition2 != -1 && findLastVisibleItemPosition2 != -1) {
                for (int j = findFirstVisibleItemPosition2; j <= findLastVisibleItemPosition2; ++j) {
                    if (this.likeList.size() > j && this.likeList.get(j).getId().equalsIgnoreCase(themeId)) {
                        this.likeList.get(j).setDownloading(true);
                        this.likeList.get(j).setAvailable(false);
                        final HomeStoryAdapter.StoryViewHolder storyViewHolder = (HomeStoryAdapter.StoryViewHolder)this.likeRecycler.findViewHolderForAdapterPosition(j);
                        if (storyViewHolder != null) {
                            storyViewHolder.progressView.setProgress((int)progress);
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public void surfaceChanged(final SurfaceHolder surfaceHolder, final int n, final int n2, final int n3) {
    }
    
    /**
     * With no player, loadVideo builds one for videoUri and attaches it. With an existing player,
     * only the new surface is attached. Nothing happens while isExiting is set.
     */
    @Override
    public void surfaceCreated(final SurfaceHolder display) {
        if (!MyCreationPlayer.isExiting) {
            if (this.mediaPlayer == null) {
                this.loadVideo(display);
                this.mediaPlayer.setDisplay(display);
            }
            else {
                this.mediaPlayer.setDisplay(display);
            }
        }
    }
    
    /**
     * Marks the surface invalid and wakes any thread waiting on this object's monitor. Then it
     * pauses the player and detaches it from the surface that is going away.
     */
    @Override
    public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
        synchronized (this) {
            this.isSurfaceValid = false;
            synchronized (this) {
                this.notifyAll();
            }
        }
        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
            this.mediaPlayer.setDisplay(null);
        }
    }
    
    /**
     * For visible matching rows in both lists, marks the item as neither downloading nor
     * available, shows the download icon instead of the ring and rebinds the row.
     */
    public void showItemPlayIcon(final String themeId) {
        if (this.photoStoryAdapter != null && this.photoStoryLayoutManager != null) {
            final int findFirstVisibleItemPosition = this.photoStoryLayoutManager.findFirstVisibleItemPosition();
            final int findLastVisibleItemPosition = this.photoStoryLayoutManager.findLastVisibleItemPosition();
            if (findFirstVisibleItemPosition != -1 && findLastVisibleItemPosition != -1) {
                for (int i = findFirstVisibleItemPosition; i <= findLastVisibleItemPosition; ++i) {
                    if (this.photoStoryList.size() > i && this.photoStoryList.get(i).getId().equalsIgnoreCase(themeId)) {
                        this.photoStoryList.get(i).setDownloading(false);
                        this.photoStoryList.get(i).setAvailable(false);
                        final PhotoStoryAdapter3.PhotoStoryViewHolder photoStoryViewHolder = (PhotoStoryAdapter3.PhotoStoryViewHolder)this.photoStoryRecycler.findViewHolderForAdapterPosition(i);
                        if (photoStoryViewHolder != null) {
                            photoStoryViewHolder.progressView.setVisibility(View.GONE);
                            photoStoryViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                        }
                        this.photoStoryAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
        if (this.likeAdapter != null && this.likeLayoutManager != null) {
            final int findFirstVisibleItemPosition2 = this.likeLayoutManager.findFirstVisibleItemPosition();
            final int findLastVisibleItemPosition2 = this.likeLayoutManager.findLastVisibleItemPosition();
            if (findFirstVisibleItemPosition2 != -1 && findLastVisibleItemPosition2 != -1) {
                for (int j = findFirstVisibleItemPosition2; j <= findLastVisibleItemPosition2; ++j) {
                    if (this.likeList.size() > j && this.likeList.get(j).getId().equalsIgnoreCase(themeId)) {
                        this.likeList.get(j).setDownloading(false);
                        this.likeList.get(j).setAvailable(false);
                        final HomeStoryAdapter.StoryViewHolder storyViewHolder = (HomeStoryAdapter.StoryViewHolder)this.likeRecycler.findViewHolderForAdapterPosition(j);
                        if (storyViewHolder != null) {
                            storyViewHolder.progressView.setVisibility(View.GONE);
                            storyViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                        }
                        this.likeAdapter.notifyItemChanged(j);
                    }
                }
            }
        }
    }
    
    /**
     * Resets and then releases the player and clears the field, so later null checks see no
     * player. It does nothing when there is no player.
     */
    public final void releaseMediaPlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }
    
    /**
     * For each item not already loaded, sets its ad flag to 0 when its id appears in the stored
     * watched list. It then marks the item available only if every file its type needs exists.
     * Particle with_img items need main, thumb and icon, plus the audio file, or the filter file
     * when a filter key is set. Other particle items need main, audio and icon. All other types
     * need the file path and the main path. Any exception during the check marks the item
     * unavailable.
     */
    public final void refreshLikeAvailability() {
        for (int i = 0; i < this.likeList.size(); ++i) {
            if (!this.likeList.get(i).isLoaded()) {
                // The stored list is read again for each item.
                final String string = PrefsStore.getInstance(this).getString("pref_key_watch_bundle_particle_ads", "");
                String[] split = null;
                if (!string.equals("")) {
                    try {
                        // The separator is escaped with a backslash so that split treats it
                        // literally, even if it is a regex symbol.
                        split = string.split("\\" + MyApplication.pathSeparator);
                    }
                    catch (Exception ex3) {
                        ex3.printStackTrace();
                        split = null;
                    }
                }
                // The id is looked for as a substring of the array's text form, such as [a1, b2].
                if (split != null && Arrays.toString(split).contains(this.likeList.get(i).getId())) {
                    this.likeList.get(i).setAdFlag("0");
                }
                if (this.likeList.get(i).getType().equalsIgnoreCase("particle")) {
                    if (this.likeList.get(i).getSubType().equalsIgnoreCase("with_img")) {
                        // Both extra-id branches run the same file checks.
                        if (this.likeList.get(i).getExtraId().equalsIgnoreCase("")) {
                            try {
                                if (this.likeList.get(i).getFilterKey().equalsIgnoreCase("")) {
                                    if (new File(this.likeList.get(i).getMainPath()).exists() && new File(this.likeList.get(i).getThumbPath()).exists() && new File(this.likeList.get(i).getAudioPath()).exists() && new File(this.likeList.get(i).getIconPath()).exists()) {
                                        this.likeList.get(i).setAvailable(true);
                                    }
                                    else {
                                        this.likeList.get(i).setAvailable(false);
                                    }
                                }
                                else {
                                    Log.e("FFFFFFFFFFF", "Filter ==>  " + this.likeList.get(i).getFilterPath());
                                    if (new File(this.likeList.get(i).getMainPath()).exists() && new File(this.likeList.get(i).getThumbPath()).exists() && new File(this.likeList.get(i).getFilterPath()).exists() && new File(this.likeList.get(i).getIconPath()).exists()) {
                                        this.likeList.get(i).setAvailable(true);
                                    }
                                    else {
                                        this.likeList.get(i).setAvailable(false);
                                    }
                                }
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                                this.likeList.get(i).setAvailable(false);
                            }
                        }
                        else {
                            try {
                                if (this.likeList.get(i).getFilterKey().equalsIgnoreCase("")) {
                                    if (new File(this.likeList.get(i).getMainPath()).exists() && new File(this.likeList.get(i).getThumbPath()).exists() && new File(this.likeList.get(i).getAudioPath()).exists() && new File(this.likeList.get(i).getIconPath()).exists()) {
                                        this.likeList.get(i).setAvailable(true);
                                    }
                                    else {
                                        this.likeList.get(i).setAvailable(false);
                                    }
                                }
                                else {
                                    Log.e("FFFFFFFFFFF", "Filter ==>  " + this.likeList.get(i).getFilterPath());
                                    if (new File(this.likeList.get(i).getMainPath()).exists() && new File(this.likeList.get(i).getThumbPath()).exists() && new File(this.likeList.get(i).getFilterPath()).exists() && new File(this.likeList.get(i).getIconPath()).exists()) {
                                        this.likeList.get(i).setAvailable(true);
                                    }
                                    else {
                                        this.likeList.get(i).setAvailable(false);
                                    }
                                }
                            }
                            catch (Exception ex2) {
                                ex2.printStackTrace();
                                this.likeList.get(i).setAvailable(false);
                            }
                        }
                    }
                    else {
                        try {
                            if (new File(this.likeList.get(i).getMainPath()).exists() && new File(this.likeList.get(i).getAudioPath()).exists() && new File(this.likeList.get(i).getIconPath()).exists()) {
                                this.likeList.get(i).setAvailable(true);
                            }
                            else {
                                this.likeList.get(i).setAvailable(false);
                            }
                        }
                        catch (Exception ex4) {
                            ex4.printStackTrace();
                            this.likeList.get(i).setAvailable(false);
                        }
                    }
                }
                else {
                    try {
                        if (new File(this.likeList.get(i).getFilePath()).exists() && new File(this.likeList.get(i).getMainPath()).exists()) {
                            this.likeList.get(i).setAvailable(true);
                        }
                        else {
                            this.likeList.get(i).setAvailable(false);
                        }
                    }
                    catch (Exception ex5) {
                        ex5.printStackTrace();
                        this.likeList.get(i).setAvailable(false);
                    }
                }
            }
        }
    }
    
    /**
     * The same checks as refreshLikeAvailability, applied to the recommended list.
     */
    public final void refreshPhotoStoryAvailability() {
        for (int i = 0; i < this.photoStoryList.size(); ++i) {
            if (!this.photoStoryList.get(i).isLoaded()) {
                final String string = PrefsStore.getInstance(this).getString("pref_key_watch_bundle_particle_ads", "");
                String[] split = null;
                if (!string.equals("")) {
                    try {
                        split = string.split("\\" + MyApplication.pathSeparator);
                    }
                    catch (Exception ex3) {
                        ex3.printStackTrace();
                        split = null;
                    }
                }
                if (split != null && Arrays.toString(split).contains(this.photoStoryList.get(i).getId())) {
                    this.photoStoryList.get(i).setAdFlag("0");
                }
                if (this.photoStoryList.get(i).getType().equalsIgnoreCase("particle")) {
                    if (this.photoStoryList.get(i).getSubType().equalsIgnoreCase("with_img")) {
                        if (this.photoStoryList.get(i).getExtraId().equalsIgnoreCase("")) {
                            try {
                                if (this.photoStoryList.get(i).getFilterKey().equalsIgnoreCase("")) {
                                    if (new File(this.photoStoryList.get(i).getMainPath()).exists() && new File(this.photoStoryList.get(i).getThumbPath()).exists() && new File(this.photoStoryList.get(i).getAudioPath()).exists() && new File(this.photoStoryList.get(i).getIconPath()).exists()) {
                                        this.photoStoryList.get(i).setAvailable(true);
                                    }
                                    else {
                                        this.photoStoryList.get(i).setAvailable(false);
                                    }
                                }
                                else {
                                    Log.e("FFFFFFFFFFF", "Filter ==>  " + this.photoStoryList.get(i).getFilterPath());
                                    if (new File(this.photoStoryList.get(i).getMainPath()).exists() && new File(this.photoStoryList.get(i).getThumbPath()).exists() && new File(this.photoStoryList.get(i).getFilterPath()).exists() && new File(this.photoStoryList.get(i).getIconPath()).exists()) {
                                        this.photoStoryList.get(i).setAvailable(true);
                                    }
                                    else {
                                        this.photoStoryList.get(i).setAvailable(false);
                                    }
                                }
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                                this.photoStoryList.get(i).setAvailable(false);
                            }
                        }
                        else {
                            try {
                                if (this.photoStoryList.get(i).getFilterKey().equalsIgnoreCase("")) {
                                    if (new File(this.photoStoryList.get(i).getMainPath()).exists() && new File(this.photoStoryList.get(i).getThumbPath()).exists() && new File(this.photoStoryList.get(i).getAudioPath()).exists() && new File(this.photoStoryList.get(i).getIconPath()).exists()) {
                                        this.photoStoryList.get(i).setAvailable(true);
                                    }
                                    else {
                                        this.photoStoryList.get(i).setAvailable(false);
                                    }
                                }
                                else {
                                    Log.e("FFFFFFFFFFF", "Filter ==>  " + this.photoStoryList.get(i).getFilterPath());
                                    if (new File(this.photoStoryList.get(i).getMainPath()).exists() && new File(this.photoStoryList.get(i).getThumbPath()).exists() && new File(this.photoStoryList.get(i).getFilterPath()).exists() && new File(this.photoStoryList.get(i).getIconPath()).exists()) {
                                        this.photoStoryList.get(i).setAvailable(true);
                                    }
                                    else {
                                        this.photoStoryList.get(i).setAvailable(false);
                                    }
                                }
                            }
                            catch (Exception ex2) {
                                ex2.printStackTrace();
                                this.photoStoryList.get(i).setAvailable(false);
                            }
                        }
                    }
                    else {
                        try {
                            if (new File(this.photoStoryList.get(i).getMainPath()).exists() && new File(this.photoStoryList.get(i).getAudioPath()).exists() && new File(this.photoStoryList.get(i).getIconPath()).exists()) {
                                this.photoStoryList.get(i).setAvailable(true);
                            }
                            else {
                                this.photoStoryList.get(i).setAvailable(false);
                            }
                        }
                        catch (Exception ex4) {
                            ex4.printStackTrace();
                            this.photoStoryList.get(i).setAvailable(false);
                        }
                    }
                }
                else {
                    try {
                        if (new File(this.photoStoryList.get(i).getFilePath()).exists() && new File(this.photoStoryList.get(i).getMainPath()).exists()) {
                            this.photoStoryList.get(i).setAvailable(true);
                        }
                        else {
                            this.photoStoryList.get(i).setAvailable(false);
                        }
                    }
                    catch (Exception ex5) {
                        ex5.printStackTrace();
                        this.photoStoryList.get(i).setAvailable(false);
                    }
                }
            }
        }
    }
    
    /**
     * Replaces any player with a new one for videoUri and prepares it synchronously on the calling
     * thread. It then writes the total time, starts the elapsed counter loop and sets the seek bar
     * range to duration / 10, so one step is 10 ms: a 125,000 ms video gets a max of 12,500 and
     * the end counter shows 02.05. On a listed failure it finishes the activity, with a toast for
     * all but IOException, and the display step at the end still runs.
     */
    public final void loadVideo(final SurfaceHolder surfaceHolder) {
        this.releaseMediaPlayer();
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnVideoSizeChangedListener(this);
        // The loading view stays up until onPrepared hides it.
        this.loadingView.setVisibility(View.VISIBLE);
        try {
            this.mediaPlayer.setDataSource(this, this.videoUri);
            this.mediaPlayer.prepare();
            this.mediaPlayer.setOnPreparedListener(this);
            final long duration = this.mediaPlayer.getDuration();
            final TextView endCounter = this.endCounter;
            final String s = "%02d.%02d";
            // Minutes are not capped at 59, so 3,725,000 ms shows as 62.05.
            final Object[] args = { TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)) };
            endCounter.setText(String.format(s, args));
            this.startCounter.post(this.progressUpdater);
            DebugLog.logDebug("MAXTIME", "Val : " + this.mediaPlayer.getDuration() / 10);
            this.bottomSeekBar.setMax(this.mediaPlayer.getDuration() / 10);
            this.bottomSeekBar.setProgress(this.mediaPlayer.getCurrentPosition() / 1000 * 100);
        }
        catch (NullPointerException ex) {
            DebugLog.logInfo("EXCEPTION ", " NullPointerException " + ex.getMessage());
            ex.printStackTrace();
            this.mediaPlayer.setDisplay(surfaceHolder);
            Toast.makeText(this, this.getString(R.string.cant_play_vdo), Toast.LENGTH_LONG).show();
            this.finish();
        }
        catch (IOException ex2) {
            ex2.printStackTrace();
            this.mediaPlayer.setDisplay(surfaceHolder);
            this.finish();
        }
        catch (IllegalStateException ex3) {
            ex3.printStackTrace();
            this.mediaPlayer.setDisplay(surfaceHolder);
            Toast.makeText(this, this.getString(R.string.cant_play_vdo), Toast.LENGTH_LONG).show();
            this.finish();
        }
        catch (SecurityException ex4) {
            ex4.printStackTrace();
            this.mediaPlayer.setDisplay(surfaceHolder);
            Toast.makeText(this, this.getString(R.string.cant_play_vdo), Toast.LENGTH_LONG).show();
            this.finish();
        }
        catch (IllegalArgumentException ex5) {
            ex5.printStackTrace();
            this.mediaPlayer.setDisplay(surfaceHolder);
            Toast.makeText(this, this.getString(R.string.cant_play_vdo), Toast.LENGTH_LONG).show();
            this.finish();
        }
        // Attaches the surface and sets the pause image once the try above is done, whether or not
        // it failed.
        try {
            this.mediaPlayer.setDisplay(surfaceHolder);
            this.playPauseButton.setImageResource(R.drawable.ic_icon_pause_white);
        }
        catch (Exception ex6) {
            ex6.printStackTrace();
        }
    }
    
    /**
     * Builds a video send intent with a subject, the share text with the store link, and the
     * current video as the stream. With a package name it opens a chooser limited to that package
     * when it is installed, or shows a toast naming the app when it is not. A null package name
     * opens the full chooser.
     */
    public void shareToPackage(final String packageName, final String appName) {
        DebugLog.logDebug("SHAREP", "path : " + this.videoUri + " p : " + packageName + " a : " + appName);
        try {
            if (this.mediaPlayer != null && !this.mediaPlayer.isPlaying()) {
                this.playPauseIcon.setImageResource(R.drawable.icon_play_ringtone_large);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        final Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/*");
        intent.putExtra("android.intent.extra.SUBJECT", this.getString(R.string.app_name));
        intent.putExtra("android.intent.extra.TEXT", this.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + this.getPackageName());
        intent.putExtra("android.intent.extra.STREAM", this.videoUri);
        intent.putExtra("android.intent.extra.STREAM", this.videoUri);
        // The grant lets the receiving app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            if (this.isPackageInstalled(packageName, this)) {
                intent.setPackage(packageName);
                this.startActivity(Intent.createChooser(intent, this.getString(R.string.share_vdo)));
            }
            else {
                Toast.makeText(this.getApplicationContext(), this.getString(R.string.please_install) + " " + appName, Toast.LENGTH_LONG).show();
            }
        }
        else {
            this.startActivity(Intent.createChooser(intent, this.getString(R.string.share_vdo)));
        }
    }
}
