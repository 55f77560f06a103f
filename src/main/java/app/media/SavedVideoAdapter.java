/*
 * Shows saved media items in a RecyclerView. Each row loads a center-cropped thumbnail from the
 * item's Uri, and a play button appears only for videos. The fragment's static mActionMode picks
 * which row controls are visible: action buttons when it is null, a selection panel otherwise.
 * Taps in action mode go to the fragment's onListItemSelect; otherwise they open
 * WhtsappVideoPlayerActivity with the whole list. Selection is kept by position in a
 * SparseBooleanArray. The item list is the caller's own reference, and updateList edits it in
 * place.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.holder.VideoListItemHolder;
import com.example.mbitinternationalnew.model.MediaItem;
import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.whtsapp.activity.WhtsappVideoPlayerActivity;
import com.example.mbitinternationalnew.whtsapp.fragments.FragmentWhtsappSaved;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.util.ArrayList;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Adapter class to handle Saved Status data with thumbnails.
 */

public class SavedVideoAdapter extends RecyclerView.Adapter<VideoListItemHolder> {
    public int position = -1;
    /**
     * The same list object is also handed to WhtsappVideoPlayerActivity.videoList when playback
     * starts, so edits here are visible there too.
     */
    public ArrayList<MediaItem> items;
    /**
     * Holds only true entries, because setSelected deletes a position on false. Its size is
     * therefore the selected count.
     */
    public SparseBooleanArray selectedItems;
    public Context context;
    public FragmentWhtsappSaved fragment;

    public SavedVideoAdapter(Context context, ArrayList<MediaItem> items, FragmentWhtsappSaved activity) {
        this.context = context;
        this.items = items;
        selectedItems = new SparseBooleanArray();
        fragment = activity;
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
    public void onBindViewHolder(final VideoListItemHolder holder, final int position) {
        try {
            BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
            // Center crop scales the image to fill the thumbnail and trims the overflow.
            requestOptions.centerCrop();

            Glide.with(context).load(items.get(position).getUri()).apply(requestOptions).into(holder.thumbnail);
            if (items.get(position).isVideo()) {
                holder.playButton.setVisibility(View.VISIBLE);
            } else {
                holder.playButton.setVisibility(View.GONE);
            }

            // mActionMode is static on the fragment class, so every row of every instance reads
            // the same value.
            if (FragmentWhtsappSaved.mActionMode != null) {
                holder.actionContainer.setVisibility(View.GONE);
                holder.selectionContainer.setVisibility(View.VISIBLE);

            } else {
                holder.actionContainer.setVisibility(View.VISIBLE);
                holder.selectionContainer.setVisibility(View.GONE);
            }

            // SparseBooleanArray.get returns false for absent keys, so unselected positions show
            // the plain icon.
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

            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    if (FragmentWhtsappSaved.mActionMode != null) {
                        fragment.onListItemSelect(position);
                    } else {
                        String pos = getItem(position).getPath();
                        try {
                            // The player gets the whole list through a static field, plus the
                            // item's path, Uri string and position as extras. Its result returns
                            // to the fragment with request code 101.
                            WhtsappVideoPlayerActivity.videoList = items;
                            Intent intent = new Intent(context, WhtsappVideoPlayerActivity.class);
                            intent.putExtra("pos", pos);
                            intent.putExtra("uri", items.get(position).getUri().toString());
                            intent.putExtra("position", position);
                            fragment.startActivityForResult(intent, 101);

                        } catch (Throwable e) {
                            // Any failure while launching is rethrown as NoClassDefFoundError, an
                            // Error, so the IndexOutOfBoundsException catch below does not stop
                            // it.
                            throw new NoClassDefFoundError(e.getMessage());
                        }
                    }
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    String path = items.get(position).getPath();
                    File file = new File(path);
                    // Existence is checked on the plain file path, but the shared stream is the
                    // item's Uri. A missing file only shows a toast.
                    if (!file.exists()) {
                        Toast.makeText(context, R.string.no_video_available, Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        // The wildcard type lets the same share path handle both images and
                        // videos.
                        intent.setType("*/*");
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, context.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
                        intent.putExtra(android.content.Intent.EXTRA_STREAM, items.get(position).getUri());
                        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_img)));
                    }
                }
            });

            // A new delete listener is made on each bind, holding this adapter and the current
            // position.
            holder.deleteButton.setOnClickListener(new SavedDeleteClickListener(this, position));

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    if (FragmentWhtsappSaved.mActionMode != null) {
                        fragment.onListItemSelect(position);
                    } else {
                        String pos = getItem(position).getPath();
                        try {
                            Log.e("WhatIsIt", items.get(position).getUri().toString());
                            WhtsappVideoPlayerActivity.videoList = items;
                            Intent intent = new Intent(context, WhtsappVideoPlayerActivity.class);
                            Log.e("WhatIsIt", items.get(position).getUri().toString());
                            intent.putExtra("pos", pos);
                            intent.putExtra("uri", items.get(position).getUri().toString());
                            intent.putExtra("position", position);
                            fragment.startActivityForResult(intent, 101);

                        } catch (Throwable e) {
                            throw new NoClassDefFoundError(e.getMessage());
                        }
                    }
                }
            });

            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The static mode is reset through the instance before forwarding. Returning
                    // false leaves the long press unconsumed.
                    fragment.mActionMode = null;
                    fragment.onListItemSelect(position);
                    return false;
                }
            });

            holder.overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    // Outside action mode, overlay taps do nothing.
                    if (FragmentWhtsappSaved.mActionMode != null) {
                        fragment.onListItemSelect(position);
                    }
                }
            });


        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public VideoListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the parent's layout params apply and
        // RecyclerView adds the view itself.
        ViewGroup convertView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.whtsapp_video_list_item, parent, false);
        return new VideoListItemHolder(convertView);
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
        // Deleting on false keeps size equal to the selected count. For example, selecting 2 and 5
        // gives size 2, and deselecting 5 leaves 1.
        if (isSelected) {
            selectedItems.put(position, isSelected);
        } else {
            selectedItems.delete(position);
        }
        // redraw checkboxes
        notifyDataSetChanged();
    }

    /**
     * Toggle the selection status of the item at a given position
     */
    public void toggleSelection(int position) {
        // An absent key reads as false, so the first toggle selects. A second toggle deletes the
        // key again.
        boolean isSelected = !selectedItems.get(position);
        setSelected(position, isSelected);
    }

    /**
     * Replace the items and notify the attached observers that the data has changed.
     */
    public void updateList(ArrayList<MediaItem> items) {
        // The list is edited in place, so holders of the same reference see the new contents.
        // Passing this adapter's own list empties it, because clear runs before addAll.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
