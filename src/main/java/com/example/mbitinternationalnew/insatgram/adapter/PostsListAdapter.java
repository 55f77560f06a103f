/*
 * Shows a header row, then one row per saved post, so position p > 0 maps to posts index p - 1.
 * Each row shows the owner's name, the caption, the profile picture and the first media item's
 * thumbnail. Tapping a row opens the preview at that post's first media. The static helpers
 * thumbnailOf and openPreview are shared with PostsGridAdapter, so both views choose thumbnails
 * and launch the preview the same way.
 */
package com.example.mbitinternationalnew.insatgram.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.insatgram.activity.InstagramPreviewActivity;
import com.example.mbitinternationalnew.insatgram.model.MediaItem;
import com.example.mbitinternationalnew.insatgram.model.PostItem;
import com.fogg.photovideomaker.R;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Saved posts, one row each (owner, caption, first picture), under a header whose button
 * switches to the grid. A row opens the post's preview.
 */
public class PostsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnSwitchViewListener {
        void onSwitchView();
    }

    public ArrayList<PostItem> posts;
    public OnSwitchViewListener switchViewListener;

    public PostsListAdapter(ArrayList<PostItem> posts) {
        this.posts = posts;
    }

    public void setOnSwitchViewListener(OnSwitchViewListener listener) {
        this.switchViewListener = listener;
    }

    /** The picture a saved item shows: a video's preview, else the picture itself. */
    public static Uri thumbnailOf(MediaItem item) {
        // A video with a savedUri shows that picture. A video without one, and every picture,
        // falls back to mediaUri.
        return Uri.parse(item.isVideo() && item.getSavedUri() != null ? item.getSavedUri() : item.getMediaUri());
    }

    /** Opens the preview of post postIndex at its media mediaIndex. */
    public static void openPreview(Context context, ArrayList<PostItem> posts, int postIndex, int mediaIndex) {
        // The whole posts list travels as Gson JSON under "array", with the indexes under "pos"
        // and "imgpos". The receiving screen decodes its own copy, so changes made there do not
        // reach this list.
        context.startActivity(new Intent(context, InstagramPreviewActivity.class)
                .putExtra("array", new Gson().toJson(posts)).putExtra("pos", postIndex).putExtra("imgpos", mediaIndex));
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header at position 0, and every other position is a post row.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.insta_posts_header : R.layout.insta_post_item;
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (position == 0) {
            ((ImageView) view.findViewById(R.id.ivSwitchView)).setImageResource(R.drawable.insta_grid_view);
            view.findViewById(R.id.ivSwitchView).setOnClickListener(v -> {
                if (switchViewListener != null) switchViewListener.onSwitchView();
            });
            return;
        }
        // Kept final for the click lambda: position 1 binds posts.get(0).
        final int postIndex = position - 1;
        PostItem post = posts.get(postIndex);
        ((TextView) view.findViewById(R.id.tvUsername)).setText(post.getUsername());
        ((TextView) view.findViewById(R.id.tvCaption)).setText(post.getCaption());
        Glide.with(view.getContext()).load(post.getProfilePicUrl()).into((ImageView) view.findViewById(R.id.ivProfile));
        // get(0) needs every post to hold at least one media item. An empty media list throws
        // IndexOutOfBoundsException while the row binds.
        Glide.with(view.getContext()).load(thumbnailOf(post.getMediaItems().get(0))).into((ImageView) view.findViewById(R.id.ivPost));
        // Always opens at the post's first media, while the grid opens at the tapped item.
        view.setOnClickListener(v -> openPreview(v.getContext(), posts, postIndex, 0));
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header.
        return posts.size() + 1;
    }
}
