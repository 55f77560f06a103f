/*
 * Shows a searchable two-column grid of media items built from the cached "searchlist" JSON, with
 * an adaptive banner ad above it. onCreate sizes and loads the ad, wires the views, then calls
 * manageOfflineCatData, which fills musicDatas and calls setupAdapter. setupAdapter marks each
 * item's offline state from files on disk and from AdRequestFactory.backupItems, then creates the
 * layout manager and adapter. The public mark and update methods change item flags in the visible
 * range and do nothing until setupAdapter has run. playPreview keeps at most one MediaPlayer in
 * this activity, and onPause and onDestroy stop it.
 */
package com.example.videostatus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.typeface.context.wrapper.FontContextWrapper;
import com.example.videostatus.adapter.MusicAdapter;
import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.foldergallery.view.EmptyRecyclerView;
import com.example.videostatus.model.MediaItem;
import com.example.videostatus.util.AdRequestFactory;
import com.example.videostatus.util.CategoryStorage;
import app.util2.Logger;
import com.example.videostatus.util.PrefManager;
import com.example.videostatus.util.setup.AppInitializer;
import com.example.videostatus.network.NetworkUtils;
import com.fogg.photovideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity {

    NetworkUtils apiClient;
    int selectedIndex = -1;
    float playbackProgress = -1;
    private GridLayoutManager layoutManager;
    /**
     * Starts as an empty list so the loops in onPause work before any data is loaded. After a load
     * it refers to the same list as musicDatas, which is also the list given to the adapter.
     */
    public ArrayList<MediaItem> searchItems = new ArrayList<>();
    public MediaPlayer mediaPlayer;
    private AdView bannerAd;
    private AdSize adSize;
    private FrameLayout adContainer;
    /**
     * Static and assigned in onCreate before manageOfflineCatData runs, because setupAdapter and
     * checkOldVersionDownloadedTheame read it.
     */
    public static PrefManager prefManager;
    RelativeLayout mainLayout;
    EditText searchInput;
    /**
     * Stays null until a cached search list is found.
     */
    ArrayList<MediaItem> musicDatas;
    MusicAdapter adapter;
    EmptyRecyclerView recyclerView;
    Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before the superclass attaches it, so the activity is built on
        // the wrapped context.
        super.attachBaseContext(FontContextWrapper.wrap(newBase));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppInitializer.init(this);
        applyImmersiveMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Publishes this instance in a static field so other code can reach the activity.
        MyApplication.searchActivity = this;
        try {
            adContainer = findViewById(R.id.ad_view_container);

            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;

            // Before the first layout pass getWidth returns 0, which is the case here in onCreate,
            // so the screen width is used instead.
            float adWidthPixels = adContainer.getWidth();

            if (adWidthPixels == 0) {
                adWidthPixels = outMetrics.widthPixels;
            }

            // Converts pixels to density-independent units, truncating: 1080 px at density 2.75
            // gives 392.7, stored as 392.
            int adWidth = (int) (adWidthPixels / density);
            adSize = AdSize.a(this, adWidth);

            // The cast needs the container's parent to be a LinearLayout. Otherwise the outer
            // catch prints the error, skips the ad setup and lets the rest of onCreate run.
            LinearLayout.LayoutParams mTopParams = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            // Reserves the banner's pixel height on the container before the ad view is added.
            mTopParams.height = adSize.getHeightInPixels(this);

            adContainer.setLayoutParams(mTopParams);

            // The runnable runs on the main thread after onCreate returns. The ad view is built
            // there, not inline.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        bannerAd = new AdView(SearchActivity.this);

                        bannerAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                Logger.debug("Ads", "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // Code to be executed when an ad request fails.
                                Logger.debug("Ads", "onAdFailedToLoad");
                            }
                        });

                        bannerAd.setAdUnitId(getString(R.string.banner_ad_unit_id));

                        // Clearing first keeps exactly one ad view in the container.
                        adContainer.removeAllViews();
                        adContainer.addView(bannerAd);

                        // Set the adaptive ad size on the ad view.
                        bannerAd.setAdSize(adSize);

                        // Start loading the ad in the background.
                        new AdRequestFactory();
                        AdRequest adRequest = AdRequestFactory.createAdRequest(SearchActivity.this);
                        bannerAd.loadAd(adRequest);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These lookups sit outside the ad try block, so a missing view here is not caught.
        mainLayout = (RelativeLayout) findViewById(R.id.rlMainSearch);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.rvSearch);
        searchInput = (EditText) findViewById(R.id.inputSearch);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        apiClient = new NetworkUtils();

        prefManager = PrefManager.getInstance(SearchActivity.this);

        // Must follow the prefManager assignment above, since it leads into setupAdapter.
        manageOfflineCatData();

        searchInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is null when no list was cached or the list was empty, and typing
                // then has no effect.
                if (adapter != null)
                    adapter.getFilter().filter(s);
            }

            public void afterTextChanged(Editable s) {
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed, so the toolbar arrow also opens MainActivity.
                onBackPressed();
            }
        });

        // Runs on every layout change. If the hidden bottom strip is more than 15% of the root
        // height it is treated as the keyboard and immersive mode is left alone. Root 2000 with
        // r.bottom 1400 gives 600 > 300, so nothing happens; r.bottom 1950 gives 50, so the mode
        // is reapplied.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mainLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = mainLayout.getRootView().getHeight();

                int keypadHeight = screenHeight - r.bottom;
                if (!(keypadHeight > screenHeight * 0.15)) {
                    applyImmersiveMode();
                }
            }
        });
    }

    public final void applyImmersiveMode() {
        // Chooses the flag value by API level: above Honeycomb and below 19 one value, 19 and up
        // another, and at Honeycomb or below no call is made.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(4096);
        }
    }

    /**
     * For each position in the range read from the layout manager, used directly as an index into
     * searchItems, an item whose themeId matches ignoring case is marked downloading and not
     * offline. The float percentage is truncated, so 57.9 becomes 57. Items outside that range are
     * not touched.
     */
    public final void updateDownloadProgress(String themeId, float savedPercentage) {
        if (layoutManager != null && adapter != null) {
            int firstVisibleItemIndex = layoutManager.k();
            int lastVisibleItemIndex = layoutManager.l();
            // When either bound is -1 the method does nothing.
            if (firstVisibleItemIndex == -1 || lastVisibleItemIndex == -1) {

            } else {
                for (int i = firstVisibleItemIndex; i <= lastVisibleItemIndex; i++) {
                    if (searchItems.get(i).themeId.equalsIgnoreCase(themeId)) {
                        searchItems.get(i).isDownloading = true;
                        searchItems.get(i).isAvailableOffline = false;
                        searchItems.get(i).downloadProgress = (int) savedPercentage;
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Same scan as updateDownloadProgress, but it resets progress to 0 to start a new download
     * display.
     */
    public final void markDownloading(String themeId) {
        if (layoutManager != null && adapter != null) {
            int firstVisibleItemIndex = layoutManager.k();
            int lastVisibleItemIndex = layoutManager.l();
            if (firstVisibleItemIndex == -1 || lastVisibleItemIndex == -1) {

            } else {
                for (int i = firstVisibleItemIndex; i <= lastVisibleItemIndex; i++) {
                    if (searchItems.get(i).themeId.equalsIgnoreCase(themeId)) {
                        searchItems.get(i).isDownloading = true;
                        searchItems.get(i).isAvailableOffline = false;
                        searchItems.get(i).downloadProgress = 0;
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Also needs recyclerView to be set. It clears downloading, sets offline and leaves
     * downloadProgress as it was.
     */
    public final void markAvailableOffline(String themeId) {
        if (layoutManager != null && adapter != null) {
            int firstVisibleItemIndex = layoutManager.k();
            int lastVisibleItemIndex = layoutManager.l();
            if (firstVisibleItemIndex == -1 || lastVisibleItemIndex == -1) {

            } else if (recyclerView != null) {
                for (int i = firstVisibleItemIndex; i <= lastVisibleItemIndex; i++) {
                    if (searchItems.get(i).themeId.equalsIgnoreCase(themeId)) {
                        searchItems.get(i).isDownloading = false;
                        searchItems.get(i).isAvailableOffline = true;
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Resets both flags for matching visible items and redraws them before touching the files on
     * disk.
     */
    public final void deleteDownloadedFiles(String themeId) {
        if (layoutManager != null && adapter != null) {
            int firstVisibleItemIndex = layoutManager.k();
            int lastVisibleItemIndex = layoutManager.l();
            if (firstVisibleItemIndex == -1 || lastVisibleItemIndex == -1) {

            } else if (recyclerView != null) {
                for (int i = firstVisibleItemIndex; i <= lastVisibleItemIndex; i++) {
                    if (searchItems.get(i).themeId.equalsIgnoreCase(themeId)) {
                        searchItems.get(i).isDownloading = false;
                        searchItems.get(i).isAvailableOffline = false;
                        adapter.notifyItemChanged(i);
                        boolean isSoundFullyDownloaded = false;
                        String audioFilePath = searchItems.get(i).soundFilePath;
                        long fileLength = searchItems.get(i).soundFileSize;
                        File fileAudio = new File(audioFilePath);
                        // A sound file whose length equals the expected size is kept. Any other
                        // length is deleted, for example 320000 bytes on disk against an expected
                        // 500000. File.length returns 0 for a missing file, and the exists check
                        // stops delete from running on it.
                        if (fileAudio.length() == fileLength) {
                            isSoundFullyDownloaded = true;
                        }
                        if (fileAudio.exists() && !isSoundFullyDownloaded) {
                            fileAudio.delete();
                        }
                        // The animation file is deleted whenever it exists, regardless of its
                        // size.
                        String animationFilePath = searchItems.get(i).animFilePath;
                        if (new File(animationFilePath).exists()) {
                            File fileAnimation = new File(animationFilePath);
                            if (fileAnimation.exists()) {
                                fileAnimation.delete();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the cached list. When nothing is stored, setupAdapter never runs and adapter and
     * layoutManager stay null, so filtering and the mark methods do nothing.
     */
    private void manageOfflineCatData() {
        Logger.debug("WWW", "manageOfflineCatData() called");
        String jsonSearch = CategoryStorage.read("searchlist");

        if (jsonSearch != null) {
            if (musicDatas == null) {
                musicDatas = new ArrayList<>();
            }
            // Clearing before addAll stops repeated calls from duplicating items.
            musicDatas.clear();
            musicDatas.addAll(CategoryStorage.parseItems(jsonSearch));
            searchItems = musicDatas;
            setupAdapter();
        }

    }

    private void setupAdapter() {
        Logger.debug("TTT", "settingAdapter() called");
        // An empty list returns before the layout manager and adapter exist, leaving the grid
        // unset.
        if (musicDatas.size() == 0) {
            return;
        }

        // selectedIndex becomes 0 only when the list has exactly one item.
        if (musicDatas.size() == 1) {
            selectedIndex = 0;
        }

        // Only writes log lines and changes no item state.
        checkOldVersionDownloadedTheame();

        String myJson = prefManager.getString("pref_key_download_done", "");

        boolean savedData = false;

        for (int i = 0; i < musicDatas.size(); i++) {
            Logger.info("SoundFilePath", musicDatas.get(i).soundFilePath);
            Logger.info("SoundFilePath", musicDatas.get(i).animFilePath);


            File fileAudio = new File(musicDatas.get(i).soundFilePath);
            File fileAnimation = new File(musicDatas.get(i).animFilePath);

            Logger.debug("TTT", "SoundFile = " + fileAudio.getAbsolutePath());
            Logger.debug("TTT", "AnimFile = " + fileAnimation.getAbsolutePath());

            // The stored string holds ids in brackets. Id 7 matches "[7]" but not "[17]", because
            // the brackets are part of the search.
            if (myJson.contains("[" + musicDatas.get(i).themeId + "]")) {
                savedData = true;
            }

            Logger.debug("TTTest", "[" + musicDatas.get(i).themeId + "] IsInPref == " + savedData);

            // An item is offline only when the sound file exists with exactly its expected size
            // and the animation file also exists. Every other combination clears both flags.
            if (fileAudio.exists() && (fileAudio.length() == musicDatas.get(i).soundFileSize)) {
                Logger.debug("TTT", "SoundFile.exists() && IsInPref == " + savedData);

                if (fileAnimation.exists()) {
                    Logger.debug("TTT", "AnimFile.exists() && IsInPref == " + savedData);
                    musicDatas.get(i).isDownloading = false;
                    musicDatas.get(i).isAvailableOffline = true;
                } else {
                    Logger.debug("TTT", "AnimFile.exists() NOT");
                    musicDatas.get(i).isDownloading = false;
                    musicDatas.get(i).isAvailableOffline = false;
                }
            } else {
                Logger.debug("TTT", "SoundFile.exists() NOT");
                musicDatas.get(i).isDownloading = false;
                musicDatas.get(i).isAvailableOffline = false;
            }

            /**
             * Apply the download state kept in the backup list.
             */

            if ((AdRequestFactory.backupItems != null) && (AdRequestFactory.backupItems.size() > 0)) {

                // Entries in the static backup list override the disk-derived flags. There is no
                // break, so when an id repeats, the last matching entry wins.
                for (int j = 0; j < AdRequestFactory.backupItems.size(); j++) {
                    if (AdRequestFactory.backupItems.get(j).themeId.equals(musicDatas.get(i).themeId)) {

                        musicDatas.get(i).isDownloading = AdRequestFactory.backupItems.get(j).isDownloading;
                        musicDatas.get(i).isAvailableOffline = AdRequestFactory.backupItems.get(j).isAvailableOffline;

                    }
                }
            }


        }

        Logger.debug("TTT", "settingAdapter -->> mMusicDatas Loop");

        // Logging only; this loop changes nothing.
        for (int i = 0; i < musicDatas.size(); i++) {

            Logger.debug("TTT", "mMusicDatas(" + i + ")");
            Logger.debug("TTT", "isDownloading = " + musicDatas.get(i).isDownloading);
            Logger.debug("TTT", "isAvailableOffline = " + musicDatas.get(i).isAvailableOffline);

        }

        // Two spans per row, matching the span sizes returned below.
        layoutManager = new GridLayoutManager(2);

        recyclerView.setEmptyView(findViewById(R.id.list_empty));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new MusicAdapter(musicDatas, SearchActivity.this);

        recyclerView.setAdapter(adapter);

        // View type 0 fills one of the two spans and type 1 fills the whole row.
        layoutManager.mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case 0: // single cell
                        return 1;
                    case 1: // full row
                        return 2;
                    default:
                        return -1;
                }
            }
        };
    }

    /**
     * Runs only the size check and logs, when the download preference is empty. It reads the same
     * key as setupAdapter and writes nothing.
     */
    private void checkOldVersionDownloadedTheame() {
        Logger.debug("TTT", "checkOldVersionDownloadedTheame() called");
        String myJson = prefManager.getString("pref_key_download_done", "");
        if (myJson.equals("")) {
            // we will check old downloaded file
            Logger.debug("TTT", "PrefData Is Null = >>" + myJson + "<<");
            for (int i = 0; i < musicDatas.size(); i++) {
                Logger.debug("TTT", "********** LOOP START **********");
                // prepare file
                File fileSound = new File(musicDatas.get(i).soundFilePath);
                Logger.debug("TTT", "SoundFile = " + fileSound);
                if (fileSound.exists() == true && fileSound.length() == musicDatas.get(i).soundFileSize) {
                    Logger.debug("TTT", "SoundFile.exists() with full length");

                } else {
                    Logger.debug("TTT", "SoundFile.exists() NOT");

                }
                Logger.debug("TTT", "********** LOOP END **********");

            }

        } else {
            Logger.debug("TTT", "PrefData Not Null = >>" + myJson + "<<");
        }
    }

    /**
     * With isPlay true, a null path returns and leaves any current playback running. Otherwise the
     * old player is released and a new one plays the path. With isPlay false the current player is
     * paused.
     */
    public final void playPreview(String path, boolean isPlay) {

        if (isPlay) {

            if (path == null) {
                return;
            }

            if (mediaPlayer != null) {
                try {
                    // Errors while stopping the old player are caught, so a new player is still
                    // created.
                    mediaPlayer.stop();
                    mediaPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.debug("ERR", "stopPlaying() = " + e.getMessage());
                }
            }
            mediaPlayer = new MediaPlayer();

            try {

                mediaPlayer.setDataSource(path);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                // Returns at once. Playback starts in onPrepared, so a bad source shows no sound
                // here.
                mediaPlayer.prepareAsync();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied because the system bars may have been shown while the activity was away.
        applyImmersiveMode();
    }

    @Override
    public void onPause() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                // Reset rather than release keeps the player object, and the next playPreview
                // releases it before making a new one.
                mediaPlayer.reset();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }



        try {

            // Clears every playing flag and redraws all rows, so no item still shows as playing
            // after the sound stops.
            for (int i = 0; i < searchItems.size(); i++) {
                searchItems.get(i).isPlaying = false;
            }
            if (adapter != null) {
                adapter.mObservable.notifyChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Settings.System.canWrite exists from API 23 on, so older versions skip this block.
        if (Build.VERSION.SDK_INT >= 23) {
            if (requestCode == 111) {

                // Only when write permission has been granted is the pending setting applied, and
                // the request flag is cleared at the adapter's settingPosition. Otherwise the
                // result is ignored.
                if (Settings.System.canWrite(SearchActivity.this)) {

                    MusicAdapter.applySetting(MusicAdapter.pendingSetting, SearchActivity.this);

                    searchItems.get(adapter.settingPosition).isSettingRequested = false;

                    for (MediaItem item : searchItems) {
                        item.isPlaying = false;
                    }
                    adapter.mObservable.notifyChanged();
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back always starts MainActivity and finishes this screen instead of returning to the
        // previous one.
        Intent mainAct = new Intent(SearchActivity.this, MainActivity.class);
        startActivity(mainAct);
        finish();
    }

    /**
     * Gives every cell 20 px of bottom space. Even positions get 20 px on the left and 10 on the
     * right, odd positions the reverse. Two neighbouring cells therefore leave 10 + 10 = 20 px
     * between them, the same as at the outer edges.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing = 20;

        @Override
        public void a(Rect outRect, View view) {
            outRect.bottom = spacing;
            int position = RecyclerView.d(view);
            // The parity of the value stored as position picks the side, which matches the
            // two-column grid only while each row holds two single cells.
            if (position % 2 == 0) { // left item
                outRect.left = spacing;
                outRect.right = spacing / 2;
            } else { // right item
                outRect.left = spacing / 2;
                outRect.right = spacing;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops and resets any player, ignoring errors, so a destroyed activity leaves nothing
        // playing.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
