/*
 * Shows the images in MyApplication.cropPaths in a four-column grid so their order can be changed,
 * then passes the final order to the Unity scene. onCreate builds the toolbar, gradient title and
 * SwapImagesAdapter only when cropPaths is non-empty; otherwise it shows a toast and goes back.
 * Moves are reported to touchCallback, which forwards them to the adapter, lowers
 * app.minBucketIndex and sets MyApplication.imagesSwapped. The done menu item joins the paths with
 * "?", sends them to "SelectImage"/"GetSelectedImgPath", and finishes both this screen and
 * MyApplication.imageSelectionActivity.
 */
package com.example.videostatus.foldergallery.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.c;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.f;

import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.foldergallery.adapter.SwapImagesAdapter;
import com.example.videostatus.foldergallery.view.EmptyRecyclerView;
import app.util2.Logger;
import com.example.videostatus.util.startup.AppInitializer;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

public class ImageEditActivityAfterCrop extends c {
    private EmptyRecyclerView recyclerView;
    private SwapImagesAdapter adapter;
    private boolean isLoading;
    private MyApplication app;
    /**
     * Static, so the flag is shared across instances; it is set true once setup succeeds and is
     * not reset in this class.
     */
    public static boolean isSwapMode;
    public boolean fromPreview = false;
    private TextView appNameText;
    private Toolbar toolbar;
    private LinearLayout bannerAdContainer;


    /**
     * Finds the toolbar child TextView whose text equals the toolbar title and gives it an 18sp
     * OpenSans font, stopping at the first match; it needs the title set and the toolbar installed
     * first, as onCreate does.
     */
    private void applyToolbarTitleFont() {
        int count = toolbar.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = toolbar.getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = ((TextView) v);
                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTextSize(18);
                    tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans_Regular.ttf"));
                    break;
                }
            }
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(com.c.a.c.a.a(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.print("WEWE", "onActivityResult() called");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When opened with "IS_FROM_PREVIEW", the Unity object "SelectMusic" is told to run
        // GetNullSong with an empty argument.
        if (getIntent().hasExtra("IS_FROM_PREVIEW")) {
            UnityPlayer.UnitySendMessage("SelectMusic", "GetNullSong", "");
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppInitializer.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_album);
        fromPreview = getIntent().hasExtra("extra_from_preview");
        app = MyApplication.getInstance();
        app.editScreenActive = true;
        bannerAdContainer = (LinearLayout) findViewById(R.id.native_banner_ad_container);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.rvVideoAlbum);
        appNameText = (TextView) findViewById(R.id.tvTitleTextAppName);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Swap Images");
        // With no cropped images there is nothing to reorder, so setup is skipped.
        if (MyApplication.cropPaths.size() > 0) {
            a(toolbar);
            c().a();
            c().a().a(true);
            appNameText.setText("Swap Images");

            appNameText.getPaint().measureText("Swap Images");
            // The gradient runs top to bottom over one text-size height. Example: at 48px, the
            // start colour holds up to 9.6px (0.2 × 48) and then blends into the end colour by
            // 48px; CLAMP extends the end colours beyond that span.
            float height = appNameText.getTextSize();
            int textColor[] = {
                    androidx.core.content.a_2.c(this, R.color.app_gradiant_start),
                    androidx.core.content.a_2.c(this, R.color.app_gradiant_end)};
            float positions[] = {0.2f, 1.0f};
            LinearGradient lg = new LinearGradient(0.0f, 0.0f, 0.0f, height, textColor, positions, Shader.TileMode.CLAMP);
            appNameText.getPaint().setShader(lg);
            GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
            adapter = new SwapImagesAdapter(this);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new androidx.recyclerview.widget.c());
            recyclerView.setEmptyView(findViewById(R.id.list_empty));
            recyclerView.setAdapter(adapter);
            // touchCallback is a field initializer, so it already exists when onCreate attaches it
            // here.
            f.a_2 callback = touchCallback;
            f touchHelper = new f(callback);
            touchHelper.a(recyclerView);
            isLoading = false;
            isSwapMode = true;
            applyToolbarTitleFont();
        } else {
            Toast.makeText(this, getString(R.string.album_not_created_yet_new), Toast.LENGTH_SHORT).show();
            // Going back also sends the "IS_FROM_PREVIEW" message when that extra is present.
            onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_swap_images, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_done_swap:
                // Paths are joined in their current order with "?" between them. Example: A, B, C
                // become "A?B?C".
                String pathss = null;
                if (MyApplication.cropPaths.size() != 0) {
                    for (int i = 0; i < MyApplication.cropPaths.size(); i++) {
                        if (i == 0) {
                            pathss = MyApplication.cropPaths.get(i).imagePath;
                        } else {
                            pathss = pathss + "?" + MyApplication.cropPaths.get(i).imagePath;
                        }
                    }
                    Logger.print("Theme", "Path : " + pathss);
                    UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedImgPath", pathss);
                    // The selection screen is finished too, so the user returns past both screens.
                    MyApplication.imageSelectionActivity.finish();
                    finish();
                } else {
                    Toast.makeText(ImageEditActivityAfterCrop.this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Every item, including handled ones, also falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-marked on every resume, since other screens can change this flag.
        app.editScreenActive = true;
        if (adapter != null) {
            adapter.a.a();
        }
    }

    f.a_2 touchCallback = new f.a_2() {
        @Override
        public final void a(RecyclerView.x source, int direction) {
            if (direction == 0) {
                adapter.a.a();
            }
        }

        @Override
        public final void a(RecyclerView recyclerView, RecyclerView.x source, int fromPosition, RecyclerView.x target, int toPosition) {
            adapter.a(source.e(), target.e());
            // Keeps the smallest position touched by any move. Example: with minBucketIndex 4, a
            // move from 5 to 2 sets it to 2.
            app.minBucketIndex = Math.min(app.minBucketIndex, Math.min(fromPosition, toPosition));
            MyApplication.imagesSwapped = true;
        }
    };
}
