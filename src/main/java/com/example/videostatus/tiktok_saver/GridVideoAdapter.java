package com.example.videostatus.tiktok_saver;

import com.fogg.photovideomaker.R;

import java.util.ArrayList;

/**
 * The saved videos as a grid of tiles, otherwise as VideoAdapter.
 */
public class GridVideoAdapter extends VideoAdapter {

    public interface GridAdapterListener extends OnEmptyListener {
    }

    public GridVideoAdapter(ArrayList<VideoItem> items, VideoAdapterListener listener) {
        super(items, listener);
        itemLayout = R.layout.tiktok_grid_item;
    }

    public GridVideoAdapter setGridAdapterListener(GridAdapterListener listener) {
        setOnEmptyListener(listener);
        return this;
    }
}
