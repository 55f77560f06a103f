/*
 * Shows a held bitmap in a GPUImageView, offers a horizontal strip of nineteen named filter
 * thumbnails, and swaps the preview's GPU filter by position. onCreate reads the static
 * BitmapHolder.bitmap, builds the list from buildFilterItems and hands it to FilterAdapter
 * together with this activity. applyFilter turns a position into a filter through createFilter,
 * whose switch order must match the list order. Saving captures the filtered view and passes that
 * bitmap to the editor held in MyApplication before finishing, while closing just finishes.
 */
package com.example.mbitinternationalnew.photocollage.filters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.photocollage.views.CustomLinearlayoutManager;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

import common.BitmapHolder;

import effects.AutumnFilter;
import effects.BlackWhiteFilter;
import effects.FreshFilter;
import effects.LomoFilter;
import effects.NashvilleFilter;
import effects.TropicFilter;
import effects.ValenciaFilter;

import filterlist.FilterAdapter;
import filterlist.FilterItem;

/**
 * Lets the user pick a filter for the image in BitmapHolder.bitmap, preview it, and pass the
 * captured result to the collage editor (MyApplication.puzzleViewActivity).
 */
public class FilterActivity extends AppCompatActivity {

    /**
     * Horizontal thumbnail row, assigned only when onCreate finds a held bitmap.
     */
    public RecyclerView filterRecyclerView;
    /**
     * Preview view used by applyFilter and the save handler, so both rely on onCreate having found
     * a bitmap.
     */
    public GPUImageView gpuImageView;
    /**
     * Reference taken from BitmapHolder.bitmap when onCreate runs, and the image first shown in
     * the preview.
     */
    public Bitmap sourceBitmap;
    /**
     * Loading overlay, hidden as soon as the screen is wired up.
     */
    public RelativeLayout loadingView;

    public FilterAdapter filterAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        new BitmapHolder();
        // Everything below depends on a held bitmap; when BitmapHolder.bitmap is null only the
        // layout is shown and neither button gets a click listener.
        if (BitmapHolder.bitmap != null) {
            new BitmapHolder();
            sourceBitmap = BitmapHolder.bitmap;
            filterRecyclerView = findViewById(R.id.rvFilterView);
            // Horizontal, not reversed, using the manager that ignores index errors during layout.
            filterRecyclerView.setLayoutManager(new CustomLinearlayoutManager(FilterActivity.this, LinearLayoutManager.HORIZONTAL, false));
            // The item list is built fresh here, and its index order is the position scheme that
            // createFilter expects.
            filterAdapter = new FilterAdapter(FilterActivity.this, buildFilterItems(), this);
            filterRecyclerView.setAdapter(filterAdapter);
            gpuImageView = findViewById(R.id.gpuImageView);
            // No filter is set here, so the preview shows the source image until applyFilter runs.
            gpuImageView.setImage(this.sourceBitmap);

            findViewById(R.id.imgSave).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared counter goes up before capture, so it counts the tap even when
                    // capture is interrupted.
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    try {
                        // If capture is interrupted, the editor gets nothing but the screen still
                        // finishes.
                        MyApplication.getInstance().puzzleViewActivity.applyBitmap(gpuImageView.capture());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            });


            loadingView = findViewById(R.id.loadingView);
            loadingView.setVisibility(View.GONE);

            findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close also counts as a click but hands nothing to the editor.
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    finish();
                }
            });
        }

    }

    /**
     * Index i in this list is the pos that createFilter maps, so index 8 "Elegance" gets lookup
     * image pf2 and index 18 "Forest" gets pf32. Adding or reordering entries needs the same
     * change in the switch.
     */
    public ArrayList<FilterItem> buildFilterItems() {
        ArrayList<FilterItem> imageModels = new ArrayList<>();
        imageModels.add(new FilterItem(R.drawable.filter_thumb_1, "Original"));
        imageModels.add(new FilterItem(R.drawable.filter_thumb_2, "Tropic"));
        imageModels.add(new FilterItem(R.drawable.filter_thumb_3, "Valencia"));
        imageModels.add(new FilterItem(R.drawable.filter_thumb_4, "Nashville"));
        imageModels.add(new FilterItem(R.drawable.filter_thumb_5, "B&W"));
        imageModels.add(new FilterItem(R.drawable.filter_thumb_6, "Lomo"));
        imageModels.add(new FilterItem(R.drawable.filter_thumb_7, "Autumn"));
        imageModels.add(new FilterItem(R.drawable.filter_thumb_8, "Fresh"));
        imageModels.add(new FilterItem(R.drawable.filter_thumb_9, "Elegance"));
        imageModels.add(new FilterItem(R.drawable.filter_thumb_10, "Time"));
        imageModels.add(new FilterItem(R.drawable.filter_thumb_11, "Dark"));
        imageModels.add(new FilterItem(R.drawable.filter_thumb_12, "Retro"));
        imageModels.add(new FilterItem(R.drawable.filter_thumb_13, "Twilight"));
        imageModels.add(new FilterItem(R.drawable.filter_thumb_14, "Inkwell"));
        imageModels.add(new FilterItem(R.drawable.filter_thumb_15, "Rise"));
        imageModels.add(new FilterItem(R.drawable.filter_thumb_16, "Myth"));
        imageModels.add(new FilterItem(R.drawable.filter_thumb_17, "Soft"));
        imageModels.add(new FilterItem(R.drawable.filter_thumb_18, "Sweet"));
        imageModels.add(new FilterItem(R.drawable.filter_thumb_19, "Forest"));
        return imageModels;
    }

    /**
     * Builds a new filter on every call and installs it on the preview, replacing whatever filter
     * was shown before.
     */
    public void applyFilter(int pos) {
        gpuImageView.setFilter(createFilter(FilterActivity.this, pos));
    }

    /**
     * Maps positions 0–7 to dedicated effect classes built with the activity and 8–18 to a lookup
     * filter fed a decoded drawable. Each call allocates new filter objects.
     */
    public GPUImageFilter createFilter(Activity activity, int pos) {
        final GPUImageFilter filter;
        // Positions 8 and up use a lookup image on a shared two-input filter
        GPUImageTwoInputFilter filterGroup = new GPUImageLookupFilter();
        switch (pos) {
            case 0:
                // Position 0, "Original", returns a plain GPUImageFilter rather than one of the effect
                // classes.
                filter = new GPUImageFilter();
                return filter;
            case 1:
                filter = new TropicFilter(activity);
                return filter;
            case 2:
                filter = new ValenciaFilter(activity);
                return filter;
            case 3:
                filter = new NashvilleFilter(activity);
                return filter;
            case 4:
                filter = new BlackWhiteFilter(activity);
                return filter;
            case 5:
                filter = new LomoFilter(activity);
                return filter;
            case 6:
                filter = new AutumnFilter(activity);
                return filter;
            case 7:
                filter = new FreshFilter(activity);
                return filter;
            case 8:
                // The lookup drawable is decoded from resources again each time this position is
                // chosen, and setBitmap makes it the filter's second input.
                filterGroup.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf2));
                return filterGroup;
            case 9:
                filterGroup.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf6));
                return filterGroup;
            case 10:
                filterGroup.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf10));
                return filterGroup;
            case 11:
                filterGroup.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf11));
                return filterGroup;
            case 12:
                filterGroup.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf12));
                return filterGroup;
            case 13:
                filterGroup.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf14));
                return filterGroup;
            case 14:
                filterGroup.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf17));
                return filterGroup;
            case 15:
                filterGroup.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf18));
                return filterGroup;
            case 16:
                filterGroup.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf24));
                return filterGroup;
            case 17:
                filterGroup.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf28));
                return filterGroup;
            case 18:
                filterGroup.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pf32));
                return filterGroup;
            // Positions outside 0–18 give null.
            default:
                return null;
        }
    }


}
