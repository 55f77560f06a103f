/*
 * Full-screen pager over the shared static mediaItems list, opened at the file and index passed in
 * the intent, with buttons to save, delete, send and share the item in view. Horizontal scrolling
 * keeps currentFile and position in step with the visible page. updateDeleteButton checks the
 * vault folder on external storage and sets isSaved and savedPath, which the delete button then
 * uses to choose between copying and deleting. onCreate must bind views before setupUi, and
 * callers must fill mediaItems before starting the activity. Deleting returns RESULT_OK with the
 * index, while back returns RESULT_CANCELED.
 */
package com.example.videostatus.whatsapp_saver.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.m;

import com.example.videostatus.activity.UnityPlayerActivity;
import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.ads.banner.BannerAd;
import com.example.mbitinternationalnew.util.RemoteConfig;
import com.example.videostatus.utils.init.AppInitializer;
import com.example.videostatus.whatsapp_saver.adapter.StatusAdapter;
import com.example.mbitinternationalnew.model.MediaItem;
import app.util2.FileUtils;
import com.example.videostatus.whatsapp_saver.helper.ShareHelper;
import com.example.videostatus.whatsapp_saver.fragments.ImageFragment;
import com.example.videostatus.whatsapp_saver.fragments.SavedFragment;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class VideoPlayerActivityNew extends AppCompatActivity {
    /**
     * True when the current file already has a copy in the vault folder, or always when the
     * activity was opened with the "isDownload" extra. It decides whether the delete button copies
     * or deletes.
     */
    private boolean isSaved = false;
    /**
     * Set only by the "isDownload" extra. When it is set, a confirmed delete removes currentFile
     * itself rather than the vault copy at savedPath.
     */
    private boolean downloadMode = false;
    Toolbar toolbar;

    ImageView deleteButton;
    ImageView shareButton;
    TextView deleteText;

    /**
     * The file for the page in view, first taken from the "pos" extra and then replaced from
     * mediaItems on each scroll.
     */
    File currentFile;
    RecyclerView videoList;
    ImageView setButton;
    /**
     * Index into mediaItems of the visible page, sent back in the result intent after a delete.
     */
    int position = 0;
    FileUtils fileUtils;
    /**
     * Absolute path of the matching vault copy, found by name. It is only assigned when a match is
     * found, so it can hold a stale or null value.
     */
    private String savedPath;
    /**
     * Static list shared with the screen that launches this activity. The adapter reads it
     * directly, and scroll positions index into it.
     */
    public static ArrayList<MediaItem> mediaItems = new ArrayList<>();
    Intent receivedIntent;

    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        deleteButton = (ImageView) findViewById(R.id.ivDeleteStatus);
        deleteText = (TextView) findViewById(R.id.tvDelete);
        setButton = (ImageView) findViewById(R.id.ivSetStatus);
        shareButton = (ImageView) findViewById(R.id.ivShareStatus);
        videoList = (RecyclerView) findViewById(R.id.rvVideo);
    }

    /**
     * Reads the launch extras, then builds the horizontal pager. Everything after getIntent sits
     * in one try block, so missing extras throw before the adapter is set and leave the list
     * empty.
     */
    private void setupUi() {
        ShareHelper.init(this);
        fileUtils = new FileUtils(this);
        setSupportActionBar(this.toolbar);

        this.toolbar.bringToFront();
        applyTitleFont();
        try {
            this.receivedIntent = getIntent();
            if (this.receivedIntent != null) {
                // "pos" carries a file path, not an index; the index comes from "position".
                this.currentFile = new File(this.receivedIntent.getExtras().getString("pos"));
                this.position = this.receivedIntent.getExtras().getInt("position");
                // Downloads mode skips the vault lookup because these files are treated as already
                // saved.
                if (this.receivedIntent.hasExtra("isDownload")) {
                    this.isSaved = true;
                    this.downloadMode = true;
                } else {
                    updateDeleteButton();
                }
            }
            // Orientation 0 is horizontal, and false keeps the layout unreversed.
            this.videoList.setLayoutManager(new LinearLayoutManager(this, 0, false));
            new m().a(this.videoList);
            this.videoList.setAdapter(new StatusAdapter(this, mediaItems));
            this.videoList.b(this.position);
            this.videoList.a(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                    super.onScrollStateChanged(recyclerView, i);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                    super.onScrolled(recyclerView, i, i2);
                    // Each scroll callback re-reads the page index from the layout manager. An
                    // index of -1 is ignored so the previous file stays current.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) VideoPlayerActivityNew.this.videoList.getLayoutManager();
                    VideoPlayerActivityNew.this.position = linearLayoutManager.o();
                    if (VideoPlayerActivityNew.this.position != -1) {
                        VideoPlayerActivityNew.this.currentFile = new File(mediaItems.get(VideoPlayerActivityNew.this.position).getPath());
                        if (VideoPlayerActivityNew.this.getIntent() != null) {
                            // In downloads mode only isSaved is refreshed; otherwise the vault is
                            // rescanned so the button icon matches the new page.
                            if (VideoPlayerActivityNew.this.getIntent().hasExtra("isDownload")) {
                                VideoPlayerActivityNew.this.isSaved = true;
                                return;
                            }
                            VideoPlayerActivityNew.this.updateDeleteButton();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The app initializer runs before super.onCreate, and the banner loads before bindViews,
        // so loadBannerAd looks up its container itself.
        AppInitializer.init(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_player);
        loadBannerAd();
        bindViews();
        setupUi();
        setupClickListeners();
    }

    private void setupClickListeners() {
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog;
                try {
                    // Not saved: copy the file, switch the button to its delete state, then scan
                    // the vault to record the copy's path. Saved: ask for confirmation before
                    // deleting.
                    if (!VideoPlayerActivityNew.this.isSaved) {
                        FileUtils.copy(new File(VideoPlayerActivityNew.this.currentFile.getAbsolutePath()));
                        VideoPlayerActivityNew.this.deleteButton.setImageResource(R.drawable.delete);
                        VideoPlayerActivityNew.this.deleteButton.setTag(Integer.valueOf(R.drawable.delete));
                        // Same vault folder that updateDeleteButton scans; a copy is matched
                        // purely by file name.
                        File file = new File(new StringBuffer().append(Environment.getExternalStorageDirectory().toString()).append("/Nova Media/Nova Media Vault").toString());
                        File[] listFiles = file.listFiles();
                        // isSaved is reset on every non-matching entry and the loop stops at the
                        // first match, so it ends true only when a same-named file exists. With an
                        // empty or missing folder it stays false.
                        for (int i = 0; listFiles != null && i < listFiles.length; i++) {
                            if (listFiles[i].getName().equals(VideoPlayerActivityNew.this.currentFile.getName())) {
                                VideoPlayerActivityNew.this.savedPath = listFiles[i].getAbsolutePath();
                                VideoPlayerActivityNew.this.isSaved = true;
                                break;
                            }
                            VideoPlayerActivityNew.this.isSaved = false;
                        }
                        // The success toast and label change run whether or not the scan found the
                        // copy.
                        Toast.makeText(VideoPlayerActivityNew.this, "Successfully Download", 0).show();
                        VideoPlayerActivityNew.this.deleteText.setText(VideoPlayerActivityNew.this.getResources().getString(R.string.del_btn));
                        return;
                    }
                    alertDialog = new AlertDialog.Builder(VideoPlayerActivityNew.this, R.style.AppAlertDialogWa);
                    alertDialog.setTitle(R.string.deletetitle);
                    alertDialog.setMessage(VideoPlayerActivityNew.this.getResources().getString(R.string.deleteMessage_vdo));
                    alertDialog.setPositiveButton(VideoPlayerActivityNew.this.getString(R.string.delete_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // In downloads mode the viewed file is removed. Otherwise the
                                // vault copy at savedPath is removed, and the original status file
                                // is kept.
                                if (VideoPlayerActivityNew.this.downloadMode) {
                                    VideoPlayerActivityNew.this.deleteFile(VideoPlayerActivityNew.this.currentFile);
                                } else {
                                    VideoPlayerActivityNew.this.deleteFile(new File(VideoPlayerActivityNew.this.savedPath));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // A null listener on the negative button just dismisses the dialog.
                    alertDialog.setNegativeButton(VideoPlayerActivityNew.this.getString(R.string.cancel_btn), null);
                    alertDialog.show();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        this.setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                Intent intent;
                if (Build.VERSION.SDK_INT >= 24) {
                    // The provider authority is the bare package name, so the manifest's provider
                    // must declare that same authority.
                    Uri uri = FileProvider.getUriForFile(VideoPlayerActivityNew.this.getApplicationContext(), new StringBuffer().append(VideoPlayerActivityNew.this.getPackageName()).toString(), VideoPlayerActivityNew.this.currentFile);
                    try {
                        intent = new Intent("android.intent.action.SEND");
                        intent.setType("image/*");
                        // The intent is pinned to one package. If that app is missing,
                        // startActivity throws ActivityNotFoundException and a toast is shown
                        // instead.
                        intent.setPackage("com.whatsapp");
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        // Flag 1 grants the receiving app temporary read access to the content
                        // URI.
                        intent.addFlags(1);
                        VideoPlayerActivityNew.this.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(VideoPlayerActivityNew.this.getApplicationContext(), R.string.wa_not_found_msg, 0).show();
                    }
                    return;
                }
                Uri parse = Uri.parse(new StringBuffer().append("file://").append(VideoPlayerActivityNew.this.currentFile.getAbsolutePath()).toString());
                try {
                    intent = new Intent("android.intent.action.SEND");
                    intent.setType("image/*");
                    intent.setPackage("com.whatsapp");
                    intent.putExtra("android.intent.extra.STREAM", parse);
                    VideoPlayerActivityNew.this.startActivity(intent);
                } catch (ActivityNotFoundException e2) {
                    Toast.makeText(VideoPlayerActivityNew.this.getApplicationContext(), R.string.wa_not_found_msg, 0).show();
                }
            }
        });
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A file deleted since the page was shown gets the toast instead of a share sheet.
                if (VideoPlayerActivityNew.this.currentFile.exists()) {
                    String mimeType = "image/*";
                    String streamExtra = "android.intent.extra.STREAM";
                    if (VideoPlayerActivityNew.this.currentFile.getAbsolutePath().endsWith(".mkv") || VideoPlayerActivityNew.this.currentFile.getAbsolutePath().endsWith(".mov") || VideoPlayerActivityNew.this.currentFile.getAbsolutePath().endsWith(".mp4") || VideoPlayerActivityNew.this.currentFile.getAbsolutePath().endsWith(".gif") || VideoPlayerActivityNew.this.currentFile.getAbsolutePath().endsWith(".3gp") || VideoPlayerActivityNew.this.currentFile.getAbsolutePath().endsWith(".avi") || VideoPlayerActivityNew.this.currentFile.getAbsolutePath().endsWith(".flv")) {
                        mimeType = "video/*";
                    }
                    // The text extra joins the app name, a promo string, the app name again, and a
                    // store listing link ending in this package name.
                    String appName = VideoPlayerActivityNew.this.getResources().getString(R.string.app_name);
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(appName);
                    stringBuilder.append(": ");
                    stringBuilder.append(VideoPlayerActivityNew.this.getString(R.string.get_free_));
                    stringBuilder.append(VideoPlayerActivityNew.this.getString(R.string.app_name));
                    stringBuilder.append(" Music at here : https://play.google.com/store/apps/details?id=");
                    stringBuilder.append(VideoPlayerActivityNew.this.getPackageName());
                    String shareText = stringBuilder.toString();
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType(mimeType);
                    shareIntent.putExtra("android.intent.extra.TEXT", shareText);
                    // The same provider authority as the send button is used, so the chooser
                    // target gets a content URI, not a file path.
                    shareIntent.putExtra(streamExtra, FileProvider.getUriForFile(VideoPlayerActivityNew.this, new StringBuffer().append(VideoPlayerActivityNew.this.getPackageName()).toString(), new File(VideoPlayerActivityNew.this.currentFile.getAbsolutePath())));
                    VideoPlayerActivityNew videoPlayerActivityNew = VideoPlayerActivityNew.this;
                    videoPlayerActivityNew.startActivity(Intent.createChooser(shareIntent, videoPlayerActivityNew.getString(R.string.share_img)));
                    return;
                }
                Toast.makeText(VideoPlayerActivityNew.this, "No Video Available!", 0).show();
            }
        });
    }

    // Shows download or delete depending on whether the current file is already in the saved folder.
    private void updateDeleteButton() {
        // The folder is created if absent. A freshly created folder has no entries, so control
        // falls through to the download state.
        File file = new File(new StringBuffer().append(Environment.getExternalStorageDirectory().toString()).append("/Nova Media/Nova Media Vault").toString());
        if (!file.exists()) {
            file.mkdir();
        }
        File[] listFiles = file.listFiles();
        // The name-match loop works as in the delete handler; isSaved ends true only on a match.
        if (listFiles != null && listFiles.length > 0) {
            for (int i = 0; i < listFiles.length; i++) {
                if (listFiles[i].getName().equals(this.currentFile.getName())) {
                    this.savedPath = listFiles[i].getAbsolutePath();
                    this.isSaved = true;
                    break;
                }
                this.isSaved = false;
            }
            if (this.isSaved) {
                this.deleteButton.setImageResource(R.drawable.delete);
                this.deleteText.setText(getResources().getString(R.string.del_btn));
                this.deleteButton.setTag(Integer.valueOf(R.drawable.delete));
                return;
            }
        }
        // Reached when the folder is empty or unreadable, or when no name matched. The tag records
        // which icon is showing.
        this.deleteButton.setImageResource(R.drawable.download);
        this.deleteText.setText(getResources().getString(R.string.down_btn));
        this.deleteButton.setTag(Integer.valueOf(R.drawable.download));
    }

    public void applyFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf"));
    }

    /**
     * Deletes only if the file exists, and the toast appears only then. The activity always
     * finishes with RESULT_OK and the "pos" index, even when nothing was deleted.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
            Toast.makeText(getApplicationContext(), "Successfully Delete", 0).show();
        }
        Intent intent = new Intent();
        intent.putExtra("pos", this.position);
        setResult(-1, intent);
        finish();
        try {
            // The static adapters of two fragments are refreshed if they exist, so their lists
            // drop the deleted item. Any failure here is only logged.
            if (SavedFragment.savedAdapter != null) {
                SavedFragment.savedAdapter.refresh();
            }
            if (ImageFragment.imageAdapter != null) {
                ImageFragment.imageAdapter.refresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the toolbar's children for the TextView whose text equals the title, then sets it to
     * 18sp with the bundled font. Only the first match is changed, and nothing happens if none is
     * found.
     */
    public void applyTitleFont() {
        View childAt;
        for (int i = 0; i < this.toolbar.getChildCount(); i++) {
            childAt = this.toolbar.getChildAt(i);
            if (childAt instanceof TextView) {
                TextView textView = (TextView) childAt;
                // The title has to be set already for this to match; it is called right after
                // setSupportActionBar.
                if (textView.getText().equals(this.toolbar.getTitle())) {
                    textView.setTextSize(18.0f);
                    applyFont(this, textView);
                    return;
                }
            }
        }
    }

    /**
     * Fills the ad container in one of two ways. When adMode is "0", a new BannerAd is built from
     * a remote-config value. Otherwise the banner held by the application instance is reused.
     * Every error is caught, so the screen works without an ad.
     */
    public void loadBannerAd() {
        FrameLayout frameLayout;
        View createView;
        BannerAd bannerAd;
        try {
            // If currentActivity is not a UnityPlayerActivity, the cast throws and the outer catch
            // skips the whole banner setup.
            if (MyApplication.unityPlayerActivity == null && MyApplication.currentActivity != null) {
                MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.currentActivity;
            } else {
                boolean fromRavSdk = MainStatusActivity.fromRavSdk;
            }
            frameLayout = (FrameLayout) findViewById(R.id.ad_view_container);
            if (MyApplication.adMode.equalsIgnoreCase("0")) {
                String bannerConfig = RemoteConfig.getInstance(this).getString("tag_banner_video_viewer_v4.4", "0");

                // The remote value "off" hides the container; visibility 8 is GONE. Any other
                // value, including the default "0", is passed to BannerAd.
                if (bannerConfig.equalsIgnoreCase("off")) {
                    frameLayout.setVisibility(8);
                } else {
                    String admobId = getString(R.string.admob_adptive_bnr_id_for_all);
                    String fbId = getString(R.string.fb_banner_ad_id);
                    bannerAd = new BannerAd(this, admobId, fbId, bannerConfig);

                    createView = bannerAd.createView();
                    if (createView != null) {
                        // Old children are cleared first so that one banner view is shown at a
                        // time.
                        frameLayout.removeAllViews();
                        frameLayout.addView(createView);
                    }
                }
            } else {
                try {
                    // Nothing is shown if the application has no banner yet.
                    if (!MyApplication.adMode.equalsIgnoreCase("0") && MyApplication.getInstance().bannerAd != null) {
                        createView = MyApplication.getInstance().bannerAd.createView();
                        if (createView != null) {
                            frameLayout.removeAllViews();
                            frameLayout.addView(createView);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The canceled result tells the caller that no item was deleted.
        setResult(0, new Intent());
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's home arrow is handled like the system back button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
