package app.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.model.MediaItem;
import com.example.mbitinternationalnew.whtsapp.activity.WhtsappStatusMainActivity;
import com.example.mbitinternationalnew.whtsapp.activity.WhtsappVideoPlayerActivity;
import com.example.mbitinternationalnew.whtsapp.fragments.WhtsappImageFragment;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.util.ArrayList;

import android.view.View;

import app.holder.ImageListItemHolder;
import app.media.saver.MediaFileSaver;
import app.util2.MediaDeleter;

/**
 * The Photos tab's grid: like StatusAdapter, but its rows save pictures and it answers to
 * WhtsappImageFragment.
 */
public class ImageFragmentAdapter extends RecyclerView.Adapter<ImageListItemHolder> {
    public ArrayList<MediaItem> items;
    public SparseBooleanArray selectedItems = new SparseBooleanArray();
    public Context context;
    public WhtsappImageFragment fragment;

    public ImageFragmentAdapter(Context context, ArrayList<MediaItem> items, WhtsappImageFragment fragment) {
        this.context = context;
        this.items = items;
        this.fragment = fragment;
    }

    public MediaItem getItem(int p) {
        return items.get(p);
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    @Override
    public ImageListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageListItemHolder((ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.whtasapp_image_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImageListItemHolder holder, final int position) {
        final MediaItem item = items.get(position);
        Glide.with(context).load(item.getPath()).centerCrop().into(holder.thumbnail);
        holder.downloadButton.setImageResource(item.isSaved() ? R.drawable.ic_delete : R.drawable.whtsapp_download);
        boolean selecting = WhtsappImageFragment.mActionMode != null;
        holder.actionContainer.setVisibility(selecting ? View.GONE : View.VISIBLE);
        holder.selectionContainer.setVisibility(selecting ? View.VISIBLE : View.GONE);
        holder.selectIcon.setImageResource(selectedItems.get(position) ? R.drawable.wa_all_select : R.drawable.ic_select_all);
        holder.selectionContainer.setOnClickListener(v -> fragment.onListItemSelect(position));
        holder.overlay.setOnClickListener(v -> {
            if (WhtsappImageFragment.mActionMode != null) fragment.onListItemSelect(position);
        });
        holder.thumbnail.setOnLongClickListener(v -> {
            fragment.onListItemSelect(position);
            return true;
        });
        holder.thumbnail.setOnClickListener(v -> {
            if (WhtsappImageFragment.mActionMode != null) {
                fragment.onListItemSelect(position);
                return;
            }
            WhtsappVideoPlayerActivity.videoList = items;
            Intent intent = new Intent(context, WhtsappVideoPlayerActivity.class);
            intent.putExtra("pos", item.getPath());
            intent.putExtra("uri", item.getPath());
            intent.putExtra("position", position);
            fragment.startActivityForResult(intent, 101);
        });
        holder.shareButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
            intent.putExtra(Intent.EXTRA_STREAM, item.getUri());
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_img)));
        });
        // Saves the picture into the saved folder, or deletes the saved copy of a saved one.
        holder.downloadButton.setOnClickListener(v -> {
            if (item.isSaved()) {
                if (item.getSavedUri() != null) {
                    MediaDeleter.create().withContext(context).deleteMedia(((WhtsappStatusMainActivity) context).deleteLauncher, item.getSavedUri());
                } else {
                    new File(item.getSavedPath()).delete();
                }
                item.setSaved(false);
                Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
            } else {
                item.setSavedUri(new MediaFileSaver(context).saveAndScan(new File(item.getPath()), false, Uri.parse(item.getPath()), item.getName()));
                item.setSaved(true);
                Toast.makeText(context, R.string.download_success, Toast.LENGTH_SHORT).show();
            }
            notifyItemChanged(position);
        });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void clearSelection() {
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void setSelected(int position, boolean isSelected) {
        if (isSelected) {
            selectedItems.put(position, true);
        } else {
            selectedItems.delete(position);
        }
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        setSelected(position, !selectedItems.get(position));
    }

    public void updateList(ArrayList<MediaItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }
}
