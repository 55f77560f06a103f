/*
 * Shows status images and videos in a RecyclerView, loading each thumbnail from the item's file
 * path. Each row's download button shows a download or delete icon depending on isSaved. The
 * drawable id is also stored as the button's tag, so StatusDownloadClickListener can tell whether
 * a tap means save or delete. The fragment's static mActionMode picks between action buttons and a
 * selection panel, and selection is kept by position in a SparseBooleanArray. Thumbnail taps open
 * WhtsappVideoPlayerActivity with the whole list. Sharing sends the item's Uri directly on Android
 * 10 and later, and a FileProvider Uri below that.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.holder.ImageListItemHolder;
import com.example.mbitinternationalnew.model.MediaItem;
import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.whtsapp.activity.WhtsappVideoPlayerActivity;
import com.example.mbitinternationalnew.whtsapp.fragments.FragmentWhtsappVideo;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.util.ArrayList;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Adapter class to handle media file data (images & videos) with thumbnails.
 */
public class StatusAdapter extends RecyclerView.Adapter<ImageListItemHolder> {
    public int position = -1;
    /**
     * This is the caller's list object. It is also handed to WhtsappVideoPlayerActivity.videoList
     * when playback starts.
     */
    public ArrayList<MediaItem> items;
    /**
     * Holds only true entries, because setSelected deletes a position on false. Its size is
     * therefore the selected count.
     */
    public SparseBooleanArray selectedItems;
    public Context context;
    public FragmentWhtsappVideo fragment;

    public StatusAdapter(Context context, final ArrayList<MediaItem> items, FragmentWhtsappVideo fragment) {
        this.context = context;
        this.items = items;
        this.selectedItems = new SparseBooleanArray();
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
    public void onBindViewHolder(final ImageListItemHolder holder, final int position) {
        RequestOptions requestOptions = new RequestOptions()
                .override(holder.thumbnail.getWidth(), holder.thumbnail.getHeight()).centerCrop();
        BaseRequestOptions<RequestOptions> requestOptions1 = new RequestOptions();
        requestOptions1.centerCrop();
        // Loaded from the path string rather than the item's Uri, with center crop filling the
        // view.
        Glide.with(context).load(items.get(position).getPath()).apply(requestOptions1).into(holder.thumbnail);

        if (items.get(position).isSaved()) {
            holder.downloadButton.setImageResource(R.drawable.ic_delete);
            // The tag is an Integer drawable id that StatusDownloadClickListener compares with
            // equals. Setting it on every bind keeps it in step with isSaved.
            holder.downloadButton.setTag(R.drawable.ic_delete);
        } else {
            holder.downloadButton.setImageResource(R.drawable.whtsapp_download);
            holder.downloadButton.setTag(R.drawable.whtsapp_download);
        }


        // mActionMode is static, so all rows and instances read one shared value.
        if (FragmentWhtsappVideo.mActionMode != null) {
            holder.actionContainer.setVisibility(View.GONE);
            holder.selectionContainer.setVisibility(View.VISIBLE);
        } else {
            holder.actionContainer.setVisibility(View.VISIBLE);
            holder.selectionContainer.setVisibility(View.GONE);
        }

        // Absent positions read as false and show the plain icon.
        if (selectedItems.get(position)) {
            holder.selectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.wa_all_select));
        } else {
            holder.selectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_select_all));
        }


        holder.selectionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // The selection panel is visible only in action mode, so it selects without
                // checking the mode again.
                fragment.onListItemSelect(position);
            }
        });

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                if (FragmentWhtsappVideo.mActionMode != null) {
                    fragment.onListItemSelect(position);
                    Log.e("TAGCLICK", "ivThumb ivThumb if");
                } else {
                    Log.e("TAGCLICK", "ivThumb ivThumb");
                    String pos = getItem(position).getPath();
                    try {
                        WhtsappVideoPlayerActivity.videoList = items;
                        Intent intent = new Intent(context, WhtsappVideoPlayerActivity.class);
                        intent.putExtra("pos", pos);
                        // Here the "uri" extra carries the raw path string, not a Uri's text.
                        // Request code 101 returns the result to the fragment.
                        intent.putExtra("uri", items.get(position).getPath());
                        intent.putExtra("position", position);
                        fragment.startActivityForResult(intent, 101);
                    } catch (Throwable e) {
                        try {
                            // The inner catch catches the error just thrown and throws a new one
                            // with the same message. The net effect is a NoClassDefFoundError
                            // carrying the original message.
                            throw new NoClassDefFoundError(e.getMessage());
                        } catch (Throwable throwable) {
                            throw new NoClassDefFoundError(throwable.getMessage());
                        }
                    }

                }
            }
        });

        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Clears the static mode through the instance before forwarding. Returning false
                // leaves the long press unconsumed.
                fragment.mActionMode = null;
                Log.e("TAGCLICK", "ivThumb setOnLongClickListener");
                fragment.onListItemSelect(position);
                return false;
            }
        });

        holder.overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // Outside action mode, an overlay tap only logs.
                if (FragmentWhtsappVideo.mActionMode != null) {
                    fragment.onListItemSelect(position);
                    Log.e("TAGCLICK", "ivThumb ivOverlay if");
                } else {
                    Log.e("TAGCLICK", "ivThumb ivOverlay");
                }
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                try {

                    // On API 29 and up, the item's Uri is shared as is. Below that, the file at
                    // the Uri's path is wrapped in a content Uri from FileProvider, using the
                    // package name as authority, and read permission is granted to the receiver.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
                        intent.putExtra(Intent.EXTRA_STREAM, items.get(position).getUri());
                        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_img)));
                    } else {
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("video/*");
                        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, context.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName(), new File(items.get(position).getUri().getPath())));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_text)));
                    }


                } catch (IllegalArgumentException e) {
                    // FileProvider throws IllegalArgumentException for a file outside its
                    // configured paths. That case ends here with no chooser shown.
                    e.printStackTrace();
                }
            }
        });

        // A new listener per bind holds this holder and position, so it can flip the icon without
        // a full rebind.
        holder.downloadButton.setOnClickListener(new StatusDownloadClickListener(this, holder, position));
    }

    @Override
    public ImageListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup convertView = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.whtasapp_image_list_item, parent, false);
        return new ImageListItemHolder(convertView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    /**
     * Clear the selection status for all items
     */
    public void clearSelection() {
        // A new array replaces the old one. A reference obtained earlier from getSelectedItems
        // keeps the old entries.
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Sets the checked status for a particular item
     */
    public void setSelected(int position, boolean isSelected) {
        // Deleting on false keeps size equal to the selected count. For example, selecting 1 and 4
        // gives 2, and deselecting 4 gives 1.
        if (isSelected) {
            selectedItems.put(position, isSelected);
        } else {
            selectedItems.delete(position);
        }
        // redraw checkboxes
        notifyDataSetChanged();
    }

    /**
     * Replaces the contents of the shared list (not the reference) and redraws. Do not pass the
     * adapter's own list: clear() empties it first.
     */
    public void updateList(ArrayList<MediaItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Toggle the selection status of the item at a given position
     */
    public void toggleSelection(int position) {
        // An absent key reads as false, so the first toggle selects and the second deletes the
        // key.
        boolean isSelected = !selectedItems.get(position);
        setSelected(position, isSelected);
    }
}
