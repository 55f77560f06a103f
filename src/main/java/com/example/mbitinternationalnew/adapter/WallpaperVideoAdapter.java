/*
 * Feeds a RecyclerView of wallpaper thumbnails from the fragment's wallpaperList, plus a trailing
 * loading row that shows a spinner or a retry button depending on fragment.loadError. Tapping a
 * thumbnail requests a native ad and opens ViewWallpaperActivity with the whole list and the
 * tapped index. If no main activity is registered, MainActivity is restarted instead. Counts, view
 * types and binds all read the fragment's fields live, so the fragment owns the data and the
 * loading state.
 */
package com.example.mbitinternationalnew.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.activity.ViewWallpaperActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.fragment.WallpaperFragment;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;
import java.util.Random;

import com.example.mbitinternationalnew.model.SlideshowItem;
import app.util2.AppStorage;

public class WallpaperVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public WallpaperFragment fragment;
    public AppStorage fileHelper;
    /**
     * Eight flat colours used as Glide placeholders, one picked at random on each bind.
     */
    public ColorDrawable[] placeholderColors = {
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };

    public WallpaperVideoAdapter(Context context, ArrayList<SlideshowItem> items, WallpaperFragment fragment) {
        this.context = context;
        this.fileHelper = new AppStorage();
        this.fragment = fragment;
    }

    /* ================= VIEW HOLDERS ================= */

    public class VideoItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public VideoItemViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.ivThumb);
        }
    }

    public class VideoLoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public Button retryButton;

        public VideoLoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            retryButton = itemView.findViewById(R.id.btnRetry);
        }
    }

    /**
     * Creates a new Random on each call and draws an index in 0..7, so a rebound row may get a
     * different colour.
     */
    public ColorDrawable randomPlaceholder() {
        Random rnd = new Random();
        int index = rnd.nextInt(placeholderColors.length);
        return placeholderColors[index];
    }

    /* ================= BIND ITEM ================= */
    public void bindItem(int position, VideoItemViewHolder holder) {
        try {
            // Only positions below wallpaperList.size() reach here; positions at or past it are
            // the loading row.
            SlideshowItem item = fragment.wallpaperList.get(position);
            // Glide is tied to the adapter's context here, so the request follows that context's
            // lifecycle.
            Glide.with(context)
                    .load(item.getImageUrl())
                    .apply(new RequestOptions().placeholder(randomPlaceholder())) // placeholder image
                    .into(holder.thumbView);

            // The click handler captures the position from this bind, and the full list is sent on
            // each tap.
            holder.itemView.setOnClickListener(v -> {
                // The native ad request and the click count both run before any branch, so they
                // also happen when MainActivity is restarted.
                MyApplication.getInstance().loadWallpaperNativeAd();
                MyApplication.getInstance().clickCount++;
                // With no main activity registered, the app restarts MainActivity in a cleared
                // task and finishes this Activity. The return then skips opening the viewer.
                if (MyApplication.getInstance().mainActivity == null) {
                    try {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        );

                        context.startActivity(intent);
                        ((Activity) context).finish();
                        return; // IMPORTANT to avoid further execution
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent i = new Intent(context, ViewWallpaperActivity.class);
                // An ArrayList resolves to the Serializable overload of putExtra, so each
                // SlideshowItem must serialize for the extra to be delivered.
                i.putExtra("arr", fragment.wallpaperList);
                i.putExtra("pos", position);
                context.startActivity(i);

            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * loadError picks retry or spinner on each bind; the retry button swaps to the spinner and
     * asks the fragment for the page again.
     */
    public final void bindLoadingHolder(VideoLoadingViewHolder holder) {
        if (fragment.loadError) {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }

        // Retry switches the row to the spinner and asks for the page again.
        holder.retryButton.setOnClickListener(v -> {
            MyApplication.getInstance().clickCount++;
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            fragment.loadMore();
        });
    }

    @Override
    public int getItemCount() {
        // One trailing row is counted only while fragment.hasMore is false; for example, 20
        // wallpapers give 21 rows, the last at index 20.
        if (!fragment.hasMore) {
            return fragment.wallpaperList.size()+1; // loading item
        }
        return fragment.wallpaperList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= fragment.wallpaperList.size()) {
            // The literal 4 marks the loading row here, in onBindViewHolder and in
            // onCreateViewHolder, and all three must match.
            return 4;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      try {
          // The holder's own view type decides the cast, matching the class built in
          // onCreateViewHolder.
          if (holder.getItemViewType() == 4) {
              bindLoadingHolder((VideoLoadingViewHolder) holder);
          } else {
              bindItem(position, (VideoItemViewHolder) holder);
          }
      }catch (Exception e){
          e.printStackTrace();
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            if (viewType == 4) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new VideoLoadingViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_row_video_item, parent, false);
                return new VideoItemViewHolder(view);
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
