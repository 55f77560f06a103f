/*
 * Lists saved search songs and tracks their download state. onCreate reads the "searchlist" entry
 * from CategoryStorage and parses it into searchResults. musicData is then pointed at that same
 * list, and one SongAdapter renders it. refreshSongStatus fills each song's local path and
 * download flags from the download folder and the shared MusicPlayer.playlist before the adapter
 * is built. startDownload, updateProgress and markDownloaded all look songs up in that one list,
 * so a change made by any of them is visible to the others and to the adapter. A banner ad is
 * sized from the screen and loaded after layout, and onPause stops the shared
 * MusicPlayer.mediaPlayer.
 */
package com.example.videostatus.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.a.c_2;
import com.a.g_2;
import com.a.j;
import com.example.videostatus.adapter.SongAdapter;
import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.data.SongItem;
import com.example.videostatus.data.MusicPlayer;
import com.example.videostatus.foldergallery.view.EmptyRecyclerView;
import com.example.videostatus.util.AdRequestFactory;
import com.example.videostatus.util.AppConfig;
import com.example.videostatus.util.CategoryStorage;
import app.util2.Logger;
import com.example.mbitinternationalnew.view.DonutProgress;
import com.fogg.photovideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class SongSearchActivity extends AppCompatActivity {
    SongAdapter adapter;
    LinearLayoutManager layoutManager;
    RelativeLayout mainSearchLayout;
    /**
     * Starts as an empty list; after onCreate finds saved data it is the very same object as
     * searchResults, not a copy.
     */
    public ArrayList<SongItem> musicData;
    EmptyRecyclerView recyclerView;
    EditText searchInput;
    MusicPlayer songStore;
    Toolbar toolbar;
    /**
     * Source list for the adapter; its entries are mutated in place by refreshSongStatus and the
     * download callbacks.
     */
    private ArrayList<SongItem> searchResults = new ArrayList<>();
    private AdView bannerAd;
    private AdSize adSize;
    private FrameLayout adContainer;

    public SongSearchActivity() {
        this.musicData = new ArrayList<>();
    }

    // Syncs each song's local path and download state with the files on disk and the shared list.
    private void refreshSongStatus() {
        for (int i = 0; i < this.searchResults.size(); i++) {
            // The file name comes from the song's download URI, so two songs with the same URI
            // file name share one local path.
            String path = new AppConfig().getDownloadDir() + File.separator + MyApplication.getFileName(this.searchResults.get(i).songDownloadUri);
            this.searchResults.get(i).localPath = path;
            File file = new File(path);
            // A file only counts as downloaded when its byte length equals songSize exactly; a
            // partial or different-sized file leaves the flag false.
            if (file.exists() && file.length() == this.searchResults.get(i).songSize) {
                this.searchResults.get(i).isDownloaded = true;
            } else {
                this.searchResults.get(i).isDownloaded = false;
            }
            // Playlist entries with the same URI override the on-disk check for both flags; if
            // several match, the last one in the playlist wins.
            if (MusicPlayer.playlist != null && MusicPlayer.playlist.size() > 0) {
                for (int i2 = 0; i2 < MusicPlayer.playlist.size(); i2++) {
                    if (MusicPlayer.playlist.get(i2).downloadUri.equals(this.searchResults.get(i).songDownloadUri)) {
                        this.searchResults.get(i).isDownloading = MusicPlayer.playlist.get(i2).isDownloading;
                        this.searchResults.get(i).isDownloaded = MusicPlayer.playlist.get(i2).isDownloaded;
                    }
                }
            }
            if (this.searchResults.get(i).isDownloaded) {
                this.searchResults.get(i).localPath = path;
            }
        }
    }

    /**
     * Finds the first song whose URI equals uri and updates only its on-screen row; a song with no
     * match changes nothing. The list data itself is not touched.
     */
    public final void updateProgress(String uri, float progress) {
        for (int i = 0; i < this.musicData.size(); i++) {
            if (this.musicData.get(i).songDownloadUri.equals(uri)) {
                Logger.debug("MMM", "IDX = " + i);
                // The child index is the list index minus this value, so a row that is not
                // currently attached gives a null child and the method returns early.
                int k = this.layoutManager.k();
                View childAt = this.recyclerView.getChildAt(i - k);
                Logger.debug("UUU", "B IF index = " + i + " progress = " + progress);
                if (childAt == null) {
                    Logger.debug("UUU", "IN IF v == null");
                    return;
                }
                Logger.debug("UUU", "IN IF v != null");
                ((ImageView) childAt.findViewById(R.id.iv_dowload)).setVisibility(8);
                DonutProgress donutProgress = (DonutProgress) childAt.findViewById(R.id.donut_progress);
                donutProgress.setVisibility(0);
                donutProgress.setProgress(progress);
                return;
            }
        }
    }

    /**
     * Marks the first song with a matching URI as downloaded with the given path, then updates its
     * row if that row is attached. With a null adapter the list is left unchanged, but the row
     * lookup below still runs when a layout manager exists.
     */
    public final void markDownloaded(String uri, String path) {
        // Stays -1 when no URI matches. The row index is then negative, getChildAt returns null
        // and no view is changed. With no layout manager nothing is changed either.
        int i = -1;
        if (this.adapter != null) {
            Logger.debug("FFF", "mAdapter != null");
            Logger.debug("FFF", "mMusicDatas.size() = " + this.musicData.size());
            for (int i2 = 0; i2 < this.musicData.size(); i2++) {
                Logger.debug("FFF", "mMusicDatas.get(" + i2 + ").SongDownloadUri = " + this.musicData.get(i2).songDownloadUri);
                Logger.debug("FFF", "\t\t\t\t\t\t\t\t\t uri = " + uri);
                if (this.musicData.get(i2).songDownloadUri.equals(uri)) {
                    this.musicData.get(i2).isDownloading = false;
                    this.musicData.get(i2).isDownloaded = true;
                    this.musicData.get(i2).localPath = path;
                    i = i2;
                    Logger.debug("FFF", "Found At idx = " + i2);
                    break;
                }
            }
        } else {
            Logger.debug("FFF", "mAdapter == null");
        }
        // Without a layout manager there is no row to update; onCreate creates both only when the
        // saved list is non-empty.
        if (this.layoutManager == null) {
            return;
        }
        int k = this.layoutManager.k();
        View childAt = this.recyclerView.getChildAt(i - k);
        Logger.debug("UUU", "B IF index = " + i);
        if (childAt != null) {
            ((LinearLayout) childAt.findViewById(R.id.ll_download)).setVisibility(8);
            ((DonutProgress) childAt.findViewById(R.id.donut_progress)).setVisibility(8);
            ((LinearLayout) childAt.findViewById(R.id.llUseMusic)).setVisibility(0);
        }
    }

    /**
     * Builds a download of url into the download folder under the URI's file name and wires
     * callbacks that match songs by songId rather than by URI. Each callback updates every
     * matching song, then calls into the adapter; a match is only possible when musicData is
     * non-empty, which is also when onCreate created the adapter.
     */
    public final void startDownload(final String url, final String songId) {
        com.a.f.a_2 request = g_2.a(url, new AppConfig().getDownloadDir(), MyApplication.getFileName(url)).a();
        request.n = new com.a.f_2() {
            @Override
            public final void a() {
                // Puts matching songs into the downloading state before any progress arrives.
                for (int i = 0; i < SongSearchActivity.this.musicData.size(); i++) {
                    if (SongSearchActivity.this.musicData.get(i).songId.equals(songId)) {
                        SongSearchActivity.this.musicData.get(i).isDownloaded = false;
                        SongSearchActivity.this.musicData.get(i).isDownloading = true;
                        SongSearchActivity.this.adapter.a.a();
                    }
                }
            }
        };
        request.o = new com.a.d_2() {
        };
        request.p = new com.a.b_2() {
        };
        request.l_2 = new com.a.e_2() {
            @Override
            public final void a(j progress) {
                // Integer percentage from the two byte counts, truncated: 250 of 1000 bytes gives
                // 25, and 999 of 1000 gives 99.
                long percent = progress.a * 100L / progress.b;
                for (int i = 0; i < SongSearchActivity.this.musicData.size(); i++) {
                    if (SongSearchActivity.this.musicData.get(i).songId.equals(songId)) {
                        SongSearchActivity.this.musicData.get(i).isDownloaded = false;
                        SongSearchActivity.this.musicData.get(i).isDownloading = true;
                        SongSearchActivity.this.musicData.get(i).downloadProgress = percent;
                        SongSearchActivity.this.adapter.a.a();
                    }
                }
                Logger.info("OnProgressListener", "currentBytes :-  " + progress.a + "  totalBytes :-  " + progress.b);
            }
        };
        request.a(new c_2() {
            @Override
            public final void a() {
                Logger.info("OnProgressListener", "Complete");
                // On completion the flags flip to downloaded but localPath is left as
                // refreshSongStatus set it.
                for (int i = 0; i < SongSearchActivity.this.musicData.size(); i++) {
                    if (SongSearchActivity.this.musicData.get(i).songId.equals(songId)) {
                        SongSearchActivity.this.musicData.get(i).isDownloaded = true;
                        SongSearchActivity.this.musicData.get(i).isDownloading = false;
                        SongSearchActivity.this.adapter.a.a();
                    }
                }
            }

            @Override
            public final void a(com.a.a_2 error) {
                Logger.info("OnProgressListener", "Error");
                // On error both flags are cleared so the song shows as neither downloaded nor
                // downloading.
                for (int i = 0; i < SongSearchActivity.this.musicData.size(); i++) {
                    if (SongSearchActivity.this.musicData.get(i).songId.equals(songId)) {
                        SongSearchActivity.this.musicData.get(i).isDownloaded = false;
                        SongSearchActivity.this.musicData.get(i).isDownloading = false;
                        SongSearchActivity.this.adapter.a.a();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always opens OnlineSongActivity and closes this screen instead of returning to
        // whatever was below it.
        startActivity(new Intent(this, OnlineSongActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_song_search);
        // Publishes this instance through a static field of MyApplication.
        MyApplication.songSearchActivity = this;
        try {
            this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            float density = displayMetrics.density;
            // Before the first layout pass the container reports width 0, so the full screen width
            // in pixels is used instead.
            float width = this.adContainer.getWidth();
            if (width == 0.0f) {
                width = displayMetrics.widthPixels;
            }
            // Pixel width divided by density gives density-independent units, e.g. 1080 px at
            // density 3.0 gives 360.
            this.adSize = AdSize.a(this, (int) (width / density));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.adContainer.getLayoutParams();
            layoutParams.height = this.adSize.a(this);
            this.adContainer.setLayoutParams(layoutParams);
            // The ad view is created in a posted runnable, so it runs after onCreate returns;
            // failures there are only printed.
            this.adContainer.post(new Runnable() {
                @Override
                public final void run() {
                    try {
                        SongSearchActivity.this.bannerAd = new AdView(SongSearchActivity.this);
                        SongSearchActivity.this.bannerAd.setAdListener(new AdListener() {
                            @Override
                            public final void onAdFailedToLoad(int i) {
                                Logger.debug("Ads", "onAdFailedToLoad");
                            }

                            @Override
                            public final void onAdLoaded() {
                                Logger.debug("Ads", "onAdLoaded");
                            }
                        });
                        SongSearchActivity.this.bannerAd.setAdUnitId(SongSearchActivity.this.getString(R.string.banner_ad_unit_id));
                        // Clears the container first so only the new banner is inside it.
                        SongSearchActivity.this.adContainer.removeAllViews();
                        SongSearchActivity.this.adContainer.addView(SongSearchActivity.this.bannerAd);
                        SongSearchActivity.this.bannerAd.setAdSize(SongSearchActivity.this.adSize);
                        SongSearchActivity.this.bannerAd.loadAd(new AdRequestFactory().createRequest(SongSearchActivity.this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.searchInput = (EditText) findViewById(R.id.inputSearch);
        this.mainSearchLayout = (RelativeLayout) findViewById(R.id.rlMainSearch);
        this.recyclerView = (EmptyRecyclerView) findViewById(R.id.rvSearch);
        this.searchInput = (EditText) findViewById(R.id.inputSearch);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        this.songStore = new MusicPlayer();
        Logger.debug("WWW", "manageOfflineCatData() called");
        // No saved entry leaves the list empty with no layout manager or adapter, and typing in
        // the search box then does nothing.
        String load = CategoryStorage.load("searchlist");
        if (load != null) {
            if (this.searchResults == null) {
                this.searchResults = new ArrayList<>();
            }
            this.searchResults.clear();
            this.searchResults.addAll(MusicPlayer.parseSongs(load));
            // From here musicData and searchResults are one list, which is what lets the download
            // methods' lookups reach the rows the adapter shows.
            this.musicData = this.searchResults;
            if (this.musicData.size() != 0) {
                // Flags must be refreshed before the adapter is created so the first bind shows
                // the right download state.
                refreshSongStatus();
                this.layoutManager = new LinearLayoutManager();
                this.recyclerView.setEmptyView(findViewById(R.id.list_empty));
                this.recyclerView.setLayoutManager(this.layoutManager);
                this.adapter = new SongAdapter(this, this.searchResults);
                this.recyclerView.setAdapter(this.adapter);
            }
        }
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SongSearchActivity.this.onBackPressed();
            }
        });
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
            }

            @Override
            public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // No adapter exists when there is no saved search list
                if (SongSearchActivity.this.adapter != null) {
                    SongSearchActivity.this.adapter.getFilter().filter(charSequence);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is a static shared with MusicPlayer; it is stopped and released on every
        // pause, and any error from stop or release is only logged.
        MediaPlayer mediaPlayer = MusicPlayer.mediaPlayer;
        Logger.info("stopPlaying", String.valueOf(mediaPlayer));
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                Logger.debug("ERR", "stopPlaying() = " + e.getMessage());
            }
        }
    }
}
