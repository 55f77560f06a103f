/*
 * Displays one theme delivered as JSON in MyApplication.notificationData, downloads its ringtone,
 * wallpaper and zipped bundle, and then lets the user preview the ringtone, set it or the
 * wallpaper, or apply the theme. onCreate parses the first array entry into ThemeInfo, checks what
 * is already on disk and chooses the ready layout or the download layout. A click starts
 * startDownloadIfNeeded, and downloadRingtone, downloadWallpaper and downloadBundle then run one
 * after another through their completion callbacks. The fields theme, bundleDownloaded and
 * progressOffset carry state between those callbacks, and showReadyState or resetDownloadState
 * ends the chain.
 */
package com.example.videostatus.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.OnCancelListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.example.videostatus.BundlePartical.storage.BundleStorage;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.videostatus.model.ThemeInfo;
import com.example.videostatus.util.AdRequestFactory;
import com.example.videostatus.util.AppConfig;
import com.example.videostatus.utils.BundleFileName;
import app.util2.Logger;
import com.example.videostatus.util.setup.AppInitializer;
import com.example.mbitinternationalnew.view.Indicator;
import com.fogg.photovideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the theme opened from a notification and lets the user download, preview and apply it.
 */
public class NotificationActivityNew extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before any view exists, so whatever it sets up is in
        // place before the layout is inflated.
        AppInitializer.init(this);
        applyFullscreenFlags();
        // Publishes this instance through a static field of MyApplication so that code outside the
        // activity can reach it; nothing in this class clears the field again.
        MyApplication.notificationActivityNew = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notification);
        MyApplication.getInstance().loadInterstitialAd();
        MyApplication.notificationFlag = false;

        MyApplication.getInstance().clearAll();
        try {
            adContainer = findViewById(R.id.ad_view_container);
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;

            // During onCreate the container has not been laid out yet, so getWidth usually returns
            // 0 and the full screen width is used instead.
            float adWidthPixels = adContainer.getWidth();

            if (adWidthPixels == 0) {
                adWidthPixels = outMetrics.widthPixels;
            }

            // Converts pixels to dp because the adaptive banner API takes a dp width. For example,
            // 1080 px at density 2.75 gives 392 dp, because the cast truncates 392.7.
            int adWidth = (int) (adWidthPixels / density);
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            // Reserves the banner's final height in advance so that the layout below does not
            // shift when the ad arrives later.
            params.height = adSize.getHeightInPixels(this);
            adContainer.setLayoutParams(params);
            // Posting defers the AdView creation until after the current layout pass, so the
            // container is attached before the banner is added.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        bannerAd = new AdView(NotificationActivityNew.this);
                        bannerAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                Logger.debug("Ads", "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Logger.debug("Ads", "onAdFailedToLoad");
                            }
                        });
                        bannerAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
                        // Clears the container first, so this runnable never leaves more than one
                        // banner in it.
                        adContainer.removeAllViews();
                        adContainer.addView(bannerAd);
                        bannerAd.setAdSize(adSize);

                        new AdRequestFactory();
                        AdRequest adRequest = AdRequestFactory.createRequest(NotificationActivityNew.this);
                        bannerAd.loadAd(adRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run before applyToolbarFont and the theme block below, because both dereference the
        // view fields that setupUi assigns.
        setupUi();

        storage = new AppConfig();
        // Depends on setupUi having already set the toolbar title, because it finds the title
        // TextView by comparing texts.
        applyToolbarFont();

        try {
            // Only the first element of the notification array is used. If the data is not a JSON
            // array, or the array is empty, the JSONException is caught below and the views keep
            // their layout defaults.
            JSONObject details = new JSONArray(MyApplication.notificationData).getJSONObject(0);
            // Gson fills ThemeInfo by matching JSON keys to field names; keys it does not know are
            // ignored.
            theme = new Gson().fromJson(details.toString(), ThemeInfo.class);
            if (theme == null) {
                theme = new ThemeInfo();
            } else {
                // The local paths are always rebuilt from the file-name part of each URL under the
                // download directory, and they replace any paths the JSON carried. The downloads
                // below save under the same names, so the existence checks agree with them.
                theme.ringtonePath = AppConfig.getDownloadDirectory() + File.separator + MyApplication.getFileName(theme.ringtoneUrl);
                theme.wallpaperPath = AppConfig.getDownloadDirectory() + File.separator + MyApplication.getFileName(theme.wallpaperUrl);
            }

            File ringtoneFile = new File(theme.ringtonePath);
            File wallpaperFile = new File(theme.wallpaperPath);
            // isBundleExtracted may unzip an already downloaded bundle as a side effect, so this
            // call can take a while on the UI thread.
            bundleDownloaded = isBundleExtracted();
            // The theme counts as ready only when both files resolve inside the download
            // directory, both exist and the bundle is extracted. Any single failure clears all
            // three flags, so the download layout is shown.
            if (!isInside(AppConfig.getDownloadDirectory(), ringtoneFile)
                    || !isInside(AppConfig.getDownloadDirectory(), wallpaperFile)
                    || !ringtoneFile.exists() || !wallpaperFile.exists() || !bundleDownloaded) {
                bundleDownloaded = false;
                theme.bundleExtracting = false;
                theme.ready = false;
            } else {
                theme.bundleExtracting = false;
                theme.ready = true;
            }

            try {
                if (theme != null) {
                    videoNameText.setText(theme.title);

                    // The thumbnail is always loaded from the remote wallpaper URL, even when the
                    // file is already on disk; a random colour fills the view until the image
                    // arrives.
                    RequestBuilder<Drawable> b = Glide.with(NotificationActivityNew.this).load(theme.wallpaperUrl);
                    RequestOptions opt = new RequestOptions()
                            .placeholder((Drawable) placeholderColors[new Random().nextInt(placeholderColors.length)]);
                    b.apply(opt).into(thumbView);

                    // In the ready layout the download icon is hidden and the info, play and
                    // use-theme controls are shown; the download layout is the exact opposite.
                    if (theme.ready) {
                        thumbDownloadView.setVisibility(View.GONE);
                        progressIndicator.setVisibility(View.GONE);
                        counterText.setVisibility(View.GONE);
                        downloadMask.setVisibility(View.VISIBLE);

                        infoButton.setVisibility(View.VISIBLE);
                        ringtonePlayButton.setVisibility(View.VISIBLE);
                        useThemeText.setVisibility(View.VISIBLE);
                        MyApplication.notificationPending = false;
                        themeReady = true;
                    } else {
                        progressIndicator.setVisibility(View.GONE);
                        counterText.setVisibility(View.GONE);
                        downloadMask.setVisibility(View.GONE);
                        infoButton.setVisibility(View.GONE);
                        ringtonePlayButton.setVisibility(View.GONE);
                        useThemeText.setVisibility(View.GONE);
                        thumbDownloadView.setVisibility(View.VISIBLE);
                        // Resets the shared AdRequestFactory lists and counter before any new
                        // download can begin from this screen.
                        AdRequestFactory.statuses.clear();
                        AdRequestFactory.requests.clear();
                        AdRequestFactory.counter = 0;
                        themeReady = false;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listeners are attached outside the parsing try, so they exist even when parsing
        // failed. The set-ringtone and set-wallpaper branches dereference theme inside their own
        // try blocks, so a null theme ends in their catch.
        infoButton.setOnClickListener(this);
        ringtonePlayButton.setOnClickListener(this);
        setRingtoneButton.setOnClickListener(this);
        setWallpaperButton.setOnClickListener(this);
        thumbDownloadView.setOnClickListener(this);
        useThemeText.setOnClickListener(this);
        thumbView.setOnClickListener(this);
    }

    /**
     * Binds every view field once; all other methods assume these references are non-null.
     */
    private void setupUi() {
        toolbar = findViewById(R.id.toolbarNotification);
        videoNameText = findViewById(R.id.tvVideoName);
        progressIndicator = findViewById(R.id.indicator);
        counterText = findViewById(R.id.tvCounter);
        useThemeText = findViewById(R.id.tvUseTheme);
        downloadMask = findViewById(R.id.downloadMask);
        ringtonePlayButton = findViewById(R.id.ivPlayRingtone);
        infoButton = findViewById(R.id.ivInfo);
        themeInfoPanel = findViewById(R.id.rlThemeInfo);
        setRingtoneButton = findViewById(R.id.ivSetasRingtone);
        setWallpaperButton = findViewById(R.id.ivSetasWallpaper);
        thumbDownloadView = findViewById(R.id.ivThumbDownload);
        thumbView = findViewById(R.id.ivThumb);

        setSupportActionBar(toolbar);
        // getSupportActionBar returns a value only after setSupportActionBar, which is why that
        // call comes first. Enabling the up arrow makes android.R.id.home reach
        // onOptionsItemSelected.
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle(getString(R.string.feel_the_music));
    }

    /**
     * Searches the toolbar's direct children for the TextView whose text equals the toolbar title
     * and restyles only that one view. If nothing matches, for example because the title is empty,
     * the toolbar is left unchanged.
     */
    private void applyToolbarFont() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTextSize(18.0f);
                    tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans_Regular.ttf"));
                    return;
                }
            }
        }
    }

    /**
     * API 11 and below get no flag, API 12 to 18 get flag 8, and API 19 and above get flag 4096.
     * This method is called again from onResume, so the flags are restored after the activity
     * returns to the foreground.
     */
    private void applyFullscreenFlags() {
        if (Build.VERSION.SDK_INT <= 11 || Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(4096);
                return;
            }
            return;
        }
        getWindow().getDecorView().setSystemUiVisibility(8);
    }

    /**
     * Splits the 100 percent of the progress bar evenly over the parts still missing, then starts
     * only the first missing one. The completion callbacks chain the rest, so no two downloads of
     * this screen ever run at the same time.
     */
    private void startDownloadIfNeeded() {
        if (theme == null) {
            return;
        }
        // count is the number of missing parts, from 0 to 3: the ringtone file, the wallpaper file
        // and the extracted bundle.
        int count = 0;
        if (!new File(theme.ringtonePath).exists()) {
            count++;
        }
        if (!new File(theme.wallpaperPath).exists()) {
            count++;
        }
        Logger.log("isBundleDownload", bundleDownloaded + "");

        if (!bundleDownloaded) {
            count++;
        }

        // Share of the progress bar for each missing part
        int adCntState = 100;
        // Integer shares: one or zero missing parts get 100, two get 50 each, and three get 33
        // each, so a full three-part run tops out at 99.
        if (count == 0) {
            adCntState = 100;
        } else if (count == 1) {
            adCntState = 100;
        } else if (count == 2) {
            adCntState = 50;
        } else if (count == 3) {
            adCntState = 33;
        }

        // Tries the parts in the fixed order ringtone, wallpaper, bundle. The final else downloads
        // the bundle whenever both files exist, whether or not bundleDownloaded is already true.
        if (!new File(theme.ringtonePath).exists()) {
            downloadRingtone(adCntState);
        } else if (!new File(theme.wallpaperPath).exists()) {
            downloadWallpaper(adCntState);
        } else {
            downloadBundle(adCntState);
        }
    }

    /**
     * Shows the download progress.
     *
     * @param progress the progress in percent
     */
    public void updateProgress(float progress) {
        // Switches to the download layout on every call and prints the value as a float, so 16
        // becomes "16.0%".
        Logger.log("onProgressDialog", String.valueOf(progress));
        thumbDownloadView.setVisibility(View.GONE);
        downloadMask.setVisibility(View.VISIBLE);
        progressIndicator.setVisibility(View.VISIBLE);
        counterText.setVisibility(View.VISIBLE);
        counterText.setText(progress + "%");
    }

    /**
     * Checks whether all bundle entries are extracted, unzipping the downloaded bundle if needed.
     *
     * @return true if the bundle is available
     */
    private boolean isBundleExtracted() {
        // Removes the extension from the bundle URL's file name, so "pack.zip" becomes "pack". A
        // name with no dot makes substring throw, and the exception goes to the caller.
        String bundleName = MyApplication.getFileName(theme.bundleUrl);
        bundleName = bundleName.substring(0, bundleName.lastIndexOf("."));
        String bundleJson = theme.bundleJson;
        int totalCount = 0;
        int existsCount = 0;
        try {
            // Each entry under ParticalDetails and then ParticalInfo counts as present only when
            // both prefbName.mbit and Thumbnail.png exist in
            // root/bundleFolder/bundleName/prefbName.
            JSONArray jBundleArray = new JSONObject(bundleJson).getJSONArray("ParticalDetails");
            for (int i = 0; i < jBundleArray.length(); i++) {
                JSONArray particalInfoArray = jBundleArray.getJSONObject(i).getJSONArray("ParticalInfo");
                // totalCount is overwritten by each ParticalInfo array's length, while existsCount
                // keeps adding across all arrays. With a single array of 3 entries and all files
                // present, both end at 3.
                totalCount = particalInfoArray.length();
                for (int j = 0; j < particalInfoArray.length(); j++) {
                    JSONObject particalInfoObj = particalInfoArray.getJSONObject(j);
                    String prefbName = particalInfoObj.getString("prefbName");
                    File threeDModelFile = new File(BundleStorage.getRootDirectory() + "/" + theme.bundleFolder + "/" +
                            bundleName + "/" + prefbName + "/" + prefbName + ".mbit");
                    File thumbFile = new File(BundleStorage.getRootDirectory() + "/" + theme.bundleFolder + "/" +
                            bundleName + "/" + prefbName + "/" + "Thumbnail.png");
                    if (threeDModelFile.exists() && thumbFile.exists()) {
                        ++existsCount;
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed or incomplete JSON is only logged, and the counts reached so far decide
            // the result below.
            e.printStackTrace();
        }

        // No entries, or JSON that failed before the first entry, means the bundle is treated as
        // not downloaded.
        if (totalCount == 0) {
            return false;
        } else if (totalCount == existsCount) {
            return true;
        } else if (isInside(BundleStorage.getRootDirectory(),
                new File(BundleStorage.getRootDirectory() + "/" + theme.bundleFolder + "/" + bundleName))
                && new File(BundleStorage.getBundleDirectory(theme.bundleFolder, bundleName) + "/" + bundleName + ".zip/").exists()) {
            File dir = new File(BundleStorage.getBundleDirectory(theme.bundleFolder, bundleName) + "/" + bundleName + ".zip/");
            File output = new File(BundleStorage.getBundleDirectory(theme.bundleFolder, bundleName));
            try {
                BundleStorage.unzip(dir, output);
            } catch (IOException e) {
                e.printStackTrace();
                // A failed extraction reports the bundle as missing, so onCreate shows the
                // download layout.
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Downloads the ringtone first in the chain. If the target path resolves outside the download
     * directory, the layout goes back to the download button and nothing is fetched.
     */
    private void downloadRingtone(int barProgressLength) {
        if (!isInside(AppConfig.getDownloadDirectory(), new File(theme.ringtonePath))) {
            resetDownloadState();
            return;
        }
        // Saves the file under the URL's file name in the download directory, the same name
        // onCreate used to build theme.ringtonePath.
        DownloadRequest builder = PRDownloader.download(theme.ringtoneUrl, AppConfig.getDownloadDirectory(),
                MyApplication.getFileName(theme.ringtoneUrl)).build();
        builder.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            public void onStartOrResume() {
            }
        });
        builder.setOnPauseListener(new OnPauseListener() {
            public void onPause() {
            }
        });
        builder.setOnCancelListener(new OnCancelListener() {
            public void onCancel() {
            }
        });
        builder.setOnProgressListener(new OnProgressListener() {
            public void onProgress(Progress progress) {
                long current = progress.currentBytes;
                long total = progress.totalBytes;
                // Integer progress within this part's share. For example, 300 of 1200 bytes with a
                // share of 50 gives 12. The result becomes progressOffset, so at completion the
                // offset equals roughly the full share.
                long val = (current * barProgressLength) / total;
                progressOffset = val;
                Logger.log("Progress", "song : " + progressOffset);
                updateProgress(progressOffset);
            }
        });
        builder.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                Logger.log("OnProgressListener", "Complete");
                // On success the chain continues with whichever part is still missing, in the same
                // order startDownloadIfNeeded uses.
                if (!new File(theme.wallpaperPath).exists()) {
                    downloadWallpaper(barProgressLength);
                } else if (!bundleDownloaded) {
                    downloadBundle(barProgressLength);
                } else {
                    showReadyState();
                }
            }

            @Override
            public void onError(Error error) {
                Logger.log("OnProgressListener", "Error");
                // Any failure clears the shared running flag and shows the download button again,
                // so the user can retry from the start.
                MyApplication.downloadRunning = false;
                resetDownloadState();
            }
        });
    }

    /**
     * Second step of the chain. It applies the same path guard as the ringtone step, against the
     * wallpaper path.
     */
    private void downloadWallpaper(int barProgressLength) {
        if (!isInside(AppConfig.getDownloadDirectory(), new File(theme.wallpaperPath))) {
            resetDownloadState();
            return;
        }
        DownloadRequest builder = PRDownloader.download(theme.wallpaperUrl, AppConfig.getDownloadDirectory(),
                MyApplication.getFileName(theme.wallpaperUrl)).build();
        builder.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            public void onStartOrResume() {
            }
        });
        builder.setOnPauseListener(new OnPauseListener() {
            public void onPause() {
            }
        });
        builder.setOnCancelListener(new OnCancelListener() {
            public void onCancel() {
            }
        });
        builder.setOnProgressListener(new OnProgressListener() {
            public void onProgress(Progress progress) {
                long current = progress.currentBytes;
                long total = progress.totalBytes;
                // Adds progressOffset so the bar continues from the previous part. With two shares
                // of 50 and the ringtone finished at 50, half of the wallpaper shows 25 + 50 = 75.
                long val = (current * barProgressLength) / total + progressOffset;
                Logger.log("Progress", "image : " + val);
                updateProgress(val);
            }
        });
        builder.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Moves the offset forward by one full share. With three shares of 33, the
                // ringtone leaves 33, this raises it to 66, and the bundle then climbs toward 99.
                progressOffset = progressOffset + barProgressLength;
                Logger.log("OnProgressListener", "Complete");
                MyApplication.downloadRunning = false;
                if (!bundleDownloaded) {
                    downloadBundle(barProgressLength);
                } else {
                    showReadyState();
                }
            }

            @Override
            public void onError(Error error) {
                Logger.log("OnProgressListener", "Error");
                MyApplication.downloadRunning = false;
                resetDownloadState();
            }
        });
    }

    /**
     * Last step of the chain. Without a network connection it only shows a toast, leaves the
     * layout as it is and starts nothing.
     */
    private void downloadBundle(int barProgressLength) {
        if (BundleStorage.isInternetAvailable(this)) {
            final String path2 = theme.bundleUrl;
            // Derives the folder name and the zip name from the URL's file name, so "pack.bin"
            // gives folder "pack" and file "pack.zip"; a name without a dot makes substring throw.
            int posName = MyApplication.getFileName(theme.bundleUrl).lastIndexOf(".");
            String fileName = MyApplication.getFileName(theme.bundleUrl);
            final String finalFileName = fileName.substring(0, posName);
            final String pathZip = finalFileName + ".zip";
            Logger.debug("Tag", pathZip);
            // Refuses a bundle folder whose canonical path leaves the bundle root, for example
            // through ".." in bundleFolder, and shows the download button again.
            if (!isInside(BundleStorage.getRootDirectory(),
                    new File(BundleStorage.getRootDirectory() + "/" + theme.bundleFolder + "/" + finalFileName))) {
                resetDownloadState();
                return;
            }

            DownloadRequest builder = PRDownloader.download(path2, BundleStorage.getBundleDirectory(theme.bundleFolder, finalFileName),
                    pathZip).build();
            builder.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                public void onStartOrResume() {
                }
            });
            builder.setOnPauseListener(new OnPauseListener() {
                public void onPause() {
                }
            });
            builder.setOnCancelListener(new OnCancelListener() {
                public void onCancel() {
                }
            });
            builder.setOnProgressListener(new OnProgressListener() {
                public void onProgress(Progress progress) {
                    long current = progress.currentBytes;
                    long total = progress.totalBytes;
                    long val = (current * barProgressLength) / total;
                    // Adds this part's progress to the offset left by the earlier parts, as the
                    // wallpaper step does.
                    long shown = progressOffset + val;
                    Logger.log("Progress", "bundle : " + shown);
                    updateProgress(shown);
                }
            });
            builder.start(new OnDownloadListener() {
                @Override
                public void onDownloadComplete() {
                    MyApplication.bundleDownloadRunning = false;
                    try {
                        // Extracts the zip into the directory it was downloaded to. Java's File
                        // path normalisation drops the trailing slash, so the path names the zip
                        // file itself.
                        BundleStorage.unzip(
                                new File(BundleStorage.getBundleDirectory(theme.bundleFolder, finalFileName) + "/" + pathZip + "/"),
                                new File(BundleStorage.getBundleDirectory(theme.bundleFolder, finalFileName)));
                        theme.bundleExtracting = false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // If extraction fails, the layout is reset and the saved bundle list is
                        // not touched.
                        resetDownloadState();
                        return;
                    }
                    try {
                        // Records local paths in the theme's bundle JSON. It merges with the saved
                        // bundle if this folder already has one; otherwise the saved bundle is
                        // replaced.
                        JSONObject savedBundleJson = new JSONObject(theme.bundleJson);
                        if (BundleStorage.hasSavedBundle(theme.bundleFolder)) {
                            mergeBundleEntries(savedBundleJson, finalFileName);
                        } else {
                            updateBundleEntries(savedBundleJson, finalFileName);
                        }
                    } catch (JSONException e) {
                        Logger.log("RetrofitResponce", "" + e.getMessage());
                        e.printStackTrace();
                    }
                    // The ready layout is shown even when the JSON step above failed, because that
                    // failure is only logged.
                    showReadyState();
                    MyApplication.firstLoad = true;
                }

                @Override
                public void onError(Error error) {
                    MyApplication.bundleDownloadRunning = false;
                    resetDownloadState();
                }
            });
        } else {
            Toast.makeText(this, "Internet not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Canonicalises both paths, which resolves ".." and symbolic links, and then tests for a
     * prefix that ends with a separator. This way "/a/b" does not accept "/a/bc/x", and the base
     * directory itself is not counted as inside. base goes through String.valueOf, so a File or a
     * String works. An IOException gives false.
     */
    private static boolean isInside(Object base, File file) {
        try {
            String basePath = new File(String.valueOf(base)).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the ParticalInfo array of the last ParticalDetails element. It returns a new empty
     * array when ParticalDetails is empty, and null when the JSON cannot be parsed or a key is
     * missing.
     */
    private static JSONArray getParticalInfoArray(String json) {
        JSONObject filteredJsonObject = null;
        JSONArray particalInfoArray = null;
        JSONArray jsonArray = null;
        try {
            filteredJsonObject = new JSONObject(json);
            jsonArray = filteredJsonObject.getJSONArray("ParticalDetails");
            particalInfoArray = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject installedDownloadApp = jsonArray.getJSONObject(i);
                JSONObject json1 = installedDownloadApp;
                particalInfoArray = json1.getJSONArray("ParticalInfo");
            }
        } catch (JSONException e) {
            Logger.log("RetrofitResponce", "" + e.getMessage());
            e.printStackTrace();
            return null;
        }
        return particalInfoArray;
    }

    /**
     * Hashes each signing certificate with "SHA", which JCA resolves to SHA-1, and Base64-encodes
     * the digest. Each signature overwrites key, so the last one wins. No signatures give an empty
     * string, and any failure gives null.
     */
    private static String getAppSignatureKey(Context context) {
        String key = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, which ends its output with a line break; that break
                // becomes part of the key string.
                key = new String(Base64.encode(md.digest(), 0));
            }
            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores the local paths of the downloaded bundle entries.
     *
     * @param savedBundleJson the bundle json
     * @param folderName      the folder the bundle was extracted to
     */
    public void updateBundleEntries(JSONObject savedBundleJson, String folderName) {
        // Adds BundlePath and ImgPath to every entry, using exactly the layout isBundleExtracted
        // checks, plus a millisecond timestamp and NewFlag "0". It then saves the whole JSON,
        // replacing the previously saved bundle for this folder.
        try {
            JSONArray jBundleArray = savedBundleJson.getJSONArray("ParticalDetails");
            for (int i = 0; i < jBundleArray.length(); i++) {
                JSONArray particalInfoArray = jBundleArray.getJSONObject(i).getJSONArray("ParticalInfo");
                for (int j = 0; j < particalInfoArray.length(); j++) {
                    JSONObject particalInfoObj = particalInfoArray.getJSONObject(j);
                    // ThemeName and UniqueIDNo are read with getString, so an entry that lacks
                    // either one throws. The whole update is then abandoned and nothing is saved.
                    String themeName = particalInfoObj.getString("ThemeName");
                    String themeWiseFolderName = particalInfoObj.getString("prefbName");
                    String uniqueIDNo = particalInfoObj.getString("UniqueIDNo");

                    particalInfoObj.put("BundlePath", BundleStorage.getRootDirectory() + "/" + theme.bundleFolder +
                            "/" + folderName + "/" + themeWiseFolderName + "/" + themeWiseFolderName + ".mbit");
                    particalInfoObj.put("ImgPath", BundleStorage.getRootDirectory() + "/" + theme.bundleFolder +
                            "/" + folderName + "/" + themeWiseFolderName + "/" + "Thumbnail.png");

                    particalInfoObj.put("downloadAt", String.valueOf(System.currentTimeMillis()));
                    particalInfoObj.put("NewFlag", "0");

                }
            }
            BundleStorage.saveBundle(theme.bundleFolder, savedBundleJson.toString());
            Logger.debug("TagNewData", savedBundleJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the local paths of the downloaded bundle entries and keeps the already saved
     * entries that are not part of the new bundle.
     *
     * @param savedBundleJson the bundle json
     * @param folderName      the folder the bundle was extracted to
     */
    public void mergeBundleEntries(JSONObject savedBundleJson, String folderName) {
        // Updates the new entries as updateBundleEntries does, then appends every previously saved
        // entry whose UniqueIDNo is absent from the new bundle, so older downloads stay listed.
        JSONArray particalInfoArray = null;
        JSONArray jsonArray = null;
        // Reads the saved JSON for this folder; only the last ParticalInfo array of it is
        // compared, as getParticalInfoArray returns.
        JSONArray existedArray = getParticalInfoArray(BundleStorage.readSavedBundle(theme.bundleFolder));
        Logger.debug("Test", existedArray.toString());
        try {
            jsonArray = savedBundleJson.getJSONArray("ParticalDetails");
            String allSavedUniqueId = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject particalJSon = jsonArray.getJSONObject(i);
                particalInfoArray = particalJSon.getJSONArray("ParticalInfo");
                for (int j = 0; j < particalInfoArray.length(); j++) {
                    JSONObject particalInfoObj = particalInfoArray.getJSONObject(j);
                    String themeName = particalInfoObj.getString("ThemeName");
                    String themeWiseFolderName = particalInfoObj.getString("prefbName");
                    String uniqueIDNo = particalInfoObj.getString("UniqueIDNo");
                    // Collects the new ids joined by "?", for example "a1?b2", which split below
                    // turns back into ["a1", "b2"].
                    if (allSavedUniqueId.equals("")) {
                        allSavedUniqueId = uniqueIDNo;
                    } else {
                        allSavedUniqueId = allSavedUniqueId + "?" + uniqueIDNo;
                    }

                    particalInfoObj.put("BundlePath", BundleStorage.getRootDirectory() + "/" + theme.bundleFolder +
                            "/" + folderName + "/" + themeWiseFolderName + "/" + themeWiseFolderName + ".mbit");
                    particalInfoObj.put("ImgPath", BundleStorage.getRootDirectory() + "/" + theme.bundleFolder +
                            "/" + folderName + "/" + themeWiseFolderName + "/" + "Thumbnail.png");
                    particalInfoObj.put("downloadAt", String.valueOf(System.currentTimeMillis()));
                    particalInfoObj.put("NewFlag", "0");
                }
            }
            String[] splitedSavedUniqueId = allSavedUniqueId.split("\\?");
            // Kept old entries are appended to particalInfoArray, which after the loop is the last
            // ParticalInfo array of the new bundle.
            for (int i = 0; i < existedArray.length(); i++) {
                String particalUUID = existedArray.getJSONObject(i).getString("UniqueIDNo");
                if (!Arrays.asList(splitedSavedUniqueId).contains(particalUUID)) {
                    if (particalInfoArray != null) {
                        particalInfoArray.put(existedArray.getJSONObject(i));
                    }
                }
            }
            BundleStorage.saveBundle(theme.bundleFolder, savedBundleJson.toString());
            Logger.debug("TagNewData", savedBundleJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the download button again after a failed download.
     */
    public void resetDownloadState() {
        // Shows the download button again and clears both readiness flags. The next click on the
        // thumbnail therefore goes back through startDownloadIfNeeded.
        progressIndicator.setVisibility(View.GONE);
        counterText.setVisibility(View.GONE);
        downloadMask.setVisibility(View.GONE);
        infoButton.setVisibility(View.GONE);
        ringtonePlayButton.setVisibility(View.GONE);
        useThemeText.setVisibility(View.GONE);
        thumbDownloadView.setVisibility(View.VISIBLE);
        bundleDownloaded = false;
        theme.ready = false;
    }

    /**
     * Shows the theme controls once everything is downloaded.
     */
    public void showReadyState() {
        // Ends every successful chain. Setting theme.ready makes the next click on the thumbnail
        // or use-theme apply the theme instead of downloading.
        progressIndicator.setVisibility(View.GONE);
        counterText.setVisibility(View.GONE);
        downloadMask.setVisibility(View.VISIBLE);
        infoButton.setVisibility(View.VISIBLE);
        ringtonePlayButton.setVisibility(View.VISIBLE);
        useThemeText.setVisibility(View.VISIBLE);
        theme.ready = true;
        themeReady = true;
        bundleDownloaded = true;
    }

    /**
     * theme : current theme info.
     */
    ThemeInfo theme;

    /**
     * adContainer : ad layout.
     */
    private FrameLayout adContainer;

    /**
     * adSize : the ad size.
     */
    private AdSize adSize;

    /**
     * bannerAd : banner ads.
     */
    private AdView bannerAd;

    /**
     * placeholderColors : screen background placeholder color.
     */
    private ColorDrawable[] placeholderColors = new ColorDrawable[]{
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };

    AppConfig storage;

    /**
     * progressIndicator : indicator progress.
     */
    Indicator progressIndicator;

    /**
     * counterText : Layout for counter text.
     */
    TextView counterText;

    /**
     * useThemeText : clicked this to apply the theme.
     */
    TextView useThemeText;

    /**
     * videoNameText : for video name.
     */
    TextView videoNameText;

    /**
     * downloadMask : counter view layout.
     */
    LinearLayout downloadMask;

    /**
     * infoButton : clicked this element to show theme info.
     */
    ImageView infoButton;

    /**
     * mediaPlayer : for ringtone player.
     */
    public MediaPlayer mediaPlayer;

    /**
     * ringtonePlayButton : Clicked this element to play ringtone of the theme.
     */
    ImageView ringtonePlayButton;

    /**
     * infoShown : check info panel is shown or not.
     */
    boolean infoShown = false;

    /**
     * ringtonePlaying : check if ringtone is playing.
     */
    boolean ringtonePlaying = false;

    /**
     * themeReady : check if theme is ready.
     */
    boolean themeReady = false;

    /**
     * setWallpaperButton : clicked this to set wallpaper.
     */
    ImageView setWallpaperButton;

    /**
     * themeInfoPanel : theme info layout.
     */
    RelativeLayout themeInfoPanel;

    /**
     * ringtonePath : selected ringtone file path.
     */
    String ringtonePath = "";

    /**
     * setRingtoneButton : clicked this to set ringtone.
     */
    ImageView setRingtoneButton;

    /**
     * thumbDownloadView : clicked this to start download.
     */
    ImageView thumbDownloadView;

    /**
     * toolbar : the top tool bar.
     */
    Toolbar toolbar;

    /**
     * thumbView : theme thumb.
     */
    ImageView thumbView;

    /**
     * Whether the bundle's entries are on disk. It is first computed in onCreate, updated by
     * showReadyState and resetDownloadState, and read by the download chain.
     */
    private boolean bundleDownloaded = false;
    /**
     * Percentage of the bar already used by finished parts, in the same integer units as the
     * per-part shares; it starts at 0.
     */
    private long progressOffset = 0;

    @Override
    public void onClick(View view) {
        // One handler serves all seven clickable views; the thumbnail and the use-theme text share
        // a branch.
        switch (view.getId()) {
            case R.id.ivInfo:
                try {
                    if (infoShown) {
                        themeInfoPanel.setVisibility(View.GONE);
                        infoButton.setImageResource(R.drawable.menu_dots);
                        infoShown = false;
                    } else {
                        themeInfoPanel.setVisibility(View.VISIBLE);
                        // bringToFront makes the panel draw above its siblings in the
                        // RelativeLayout, such as the thumbnail.
                        themeInfoPanel.bringToFront();
                        infoButton.setImageResource(R.drawable.icon_close_tool);
                        infoShown = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ivPlayRingtone:
                try {
                    if (theme != null) {
                        // Publishes the ringtone path on MyApplication before playback starts.
                        MyApplication.currentRingtonePath = theme.ringtonePath;
                        // The flag decides between play and pause. Play always builds a new
                        // player, so resuming starts the ringtone from the beginning.
                        if (!ringtonePlaying) {
                            setRingtonePlaying(theme.ringtonePath, true);
                            ringtonePlaying = true;
                            ringtonePlayButton.setImageResource(R.drawable.icon_pause_ringtone);
                        } else {
                            setRingtonePlaying(theme.ringtonePath, false);
                            ringtonePlaying = false;
                            ringtonePlayButton.setImageResource(R.drawable.icon_play_ringtone);
                        }
                    }

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                break;
            case R.id.ivSetasRingtone:
                try {
                    // Copies the path into a field and into a local, so the dialog's callback uses
                    // the value from the moment of the click.
                    if (theme.ringtonePath != null) {
                        ringtonePath = theme.ringtonePath;
                        String rpath = ringtonePath;
                        try {
                            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(NotificationActivityNew.this, R.style.AppAlertDialogExit);
                            // The dialog cannot be cancelled by back or an outside tap; only yes,
                            // no or the close icon dismiss it.
                            dialogBuilder.setCancelable(false);
                            LayoutInflater inflater = getLayoutInflater();
                            View dialogView = inflater.inflate(R.layout.set_confirmation_dialog, null);
                            dialogBuilder.setView(dialogView);
                            final AlertDialog alertDialog = dialogBuilder.create();
                            alertDialog.show();

                            TextView tvMsg = (TextView) dialogView.findViewById(R.id.tvMsg);
                            TextView tvYes = (TextView) dialogView.findViewById(R.id.tvYes);
                            TextView tvNo = (TextView) dialogView.findViewById(R.id.tvNo);
                            ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivCloseDialog);
                            ivClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });
                            tvMsg.setText(R.string.set_ring);
                            tvYes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // From API 23 on, changing the default ringtone needs the
                                        // write-settings grant. Without it the system settings
                                        // screen for this package opens and a toast is shown. The
                                        // ringtone is not set in this pass, so the user has to
                                        // confirm again after granting.
                                        if (Build.VERSION.SDK_INT >= 23) {
                                            boolean granted = false;
                                            if (Settings.System.canWrite(NotificationActivityNew.this)) {
                                                granted = true;
                                            } else {
                                                if (Build.VERSION.SDK_INT >= 23) {
                                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                                    intent.setData(Uri.parse("package:" + NotificationActivityNew.this.getPackageName()));
                                                    // WRITE_SETTINGS is only the request code that
                                                    // identifies this request.
                                                    startActivityForResult(intent, WRITE_SETTINGS);
                                                }
                                            }
                                            if (!granted) {
                                                Toast.makeText(NotificationActivityNew.this, getString(R.string.sys_setings_msg), Toast.LENGTH_LONG).show();
                                            } else {
                                                if (rpath != null) {
                                                    Logger.log("rrpath", rpath);
                                                    saveRingtone(rpath, NotificationActivityNew.this);
                                                    themeInfoPanel.setVisibility(View.GONE);
                                                    infoButton.setImageResource(R.drawable.menu_dots);
                                                    infoShown = false;
                                                }
                                            }
                                        } else {
                                            // Below API 23 the permission is granted at install
                                            // time, so the ringtone is saved without a check.
                                            saveRingtone(rpath, NotificationActivityNew.this);
                                            themeInfoPanel.setVisibility(View.GONE);
                                            infoButton.setImageResource(R.drawable.menu_dots);
                                            infoShown = false;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Logger.log("rrpath", e.getMessage());
                                        Toast.makeText(NotificationActivityNew.this, getString(R.string.unable_to_set_ringtone), Toast.LENGTH_SHORT).show();
                                    }
                                    // The dialog is dismissed on every path, including failures.
                                    alertDialog.dismiss();
                                }
                            });
                            tvNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ivSetasWallpaper:
                try {
                    if (theme.wallpaperPath != null) {
                        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppAlertDialogExit);
                        dialogBuilder.setCancelable(false);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.set_confirmation_dialog, null);
                        dialogBuilder.setView(dialogView);
                        final AlertDialog alertDialog = dialogBuilder.create();
                        alertDialog.show();
                        TextView tvYes = (TextView) dialogView.findViewById(R.id.tvYes);
                        TextView tvNo = (TextView) dialogView.findViewById(R.id.tvNo);

                        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivCloseDialog);
                        ivClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        tvYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    if (theme.wallpaperPath != null) {
                                        String path = theme.wallpaperPath;
                                        if (path != null) {
                                            WallpaperManager wm = WallpaperManager.getInstance(NotificationActivityNew.this);
                                            DisplayMetrics metrics = new DisplayMetrics();
                                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                            int height = metrics.heightPixels;
                                            int width = metrics.widthPixels;
                                            try {
                                                // Decodes the whole wallpaper file at full size in
                                                // ARGB_8888, four bytes per pixel, on the UI thread.
                                                BitmapFactory.Options options = new BitmapFactory.Options();
                                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                                Bitmap mBitmap = BitmapFactory.decodeFile(path, options);
                                                wm.setBitmap(mBitmap);
                                                // Asks for half the screen size, so a 1080 by 2340
                                                // display suggests 540 by 1170.
                                                wm.suggestDesiredDimensions(width / 2, height / 2);
                                                Toast.makeText(NotificationActivityNew.this, getString(R.string.wallpaper_done), Toast.LENGTH_SHORT).show();
                                            } catch (IOException e1) {
                                                e1.printStackTrace();
                                            }
                                        }
                                        alertDialog.dismiss();
                                        themeInfoPanel.setVisibility(View.GONE);
                                        infoButton.setImageResource(R.drawable.menu_dots);
                                        infoShown = false;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        tvNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.ivThumbDownload:
                // The download icon does nothing once the theme is ready.
                if (theme != null && !theme.ready) {
                    startDownloadIfNeeded();
                }

                break;

            case R.id.ivThumb:
            case R.id.tvUseTheme:
                if (theme != null) {
                    // When the theme is not ready, the thumbnail and use-theme start the same
                    // download; when it is ready, they apply the theme.
                    if (!theme.ready) {
                        startDownloadIfNeeded();
                    } else {
                        // A final local copy shadows the field, so the rest of this branch uses
                        // one ThemeInfo reference.
                        final ThemeInfo theme = this.theme;
                        try {
                            try {
                                // Makes MainActivity's static layout visible before the theme is
                                // applied; any failure here is ignored.
                                if (MainActivity.mainLayout != null)
                                    MainActivity.mainLayout.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                            }

                            int posName = MyApplication.getFileName(theme.bundleUrl).lastIndexOf(".");
                            String path2 = theme.bundleUrl;
                            final String finalFileName = MyApplication.getFileName(path2).substring(0, posName);
                            String bundleJson = theme.bundleJson;
                            JSONObject filteredJsonObject = new JSONObject(bundleJson);
                            JSONArray topLevel = filteredJsonObject.getJSONArray("ParticalDetails");

                            // Only the first entry of the first ParticalDetails element is
                            // applied; the others stay on disk.
                            JSONObject particalObject = topLevel.getJSONObject(0).getJSONArray("ParticalInfo").getJSONObject(0);
                            String firstFolderName = particalObject.getString("prefbName");
                            String uuidVal = particalObject.getString("UniqueIDNo");

                            // Same path layout that isBundleExtracted and updateBundleEntries use,
                            // so it points at a file the readiness check already found.
                            String mbitPath = BundleStorage.getRootDirectory() + "/" + theme.bundleFolder + "/" + finalFileName + "/" + firstFolderName + "/" + firstFolderName + ".mbit";
                            BundleFileName fileName = new BundleFileName(mbitPath);
                            File threeDViewerInputFile = new File(mbitPath);
                            // The decrypted copy goes to BundleStorage's output directory, named
                            // by BundleFileName from the .mbit path with a .unity3d extension.
                            File threeDViewerOutputFile = new File(BundleStorage.getOutputDirectory(this) + File.separator + fileName.getName() + ".unity3d");
                            // If either path resolves outside its base directory, the click ends
                            // silently with no message.
                            if (!isInside(BundleStorage.getRootDirectory(), threeDViewerInputFile)
                                    || !isInside(BundleStorage.getOutputDirectory(this), threeDViewerOutputFile)) {
                                return;
                            }

                            // The bundle is stored encrypted with a key derived from the app signature
                            try {
                                // The key is the bytes of the Base64 signature string; a null
                                // result throws here, and that is caught below.
                                final byte[] key = getAppSignatureKey(this).getBytes();
                                SecretKeySpec sks = new SecretKeySpec(key, "Blowfish");
                                Cipher cipher = Cipher.getInstance("Blowfish");
                                cipher.init(Cipher.DECRYPT_MODE, sks);
                                FileInputStream fis = new FileInputStream(threeDViewerInputFile);
                                // Reads the whole file into one array sized by its length and
                                // decrypts it in a single doFinal, so memory use is about twice
                                // the file size.
                                byte[] EncryptedText = new byte[(int) threeDViewerInputFile.length()];
                                fis.read(EncryptedText);
                                byte[] decryptedText = cipher.doFinal(EncryptedText);
                                FileOutputStream fos = new FileOutputStream(threeDViewerOutputFile);
                                fos.write(decryptedText);
                                fis.close();
                                fos.close();
                                Logger.debug("Partical", "File decrypted successfully!");
                            } catch (Exception e) {
                                Logger.debug("Partical", "File Not decrypted successfully!");
                                e.printStackTrace();
                                return;
                            }
                            if (threeDViewerOutputFile.getAbsolutePath() != null) {
                                // Joins ringtone path, wallpaper path and entry id with "?", for
                                // example "/d/r.mp3?/d/w.jpg?42", as the single argument handed on
                                // below.
                                String unityinpuPath = theme.ringtonePath + "?" + theme.wallpaperPath + "?" + uuidVal;
                                Logger.log("OutPath", threeDViewerOutputFile.getAbsolutePath());
                                MyApplication.getInstance().showInterstitialThen(unityinpuPath, 10);
                            }
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                }

                break;

            default:
                break;

        }

    }

    /**
     * Request code passed to startActivityForResult for the write-settings screen.
     */
    private static final int WRITE_SETTINGS = 111;

    /**
     * Copies the ringtone into the app folder and sets it as the default ringtone.
     *
     * @param path the source ringtone file
     * @param obj  the activity showing the result
     */
    public static void saveRingtone(final String path, final Context obj) {

        // Runs on a background thread because it copies a file and calls the content resolver. The
        // UI only receives the final toast.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (path != null) {
                        // The copy always goes to the same file, Ringtone/ringtone.mp3 under the
                        // app root, so each new ringtone overwrites the previous one.
                        String ringtonePath = AppConfig.rootDirectory + File.separator + "Ringtone" + File.separator + "ringtone.mp3";
                        File ringtoneFile = new File(ringtonePath);
                        String bakingDirectory = AppConfig.rootDirectory + File.separator + "Ringtone";
                        try {
                            File fBakingFile = new File(bakingDirectory);
                            if (!fBakingFile.exists()) {
                                fBakingFile.mkdirs();
                            }
                            InputStream is = new FileInputStream(path);
                            OutputStream os = new FileOutputStream(ringtonePath);
                            // Copies in 1 KB chunks and writes only count bytes, so the last
                            // partial chunk is not padded.
                            byte[] data = new byte[1024];
                            int count;
                            while ((count = is.read(data)) != -1) {
                                os.write(data, 0, count);
                            }
                            is.close();
                            os.flush();
                            os.close();
                        } catch (FileNotFoundException e) {
                            Logger.log("tag", e.getMessage());
                        } catch (Exception e) {
                            Logger.log("tag", e.getMessage());
                        }
                        Logger.debug("Ringtone", "path : " + path);
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.TITLE, "" + ringtoneFile.getName());
                        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                        Uri uri = MediaStore.Audio.Media.getContentUriForPath("file://" + ringtoneFile.getAbsolutePath());
                        // Deletes any MediaStore row with the same DATA path first, so the insert
                        // below does not create a duplicate row for the fixed file name.
                        obj.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?",
                                new String[]{ringtoneFile.getAbsolutePath()});
                        Uri newUri = obj.getContentResolver().insert(uri, values);
                        // Makes the newly inserted row the default ringtone; this is the step that
                        // needs the write-settings grant checked in the dialog.
                        RingtoneManager.setActualDefaultRingtoneUri(obj, RingtoneManager.TYPE_RINGTONE, newUri);
                        Logger.debug("Ringtone", "New Uri : " + newUri);
                        ((Activity) obj).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The toast is posted to the UI thread because this code runs on
                                // the worker thread. Casting obj to Activity means a plain Context
                                // throws, which is caught by the outer handler, and then no toast
                                // is shown.
                                Toast.makeText(obj, obj.getString(R.string.rintone_seted), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow follows the same path as the back key.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Always opens MainActivity with ChangeTheme set to 1 and finishes this screen, instead of
        // simply returning to the previous task entry.
        MyApplication.notificationPending = false;
        Logger.debug("Notification", "OnBackpres Call");
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("ChangeTheme", 1);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    /**
     * Stops and releases the given player.
     *
     * @param mp the player, may be null
     */
    private static void releasePlayer(MediaPlayer mp) {
        // Stops and then releases the player. If stop throws in the player's current state, the
        // exception skips release and is logged.
        try {
            if (mp != null) {
                mp.stop();
                mp.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("ERR", "stopPlaying() = " + e.getMessage());
        }
    }

    /**
     * playing false pauses the existing player. playing true discards the old player and prepares
     * a new one for path p, which starts by itself once it is prepared.
     */
    private void setRingtonePlaying(String p, boolean playing) {
        if (!playing) {
            try {
                try {
                    mediaPlayer.pause();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            // A null path does nothing here, but onClick still flips its flag and icon afterwards.
            if (p == null) {
                return;
            }
            try {
                releasePlayer(mediaPlayer);
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(p);
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mPlayer) {
                            mPlayer.start();
                        }
                    });
                    // Asynchronous preparation keeps loading off the UI thread; playback begins in
                    // onPrepared, not at this call.
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onPause() {
        try {
            if (mediaPlayer != null) {
                // Stops and resets the player to its idle state without releasing it. The next
                // play call releases it and builds a new one.
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player was stopped in onPause, so the flag and the icon are set back to the
        // not-playing state to match it.
        ringtonePlaying = false;
        ringtonePlayButton.setImageResource(R.drawable.icon_play_ringtone);
        applyFullscreenFlags();
    }

}
