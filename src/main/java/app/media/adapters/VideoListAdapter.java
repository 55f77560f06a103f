/*
 * Binds saved video entries to RecyclerView rows with the same row layout as the image list. Each
 * row loads a center-cropped Glide thumbnail, shows the play badge only for downloaded entries,
 * and marks rows flagged in selectedItems with an overlay. Share sends the entry as video through
 * a chooser when its path ends in a listed video suffix, and otherwise hands it to WallpaperShare.
 * Delete confirms in an AlertDialog, asks the GeneralMyCreation host to remove the file, then
 * drops the entry. A thumbnail tap publishes the whole list to VideoPlayerActivityNew through a
 * static field, starts it for result and flags the SavedVideoFragment.
 */
package app.media.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.general_my_creation.activity.GeneralMyCreation;
import com.example.mbitinternationalnew.general_my_creation.activity.VideoPlayerActivityNew;
import com.fogg.photovideomaker.R;

import app.creations.SavedVideoFragment;
import app.download3.DownloadEntry;
import app.util2.DebugLog;
import app.util2.WallpaperShare;

import java.io.File;
import java.util.ArrayList;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {

    public Context context;
    /**
     * The caller's list object itself; updateItems, delete, and the player (through the static
     * field) all work on this same instance.
     */
    public ArrayList<DownloadEntry> items;
    public SavedVideoFragment listener;
    /**
     * Flags keyed by adapter position; get returns false for any position never set, so such rows
     * render unselected.
     */
    public SparseBooleanArray selectedItems;

    public static ArrayList<DownloadEntry> getItems(VideoListAdapter adapter) {
        return adapter.items;
    }

    public static Context getContext(VideoListAdapter adapter) {
        return adapter.context;
    }

    public static SavedVideoFragment getListener(VideoListAdapter adapter) {
        return adapter.listener;
    }

    public DownloadEntry getItem(int position) {
        return items.get(position);
    }

    /**
     * Refills the existing list in place so the reference shared with the caller and with
     * VideoPlayerActivityNew stays valid.
     */
    public void updateItems(ArrayList<DownloadEntry> list) {
        items.clear();
        items.addAll(list);
        DebugLog.logError("WhatsuArraySize", list.size() + "  " + items.size());
        notifyDataSetChanged();
    }

    public VideoListAdapter(Context context, ArrayList<DownloadEntry> items, SavedVideoFragment listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        // Logs the bound position against the current size on every bind.
        DebugLog.logError("WhatsuArraySize", position + "  " + items.size());

        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();

        requestOptions.centerCrop();

        Glide.with(context)
                .load(items.get(position).getUri())
                .apply(requestOptions)
                .into(holder.thumbnail);


        holder.fileName.setText(MyApplication.getFileName(items.get(position).getFileName()));

        // Both branches set visibility because a recycled row keeps whatever the previous entry
        // left.
        if (items.get(position).isDownloaded())
            holder.playLayout.setVisibility(View.VISIBLE);
        else
            holder.playLayout.setVisibility(View.GONE);

        // Selector state and overlay are reset in both branches for the same recycling reason; an
        // unset position shows no overlay.
        if (selectedItems.get(position)) {
            holder.selector.setSelected(true);
            holder.overlay.setVisibility(View.VISIBLE);
            holder.overlay.setSelected(true);
        } else {
            holder.selector.setSelected(false);
            holder.overlay.setVisibility(View.GONE);
            holder.overlay.setSelected(false);
        }


        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // Only the path string is used here, for the suffix test below; the file itself is
                // not opened.
                File file = new File(getItems(VideoListAdapter.this).get(position).getFileName());
                // A path ending in one of the listed suffixes goes to shareVideo, and any other
                // path, such as one ending in .jpg, goes to WallpaperShare with the extra argument
                // 1.
                if (file.getAbsolutePath().endsWith(".mp4") || file.getAbsolutePath().endsWith("mkv") ||
                        file.getAbsolutePath()
                            .toLowerCase()
                            .endsWith("mov") ||
                        file.getAbsolutePath()
                            .toLowerCase()
                            .endsWith("gif") ||
                        file.getAbsolutePath()
                            .toLowerCase()
                            .endsWith("3gp") ||
                        file.getAbsolutePath()
                            .toLowerCase()
                            .endsWith("avi") ||
                        file.getAbsolutePath()
                            .toLowerCase()
                            .endsWith("flv")
                ) {
                    // A null package name makes shareVideo open the general chooser instead of
                    // targeting one app.
                    shareVideo(getContext(VideoListAdapter.this), getItems(VideoListAdapter.this).get(position).getUri(), null, null);
                } else {
                    new WallpaperShare(getContext(VideoListAdapter.this), getItems(VideoListAdapter.this).get(position).getUri(),1);
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                try {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getContext(VideoListAdapter.this),R.style.AppAlertDialog);
                    alert.setTitle(R.string.deletetitle);
                    // The message is the deleteMessage string followed by " this video ?".
                    alert.setMessage(getContext(VideoListAdapter.this).getResources().getString(R.string.deleteMessage) + " this video ?");


                    alert.setPositiveButton(getContext(VideoListAdapter.this).getString(R.string.delete_btn), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                ((GeneralMyCreation) getContext(VideoListAdapter.this)).requestDelete(getItems(VideoListAdapter.this).get(position).getUri());
                                getItems(VideoListAdapter.this).remove(position);
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // A null listener means Cancel only dismisses the dialog.
                    alert.setNegativeButton(getContext(VideoListAdapter.this).getString(R.string.cancel_btn), null);
                    alert.show();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                String val = getItem(position).getUri().toString();

                try {
                    // Assigns the same list object, not a copy, and does so before the start call,
                    // so the player reads this adapter's current entries.
                    VideoPlayerActivityNew.videoList = getItems(VideoListAdapter.this);
                    Intent i = new Intent(getContext(VideoListAdapter.this), VideoPlayerActivityNew.class);
                    // "pos" carries the URI string, while "position" carries the integer index
                    // into the shared list.
                    i.putExtra("pos", val);
                    i.putExtra("position",position);
                    i.putExtra("isDownload",true);
                    i.putExtra("isVideo",false);

                    ((Activity) getContext(VideoListAdapter.this)).startActivityForResult(i, 101);

                    // Set only if startActivityForResult returned without throwing.
                    getListener(VideoListAdapter.this).pendingRefresh = true;
                } catch (Throwable e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
        });

    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup view;
        view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.general_whatsapp_video_list_item, parent, false);
        VideoViewHolder holder = new VideoViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list.
        return items != null ? items.size() : 0;
    }


    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, selector;
        public LinearLayout playLayout;
        public ImageView overlay, deleteButton, shareButton;
        public TextView fileName;

        public VideoViewHolder(View rowView) {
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
     * With packageName null, the chooser lists every app that accepts video. With a name, the
     * intent is limited to that package if it is installed, and otherwise a toast of
     * please_install followed by appName is shown and nothing is sent.
     */
    public void shareVideo(Context context, Uri uri, String packageName, String appName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + context.getPackageName() );
        shareIntent.putExtra(Intent.EXTRA_TITLE, "Reelcraft Studio");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read a content URI it was not otherwise granted.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            if (isPackageInstalled(packageName, context)) {
                shareIntent.setPackage(packageName);
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_vdo)));
            } else {
                Toast.makeText(context, context.getString(R.string.please_install) + appName, Toast.LENGTH_LONG).show();
            }

        } else {
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_vdo)));
        }

    }


    /**
     * Any package lookup that throws NameNotFoundException counts as not installed; the activity
     * info that GET_ACTIVITIES requests is never read.
     */
    public final boolean isPackageInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
