/*
 * Binds saved image entries to RecyclerView rows: each row shows a center-cropped Glide thumbnail
 * and a display name, and wires share, delete and open actions. The backing list is held by
 * reference, and both updateItems and the delete action change it, each followed by a full
 * notifyDataSetChanged. A delete first asks the hosting GeneralMyCreation activity to remove the
 * file and only then drops the entry, so the context given must be that activity. Opening goes
 * through the SavedPhotoFragment, which starts SharePuzzleActivity.
 */
package app.media.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.general_my_creation.activity.GeneralMyCreation;
import com.example.mbitinternationalnew.photocollage.activity.SharePuzzleActivity;
import com.fogg.photovideomaker.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.creations.SavedPhotoFragment;
import app.download3.DownloadEntry;
import app.util2.DebugLog;

import java.util.ArrayList;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {


    public Context context;
    /**
     * The caller's list object itself, not a copy, so changes made here show through the caller's
     * reference too.
     */
    public ArrayList<DownloadEntry> items;
    public SavedPhotoFragment listener;
    public SparseBooleanArray selectedItems;

    /**
     * Static accessors that the anonymous click listeners call with ImageListAdapter.this.
     */
    public static Context getContext(ImageListAdapter adapter) {
        return adapter.context;
    }

    public static ArrayList<DownloadEntry> getItems(ImageListAdapter adapter) {
        return adapter.items;
    }

    public static SavedPhotoFragment getListener(ImageListAdapter adapter) {
        return adapter.listener;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0..size-1.
     */
    public DownloadEntry getItem(int position) {
        return items.get(position);
    }

    /**
     * Clears and refills the existing list rather than replacing the reference, so the adapter
     * keeps reading the same list object it was constructed with.
     */
    public void updateItems(ArrayList<DownloadEntry> listItems) {
        items.clear();
        items.addAll(listItems);
        // Logs the incoming and resulting sizes; replacing with three entries logs "3  3".
        DebugLog.logError("WhatsuArraySize", listItems.size() + "  " + items.size());
        notifyDataSetChanged();
    }

    public ImageListAdapter(Context context, ArrayList<DownloadEntry> items, SavedPhotoFragment listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        selectedItems = new SparseBooleanArray();

    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, final int position) {
        // A fresh options object on each bind; centerCrop scales the image to fill the thumbnail
        // and crops the overflow.
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        requestOptions.centerCrop();

        // Glide ties the load to the context's lifecycle, and into() replaces any earlier request
        // on a recycled thumbnail view.
        Glide.with(context)
                .load(items.get(position).getUri())
                .apply(requestOptions)
                .into(holder.thumbnail);

        holder.fileName.setText(MyApplication.getFileName(items.get(position).getFileName()));

        // The row layout is shared with the video list, so the play badge is hidden on every bind,
        // since images never show it.
        holder.playLayout.setVisibility(View.GONE);

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every handler here increments the shared click counter on MyApplication's
                // instance before acting.
                MyApplication.getInstance().clickCount++;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // The text is share_text followed by a store link built from this app's package
                // name.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext(ImageListAdapter.this).getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getContext(ImageListAdapter.this).getPackageName() );
                // Uses the position captured when this row was bound.
                shareIntent.putExtra(Intent.EXTRA_STREAM, getItems(ImageListAdapter.this).get(position).getUri());
                getContext(ImageListAdapter.this).startActivity(Intent.createChooser(shareIntent, getContext(ImageListAdapter.this).getString(R.string.share_vdo)));
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                try {
                    // Kept in a field so the Delete handler can read it later; the last row whose
                    // delete icon was tapped decides which entry is removed.
                    selectedPosition = position;
                    final BottomSheetDialog dialog = new BottomSheetDialog(getContext(ImageListAdapter.this));
                    // The layout must contain btnNo and btnDelete, because the lines below call
                    // findViewById on those ids.
                    dialog.setContentView(R.layout.delete_dilog_theme);

                    dialog.findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyApplication.getInstance().clickCount++;
                           dialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyApplication.getInstance().clickCount++;
                            dialog.dismiss();
                            try {
                                ((GeneralMyCreation) getContext(ImageListAdapter.this)).requestDelete(getItems(ImageListAdapter.this).get(selectedPosition).getUri());
                                getItems(ImageListAdapter.this).remove(selectedPosition);
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    dialog.show();

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // The URI travels as a string extra under "uri", together with isCreation true.
                String val = getItem(position).getUri().toString();

                try {
                    Intent i = new Intent(getContext(ImageListAdapter.this), SharePuzzleActivity.class);
                    i.putExtra("uri", val);
                    i.putExtra("isCreation", true);
                    getListener(ImageListAdapter.this).startActivity(i);
                } catch (Throwable e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
        });
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup view;
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches rows itself; the layout's root must be a ViewGroup for the cast.
        view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.general_whatsapp_video_list_item, parent, false);
        ImageViewHolder holder = new ImageViewHolder(view);

        return holder;
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null, so an adapter without data shows no rows.
        return items != null ? items.size() : 0;
    }


    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail, selector;
        public LinearLayout playLayout;
        public ImageView overlay, deleteButton, shareButton;
        public TextView fileName;

        public ImageViewHolder(View rowView) {
            super(rowView);

            thumbnail = (ImageView) rowView.findViewById(R.id.ivThumb);
            selector = (ImageView) rowView.findViewById(R.id.ivSelector);
            playLayout = (LinearLayout) rowView.findViewById(R.id.llPlay);
            overlay = (ImageView) rowView.findViewById(R.id.ivOverlay);
            fileName = (TextView) rowView.findViewById(R.id.txtfilename_vl);
            deleteButton = (ImageView) rowView.findViewById(R.id.ivDelete);
            shareButton = (ImageView) rowView.findViewById(R.id.ivShare);
        }
    }

    /**
     * Written when a delete icon is tapped and read when Delete is confirmed; starts at 0.
     */
    public int selectedPosition;
}
