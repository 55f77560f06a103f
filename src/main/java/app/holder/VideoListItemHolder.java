/*
 * Looks up the cell's views once per holder; unlike ImageListItemHolder, it has a play mark and a
 * delete button but no save button.
 */
package app.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fogg.photovideomaker.R;

/**
 * One cell of the saved-status grid (whtsapp_video_list_item): the thumbnail with its play mark,
 * its selection row and its action row (share, delete).
 */
public class VideoListItemHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnail, overlay, playButton, selectIcon, shareButton, deleteButton;
    public View actionContainer, selectionContainer;

    /**
     * Every id must exist in the inflated cell, or the matching field stays null and fails when a
     * row is bound.
     */
    public VideoListItemHolder(ViewGroup view) {
        super(view);
        thumbnail = view.findViewById(R.id.ivThumb);
        overlay = view.findViewById(R.id.ivOverlay);
        playButton = view.findViewById(R.id.ivPlay);
        selectIcon = view.findViewById(R.id.ivSelect);
        shareButton = view.findViewById(R.id.ivShare);
        deleteButton = view.findViewById(R.id.ivDelete);
        actionContainer = view.findViewById(R.id.llAction);
        selectionContainer = view.findViewById(R.id.llSelect);
    }
}
