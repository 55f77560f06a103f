/*
 * Pages through downloaded media entries, showing names ending in "mp4" in a VideoView and all
 * other entries as images loaded through Glide. The shared playingHolder field tracks the row
 * whose video last started. Preparing a new video pauses the old one before taking its place, and
 * binding an image pauses it and clears the field. Each video row auto-starts once prepared, is
 * scaled to fit its container, and has a play/pause button that touches and clicks show or toggle
 * and that timers hide after five seconds.
 */
package app.media.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;

import app.download3.DownloadEntry;
import app.util2.DebugLog;

public class VideoPagerAdapter extends RecyclerView.Adapter<VideoPagerAdapter.VideoViewHolder> {
    public Context context;
    public MediaController mediaController;
    public ArrayList<DownloadEntry> items;
    /**
     * Set in onPrepared and cleared when an image row binds, so at most one holder is recorded as
     * playing at a time.
     */
    public VideoViewHolder playingHolder;

    public VideoPagerAdapter(Context context, ArrayList<DownloadEntry> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its item id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type means the recycled-view pool never hands one
        // position's holder to another, so a video row's listeners and player stay with the row
        // they were bound for.
        return position;
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {
        DownloadEntry mediaObject = items.get(position);
        String name = mediaObject.getFileName();
        // The test is case-sensitive, so a name ending in "MP4" takes the image branch.
        if (name.endsWith("mp4")) {
            DebugLog.logError("WhatIsIt", "Video");

            holder.videoLayout.setVisibility(View.VISIBLE);
            holder.imageLayout.setVisibility(View.GONE);

            mediaController = new MediaController(this.context, false);
            mediaController.setAnchorView(holder.video);

            holder.video.setMediaController(null);

            holder.video.setVideoURI(mediaObject.getUri());

            holder.video.requestFocus();
            holder.video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The earlier playing video is paused before this one starts, which keeps two
                    // pages from playing sound at once.
                    if (playingHolder != null) {
                        playingHolder.video.pause();
                    }
                    DebugLog.logError("WhatIsIt", "onPrepared");
                    // Fit the video inside its container while keeping its aspect ratio
                    float videoRatio = mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
                    int containerWidth = holder.videoLayout.getMeasuredWidth();
                    int containerHeight = holder.videoLayout.getMeasuredHeight();
                    float containerRatio = containerWidth / (float) containerHeight;

                    ViewGroup.LayoutParams layoutParams = holder.video.getLayoutParams();
                    if (videoRatio > containerRatio) {
                        layoutParams.width = containerWidth;
                        layoutParams.height = (int) (containerWidth / videoRatio);
                    } else {
                        layoutParams.width = (int) (containerHeight * videoRatio);
                        layoutParams.height = containerHeight;
                    }
                    holder.video.setLayoutParams(layoutParams);
                    holder.video.start();
                    playingHolder = holder;
                    holder.playPauseButton.setImageResource(R.drawable.vdo_pause);
                }
            });

            holder.video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the button is shown again with the play icon so the user can
                    // restart the video.
                    if (holder.video != null) {

                        holder.playPauseButton.setVisibility(View.VISIBLE);
                        holder.playPauseButton.setImageResource(R.drawable.vdo_play);
                    }
                }
            });
            holder.video.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch toggles the button's visibility but also schedules it to be hidden
                    // after 5000 ms. Returning false leaves the event unconsumed for the
                    // VideoView.
                    if (holder.playPauseButton.getVisibility() == View.GONE) {
                        holder.playPauseButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.playPauseButton.setVisibility(View.GONE);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.playPauseButton.setVisibility(View.GONE);
                        }
                    }, 5000);
                    return false;
                }
            });
            holder.playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount++;
                    // Clicking flips between pause and start, swaps the icon to match, and
                    // schedules the button to hide again after 5000 ms.
                    if (holder.video.isPlaying()) {
                        DebugLog.logError("WhatIsIt", "Image");
                        holder.video.pause();
                        holder.playPauseButton.setImageResource(R.drawable.vdo_play);
                    } else {
                        DebugLog.logError("WhatIsIt", "start");
                        holder.video.start();
                        holder.playPauseButton.setImageResource(R.drawable.vdo_pause);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.playPauseButton.setVisibility(View.GONE);
                        }
                    }, 5000);
                }
            });
            // The button starts visible when the row binds and is hidden 5000 ms later; these
            // delayed runnables are never cancelled, so an older timer can hide a button that was
            // shown again later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.playPauseButton.setVisibility(View.GONE);
                }
            }, 5000);
        } else {
            DebugLog.logError("WhatIsIt", "Image");
            // Binding an image page pauses any playing video and this holder's own VideoView, then
            // clears playingHolder so no row counts as playing.
            if (this.playingHolder != null) {
                playingHolder.video.pause();
            }
            if (holder.video != null) {
                DebugLog.logError("WhatIsIt", "not null");
                holder.video.pause();
            }
            playingHolder = null;
            holder.videoLayout.setVisibility(View.GONE);
            holder.imageLayout.setVisibility(View.VISIBLE);
            Glide.with(this.context).load(mediaObject.getUri()).into(holder.photoView);
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public VideoView video;
        public RelativeLayout videoLayout;
        public ImageView playPauseButton;
        public RelativeLayout imageLayout;
        public ImageView photoView;


        public VideoViewHolder(View itemView) {
            super(itemView);
            video = itemView.findViewById(R.id.player);
            playPauseButton = itemView.findViewById(R.id.ivPlayPause);
            photoView = itemView.findViewById(R.id.photo);
            videoLayout = itemView.findViewById(R.id.rlVideoView);
            imageLayout = itemView.findViewById(R.id.rlImageView);
        }
    }

    @Override
    public VideoPagerAdapter.VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated row contains both the video container and the image container;
        // onBindViewHolder shows one of them and hides the other.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.play_video_viewpager_item_wp, parent, false);
        return new VideoViewHolder(layout);
    }

    @Override
    public int getItemCount() {
        // The size is read straight from the shared list, so entries the caller adds later are
        // counted on the next layout.
        return items.size();
    }
}
