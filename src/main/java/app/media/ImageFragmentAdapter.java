/*
 * onBindViewHolder loads the thumbnail with Glide and shows either the action row or the selection
 * row, depending on WhtsappImageFragment.mActionMode. Selection taps go to
 * imageFragment.onListItemSelect, and a plain tap opens the viewer for a result. Share sends the
 * picture's Uri, and the save button switches between saving and deleting the saved copy.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.model.MediaItem;
import com.example.mbitinternationalnew.whtsapp.activity.WhtsappStatusMainActivity;
import com.example.mbitinternationalnew.whtsapp.activity.WhtsappVideoPlayerActivity;
import com.example.mbitinternationalnew.whtsapp.fragments.WhtsappImageFragment;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.util.ArrayList;

import app.holder.ImageListItemHolder;
import app.media.saver.MediaFileSaver;
import app.util2.MediaDeleter;

/**
 * The Photos tab's grid: StatusAdapter's list and selection, but its rows save pictures and it
 * answers to WhtsappImageFragment.
 */
public class ImageFragmentAdapter extends StatusAdapter {
    /**
     * Receives selection taps and the viewer's result.
     */
    public WhtsappImageFragment imageFragment;

    public ImageFragmentAdapter(Context context, ArrayList<MediaItem> items, WhtsappImageFragment fragment) {
        super(context, items, null);
        this.imageFragment = fragment;
    }

    @Override
    public void onBindViewHolder(final ImageListItemHolder holder, final int position) {
        final MediaItem item = items.get(position);
        Glide.with(context).load(item.getPath()).centerCrop().into(holder.thumbnail);
        // A saved item shows a delete icon on the same button.
        holder.downloadButton.setImageResource(item.isSaved() ? R.drawable.ic_delete : R.drawable.whtsapp_download);
        // The static action mode is shared by all rows; non-null means selection mode, which swaps
        // the action row for the selection row.
        boolean selecting = WhtsappImageFragment.mActionMode != null;
        holder.actionContainer.setVisibility(selecting ? View.GONE : View.VISIBLE);
        holder.selectionContainer.setVisibility(selecting ? View.VISIBLE : View.GONE);
        holder.selectIcon.setImageResource(selectedItems.get(position) ? R.drawable.wa_all_select : R.drawable.ic_select_all);
        holder.selectionContainer.setOnClickListener(v -> imageFragment.onListItemSelect(position));
        holder.overlay.setOnClickListener(v -> {
            if (WhtsappImageFragment.mActionMode != null) imageFragment.onListItemSelect(position);
        });
        // Returning true consumes the long press, so the click listener does not also fire.
        holder.thumbnail.setOnLongClickListener(v -> {
            imageFragment.onListItemSelect(position);
            return true;
        });
        holder.thumbnail.setOnClickListener(v -> {
            if (WhtsappImageFragment.mActionMode != null) {
                imageFragment.onListItemSelect(position);
                return;
            }
            // The list goes through a static field, not the intent; code 101 returns to
            // imageFragment because it starts the activity.
            WhtsappVideoPlayerActivity.videoList = items;
            Intent intent = new Intent(context, WhtsappVideoPlayerActivity.class);
            intent.putExtra("pos", item.getPath());
            intent.putExtra("uri", item.getPath());
            intent.putExtra("position", position);
            imageFragment.startActivityForResult(intent, 101);
        });
        holder.shareButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
            // The attachment is the item's Uri; the text carries the app's store page built from
            // the package name.
            intent.putExtra(Intent.EXTRA_STREAM, item.getUri());
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_img)));
        });
        // Saves the picture into the saved folder, or deletes the saved copy of a saved one.
        holder.downloadButton.setOnClickListener(v -> {
            if (item.isSaved()) {
                if (item.getSavedUri() != null) {
                    // The context must be a WhtsappStatusMainActivity, whose deleteLauncher is
                    // handed to the deleter.
                    MediaDeleter.create().withContext(context).deleteMedia(((WhtsappStatusMainActivity) context).deleteLauncher, item.getSavedUri());
                } else {
                    // Without a saved Uri, the saved copy is removed by its file path.
                    new File(item.getSavedPath()).delete();
                }
                item.setSaved(false);
                Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
            } else {
                // The Uri returned by saveAndScan is kept so a later delete can take the Uri
                // branch.
                item.setSavedUri(new MediaFileSaver(context).saveAndScan(new File(item.getPath()), false, Uri.parse(item.getPath()), item.getName()));
                item.setSaved(true);
                Toast.makeText(context, R.string.download_success, Toast.LENGTH_SHORT).show();
            }
            // Rebinds just this row so its button icon follows the new saved state.
            notifyItemChanged(position);
        });
    }
}
