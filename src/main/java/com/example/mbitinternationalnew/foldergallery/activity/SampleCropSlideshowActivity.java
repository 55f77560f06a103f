/*
 * Crops a batch of images one at a time to a fixed output aspect ratio, then hands the cropped
 * files to the main activity. onCreate reads separator-joined URIs and slot numbers from the
 * intent and shows a uCrop fragment for the first image. Tapping done makes the fragment save to a
 * cache file. onCropFinish routes the result to CopyImageTask, which copies the file into the crop
 * temp directory and records it in the application's shared crop list. The task's onPostExecute
 * starts the next crop or, after the last image, joins every recorded path with "?" and delivers
 * it. The loading flag, set by the fragment's progress callback, makes back presses do nothing
 * while a crop is saving.
 */
package com.example.mbitinternationalnew.foldergallery.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import ads.BannerAdView;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;
import model.CropItem;
import subscription.SubscriptionPrefs;
import app.util2.DebugLog;
import app.util2.PrefsStore;
import app.util2.UriPathResolver;

import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SampleCropSlideshowActivity extends AppCompatActivity
        implements UCropFragmentCallback {
    /**
     * Intent extra keys for the output size; width and height are read only when both extras are
     * present.
     */
    private static final String EXTRA_INT_WIDTH = "width";
    private static final String EXTRA_INT_HEIGHT = "height";
    private static final String EXTRA_IS_VIDEO_MODEL = "isVideoModel";

    /**
     * Base name of the cache file uCrop writes each crop to; every image reuses it, and the next
     * crop starts only after CopyImageTask has copied the previous result out.
     */
    private static final String TEMP_IMAGE_NAME = "SampleCropImage";
    public UCropFragment cropFragment;
    public Toolbar toolbar;
    public ImageButton doneButton;
    public int cancelIconRes;
    public String toolbarTitle;
    public int toolbarTintColor;
    /**
     * Index into imageUris of the image being cropped; only CopyImageTask.onPostExecute advances
     * it.
     */
    public int currentIndex = 0;
    public int step = 1;
    public Uri[] imageUris;
    /**
     * Slot numbers parallel to imageUris, each parsed as an int to place that image's crop in the
     * shared crop list.
     */
    public String[] sequences;
    public FrameLayout adContainer;
    public float aspectRatio = 1;
    /**
     * Requested output size, 1280x720 unless both size extras arrive; used as both the crop aspect
     * ratio and the maximum result size.
     */
    public int outHeight = 720;
    public int outWidth = 1280;
    public boolean isVideoModel = false;
    /**
     * True while the fragment reports that a crop is being saved; onBackPressed returns early
     * while it is set.
     */
    public boolean loading;
    public ImageView loaderView;
    public MyApplication myApplication;
    public boolean isSlideShow;
    /**
     * Directory path ending in a separator, so generateOutputName can append file names directly.
     */
    public String cropTempDir;
    /**
     * File URI of the crop uCrop just saved, read by CopyImageTask instead of being passed as a
     * task parameter.
     */
    public Uri sourceUri;
    /**
     * "?"-joined list of cropped file paths last sent to the main activity.
     */
    public String imagePaths;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        hideSystemUi();
        setContentView(R.layout.activity_sample_crop_slideshow);
        loadBannerAd();
        doneButton = (ImageButton) findViewById(R.id.btnDone);
        myApplication = MyApplication.getInstance();
        // Created before any crop runs so output names built later point into an existing
        // directory.
        cropTempDir = ensureCropTempDir();
        if (getIntent() != null && getIntent().hasExtra(EXTRA_INT_HEIGHT) && getIntent().hasExtra(EXTRA_INT_WIDTH)) {
            outHeight = getIntent().getIntExtra(EXTRA_INT_HEIGHT, 1280);
            outWidth = getIntent().getIntExtra(EXTRA_INT_WIDTH, 720);
        }
        isVideoModel = getIntent().getBooleanExtra(EXTRA_IS_VIDEO_MODEL, false);
        isSlideShow = getIntent().getBooleanExtra("isSlideShow", false);
        DebugLog.logError("GridHeight", outHeight + ":::::" + outWidth);
        // Fills imageUris and sequences; for an empty path string imageUris stays null and the
        // activity closes right away.
        readIntentPaths();
        if (imageUris == null) {
            finish();
            return;
        }
        // Only the first image is started here; each later image is started by CopyImageTask after
        // the previous copy.
        Uri uri = imageUris[currentIndex];
        cropSourceUri(uri);
        loaderView = (ImageView) findViewById(R.id.ivLoader);
        // The animation starts now, but the loader view is visible only while
        // loadingProgress(true) is in effect.
        AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) getDrawable(R.drawable.ucrop_vector_loader_animated);
        loaderView.setImageDrawable(drawable);
        if (drawable != null) {
            drawable.start();
        }
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;

                // The fragment is added with commitAllowingStateLoss, so a tap that arrives before
                // it is attached does nothing.
                if (cropFragment != null && cropFragment.isAdded()) {
                    cropFragment.cropAndSaveImage();
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
    }

    /**
     * Called from onCreate and again from onResume, so the flag is reapplied each time the
     * activity returns to the foreground.
     */
    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
        );
    }

    @Override
    public void onCropFinish(UCropFragment.UCropResult event) {
        // Any other result code, such as a cancel, is ignored, and the current image stays on
        // screen.
        switch (event.mResultCode) {
            case RESULT_OK:
                handleCropResult(event.mResultData);
                break;
            // crop error result code
            case 96:
                handleCropError(event.mResultData);
                break;
        }

    }

    public final void handleCropResult(Intent result) {
        // A null output URI gets only a toast; no copy task starts, so the batch does not advance.
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            handleCroppedUri(resultUri);
        } else {
            Toast.makeText(SampleCropSlideshowActivity.this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the library's error message when one is attached to the result, or a generic error
     * text otherwise.
     */
    public final void handleCropError(Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(SampleCropSlideshowActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(SampleCropSlideshowActivity.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the ad container when the subscription flag is "1", when banners are disabled
     * app-wide, or when this screen's banner option is "off". Otherwise it shows a new banner view
     * for method "0" or the application's shared banner. Exceptions are swallowed, so ad setup
     * cannot stop the crop screen.
     */
    public void loadBannerAd() {
        try {
            adContainer = findViewById(R.id.ad_view_container);
            String userSubscribed = SubscriptionPrefs.getInstance(this).getString("tag_beely_sub_active", "0");
            if (userSubscribed.equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
            } else {
                if (MyApplication.isBannerDisplay) {
                    String bannerOption = PrefsStore.forSlideshow(this).getString("tag_beely_story_banner_mma_crop_screen", "0");
                    if (!bannerOption.equalsIgnoreCase("off")) {
                        if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                            BannerAdView bannerAdView = new BannerAdView(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), bannerOption);
                            View view = bannerAdView.getBannerView();
                            if (view != null) {
                                adContainer.removeAllViews();
                                adContainer.addView(view);
                            }
                        } else if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                            BannerAdView mainBanner = MyApplication.getInstance().bannerAd;
                            View view = mainBanner.getBannerView();
                            if (view != null) {
                                adContainer.removeAllViews();
                                adContainer.addView(view);
                            }
                        }
                    } else {
                        adContainer.setVisibility(View.GONE);
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only file-scheme results are copied, because CopyImageTask opens the result through a
     * FileInputStream on its path.
     */
    public final void handleCroppedUri(Uri resultUri) {
        if (resultUri != null && resultUri.getScheme().equals("file")) {
            try {
                copyInBackground(resultUri);
            } catch (Exception e) {
                Toast.makeText(SampleCropSlideshowActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(SampleCropSlideshowActivity.this, getString(R.string.toast_unexpected_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * split takes a regex, so the separator is escaped with a backslash to match it literally.
     * sequences is split the same way and is indexed alongside imageUris, so it needs at least as
     * many entries.
     */
    public void readIntentPaths() {
        String myPath = getIntent().getStringExtra("path");
        String seqPath = getIntent().getStringExtra("seq");
        DebugLog.logError("ConcatPathdata", myPath);
        if (!myPath.equals("")) {
            String[] paths = myPath.split("\\" + MyApplication.pathSeparator);
            imageUris = new Uri[paths.length];
            for (int i = 0; i < paths.length; i++) {
                Log.e("setImageBunch", paths[i] + "");
                imageUris[i] = Uri.parse(paths[i]);
                Log.e("setImageBunch", imageUris[i] + "");
            }
            sequences = seqPath.split("\\" + MyApplication.pathSeparator);
        } else {
            Toast.makeText(SampleCropSlideshowActivity.this, getString(R.string.no_image_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Joins every non-null crop path with "?", skipping entries without a path. For example, paths
     * /a.jpg, null and /c.jpg give "/a.jpg?/c.jpg". selectedCount still takes the full list size,
     * here 3.
     */
    public void collectCroppedPaths() {
        try {
            if (MyApplication.cropPathList.size() != 0) {
                String imgnames = null;
                for (int i = 0; i < MyApplication.cropPathList.size(); i++) {
                    if (MyApplication.cropPathList.get(i).getPath() != null) {
                        if (imgnames == null)
                            imgnames = MyApplication.cropPathList.get(i).getPath();
                        else
                            imgnames += "?" + MyApplication.cropPathList.get(i).getPath();
                    }
                }
                MyApplication.getInstance().selectedCount = MyApplication.cropPathList.size();
                imagePaths = imgnames;
                openThemeFromPaths(imagePaths);
            } else {

                Toast.makeText(SampleCropSlideshowActivity.this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * With no main activity registered in the application, the app restarts at MainActivity in a
     * cleared task and the paths are not delivered. Otherwise maxSelectCount becomes the number of
     * "?"-separated paths, 2 for "/a.jpg?/c.jpg", and the main activity receives the joined
     * string.
     */
    public void openThemeFromPaths(String imagePaths) {
        if (MyApplication.getInstance().mainActivity == null) {
            Intent i = new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } else {
            String[] pathArray = imagePaths.split("\\?");
            MyApplication.getInstance().maxSelectCount = pathArray.length;
            MyApplication.getInstance().mainActivity.onCropFinished(this, 1, imagePaths);
            DebugLog.logError("LoadThemeFromStorage", "finalStepOfCrop call");
        }
    }

    /**
     * Uses cancelIconRes and toolbarTintColor, so readUcropOptions must run before it.
     */
    public final void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        Drawable toolbarCancelDrawable = ContextCompat.getDrawable(getBaseContext(), cancelIconRes);

        if (toolbarCancelDrawable != null) {
            // mutate gives this drawable its own state, so the color filter does not tint other
            // users of the same icon resource.
            toolbarCancelDrawable.mutate();
            toolbarCancelDrawable.setColorFilter(toolbarTintColor, PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(toolbarCancelDrawable);
        }

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Falls back to the white back icon and the "Adjust Manually" title when the uCrop extras lack
     * these keys, then builds the toolbar.
     */
    public void readUcropOptions(Bundle bundleExtra) {
        cancelIconRes = bundleExtra.getInt("androidx.multidex.UcropToolbarCancelDrawable", R.drawable.icon_back_white);
        toolbarTitle = bundleExtra.getString("androidx.multidex.UcropToolbarTitleText");
        toolbarTitle = toolbarTitle != null ? toolbarTitle : "Adjust Manually";
        setupToolbar();
    }

    /**
     * Each call replaces the previous fragment, so every image gets a fresh crop fragment.
     * commitAllowingStateLoss avoids the exception a plain commit throws after state is saved, for
     * example when onPostExecute runs while the activity is in the background.
     */
    public void startCropFragment(UCrop uCrop) {
        cropFragment = uCrop.getFragment(uCrop.getIntent(this).getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, cropFragment, "UCropFragment")
                .commitAllowingStateLoss();
        readUcropOptions(uCrop.getIntent(this).getExtras());
    }

    /**
     * Fragment callback: while saving, the loader replaces the done button so the user cannot
     * start a second crop, and loading blocks back navigation.
     */
    @Override
    public void loadingProgress(boolean b) {
        if (b) {
            loaderView.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
        } else {
            loaderView.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
        }
        this.loading = b;
    }

    /**
     * The cache name keeps ".heic" for HEIC sources; any other extension, or none, uses ".jpg".
     * Exceptions are swallowed, so a URI that fails here leaves no fragment for this image.
     */
    public final void cropSourceUri(Uri sourceUri) {
        try {
            String fileExtension = getFileExtension(SampleCropSlideshowActivity.this, sourceUri);
            String fname;

            if (fileExtension != null) {
                if (fileExtension.equals("heic"))
                    fname = TEMP_IMAGE_NAME + ".heic";
                else
                    fname = TEMP_IMAGE_NAME + ".jpg";
            } else {
                fname = TEMP_IMAGE_NAME + ".jpg";
            }
            UCrop uCrop = UCrop.of(sourceUri, Uri.fromFile(new File(getCacheDir(), fname)));
            uCrop = applyMaxSize(uCrop);
            uCrop = applyCompressOptions(uCrop);
            startCropFragment(uCrop);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    /**
     * JPEG output at quality 100 with bottom controls hidden and free-style cropping off, so the
     * crop frame keeps the ratio set in applyMaxSize.
     */
    public final UCrop applyCompressOptions(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        uCrop = uCrop.withOptions(options);
        return uCrop;
    }

    /**
     * With the default 1280x720 the aspect ratio is 1280:720 (16:9) and the result is capped at
     * 1280x720. The cap needs both sides above 10, so a request of 8x8 sets only the ratio. A zero
     * side skips both steps.
     */
    public final UCrop applyMaxSize(UCrop uCrop) {
        if (outWidth != 0 && outHeight != 0) {
            try {
                float cropWidth = Float.valueOf(outWidth);
                float cropHeight = Float.valueOf(outHeight);
                if (cropWidth > 0 && cropHeight > 0) {
                    uCrop = uCrop.withAspectRatio(cropWidth, cropHeight);
                }
            } catch (NumberFormatException e) {
                DebugLog.logInfo("SampleCropSlideshowActivity", String.format("Number please: %s", e.getMessage()));
            }

            try {
                int maxSizeX = Integer.valueOf(outWidth);
                int maxSizeY = Integer.valueOf(outHeight);
                if (maxSizeX > 10 && maxSizeY > 10) {
                    uCrop = uCrop.withMaxResultSize(maxSizeX, maxSizeY);
                }
            } catch (NumberFormatException e) {

            }
        }
        return uCrop;
    }

    /**
     * THREAD_POOL_EXECUTOR runs the copy on the shared pool rather than the serial default
     * executor.
     */
    public final void copyInBackground(Uri uri) throws Exception {
        this.sourceUri = uri;
        new CopyImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reached only from CopyImageTask after the last image; sends the collected crops onward.
     */
    public final void finishCrop() {
        {
            collectCroppedPaths();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Presses are ignored while a crop is saving. With no main activity, the app reopens at
     * MainActivity. On first launch the shared crop list is cleared, so crops made so far are
     * dropped.
     */
    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount++;
        if (loading) {
            return;
        }
        if (MyApplication.getInstance().mainActivity == null) {
            try {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (MyApplication.isFirstLaunch) {
            MyApplication.cropPathList.clear();
        }
        finish();
    }

    /**
     * Handles crop results that arrive as an activity result, the same way onCropFinish handles
     * fragment results; error results are handled whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // crop request code
            if (requestCode == 69) {
                handleCropResult(data);
            }
        } else if (resultCode == 96) {
            handleCropError(data);
        }
    }

    /**
     * Builds "CropTempImg" under the app folder and returns its path with a trailing separator.
     */
    public final String ensureCropTempDir() {
        String dirPath = getStorageDirPath() + "CropTempImg" + File.separator;
        File dir = new File(dirPath);
        if (!dir.exists()) dir.mkdirs();
        return dirPath;
    }


    /**
     * Copies one saved crop into the temp directory, records it in the shared crop list, then
     * moves the batch on.
     */
    public class CopyImageTask extends AsyncTask<Void, Void, Void> {

        public File outputFile;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            Log.d("Samplecrop", "copyFileToDownloadsAsync Call Slideshow");
            try {
                // The name comes from the original image, not the cropped file, so the extension
                // follows the source; a null name ends the task, but onPostExecute still advances.
                String outputName = generateOutputName(imageUris[currentIndex], currentIndex);
                if (outputName == null) {
                    return null;
                }
                outputFile = new File(outputName);
                CropItem item = new CropItem();
                item.setUri(imageUris[currentIndex]);
                item.setPath(outputFile.getAbsolutePath());
                // When the entry at the index parsed from sequences[currentIndex] already holds
                // this image, it is replaced. Otherwise the item is appended.
                int slot = Integer.parseInt(sequences[currentIndex]);
                // The size check keeps get in range; for example, slot 2 against a two-item list
                // appends instead of replacing.
                if (slot < myApplication.cropPathList.size() && imageUris[currentIndex].equals(myApplication.cropPathList.get(slot).getUri())) {
                    DebugLog.logDebug("CropPath", currentIndex + " Image Crop Set : " + sequences[currentIndex]);
                    myApplication.cropPathList.set(slot, item);
                    DebugLog.logDebug("CropPath", currentIndex + " Image Crop Set : " + sequences[currentIndex]);
                } else {
                    DebugLog.logDebug("CropPath", currentIndex + " Image Crop Add : " + sequences[currentIndex]);
                    myApplication.cropPathList.add(item);
                }

                // The file type comes from the original path: PNG sources are decoded and
                // re-encoded as JPEG to match the ".jpg" name from generateOutputName, and others
                // are copied byte for byte through channel transfer. If the path cannot be
                // resolved, the item is still recorded but no file is written.
                String imagePath = UriPathResolver.getImagePath(SampleCropSlideshowActivity.this, imageUris[currentIndex]);
                if (imagePath != null) {
                    File f = new File(imagePath);
                    String name = f.getName();
                    // A path without a dot gives lastIndexOf -1, and substring(-1) throws
                    // StringIndexOutOfBoundsException, which is caught below.
                    String ext = imagePath.substring(imagePath.lastIndexOf("."));
                    if (ext.equalsIgnoreCase(".png")) {
                        Bitmap bitmap = decodeBitmap(sourceUri);
                        if (bitmap != null) {
                            FileOutputStream out = new FileOutputStream(outputFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            bitmap.recycle();
                            out.close();
                        }
                    } else {
                        FileInputStream inStream = new FileInputStream(new File(sourceUri.getPath()));
                        FileOutputStream outputStream = new FileOutputStream(outputFile);
                        FileChannel inChannel = inStream.getChannel();
                        FileChannel outChannel = outputStream.getChannel();
                        inChannel.transferTo(0, inChannel.size(), outChannel);
                        inStream.close();
                        outputStream.close();
                    }
                }
            } catch (StringIndexOutOfBoundsException e) {
                // Failures are logged and swallowed, so onPostExecute still moves on to the next
                // image.
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after the copy. With 3 images, after the third currentIndex
            // reaches 3, is set back to 2, and finishCrop sends the list.
            currentIndex++;
            if (currentIndex < imageUris.length) {
                cropSourceUri(imageUris[currentIndex]);
            } else {
                currentIndex = imageUris.length - 1;
                finishCrop();
            }
        }
    }

    /**
     * Builds cropTempDir plus a yyyyMMdd_HHmmss stamp, "_", the index, "_", and the extension; for
     * index 1 and source pic.webp the result ends in "_1_.webp", while PNG sources end in
     * "_1_.jpg". The index keeps names distinct within the same second.
     */
    public String generateOutputName(Uri imageUri, int i) {
        try {
            String imagePath = UriPathResolver.getImagePath(this, imageUri);
            if (imagePath == null) {
                return null;
            }
            File f = new File(imagePath);
            String name = f.getName();
            String ext = imagePath.substring(imagePath.lastIndexOf("."));
            if (ext.equalsIgnoreCase(".png")) {
                return cropTempDir + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + i + "_" + ".jpg";
            } else {
                return cropTempDir + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + i + "_" + name.substring(name.lastIndexOf("."));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Content URIs map the resolver's MIME type to an extension, so "image/jpeg" gives "jpg";
     * other URIs take it from the path. Returns null when neither source gives one.
     */
    public String getFileExtension(Context context, Uri uri) {
        String extension;

        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } else {
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
        }

        return extension;
    }


    /**
     * Creates the app folder if needed and returns its path with a trailing separator.
     */
    public final String getStorageDirPath() {
        String dirPath = MyApplication.appFolder.getAbsolutePath() + File.separator;
        if (!MyApplication.appFolder.exists()) {
            MyApplication.appFolder.mkdirs();
        }
        return dirPath;
    }

    /**
     * The first pass decodes bounds only; an outWidth or outHeight of -1 means the stream is not a
     * decodable image, so null is returned. The stream is reopened because the first pass consumed
     * it, and the second pass decodes at full size with no sampling.
     */
    public Bitmap decodeBitmap(Uri uri) throws FileNotFoundException, IOException {

        InputStream in = getContentResolver().openInputStream(uri);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        BitmapFactory.decodeStream(in, null, options);
        in.close();

        if ((options.outWidth == -1) || (options.outHeight == -1)) {
            return null;
        }


        BitmapFactory.Options scaleOptions = new BitmapFactory.Options();
        scaleOptions.inDither = true;
        scaleOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        in = getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, scaleOptions);
        in.close();

        return bitmap;
    }
}
