/*
 * Feeds a RecyclerView grid of downloadable theme templates from the fragment's items list, plus a
 * trailing loading row that shows a spinner or a retry button depending on fragment.loadFailed.
 * Each item row loads the thumbnail for layoutType (0 portrait, 1 square, any other value
 * landscape) and shows its download state. It also gets a GridItemClickListener, which either
 * starts a download or calls back into prepareAndOpenItem. prepareAndOpenItem unpacks the theme
 * bundle on disk and publishes its files and sizes through MyApplication and the main activity. It
 * then asks the GridActivity host to open image selection.
 */
package com.example.mbitinternationalnew.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.mbitinternationalnew.activity.GridActivity;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.fragment.GridFragment;
import com.example.mbitinternationalnew.view.DonutProgress;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import com.example.mbitinternationalnew.model.GridItem;
import app.util2.AppStorage;
import app.util2.DebugLog;

/**
 * Keeps no item list of its own. Every count, view type and bind reads fragment.items,
 * fragment.hasMore and fragment.loadFailed live, so the fragment owns both the data and the
 * loading state.
 */
public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public GridFragment fragment;
    /**
     * layoutType picks four things: the thumbnail URL, the row layout, the sizes key and the
     * appView code. 0 is portrait, 1 is square and any other value is landscape.
     */
    public int layoutType;
    public int downloadingPosition = -1;
    /**
     * View type of the trailing loading row; item rows use 0.
     */
    public final int VIEW_TYPE_LOADING = 4;
    public AppStorage fileHelper;
    public int pendingPosition = -1 ;
    /**
     * Eight flat colours; randomPlaceholder hands one to Glide as the placeholder while a
     * thumbnail loads.
     */
    public ColorDrawable[] placeholderColors = {
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };

    public GridAdapter(Context context,GridFragment fragment,int layoutType) {
        this.context = context;
        this.fragment = fragment;
        this.layoutType = layoutType;
        new Random();
        this.fileHelper = new AppStorage();
    }

    /**
     * Creates a fresh Random on each call and draws an index in 0..7, so the same row can show a
     * different colour each time it is rebound.
     */
    public ColorDrawable randomPlaceholder() {
        Random rnd = new Random();
        int index = rnd.nextInt(placeholderColors.length);
        return placeholderColors[index];
    }

    /**
     * Strips the folder and the last extension. For "/a/b/theme.unity3d", start is 5, the name is
     * "theme.unity3d", the dot is at 5 and the result is "theme". An empty path returns "" at
     * once, which is what prepareAndOpenItem passes when no .unity3d file was found. Any non-empty
     * name must contain a dot after its last slash.
     */
    public final String getFileNameWithoutExtension(String filePath) {
        if (filePath.equals("")) {
            return "";
        }
        int start = filePath.lastIndexOf("/") + 1;
        String fileNameWithExtension = filePath.substring(start);
        int end = fileNameWithExtension.lastIndexOf(".");
        return fileNameWithExtension.substring(0, end);
    }


    /* ================= BIND ITEM ================= */
    public void bindItem(int position, GridItemViewHolder holder) {
        // Any exception while binding is printed and swallowed, so the list keeps running with
        // this row partly bound.
        try {
            GridItem item = fragment.items.get(position);
            // The thumbnail URL follows layoutType so the image shape matches the row layout
            // inflated in onCreateViewHolder.
            if (layoutType == 0) {
                Glide.with(fragment)
                        .load(item.getPortraitUrl())
                        .apply(new RequestOptions().placeholder(randomPlaceholder())) // placeholder image
                        .into(holder.thumbView);
            }else if (layoutType == 1) {
                Glide.with(fragment)
                        .load(item.getSquareUrl())
                        .apply(new RequestOptions().placeholder(randomPlaceholder())) // placeholder image
                        .into(holder.thumbView);
            }else {
                Glide.with(fragment)
                        .load(item.getLandscapeUrl())
                        .apply(new RequestOptions().placeholder(randomPlaceholder())) // placeholder image
                        .into(holder.thumbView);
            }

            DebugLog.logError("getSmallThumb",item.getPortraitUrl());
            holder.nameText.setText(item.getName());
            animateEntrance(holder.itemView, position);
            holder.itemView.setTag(position);
            // The downloaded check sets a first state, and the downloading check below overrides
            // it. An item in progress therefore shows the ring and mask even if it is also marked
            // downloaded.
            if (item.isDownloaded()) {
                holder.donutProgress.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                holder.useThemeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.donutProgress.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.useThemeIcon.setVisibility(View.GONE);
            }
            if (item.isDownloading()) {
                holder.donutProgress.setVisibility(View.VISIBLE);
                // Progress is read from the item, so a rebound or recycled row resumes at the
                // stored value instead of 0.
                holder.donutProgress.setProgress(item.getProgress());
                holder.downloadMask.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.useThemeIcon.setVisibility(View.GONE);
            } else {
                // When no download is running, the ring and mask are hidden, and the downloaded
                // flag alone chooses between the use-theme icon and the download icon.
                holder.donutProgress.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                if (item.isDownloaded()) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.downloadMask.setVisibility(View.GONE);
                    holder.useThemeIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.useThemeIcon.setVisibility(View.GONE);
                }
            }

            // Only a premium flag of exactly "1" swaps the download icon for the premium badge.
            // Any other value, including a different case, keeps the plain download icon.
            if (item.getPremiumFlag().equals("1")) {
                holder.downloadIcon.setImageResource(R.drawable.ic_preminum_white);
            } else {
                holder.downloadIcon.setImageResource(R.drawable.ic_download);
            }

            // A new listener is set on each bind and captures this item and holder; the download
            // and open decisions live in GridItemClickListener.
            holder.thumbView.setOnClickListener(new GridItemClickListener(this,item, holder));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Extracts the theme bundle if needed, stores the theme info and opens image selection
    public final void prepareAndOpenItem(GridItem item) {
        // Three disk locations come from the item: the encrypted bundle, the decrypted zip and the
        // folder the zip unpacks into.
        String bundlePath = item.getZipPath();
        File zipPath = new File(bundlePath);
        DebugLog.logDebug("TagZip", "ZipCatch->" + zipPath.getAbsolutePath());
        File enZipPath = new File(item.getEncryptedPath());
        DebugLog.logDebug("TagZip", "ZipCatch1->"+enZipPath.getAbsolutePath());
        File unZipDir = new File(item.getUnzipDir());
        DebugLog.logDebug("TagZip", "ZipCatch2->"+unZipDir.getAbsolutePath());
        // No zip yet: the encrypted bundle is decrypted to zipPath and then unzipped. An unzip
        // IOException is only printed, so the method carries on and the file scan below may find
        // nothing.
        if (!zipPath.exists()) {
            DebugLog.logDebug("TagFile","If");
            AppStorage.decryptToFile(
                    context,
                    enZipPath,
                    zipPath
            );
            try {
                AppStorage.unzipBundle(
                        new File(item.getZipPath()),
                        new File(item.getUnzipDir())
                );
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            // The zip is present, so it is unzipped only when the target folder is missing. If
            // both exist, nothing is extracted.
            DebugLog.logDebug("TagFile","Else");
            unZipDir = new File(item.getUnzipDir());
            DebugLog.logDebug("TagZip", "unZipDir->"+unZipDir.getAbsolutePath());
            if(!unZipDir.exists()){
                DebugLog.logDebug("TagFile","unZipDir.exists()");
                try {
                    DebugLog.logDebug("TagFile","Zip Path->"+item.getZipPath());
                    DebugLog.logDebug("TagFile","Target Path->"+new File(item.getUnzipDir()));
                    AppStorage.unzipBundle(
                            new File(item.getZipPath()),
                            new File(item.getUnzipDir())
                    );
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String audioFile = "";
        String bdfFile = "";
        // Theme files are looked up in a subfolder named after the item, inside the unzip folder.
        File fileName = new File( item.getUnzipDir() + File.separator + item.getName());
        DebugLog.logDebug("TagUnZIPPath", "-->" + item.getUnzipDir() + File.separator + item.getName());
        // listFiles returns null when that path is not a readable directory; both paths then stay
        // "".
        File[] files = fileName.listFiles();
        if (files != null) {
            // If several files match a suffix, the last one in listFiles order wins, and File does
            // not define that order.
            for (File file : files) {
                if (file.getName().endsWith(".mp3") || file.getName().endsWith(".wav")) {
                    audioFile = file.getAbsolutePath();
                }
                if (file.getName().endsWith(".unity3d")) {
                    bdfFile = file.getAbsolutePath();
                }
            }
            DebugLog.logError("finalString", audioFile + "?" + bdfFile);
        }
        DebugLog.logDebug("TagUnity", "Path->" + bdfFile);
        // themeName is the .unity3d file name without its folder or extension, or "" when none was
        // found.
        String themeName = getFileNameWithoutExtension(bdfFile);
        MyApplication.getInstance().audioFile = audioFile;
        String appView = "";
        // appView has its own numbering: layoutType 0 maps to "1", 1 maps to "0" and anything else
        // maps to "2".
        if (layoutType == 0) {
            appView = "1";
        } else if (layoutType == 1) {
            appView = "0";
        } else {
            appView = "2";
        }
        // Five positional fields joined by '?': bundle path, theme name, audio path, appView and a
        // constant "4". A portrait theme gives, for example,
        // "/d/x/rose.unity3d?rose?/d/x/a.mp3?1?4".
        MyApplication.getInstance().themeInfo = bdfFile + "?" + themeName + "?" + audioFile + "?" + appView + "?" + "4";
        String sizesJson = item.getSizesJson();
        // 720×720 is the fallback. A JSONException leaves whichever dimension was not yet read at
        // 720; for example, a portrait object with height 1280 and no width gives 1280×720.
        int height = 720;
        int width = 720;
        JSONObject obj = null;
        try {
            obj = new JSONObject(sizesJson);
            JSONObject themeSizes = null;
            if (layoutType == 0) {
                themeSizes =  obj.getJSONObject("portrait");
            }else if (layoutType == 1) {
                themeSizes =  obj.getJSONObject("square");

            }else {
                themeSizes =  obj.getJSONObject("landscape");
            }
            height = themeSizes.getInt("height");
            width = themeSizes.getInt("width");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DebugLog.logError("GridHeight", height+":::::"+width);

        // With no main activity registered, the writes below have nowhere to go. The app restarts
        // MainActivity in a cleared task and finishes this screen, which needs an Activity
        // context.
        if (MyApplication.getInstance().mainActivity == null) {
            try {
                Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
                intent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                );

                context.startActivity(intent);
                ((Activity) context).finish();
                return; // IMPORTANT to avoid further execution
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Hands the chosen size, item id and source type to the main activity before image
        // selection opens. The final cast needs this adapter's context to be a GridActivity.
        MyApplication.getInstance().mainActivity.imageHeight = height;
        MyApplication.getInstance().mainActivity.imageWidth = width;
        MyApplication.getInstance().mainActivity.defaultThemeId = item.getId();
        MyApplication.isFirstLaunch = true;
        MyApplication.getInstance().mainActivity.sourceType = 2;
        MyApplication.currentScreenSource = "SeeAll_Grid_Video_Create";
        ((GridActivity) context).openImageSelection(item.getId(), height, width);
    }

    @Override
    public int getItemCount() {
        // Counts one extra trailing row only while fragment.hasMore is false. That row sits at
        // index items.size(); for example, 10 items with hasMore false give 11 rows, the last at
        // index 10.
        if (!fragment.hasMore) {
            return fragment.items.size()+1; // loading item
        }
        return fragment.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the end of items is the loading row.
        if (position >= fragment.items.size()) {
            return VIEW_TYPE_LOADING;
        }
        return 0;
    }
    /**
     * Looks up the row's views once; these ids must exist in all three item layouts inflated by
     * onCreateViewHolder.
     */
    public class GridItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public ImageView downloadIcon,useThemeIcon;
        public LinearLayout nameLayout,downloadMask;
        public DonutProgress donutProgress;
        public TextView nameText;

        public GridItemViewHolder(View itemView) {
            super(itemView);
            useThemeIcon = itemView.findViewById(R.id.tvUseTheme);
            nameLayout = itemView.findViewById(R.id.llName);
            thumbView = itemView.findViewById(R.id.ivThumb);
            nameText = itemView.findViewById(R.id.tvVideoName);
            downloadIcon = itemView.findViewById(R.id.ivThumbDownload);
            downloadMask = itemView.findViewById(R.id.downloadMask);
            donutProgress = itemView.findViewById(R.id.donut_progress);
        }
    }

    public class GridLoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public Button retryButton;

        public GridLoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            retryButton = itemView.findViewById(R.id.btnRetry);
        }
    }
    /**
     * loadFailed picks retry or spinner on every bind, so a failure flag set by the fragment
     * appears once this row is rebound.
     */
    public final void bindLoadingHolder(GridLoadingViewHolder holder) {
        if (fragment.loadFailed) {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }

        // Retry swaps to the spinner at once, before loadMore reports anything, then asks the
        // fragment for the next page.
        holder.retryButton.setOnClickListener(v -> {
            MyApplication.getInstance().clickCount++;
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            fragment.loadMore();
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // The item layout follows layoutType, matching the thumbnail shape that bindItem
            // loads.
            if (viewType == VIEW_TYPE_LOADING) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new GridLoadingViewHolder(view);
            } else {
                if (layoutType == 0) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid_item, parent, false);
                    return new GridItemViewHolder(view);
                } else if (layoutType == 1) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid_item_square, parent, false);
                    return new GridItemViewHolder(view);
                } else {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid_item_landscap, parent, false);
                    return new GridItemViewHolder(view);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The highest position animated so far; it starts at -1 so that position 0 animates.
     */
    public int lastAnimatedPosition = -1;

    /**
     * Only positions beyond lastAnimatedPosition scale in, growing from 0 to full size about the
     * centre over 400 ms. Binding 0, 1 and 2 animates each; scrolling back and rebinding 1 does
     * not, because 1 is not above 2.
     */
    public void animateEntrance(View itemView, int position) {
        if (position > lastAnimatedPosition) {
            ScaleAnimation anim = new ScaleAnimation(
                    0f, 1f,   // scaleX: 0 → 1
                    0f, 1f,   // scaleY: 0 → 1
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            anim.setDuration(400);
            itemView.startAnimation(anim);
            lastAnimatedPosition = position;
        }
    }

    public int selectedPosition = -1;
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      try {
          // Dispatches on the holder's own view type, which matches the class onCreateViewHolder
          // built, so each cast fits.
          if (holder.getItemViewType() == VIEW_TYPE_LOADING) {
              bindLoadingHolder((GridLoadingViewHolder) holder);
          } else {
              bindItem(position, (GridItemViewHolder) holder);
          }
      }catch (Exception e){
          e.printStackTrace();
      }
    }
}
