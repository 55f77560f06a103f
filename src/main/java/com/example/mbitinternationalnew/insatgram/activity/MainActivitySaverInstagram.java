/*
 * Screen that takes an Instagram post link, typed or read from the clipboard, fetches the post's
 * JSON and downloads each image, video and video thumbnail one at a time into a working folder.
 * Each file is then copied into the shared DCIM/MbitInstaSaver gallery folder and the post is
 * recorded in a local SQLite table. Control runs from the download button, or the from_service
 * extra, through normalizeUrl and fetchPostData into the recursive downloadPostMedia chain, which
 * ends in saveToDatabase. PostLoadTask then rebuilds postList and availableMedia from the table,
 * keeping only media whose gallery file still exists, and notifies the list or grid adapter chosen
 * by viewMode.
 */
package com.example.mbitinternationalnew.insatgram.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

import lib.ads.ConfigManager;
import lib.ads.banner.AdBannerLoader;
import com.admanager.interstitial.InterstitialAdLoader;
import com.admanager.interstitial.InterstitialCallback;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import app.media.HelpAdapter;
import com.example.mbitinternationalnew.insatgram.adapter.PostsGridAdapter;
import com.example.mbitinternationalnew.insatgram.adapter.PostsListAdapter;
import com.example.mbitinternationalnew.insatgram.database.PostsDatabaseHelper;
import com.example.mbitinternationalnew.insatgram.dialog.AlertDialogBase;
import com.example.mbitinternationalnew.insatgram.dialog.DownloadProgressDialog;
import com.example.mbitinternationalnew.insatgram.dialog.LoadingDialog;
import com.example.mbitinternationalnew.model.HelpItem;
import com.example.mbitinternationalnew.insatgram.model.MediaItem;
import com.example.mbitinternationalnew.insatgram.model.PostItem;
import com.example.mbitinternationalnew.insatgram.util.AutoDownloadService;
import com.example.mbitinternationalnew.insatgram.util.MediaPathResolver;
import com.example.mbitinternationalnew.insatgram.util.MediaScanner;
import app.util2.AppLog;
import com.example.mbitinternationalnew.util.RemoteConfig;
import app.util2.UriPathResolver;
import com.example.mbitinternationalnew.view.CustomProgressBarView;
import com.fogg.photovideomaker.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivitySaverInstagram extends AppCompatActivity {
    /**
     * Static fields, so they hold the views bound by the most recently created instance;
     * PostLoadTask toggles helpRecycler against postsRecycler depending on whether any saved post
     * survived.
     */
    public static RecyclerView postsRecycler, helpRecycler;
    public static LinearLayout howToUseLayout, downloadLayout;
    public ArrayList<HelpItem> helpItems = new ArrayList();
    public ImageView downloadIcon, instagramIcon;
    public RelativeLayout homeButton, settingsButton, helpButton, downloadButton;
    public DownloadProgressDialog downloadDialog;

    public View downloadTabView, settingsTabView, helpTabView;
    public TextView homeLabel, settingsLabel, helpLabel;
    public HelpAdapter helpAdapter;
    public EditText linkInput;
    /**
     * 0 means the vertical list with postsAdapter and 1 means the three-column grid with
     * gridAdapter. PostLoadTask reads it to pick which adapter to notify, and the home tab
     * rebuilds the view in this mode.
     */
    public int viewMode;
    /**
     * Holds the trimmed link most recently put into linkInput or fetched automatically, so
     * checkClipboard does not paste the same link again on every resume. The starting text matches
     * none of the post-link patterns.
     */
    public String lastCopiedLink = "last item downloaded";
    /**
     * Only dismissed in onPause here; nothing in this class shows it.
     */
    public AlertDialogBase pendingDialog;
    public LoadingDialog loadingDialog;
    public PostsListAdapter postsAdapter;
    public PostsGridAdapter gridAdapter;
    /**
     * Shown by PostLoadTask.onPreExecute and dismissed in its onPostExecute, so it must be created
     * in onCreate before init triggers the first reload.
     */
    public CustomProgressBarView progressDialog;
    public AsyncHttpClient httpClient = new AsyncHttpClient();
    /**
     * Reassigned from a new PostsDatabaseHelper on every save and every load rather than opened
     * once.
     */
    public SQLiteDatabase database;
    /**
     * Every media item of every stored post, flattened in newest-post-first order, before any
     * check that its gallery file still exists.
     */
    public ArrayList<MediaItem> mediaList = new ArrayList<>();
    /**
     * One shared object that carries the post currently being fetched and downloaded; each
     * successful fetch overwrites its fields, and the save methods write gallery URIs into its
     * media items before saveToDatabase serialises it.
     */
    public PostItem pendingPost = new PostItem();
    /**
     * Every stored post as decoded from the table, including posts whose files are all gone.
     */
    public ArrayList<PostItem> savedPosts = new ArrayList<>();
    /**
     * Scratch list for one post during loadPostsFromDatabase; it is replaced with a new list per
     * post because each filled list is handed over to that post's PostItem.
     */
    public ArrayList<MediaItem> existingMedia = new ArrayList<>();
    /**
     * Flat list of media whose gallery file exists, shared with gridAdapter; it is cleared and
     * refilled in place so the adapter keeps seeing the same list object.
     */
    public ArrayList<MediaItem> availableMedia = new ArrayList<>();
    /**
     * Posts with at least one existing media file, shared with both adapters and likewise refilled
     * in place rather than replaced.
     */
    public ArrayList<PostItem> postList = new ArrayList<>();
    public FrameLayout adContainer;

    /**
     * Set when banner loading is deferred to the application's preloaded banner; onResume then
     * attaches that banner to adContainer.
     */
    public boolean adPending;

    /**
     * registerForActivityResult must be called before the activity reaches STARTED, so registering
     * in the constructor satisfies that rule; the callback is onPickerResult.
     */
    public MainActivitySaverInstagram() {
        registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), this::onPickerResult);
    }

    /**
     * Returns true for a null context or null array, and for an empty permission list since the
     * loop never runs; otherwise false as soon as one permission is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context == null || permissions == null) return true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the delete-success message only when the launched intent sender reports RESULT_OK;
     * other result codes do nothing.
     */
    private void onPickerResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Toast.makeText(this, getString(R.string.deleteMessage_sucess), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only runs when interstitials are enabled app-wide. The remote value either disables the ad
     * with "off" or gives an integer passed to InterstitialAdLoader with the shared
     * interstitialCounter.
     */
    public void showInterstitialAd() {
        if (MyApplication.interstitialAdsEnabled) {
            String adSlot = RemoteConfig.getInstance(this).getString("tag_beely_story_int_back_from_insta_saver", "0");
            if (!adSlot.equalsIgnoreCase("off")) {
                try {
                    // A value that is neither "off" nor an integer throws NumberFormatException,
                    // which the catch below swallows, so no ad loader is created.
                    int showAfterEveryCount = Integer.parseInt(adSlot);
                    new InterstitialAdLoader(this, getString(R.string.admob_interstitial_insta_saver_id),
                            getString(R.string.fb_interstitial_insta_saver_id), MyApplication.getInstance().interstitialCounter, showAfterEveryCount, new InterstitialCallback() {
                        @Override
                        public void onAdClosed() {
                            // Closing the interstitial finishes this activity.
                            finish();
                        }

                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdFailed() {

                        }

                        @Override
                        public void onAdShown() {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Must run before init, switchView and PostLoadTask, which all dereference these fields;
     * loadBannerAd finds its own container and does not depend on it.
     */
    public final void bindViews() {
        downloadIcon = (ImageView) findViewById(R.id.imgDown);
        homeButton = (RelativeLayout) findViewById(R.id.rtdownload);
        settingsButton = (RelativeLayout) findViewById(R.id.rtSettings);
        helpButton = (RelativeLayout) findViewById(R.id.rthelp);
        downloadButton = (RelativeLayout) findViewById(R.id.rtDownload);
        homeLabel = (TextView) findViewById(R.id.tvHome);
        settingsLabel = (TextView) findViewById(R.id.tvSettings);
        helpLabel = (TextView) findViewById(R.id.tvHelp);
        linkInput = (EditText) findViewById(R.id.etPostlink);
        postsRecycler = (RecyclerView) findViewById(R.id.rlvPosts);
        LinearLayout noMediaLabel = (LinearLayout) findViewById(R.id.noMedia);
        instagramIcon = (ImageView) findViewById(R.id.ivInstagram);
        downloadTabView = (View) findViewById(R.id.vw_download);
        settingsTabView = (View) findViewById(R.id.vw_setting);
        helpTabView = (View) findViewById(R.id.vwHelp);
        helpRecycler = (RecyclerView) findViewById(R.id.rlhelps);
        howToUseLayout = (LinearLayout) findViewById(R.id.liner_how_to_us);
        downloadLayout = (LinearLayout) findViewById(R.id.liner_download);
    }

    /**
     * Rebuilds the recycler for the requested mode, with a fresh adapter over the shared postList
     * each time. Each adapter's switch callback calls back here with the other mode, so the two
     * views toggle.
     */
    public void switchView(int viewMode) {
        if (viewMode == 0) {
            postsRecycler.setLayoutManager(new LinearLayoutManager(this));
            // The task's onPostExecute runs on the main thread only after this method returns, so
            // the adapter set below is already attached when it is notified.
            new PostLoadTask().execute();
            postsAdapter = new PostsListAdapter(postList);
            postsAdapter.setOnSwitchViewListener(new PostsListAdapter.OnSwitchViewListener() {
                @Override
                public void onSwitchView() {
                    switchView(1);
                }
            });
            postsRecycler.setAdapter(postsAdapter);
            this.viewMode = 0;
            postsRecycler.smoothScrollToPosition(0);
        } else {
            GridLayoutManager lm = new GridLayoutManager(this, 3);
            // The first cell spans the whole row, the rest one column each
            lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // With three spans, position 0 takes 3 and fills its own row; positions 1, 2
                    // and 3 take 1 each and share the next row, and so on.
                    return i == 0 ? 3 : 1;
                }
            });

            postsRecycler.setLayoutManager(lm);
            new PostLoadTask().execute();

            gridAdapter = new PostsGridAdapter(postList, availableMedia);
            gridAdapter.setOnSwitchViewListener(new PostsGridAdapter.OnSwitchViewListener() {
                @Override
                public void onSwitchView() {
                    switchView(0);
                }
            });

            postsRecycler.setAdapter(gridAdapter);
            this.viewMode = 1;
            postsRecycler.smoothScrollToPosition(0);
        }
    }

    /**
     * Puts all three tab indicators and labels into their unselected colours; each tab listener
     * calls this first and then highlights its own tab.
     */
    public void resetTabColors() {
        downloadTabView.setBackgroundColor(getResources().getColor(R.color.tab_txt_disable));
        settingsTabView.setBackgroundColor(getResources().getColor(R.color.Home_color_Unselected));
        helpTabView.setBackgroundColor(getResources().getColor(R.color.tab_txt_disable));
        homeLabel.setTextColor((ContextCompat.getColor(this.getApplicationContext(), R.color.home_color)));
        settingsLabel.setTextColor((ContextCompat.getColor(this.getApplicationContext(), R.color.home_color)));
        helpLabel.setTextColor((ContextCompat.getColor(this.getApplicationContext(), R.color.home_color)));
    }

    /**
     * Null and isShowing checks let this be called from error paths, saveToDatabase and onDestroy
     * whether or not a download dialog was ever created.
     */
    public void dismissDownloadDialog() {
        if (this.downloadDialog != null && this.downloadDialog.isShowing()) {
            this.downloadDialog.dismiss();
        }
    }

    /**
     * Same guards as dismissDownloadDialog, for the dialog shown during the JSON fetch.
     */
    public void dismissLoadingDialog() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Downloads one file per call and recurses from the completion callback, so files go one after
     * another. index is the media position, preview selects a video's thumbnail, and currentCount
     * counts files done so far for the dialog message.
     */
    public void downloadPostMedia(final PostItem model, final int index, final Boolean preview, final int currentCount) {
        // Past the last media item every file has been handled, so the post, now carrying its
        // gallery URIs, is written to the table.
        if (index > model.getMediaItems().size() - 1) {
            saveToDatabase(model);
            return;
        }
        String mediaUrl, mediaName;
        int mediaCount = 0;
        // A video counts twice: its preview image and the video itself
        for (int i = 0; i < model.getMediaItems().size(); i++) {
            if (model.getMediaItems().get(i).isVideo()) {
                mediaCount += 2;
            } else {
                mediaCount += 1;
            }
        }
        // Example: a post with an image and a video gives mediaCount 1 + 2 = 3, so the dialog
        // shows 1/3, then 2/3, then 3/3 across the three calls.
        if (this.downloadDialog != null && this.downloadDialog.isShowing()) {
            this.downloadDialog.setMessage(getString(R.string.downloading_files) +
                    " " + (currentCount + 1) + "/" + mediaCount);
            this.downloadDialog.show();
            this.downloadDialog.setProgress(0);
        }
        // Images take imageUrl and an id.jpg name; a video takes videoUrl and id.mp4 on its first
        // pass, then thumbnailUrl and id-preview.jpg on its preview pass.
        if (!model.getMediaItems().get(index).isVideo()) {
            mediaUrl = model.getMediaItems().get(index).getImageUrl();
            mediaName = model.getMediaItems().get(index).getId() + ".jpg";
        } else if (preview) {
            mediaUrl = model.getMediaItems().get(index).getThumbnailUrl();
            mediaName = model.getMediaItems().get(index).getId() + "-preview.jpg";
        } else {
            mediaUrl = model.getMediaItems().get(index).getVideoUrl();
            mediaName = model.getMediaItems().get(index).getId() + ".mp4";
        }
        String finalMediaName = mediaName;
        // Files land in the working folder from getSaveFolderPath; the save methods below copy
        // them into the gallery and delete the working copy.
        DownloadRequest task = PRDownloader.download(
                mediaUrl,
                getSaveFolderPath(),
                mediaName
        ).build();
        task.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
            }
        });
        task.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // Converts bytes to a percentage, e.g. 512 of 2048 bytes gives 51200 / 2048 = 25.
                int startProgress = (int) (progress.currentBytes * 100L / progress.totalBytes);
                downloadDialog.setProgress(startProgress);
            }
        });

        task.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // A preview pass stores the gallery URI as the item's savedUri; since preview
                // files end in -preview.jpg they go through saveImageToGallery.
                if (preview) {
                    MediaItem m = model.getMediaItems().get(index);
                    StringBuilder pathNEw = new StringBuilder();
                    pathNEw.append(getSaveFolderPath())
                            .append("/").append(finalMediaName);
                    AppLog.log("HD", "INSTA Name" + finalMediaName);
                    if (finalMediaName.endsWith(".mp4")) {
                        try {
                            saveVideoToGallery(new File(pathNEw.toString()), m, true, MainActivitySaverInstagram.this, "video");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            saveImageToGallery(new File(pathNEw.toString()), m, true, MainActivitySaverInstagram.this, "image");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    MediaItem m = model.getMediaItems().get(index);
                    StringBuilder Pathold = new StringBuilder();
                    Pathold.append(getSaveFolderPath())
                            .append("/").append(finalMediaName);
                    MainActivitySaverInstagram RV = MainActivitySaverInstagram.this;
                    StringBuilder pathNEw = new StringBuilder();
                    pathNEw.append(getSaveFolderPath())
                            .append("/").append(finalMediaName);
                    // A main pass stores the gallery URI as the item's mediaUri, which
                    // loadPostsFromDatabase later checks for an existing file.
                    if (finalMediaName.endsWith(".mp4")) {
                        try {
                            saveVideoToGallery(new File(pathNEw.toString()), m, false, MainActivitySaverInstagram.this, "video");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            saveImageToGallery(new File(pathNEw.toString()), m, false, MainActivitySaverInstagram.this, "image");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    AppLog.log("HD", "INSTA PATH : " + pathNEw.toString() + " NAme :" + finalMediaName);
                    MediaScanner mediaScanner = new MediaScanner(RV, new File(finalMediaName.toString()));
                }

                // After a video's main file the same index runs again in preview mode; after an
                // image or a preview the chain moves to the next index. The order for a video is
                // therefore the mp4 first, then its thumbnail.
                if ((model.getMediaItems().get(index).isVideo()) && !preview) {
                    downloadPostMedia(model, index, true, currentCount + 1);
                } else {
                    downloadPostMedia(model, index + 1, false, currentCount + 1);
                }

            }

            @Override
            public void onError(Error error) {

                // On failure the chain stops here, so saveToDatabase is never reached and nothing
                // is recorded for this post.
                Toast.makeText(MainActivitySaverInstagram.this, getString(R.string.download_files_failed), Toast.LENGTH_SHORT).show();
                dismissDownloadDialog();
            }
        });
    }

    /**
     * Stores one post as a row. The media items are stored as a JSON array so
     * loadPostsFromDatabase can rebuild them with a TypeToken, and the caption is Base64-encoded
     * before storage.
     */
    public final void saveToDatabase(PostItem model) {
        AppLog.log("check", "model > " + new Gson().toJson(model));
        // Serialises the media items as they are now, so the URIs written by the save methods
        // during the download chain are included.
        JsonElement mediaItems = new GsonBuilder().create().toJsonTree(model.getMediaItems()).getAsJsonArray();

        // getCaption must not be null here; fetchPostData sets an empty caption when the post has
        // none.
        byte[] captionByte = model.getCaption().getBytes(StandardCharsets.UTF_8);

        PostsDatabaseHelper databaseHelper = new PostsDatabaseHelper(this);
        database = databaseHelper.getWritableDatabase();
        // INSERT OR REPLACE replaces an existing row that conflicts on a unique column instead of
        // failing. The time column holds the current milliseconds, which orders posts newest first
        // on load.
        String query = "INSERT or replace INTO posts (id, profile_pic_url, username, caption, media, time) VALUES(?,?,?,?,?,?)";
        Object[] queryArgs = {
                String.valueOf(model.getId()),
                String.valueOf(model.getProfilePicUrl()),
                String.valueOf(model.getUsername()),
                Base64.encodeToString(captionByte, 0),
                mediaItems.toString(),
                String.valueOf(System.currentTimeMillis())
        };
        AppLog.log("SQLiteDatabase", "  : " + query);
        database.execSQL(query, queryArgs);
        dismissDownloadDialog();
        // Reloads the lists so the new post appears, then scrolls back to the top where the newest
        // post sits.
        new MainActivitySaverInstagram.PostLoadTask().execute();
        postsRecycler.smoothScrollToPosition(0);
    }

    /**
     * Reloads posts on the main thread, where the adapters read the lists, then sets visibility
     * and notifies the adapter for the current viewMode. onPreExecute shows progressDialog, so
     * progressDialog must exist before any execute.
     */
    public class PostLoadTask extends AsyncTask<Void, Void, String> {

        /**
         * No background work is done; the task exists to show progressDialog and then reload on
         * the main thread.
         */
        @Override
        public String doInBackground(Void... voids) {
            return "Executed";
        }

        @Override
        public void onPostExecute(String s) {
            // Reloads before the visibility switch below, which depends on the refreshed postList.
            loadPostsFromDatabase();
            if (!isFinishing()) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
            // No surviving posts shows the help list and how-to layout instead of the posts and
            // download areas.
            if (postList == null || postList.size() == 0) {
                helpRecycler.setVisibility(View.VISIBLE);
                howToUseLayout.setVisibility(View.VISIBLE);
                postsRecycler.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.GONE);
            } else {
                helpRecycler.setVisibility(View.GONE);
                howToUseLayout.setVisibility(View.GONE);
                postsRecycler.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.VISIBLE);
            }
            AppLog.log("onPostExecute", " call");
            // Only the adapter for the current mode is notified; the other may be null or
            // detached.
            if (MainActivitySaverInstagram.this.viewMode == 0) {
                if (postsAdapter != null) {
                    postsAdapter.notifyDataSetChanged();
                }
            } else {
                if (gridAdapter != null) {
                    gridAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }
    }


    /**
     * Pastes a plain-text clipboard link into linkInput when it is an Instagram post, reel or tv
     * link that differs from lastCopiedLink. The download itself is not started here.
     */
    public final void checkClipboard() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.hasPrimaryClip() && Objects.requireNonNull(clipboard.getPrimaryClipDescription()).hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            String link = Objects.requireNonNull(clipboard.getPrimaryClip()).getItemAt(0).getText().toString();
            // String.matches needs the whole string to match, so only text that begins with one of
            // these prefixes qualifies; anything after the prefix is accepted.
            if (link.matches("https://www.instagram.com/p/(.*)") || link.matches("https://www.instagram.com/reel/(.*)") || link.matches("https://www.instagram.com/tv/(.*)")) {
                // Comparing against lastCopiedLink stops the same link from being pasted again
                // each time onResume runs.
                if (!lastCopiedLink.equals(link.trim())) {
                    lastCopiedLink = link.trim();
                    linkInput.setText(link.trim());
                }
            }
        }
    }

    /**
     * Rebuilds all five lists from the posts table. Each media URI is resolved to a file path, and
     * only media whose file still exists is kept, so items deleted from the gallery drop out of
     * both the list and grid views.
     */
    public final void loadPostsFromDatabase() {
        try {
            // Cleared in place because the adapters hold these same list objects.
            availableMedia.clear();
            savedPosts.clear();
            mediaList.clear();
            existingMedia.clear();
            postList.clear();

            PostsDatabaseHelper databaseHelper = new PostsDatabaseHelper(this);
            database = databaseHelper.getWritableDatabase();

            // Newest first, by the time column written in saveToDatabase.
            Cursor cursor = this.database.rawQuery("SELECT * FROM posts ORDER BY time DESC", null);
            while (cursor.moveToNext()) {
                PostItem model = new PostItem();
                model.setId(cursor.getString(cursor.getColumnIndex("id")));
                model.setProfilePicUrl(cursor.getString(cursor.getColumnIndex("profile_pic_url")));
                model.setUsername(cursor.getString(cursor.getColumnIndex("username")));

                String captionMOdel = cursor.getString(cursor.getColumnIndex("caption"));
                // Reverses the Base64 encoding from saveToDatabase; DEFAULT matches the flag 0
                // used when encoding.
                byte[] bytes = Base64.decode(captionMOdel, Base64.DEFAULT);
                String original = new String(bytes, StandardCharsets.UTF_8);
                model.setCaption(original);

                Gson gson = new GsonBuilder().create();
                // Rebuilds the MediaItem list, including any mediaUri and savedUri recorded at
                // save time.
                ArrayList<MediaItem> myModel = gson.fromJson(cursor.getString(cursor.getColumnIndex("media")), new TypeToken<ArrayList<MediaItem>>() {
                }.getType());

                model.setMediaItems(myModel);
                savedPosts.add(model);
                // Collects every item of every post, whether or not its file exists; the second
                // pass below filters it into availableMedia.
                mediaList.addAll(model.getMediaItems());
            }
            cursor.close();
            for (int i = 0; i < savedPosts.size(); i++) {
                // A new list per post is needed because the previous one now belongs to the
                // previous post's PostItem; clearing a shared list would empty the earlier posts
                // too.
                existingMedia = new ArrayList();
                existingMedia.clear();
                for (int j = 0; j < savedPosts.get(i).getMediaItems().size(); j++) {
                    Boolean Down = false;
                    try {
                        // From Android 10 the content URI is queried for its DATA column and that
                        // path is tested; earlier versions resolve the path through
                        // UriPathResolver by media type.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            ContentResolver cursor1;
                            Cursor c = null;
                            cursor1 = getContentResolver();
                            String[] projection = {MediaStore.Images.Media.DATA};
                            c = cursor1.query(
                                    Uri.parse(savedPosts.get(i).getMediaItems().get(j).getMediaUri()), // Contains the content Uri of the media

                                    projection,             // Contains the column that will be retrieved
                                    null,                   // Contains What rows to return
                                    null,                   // Contains The arguments for the selection clause
                                    null
                            );


                            if (c != null) {
                                if (c.moveToFirst()) {

                                    // Only the first row is read. A query that returns null or no
                                    // rows leaves Down false, so the item is treated as missing.
                                    String columnIndex = c.getString(0);
                                    File temp = new File(columnIndex);
                                    Down = temp.exists();

                                }
                                c.close();
                            }

                        } else if (savedPosts.get(i).getMediaItems().get(j).isVideo()) {
                            String filePath2 = UriPathResolver.getVideoPath(this, Uri.parse(savedPosts.get(i).getMediaItems().get(j).getMediaUri()));
                            File temp = new File(filePath2);
                            Down = temp.exists();
                        } else {
                            String filePath1 = UriPathResolver.getImagePath(this, Uri.parse(savedPosts.get(i).getMediaItems().get(j).getMediaUri()));
                            File temp = new File(filePath1);
                            Down = temp.exists();
                        }
                        AppLog.log("check", " down modelMediaArrayList : " + MediaPathResolver.getPath(this, Uri.parse(savedPosts.get(i).getMediaItems().get(j).getMediaUri())) + " > " + i);
                        AppLog.log("check", " down : " + Down);
                        // Existing items are copied field by field into new MediaItem objects
                        // rather than reused.
                        if (Down) {
                            MediaItem model = new MediaItem();

                            model.setProfilePicUrl(savedPosts.get(i).getMediaItems().get(j).getProfilePicUrl());
                            model.setUsername(savedPosts.get(i).getMediaItems().get(j).getUsername());
                            model.setThumbnailUrl(savedPosts.get(i).getMediaItems().get(j).getThumbnailUrl());
                            model.setMediaUri(savedPosts.get(i).getMediaItems().get(j).getMediaUri());
                            model.setId(savedPosts.get(i).getMediaItems().get(j).getId());
                            model.setVideo(savedPosts.get(i).getMediaItems().get(j).isVideo());
                            model.setImageUrl(savedPosts.get(i).getMediaItems().get(j).getImageUrl());
                            model.setPostId(savedPosts.get(i).getMediaItems().get(j).getPostId());
                            model.setSavedUri(savedPosts.get(i).getMediaItems().get(j).getSavedUri());
                            model.setLocal(savedPosts.get(i).getMediaItems().get(j).isLocal());
                            model.setVideoUrl(savedPosts.get(i).getMediaItems().get(j).getVideoUrl());
                            model.setCaption(savedPosts.get(i).getMediaItems().get(j).getCaption());
                            existingMedia.add(model);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Posts with no remaining file are left out entirely; the rest keep only their
                // surviving items.
                if (existingMedia.size() != 0) {
                    PostItem model = new PostItem();
                    model.setId(savedPosts.get(i).getId());
                    model.setProfilePicUrl(savedPosts.get(i).getProfilePicUrl());
                    model.setUsername(savedPosts.get(i).getUsername());
                    model.setCaption(savedPosts.get(i).getCaption());
                    model.setMediaItems(existingMedia);
                    postList.add(model);
                }
            }
            // Same existence check as above, applied to the flat list that feeds the grid's
            // availableMedia.
            for (int j = 0; j < mediaList.size(); j++) {
                Boolean Down = false;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContentResolver cursor1;
                        Cursor c = null;
                        cursor1 = getContentResolver();
                        String[] projection = {MediaStore.Images.Media.DATA};
                        c = cursor1.query(
                                Uri.parse(mediaList.get(j).getMediaUri()), // Contains the content Uri of the media

                                projection,             // Contains the column that will be retrieved
                                null,                   // Contains What rows to return
                                null,                   // Contains The arguments for the selection clause
                                null
                        );


                        if (c != null) {
                            if (c.moveToFirst()) {

                                String columnIndex = c.getString(0);
                                File temp = new File(columnIndex);
                                Down = temp.exists();

                            }
                            c.close();
                        }

                    } else if (mediaList.get(j).isVideo()) {
                        String filePath2 = UriPathResolver.getVideoPath(this, Uri.parse(mediaList.get(j).getMediaUri()));
                        File temp = new File(filePath2);
                        Down = temp.exists();
                    } else {
                        String filePath1 = UriPathResolver.getImagePath(this, Uri.parse(mediaList.get(j).getMediaUri()));
                        File temp = new File(filePath1);
                        Down = temp.exists();
                    }
                    AppLog.log("check", " down modelMediaArrayList : " + MediaPathResolver.getPath(this, Uri.parse(mediaList.get(j).getMediaUri())) + " > " + j);
                    if (Down) {
                        MediaItem model = new MediaItem();
                        model.setProfilePicUrl(mediaList.get(j).getProfilePicUrl());
                        model.setUsername(mediaList.get(j).getUsername());
                        model.setThumbnailUrl(mediaList.get(j).getThumbnailUrl());
                        model.setMediaUri(mediaList.get(j).getMediaUri());
                        model.setId(mediaList.get(j).getId());
                        model.setVideo(mediaList.get(j).isVideo());
                        model.setImageUrl(mediaList.get(j).getImageUrl());
                        model.setPostId(mediaList.get(j).getPostId());
                        model.setSavedUri(mediaList.get(j).getSavedUri());
                        model.setLocal(mediaList.get(j).isLocal());
                        model.setVideoUrl(mediaList.get(j).getVideoUrl());
                        model.setCaption(mediaList.get(j).getCaption());

                        availableMedia.add(model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (JsonSyntaxException e) {
            // Only a malformed media JSON column is caught at this level; it stops the load with
            // whatever lists were filled so far.
            e.printStackTrace();
        }
    }

    /**
     * Returns the working download folder, creating it on first use. When it cannot be created it
     * shows a toast and returns null, which is then passed to the downloader as the folder.
     */
    public String getSaveFolderPath() {
        File saveFolder = new File(MyApplication.externalStorageDir.getAbsolutePath() + "/MBit Video Status/MbitInstaSaver");
        if (saveFolder.exists()) {
            return saveFolder.getAbsolutePath();
        } else {
            if (saveFolder.mkdirs()) {
                return saveFolder.getAbsolutePath();
            } else {
                Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.create_folder_failed), Toast.LENGTH_SHORT).show();
                return null;
            }
        }
    }

    /**
     * Requests the post's JSON and, on success, fills pendingPost and starts the download chain;
     * every network result is handled asynchronously in the handler below.
     */
    public void fetchPostData(String url) throws Exception {
        if (!isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        String postUrl = (String) url;
        // Appends the JSON query to the path, e.g. ".../p/ABC" and ".../p/ABC/" both become
        // ".../p/ABC/?__a=1".
        if (postUrl.endsWith("/")) {

            postUrl = postUrl + "?__a=1";
        } else {
            postUrl = postUrl + "/?__a=1";
        }
        // A new LoadingDialog is made per fetch; onResume uses its showing state to skip the
        // clipboard check while a fetch is in progress.
        this.loadingDialog = new LoadingDialog(this);
        if (!isFinishing()) {
            this.loadingDialog.show();
        }
        this.httpClient.get(postUrl, new TextHttpResponseHandler() {

            // A failure body containing the page-not-found text is reported as a private page; any
            // other failure, or no body, as an invalid link.
            @Override
            public void onFailure(int i, Header[] headers, String str, Throwable th) {
                MainActivitySaverInstagram.this.dismissLoadingDialog();
                if (str == null || !str.contains(MainActivitySaverInstagram.this.getString(R.string.page_not_found))) {
                    MainActivitySaverInstagram.this.showInvalidLinkToast();
                    return;
                }
                Toast.makeText(MainActivitySaverInstagram.this, MainActivitySaverInstagram.this.getString(R.string.private_page), Toast.LENGTH_SHORT).show();
            }

            // Parses graphql.shortcode_media into pendingPost and its media list, then starts
            // downloading; each field is read in its own try so one missing key does not stop the
            // others.
            @Override
            public void onSuccess(int i, Header[] headers, String str) {
                JSONObject json = null;
                try {
                    json = new JSONObject(str);
                } catch (Throwable th) {
                    // When the body is not JSON, json stays null, so this toast is followed by the
                    // invalid-link toast in the media null branch below.
                    Toast.makeText(MainActivitySaverInstagram.this, MainActivitySaverInstagram.this.getString(R.string.private_page), Toast.LENGTH_SHORT).show();
                }
                JSONObject media = null;
                if (json != null) {
                    try {
                        media = json.getJSONObject("graphql").getJSONObject("shortcode_media");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MainActivitySaverInstagram.this.showInvalidLinkToast();
                    }
                }
                if (media != null) {
                    JSONObject owner = null;
                    try {
                        owner = media.getJSONObject("owner");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    try {
                        MainActivitySaverInstagram.this.pendingPost.setId(media.getString("id"));
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                    try {
                        MainActivitySaverInstagram.this.pendingPost.setProfilePicUrl(owner.getString("profile_pic_url"));
                    } catch (JSONException e4) {
                        e4.printStackTrace();
                    }
                    try {
                        MainActivitySaverInstagram.this.pendingPost.setUsername(owner.getString("username"));
                    } catch (JSONException e5) {
                        e5.printStackTrace();
                    }
                    JSONArray captions = null;
                    try {
                        captions = media.getJSONObject("edge_media_to_caption").getJSONArray("edges");
                    } catch (JSONException e6) {
                        e6.printStackTrace();
                    }
                    // Only the first caption edge's text is used; with no edges the caption is set
                    // to an empty string so saveToDatabase can encode it.
                    if (captions != null && captions.length() > 0) {
                        try {
                            String j = captions.getJSONObject(0).getJSONObject("node").getString("text");
                            MainActivitySaverInstagram.this.pendingPost.setCaption(captions.getJSONObject(0).getJSONObject("node").getString("text"));
                        } catch (JSONException e7) {
                            e7.printStackTrace();
                        }
                    } else {
                        MainActivitySaverInstagram.this.pendingPost.setCaption("");
                    }
                    ArrayList<MediaItem> tempMedias = new ArrayList();
                    // A post with edge_sidecar_to_children is a multi-item post and gets one
                    // MediaItem per child node; otherwise the post itself is the single item.
                    if (media.has("edge_sidecar_to_children")) {
                        JSONArray edges = null;
                        try {
                            edges = media.getJSONObject("edge_sidecar_to_children").getJSONArray("edges");
                        } catch (JSONException e8) {
                            e8.printStackTrace();
                        }
                        for (int i2 = 0; i2 < edges.length(); i2++) {
                            JSONObject node = null;
                            try {
                                node = edges.getJSONObject(i2).getJSONObject("node");
                            } catch (JSONException e9) {
                                e9.printStackTrace();
                            }
                            JSONArray resources = null;
                            try {
                                resources = node.getJSONArray("display_resources");
                            } catch (JSONException e10) {
                                e10.printStackTrace();
                            }
                            MediaItem mediaItem = new MediaItem();
                            try {
                                mediaItem.setId(node.getString("id"));
                            } catch (JSONException e11) {
                                e11.printStackTrace();
                            }
                            try {
                                mediaItem.setUsername(owner.getString("username"));
                            } catch (JSONException e12) {
                                e12.printStackTrace();
                            }
                            try {
                                mediaItem.setProfilePicUrl(owner.getString("profile_pic_url"));
                            } catch (JSONException e13) {
                                e13.printStackTrace();
                            }
                            try {
                                mediaItem.setPostId(media.getString("id"));
                            } catch (JSONException e14) {
                                e14.printStackTrace();
                            }
                            try {
                                mediaItem.setVideo(node.getBoolean("is_video"));
                            } catch (JSONException e15) {
                                e15.printStackTrace();
                            }
                            try {
                                // The thumbnail comes from the first display_resources entry and,
                                // for images, the download URL from the last entry.
                                mediaItem.setThumbnailUrl(resources.getJSONObject(0).getString("src"));
                            } catch (JSONException e16) {
                                e16.printStackTrace();
                            }
                            if (mediaItem.isVideo()) {
                                try {
                                    mediaItem.setVideoUrl(node.getString("video_url"));
                                } catch (JSONException e17) {
                                    e17.printStackTrace();
                                }
                            } else {
                                try {
                                    mediaItem.setImageUrl(resources.getJSONObject(resources.length() - 1).getString("src"));
                                } catch (JSONException e18) {
                                    e18.printStackTrace();
                                }
                            }
                            mediaItem.setLocal(false);
                            tempMedias.add(mediaItem);
                            AppLog.log("SSS", ">>>>>" + new Gson().toJson(tempMedias));
                        }
                    } else {
                        JSONArray resources2 = null;
                        try {
                            resources2 = media.getJSONArray("display_resources");
                        } catch (JSONException e19) {
                            e19.printStackTrace();
                        }
                        // In the single-item path the MediaItem's id and postId are both the post
                        // id, and username and profile picture are not set on the item.
                        MediaItem mediaItem2 = new MediaItem();
                        try {
                            mediaItem2.setId(media.getString("id"));
                        } catch (JSONException e20) {
                            e20.printStackTrace();
                        }
                        try {
                            mediaItem2.setPostId(media.getString("id"));
                        } catch (JSONException e21) {
                            e21.printStackTrace();
                        }
                        try {
                            mediaItem2.setVideo(media.getBoolean("is_video"));
                        } catch (JSONException e22) {
                            e22.printStackTrace();
                        }
                        try {
                            mediaItem2.setThumbnailUrl(resources2.getJSONObject(0).getString("src"));
                        } catch (JSONException e23) {
                            e23.printStackTrace();
                        }
                        if (mediaItem2.isVideo()) {
                            try {
                                mediaItem2.setVideoUrl(media.getString("video_url"));
                            } catch (JSONException e24) {
                                e24.printStackTrace();
                            }
                        } else {
                            try {
                                mediaItem2.setImageUrl(resources2.getJSONObject(resources2.length() - 1).getString("src"));
                            } catch (JSONException e25) {
                                e25.printStackTrace();
                            }
                        }
                        mediaItem2.setLocal(false);
                        tempMedias.add(mediaItem2);
                    }
                    // Replaces the whole media list, so items from an earlier fetch do not carry
                    // over.
                    MainActivitySaverInstagram.this.pendingPost.setMediaItems(tempMedias);
                    MainActivitySaverInstagram.this.linkInput.getText().clear();
                    ((ClipboardManager) MainActivitySaverInstagram.this.getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", ""));
                    // A fresh dialog is created per fetch; downloadPostMedia only updates its
                    // message while it is showing.
                    MainActivitySaverInstagram.this.downloadDialog = new DownloadProgressDialog(MainActivitySaverInstagram.this);

                    if (!isFinishing()) {
                        MainActivitySaverInstagram.this.downloadDialog.show();
                    }
                    // Starts the chain at the first item, on its main file, with zero files done.
                    MainActivitySaverInstagram.this.downloadPostMedia(MainActivitySaverInstagram.this.pendingPost, 0, false, 0);
                } else {
                    MainActivitySaverInstagram.this.showInvalidLinkToast();
                }
                // Runs on every success path, including the invalid-link one.
                MainActivitySaverInstagram.this.dismissLoadingDialog();
            }
        });
    }

    public String normalizeUrl(String url) throws URISyntaxException {
        URI tempUri = new URI(url);
        URI normalized = new URI(tempUri.getScheme(), tempUri.getAuthority(), tempUri.getPath(), null, tempUri.getFragment());
        return normalized.toString();
    }

    /**
     * Hides the banner container when a subscription is active, banners are disabled, or the
     * remote slot is "off". Otherwise it loads a banner now when the load mode is "0", or marks
     * adPending so onResume attaches the preloaded banner.
     */
    public void loadBannerAd() {
        try {
            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            String subsActive = ConfigManager.getInstance(MainActivitySaverInstagram.this).getString("tag_beely_sub_active", "0");
            if (subsActive.equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
                return;
            }
            if (MyApplication.bannerAdsEnabled) {
                String adSlot = RemoteConfig.getInstance(MainActivitySaverInstagram.this).getString("tag_beely_story_banner_insta_saver_screen", "0");
                if (!adSlot.equalsIgnoreCase("off")) {
                    if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                        AdBannerLoader adBannerLoader = new AdBannerLoader(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), adSlot);
                        View adView = adBannerLoader.getBannerView();
                        if (adView != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                        }
                    } else if (!MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                        adPending = true;
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a downloaded video into DCIM/MbitInstaSaver through MediaStore, deletes the working
     * file, and records the new content URI on the item: savedUri for a preview, mediaUri
     * otherwise. Failures are logged and the item keeps its previous URI.
     */
    public final void saveVideoToGallery(File filePath, MediaItem model, boolean isPreview, Context mContext, String fileType) throws IOException {
        AppLog.log("moveFile", "Image Folder ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                Uri uri;
                ContentResolver resolver = mContext.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filePath.getName());
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
                // From Android 10 the location is given as a relative path and MediaStore chooses
                // the file; older versions below write the path directly into the DATA column.
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_DCIM + File.separator + "MbitInstaSaver");

                uri = resolver.insert(MediaStore.Video.Media.getContentUri("external"), contentValues);
                AppLog.log("moveFile", "Uri " + uri + "File created successfully");
                if (uri != null) {
                    FileInputStream in = null;
                    FileOutputStream out = null;
                    FileChannel inChannel = null;
                    FileChannel outChannel = null;
                    ParcelFileDescriptor pfd = null;
                    try {
                        in = new FileInputStream(filePath);
                        // Mode "rwt" opens the new entry for writing and truncates it, so the copy
                        // starts from an empty file.
                        pfd = mContext.getContentResolver().
                                openFileDescriptor(uri, "rwt");

                        out = new FileOutputStream(pfd.getFileDescriptor());
                        inChannel = in.getChannel();
                        outChannel = out.getChannel();
                        // Copies the whole file channel to channel; the working copy is deleted
                        // only after the copy and close succeed.
                        inChannel.transferTo(0, inChannel.size(), outChannel);
                        in.close();
                        out.flush();
                        out.close();
                        if (filePath.exists()) {
                            filePath.delete();
                            AppLog.log("isFileExist", "" + filePath.exists());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The URI is recorded even when the copy above threw, because that exception
                    // is caught inside.
                    if (isPreview) {
                        model.setSavedUri(uri.toString());

                    } else {
                        model.setMediaUri(uri.toString());
                    }
                    contentValues.clear();
                    // Clearing IS_PENDING publishes the entry so other apps and the gallery can
                    // see it.
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    resolver.update(uri, contentValues, null, null);
                    AppLog.log("HD", "Final PATH else" + new Gson().toJson(model));
                    AppLog.log("moveFile", "File created successfully");
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.log("moveFile", "Fail to create file");
            }


        } else {
            FileChannel outChannel = null;
            FileChannel inChannel = null;
            try {
                // Before Android 10 the DCIM and MbitInstaSaver folders are created directly, and
                // the target path is registered in MediaStore before the bytes are copied there.
                File dcimFile = new File(Environment.getExternalStorageDirectory()
                        + File.separator + Environment.DIRECTORY_DCIM);
                if (!dcimFile.exists()) {
                    dcimFile.mkdir();
                }
                AppLog.log("moveFile", dcimFile.getAbsolutePath() + "  " + dcimFile.exists());
                File mainFile = new File(Environment.getExternalStorageDirectory()
                        + File.separator + Environment.DIRECTORY_DCIM + File.separator + "MbitInstaSaver");
                if (!mainFile.exists()) {
                    mainFile.mkdir();
                }
                AppLog.log("moveFile", mainFile.getAbsolutePath() + "  " + mainFile.exists());
                ContentResolver resolver = mContext.getContentResolver();
                ContentValues contentValues = new ContentValues(7);
                String uriSting = Environment.getExternalStorageDirectory()
                        + File.separator + Environment.DIRECTORY_DCIM + File.separator + "MbitInstaSaver"
                        + File.separator + filePath.getName();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filePath.getName());
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
                contentValues.put(MediaStore.MediaColumns.DATA, uriSting);
                AppLog.log("URIIIIIIIII_v", "> " + uriSting);
                Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                // When MediaStore rejects the entry nothing is copied and the working file is left
                // in place.
                if (uri == null) {
                    return;
                }
                if (isPreview) {
                    model.setSavedUri(uri.toString());
                } else {
                    model.setMediaUri(uri.toString());
                }
                try {
                    // The destination is the DATA path registered above, so the MediaStore row and
                    // the copied file point at the same location.
                    outChannel = new FileOutputStream(uriSting).getChannel();
                    inChannel = new FileInputStream(filePath).getChannel();
                    inChannel.transferTo(0, inChannel.size(), outChannel);
                    inChannel.close();
                    filePath.delete();
                } finally {
                    if (inChannel != null)
                        inChannel.close();
                    if (outChannel != null)
                        outChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as saveVideoToGallery, but registers the file as an image in the Images
     * collection.
     */
    public final void saveImageToGallery(File filePath, MediaItem model, boolean isPreview, Context mContext, String fileType) throws IOException {
        AppLog.log("moveFile", "Image Folder ");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                Uri uri;
                ContentResolver resolver = mContext.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filePath.getName());
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_DCIM + File.separator + "MbitInstaSaver");

                // The Images collection is used here, so the same content-URI query in
                // loadPostsFromDatabase finds these entries.
                uri = resolver.insert(MediaStore.Images.Media.getContentUri("external"), contentValues);

                if (uri != null) {
                    FileInputStream in = null;
                    FileOutputStream out = null;
                    FileChannel inChannel = null;
                    FileChannel outChannel = null;
                    ParcelFileDescriptor pfd = null;
                    try {
                        in = new FileInputStream(filePath);
                        pfd = mContext.getContentResolver().
                                openFileDescriptor(uri, "rwt");

                        out = new FileOutputStream(pfd.getFileDescriptor());
                        inChannel = in.getChannel();
                        outChannel = out.getChannel();
                        inChannel.transferTo(0, inChannel.size(), outChannel);
                        in.close();
                        out.flush();
                        out.close();
                        if (filePath.exists()) {
                            filePath.delete();
                            AppLog.log("isFileExist", "" + filePath.exists());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isPreview) {
                        model.setSavedUri(uri.toString());

                    } else {
                        model.setMediaUri(uri.toString());
                    }
                    contentValues.clear();
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    resolver.update(uri, contentValues, null, null);
                    AppLog.log("HD", "Final PATH else" + new Gson().toJson(model));
                    AppLog.log("moveFile", "File created successfully");
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.log("moveFile", "Fail to create file");
            }

        } else {
            FileChannel outChannel = null;
            FileChannel inChannel = null;
            try {
                File dcimFile = new File(Environment.getExternalStorageDirectory()
                        + File.separator + Environment.DIRECTORY_DCIM);
                if (!dcimFile.exists()) {
                    dcimFile.mkdir();
                }
                AppLog.log("moveFile", dcimFile.getAbsolutePath() + "  " + dcimFile.exists());
                File mainFile = new File(Environment.getExternalStorageDirectory()
                        + File.separator + Environment.DIRECTORY_DCIM + File.separator + "MbitInstaSaver");
                if (!mainFile.exists()) {
                    mainFile.mkdir();
                }
                AppLog.log("moveFile", mainFile.getAbsolutePath() + "  " + mainFile.exists());
                ContentResolver resolver = mContext.getContentResolver();
                ContentValues contentValues = new ContentValues(7);
                String uriSting = Environment.getExternalStorageDirectory()
                        + File.separator + Environment.DIRECTORY_DCIM + File.separator + "MbitInstaSaver"
                        + File.separator + filePath.getName();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filePath.getName());
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                contentValues.put(MediaStore.MediaColumns.DATA, uriSting);
                // As with video, a null URI returns early and leaves the working file and the
                // item's URIs unchanged.
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                if (uri == null) {
                    return;
                }
                if (isPreview) {
                    model.setSavedUri(uri.toString());
                } else {
                    model.setMediaUri(uri.toString());
                }
                try {
                    outChannel = new FileOutputStream(uriSting).getChannel();
                    inChannel = new FileInputStream(filePath).getChannel();
                    inChannel.transferTo(0, inChannel.size(), outChannel);
                    inChannel.close();
                    filePath.delete();
                } finally {
                    if (inChannel != null)
                        inChannel.close();
                    if (outChannel != null)
                        outChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * requireNonNull throws if the connectivity service is unavailable; a null active network or
     * one that is not connected counts as offline.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = Objects.requireNonNull(connectivityManager).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Both helpers are chosen in onCreate by the auto_download preference, which defaults to true.
     */
    public void startAutoDownloadService() {
        Intent intent = new Intent(this, AutoDownloadService.class);
        startService(intent);
    }

    public void stopAutoDownloadService() {
        Intent intent = new Intent(this, AutoDownloadService.class);
        stopService(intent);
    }

    public void showInvalidLinkToast() {
        Toast.makeText(this, getString(R.string.invalid_post_link), Toast.LENGTH_SHORT).show();
    }

    /**
     * Needs bindViews and progressDialog first. It fills the two help entries, opens the grid
     * view, highlights the download tab, and wires the tab, Instagram, download button and input
     * listeners.
     */
    public final void init() {
        helpRecycler.setLayoutManager(new LinearLayoutManager(this));
        helpItems.clear();
        {
            HelpItem item = new HelpItem();
            item.setImageResource(R.drawable.img_info_one);
            item.setText(getString(R.string.help1));
            helpItems.add(item);
        }
        {
            HelpItem item = new HelpItem();
            item.setImageResource(R.drawable.img_info_two);
            item.setText(getString(R.string.help2));
            helpItems.add(item);
        }
        helpAdapter = new HelpAdapter(helpItems);
        helpRecycler.setAdapter(helpAdapter);
        // Starts in grid mode, which also runs the first PostLoadTask.
        switchView(1);
        resetTabColors();
        downloadTabView.setBackgroundColor(getResources().getColor(R.color.tab_txt_enable));
        homeLabel.setTextColor((ContextCompat.getColor(this.getApplicationContext(), R.color.tab_txt_enable)));
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                resetTabColors();
                downloadTabView.setBackgroundColor(getResources().getColor(R.color.tab_txt_enable));
                homeLabel.setTextColor((ContextCompat.getColor(getApplicationContext(), R.color.tab_txt_enable)));
                // Rebuilds the recycler in the current mode, which recreates its adapter and
                // reloads from the table.
                switchView(viewMode);
            }
        });

        instagramIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                try {
                    // Opens the Instagram app when installed; otherwise the site is opened in
                    // whatever handles ACTION_VIEW.
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
                    if (intent == null) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/")));
                    } else {
                        startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(MainActivitySaverInstagram.this, "Please Install Instagram", Toast.LENGTH_SHORT).show();
                }

            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                resetTabColors();
                settingsTabView.setBackgroundColor(getResources().getColor(R.color.Home_colorTab));
                settingsLabel.setTextColor((ContextCompat.getColor(getApplicationContext(), R.color.Home_colorTab)));

                // The settings tab only changes the highlight and swaps in a linear layout
                // manager; the adapter stays as it was.
                postsRecycler.setLayoutManager(new LinearLayoutManager(MainActivitySaverInstagram.this));
            }
        });


        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                resetTabColors();
                helpTabView.setBackgroundColor(getResources().getColor(R.color.tab_txt_enable));
                helpLabel.setTextColor((ContextCompat.getColor(getApplicationContext(), R.color.tab_txt_enable)));

                postsRecycler.setLayoutManager(new LinearLayoutManager(MainActivitySaverInstagram.this));
                // Refills the list in place because helpAdapter was built over this same list
                // object in init.
                helpItems.clear();
                {
                    HelpItem item = new HelpItem();
                    item.setImageResource(R.drawable.img_info_one);
                    item.setText(getString(R.string.help1));
                    helpItems.add(item);
                }
                {
                    HelpItem item = new HelpItem();
                    item.setImageResource(R.drawable.img_info_two);
                    item.setText(getString(R.string.help2));
                    helpItems.add(item);
                }
                // The help entries are shown in postsRecycler itself, replacing the posts adapter
                // until the home tab rebuilds it.
                postsRecycler.setAdapter(helpAdapter);
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                try {
                    // An empty input only shows the invalid-link toast; any other text is
                    // normalised and fetched, and a malformed URI is only logged.
                    if (linkInput.getText().toString().isEmpty()) {
                        showInvalidLinkToast();
                    } else {
                        fetchPostData(normalizeUrl(linkInput.getText().toString()));
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        linkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both branches set the same icon and tint; only the button background changes
                // between active and idle.
                if (editable.length() > 0) {
                    downloadButton.setBackgroundResource(R.drawable.background_download_btn_active);
                    downloadIcon.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.instagram_download));
                    downloadIcon.setImageTintList(ColorStateList.valueOf((getApplicationContext().getResources().getColor(R.color.white))));
                } else {
                    downloadButton.setBackgroundResource(R.drawable.insata_circle);
                    downloadIcon.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.instagram_download));
                    downloadIcon.setImageTintList(ColorStateList.valueOf((getApplicationContext().getResources().getColor(R.color.white))));
                }
            }
        });
    }

    /**
     * When no MainActivity instance is registered in MyApplication, it launches one with CLEAR_TOP
     * and NEW_TASK and finishes, so back always leads somewhere.
     */
    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        if (MyApplication.getInstance().mainActivity == null) {
            try {
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Unlike showInterstitialAd, this reads ConfigManager and treats a missing value as "off",
        // which simply finishes; any other value hands the back action to
        // MainActivity.handleThemeClick.
        if (MyApplication.getInstance().mainActivity == null || ConfigManager.getInstance(MainActivitySaverInstagram.this).getString("tag_beely_story_int_back_from_insta_saver", "off").equalsIgnoreCase("off")) {
            finish();
        } else {
            MyApplication.getInstance().mainActivity.handleThemeClick(MainActivitySaverInstagram.this, "ExploreItem", -2, -2, -2);
        }
    }

    /**
     * Order matters: theme and locale before setContentView, progressDialog before init starts
     * PostLoadTask, bindViews before init, and PRDownloader initialised before any download
     * starts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        ClipboardManager clipboard_new = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Applied before setContentView so the inflated layout uses this theme.
        setTheme(R.style.InstaAppTheme);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        // Forces English resources before inflation so the layout and getString calls resolve
        // English strings.
        conf.setLocale(new Locale("en".toLowerCase()));
        res.updateConfiguration(conf, dm);
        setContentView(R.layout.activity_main_saver_instagram);
        // Registers this instance in MyApplication.
        MyApplication.getInstance().instaSaverActivity = this;


        // Created here because init's switchView runs PostLoadTask, whose onPreExecute shows it.
        progressDialog = new CustomProgressBarView(this);
        progressDialog.setCancelable(false);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // Request code 1 is the one onRequestPermissionsResult handles.
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
        adPending = false;

        // A subscription value of "1" skips the interstitial; loadBannerAd checks the same flag on
        // its own.
        String subsActive = ConfigManager.getInstance(MainActivitySaverInstagram.this).getString("tag_beely_sub_active", "0");
        if (!subsActive.equalsIgnoreCase("1")) {
            showInterstitialAd();
        }
        loadBannerAd();
        bindViews();
        init();
        // The preference defaults to true, so the clipboard service starts unless the user turned
        // it off.
        boolean auto_download_ = prefs.getBoolean("auto_download", true);
        if (auto_download_) {
            startAutoDownloadService();
        } else {
            stopAutoDownloadService();
        }


        Context context = getApplicationContext();
        // Database-enabled config lets PRDownloader keep download state in its own database;
        // initialisation must precede any downloadPostMedia call.
        PRDownloaderConfig.Builder configBuilder = PRDownloaderConfig.newBuilder();
        configBuilder.setDatabaseEnabled(true);
        PRDownloaderConfig config = configBuilder.build();
        PRDownloader.initialize(context, config);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When opened from the service with auto-download on, a plain-text clipboard post link
            // is fetched at once. Only the /p/ pattern is accepted here, not reel or tv.
            if (extras.getBoolean("from_service", false)) {
                boolean auto_download = prefs.getBoolean("auto_download", true);
                if (auto_download) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    if (clipboard != null && clipboard.hasPrimaryClip() && Objects.requireNonNull(clipboard.getPrimaryClipDescription()).hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        String link = Objects.requireNonNull(clipboard.getPrimaryClip()).getItemAt(0).getText().toString();
                        if (link.matches("https://www.instagram.com/p/(.*)")) {
                            try {
                                fetchPostData(normalizeUrl(link.trim()));
                                // Recording the link stops checkClipboard in onResume from also
                                // pasting it into the input.
                                lastCopiedLink = link.trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Dismissing the dialogs before the window is destroyed avoids a leaked-window error.
     */
    @Override
    public void onDestroy() {
        dismissLoadingDialog();
        dismissDownloadDialog();
        super.onDestroy();
    }

    /**
     * pendingDialog is closed whenever the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }
    }

    /**
     * Handles request code 1 from onCreate; other codes fall through with nothing done.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    for (String permission : permissions
                    ) {
                        // The decision rests on the first grant result, for the write permission;
                        // a denial finishes the activity.
                        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                            finish();
                        }
                    }
                }
                return;
            }
        }
    }


    /**
     * Each resume refreshes the banner state, reloads posts from the table, and may paste a copied
     * link into the input.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyApplication.onActivityResumed(MainActivitySaverInstagram.this);

        try {
            String subsActive = ConfigManager.getInstance(MainActivitySaverInstagram.this).getString("tag_beely_sub_active", "0");
            // An active subscription hides the banner container even if a banner was attached
            // earlier.
            if (subsActive.equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
            } else {
                // Only when loadBannerAd deferred loading does this attach the application's
                // preloaded banner.
                if (adPending) {
                    View adView = MyApplication.getInstance().preloadedBanner.getBannerView();
                    if (adView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reloading on every resume picks up files deleted in the gallery while the app was away.
        new PostLoadTask().execute();
        // The clipboard is only checked when no fetch is running, so a fetch in progress does not
        // have its input refilled.
        if (this.loadingDialog == null || !this.loadingDialog.isShowing()) {
            try {
                checkClipboard();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
