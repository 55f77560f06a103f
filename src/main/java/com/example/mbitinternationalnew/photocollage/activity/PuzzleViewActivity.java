/*
 * Runs the photo-collage editor: it builds a puzzle layout from intent extras, loads the chosen
 * images into its pieces, and lets the user change layout, border, ratio, background and per-piece
 * filter, crop, flip and rotation before saving the collage to the gallery. Each panel opened from
 * the tool lists sets editState and snapshots the current puzzle state. The panel's save button
 * commits the new state. Back or the close button reads editState and restores the snapshot.
 * Background choices also move through the shared MyApplication fields bannerSizeType (the tab
 * being browsed) and bannerSizeMode (the committed type). Background tasks prepare bitmaps and
 * hand the results back to the puzzle view.
 */
package com.example.mbitinternationalnew.photocollage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.photocollage.features.puzzle.PuzzleLayout;
import com.example.mbitinternationalnew.photocollage.features.puzzle.PuzzleLayouts;
import com.example.mbitinternationalnew.photocollage.features.puzzle.PuzzlePiece;
import com.example.mbitinternationalnew.photocollage.features.puzzle.PuzzleView;
import com.example.mbitinternationalnew.photocollage.filters.FilterActivity;
import com.example.mbitinternationalnew.view.CustomProgressBarView;
import com.fogg.photovideomaker.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

import ads.BannerAd;
import model.AspectRatio;
import app.collage.CollageBackgroundAdapter;
import app.collage.PuzzleLayoutAdapter;
import app.util2.PrefsStore;
import app.crop.CropDialogFragment;
import ratio.RadioAdapter;
import app.util2.FileUtils;
import collage.tools.EditingToolsAdapter;
import collage.tools.PieceToolsAdapter;
import collage.tools.ToolType;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.wysaid.nativePort.CGENativeLibrary;

