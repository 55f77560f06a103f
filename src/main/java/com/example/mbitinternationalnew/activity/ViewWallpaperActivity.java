/*
 * Shows a swipeable pager of wallpapers passed in through the launching intent, with native ad
 * pages mixed in, and lets the user download, set as wallpaper, share, or turn the shown image
 * into a video. Each action reads the bitmap that Glide loaded into the current page. If no copy
 * exists yet in the DCIM wallpaper folder, it saves the bitmap in a background task and sets a
 * flag that the task reads when it finishes to run the requested action. The save writes a JPEG to
 * the app folder and then copies it into the DCIM folder through MediaStore. When a shared native
 * ad loads, a listener rebuilds the page list and keeps the same wallpaper on screen.
 */
package com.example.mbitinternationalnew.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import ads.BannerAdView;
import app.util2.Logger;
import subscription.SubscriptionPrefs;
import app.download.ThemeResponseHandler;
import com.example.mbitinternationalnew.model.SlideshowItem;
import app.nativeads.NativeAdListener2;
import app.util2.DebugLog;
import app.util2.PrefsStore;
import app.util2.WatermarkShare;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Random;

/**
 * Activity that owns the pager, the action buttons and the save task; its fields are shared
 * between the click handlers, the background task and the ad listener.
 */
public class ViewWallpaperActivity extends AppCompatActivity {
    public ViewPager viewPager;
    public WallpaperPagerAdapter adapter;
    /**
     * The pager's data: wallpapers in intent order with native ad placeholders inserted after some
     * of them. The adapter holds this same list object, so it must be changed in place.
     */
    public ArrayList<SlideshowItem> items = new ArrayList<>();
    public ImageView downloadBtn;
    public ImageView cancel;
    /**
     * Set in onActivityResult after the set-as chooser returns; nothing else in this class reads
     * it.
     */
    public boolean resultReceived = false;
    public int position;
    public TextView tvUseVideo;
    public TextView tvDownloadWall, tvSetAsWall, tvShare;
    public ImageView setAsWallpaperBtn, shareBtn;
    /**
     * Set by copyToMediaStore: a file Uri before Android Q, or the inserted MediaStore content Uri
     * from Q on.
     */
    public Uri savedUri;
    /**
     * These three flags record which action started a background save. onPostExecute checks them
     * in this order (share, set-as, video), runs the first one that is set, and clears it.
     */
    public boolean shareOnComplete;
    public boolean setAsOnComplete;
    public boolean videoOnComplete;

    /**
     * Registered on the application in onCreate and cleared in onBackPressed. While registered,
     * each native ad load triggers refreshItems, which rebuilds the list so ad slots can appear.
     */
    public NativeAdListener2 adapterListener = new NativeAdListener2() {
        @Override
        public void onAdLoaded(String type) {
            refreshItems();
        }

        @Override
        public void onAdFailed(String type) {
        }

        @Override
        public void onAdClicked(String type) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_wallpaper);
        // Registering here means an ad that finishes loading while this screen is open rebuilds
        // its pages.
        MyApplication.getInstance().nativeAdListener = adapterListener;

        MyApplication.getInstance().logEvent("wallpaper_view", new Bundle());
        // Clear the pending-action flags so no action from an earlier save fires on this screen.
        shareOnComplete = false;
        setAsOnComplete = false;
        videoOnComplete = false;

        cancel = (ImageView) findViewById(R.id.ivBack);
        downloadBtn = (ImageView) findViewById(R.id.download);
        setAsWallpaperBtn = (ImageView) findViewById(R.id.setAsWallpaper);
        tvUseVideo = (TextView) findViewById(R.id.tvUseVideo);
        shareBtn = (ImageView) findViewById(R.id.share);
        tvDownloadWall = (TextView) findViewById(R.id.tvDownload);
        tvShare = (TextView) findViewById(R.id.tvShare);
        tvSetAsWall = (TextView) findViewById(R.id.tvSetAsWallpaper);

