/*
 * Builds a plain RecyclerView in code, with no layout file, whose adapter reads a list taken from
 * the host activity once, when the view is created. Each row shows a title, a formatted duration
 * and a Glide thumbnail loaded from the file path. A tap sends that path on as a file Uri string
 * under the extra "SelectedVideoUri".
 */
package com.example.videostatus.videotomp3.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.Trimer.videotrimer.VideoTrimmerByTime;
import com.example.videostatus.data.model.VideoItem;
import com.example.videostatus.videotomp3.activity.TrimmerActivity;
import com.example.videostatus.videotomp3.activity.VideoListActivity;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One folder tab of VideoListActivity: the videos the activity found in the folder ("dirid", a key
 * of its videosByFolder), with a frame and their length; a tap opens TrimmerActivity on the video.
 */
public class AudioListFragment extends Fragment {
    /**
     * Set by the second constructor, or in onCreateView when the fragment was made with the empty
     * constructor.
     */
    public VideoListActivity activity;

    public AudioListFragment() {
    }

    public AudioListFragment(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The framework recreates fragments through the no-argument constructor, which leaves
        // activity null, so it is taken from the host here; the cast assumes the host is a
        // VideoListActivity.
        if (activity == null) activity = (VideoListActivity) getActivity();
        // getArguments() must hold "dirid". With no map yet, or no entry for that key, the tab
        // shows an empty list instead of failing. The list object is fixed for this view's life,
        // so a new list put in the map later is not seen until the view is recreated.
        final List<VideoItem> videos = activity.videosByFolder == null || !activity.videosByFolder.containsKey(getArguments().getInt("dirid"))
                ? new ArrayList<>() : activity.videosByFolder.get(getArguments().getInt("dirid"));
        // The RecyclerView made here is the fragment's whole view.
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_to_mp3, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // position indexes the captured list directly; the adapter has no other data.
                final VideoItem video = videos.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tvMusicName)).setText(video.getTitle());
                ((TextView) holder.itemView.findViewById(R.id.tvMusicEndTime)).setText(VideoTrimmerByTime.formatTime((int) video.getDuration()));
                // Glide tied to the fragment stops the load when the fragment is destroyed.
                Glide.with(AudioListFragment.this).load(new File(video.getPath())).into((ImageView) holder.itemView.findViewById(R.id.image_content));
                // The activity field is used, rather than getActivity(), and onCreateView has
                // filled it by now whichever constructor was used.
                holder.itemView.setOnClickListener(v -> startActivity(new Intent(activity, TrimmerActivity.class)
                        .putExtra("SelectedVideoUri", Uri.fromFile(new File(video.getPath())).toString())));
            }

            @Override
            public int getItemCount() {
                return videos.size();
            }
        });
        return recyclerView;
    }
}
