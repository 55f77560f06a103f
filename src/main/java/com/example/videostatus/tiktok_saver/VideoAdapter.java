package com.example.videostatus.tiktok_saver;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;

/**
 * The saved videos as a list: thumbnail, name, date and size. A tap plays the video; a video whose
 * file has gone is dropped instead, and the empty listener hears when none is left.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

    /**
     * The screen the saved videos belong to.
     */
    public interface VideoAdapterListener {
    }

    public interface OnEmptyListener {
        void onEmpty();
    }

    final ArrayList<VideoItem> items;
    final Context context;
    int itemLayout = R.layout.tiktok_video_item;
    private OnEmptyListener emptyListener;

    public VideoAdapter(ArrayList<VideoItem> items, VideoAdapterListener listener) {
        this.items = items;
        this.context = (Context) listener;
    }

    public VideoAdapter setOnEmptyListener(OnEmptyListener emptyListener) {
        this.emptyListener = emptyListener;
        return this;
    }

    void reportEmpty() {
        if (emptyListener != null) {
            emptyListener.onEmpty();
        }
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(final VideoHolder holder, int position) {
        final VideoItem item = items.get(position);
        holder.name.setText(item.name);
        holder.details.setText(DateFormat.getDateInstance().format(item.date) + "  " + (int) item.sizeKb + " KB");
        Glide.with(context).load(item.path).into(holder.thumb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(item.path);
                if (!file.exists()) {
                    items.remove(item);
                    notifyDataSetChanged();
                    if (items.isEmpty()) {
                        reportEmpty();
                    }
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName(), file), "video/mp4");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;
        final TextView details;

        VideoHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.ivVideoThumb);
            name = itemView.findViewById(R.id.tvVideoName);
            details = itemView.findViewById(R.id.tvVideoDetails);
        }
    }
}
