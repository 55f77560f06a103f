/*
 * Shows a header row, then one thumbnail cell per media item, so RecyclerView position p > 0 maps
 * to media index p - 1. The header's button calls the switch listener. Tapping a cell searches
 * posts for the post whose id equals the item's postId, then finds the entry in that post with the
 * same URI, and opens the shared preview through PostsListAdapter with both indexes. Thumbnails
 * also come from PostsListAdapter.thumbnailOf, so the grid and the list pick a video's picture the
 * same way.
 */
package com.example.mbitinternationalnew.insatgram.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.insatgram.model.MediaItem;
import com.example.mbitinternationalnew.insatgram.model.PostItem;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;

/**
 * Every saved picture and video in a grid, under a header (spanning the row) whose button switches
 * to the list. A cell opens its post's preview at that item.
 */
public class PostsGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnSwitchViewListener {
        void onSwitchView();
    }

    /**
     * posts is searched on tap and sent whole to the preview, while media is the flat list the
     * cells show. A media item whose post or URI is not found in posts opens nothing when tapped.
     */
    public ArrayList<PostItem> posts;
    public ArrayList<MediaItem> media;
    public OnSwitchViewListener switchViewListener;

    public PostsGridAdapter(ArrayList<PostItem> posts, ArrayList<MediaItem> media) {
        this.posts = posts;
        this.media = media;
    }

    public void setOnSwitchViewListener(OnSwitchViewListener listener) {
        this.switchViewListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header at position 0, and every other position is type 1, a grid cell.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.insta_posts_header : R.layout.insta_grid_item;
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used, and all
        // views are looked up in onBindViewHolder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (position == 0) {
            ((ImageView) view.findViewById(R.id.ivSwitchView)).setImageResource(R.drawable.insta_list_view);
            view.findViewById(R.id.ivSwitchView).setOnClickListener(v -> {
                // The listener is null until setOnSwitchViewListener is called, and until then a
                // tap does nothing.
                if (switchViewListener != null) switchViewListener.onSwitchView();
            });
            return;
        }
        // Offset by one for the header: position 3 binds media.get(2).
        final MediaItem item = media.get(position - 1);
        Glide.with(view.getContext()).load(PostsListAdapter.thumbnailOf(item)).centerCrop().into((ImageView) view.findViewById(R.id.ivThumb));
        view.findViewById(R.id.ivPlay).setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
        view.setOnClickListener(v -> {
            // This is a linear search that skips posts with a null id. The first matching post and
            // URI opens the preview and returns, so duplicate URIs resolve to the earliest entry.
            for (int i = 0; i < posts.size(); i++) {
                if (posts.get(i).getId() != null && posts.get(i).getId().equals(item.getPostId())) {
                    for (int j = 0; j < posts.get(i).getMediaItems().size(); j++) {
                        // String.valueOf turns a null mediaUri into "null" instead of throwing, so
                        // equals is always called on a non-null string.
                        if (String.valueOf(item.getMediaUri()).equals(posts.get(i).getMediaItems().get(j).getMediaUri())) {
                            PostsListAdapter.openPreview(v.getContext(), posts, i, j);
                            return;
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty media list still shows it.
        return media.size() + 1;
    }
}
