/*
 * Binds a list of media items to pages that either play a video in a VideoView or show a still
 * image, chosen per item by the path's file suffix. The currentHolder field is shared across all
 * bindings: onPrepared pauses the holder it names before starting its own video and then records
 * itself, while binding an image pauses it and clears it, so starting one item stops the last one.
 * A play/pause button on each video is toggled by touch and hidden by delayed Handler posts five
 * seconds later.
 */
package app.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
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

import com.example.mbitinternationalnew.model.MediaItem;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder>
{

    public ArrayList<MediaItem> mediaItems;
    public Context context;
    public MediaController controller;
    /**
     * Holder whose video most recently started in onPrepared, or null once an image has been
     * bound; later bindings read it to pause that video.
     */
    public MediaViewHolder currentHolder;

    public MediaAdapter(Context context, ArrayList<MediaItem> mediaItems)
    {
        this.context = context;
        this.mediaItems = mediaItems;
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The cast requires the layout's root view to be a ViewGroup.
        ViewGroup group = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.play_video_viewpager_item, parent, false);
        MediaViewHolder holder = new MediaViewHolder(group);
        return holder;
    }


    @Override
    public void onBindViewHolder(final MediaViewHolder holder, int position)
    {

        Log.e("WhatIsIt",""+mediaItems.get(position).getUri());
        final MediaItem item = mediaItems.get(position);

        // Any path whose lowercase form ends in one of these suffixes is played as video.
        // Everything else is shown as an image, gif included, since the video player can't decode
        // it. A null path throws here.
        if (item.getPath().toLowerCase().endsWith("mp4")
        || item.getPath().toLowerCase().endsWith("mkv")
        ||item.getPath().toLowerCase().endsWith("mov")
        || item.getPath().toLowerCase().endsWith("3gp")
        || item.getPath().toLowerCase().endsWith("avi")
        || item.getPath().toLowerCase().endsWith("flv")) {

            Log.e("WhatIsIt",""+item.getUri());

            holder.videoContainer.setVisibility(View.VISIBLE);
            holder.imageContainer.setVisibility(View.GONE);


            controller = new MediaController(context, false);
            controller.setAnchorView(holder.videoView);
            // PLAY VIDEO

            Uri video = item.getUri();
            holder.videoView.setMediaController(null);
            holder.videoView.setVideoURI(video);
            holder.videoView.requestFocus();
                // set a listener for when the video has finished preparing
            holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Pauses whichever video was started last, which may be on another page,
                    // before this one begins.
                    if (currentHolder!=null)
                        currentHolder.videoView.pause();

                    Log.e("WhatIsIt","onPrepared");
                    // Float division: a zero video height gives Infinity or NaN instead of
                    // throwing.
                    final float vRatio= (float) mp.getVideoWidth()/ (float) mp.getVideoHeight();

                    // Measured sizes are zero if the container has not been laid out yet, which
                    // makes rRatio Infinity or NaN.
                    int height=holder.videoContainer.getMeasuredHeight();
                    int width=holder.videoContainer.getMeasuredWidth();
                    final float rRatio= (float)width/(float)height;
                    ViewGroup.LayoutParams layoutParams=holder.videoView.getLayoutParams();

                    // fit the video inside the container, keeping its aspect ratio
                    if (vRatio>rRatio){
                        layoutParams.width=width;
                        layoutParams.height= (int) ((float)width/vRatio);

                    }else{
                        layoutParams.width = (int) (vRatio*(float)height);
                        layoutParams.height=height;
                    }
                    holder.videoView.setLayoutParams(layoutParams);
                    holder.videoView.start();
                    // Recorded only after starting, so the next prepared video or image binding
                    // pauses this one.
                    currentHolder=holder;
                    holder.playPauseButton.setImageResource(R.drawable.vdo_pause);
                }
            });


                holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (holder.videoView != null) {
                            // At the end the button reappears with the play icon, so a tap
                            // restarts playback through the click listener.
                            holder.playPauseButton.setVisibility(View.VISIBLE);
                            holder.playPauseButton.setImageResource(R.drawable.vdo_play);
                        }
                    }
                });

                holder.videoView.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent)
                    {
                        // Each touch flips the button between shown and hidden.
                        if (holder.playPauseButton.getVisibility()==View.GONE)
                        {
                            holder.playPauseButton.setVisibility(View.VISIBLE);
                        }

                        else
                        {
                            holder.playPauseButton.setVisibility(View.GONE);
                        }

                        // Every touch posts its own hide and earlier posts are never cancelled, so
                        // the button may vanish sooner than five seconds after the latest touch.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.playPauseButton.setVisibility(View.GONE);
                            }
                        },5000);

                        // Returning false leaves the event unconsumed, so the view's own touch
                        // handling still runs.
                        return false;
                    }
                });


                holder.playPauseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Counts every play/pause tap on the shared application instance.
                        MyApplication.getInstance().clickCount=MyApplication.getInstance().clickCount+1;

                        // The icon shows the action the next tap will take: pause while playing,
                        // play while paused.
                        if (holder.videoView.isPlaying()) {
                            Log.e("WhatIsIt","Image");
                            holder.videoView.pause();
                            holder.playPauseButton.setImageResource(R.drawable.vdo_play);
                        } else {
                            Log.e("WhatIsIt","start");
                            holder.videoView.start();
                            holder.playPauseButton.setImageResource(R.drawable.vdo_pause);

                        }

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.playPauseButton.setVisibility(View.GONE);
                            }
                        },5000);
                    }
                });

            // Hides the button five seconds after binding, whether or not the user touched it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.playPauseButton.setVisibility(View.GONE);
                }
            },5000);

        } else {// image

            Log.e("WhatIsIt","Image");

                // Binding an image stops any running video, both the last started one and this
                // holder's own, and clears currentHolder so onPrepared has nothing stale to pause.
                if (currentHolder!=null)
                {
                    currentHolder.videoView.pause();
                }

                if (holder.videoView!=null)
                {
                    Log.e("WhatIsIt","not null");
                    holder.videoView.pause();
                }

            currentHolder=null;
            holder.videoContainer.setVisibility(View.GONE);
            holder.imageContainer.setVisibility(View.VISIBLE);
            // Glide loads from the item's URI, not from the path used for the suffix test.
            Glide.with(context).load(item.getUri()).into(holder.photo);
        }

    }

    @Override
    public int getItemCount() {
        return mediaItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes whenever items move.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the position it was
        // created for.
        return position;
    }

    /**
     * Looks up the page's views once by id; each id must exist in the inflated layout or its field
     * stays null and binding throws.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {

        public VideoView videoView;
        public ImageView playPauseButton, photo;
        public RelativeLayout videoContainer, imageContainer;

        public MediaViewHolder(View itemView) {
            super(itemView);

            videoView = itemView.findViewById(R.id.videoPlayer);
            playPauseButton = itemView.findViewById(R.id.imgPlayPause);
            photo = itemView.findViewById(R.id.imgPhoto);
            videoContainer = itemView.findViewById(R.id.rltVideoView);
            imageContainer = itemView.findViewById(R.id.rltImgView);

        }
    }
}