        // Must run before the page listener is attached, because that listener changes the
        // visibility of adContainer, which this call assigns.
        loadBannerAd();

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        if (getIntent() != null) {
            items = new ArrayList<>();
            // The full wallpaper list comes from the "arr" extra; refreshItems reads it again
            // later, so the intent stays the source of truth.
            ArrayList<SlideshowItem> arrWallpaperByCat = (ArrayList<SlideshowItem>) getIntent().getSerializableExtra("arr");


            // Index of the wallpaper the user tapped, defaulting to 0. It must be a valid index
            // into arr, because items.get(position) is called below.
            position = getIntent().getIntExtra("pos", 0);

            DebugLog.logError("arrWallpaperByCat", "" + items.size());

            // A native ad slot follows the item after the opened one, then every third item
            int int_position = position + 1;

            // Example with pos 2 and ten wallpapers: ad slots go after source indexes 3, 6 and 9,
            // giving 0,1,2,3,AD,4,5,6,AD,7,8,9,AD. Because the first slot follows index
            // position+1, list index position still holds the tapped wallpaper.
            for (int i = 0; i < arrWallpaperByCat.size(); i++) {
                items.add(arrWallpaperByCat.get(i));
                // Here only the presence of the ad object is checked. refreshItems also requires
                // it to be loaded.
                if (MyApplication.getInstance().wallpaperNativeAd != null) {
                    if (i == int_position) {
                        int_position = int_position + 3;
                        SlideshowItem slideshowItem = new SlideshowItem();
                        slideshowItem.setNativeAd(true);
                        items.add(slideshowItem);
                    }
                }

            }

            // The adapter keeps a reference to items, so later in-place rebuilds show up after
            // notifyDataSetChanged.
            adapter = new WallpaperPagerAdapter(items);
            viewPager.setAdapter(adapter);
            // Valid without remapping, since no ad slot comes before this index.
            viewPager.setCurrentItem(position);

            // Set the download icon for the first page from whether its file already exists in the
            // DCIM folder. The same name-to-path rule is used by every action.
            String outputPath = getDcimPath(MyApplication.getFileName(items.get(position).getName()));
            Boolean isExist = new File(outputPath).exists();
            DebugLog.logError("data", "> " + isExist);
            DebugLog.logError("data", "Path : > " + outputPath);
            if (isExist) {
                downloadBtn.setImageResource(R.drawable.ic_done);
            } else {
                downloadBtn.setImageResource(R.drawable.whtsapp_download);
            }

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Ad pages hide every wallpaper control; wallpaper pages show them again and
                    // recheck the download state for the newly selected item.
                    if (!items.get(i).isNativeAd()) {
                        cancel.setVisibility(View.VISIBLE);
                        downloadBtn.setVisibility(View.VISIBLE);
                        setAsWallpaperBtn.setVisibility(View.VISIBLE);
                        tvUseVideo.setVisibility(View.VISIBLE);
                        shareBtn.setVisibility(View.VISIBLE);
                        // The banner becomes VISIBLE again here. On ad pages it is made INVISIBLE
                        // rather than GONE, so it keeps its space in the layout while the other
                        // controls collapse.
                        adContainer.setVisibility(View.VISIBLE);

                        tvDownloadWall.setVisibility(View.VISIBLE);
                        tvShare.setVisibility(View.VISIBLE);
                        tvSetAsWall.setVisibility(View.VISIBLE);

                        // Recomputed on each selection, because each wallpaper maps to its own
                        // file name.
                        String outputPath = getDcimPath(MyApplication.getFileName(items.get(i).getName()));
                        Boolean isExist = new File(outputPath).exists();
                        DebugLog.logError("data", "> " + isExist);
                        DebugLog.logError("data", "Path : > " + outputPath);
                        if (isExist) {
                            downloadBtn.setImageResource(R.drawable.ic_done);
                        } else {
                            downloadBtn.setImageResource(R.drawable.whtsapp_download);
                        }

                    } else {
                        cancel.setVisibility(View.GONE);
                        downloadBtn.setVisibility(View.GONE);
                        setAsWallpaperBtn.setVisibility(View.GONE);
                        tvUseVideo.setVisibility(View.GONE);
                        shareBtn.setVisibility(View.GONE);
                        adContainer.setVisibility(View.INVISIBLE);

                        tvDownloadWall.setVisibility(View.GONE);
                        tvShare.setVisibility(View.GONE);
                        tvSetAsWall.setVisibility(View.GONE);
                    }


                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });


            // Listeners are attached only when the list was built, because the handlers index
            // items by the pager's current item.
            setupClickListeners();
        } else {
            // Without intent data no pager content or button listeners are set up.
            Toast.makeText(ViewWallpaperActivity.this, "Something Is Wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wires the back, download, set-as, share and use-as-video controls. Each wallpaper action
     * first finds the current page's ImageView and refuses to continue until Glide has put a
     * drawable in it.
     */
    public final void setupClickListeners() {


        // Back goes through onBackPressed, so the ad-listener cleanup and navigation rules there
        // also apply to this button.
        cancel.setOnClickListener(v -> {
            onBackPressed();

        });

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickCount on the application is incremented by every action on this screen.
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                MyApplication.getInstance().logEvent("wallpaper_download", new Bundle());

                // Pages are tagged "View" plus their adapter position in instantiateItem, and this
                // lookup depends on that tag format to find the page on screen.
                View parent = viewPager.findViewWithTag("View" + viewPager.getCurrentItem());
                ImageView imageView = (ImageView) parent.findViewById(R.id.imageView);


                // A null drawable means the image has not loaded yet. The toast tells the user
                // whether the cause is being offline or only waiting.
                if (imageView.getDrawable() == null) {

                    if (!ThemeResponseHandler.isOnline(ViewWallpaperActivity.this)) {
                        Toast.makeText(ViewWallpaperActivity.this, R.string.please_check_your_internet_connection, Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(ViewWallpaperActivity.this, R.string.please_wait, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                // The saved file's existence in the DCIM folder decides whether a new save is
                // needed. An existing file is never overwritten.
                String outputPath = getDcimPath(MyApplication.getFileName(items.get(viewPager.getCurrentItem()).getName()));
                File file = new File(outputPath);
                if (!file.exists()) {
                    imageView.invalidate();
                    // Takes the bitmap from the displayed drawable, so the saved file is the image
                    // as Glide decoded it for the view.
                    Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                    String filename = MyApplication.getFileName(items.get(viewPager.getCurrentItem()).getName());
                    saveBitmapInBackground(bitmap, filename);

                    // The icon and the toast are set as soon as the background task starts, not
                    // when the file is written.
                    downloadBtn.setImageResource(R.drawable.ic_done);
                    Toast.makeText(ViewWallpaperActivity.this, "Download Complete!", Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(ViewWallpaperActivity.this, "Already Downloaded!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Set-as needs a content Uri. When no file exists yet it saves first and lets
        // onPostExecute open the chooser; otherwise it scans the existing file to get a Uri.
        setAsWallpaperBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                MyApplication.getInstance().logEvent("wallpaper_set_as_call", new Bundle());

                View parent = viewPager.findViewWithTag("View" + viewPager.getCurrentItem());
                ImageView imageView = (ImageView) parent.findViewById(R.id.imageView);
                if (imageView.getDrawable() == null) {

                    if (!ThemeResponseHandler.isOnline(ViewWallpaperActivity.this)) {
                        Toast.makeText(ViewWallpaperActivity.this, R.string.please_check_your_internet_connection, Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(ViewWallpaperActivity.this, R.string.please_wait, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    String outputPath = getDcimPath(MyApplication.getFileName(items.get(viewPager.getCurrentItem()).getName()));
                    File file = new File(outputPath);
                    if (!file.exists()) {
                        // Tells onPostExecute to scan the DCIM file and open the chooser once the
                        // save finishes.
                        setAsOnComplete = true;
                        imageView.invalidate();
                        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        String filename = MyApplication.getFileName(items.get(viewPager.getCurrentItem()).getName());

                        saveBitmapInBackground(bitmap, filename);
                        downloadBtn.setImageResource(R.drawable.ic_done);

                    } else {
                        // Scanning the existing DCIM path makes the media scanner report a Uri for
                        // it, which is then handed to the chooser.
                        MediaScannerConnection.scanFile(ViewWallpaperActivity.this,
                                new String[]{outputPath}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        DebugLog.logInfo("onScanCompleted", path);
                                        openSetAsChooser(uri);

                                    }
                                });

                    }
                }
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                MyApplication.getInstance().logEvent("wallpaper_share", new Bundle());
                // Same page lookup by tag as the other actions.
                View parent = viewPager.findViewWithTag("View" + viewPager.getCurrentItem());
                ImageView imageView = (ImageView) parent.findViewById(R.id.imageView);

                if (imageView.getDrawable() == null) {

                    if (!ThemeResponseHandler.isOnline(ViewWallpaperActivity.this)) {
                        Toast.makeText(ViewWallpaperActivity.this, R.string.please_check_your_internet_connection, Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(ViewWallpaperActivity.this, R.string.please_wait, Toast.LENGTH_SHORT).show();
                    }
                    return;
                } else {
                    // Sharing uses the copy in the app folder; the DCIM path is used only to
                    // decide whether a save is needed.
                    String outPath = getCachePath(MyApplication.getFileName(items.get(viewPager.getCurrentItem()).getName()));
                    String outputPath = getDcimPath(MyApplication.getFileName(items.get(viewPager.getCurrentItem()).getName()));
                    File file = new File(outputPath);
                    if (!file.exists()) {
                        shareOnComplete = true;
                        imageView.invalidate();
                        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        String filename = MyApplication.getFileName(items.get(viewPager.getCurrentItem()).getName());
                        saveBitmapInBackground(bitmap, filename);
                        downloadBtn.setImageResource(R.drawable.ic_done);
                    } else {
                        // WatermarkShare is given the app-folder path and the value 1.
                        new WatermarkShare(ViewWallpaperActivity.this, outPath, 1);
                    }


                }
            }
        });

        // Starts video creation from the current wallpaper, saving it first if the DCIM copy is
        // missing.
        tvUseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // Stored on the application before the image check, so it is set even when the
                // action returns early.
                MyApplication.getInstance().savedName = "created_video_from_wallpaper";

                View parent = viewPager.findViewWithTag("View" + viewPager.getCurrentItem());
                ImageView imageView = (ImageView) parent.findViewById(R.id.imageView);
                if (imageView.getDrawable() == null) {
                    if (!ThemeResponseHandler.isOnline(ViewWallpaperActivity.this)) {
                        Toast.makeText(ViewWallpaperActivity.this, R.string.please_check_your_internet_connection, Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(ViewWallpaperActivity.this, R.string.please_wait, Toast.LENGTH_SHORT).show();
                    }
                    return;
                } else {
                    // This branch passes the DCIM path to the template; the post-save branch in
                    // onPostExecute passes the app-folder path.
                    String outPath = getDcimPath(MyApplication.getFileName(items.get(viewPager.getCurrentItem()).getName()));
                    DebugLog.logError("outPathfinal", " > " + getCachePath(MyApplication.getFileName(items.get(viewPager.getCurrentItem()).getName())));

                    File file = new File(outPath);
                    if (!file.exists()) {
                        videoOnComplete = true;
                        imageView.invalidate();
                        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        String filename = MyApplication.getFileName(items.get(viewPager.getCurrentItem()).getName());
                        saveBitmapInBackground(bitmap, filename);
                        downloadBtn.setImageResource(R.drawable.ic_done);

                    } else {

                        try {
                            MyApplication.templateSource = "wallpaper_video_create";

                            String songPath = "";
                            // An empty pendingSongPath means no song was picked. It is consumed here
                            // and cleared after the data is sent.
                            if (!MyApplication.getInstance().pendingSongPath.equals("")) {
                                songPath = MyApplication.getInstance().pendingSongPath;
                            }

                            // Reset before building new template data, so values from an earlier
                            // template are not carried over.
                            MyApplication.getInstance().resetTemplate();

                            // Pick a random template number
                            String[] templateIds = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20".split(",");
                            // nextInt(20) yields 0 to 19, so each of the twenty ids is equally
                            // likely; for example 7 selects "8".
                            String templateId = templateIds[new Random().nextInt(templateIds.length)];

                            // Only the image path, the song path and the template id are filled;
                            // the other three text arguments are empty.
                            String data = MyApplication.buildTemplateJsonWithSong(ViewWallpaperActivity.this, outPath, "", "", "", songPath, templateId);
                            // Sends the JSON to the Unity object "TemplateLoader", calling its
                            // "LoadWholeData" method.
                            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", data);
                            // mainActivity is dereferenced without a null check; any exception is
                            // caught by the surrounding try.
                            MyApplication.getInstance().mainActivity.applyMode("m");
                            // Clearing the pending song after the send means the next template
                            // starts without it.
                            MyApplication.getInstance().pendingSongPath = "";
                            // Finishes this screen and every other tracked activity that is not
                            // null, so the user lands on the main activity with the loaded
                            // template.
                            finish();
                            if (MyApplication.getCurrentActivity() != null) {
                                MyApplication.getCurrentActivity().finish();
                            }
                            if (MyApplication.homeActivity != null) {
                                MyApplication.homeActivity.finish();
                            }

                            if (MyApplication.getInstance().previousActivity != null) {
                                MyApplication.getInstance().previousActivity.finish();
                            }

                            if (MyApplication.getInstance().exploreActivity != null) {
                                MyApplication.getInstance().exploreActivity.finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }
            }
        });


    }

    /**
     * Returns the app folder path plus the file name, creating the folder first if needed. For
     * example, folder /x/app and name a.jpg give /x/app/a.jpg.
     */
    public final String getCachePath(String fileName) {

        String outputPath = new StringBuilder(MyApplication.appFolder.getAbsolutePath()).append(File.separator).toString();

        if (!MyApplication.appFolder.exists())
            MyApplication.appFolder.mkdirs();
        return outputPath + fileName;
    }

    /**
     * Builds external storage, then DCIM, then the wallpaper subfolder, then the file name. Unlike
     * getCachePath it creates no folders, so callers use it to check for a file or name one.
     */
    public final String getDcimPath(String fileName) {
        DebugLog.logError("NAME", " > " + fileName);
        String path = (String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + Environment.DIRECTORY_DCIM);
        String path_main = path + File.separator + "Acme Wallpapers";
        String outputPath = path_main + File.separator + fileName;
        DebugLog.logError("getOutputPathUri", " > " + fileName);

        return outputPath;
    }

    /**
     * Assigned in loadBannerAd. The page listener changes its visibility, so it must be set before
     * any page is selected.
     */
    public FrameLayout adContainer;

    /**
     * Decides whether and how to show a banner. Active subscription hides it; otherwise the global
     * banner switch and a per-screen preference decide. Any exception leaves the container as it
     * was.
     */
    public void loadBannerAd() {

        try {

            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            // A stored value of "1" (ignoring case) means subscribed, and the banner is removed
            // from the layout.
            if (SubscriptionPrefs.getInstance(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
                return;
            }
            if (MyApplication.isBannerDisplay) {
                // Per-screen setting from the slideshow preferences, default "0". Only "off" hides
                // it, so the default shows the banner.
                String bannerShow = PrefsStore.forSlideshow(this).getString("tag_beely_story_banner_set_wallpaper_screen", "0");//off or on

                if (bannerShow.equalsIgnoreCase("off")) {
                    adContainer.setVisibility(View.GONE);

                } else {
                    // Method "0" builds a new banner for this screen; any other value reuses the
                    // application's shared banner view.
                    if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                        BannerAdView bannerAdView = new BannerAdView(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), bannerShow);
                        View view = bannerAdView.getView();
                        if (view != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(view);
                        }

                    } else if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                        // Reuses the view from the shared banner instance held by the application.
                        View view = MyApplication.getInstance().bannerAd.getView();
                        if (view != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(view);
                        }

                    }
                }

            } else {
                adContainer.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Failures while setting up the banner are logged and the screen continues without
            // one.
            e.printStackTrace();
        }


    }

    /**
     * Copies the saved JPEG into the DCIM wallpaper folder and registers it with MediaStore. Below
     * Android Q it writes the file path directly; from Q on it inserts a MediaStore row and writes
     * through its file descriptor.
     */
    public final void copyToMediaStore(File selectedFile, Context context) throws IOException {
        try {
            // Pre-Q branch: returns from inside it, so the MediaStore-only code below runs only on
            // Q and later.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Before Q, savedUri is a file Uri built from the target path, not the Uri
                // returned by insert.
                savedUri = Uri.fromFile(new File(String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Acme Wallpapers" + File.separator + selectedFile.getName()));

                File saveDirectory = new File(String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + Environment.DIRECTORY_DCIM);
                // mkdir creates one level only, so DCIM is created before its subfolder.
                if (!saveDirectory.exists()) saveDirectory.mkdir();
                DebugLog.logError("moveFile", saveDirectory.getAbsolutePath() + "  " + saveDirectory.exists());

                File saveDirectory2 = new File(String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Acme Wallpapers");
                if (!saveDirectory2.exists()) saveDirectory2.mkdir();
                DebugLog.logError("moveFile", saveDirectory2.getAbsolutePath() + "  " + saveDirectory2.exists());


                ContentResolver resolver = context.getContentResolver();
                // Before Q the row stores the absolute path in DATA, and the bytes are then
                // written to that path directly.
                ContentValues values = new ContentValues(7);
                FileChannel inChannel = null;
                FileChannel outChannel = null;

                String path = (String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + Environment.DIRECTORY_DCIM);
                String path_main = path + File.separator + "Acme Wallpapers";
                String outputPath = path_main + File.separator + selectedFile.getName();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, selectedFile.getName());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
                values.put(MediaStore.Images.Media.DATA, outputPath);
                // The returned Uri is not kept; savedUri was already set above.
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                try {
                    // Channel transfer copies the whole source file; the finally block closes both
                    // channels even if the copy fails.
                    outChannel = new FileOutputStream(outputPath).getChannel();
                    inChannel = new FileInputStream(selectedFile).getChannel();
                    inChannel.transferTo(0, inChannel.size(), outChannel);
                    inChannel.close();

                } finally {
                    if (inChannel != null) {
                        inChannel.close();
                    }
                    if (outChannel != null) {
                        outChannel.close();
                    }
                }
                return;
            }
        } catch (SecurityException e) {
            // A SecurityException in the pre-Q path is logged and the method returns without
            // trying the MediaStore path.
            e.printStackTrace();
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, selectedFile.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            // From Q on, RELATIVE_PATH places the file under DCIM in the wallpaper subfolder, and
            // MediaStore picks the real location.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "Acme Wallpapers");

            ContentResolver resolver = context.getContentResolver();
            // savedUri becomes the content Uri of the new row and is the target of the write
            // below.
            savedUri = resolver.insert(MediaStore.Images.Media.getContentUri("external"), values);
            FileInputStream inStream = null;
            FileOutputStream outStream = null;
            try {
                inStream = new FileInputStream(selectedFile);
                // Mode "rwt" opens the entry for writing and truncates it, so only the copied
                // bytes remain.
                ParcelFileDescriptor pfd = context.getContentResolver().
                        openFileDescriptor(savedUri, "rwt");
                outStream = new FileOutputStream(pfd.getFileDescriptor());
                FileChannel inChannel = inStream.getChannel();
                FileChannel outChannel = outStream.getChannel();
                // Copy errors are caught here, so the IS_PENDING update below still runs after a
                // failed copy.
                inChannel.transferTo(0, inChannel.size(), outChannel);
                inStream.close();
                outStream.flush();
                outStream.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            values.clear();
            // Setting IS_PENDING to 0 marks the entry as finished so other apps can see it.
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            resolver.update(savedUri, values, null, null);
            DebugLog.logError("moveFile", "File created successfully");
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("moveFile", "Fail to create file");
        }
    }

    /**
     * Runs when a native ad loads. It rebuilds items from the intent, now inserting ad slots only
     * if the ad is loaded, and moves the pager so the same wallpaper stays on screen.
     */
    public void refreshItems() {
        try {

            DebugLog.logDebug("NativeTemplete", "Notify Data Set Changes");

            // selectedSource is the shown wallpaper's index in the intent list; newSelected is its
            // index in the rebuilt list. Both stay -1 when the current page is an ad, and then the
            // pager is not moved.
            int selectedSource = -1;
            int newSelected = -1;
            if (items != null && viewPager != null) {
                int current = viewPager.getCurrentItem();
                if (current < items.size() && !items.get(current).isNativeAd()) {
                    selectedSource = 0;
                    // Counting the non-ad pages before the current one gives its source index. For
                    // example, with 0,1,2,3,AD,4,5 and current page 5, four wallpapers come before
                    // it, so selectedSource is 4.
                    for (int k = 0; k < current; k++) {
                        if (!items.get(k).isNativeAd()) selectedSource++;
                    }
                }
            }

            // Cleared in place rather than replaced, because the adapter holds this same list
            // object.
            if (items != null) {
                items.clear();
            } else {
                items = new ArrayList<>();
            }

            // The wallpaper list and start index are reread from the intent, so ad slots are
            // placed exactly as in onCreate.
            ArrayList<SlideshowItem> arrWallpaperByCat = (ArrayList<SlideshowItem>) getIntent().getSerializableExtra("arr");


            position = getIntent().getIntExtra("pos", 0);

            DebugLog.logError("arrWallpaperByCat", "" + items.size());

            int int_position = position + 1;

            for (int i = 0; i < arrWallpaperByCat.size(); i++) {
                // Records the new index just before the matching wallpaper is appended. In the
                // example above, source 4 lands after one ad slot and keeps index 5.
                if (i == selectedSource) newSelected = items.size();
                items.add(arrWallpaperByCat.get(i));
                if (MyApplication.getInstance().wallpaperNativeAd != null) {
                    // Unlike onCreate, slots are added only once the ad reports isLoaded.
                    if (i == int_position && MyApplication.getInstance().wallpaperNativeAd.isLoaded) {
                        int_position = int_position + 3;
                        SlideshowItem slideshowItem = new SlideshowItem();
                        slideshowItem.setNativeAd(true);
                        items.add(slideshowItem);
                    }
                }

            }

            // getItemPosition returns POSITION_NONE, so this recreates every page, including ones
            // that now hold an ad.
            adapter.notifyDataSetChanged();
            // Jumps without animation so the user does not see the pager move.
            if (newSelected >= 0) {
                viewPager.setCurrentItem(newSelected, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds each page from the shared list: ad placeholders show the application's native ad
     * view, and wallpapers load their name through Glide. Each page root is tagged for lookup by
     * the click handlers.
     */
    public class WallpaperPagerAdapter extends PagerAdapter {
        public ArrayList<SlideshowItem> items;
        public LayoutInflater inflater;

        public WallpaperPagerAdapter(ArrayList<SlideshowItem> slideshowItems) {
            this.items = slideshowItems;
            this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        /**
         * Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and rebuild
         * all pages, which refreshItems needs after ads are inserted.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The page is inflated without attaching it; it is added to the container below.
            View itemView = this.inflater.inflate(R.layout.image_slider_item, container, false);
            // The tag encodes the adapter position; the click handlers find the current page by
            // building the same string.
            itemView.setTag("View" + position);
            DebugLog.logDebug("HomeNativeAds", "Position : " + position);
            DebugLog.logDebug("HomeNativeAds", "isEetraNative : " + items.get(position).isNativeAd());

            if (items.get(position).isNativeAd()) {
                itemView.findViewById(R.id.rlWalpaperContainer).setVisibility(View.GONE);
                RelativeLayout rlNativeAdsContainer = (RelativeLayout) itemView.findViewById(R.id.rlNativeAdsContainer);
                rlNativeAdsContainer.setVisibility(View.VISIBLE);

                // Every ad page shows the same application-wide ad view, so it can appear on only
                // one page at a time.
                View nativeAdView = MyApplication.getInstance().wallpaperNativeAd.getAdView();
                if (nativeAdView != null) {
                    rlNativeAdsContainer.setVisibility(View.VISIBLE);
                    // A view can have only one parent, so the ad is detached from any earlier page
                    // before it is added here.
                    if (nativeAdView.getParent() != null) {
                        Logger.logDebug("HomeNativeAds", "ad View Set");
                        ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
                    }
                    Logger.logDebug("HomeNativeAds", "ad View Set one");
                    rlNativeAdsContainer.removeAllViews();
                    rlNativeAdsContainer.addView(nativeAdView);
                } else {
                    Logger.logDebug("HomeNativeAds", "ad View Not Set");
                    // With no ad view yet, the ad page is left empty.
                    rlNativeAdsContainer.setVisibility(View.GONE);
                }

            } else {

                itemView.findViewById(R.id.rlWalpaperContainer).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.rlNativeAdsContainer).setVisibility(View.GONE);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
                DebugLog.logError("instantiateItem", items.get(position).getName());

                ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
                // The item name is passed to Glide as the load source, which is the URL or path it
                // fetches.
                Glide.with(ViewWallpaperActivity.this)
                        .load(this.items.get(position).getName())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // The failure toast and the visible progress bar appear only when
                                // the device is offline.
                                if (!ThemeResponseHandler.isOnline(ViewWallpaperActivity.this)) {
                                    Toast.makeText(ViewWallpaperActivity.this, "No Internet Connection !", Toast.LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                                // Returning false lets Glide finish its normal failure handling on
                                // the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Hiding the progress bar on success. The click handlers then find
                                // a drawable in this ImageView and can proceed.
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(imageView);
            }
            // The page root is returned as the key object, which isViewFromObject compares by
            // identity.
            container.addView(itemView, 0);
            return itemView;
        }

        /**
         * The key object is the page root, so a page matches only its own view.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (RelativeLayout) object;
        }

        /**
         * Removes the page root returned by instantiateItem when the pager discards it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }
    }


    /**
     * Opens the system "set as" chooser for an image Uri. The result comes back to
     * onActivityResult with request code 1.
     */
    public void openSetAsChooser(Uri uri) {

        if (SubscriptionPrefs.getInstance(this).getString("tag_beely_sub_active", "0")
                .equalsIgnoreCase("1")) {

        }

        try {
            // ACTION_ATTACH_DATA with an image type is the standard intent for attaching an image,
            // for example as wallpaper or contact photo.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // Only a NullPointerException is caught here; other failures to start the chooser are
            // not handled.
            startActivityForResult(Intent.createChooser(intent, "Set as:"), 1);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Input for SaveImageTask. The task reads these fields instead of taking arguments, so they
     * must be set before it starts.
     */
    public Bitmap pendingBitmap;
    public String wallpaperName;

    /**
     * Stores the bitmap and target name, then starts the save task. Callers set their completion
     * flag before calling, so onPostExecute knows which action to run.
     */
    public final void saveBitmapInBackground(final Bitmap bitmap, final String name) {
        pendingBitmap = bitmap;
        wallpaperName = name;

        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        new SaveImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

    }

    /**
     * Writes the pending bitmap to the app folder, copies it into the DCIM folder through
     * copyToMediaStore, then runs the action that asked for the save. A modal dialog blocks the
     * screen while it runs.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {

        public ProgressDialog dialog;

        /**
         * Runs on the UI thread before the background work. The dialog cannot be cancelled, so the
         * user waits for the save.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ViewWallpaperActivity.this);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Please wait...");
            dialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // The first copy goes to the app folder; sharing and video creation after a save
                // read this file.
                String outPath = getCachePath(wallpaperName);
                File path = new File(outPath);
                FileOutputStream fOut = new FileOutputStream(path);

                // Compress bitmap in background thread
                pendingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                // The JPEG is written at quality 100 and the stream is closed before copying, so
                // the copy reads a complete file.
                fOut.close();
                // Copies the file into the DCIM folder, which the existence checks in the click
                // handlers look at.
                copyToMediaStore(path, ViewWallpaperActivity.this);

                try {
                    // Scans the app-folder copy. The callback only logs the resulting path and
                    // Uri.
                    MediaScannerConnection.scanFile(ViewWallpaperActivity.this,
                            new String[]{path.getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    DebugLog.logInfo("ExternalStorage",
                                            "Scanned " + path + ":");
                                    DebugLog.logInfo("ExternalStorage",
                                            "-> uri=" + uri);
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (FileNotFoundException e) {
                // Write errors are logged only. onPostExecute still runs and starts the requested
                // action.
                DebugLog.logDebug("SaveImage", "File not found: " + e.getMessage());
            } catch (IOException e) {
                DebugLog.logDebug("SaveImage", "Error accessing file: " + e.getMessage());
            }
            // No result is passed; onPostExecute works only from the shared flags.
            return null;
        }

        /**
         * Runs on the UI thread. It dismisses the dialog unless the activity is finishing, then
         * performs at most one pending action.
         */
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog, then run the action that requested the save
            if (!isFinishing() && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // The file name is derived again from the page shown when the task finishes, not from
            // the page that started the save.
            if (shareOnComplete) {
                shareOnComplete = false;
                // Shares the app-folder copy written by doInBackground.
                String outPath = getCachePath(MyApplication.getFileName(items.get(viewPager.getCurrentItem()).getName()));
                new WatermarkShare(ViewWallpaperActivity.this, outPath, 1);
            } else if (setAsOnComplete) {
                setAsOnComplete = false;
                // Scans the DCIM copy to get a Uri for the chooser, as the set-as handler does
                // when the file already exists.
                String outputPath = getDcimPath(MyApplication.getFileName(items.get(viewPager.getCurrentItem()).getName()));
                MediaScannerConnection.scanFile(ViewWallpaperActivity.this,
                        new String[]{outputPath}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                DebugLog.logInfo("onScanCompleted", path);
                                openSetAsChooser(uri);

                            }
                        });
            } else if (videoOnComplete) {
                videoOnComplete = false;
                try {
                    // After a save, the template gets the app-folder path; the handler for an
                    // existing file passes the DCIM path.
                    String outPath = getCachePath(MyApplication.getFileName(items.get(viewPager.getCurrentItem()).getName()));

                    MyApplication.templateSource = "wallpaper_video_create";

                    String songPath = "";
                    if (!MyApplication.getInstance().pendingSongPath.equals("")) {
                        songPath = MyApplication.getInstance().pendingSongPath;
                    }

                    MyApplication.getInstance().resetTemplate();

                    // Pick a random template number
                    String[] templateIds = "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20".split(",");
                    String templateId = templateIds[new Random().nextInt(templateIds.length)];

                    // Builds the same template data as the use-as-video handler, with a new random
                    // id from the same twenty.
                    String data = MyApplication.buildTemplateJsonWithSong(ViewWallpaperActivity.this, outPath, "", "", "", songPath, templateId);
                    UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", data);
                    MyApplication.getInstance().mainActivity.applyMode("m");
                    MyApplication.getInstance().pendingSongPath = "";
                    finish();
                    if (MyApplication.getCurrentActivity() != null) {
                        MyApplication.getCurrentActivity().finish();
                    }
                    if (MyApplication.homeActivity != null) {
                        MyApplication.homeActivity.finish();
                    }

                    if (MyApplication.getInstance().exploreActivity != null) {
                        MyApplication.getInstance().exploreActivity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * Receives the set-as chooser result. It only logs and sets resultReceived; the request and
     * result codes are not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logError("DeleteFile", " > " + savedUri);
        // Records only that a result arrived, not whether the wallpaper was set.
        resultReceived = true;


        DebugLog.logDebug("wallpaper111", "wallpaper successfuly : " + requestCode + " " + resultCode + " " + resultReceived);

    }

    /**
     * Unregisters the ad listener, then either restarts the main activity when it is not running,
     * or leaves through the main activity's theme-click handling or a plain finish, depending on a
     * preference.
     */
    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        // Clearing the listener means ads that load after leaving do not call refreshItems on this
        // activity.
        MyApplication.getInstance().nativeAdListener = null;

        // With no main activity alive, back reopens it instead of leaving the app. If starting it
        // fails, the code falls through to the checks below.
        if (MyApplication.getInstance().mainActivity == null) {
            try {
                Intent intent = new Intent(ViewWallpaperActivity.this, MainActivity.class);
                // CLEAR_TOP together with NEW_TASK brings up a single main activity and removes
                // any activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A setting other than "off" (default "off") sends back navigation through the main
        // activity's handler; otherwise this screen just finishes.
        if (MyApplication.getInstance().mainActivity != null &&
                !SubscriptionPrefs.getInstance(ViewWallpaperActivity.this)
                        .getString("tag_beely_story_int_explore", "off")
                        .equalsIgnoreCase("off")) {
            // Hands this activity to the main activity's handler with the label "ExploreItem" and
            // -2 for each numeric argument.
            MyApplication.getInstance().mainActivity.handleThemeClick(ViewWallpaperActivity.this,
                    "ExploreItem", -2, -2, -2);
        } else {
            finish();
        }


    }

}
