/*
 * Lets the user reorder the images picked for a video by dragging them in a two-column grid, then
 * writes the new order back into the shared MyApplication.cropPathList and sends it to the Unity
 * player. onCreate calls loadBannerAd, bindViews, init and setupListeners in that order; init
 * needs the RecyclerView found by bindViews because it builds the adapter and attaches the drag
 * helper to it. init copies the shared entries that have a path into cropPaths, and from there,
 * capped by the slideshow image count, into tempCropPaths. On done, tempCropPaths replaces the
 * pathed entries of the shared list, and its paths are joined with "?" into one Unity message.
 */
package com.example.mbitinternationalnew.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.adapter.ImageSwapAdapter;
import com.example.mbitinternationalnew.application.MyApplication;
import com.unity3d.player.UnityPlayer;
import com.fogg.photovideomaker.R;
import subscription.SubscriptionPrefs;
import ads.BannerAdView;
import model.CropItem;
import app.util2.PrefsStore;
import app.util2.DebugLog;

import java.util.ArrayList;

public class ImageSwapActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public ImageSwapAdapter adapter;
    /**
     * Working order that done writes back; filled by init, holding at most slideshowImageCount
     * entries when the intent carries "isSlideshow".
     */
    public ArrayList<CropItem> tempCropPaths = new ArrayList<>();
    /**
     * Every shared-list entry with a non-null path, kept in the shared list's order.
     */
    public ArrayList<CropItem> cropPaths = new ArrayList<>();
    public FrameLayout adContainer;
    public Toolbar toolbar;
    public ImageButton doneButton;
    /**
     * Drag-only behaviour: getMovementFlags sets no swipe directions, so onSwiped is never reached
     * and items can only be dragged.
     */
    public ItemTouchHelper.Callback itemTouchCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Accepting every target lets ItemTouchHelper go on to call onMoved, where the reorder
            // is actually done.
            return true;
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int from, RecyclerView.ViewHolder target, int to, int x, int y) {
            // The reorder is delegated to the adapter's moveItem, using the dragged and target
            // holders' current adapter positions.
            adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // All four directions are allowed because in a two-column grid an item's neighbours
            // lie beside it as well as above and below.
            int dragFlags = makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.START
                    | ItemTouchHelper.END);
            return dragFlags;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // When a drag ends the state returns to idle; the full rebind is posted so it runs
            // later on the main thread instead of inside the touch callback.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_swap);

        loadBannerAd();
        bindViews();
        init();
        setupListeners();
    }

    public final void setupListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done and back both raise the app-wide clickCount.
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                try {
                    // Copies the reordered items, in order, over the entries of the shared list
                    // that have a path; entries with a null path stay where they are.
                    int j = 0;
                    // Example: shared [A, null, B] and tempCropPaths [B, A] give i=0 set to B
                    // (j=1), i=1 skipped, i=2 set to A, so the result is [B, null, A]; the loop
                    // stops when either list runs out.
                    for (int i = 0; i < MyApplication.cropPathList.size() && j < tempCropPaths.size(); i++) {
                        if (MyApplication.cropPathList.get(i).getPath() != null) {
                            DebugLog.logError("TAGPATH"," : " + tempCropPaths.get(j).getPath());
                            MyApplication.cropPathList.set(i, tempCropPaths.get(j++));
                        }
                    }

                    // With no selected images no message is sent and finish() is not reached, so
                    // the screen stays open.
                    if (tempCropPaths.size() == 0)
                        return;

                    // Non-null paths are joined with "?", e.g. "/a.jpg?/b.jpg"; path stays null if
                    // none has a path.
                    String path = null;
                    for (int i = 0; i < tempCropPaths.size(); i++) {
                        if (tempCropPaths.get(i).getPath() != null) {
                            if (path == null) {
                                path = tempCropPaths.get(i).getPath();
                            } else {
                                path = path + "?" + tempCropPaths.get(i).getPath();
                            }
                        }
                    }

                    DebugLog.logDebug("TagPath", "Path->" + path);

                    try {
                        // Particle themes clear templateLoaded and go to
                        // TemplateLoader.ChangeImages; other themes go to
                        // LoadSlideshowBundle.reselectImage, which is also the fallback when this
                        // block throws, such as on a null themeType.
                        if (MyApplication.getInstance().themeType.equals("particle")) {
                            MyApplication.getInstance().templateLoaded = false;

                                UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", path);
                        } else {
                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", path);
                        }
                    } catch (Exception e) {
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", path);
                        e.printStackTrace();
                    }

                    finish();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    finish();
                }
            }
        });
    }


    public final void bindViews() {
        recyclerView = findViewById(R.id.rvImages);
        toolbar = findViewById(R.id.toolbar);
        doneButton = findViewById(R.id.btnDone);

        // The toolbar must be installed as the action bar before getSupportActionBar can return
        // it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    public void loadBannerAd() {
        try {
            adContainer = findViewById(R.id.ad_view_container);
            // The banner is hidden when the subscription flag is "1", when isBannerDisplay is
            // false or when this screen's tag is "off"; otherwise bannerMethod "0" builds a new
            // BannerAdView with the tag and any other value reuses the app-wide bannerAd view. A
            // null view leaves the container empty but visible, and any exception is only printed.
            if (SubscriptionPrefs.getInstance(ImageSwapActivity.this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
            } else {
                if (MyApplication.isBannerDisplay) {
                    String bannerTag = PrefsStore.forSlideshow(this).getString("tag_beely_story_banner_swipe_img_screen", "0");

                    if (!bannerTag.equalsIgnoreCase("off")) {
                        if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                            View view = new BannerAdView(this, getString(R.string.admob_adptive_bnr_id_for_all), this.getString(R.string.fb_banner_ad_id), bannerTag).getAdView();
                            if (view != null) {
                                adContainer.removeAllViews();
                                adContainer.addView(view);
                            }
                        } else if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                            View view = MyApplication.getInstance().bannerAd.getAdView();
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

    public final void setupRecyclerView() {
        // Two columns, scrolling vertically, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        adapter = new ImageSwapAdapter(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    public final void init() {
        if (tempCropPaths.size() > 0) {
            tempCropPaths.clear();
        }
        // Null-path entries are skipped, so cropPaths can be shorter than the shared list while
        // keeping its order.
        for (int i = 0; i < MyApplication.cropPathList.size(); i++) {
            if (MyApplication.cropPathList.get(i).getPath() != null) {
                cropPaths.add(MyApplication.cropPathList.get(i));
            }
        }
        DebugLog.logError("SwapImage : ", "mCropPathMap : " + MyApplication.cropPathList.size());
        DebugLog.logError("SwapImage : ", "removeImageCropPathMap : " + cropPaths.size());

        if (getIntent().hasExtra("isSlideshow")) {
            // Example: count "3" with five pathed images takes the first three; count "3" with two
            // images takes both.
            if (Integer.parseInt(MyApplication.getInstance().slideshowImageCount) > cropPaths.size()) {
                tempCropPaths.addAll(cropPaths);
            } else if (Integer.parseInt(MyApplication.getInstance().slideshowImageCount) <= cropPaths.size()) {
                for (int i = 0; i < Integer.parseInt(MyApplication.getInstance().slideshowImageCount); i++)
                    tempCropPaths.add(cropPaths.get(i));
            } else {
                tempCropPaths.addAll(cropPaths);
            }
        } else {
            tempCropPaths.addAll(cropPaths);
        }
        DebugLog.logError("SwapImage : ", "tempCropPathMap : " + tempCropPaths.size());

        // The adapter is created only after tempCropPaths is filled, and the drag helper is
        // attached after the adapter is set.
        setupRecyclerView();

        new ItemTouchHelper(
                itemTouchCallback).attachToRecyclerView(recyclerView);
    }

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        finish();
    }

}
