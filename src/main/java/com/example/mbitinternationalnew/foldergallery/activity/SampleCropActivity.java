/*
 * Crops a queue of selected images one at a time with a uCrop fragment locked to a 720:1280 frame,
 * then hands the results to MainActivity. onCreate splits the "path" and "seq" extras into
 * parallel arrays and starts the first crop. The fragment reports back through onCropFinish, and
 * handleCroppedUri copies the cached result into the CropTempImg folder. It records the copy in
 * MyApplication.cropPathList, advances currentIndex and starts the next crop. After the last
 * image, onAllImagesCropped joins the stored paths and passes them on. An anchored adaptive banner
 * is loaded alongside, and the toolbar shows the position in the queue.
 */
package com.example.mbitinternationalnew.foldergallery.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import model.CropItem;
import app.util2.DebugLog;
import app.util2.UriPathResolver;
import com.fogg.photovideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SampleCropActivity extends AppCompatActivity implements UCropFragmentCallback {
    MyApplication app;
    /**
     * Absolute folder for kept crops, ending with a separator so that a file name can be appended
     * directly; set once in onCreate.
     */
    String tempDir;
    /**
     * Parallel arrays split from the same separator: imagePaths[i] is the source image, and
     * imageSequences[i] is its slot number in cropPathList.
     */
    String[] imagePaths,imageSequences;
    /**
     * Index of the image now in the cropper; it is never left past the last element, so
     * imagePaths[currentIndex] stays valid after the queue ends.
     */
    int currentIndex=0;
    TextView titleView;
    private FrameLayout adContainer;
    private AdView adView;
    private AdSize adSize;

    /**
     * Fixes the crop frame at 720:1280 (9:16) and caps the saved output at 720 by 1280 pixels, so
     * every crop has the same shape as the frame drawn later.
     */
    private static UCrop configureCropOptions(UCrop ucrop) {
        try {
            float x = 720;
            float y = 1280;
            ucrop = ucrop.withAspectRatio(x, y);
        } catch (NumberFormatException e) {
            Log.i("SampleCropActivity", String.format("Number please: %s", e.getMessage()));
        }
        try {
            int maxWidth = 720;
            int maxHeight = 1280;
            ucrop = ucrop.withMaxResultSize(maxWidth, maxHeight);
        } catch (NumberFormatException e) {
            Log.e("SampleCropActivity", "Number please", e);
        }
        return ucrop;
    }

    /**
     * Called when uCrop reports an error; shows the Throwable's message when uCrop supplies one,
     * otherwise a generic toast.
     */
    private void handleCropError(Intent result) {
            final Throwable cropError = UCrop.getError(result);
            if (cropError != null) {
                Log.e("SampleCropActivity", "handleCropError: ", cropError);
                Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * Every crop writes to the same cache file, SampleCropImage.jpg, so each result must be copied
     * out before the next crop overwrites it.
     */
    private void startCrop(Uri uri) {
        String destinationFileName = "SampleCropImage";
        destinationFileName += ".jpg";
        UCrop ucrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        ucrop = configureCropOptions(ucrop);
        ucrop = applyOutputOptions(ucrop);
        showCropFragment(ucrop);
    }
    /**
     * Only the compression format is set; the rest of uCrop's options keep their defaults.
     */
    private static UCrop applyOutputOptions(UCrop ucrop) {
        UCrop.Options options = new UCrop.Options();
        // Compression
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        return ucrop.withOptions(options);
    }

    /**
     * The fragment now shown, replaced on each startCrop; the toolbar crop button acts on it.
     */
    private UCropFragment cropFragment;

    /**
     * Reads the output uri that uCrop put in the result intent; without one, nothing is stored and
     * the queue does not advance.
     */
    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            Log.i("VB","handleCropResult");
            handleCroppedUri(resultUri);
        } else {
            Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Keeps one crop, then moves the queue on. Only file uris are accepted, because the result is
     * read through a File; any exception inside the block stops this image with a toast, and the
     * next crop is not started.
     */
    private void handleCroppedUri(Uri resultUri)
    {
        if (resultUri != null && resultUri.getScheme().equals("file")) {
            try {
                // A content uri is resolved to its MediaStore file, whose name gives the extension.
                String sourceFilePath = imagePaths[currentIndex].startsWith("content") ? UriPathResolver.getImagePath(this, toUri(imagePaths[currentIndex])) : imagePaths[currentIndex];
                int sequenceIndex = currentIndex;
                File sourceFile = new File(sourceFilePath);
                String sourceFileName = sourceFile.getName();
                // The name is a timestamp, the queue index and the source extension, e.g. index 2
                // of "IMG_1.png" gives tempDir + "<timestamp>_2.png". A source name without a dot
                // makes substring(-1) throw into the outer catch.
                String destinationFilePath = tempDir + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())+ "_" + sequenceIndex + "_" + sourceFileName.substring(sourceFileName.lastIndexOf("."));
                File destinationFile = new File(destinationFilePath);

                CropItem cropItem = new CropItem();
                cropItem.setUri(toUri(imagePaths[currentIndex]));
                cropItem.setPath(destinationFile.getAbsolutePath());
                Log.d("CropPath", currentIndex+" Image Crop Set : "+imageSequences[currentIndex]);
                // imageSequences[currentIndex] is parsed as the slot in MyApplication.cropPathList,
                // which holds only the crops kept from an earlier pass, so each crop is inserted at
                // its original selection position rather than in crop order.
                // A non-numeric entry throws, and the outer catch reports it.
                MyApplication.cropPathList.add(Integer.parseInt(imageSequences[currentIndex]), cropItem);
                Log.d("CropPath", currentIndex+" Image Crop Set : "+imageSequences[currentIndex]);

                // Copies the uCrop cache file byte for byte into the destination; this has to
                // finish before startCrop below reuses the cache file.
                String imagePath = resultUri.getPath();
                File file = new File(imagePath);
                FileInputStream iStream = new FileInputStream(file);
                FileOutputStream oStream = new FileOutputStream(destinationFile);

                FileChannel inChannel = iStream.getChannel();
                FileChannel outChannel = oStream.getChannel();
                inChannel.transferTo(0, inChannel.size(), outChannel);

                // The streams are closed only on this path; an exception during the transfer skips
                // to the outer catch.
                iStream.close();
                oStream.close();
                // The next crop, or the hand-off in onAllImagesCropped, starts before the
                // upscaling below runs. The upscaled frame is written back to the same destination
                // path, so the path already stored in cropPathList keeps pointing at it.
                currentIndex++;
                if (currentIndex < imagePaths.length) {
                    startCrop(toUri(imagePaths[currentIndex]));
                } else {
                    // Held on the last index rather than one past it, so setupToolbar and any
                    // later indexing still find a valid element.
                    currentIndex = imagePaths.length - 1;
                    onAllImagesCropped();
                }

                // A crop smaller than 720 by 1280 is redrawn into a full 720 by 1280 JPEG. A null
                // from decodeFile makes getHeight throw into the outer catch.
                Bitmap croppedBitmap=BitmapFactory.decodeFile(destinationFile.getAbsolutePath());
                if(croppedBitmap.getHeight()<1280||croppedBitmap.getWidth()<720)
                {
                    // Factors that would take each side to the frame size, e.g. a 360 by 640 crop
                    // gives 2 and 2, so the first branch yields a 720 by 1280 target.
                    float imgWidthFactor = (float)720 / croppedBitmap.getWidth();
                    float imgHeightFactor = (float)1280 / croppedBitmap.getHeight();
                    float newWidth=0f,newHeight=0f;
                    if (imgWidthFactor < 720) {
                        newWidth = imgWidthFactor * croppedBitmap.getWidth();
                        newHeight = imgWidthFactor* croppedBitmap.getHeight();
                    } else if (imgHeightFactor < 1280) {
                        newWidth = imgHeightFactor * croppedBitmap.getWidth();
                        newHeight = imgHeightFactor* croppedBitmap.getHeight();
                    }
                    // The crop stretched to exactly 720 by 1280, used as the background layer
                    // under the centred crop.
                    Bitmap resizedImage=Bitmap.createScaledBitmap(croppedBitmap, 720, 1280, true);
                    float backgroundImageRatio = 1;
                    if(croppedBitmap!=null)
                    {
                        backgroundImageRatio = croppedBitmap.getWidth() / (float) croppedBitmap.getHeight();
                    }
                    if(resizedImage!=null)
                    {
                        backgroundImageRatio = (float)resizedImage.getWidth() / resizedImage.getHeight();
                    }
                    Bitmap overlayBitmap = Bitmap.createBitmap(720,1280 , Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(overlayBitmap);
                    if (resizedImage != null && !resizedImage.isRecycled()) {
                        int left = 0;
                        int top = 0;
                        int right = resizedImage.getWidth();
                        int bottom = resizedImage.getHeight();
                        // aspectRatio stays at its initial 1, and the stretched background's ratio
                        // is 720/1280 = 0.5625, so this branch runs: scale 1, frameHeight 1280,
                        // top 0, and the whole background is drawn.
                        if (backgroundImageRatio < aspectRatio) {
                            final float scale = resizedImage.getWidth() / 720f;
                            final float frameHeight = scale * 1280f;
                            top = (int) (resizedImage.getHeight() - frameHeight) / 2;
                            bottom = top + (int) frameHeight;
                        } else {
                            final float scale = resizedImage.getHeight() / 1280f;
                            final float frameWidth = scale * 720f;
                            left = (int) (resizedImage.getWidth() - frameWidth) / 2;
                            right = left + (int) frameWidth;
                        }
                        Rect srcRect = new Rect(left, top, right, bottom);
                        RectF dstRect = new RectF(0, 0, 720, 1280);
                        canvas.drawBitmap(resizedImage, srcRect, dstRect, null);
                    }
                    // Draws the crop at newWidth by newHeight centred in the frame; e.g. 720 by
                    // 1280 gives left and top of 0, which covers the background completely.
                    if (croppedBitmap != null) {
                            float left = (720 - newWidth) / 2;
                            float top = (1280 - newHeight) / 2;
                            Rect srcRect = new Rect(0, 0, croppedBitmap.getWidth(), croppedBitmap.getHeight());
                            RectF dstRect = new RectF(left, top, left + newWidth, top + newHeight);
                            canvas.drawBitmap(croppedBitmap, srcRect, dstRect, null);
                    }
                    // The redrawn frame goes back to the same path that cropPathList already
                    // holds, replacing the copied file; a write failure here is only printed and
                    // leaves no file at that path.
                    String tempPath = destinationFile.getAbsolutePath();
                    if(destinationFile.exists())
                        destinationFile.delete();
                    try {
                        FileOutputStream out = new FileOutputStream(tempPath);
                        overlayBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("SampleCropActivity", resultUri.toString(), e);
            }
        } else {
            Toast.makeText(this, getString(R.string.toast_unexpected_error), Toast.LENGTH_SHORT).show();
        }
    }

    private int cancelIconRes, tintColor;
    private String titleText;

    /**
     * commitAllowingStateLoss lets the swap happen even after the state has been saved, because
     * crops may chain from a callback.
     */
    private void showCropFragment(UCrop ucrop) {
        cropFragment = ucrop.getFragment(ucrop.getIntent(this).getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, cropFragment, "UCropFragment")
                .commitAllowingStateLoss();
        // The extras are read again here to restyle the toolbar, so the position counter refreshes
        // for every image.
        readArguments(ucrop.getIntent(this).getExtras());
    }

    /**
     * Both keys fall back to defaults when uCrop's intent does not carry them: the white back
     * icon, and the standard edit-photo label.
     */
    private void readArguments(Bundle bundle) {
        cancelIconRes = bundle.getInt("com.fogg.photovideomaker.UcropToolbarCancelDrawable", R.drawable.icon_back_white);
        titleText = bundle.getString("com.fogg.photovideomaker.UcropToolbarTitleText");
        titleText = titleText != null ? titleText : getResources().getString(R.string.ucrop_label_edit_photo);
        setupToolbar();
        styleToolbarTitle();
    }

    private Toolbar toolbar;

    /**
     * Finds the toolbar's TextView whose text equals the toolbar title and gives it an 18 size and
     * the asset font; only the first match is styled.
     */
    private void styleToolbarTitle() {
        AssetManager am = this.getAssets();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTextSize(18);
                    Typeface myTypeface = Typeface.createFromAsset(am, "fonts/OpenSans_Regular.ttf");
                    tv.setTypeface(myTypeface);
                    break;
                }
            }
        }
    }

    /**
     * Runs once the last crop has been copied. An empty cropPathList means nothing was kept, so
     * only a toast is shown and the screen stays open.
     */
    private void onAllImagesCropped() {
        if (MyApplication.cropPathList.size() != 0) {
            String imgPath = null;
            // Slots whose path is null are skipped. The rest are joined with "?" in slot
            // order, e.g. "a.jpg?b.jpg", as the other crop screens do.
            for (int i = 0; i < MyApplication.cropPathList.size(); i++) {
                if (MyApplication.cropPathList.get(i).getPath() != null) {
                    if (imgPath == null) {
                        imgPath = MyApplication.cropPathList.get(i).getPath();
                    } else {
                        imgPath = imgPath + "?" + MyApplication.cropPathList.get(i).getPath();
                    }
                }
            }
            DebugLog.logInfo("Theme", "Path : " + imgPath);
            // Without a live MainActivity the paths cannot be delivered, so it is restarted.
            if (MyApplication.getInstance().mainActivity == null) {
                Intent i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
                return;
            }
            // cropMode tells MainActivity which screen asked for the crop.
            MyApplication.getInstance().mainActivity.onCropFinished(this, MyApplication.cropMode, imgPath);
            return;
        }
        Toast.makeText(this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
    }

    private boolean isLoading;

    /**
     * -1 is Activity.RESULT_OK, and 96 is uCrop's error code; any other code, such as a cancel, is
     * ignored and the current image stays in the cropper.
     */
    @Override
    public final void onCropFinish(UCropFragment.UCropResult result) {
        int resultCode = result.mResultCode;
        switch (resultCode) {
            case -1:
                handleCropResult(result.mResultData);
                break;
            case 96:
                handleCropError(result.mResultData);
                break;
            default:
        }
    }

    /**
     * uCrop calls this as it starts and stops processing; the menu rebuild swaps the crop button
     * for the spinner (see onPrepareOptionsMenu).
     */
    @Override
    public final void loadingProgress(boolean b) {
        isLoading = b;
        supportInvalidateOptionsMenu();
    }

    /**
     * The title gets the position in the queue, e.g. currentIndex 1 of 5 paths shows "(2/5)"; the
     * action bar's own title is hidden so that only the custom title view shows.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(titleText);
        titleView.setText(titleText + " ("+(currentIndex+1)+"/"+imagePaths.length+")");

        // mutate() gives this drawable its own state, so the tint does not spread to other users
        // of the same resource.
        Drawable cancelIcon = ContextCompat.getDrawable(getBaseContext(), cancelIconRes);
        if (cancelIcon != null) {
            cancelIcon.mutate();
            cancelIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(cancelIcon);
        }

        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /** Paths come as content or file uris, or as plain file paths. */
    private static Uri toUri(String path) {
        // A "://" marks an existing uri string, which is parsed as is; anything else is treated as
        // a file-system path.
        return path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
    }

    /**
     * Handles results delivered through the activity route: 69 is uCrop's crop request code, and
     * 96 its error result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 69) {
                handleCropResult(result);
            }
        }
        else if (resultCode == 96) {
            handleCropError(result);
        }

    }
    /**
     * Leaves cropping for the selection screen, passing "6" as the image count.
     */
    @Override
    public void onBackPressed() {
        Intent imgSel = new Intent(this, ImageSelectionActivity.class);
        imgSel.putExtra("NoOfImages","6");
        startActivity(imgSel);
        finish();
    }

    /**
     * API 12 to 18 hides the bars through the decor view; 19 and up uses sticky immersive mode.
     * onResume calls this again so the mode is restored when the screen returns.
     */
    private void hideSystemUi()
    {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Compared with the background ratio in handleCroppedUri; it is never reassigned in this
     * class.
     */
    private float aspectRatio=1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUi();
        setContentView(R.layout.activity_sample_crop);

        try {
            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            // getWidth() is usually 0 this early in onCreate, so the screen width is the fallback,
            // e.g. 1080 px at density 3 gives a 360 dp banner.
            float adWidth = adContainer.getWidth();

            if (adWidth == 0) {
                adWidth = widthPixels;
            }

            int adWidthInt = (int) (adWidth / density);
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidthInt);

            // Change the height of ad container dynamicly
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            // The container takes the adaptive banner's height before any ad arrives.
            params.height = adSize.getHeightInPixels(this);
            adContainer.setLayoutParams(params);

            // Load ad into Banner Ad
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adView = new AdView(SampleCropActivity.this);
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                DebugLog.logInfo("Ads", "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError errorCode) {
                                DebugLog.logInfo("Ads", "onAdFailedToLoad");
                            }
                        });

                        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

                        adContainer.removeAllViews();
                        adContainer.addView(adView);

                        adView.setAdSize(adSize);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        app = MyApplication.getInstance();
        // Exposes this instance through a static field for other classes to reach.
        MyApplication.sampleCropActivity = this;
        // A local copy of tempDir is built first; the field is assigned only after both folders
        // exist.
        String tempDir;
        tempDir=Environment.getExternalStorageDirectory().toString()
                + File.separator + MyApplication.appFolderName + File.separator;
        File f=new File(tempDir);
        if(!f.exists())
            f.mkdirs();

        tempDir=tempDir + "CropTempImg"+ File.separator;
        f=new File(tempDir);
        if(!f.exists())
            f.mkdirs();
        this.tempDir=tempDir;

        String pathData=getIntent().getStringExtra("path");
        String seqData=getIntent().getStringExtra("seq");
        Log.e("ConcatPathdata",pathData);
        // An empty path extra leaves imagePaths null, so the screen stops after the toast and no
        // crop starts.
        if(!pathData.equals("")) {
            // pathSeparator is escaped because split takes a regular expression. Paths and
            // sequences are split the same way so their indices line up.
            this.imagePaths=pathData.split("\\"+ MyApplication.pathSeparator);
            this.imageSequences=seqData.split("\\"+ MyApplication.pathSeparator);
        }
        else {
        Toast.makeText(this,getString(R.string.no_image_found),Toast.LENGTH_SHORT).show();
        return;
        }

        // Start cropping the first image

        startCrop(toUri(this.imagePaths[currentIndex]));
}

    /**
     * The crop button acts only on a fragment that is attached; its result then comes back through
     * onCropFinish.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ucrop_menu_activity, menu);

        // Change loader menu icon color

        MenuItem menuItemLoader = menu.findItem(R.id.menu_loader);
        Drawable menuItemLoaderIcon = menuItemLoader.getIcon();

        if (menuItemLoaderIcon != null) {
            try {
                menuItemLoaderIcon.mutate();
                menuItemLoaderIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
                menuItemLoader.setIcon(menuItemLoaderIcon);
            } catch (IllegalStateException e) {
                Log.i(getClass().getName(), String.format("%s - %s", e.getMessage(), getString(R.string.ucrop_mutate_exception_hint)));
            }
            ((Animatable) menuItemLoader.getIcon()).start();
        }

        MenuItem menuItemCrop = menu.findItem(R.id.menu_crop);
        Button cropButton = (Button) menuItemCrop.getActionView();
        cropButton.setGravity(Gravity.CENTER);
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cropFragment != null && cropFragment.isAdded()) {
                    cropFragment.cropAndSaveImage();
                }
            }
        });

        return true;
}

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true consumes the menu event; the crop itself runs through the action view's
        // click listener.
        if (item.getItemId() == R.id.menu_crop) {
            return true;
        }
        else if(item.getItemId() == android.R.id.home){
            // The home arrow passes MyApplication.maxItems as the image count, while the back key
            // passes "6".
            Intent imgSel=new Intent(this, ImageSelectionActivity.class);
            imgSel.putExtra("NoOfImages",MyApplication.maxItems);
            startActivity(imgSel);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // While loading is true, only the spinner shows, so the crop cannot be started again until
        // uCrop finishes.
        menu.findItem(R.id.menu_crop).setVisible(!isLoading);
        menu.findItem(R.id.menu_loader).setVisible(isLoading);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
    }
}
