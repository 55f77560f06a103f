/*
 * Looks up the cell's views once, when the holder is made, so binding a row only sets them.
 */
package app.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fogg.photovideomaker.R;

/**
 * One cell of the status grids (whtasapp_image_list_item): the thumbnail, its selection row and
 * its action row (share, save or delete).
 */
public class ImageListItemHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnail, overlay, selectIcon, shareButton, downloadButton;
    public View actionContainer, selectionContainer;

    /**
     * Each id must exist in the inflated cell, or its field is null; downloadButton also serves as
     * delete once an item is saved.
     */
    public ImageListItemHolder(ViewGroup view) {
        super(view);
        thumbnail = view.findViewById(R.id.ivThumb);
        overlay = view.findViewById(R.id.ivOverlay);
        selectIcon = view.findViewById(R.id.ivSelect);
        shareButton = view.findViewById(R.id.ivShare);
        downloadButton = view.findViewById(R.id.ivDownload);
        actionContainer = view.findViewById(R.id.llAction);
        selectionContainer = view.findViewById(R.id.llSelect);
    }
}
