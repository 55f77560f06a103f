/*
 * Lists DownloadEntry videos in a grid, showing each one's thumbnail, name, play badge and a
 * selection overlay taken from selectedItems. A row's share button either passes the file to
 * WatermarkShare or sends an ACTION_SEND chooser through shareVideo. Delete confirms in an
 * AlertDialog, asks the hosting GeneralMyCreation activity to delete the uri, then drops the
 * entry. A thumbnail tap opens VideoPlayerActivityNew over the whole list. replaceVideos swaps
 * contents inside the same list object and redraws.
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

import java.io.File;
import java.util.ArrayList;

import app.creations.StatusVideoFragment;
import app.download3.DownloadEntry;
import app.util2.DebugLog;
import app.util2.WatermarkShare;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.BaseRequestOptions;

public class WhatsappVideoAdapter extends RecyclerView.Adapter<WhatsappVideoAdapter.WhatsappVideoViewHolder> {

    /**
     * This list object is shared with callers and with VideoPlayerActivityNew.videoList, and
     * replaceVideos changes its contents in place.
     */
    public ArrayList<DownloadEntry> videos;
    public Context context;
    /**
     * Position-to-selected map; positions never stored read as false, so the overlay stays hidden
     * for them.
     */
    public SparseBooleanArray selectedItems;
    /**
     * Fragment whose pendingRefresh flag is raised when the player is launched.
     */
    public StatusVideoFragment listener;

    public WhatsappVideoAdapter(Context context, ArrayList<DownloadEntry> videos, StatusVideoFragment listener) {
        this.context = context;
        this.videos = videos;
        this.listener = listener;
        selectedItems = new SparseBooleanArray();
    }


    public DownloadEntry getVideo(int position) {
        return videos.get(position);
    }

    public class WhatsappVideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail, overlayImage, shareButton, deleteButton, selectorImage;
        public TextView nameText;
        public LinearLayout playLayout;

        public WhatsappVideoViewHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.ivThumb);
            selectorImage = view.findViewById(R.id.ivSelector);
            playLayout = view.findViewById(R.id.llPlay);
            overlayImage = view.findViewById(R.id.ivOverlay);
            nameText = view.findViewById(R.id.txtfilename_vl);
            deleteButton = view.findViewById(R.id.ivDelete);
            shareButton = view.findViewById(R.id.ivShare);
        }
    }

    /**
     * The uri parameter is a package name. getPackageInfo throws NameNotFoundException when no
     * such package is installed, which is mapped to false.
     */
    public final boolean isAppInstalled(String uri, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public void onBindViewHolder(final WhatsappVideoViewHolder holder, final int position) {
        DebugLog.logError("WhatsuArraySize", position + "  " + videos.size());
        // Centre-crop fills the thumbnail view and trims overflow instead of letterboxing.
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        options.centerCrop();
        Glide.with(context)
                .load(videos.get(position).getUri())
                .apply(options)
                .into(holder.thumbnail);
        holder.nameText.setText(MyApplication.getFileName(videos.get(position).getFileName()));
        // The play badge is shown only for entries that report themselves as downloaded.
        if (videos.get(position).isDownloaded()) {
            holder.playLayout.setVisibility(View.VISIBLE);
        } else {
            holder.playLayout.setVisibility(View.GONE);
        }
        // The selector and overlay states are always set on both branches, because recycled
        // holders would otherwise keep another row's selection look.
        if (selectedItems.get(position)) {

            holder.selectorImage.setSelected(true);
            holder.overlayImage.setVisibility(View.VISIBLE);
            holder.overlayImage.setSelected(true);

        } else {
            holder.selectorImage.setSelected(false);
            holder.overlayImage.setVisibility(View.GONE);
            holder.overlayImage.setSelected(false);

        }

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // The extension test below runs on the entry's file name, not on its uri.
                File element = new File(videos.get(position).getFileName());
                // Files without a known video extension go through WatermarkShare
                if ((!element.getAbsolutePath().endsWith(".mp4") && !element.getAbsolutePath().endsWith("mkv")
                        && !(element.getAbsolutePath()).toLowerCase().endsWith("mov")
                        && !element.getAbsolutePath().toLowerCase().endsWith("gif")
                        && !element.getAbsolutePath().toLowerCase().endsWith("3gp")
                        && !element.getAbsolutePath().toLowerCase().endsWith("avi")
                        && !element.getAbsolutePath().toLowerCase().endsWith("flv"))) {
                    new WatermarkShare(context, element.getAbsolutePath(), 1);

                } else {
                    // Null package and app name give the general chooser.
                    shareVideo(context, videos.get(position).getUri(), null, null);
                }

            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialog);

                    builder.setTitle(R.string.deletetitle);
                    // The confirmation message is the localized delete prompt followed by the
                    // file's display name and a question mark.
                    builder.setMessage(context.getResources().getString(R.string.deleteMessage) + " " + MyApplication.getFileName(videos.get(position).getFileName()) + " ?");

                    builder.setPositiveButton(context.getString(R.string.delete_btn), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((GeneralMyCreation) context).requestDelete(videos.get(position).getUri());
                                videos.remove(position);
                                // A full refresh rebinds every row, so the listeners pick up the
                                // shifted positions.
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // A null listener means Cancel just closes the dialog.
                    builder.setNegativeButton(context.getString(R.string.cancel_btn), null);

                    builder.show();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

            }
        });

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                // The player receives both the uri string and the position, plus flags marking
                // this as a downloaded video.
                String pos = getVideo(position).getUri().toString();
                try {
                    // The list is set on a static field before launch so the player can page
                    // through the same entries.
                    VideoPlayerActivityNew.videoList = videos;

                    Intent intent = new Intent(context, VideoPlayerActivityNew.class);
                    intent.putExtra("pos", pos);
                    intent.putExtra("position", position);
                    intent.putExtra("isDownload", true);
                    intent.putExtra("isVideo", true);
                    ((Activity) context).startActivityForResult(intent, 101);
                    // Marks the fragment so it knows the list may have changed while the player
                    // was open.
                    listener.pendingRefresh = true;
                } catch (Throwable e) {
                    // Any failure while launching is rethrown as NoClassDefFoundError that carries
                    // only the original message.
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
        });
    }

    @Override
    public WhatsappVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.general_whatsapp_video_list_item, parent, false);

        return new WhatsappVideoViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (videos != null) ? videos.size() : 0;
    }

    public void shareVideo(Context context, Uri videoUri, String packageName, String appName) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, context.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        shareIntent.putExtra(Intent.EXTRA_TITLE, "Reelcraft : Slideshow Clip Studio");
        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, videoUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            if (isAppInstalled(packageName, context)) {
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
     * Clears and refills the list held by this adapter instead of replacing the reference, so
     * other holders of that list see the new contents.
     */
    public void replaceVideos(ArrayList<DownloadEntry> videos) {

        this.videos.clear();
        this.videos.addAll(videos);
        DebugLog.logError("WhatsuArraySize", videos.size() + "  " + this.videos.size());
        notifyDataSetChanged();

    }
}