import util.ImageRotator;
import util.ImageSaver;
import util.LayoutFactory;
import util.PieceSelection;
import util.SaveCallback;
import common.BitmapHolder;
import app.util2.StorageConfig;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class PuzzleViewActivity extends AppCompatActivity implements EditingToolsAdapter.ToolSelectListener, RadioAdapter.OnLayoutSelectedListener, CollageBackgroundAdapter.OnColorSelectedListener, CropDialogFragment.CropCallback, PieceToolsAdapter.PieceToolSelectListener, PuzzleLayoutAdapter.OnLayoutSelectedListener {
    /**
     * Both statics are pointed at the newest instance near the end of onCreate and are never
     * cleared here, so getInstance returns the last created editor even after it finishes.
     */
    public static PuzzleViewActivity mainInstance;
    public static PuzzleViewActivity editInstance;
    public FrameLayout adContainer;
    public PuzzleView puzzleView;
    public SeekBar borderSeekBar;
    public SeekBar radianSeekBar;
    /**
     * Names the panel that is open. onBackPressed switches on it to decide what to revert, so
     * every path that opens a panel must set it, and every path that closes one resets it to NONE.
     */
    public ToolType editState;
    public TextView blurText;
    public PuzzleLayoutAdapter puzzleAdapter;
    public RadioAdapter radioAdapter;
    public ConstraintLayout backgroundLayout;
    public ConstraintLayout rotateLayout;
    public TextView rotateText;
    public ImageView resetImage;
    public ImageView rotateImage;
    public ConstraintLayout layoutLayout;
    public LinearLayout borderLayout;

    /**
     * aspectRatio and currentLayout, together with savedRadian and savedPadding, are the snapshot
     * that back and close restore in the LAYOUT, BORDER and RATIO cases. They are refreshed
     * whenever a layout-type panel opens or its changes are committed.
     */
    public AspectRatio aspectRatio;
    public PuzzleLayout currentLayout;

    public TextView colorText;
    public ConstraintLayout editSubLayout;
    public Button editSaveButton;
    public TextView radianText;
    public TextView borderText;
    public ConstraintLayout filterLayout;
    public TextView layoutText;
    public TextView ratioText;
    public MyApplication app;
    public RecyclerView filterList;
    public ConstraintLayout wrapPuzzleView;
    public ConstraintLayout saveControl;
    public float savedRadian;
    public float savedPadding;
    /**
     * Filled from display metrics in onCreate before any image load is posted. The Picasso path
     * uses screenWidth for both sides of its resize box.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    public ConstraintLayout puzzleLayoutView;
    public List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * The piece drawables as they were when the filter panel was first opened. Back from the
     * filter panel writes them back into the pieces by index. The list is only filled while empty,
     * so it keeps that first snapshot.
     */
    public List<Drawable> filterDrawables = new ArrayList<>();
    public ConstraintLayout topLayout;
    public RecyclerView puzzleList;
    public RecyclerView radioList;
    public RecyclerView backgroundList;
    public RecyclerView colorList;
    public RecyclerView radianList;
    public CollageBackgroundAdapter colorAdapter;
    public CollageBackgroundAdapter radianAdapter;
    public CollageBackgroundAdapter backgroundAdapter;
    /**
     * The committed background: a color, a drawable, or a resource id held in color, with isColor
     * and isBlur choosing among them. It starts as white color and is read by back in the
     * BACKGROUND case to undo unsaved picks.
     */
    public CollageBackgroundAdapter.ColorItem backgroundState;
    public Button saveButton;
    public RecyclerView pieceControlList;
    public CustomProgressBarView progressView;
    public EditingToolsAdapter toolAdapter;
    public RecyclerView toolList;
    public PieceToolsAdapter pieceAdapter;
    /**
     * Picasso keeps only a weak reference to a Target, so each one is held here until
     * onBitmapLoaded removes it. Without that the target could be collected before its bitmap
     * arrives.
     */
    public List<Target> pendingTargets = new ArrayList<>();
    /**
     * Receives the EXIF-rotated, full-size bitmap decoded by ImageLoadTask before that task scales
     * it down.
     */
    public Bitmap sourceBitmap = null;
    /**
     * Set only when bannerAdMode is not "0". In that mode onResume attaches the application-wide
     * banner view instead of one built in loadBannerAd.
     */
    public boolean adLoaded;
    /**
     * One listener serves every tab label and panel close and save icon; editOptionItemSelected
     * tells them apart by view id.
     */
    public View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            editOptionItemSelected(view);
        }
    };
    public RelativeLayout loadingView;
    /**
     * Paths from the KEY_DATA_RESULT extra. onCreate logs its size at once, so the extra must be
     * present.
     */
    public List<String> imagePaths;

    /**
     * Shared by the border and corner seek bars; the seek bar id decides whether the progress
     * becomes piece padding or piece radian.
     */
    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
            switch (seekBar.getId()) {
                case R.id.sk_border: {
                    puzzleView.setPiecePadding((float) i);
                    break;
                }
                case R.id.sk_border_radius: {
                    puzzleView.setPieceRadian((float) i);
                    break;
                }
                default:
                    break;
            }
            // Redraws for any seek bar, including ids that matched neither case.
            puzzleView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Installed into the native image library in onCreate. The library asks for images by name,
     * gets them decoded from the app's assets, and reports back when it is done with each one.
     */
    public CGENativeLibrary.LoadImageCallback imageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            try {
                // A missing or unreadable asset returns null instead of throwing into the native
                // caller.
                return BitmapFactory.decodeStream(getAssets().open(name));
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        public void loadImageOK(Bitmap bitmap, Object arg) {
            // Recycled once the native side reports it has finished with the bitmap, so the pixels
            // are freed at once rather than at collection.
            bitmap.recycle();
        }
    };

    public static PuzzleViewActivity getInstance() {
        return mainInstance;
    }

    /**
     * Fits the chosen ratio into the wrapper's current height and the screen width given in point,
     * and returns width then height. It depends on wrapPuzzleView having been laid out, because a
     * height of 0 collapses the landscape branch.
     */
    public final int[] computeSize(AspectRatio aspectRatio2, Point point) {
        int height = this.wrapPuzzleView.getHeight();
        // Wider-than-tall ratios start from the wrapper height. Example: getRatio() 2.0, height
        // 800 and screen width 1080 give a width of 1600, which is not below 1080, so the result
        // is 1080 x 540.
        if (aspectRatio2.getWidth() > aspectRatio2.getHeight()) {
            int width = (int) (aspectRatio2.getRatio() * ((float) height));
            int x = point.x;
            if (width < x) {
                return new int[]{width, height};
            }
            return new int[]{x, (int) (((float) x) / aspectRatio2.getRatio())};
        }
        // Other ratios start from the screen width. Example: getRatio() 0.5, width 1080 and
        // wrapper height 1500 give a fitted height of 2160, which exceeds 1500, so the result is
        // 750 x 1500.
        int fitHeight = (int) (((float) point.x) / aspectRatio2.getRatio());
        if (fitHeight > height) {
            return new int[]{(int) (((float) height) * aspectRatio2.getRatio()), height};
        }
        return new int[]{point.x, fitHeight};
    }

    /**
     * Puts both list highlights back on the positions recorded at the last commit, undoing
     * selections made in a panel that was then closed.
     */
    public void restoreEditState() {
        this.puzzleAdapter.setSelectedPosition(this.puzzleAdapter.savedPosition);
        this.radioAdapter.selectedPosition = this.radioAdapter.savedPosition;
    }

    /**
     * Leaves piece mode: it swaps the piece tool row for the main tool row, hides the rotate strip
     * and shows the save bar again.
     */
    public void showToolList() {
        slideDown(this.pieceControlList);
        this.rotateLayout.setVisibility(View.GONE);
        slideUp(this.toolList);
        showSaveControl();
        // Setting the same layout params back asks the list for a fresh layout pass after its
        // visibility change.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.pieceControlList.getLayoutParams();
        this.pieceControlList.setLayoutParams(layoutParams);
        editState = ToolType.NONE;
    }

    /**
     * Enters piece mode; editState PIECE makes the next back press clear the selected piece.
     */
    public void showPieceControls(PuzzlePiece piece, int i) {
        slideDown(this.toolList);
        slideUp(this.pieceControlList);
        this.rotateLayout.setVisibility(View.VISIBLE);
        hideSaveControl();
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.pieceControlList.getLayoutParams();
        this.pieceControlList.setLayoutParams(layoutParams);
        editState = ToolType.PIECE;
    }

    /**
     * Clears the application-held editing data before finishing. A NullPointerException from that
     * cleanup is printed, and in that case the activity is not finished.
     */
    public void exitEditor() {
        try {
            this.app.clearAll();
            editState = null;
            this.finish();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Run once after the first layout pass, so every panel starts gone and only the tool row
     * remains.
     */
    public void hideAllPanels() {
        slideDown(this.layoutLayout);
        slideDown(this.backgroundLayout);
        slideDown(this.filterLayout);
        slideDown(this.pieceControlList);
    }

    /**
     * Decides whether and how a banner appears. An active subscription, ads being disabled, or the
     * screen's banner preference being "off" each hides the container. Any exception, such as a
     * missing container, is printed and leaves the screen without a banner.
     */
    public void loadBannerAd() {
        try {
            adContainer = (FrameLayout) findViewById(com.applovin.sdk.R.id.ad_view_container);
            String sub_active = PrefsStore.getInstance(this).getString("tag_beely_sub_active", "0");
            if (sub_active.equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
                return;
            }
            if (MyApplication.isAdsEnabled) {
                String type = PrefsStore.getInstance(PuzzleViewActivity.this).getString("tag_beely_story_banner_set_wallpaper_screen", "0");
                if (!type.equalsIgnoreCase("off")) {
                    // In mode "0" the banner is built here and its view is attached only if one
                    // was produced. Any other mode just sets adLoaded, leaving onResume to attach
                    // the shared banner.
                    if (MyApplication.bannerAdMode.equalsIgnoreCase("0")) {
                        BannerAd bnrAd = new BannerAd(PuzzleViewActivity.this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), type);
                        View adview = bnrAd.getAdView();
                        if (adview != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(adview);
                        }
                    } else if (!MyApplication.bannerAdMode.equalsIgnoreCase("0")) {
                        adLoaded = true;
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
     * Starts one asynchronous load per image the layout can hold. Bitmaps are added to images in
     * the order the loads finish, which need not match imagePaths. The puzzle is filled only when
     * the count reaches total, so one failed or dropped load leaves every piece empty.
     */
    public void loadPieceImages() {
        final List<Bitmap> images = new ArrayList<>();

        // total is the smaller of the path count and the area count. Example: 6 paths for a 4-area
        // layout load only the first 4, and 2 paths for 4 areas load 2.
        final int total = imagePaths.size() > currentLayout.getAreaCount() ? currentLayout.getAreaCount() : imagePaths.size();
        for (int i = 0; i < total; i++) {
            // Older Android versions load through Picasso, newer ones through Glide.
            if (Build.VERSION.SDK_INT <= 28) {
                Target target = new Target() {
                    @Override
                    public void onBitmapFailed(Exception exc, Drawable drawable) {
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        // Applied only once more than four bitmaps are already held. score works
                        // out to the larger of 1 and height/width, so only taller-than-wide
                        // bitmaps shrink: 800 x 1200 gives score 1.5 and becomes 533 x 800.
                        if (images.size() > 4) {
                            float w = (float) bitmap.getWidth();
                            float h = (float) bitmap.getHeight();
                            float score = Math.max(w / w, h / w);
                            if (score > 1.0f) {
                                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (w / score), (int) (h / score), false);
                            }
                        }
                        images.add(bitmap);
                        // Only the callback that brings the count to total fills the puzzle; all
                        // earlier callbacks just add their bitmap.
                        if (images.size() == total) {
                            if (imagePaths.size() < currentLayout.getAreaCount()) {
                                // With fewer paths than areas, the loaded bitmaps are reused in
                                // turn. Example: 2 bitmaps and 4 areas add bitmaps 0, 1, 0, 1.
                                for (int i = 0; i < currentLayout.getAreaCount(); i++)
                                    puzzleView.addImage(images.get(i % total));
                            } else {
                                puzzleView.setImages(images);
                            }
                        }
                        // Releases the strong reference once this target has delivered, letting it
                        // be collected.
                        pendingTargets.remove(this);
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                    }
                };
                // Bitmaps are bounded to a screenWidth square without cropping and decoded as
                // RGB_565, which halves memory per pixel compared with ARGB_8888.
                Picasso.get().load(imagePaths.get(i)).resize(screenWidth, screenWidth).centerInside().config(Bitmap.Config.RGB_565).into(target);
                pendingTargets.add(target);
                // Runs as soon as each request is queued, not when it finishes. Touch input is
                // therefore unlocked, and the layout panel opened, before any bitmap has arrived
                // on this path.
                setLoading(false);

            } else {
                try {
                    // Both Glide caches are bypassed, so every path is decoded again from its
                    // source.
                    Glide.with(this)
                            .asBitmap()
                            .load(imagePaths.get(i))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onLoadCleared(Drawable drawable) {
                                }

                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    // Called for every bitmap that arrives, so the loading overlay
                                    // is removed and the layout panel reopened on the first
                                    // arrival and then again on each later one.
                                    setLoading(false);

                                    try {
                                        // The app's cache directory is emptied before each bitmap
                                        // is kept, to free storage and memory while many large
                                        // images load.
                                        FileUtils.deleteDir(getCacheDir());
                                        System.gc();
                                        Log.e("CCCCCCCCCCCCCCCCCCCC", " > else");

                                        // Same portrait shrink as the Picasso path, again only
                                        // once more than four bitmaps are held.
                                        if (images.size() > 4) {
                                            float w = (float) bitmap.getWidth();
                                            float h = (float) bitmap.getHeight();
                                            float score = Math.max(w / w, h / w);
                                            if (score > 1.0f) {
                                                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (w / score), (int) (h / score), false);
                                            }
                                        }
                                        images.add(bitmap);
                                        if (images.size() == total) {
                                            if (imagePaths.size() < currentLayout.getAreaCount()) {
                                                for (int i = 0; i < currentLayout.getAreaCount(); i++)
                                                    puzzleView.addImage(images.get(i % total));
                                            } else {
                                                setLoading(false);
                                                puzzleView.setImages(images);
                                            }

                                        }
                                    } catch (OutOfMemoryError outOfMemoryError) {
                                        // A bitmap that runs out of memory is never added, so
                                        // images cannot reach total and the pieces stay unfilled.
                                        outOfMemoryError.printStackTrace();
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void applyBitmap(Bitmap bitmap) {
        this.puzzleView.setImage(bitmap, "");
    }

    /**
     * Decoding and scaling run on a background thread. The loading overlay covers the screen until
     * the result is handed to the puzzle view.
     */
    public void loadImageFromUri(Uri uri) {
        new ImageLoadTask().execute(new Uri[]{uri});
    }

    /**
     * Shows a progress dialog, writes the rendered puzzle view to a file named after the current
     * time, and on success publishes that file to the gallery and moves on to sharing.
     */
    public void saveCollage() {
        this.progressView.show();
        long millis = System.currentTimeMillis();
        Date date = new Date(millis);
        // The name has one-second resolution, so two saves within the same second build the same
        // path.
        String format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(date);
        final String path = MyApplication.externalStorageDir + "/" + new StorageConfig().folderName + "/" + format;
        // Creates the storage folder the first time, because the saver is handed a file whose
        // parent may not exist yet.
        new File(path).getParentFile().mkdirs();
        // ImageSaver is given the puzzle view, the target file and the value 100, and reports
        // through the callback. The progress dialog is dismissed in both outcomes.
        ImageSaver.save(this.puzzleView, new File(path), 100, new SaveCallback() {
            @Override
            public void onFailure() {
                // Skips dismissing a dialog that belongs to an activity already finishing.
                if (!isFinishing()) {
                    progressView.dismiss();
                }
            }

            @Override
            public void onSuccess() {
                if (!isFinishing()) {
                    progressView.dismiss();
                }
                try {
                    // The gallery insert may return null. Then nothing below runs, and the user
                    // stays in the editor with the file written but not shared.
                    Uri saveToGallery = new StorageConfig().saveToGallery(new File(path), PuzzleViewActivity.this);
                    if (saveToGallery != null) {
                        app.clearAll();
                        editState = null;
                        MyApplication.getInstance().logEvent("Photo_collage_saved", new Bundle());
                        // With no main screen alive, this activity opens the share screen itself
                        // and closes the picker and itself. Otherwise the main screen takes the
                        // saved uri.
                        if (MyApplication.getInstance().mainActivity == null) {
                            Intent intent = new Intent(PuzzleViewActivity.this, SharePuzzleActivity.class);
                            intent.putExtra("uri", saveToGallery.toString());
                            startActivity(intent);
                            if (MyApplication.imageSelectionActivity != null) {
                                MyApplication.imageSelectionActivity.finish();
                            }
                            finish();
                        } else {
                            MyApplication.getInstance().mainActivity.openSharedUri(PuzzleViewActivity.this, saveToGallery.toString());
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void callOnBackpress(View view) {
        onBackPressed();
    }

    /**
     * Offers the pieces' own images as background choices. Their drawables are gathered on every
     * call, but the list is only given to the adapter when it is first created; later calls just
     * refresh it.
     */
    public void showBlurOptions() {
        ArrayList<Drawable> drawables = new ArrayList<>();
        for (PuzzlePiece piece : this.puzzleView.getPuzzlePieces()) {
            drawables.add(piece.getDrawable());
        }
        if (backgroundAdapter == null) {
            CollageBackgroundAdapter backgroundAdapter2 = new CollageBackgroundAdapter(getApplicationContext(), PuzzleViewActivity.this, drawables);
            this.backgroundAdapter = backgroundAdapter2;
            this.backgroundList.setAdapter(backgroundAdapter2);
        } else {
            backgroundAdapter.notifyDataSetChanged();
        }
        // The highlight is kept only when the committed background type is this tab's. Otherwise
        // no row is marked, because a row in another tab is the one in use.
        if (app.bannerSizeMode != CollageBackgroundAdapter.BackgroundType.BLUR) {
            this.backgroundAdapter.selectedPosition = -1;
        }
        backgroundList.setVisibility(View.VISIBLE);
        blurText.setTextColor(ContextCompat.getColor(PuzzleViewActivity.this, R.color.selected_text_color_new));
        radianList.setVisibility(View.GONE);
        radianText.setBackgroundResource(0);
        radianText.setTextColor(ContextCompat.getColor(PuzzleViewActivity.this, R.color.white));
        colorList.setVisibility(View.GONE);
        colorText.setBackgroundResource(0);
        colorText.setTextColor(ContextCompat.getColor(PuzzleViewActivity.this, R.color.white));
    }

    // Touches are swallowed while the images are still loading.
    public boolean touchEnabled = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true marks every event as handled, so while touchEnabled is false no view in
        // the window receives it. setLoading is the only place that changes the flag.
        if (touchEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        return true;
    }

    /**
     * Shows the color row and marks its label selected. The gradient and blur rows are hidden and
     * their labels greyed, so only one background tab is visible at a time.
     */
    public void showColorOptions() {
        colorList.setVisibility(View.VISIBLE);
        colorText.setTextColor(ContextCompat.getColor(PuzzleViewActivity.this, R.color.selected_text_color_new));
        this.colorList.scrollToPosition(0);
        // Clears the highlight when the committed background is not a color, and then refreshes
        // the rows so the change is drawn.
        if (this.app.bannerSizeMode != CollageBackgroundAdapter.BackgroundType.COLOR) {
            this.colorAdapter.selectedPosition = -1;
        }
        colorList.getAdapter().notifyDataSetChanged();
        radianList.setVisibility(View.GONE);
        radianText.setBackgroundResource(0);
        radianText.setTextColor(ContextCompat.getColor(PuzzleViewActivity.this, R.color.unselected_text_color_new));
        backgroundList.setVisibility(View.GONE);
        blurText.setBackgroundResource(0);
        blurText.setTextColor(ContextCompat.getColor(PuzzleViewActivity.this, R.color.unselected_text_color_new));
    }

    /**
     * Each case ends in a return, so no click falls through into the next case. The three
     * background tabs also record the browsed type in app.bannerSizeType before showing their
     * rows.
     */
    public void editOptionItemSelected(View view) {
        switch (view.getId()) {

            case R.id.tv_change_layout: {
                showLayoutOptions();
            }
            return;
            case R.id.tv_change_border: {
                showBorderOptions();
            }
            return;
            case R.id.tv_change_ratio: {
                showRatioOptions();
            }
            return;
            case R.id.tv_color: {
                app.bannerSizeType = CollageBackgroundAdapter.BackgroundType.COLOR;
                showColorOptions();
            }
            return;
            case R.id.tv_radian: {
                app.bannerSizeType = CollageBackgroundAdapter.BackgroundType.GRADIENT;
                showGradientOptions();
            }
            return;
            case R.id.tv_blur: {
                app.bannerSizeType = CollageBackgroundAdapter.BackgroundType.BLUR;
                showBlurOptions();
            }
            return;
            // Closing reverts through onBackPressed, which reads editState, and then resets the
            // list highlights. The order matters: onBackPressed must see the panel's editState
            // before it is reset to NONE.
            case R.id.imgCloseLayout:
            case R.id.imgCloseFilter: {
                showSaveControl();
                onBackPressed();
                restoreEditState();
            }
            return;
            // Commits layout, border and ratio edits by taking a fresh snapshot of the puzzle. It
            // also records the list highlights as the saved positions, so a later back press
            // restores these values instead of the older ones.
            case R.id.imgSaveLayout: {
                slideUp(toolList);
                slideDown(layoutLayout);
                showSaveControl();
                resetPuzzleConstraints();
                currentLayout = puzzleView.getPuzzleLayout();
                savedRadian = puzzleView.getPieceRadian();
                savedPadding = puzzleView.getPiecePadding();
                puzzleView.setTouchEnable(true);
                aspectRatio = puzzleView.getAspectRatio();
                editState = ToolType.NONE;
                puzzleAdapter.savedPosition = this.puzzleAdapter.selectedPosition;
                radioAdapter.savedPosition = this.radioAdapter.selectedPosition;
            }
            return;
            // Keeps the filtered drawables in the pieces; only back or close writes
            // filterDrawables into them.
            case R.id.imgSaveFilter: {
                slideDown(filterLayout);
                slideUp(toolList);
                editState = ToolType.NONE;
            }
            return;

            // The browsed tab falls back to the committed type, and each existing adapter's
            // highlight returns to its saved position.
            case R.id.imgCloseBackground: {
                showSaveControl();
                onBackPressed();
                this.restoreEditState();
                app.bannerSizeType = app.bannerSizeMode;
                if (colorAdapter != null) {
                    colorAdapter.selectedPosition = colorAdapter.savedPosition;
                }
                if (radianAdapter != null) {
                    radianAdapter.selectedPosition = radianAdapter.savedPosition;
                }
                if (backgroundAdapter != null) {
                    backgroundAdapter.selectedPosition = backgroundAdapter.savedPosition;
                }
            }
            return;
            // Commits the background on screen. The puzzle view's background mode (0 color, 1
            // gradient or resource, 2 drawable, as set in onColorSelected) decides what is copied
            // into backgroundState and which adapter's highlight becomes its saved position.
            case R.id.imgSaveBackground: {
                this.slideDown(this.backgroundLayout);
                this.slideUp(this.toolList);
                this.showSaveControl();
                this.resetPuzzleConstraints();
                this.puzzleView.setTouchEnable(true);
                if (this.puzzleView.getBackgroundResourceMode() == 0) {
                    this.backgroundState.isColor = true;
                    this.backgroundState.isBlur = false;
                    // In mode 0 the background is expected to be a ColorDrawable. The color is
                    // read only when it is present, and the adapter bookkeeping runs only when
                    // colorAdapter exists.
                    if (((ColorDrawable) this.puzzleView.getBackground()) != null) {
                        this.backgroundState.color = ((ColorDrawable) this.puzzleView.getBackground()).getColor();
                        this.backgroundState.drawable = null;
                        if (this.colorAdapter != null) {
                            this.colorAdapter.typeName = "Color";
                            app.bannerSizeMode = app.bannerSizeType = CollageBackgroundAdapter.BackgroundType.COLOR;
                            this.colorAdapter.savedPosition = -1;
                            this.colorAdapter.savedPosition = this.colorAdapter.selectedPosition;
                            this.colorAdapter.notifyDataSetChanged();
                            if (this.radianAdapter != null) {
                                this.radianAdapter.notifyDataSetChanged();
                            }
                            if (this.backgroundAdapter != null) {
                                this.backgroundAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else if (this.puzzleView.getBackgroundResourceMode() == 1) {
                    // Mode 1 stores the background drawable itself, so a later back press in the
                    // BACKGROUND case can set it again.
                    this.backgroundState.isColor = false;
                    this.backgroundState.isBlur = false;
                    this.backgroundState.drawable = this.puzzleView.getBackground();
                    if (this.radianAdapter != null) {
                        this.radianAdapter.typeName = "Gradient";
                        app.bannerSizeMode = app.bannerSizeType = CollageBackgroundAdapter.BackgroundType.GRADIENT;
                        this.radianAdapter.savedPosition = -1;
                        this.radianAdapter.savedPosition = this.radianAdapter.selectedPosition;
                        this.radianAdapter.notifyDataSetChanged();
                        if (this.colorAdapter != null) {
                            this.colorAdapter.notifyDataSetChanged();
                        }
                        if (this.backgroundAdapter != null) {
                            this.backgroundAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Every other mode is treated as a blur-style drawable background.
                    this.backgroundState.isColor = false;
                    this.backgroundState.isBlur = true;
                    this.backgroundState.drawable = this.puzzleView.getBackground();
                    if (this.backgroundAdapter != null) {
                        this.backgroundAdapter.typeName = "Gradient";
                        app.bannerSizeMode = app.bannerSizeType = CollageBackgroundAdapter.BackgroundType.BLUR;
                        this.backgroundAdapter.savedPosition = -1;
                        this.backgroundAdapter.savedPosition = this.backgroundAdapter.selectedPosition;
                        this.backgroundAdapter.notifyDataSetChanged();
                        if (this.colorAdapter != null) {
                            this.colorAdapter.notifyDataSetChanged();
                        }
                        if (this.radianAdapter != null) {
                            this.radianAdapter.notifyDataSetChanged();
                        }
                    }
                }

                // Runs after whichever background branch applied, so back from the tool row now
                // exits the editor.
                this.editState = ToolType.NONE;
            }
            return;
            default:
                return;
        }
    }

    /**
     * Resizes the puzzle view for the new ratio. computeSize gives the size, the view gets fresh
     * layout params of that size, and then its constraints are reset before the ratio is passed
     * on.
     */
    @Override
    public void onAspectRatioSelected(AspectRatio ratio) {
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int[] size = computeSize(ratio, point);
        this.puzzleView.setLayoutParams(new ConstraintLayout.LayoutParams(size[0], size[1]));
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.wrapPuzzleView);
        // New layout params carry no constraints, so sides 1 to 4 of the puzzle view are each tied
        // again to the same side of wrapPuzzleView with zero margin.
        constraintSet.connect(this.puzzleView.getId(), 3, this.wrapPuzzleView.getId(), 3, 0);
        constraintSet.connect(this.puzzleView.getId(), 1, this.wrapPuzzleView.getId(), 1, 0);
        constraintSet.connect(this.puzzleView.getId(), 4, this.wrapPuzzleView.getId(), 4, 0);
        constraintSet.connect(this.puzzleView.getId(), 2, this.wrapPuzzleView.getId(), 2, 0);
        constraintSet.applyTo(this.wrapPuzzleView);
        this.puzzleView.setAspectRatio(ratio);
    }

    /**
     * The layout, border and ratio tabs share one panel; showing one hides the other two and
     * resets their label colors.
     */
    public void showRatioOptions() {
        radioList.setVisibility(View.VISIBLE);
        ratioText.setTextColor(ContextCompat.getColor(PuzzleViewActivity.this, R.color.selected_text_color_new));
        puzzleList.setVisibility(View.GONE);
        layoutText.setBackgroundResource(0);
        layoutText.setTextColor(ContextCompat.getColor(PuzzleViewActivity.this, R.color.unselected_text_color_new));
        borderLayout.setVisibility(View.GONE);
        borderText.setBackgroundResource(0);
        borderText.setTextColor(ContextCompat.getColor(PuzzleViewActivity.this, R.color.unselected_text_color_new));
    }

    public void showLayoutOptions() {
        puzzleList.setVisibility(View.VISIBLE);
        layoutText.setTextColor(ContextCompat.getColor(PuzzleViewActivity.this, R.color.selected_text_color_new));
        borderLayout.setVisibility(View.GONE);
        borderText.setBackgroundResource(0);
        borderText.setTextColor(ContextCompat.getColor(PuzzleViewActivity.this, R.color.unselected_text_color_new));
        radioList.setVisibility(View.GONE);
        ratioText.setBackgroundResource(0);
        ratioText.setTextColor(ContextCompat.getColor(PuzzleViewActivity.this, R.color.unselected_text_color_new));
    }

    public void showBorderOptions() {
        borderLayout.setVisibility(View.VISIBLE);
        borderText.setTextColor(ContextCompat.getColor(PuzzleViewActivity.this, R.color.selected_text_color_new));
        puzzleList.setVisibility(View.GONE);
        layoutText.setBackgroundResource(0);
        layoutText.setTextColor(ContextCompat.getColor(PuzzleViewActivity.this, R.color.unselected_text_color_new));
        radioList.setVisibility(View.GONE);
        ratioText.setBackgroundResource(0);
        ratioText.setTextColor(ContextCompat.getColor(PuzzleViewActivity.this, R.color.unselected_text_color_new));
        // The seek bars are set from the puzzle's current float values, cast to int. A padding of
        // 6.7, for example, shows as 6.
        radianSeekBar.setProgress((int) puzzleView.getPieceRadian());
        borderSeekBar.setProgress((int) puzzleView.getPiecePadding());
    }

    @Override
    public void onCropped(Bitmap bitmap) {
        this.puzzleView.setImage(bitmap, "");
    }

    /**
     * Works like showColorOptions for the gradient row. The highlight survives only when the
     * committed background type is GRADIENT.
     */
    public void showGradientOptions() {
        radianList.setVisibility(View.VISIBLE);
        radianText.setTextColor(ContextCompat.getColor(PuzzleViewActivity.this, R.color.selected_text_color_new));
        radianList.scrollToPosition(0);
        if (this.app.bannerSizeMode != CollageBackgroundAdapter.BackgroundType.GRADIENT) {
            this.radianAdapter.selectedPosition = -1;
        }
        radianList.getAdapter().notifyDataSetChanged();
        colorList.setVisibility(View.GONE);
        colorText.setBackgroundResource(0);
        colorText.setTextColor(ContextCompat.getColor(PuzzleViewActivity.this, R.color.unselected_text_color_new));
        backgroundList.setVisibility(View.GONE);
        blurText.setBackgroundResource(0);
        blurText.setTextColor(ContextCompat.getColor(PuzzleViewActivity.this, R.color.unselected_text_color_new));
    }

    /**
     * Posted one second after onCreate. The panels start fully transparent so that the first
     * layout pass, before hideAllPanels runs, does not show them.
     */
    public void fadeInPanels() {
        layoutLayout.setAlpha(1.0f);
        filterLayout.setAlpha(1.0f);
        backgroundLayout.setAlpha(1.0f);
        pieceControlList.setAlpha(1.0f);
        editSubLayout.setAlpha(1.0f);
    }

    /**
     * Ties side 4 of the wrapper to side 3 of toolList, so the puzzle area is bounded by the tool
     * row again once a panel closes.
     */
    public void resetPuzzleConstraints() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.puzzleLayoutView);
        constraintSet.connect(this.wrapPuzzleView.getId(), 1, this.puzzleLayoutView.getId(), 1, 0);
        constraintSet.connect(this.wrapPuzzleView.getId(), 4, this.toolList.getId(), 3, 0);
        constraintSet.connect(this.wrapPuzzleView.getId(), 2, this.puzzleLayoutView.getId(), 2, 0);
        constraintSet.applyTo(this.puzzleLayoutView);
    }

    /**
     * true shows the overlay and blocks input through window flag 16 and touchEnabled. false
     * unblocks input and opens the layout panel with a fresh snapshot, the same way choosing the
     * LAYOUT tool does.
     */
    public void setLoading(boolean z) {
        if (z) {
            getWindow().setFlags(16, 16);
            touchEnabled = false;
            this.loadingView.setVisibility(View.VISIBLE);
            return;
        }
        getWindow().clearFlags(16);
        touchEnabled = true;
        loadingView.setVisibility(View.GONE);

        // The snapshot is taken from the puzzle as it is now, so a back press from this first
        // panel returns to the layout the editor was started with.
        currentLayout = puzzleView.getPuzzleLayout();
        aspectRatio = puzzleView.getAspectRatio();
        savedRadian = puzzleView.getPieceRadian();
        savedPadding = puzzleView.getPiecePadding();
        puzzleList.scrollToPosition(0);
        puzzleList.getAdapter().notifyDataSetChanged();
        radioList.scrollToPosition(0);
        radioList.getAdapter().notifyDataSetChanged();
        showLayoutOptions();
        hideSaveControl();
        slideUp(layoutLayout);
        slideDown(toolList);
        attachPuzzleBelow(layoutLayout);
    }

    @Override
    public void onLayoutSelected(PuzzleLayout puzzleLayout, int i) {
        // Looks up a fresh layout by the chosen layout's theme id and applies that one to the
        // puzzle view.
        PuzzleLayout puzzleLayout2 = PuzzleLayouts.getLayout(puzzleLayout.getThemeId());
        puzzleLayout.setRadian(this.puzzleView.getPieceRadian());
        puzzleLayout.setPadding(this.puzzleView.getPiecePadding());
        this.puzzleView.applyLayout(puzzleLayout2);
    }

    /**
     * Same as resetPuzzleConstraints, except that the wrapper is bounded by the given panel
     * instead of the tool row.
     */
    public final void attachPuzzleBelow(View view) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.puzzleLayoutView);
        constraintSet.connect(this.wrapPuzzleView.getId(), 1, this.puzzleLayoutView.getId(), 1, 0);
        constraintSet.connect(this.wrapPuzzleView.getId(), 4, view.getId(), 3, 0);
        constraintSet.connect(this.wrapPuzzleView.getId(), 2, this.puzzleLayoutView.getId(), 2, 0);
        constraintSet.applyTo(this.puzzleLayoutView);
    }

    @Override
    public void onColorSelected(CollageBackgroundAdapter.ColorItem colorItem) {
        // A color item sets mode 0. An item with a drawable gets its own copy (mode 2). Otherwise
        // color holds a drawable resource id (mode 1). Back and save rely on these mode numbers.
        if (colorItem.isColor) {
            this.puzzleView.setBackgroundColor(colorItem.color);
            this.puzzleView.setBackgroundResourceMode(0);
        } else if (colorItem.drawable != null) {
            // A copy, so the piece and the list row keep their own drawable bounds.
            this.puzzleView.setBackground(colorItem.drawable.getConstantState().newDrawable());
            this.puzzleView.setBackgroundResourceMode(2);
        } else {
            this.puzzleView.setBackgroundResource(colorItem.color);
            this.puzzleView.setBackgroundResourceMode(1);
        }
    }

    public void showSaveControl() {
        saveControl.setVisibility(View.VISIBLE);
    }

    public void hideSaveControl() {
        saveControl.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        Log.d("editor>", "getsticker");
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public void onBackPressed() {
        // Hides the rotate strip and piece sub-panel first, so they are closed whatever editState
        // says.
        MyApplication.getInstance().clickCount++;
        rotateLayout.setVisibility(View.GONE);
        editSubLayout.setVisibility(View.GONE);

        try {
            // A null editState, as left by exitEditor or a successful save, makes this switch
            // throw. The catch below prints it, and in that case the back press does nothing more.
            switch (this.editState) {
                case LAYOUT:
                case BORDER:
                case RATIO: {
                    // Reverts the layout-type panels: layout, padding and radian come back from
                    // the snapshot, and the view is resized to the saved ratio through
                    // onAspectRatioSelected.
                    this.slideDown(this.layoutLayout);
                    this.slideUp(this.toolList);
                    this.showSaveControl();
                    this.resetPuzzleConstraints();
                    this.puzzleView.applyLayout(this.currentLayout);
                    this.puzzleView.setPiecePadding(this.savedPadding);
                    this.puzzleView.setPieceRadian(this.savedRadian);
                    this.editState = ToolType.NONE;
                    Display display = this.getWindowManager().getDefaultDisplay();
                    Point point = new Point();
                    display.getSize(point);
                    this.onAspectRatioSelected(this.aspectRatio);
                    this.puzzleView.setAspectRatio(this.aspectRatio);
                    puzzleView.setTouchEnable(true);
                    return;
                }
                case FILTER: {
                    this.slideDown(this.layoutLayout);
                    this.slideUp(this.toolList);
                    this.slideDown(this.filterLayout);
                    puzzleView.setTouchEnable(true);
                    // Writes the pre-filter drawables back into the pieces by index. This assumes
                    // the piece count has not dropped below the snapshot size.
                    for (int i = 0; i < filterDrawables.size(); i++) {
                        ((PuzzlePiece) puzzleView.getPuzzlePieces().get(i)).setDrawable(filterDrawables.get(i));
                    }
                    puzzleView.invalidate();
                    this.showSaveControl();
                    this.editState = ToolType.NONE;
                    return;
                }
                case BACKGROUND: {
                    // Discards an unsaved background pick by replaying backgroundState with the
                    // matching mode number, and resets the browsed tab to the committed one.
                    app.bannerSizeType = app.bannerSizeMode;
                    this.slideUp(this.toolList);
                    this.slideDown(this.backgroundLayout);
                    this.puzzleView.setTouchEnable(true);
                    if (this.backgroundState.isColor) {
                        this.puzzleView.setBackgroundResourceMode(0);
                        this.puzzleView.setBackgroundColor(this.backgroundState.color);
                    } else if (this.backgroundState.isBlur) {
                        this.puzzleView.setBackgroundResourceMode(2);
                        this.puzzleView.setBackground(this.backgroundState.drawable);
                    } else {
                        this.puzzleView.setBackgroundResourceMode(1);
                        if (this.backgroundState.drawable != null) {
                            this.puzzleView.setBackground(this.backgroundState.drawable);
                        } else {
                            // No stored drawable means color holds a resource id, as in the mode 1
                            // case of onColorSelected.
                            this.puzzleView.setBackgroundResource(this.backgroundState.color);
                        }
                    }
                    this.showSaveControl();
                    this.resetPuzzleConstraints();
                    this.editState = ToolType.NONE;
                    return;
                }
                case STICKER: {
                    this.slideUp(this.toolList);
                    this.showSaveControl();
                    this.editState = ToolType.NONE;
                    puzzleView.setTouchEnable(true);
                    return;
                }
                case TEXT: {
                    Log.d("selectItems", "Text");
                    this.slideUp(this.toolList);
                    this.showSaveControl();
                    this.editState = ToolType.NONE;
                    puzzleView.setTouchEnable(true);
                    return;
                }
                case PIECE:
                    slideDown(pieceControlList);
                    slideUp(toolList);
                    showSaveControl();
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) pieceControlList.getLayoutParams();
                    pieceControlList.setLayoutParams(layoutParams);
                    editState = ToolType.NONE;
                    // Both the current and the previous handling piece are cleared, so the puzzle
                    // view draws no piece as selected after leaving piece mode.
                    puzzleView.setHandlingPiece((PuzzlePiece) null);
                    puzzleView.setPreviousHandlingPiece((PuzzlePiece) null);
                    puzzleView.invalidate();
                    editState = ToolType.NONE;
                    return;

                case NONE: {
                    // Back from the plain tool row leaves the editor and clears the
                    // application-held editing data.
                    this.exitEditor();
                    return;
                }
                default: {
                    this.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before any findViewById below, and loadBannerAd needs the
        // ad container from it.
        setContentView(R.layout.photo_collage_puzzle_layout);
        adLoaded = false;
        loadBannerAd();
        // Registers this editor with the application and asks the main screen, when one exists, to
        // refresh its list of saved works.
        MyApplication.getInstance().puzzleViewActivity = this;
        if (null != MyApplication.getInstance().mainActivity) {
            MyApplication.getInstance().mainActivity.refreshCreations();
        }
        MyApplication.getInstance().loadPreviewNativeAd();
        // The window's soft input mode is set to 48 only on versions below 26.
        if (Build.VERSION.SDK_INT < 26) {
            getWindow().setSoftInputMode(48);
        }
        // Empties the app cache directory before new images are decoded into memory.
        FileUtils.deleteDir(this.getCacheDir());
        System.gc();

        toolAdapter = new EditingToolsAdapter(this, true, this);
        pieceAdapter = new PieceToolsAdapter(this, this);
        progressView = new CustomProgressBarView(this);
        app = MyApplication.getInstance();

        rotateLayout = findViewById(R.id.rotateLayout);
        rotateText = findViewById(R.id.text_view_rotate);
        resetImage = findViewById(R.id.imgResetImage);
        // The reset icon only hides the rotate strip; the piece's rotation is left as it is.
        resetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View el) {
                MyApplication.getInstance().clickCount++;
                rotateLayout.setVisibility(View.GONE);
            }
        });
        rotateImage = findViewById(R.id.imgRotateImage);
        rotateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View el) {
                MyApplication.getInstance().clickCount++;
                // Each tap turns the selected piece by a quarter turn.
                puzzleView.rotate(90.0f);
            }
        });

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;

        // The exit button behaves exactly like the system back button, including its editState
        // handling.
        this.findViewById(R.id.exitEditMode).setOnClickListener(this::callOnBackpress);
        this.loadingView = this.findViewById(R.id.loadingView);
        this.editSubLayout = this.findViewById(R.id.clEditSub);
        this.editSaveButton = this.findViewById(R.id.btnEditSave);
        this.puzzleView = this.findViewById(R.id.puzzle_view);
        this.wrapPuzzleView = this.findViewById(R.id.wrapPuzzleView);
        this.topLayout = this.findViewById(R.id.topLayout);
        this.filterLayout = this.findViewById(R.id.filterLayout);
        this.filterList = this.findViewById(R.id.rvFilterView);

        this.toolList = this.findViewById(R.id.rvConstraintTools);
        this.toolList.setLayoutManager(new GridLayoutManager(this, 4));
        this.toolList.setAdapter(this.toolAdapter);
        this.pieceControlList = this.findViewById(R.id.rvPieceControl);
        this.pieceControlList.setLayoutManager(new GridLayoutManager(this, 5));
        this.pieceControlList.setAdapter(this.pieceAdapter);
        this.borderSeekBar = this.findViewById(R.id.sk_border);
        this.borderSeekBar.setOnSeekBarChangeListener(this.seekListener);
        this.radianSeekBar = this.findViewById(R.id.sk_border_radius);
        this.radianSeekBar.setOnSeekBarChangeListener(this.seekListener);
        this.imagePaths = getIntent().getStringArrayListExtra("KEY_DATA_RESULT");
        Log.e("PuzzleSize", " > " + this.imagePaths.size());
        // type, piece_size and theme_id choose the starting layout and default to 0 when absent.
        // piece_size also picks the layouts offered in the layout list.
        int intExtra = getIntent().getIntExtra("type", 0);
        int intExtra2 = getIntent().getIntExtra("piece_size", 0);
        int intExtra3 = getIntent().getIntExtra("theme_id", 0);
        Log.e("JSON", "type > : " + intExtra);
        Log.e("JSON", "piece_size > : " + intExtra2);
        Log.e("JSON", "themeId > : " + intExtra3);
        PuzzleLayout createLayout = LayoutFactory.createLayout(intExtra, intExtra2, intExtra3);
        this.currentLayout = createLayout;
        this.puzzleView.setPuzzleLayout(createLayout);
        this.puzzleView.setTouchEnable(true);
        this.puzzleView.setNeedDrawLine(false);
        this.puzzleView.setNeedDrawOuterLine(false);
        this.puzzleView.setLineSize(4);
        // Starting padding 6 and radian 15 are what the first layout snapshot in setLoading
        // records.
        this.puzzleView.setPiecePadding(6.0f);
        this.puzzleView.setPieceRadian(15.0f);
        this.puzzleView.setLineColor(ContextCompat.getColor(this, R.color.selected_text_color_new));
        this.puzzleView.setSelectedLineColor(ContextCompat.getColor(this, R.color.app_gradiant_start));
        this.puzzleView.setHandleBarColor(ContextCompat.getColor(this, R.color.app_gradiant_start));
        this.puzzleView.setAnimateDuration(300);
        this.puzzleView.setBackgroundColor(-1);
        // Closes the piece sub-panel through the normal back path; with editState PIECE that also
        // clears the selected piece.
        this.editSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                rotateLayout.setVisibility(View.GONE);
                editSubLayout.setVisibility(View.GONE);
            }
        });
        ((HorizontalProgressWheelView) this.findViewById(R.id.rotate_scroll_wheel)).setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void onScrollStart() {
            }

            @Override
            public void onScrollEnd() {
            }

            @Override
            public void onScroll(float delta, float f2) {
                // The wheel's delta is divided by 42 before rotating, and that step is also shown
                // as text. Example: a delta of 84 rotates by 2 degrees and shows "2.0°".
                puzzleView.rotate(delta / 42.0f);
                Log.e("orizontalProgressWheelView:", ": " + puzzleView.getRotation());
                rotateText.setText(String.format(Locale.getDefault(), "%.1f°", delta / 42.0f));
            }
        });
        // Selecting a piece first commits any open layout, border or ratio panel the same way its
        // save icon does. It then records the piece index in PieceSelection and switches to piece
        // controls.
        this.puzzleView.setOnPieceSelectedListener(new PuzzleView.OnPieceSelectedListener() {
            @Override
            public final void onPieceSelected(PuzzlePiece piece, int i) {
                slideUp(toolList);
                slideDown(layoutLayout);
                showSaveControl();
                resetPuzzleConstraints();
                currentLayout = puzzleView.getPuzzleLayout();
                savedRadian = puzzleView.getPieceRadian();
                savedPadding = puzzleView.getPiecePadding();
                puzzleView.setTouchEnable(true);
                aspectRatio = puzzleView.getAspectRatio();
                editState = ToolType.NONE;

                puzzleAdapter.savedPosition = puzzleAdapter.selectedPosition;
                radioAdapter.savedPosition = radioAdapter.selectedPosition;
                PieceSelection.index = i;
                showPieceControls(piece, i);
                editSubLayout.setVisibility(View.VISIBLE);
            }
        });
        this.puzzleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the puzzle view's own handling.
                return false;
            }
        });
        this.puzzleView.setOnPieceUnSelectedListener(new PuzzleView.OnPieceUnSelectedListener() {
            @Override
            public final void onPieceUnselected() {
                showToolList();
                editSubLayout.setVisibility(View.GONE);
            }
        });
        this.saveControl = this.findViewById(R.id.saveControl);
        // Deferred until after onCreate returns, so the lists and panels that setLoading touches
        // are already assigned when the first load completes.
        this.puzzleView.post(new Runnable() {
            @Override
            public final void run() {
                Log.e("PuzzeViewSet :: ", "start > >");
                loadPieceImages();
            }
        });
        this.findViewById(R.id.imgCloseLayout).setOnClickListener(this.toolClickListener);
        this.findViewById(R.id.imgSaveLayout).setOnClickListener(this.toolClickListener);
        this.findViewById(R.id.imgCloseFilter).setOnClickListener(this.toolClickListener);
        this.findViewById(R.id.imgCloseBackground).setOnClickListener(this.toolClickListener);
        this.findViewById(R.id.imgSaveFilter).setOnClickListener(this.toolClickListener);
        this.findViewById(R.id.imgSaveBackground).setOnClickListener(this.toolClickListener);

        this.layoutLayout = this.findViewById(R.id.changeLayoutLayout);
        this.borderLayout = findViewById(R.id.change_border);
        this.layoutText = this.findViewById(R.id.tv_change_layout);
        this.layoutText.setOnClickListener(this.toolClickListener);
        this.borderText = this.findViewById(R.id.tv_change_border);
        this.borderText.setOnClickListener(this.toolClickListener);
        this.ratioText = this.findViewById(R.id.tv_change_ratio);
        this.ratioText.setOnClickListener(this.toolClickListener);
        this.colorText = this.findViewById(R.id.tv_color);
        this.colorText.setOnClickListener(this.toolClickListener);
        this.radianText = this.findViewById(R.id.tv_radian);
        this.radianText.setOnClickListener(this.toolClickListener);
        this.blurText = this.findViewById(R.id.tv_blur);
        this.blurText.setOnClickListener(this.toolClickListener);
        this.puzzleAdapter = new PuzzleLayoutAdapter(this);
        this.puzzleList = this.findViewById(R.id.puzzleList);
        this.puzzleList.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.puzzleList.setAdapter(this.puzzleAdapter);
        // Fills the layout list with the layouts for the requested piece count, without preview
        // bitmaps.
        this.puzzleAdapter.setData(LayoutFactory.layoutsForSize(intExtra2), (List<Bitmap>) null);
        this.puzzleAdapter.setListener(this);
        this.radioAdapter = new RadioAdapter(this, false);
        this.radioAdapter.setListener(this);
        this.radioList = this.findViewById(R.id.radioLayout);
        this.radioList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.radioList.setAdapter(this.radioAdapter);
        this.saveButton = this.findViewById(R.id.save);
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                saveCollage();
            }
        });
        this.backgroundLayout = findViewById(R.id.changeBackgroundLayout);
        this.puzzleLayoutView = this.findViewById(R.id.puzzle_layout);
        // Hidden by alpha now and by visibility after layout, then made opaque again a second
        // later by fadeInPanels.
        layoutLayout.setAlpha(0.0f);
        filterLayout.setAlpha(0.0f);
        backgroundLayout.setAlpha(0.0f);
        pieceControlList.setAlpha(0.0f);
        editSubLayout.setAlpha(0.0f);
        puzzleLayoutView.post(new Runnable() {
            @Override
            public final void run() {
                hideAllPanels();
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                fadeInPanels();
            }
        }, 1000);
        // The committed background starts as white color, matching the puzzle's starting
        // background.
        this.backgroundState = new CollageBackgroundAdapter.ColorItem(Color.parseColor("#ffffff"), "", true);
        this.colorList = findViewById(R.id.colorList);
        this.colorList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        this.colorList.setHasFixedSize(true);
        this.colorAdapter = new CollageBackgroundAdapter(getApplicationContext(), PuzzleViewActivity.this);
        this.colorList.setAdapter(this.colorAdapter);
        this.radianList = findViewById(R.id.radianList);
        this.radianList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        this.radianList.setHasFixedSize(true);
        // The gradient list uses the adapter's extra true argument. The blur list gets its adapter
        // only when its tab is first shown, since it needs the piece drawables.
        this.radianAdapter = new CollageBackgroundAdapter(getApplicationContext(), PuzzleViewActivity.this, true);
        this.radianList.setAdapter(this.radianAdapter);
        this.backgroundList = findViewById(R.id.backgroundList);
        this.backgroundList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        this.backgroundList.setHasFixedSize(true);
        Display display = this.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.puzzleView.getLayoutParams();
        // The puzzle view starts as a square the width of the screen, matching the 1:1 ratio
        // recorded just below.
        layoutParams.width = layoutParams.height = point.x;
        this.puzzleView.setLayoutParams(layoutParams);
        this.aspectRatio = new AspectRatio(1, 1);
        this.puzzleView.setAspectRatio(new AspectRatio(1, 1));
        editInstance = this;
        this.editState = ToolType.NONE;
        // Lets the native image library load assets through imageCallback; it must be installed
        // before any filter work asks for an image.
        CGENativeLibrary.setLoadImageCallback(this.imageCallback, (Object) null);
        mainInstance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Frees the puzzle view's resources; any exception while doing so is printed, not
            // thrown.
            this.puzzleView.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Shows the shared banner when adLoaded was set, and hides the container for subscribers.
        // A failure, such as a null container, is printed and ignored.
        super.onResume();
        try {
            String sub_active = PrefsStore.getInstance(this).getString("tag_beely_sub_active", "0");
            if (sub_active.equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
            } else {
                if (adLoaded) {
                    View adview = MyApplication.getInstance().bannerAd.getAdView();
                    if (adview != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(adview);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onToolSelected(ToolType toolType) {
        // Chooses by enum ordinal: 4 prepares the selected piece for filtering, 6 opens cropping,
        // 20 and 21 flip, and 22 opens the image picker to replace a collage image. Other ordinals
        // do nothing.
        int ordinal = toolType.ordinal();
        if (ordinal == 4) {
            Log.e("Puzzle", " Filter : ");
            // Hides the layout panel if it is open before the filter screen is started.
            if (this.layoutLayout.getVisibility() == View.VISIBLE) {
                layoutLayout.setVisibility(View.GONE);
            }
            new FilterPrepareTask().execute(new Void[0]);
        } else if (ordinal != 6) {
            switch (ordinal) {
                case 20:
                    this.puzzleView.flipHorizontal();
                    return;
                case 21:
                    this.puzzleView.flipVertical();
                    return;
                case 22: {
                    Intent intent2 = new Intent(this, ImagePickerActivity.class);
                    intent2.putExtra("IS_CHANGE_COLLAGE_IMAGE", true);
                    startActivity(intent2);
                    return;
                }
                default:
                    return;
            }
        } else {
            // Cropping needs a selected piece whose drawable is a BitmapDrawable; the crop result
            // comes back through onCropped.
            CropDialogFragment.newInstance(this, this, ((BitmapDrawable) this.puzzleView.getHandlingPiece().getDrawable()).getBitmap());
        }
    }

    @Override
    public void onEditToolSelected(ToolType toolType) {
        // Recorded before the switch, so onBackPressed knows which panel to revert even for types
        // with no case here.
        this.editState = toolType;
        switch (toolType) {
            case LAYOUT: {
                // All three layout-type tools take the same snapshot and open the same panel,
                // differing only in which tab is shown. Puzzle touch stays off until the panel is
                // committed or reverted.
                this.currentLayout = this.puzzleView.getPuzzleLayout();
                this.aspectRatio = this.puzzleView.getAspectRatio();
                this.savedRadian = this.puzzleView.getPieceRadian();
                this.savedPadding = this.puzzleView.getPiecePadding();
                this.puzzleList.scrollToPosition(0);
                this.puzzleList.getAdapter().notifyDataSetChanged();
                this.radioList.scrollToPosition(0);
                this.radioList.getAdapter().notifyDataSetChanged();
                this.showLayoutOptions();
                this.hideSaveControl();
                this.slideUp(this.layoutLayout);
                this.slideDown(this.toolList);
                this.attachPuzzleBelow(this.layoutLayout);
                this.puzzleView.setTouchEnable(false);
                return;
            }
            case BORDER: {
                this.currentLayout = this.puzzleView.getPuzzleLayout();
                this.aspectRatio = this.puzzleView.getAspectRatio();
                this.savedRadian = this.puzzleView.getPieceRadian();
                this.savedPadding = this.puzzleView.getPiecePadding();
                this.puzzleList.scrollToPosition(0);
                this.puzzleList.getAdapter().notifyDataSetChanged();
                this.radioList.scrollToPosition(0);
                this.radioList.getAdapter().notifyDataSetChanged();
                this.showBorderOptions();
                this.hideSaveControl();
                this.slideUp(this.layoutLayout);
                this.slideDown(this.toolList);
                this.attachPuzzleBelow(this.layoutLayout);
                this.puzzleView.setTouchEnable(false);
                return;
            }
            case RATIO: {
                this.currentLayout = this.puzzleView.getPuzzleLayout();
                this.aspectRatio = this.puzzleView.getAspectRatio();
                this.savedRadian = this.puzzleView.getPieceRadian();
                this.savedPadding = this.puzzleView.getPiecePadding();
                this.puzzleList.scrollToPosition(0);
                this.puzzleList.getAdapter().notifyDataSetChanged();
                this.radioList.scrollToPosition(0);
                this.radioList.getAdapter().notifyDataSetChanged();
                this.showRatioOptions();
                this.hideSaveControl();
                this.slideUp(this.layoutLayout);
                this.slideDown(this.toolList);
                this.attachPuzzleBelow(this.layoutLayout);
                this.puzzleView.setTouchEnable(false);
                return;
            }
            case BACKGROUND: {
                // Defaults the browsed tab to color the first time the background panel opens.
                if (app.bannerSizeType == null) {
                    app.bannerSizeType = CollageBackgroundAdapter.BackgroundType.COLOR;
                }
                this.puzzleView.setTouchEnable(false);
                this.hideSaveControl();
                this.showColorOptions();
                this.slideDown(this.toolList);
                this.slideUp(this.backgroundLayout);
                this.attachPuzzleBelow(this.backgroundLayout);

                // Reads the current background into backgroundState, so that a back press without
                // saving can restore it. Mode 0 needs only the flags, because color already holds
                // the committed value.
                if (this.puzzleView.getBackgroundResourceMode() == 0) {
                    this.backgroundState.isColor = true;
                    this.backgroundState.isBlur = false;
                    return;
                }
                // Mode 2, or any ColorDrawable background outside mode 0, is recorded as a
                // blur-style drawable.
                if (this.puzzleView.getBackgroundResourceMode() == 2 || (this.puzzleView.getBackground() instanceof ColorDrawable)) {
                    this.backgroundState.isBlur = true;
                    this.backgroundState.isColor = false;
                    this.backgroundState.drawable = this.puzzleView.getBackground();
                    return;
                }
                // A GradientDrawable is recorded as a plain drawable. Any other background leaves
                // backgroundState unchanged.
                if (this.puzzleView.getBackground() instanceof GradientDrawable) {
                    this.backgroundState.isBlur = false;
                    this.backgroundState.isColor = false;
                    this.backgroundState.drawable = this.puzzleView.getBackground();
                }
                return;
            }

            case STICKER: {
                this.puzzleView.setTouchEnable(false);
                this.hideSaveControl();
                this.slideDown(this.toolList);
                return;
            }
            case TEXT: {
                Log.d("puzzleSelectOption", "Text");
                this.puzzleView.setTouchEnable(false);
                this.hideSaveControl();
                this.slideDown(this.toolList);
                return;
            }
            case FILTER: {
                // The snapshot is taken only while empty, so reopening the filter panel keeps the
                // drawables from the first opening.
                if (this.filterDrawables.isEmpty()) {
                    for (PuzzlePiece piece : this.puzzleView.getPuzzlePieces()) {
                        this.filterDrawables.add(piece.getDrawable());
                    }
                }
                this.slideDown(this.toolList);
                this.slideUp(this.filterLayout);
                this.hideSaveControl();
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * slideDown and slideUp only switch visibility to GONE and VISIBLE, with no animation.
     */
    public void slideDown(View view) {
        view.setVisibility(View.GONE);
    }

    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
    }


    /**
     * Decodes an image from a content uri off the main thread, corrects its orientation from EXIF
     * data, and caps it at 1280 pixels per side. The overlay blocks input from onPreExecute to
     * onPostExecute.
     */
    public class ImageLoadTask extends AsyncTask<Uri, Bitmap, Bitmap> {

        @Override
        public void onPreExecute() {
            setLoading(true);
        }

        @Override
        public Bitmap doInBackground(Uri... uriArr) {
            try {
                Uri uri = uriArr[0];
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(PuzzleViewActivity.this.getContentResolver(), uri);
                // Orientation defaults to 1 when the EXIF tag is missing; the rotated result is
                // also kept in sourceBitmap.
                sourceBitmap = ImageRotator.applyExifRotation(bitmap, new ExifInterface(getContentResolver().openInputStream(uri)).getAttributeInt("Orientation", 1));
                float width = (float) sourceBitmap.getWidth();
                float height = (float) sourceBitmap.getHeight();
                // Scaling keeps the aspect ratio. Example: 4000 x 3000 gives max 3.125 and becomes
                // 1280 x 960, while a 1000 x 800 image is returned unscaled.
                float max = Math.max(width / 1280.0f, height / 1280.0f);
                return (max <= 1.0f) ? sourceBitmap : Bitmap.createScaledBitmap(sourceBitmap, (int) (width / max), (int) (height / max), false);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as an unreadable uri, yields null, and null is still handed to
                // setImage in onPostExecute.
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            setLoading(false);
            puzzleView.setImage(bitmap, "");
        }
    }

    /**
     * Takes the selected piece's bitmap and opens the filter screen with it. The overlay is only
     * shown, so input is not blocked as it is in setLoading.
     */
    public class FilterPrepareTask extends AsyncTask<Void, Bitmap, Bitmap> {

        @Override
        public void onPreExecute() {
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public Bitmap doInBackground(Void... voidArr) {
            // A null drawable gives a null result, which makes onPostExecute skip starting the
            // filter screen.
            return ((BitmapDrawable) puzzleView.getHandlingPiece().getDrawable()) != null ? ((BitmapDrawable) puzzleView.getHandlingPiece().getDrawable()).getBitmap() : null;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            loadingView.setVisibility(View.GONE);
            if (bitmap != null) {
                // The bitmap reaches FilterActivity through the static BitmapHolder.bitmap field,
                // not through the intent; the filtered result comes back through applyBitmap.
                BitmapHolder.bitmap = bitmap;
                Intent intent = new Intent(PuzzleViewActivity.this, FilterActivity.class);
                startActivity(intent);
            }
        }
    }
}
