/*
 * Builds each pager page from a MediaItem: pictures load through Glide, and videos get a VideoView
 * with an icon that toggles playback. The static videoView and playPauseIcon point at a single
 * video page. They are set when a video page is built and set again when a video page becomes the
 * shown page, so the preview always pauses the player of the page on screen.
 */
package com.example.app.insta.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.insatgram.model.MediaItem;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;

/**
 * The pages of a saved Instagram post in its preview: a picture, or a video that a tap plays or
 * pauses. The video page shown holds the static player and icon the preview pauses and
 * resumes.
 */
public class InstaMediaPagerAdapter extends PagerAdapter {
    /**
     * Static, so every instance of the adapter shares them. They keep the last video page even
     * while a picture page is shown.
     */
    public static VideoView videoView;
    public static ImageView playPauseIcon;
    public Context context;
    public ArrayList<MediaItem> items;

    public InstaMediaPagerAdapter(Context context, ArrayList<MediaItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.insta_media_page, container, false);
        MediaItem item = items.get(position);
        ImageView image = page.findViewById(R.id.ivMedia);
        final VideoView video = page.findViewById(R.id.vvMedia);
        final ImageView icon = page.findViewById(R.id.ivPlayPause);
        // A video is given its Uri but is not started; the first tap on the icon starts it.
        if (item.isVideo()) {
            image.setVisibility(View.GONE);
            video.setVideoURI(Uri.parse(item.getMediaUri()));
            // The pager builds neighbouring pages ahead of time, so these may point at an
            // off-screen page until setPrimaryItem runs.
            videoView = video;
            playPauseIcon = icon;
            // The listener uses this page's own player and icon, not the statics, so each icon
            // controls only its own page.
            icon.setOnClickListener(v -> {
                if (video.isPlaying()) {
                    video.pause();
                    icon.setImageResource(R.drawable.vdo_play);
                } else {
                    video.start();
                    icon.setImageResource(R.drawable.vdo_pause);
                }
            });
        } else {
            video.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            Glide.with(context).load(Uri.parse(item.getMediaUri())).into(image);
        }
        // A PagerAdapter must add the page to the container itself; inflating it with attachToRoot
        // false leaves that to this line.
        container.addView(page);
        return page;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Only a video page updates the statics; a picture page leaves them as they were.
        if (items.get(position).isVideo()) {
            View page = (View) object;
            videoView = page.findViewById(R.id.vvMedia);
            playPauseIcon = page.findViewById(R.id.ivPlayPause);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
