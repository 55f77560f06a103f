/*
 * Shows a searchable list of songs kept in the local "searchlist" JSON cache, and can ask a remote
 * API for more songs and merge them into that cache. onCreate sets up the banner, binds views,
 * then init parses the cache and builds the adapter; typing posts a delayed filter, and the online
 * button runs searchOnline, which hands a good response to saveOnlineSearchResult to merge,
 * rewrite the cache, rebuild the rows and filter them. songs and filteredSongs end up as one
 * shared list object, so the download callbacks change the same rows the adapter was given.
 * isScrolling, set by ScrollListener, decides whether a pending filter runs, and the static
 * PlaybackState fields are reset on resume and the shared player is released on pause.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.adapter.SongAdapter;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.view.EmptyRecyclerView;
import com.example.mbitinternationalnew.network.APIClient;
import com.example.mbitinternationalnew.view.WrapContentLinearLayoutManager;
import com.fogg.photovideomaker.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.download2.DownloadCancelListener;
import app.download2.DownloadPauseListener;
import app.download2.DownloadProgress;
import app.download2.DownloadProgressListener;
import app.download2.DownloadRequest;
import app.download2.DownloadResponse;
import app.download2.DownloadResultListener;
import app.download2.DownloadStartListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util2.DebugLog;
import app.util2.OfflineJsonCache;
import app.util2.AppStorage;
import app.util2.PrefsStore;
import music.PlaybackState;
import music.SongItem;
import subscription.SubscriptionPrefs;
import ads.BannerAdView;
import app.download.ThemeResponseHandler;

public class SongSearchActivity extends AppCompatActivity {

    /**
     * Rows parsed from the cache. loadSavedSongs and saveOnlineSearchResult both point
     * filteredSongs at this same object, so the mark and progress helpers below walk these rows.
     */
    public ArrayList<SongItem> songs = new ArrayList<>();
    public ArrayList<SongItem> filteredSongs = new ArrayList<>();
    /**
     * Ids already known, used by saveOnlineSearchResult to skip duplicates. prepareSongPaths
     * appends every row's id on each call without checking, so an id can appear more than once;
     * that does not change the contains check.
     */
    public ArrayList<Integer> songIds = new ArrayList<>();
    /**
     * Written only by ScrollListener and read when a delayed filter fires.
     */
    public boolean isScrolling = false;
    public Toolbar toolbar;
    public EditText searchInput;
    public EmptyRecyclerView songRecyclerView;
    public SongAdapter songAdapter;
    public WrapContentLinearLayoutManager layoutManager;
    /**
     * Instance used here only to parse cache JSON into SongItem rows; the other PlaybackState
     * members are used statically.
     */
    public PlaybackState songStore;
    public RelativeLayout loadingLayout, mainSearchLayout;
    public LinearLayout onlineSearchLayout;
    public Button onlineSearchButton;


    public FrameLayout adContainer;
    /**
     * Set by setupAdBanner when the banner is not built here; onResume then shows the
     * application's shared banner view.
     */
    public boolean adPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: init reads the recycler view and search box, and setupListeners needs the
        // toolbar and button, so bindViews must run before both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_search);
        MyApplication.getInstance().currentActivity = SongSearchActivity.this;
        adPending = false;
        setupAdBanner();
        bindViews();
        init();
        setupListeners();
    }

    public final void setupListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Bound to the main looper so the delayed filter touches the adapter on the UI thread.
        // Posted runnables are never removed, so every keystroke's filter fires 500 ms later, in
        // the order typed.
        final Handler handler = new Handler(Looper.getMainLooper());
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence sequence, int start, int before,
                                          int count) {

            }

            @Override
            public void onTextChanged(final CharSequence sequence, int start, int before,
                                      int count) {

                // songAdapter is only created by setupRecyclerView, which runs when a cached
                // "searchlist" parsed to a non-null list or when online results are saved. Until
                // then, typing does not filter anything.
                if (songAdapter != null) {

                    // Cached row views are dropped and the list goes back to the top before the
                    // new filter is applied.
                    songRecyclerView.getRecycledViewPool().clear();
                    songRecyclerView.scrollToPosition(0);
                    // Filter after a short delay, and only while the list is not scrolling
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // If the list is moving when the delay ends, this keystroke's filter
                            // is dropped and is not retried.
                            if (!isScrolling) {
                                DebugLog.debug("SSSSSSSSSSSSSSSSSSSS", ">>>>> Check");
                                songAdapter.getFilter().filter(sequence);
                            }

                        }
                    }, 500L);
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The search key only hides the keyboard; returning false leaves any default
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });
        onlineSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counted for every tap, even when no search is started.
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                if (ThemeResponseHandler.isNetworkAvailable(SongSearchActivity.this)) {
                    // The query needs at least three characters: "ab" only shows a toast, while
                    // "abc" starts a request.
                    if (searchInput.getText().length() >= 3) {
                        searchOnline(searchInput.getText().toString());
                    } else {
                        Toast.makeText(SongSearchActivity.this, "Maximum 3 latter Search", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SongSearchActivity.this, getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public final void bindViews() {
        searchInput = findViewById(R.id.inputSearch);
        mainSearchLayout = findViewById(R.id.rlMainSearch);
        songRecyclerView =  findViewById(R.id.rvSearch);
        searchInput =  findViewById(R.id.inputSearch);
        toolbar =  findViewById(R.id.toolbar);
        loadingLayout =  findViewById(R.id.rl_loading_pager);
        onlineSearchLayout =  findViewById(R.id.llOnlineSearch);
        onlineSearchButton =  findViewById(R.id.btnOnlineSearch);
        // The toolbar must be bound first, because setupListeners sets its navigation click.
        setSupportActionBar(toolbar);
    }

    public final void init() {
        // 3 is the value of EditorInfo.IME_ACTION_SEARCH, so the keyboard shows the search action
        // that the editor listener checks for.
        searchInput.setImeOptions(3);
        // Must exist before loadSavedSongs calls parseSongs on it.
        songStore = new PlaybackState();
        loadSavedSongs();
    }

    @Override
    public void onBackPressed() {
        // Back does not pop the stack: it clears the static current path, opens
        // SelectMusicActivity and finishes this screen.
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        PlaybackState.currentPath = "";
        startActivity(new Intent(this, SelectMusicActivity.class));
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // When the banner was deferred, the shared view is moved into this container. The
            // container is emptied first, so repeated resumes leave a single copy.
            if (adPending) {
                View l =  MyApplication.getInstance().bannerAd.getAdView();
                if (l != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(l);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Static playback markers go back to -1 and an empty path each time the screen returns.
        PlaybackState.playingPage = -1;
        PlaybackState.playingPosition = -1;
        PlaybackState.currentPath = "";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases the player held in the static PlaybackState field; the field itself
        // is left as it is.
        stopPlaying2(PlaybackState.mediaPlayer);
    }


    /**
     * Keeps isScrolling up to date: dragging and settling set it, idle clears it, and onScrolled
     * also sets it for any vertical movement and clears it when dy is 0.
     */
    public class ScrollListener extends RecyclerView.OnScrollListener {
        public ScrollListener() {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    isScrolling = false;
                    DebugLog.debug("SCROOOLLLLL", "The RecyclerView is not scrolling");
                    System.out.println("The RecyclerView is not scrolling");
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    isScrolling = true;
                    DebugLog.debug("SCROOOLLLLL", "Scrolling now");
                    System.out.println("Scrolling now");
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    DebugLog.debug("SCROOOLLLLL", "Scroll Settling");
                    isScrolling = true;
                    System.out.println("Scroll Settling");

                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dx > 0) {
                System.out.println("Scrolled Right");
            } else if (dx < 0) {
                System.out.println("Scrolled Left");
            } else {
                // Horizontal movement is only logged and never affects isScrolling.
                System.out.println("No Horizontal Scrolled");
            }
            if (dy > 0) {
                isScrolling = true;
                DebugLog.debug("SCROOOLLLLL", "Scrolled Downwards");
                System.out.println("Scrolled Downwards");
            } else if (dy < 0) {
                DebugLog.debug("SCROOOLLLLL", "Scrolled Upwards");
                isScrolling = true;
                System.out.println("Scrolled Upwards");
            } else {
                // A callback with dy of 0 clears the flag even while the scroll state is not idle.
                isScrolling = false;
                DebugLog.debug("SCROOOLLLLL", "No Vertical Scrolled");
                System.out.println("No Vertical Scrolled");
            }
        }
    }


    public void setupAdBanner() {
        // The checks run in this order: an active subscription ("1"), then MyApplication.showAds,
        // then the per-screen setting "off"; any of these hides the container. Otherwise type "0"
        // builds a banner now and any other type defers to onResume. Every exception is caught and
        // only printed.
        try {
            adContainer = findViewById(com.applovin.sdk.R.id.ad_view_container);
            if (SubscriptionPrefs.getInstance(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
            } else {
                if (MyApplication.showAds) {
                    String bannerType = PrefsStore.getInstance(this).getString("tag_beely_story_banner_mbit_sreach_screen", "0");
                    if (!bannerType.equalsIgnoreCase("off")) {
                        if (MyApplication.bannerAdType.equalsIgnoreCase("0")) {
                            BannerAdView mAd = new BannerAdView(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), bannerType);
                            View l = mAd.getAdView();
                            if (l != null) {
                                adContainer.removeAllViews();
                                adContainer.addView(l);
                            }
                        } else if (!MyApplication.bannerAdType.equalsIgnoreCase("0")) {
                            // Any bannerAdType other than "0" ends up here.
                            adPending = true;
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

    public void loadSavedSongs() {
        try {
            // A null result means nothing is cached, so no adapter is created and typing filters
            // nothing until an online search saves results.
            String jsonString = OfflineJsonCache.readThemeMbitJson("searchlist");
            if (jsonString != null) {
                if (songs == null) {
                    songs = new ArrayList<>();
                }
                songs.clear();
                // If parsing returns null, songs stays cleared and no adapter is built.
                if (songStore.parseSongs(jsonString, this) != null) {
                    songs.addAll(songStore.parseSongs(jsonString, this));
                    // From here on, filteredSongs and songs are the same list object.
                    this.filteredSongs = songs;
                    setupRecyclerView();
                }
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The file is saved in the music directory under the name taken from its URL. Id is matched
     * against each row's downloadKey to update download state.
     */
    public void downloadSong(String themepath, String Id) {
        // Listener flow: start marks the row as downloading, progress stores a percentage, error
        // resets both flags and completion marks the row as downloaded. Rows are matched by Id
        // against downloadKey.
        DownloadRequest.download(themepath, new AppStorage().getMusicDirectory(),
                MyApplication.getFileNameFromUrl(themepath))
                .build().setOnStartListener(new DownloadStartListener() {
            @Override
            public void onStart() {
                markDownloading(Id);
            }
        }).setOnPauseListener(new DownloadPauseListener() {
            @Override
            public void onPause() {

            }
        }).setOnCancelListener(new DownloadCancelListener() {
        }).setOnProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(DownloadProgress progress) {
                // Bytes are multiplied by 100 before the integer division so small fractions are
                // not truncated to 0: 2,500,000 of 10,000,000 bytes gives 250,000,000 / 10,000,000
                // = 25.
                long prog = (progress.currentBytes * 100L) / progress.totalBytes;
                updateDownloadProgress(Id, prog);
                DebugLog.debug("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
            }
        }).start(new DownloadResultListener() {
            @Override
            public void onError(DownloadResponse downloadResponse) {
                DebugLog.debug("OnProgressListener", "Error");
                markNotDownloaded(Id);
            }

            @Override
            public void onComplete() {
                DebugLog.debug("OnProgressListener", "Complete");
                markDownloaded(Id);

            }
        });
    }


    /**
     * Every entry whose downloadKey matches is updated, not only the first one. When nothing
     * matches, the list is untouched and no refresh happens.
     */
    public final void markDownloaded(String downloadId) {
        // notifyDataSetChanged is called once for each matching row, inside the loop.
        for (int i = 0; i < this.filteredSongs.size(); i++) {
            if (this.filteredSongs.get(i).downloadKey.equals(downloadId)) {
                this.filteredSongs.get(i).isDownloaded = true;
                this.filteredSongs.get(i).isDownloading = false;
                this.songAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called on a download error. Both flags are cleared, so the row shows as not downloaded and
     * not in progress.
     */
    public final void markNotDownloaded(String downloadId) {
        for (int i = 0; i < this.filteredSongs.size(); i++) {
            if (this.filteredSongs.get(i).downloadKey.equals(downloadId)) {
                this.filteredSongs.get(i).isDownloaded = false;
                this.filteredSongs.get(i).isDownloading = false;
                this.songAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Progress values from 0 to 100 are stored on every matching row, which is also kept marked as
     * downloading.
     */
    public final void updateDownloadProgress(String downloadId, long prog) {
        for (int i = 0; i < this.filteredSongs.size(); i++) {
            if (this.filteredSongs.get(i).downloadKey.equals(downloadId)) {
                this.filteredSongs.get(i).isDownloaded = false;
                this.filteredSongs.get(i).isDownloading = true;
                this.filteredSongs.get(i).progress = prog;
                this.songAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called from the start listener, before any progress arrives.
     */
    public final void markDownloading(String downloadId) {
        for (int i = 0; i < this.filteredSongs.size(); i++) {
            if (this.filteredSongs.get(i).downloadKey.equals(downloadId)) {
                this.filteredSongs.get(i).isDownloaded = false;
                this.filteredSongs.get(i).isDownloading = true;
                this.songAdapter.notifyDataSetChanged();
            }
        }
    }

    public final void searchOnline(String searchname) {
        DebugLog.debug("NNNN", "searchname  " + searchname);
        // The loading view replaces both the list and its empty view until one of the callbacks
        // restores the list.
        loadingLayout.setVisibility(View.VISIBLE);
        songRecyclerView.setVisibility(View.GONE);
         findViewById(R.id.list_empty).setVisibility(View.GONE);
        APIClient.ApiInterface uploadAPIs = APIClient.createV4Retrofit(this).create(APIClient.ApiInterface.class);
        // The fixed "5" is passed to the API as given, together with the typed text.
        Call<JsonObject> call = uploadAPIs.searchtheme("5", searchname);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                DebugLog.debug("NNNN", "searchname  " + response.isSuccessful());
                if (response.isSuccessful()) {
                    try {
                        loadingLayout.setVisibility(View.GONE);
                        DebugLog.debug("NNNN", ">>>>" + response.toString());
                        // The Gson body is serialised and parsed again into an org.json JSONObject
                        // so the rest can use the org.json getters.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        // A missing "status" throws a JSONException into the catch below after the
                        // loading view is already hidden, and the list stays hidden.
                        if (!jsonObject.getBoolean("status")) {
                            DebugLog.debug("NNNN", "status >>>>" + jsonObject);
                            songRecyclerView.setVisibility(View.VISIBLE);
                            onlineSearchLayout.setVisibility(View.VISIBLE);
                            if (songAdapter != null) songAdapter.notifyDataSetChanged();
                            Toast.makeText(SongSearchActivity.this, getString(R.string.no_search_found), Toast.LENGTH_SHORT).show();
                        } else {
                            songRecyclerView.setVisibility(View.VISIBLE);
                            onlineSearchLayout.setVisibility(View.VISIBLE);
                            // Only a true status changes the cached data; every other path just
                            // shows the list again with a toast.
                            saveOnlineSearchResult(jsonObject, searchname);
                        }
                    } catch (Exception e) {
                        DebugLog.debug("NNNN", ">>>>" + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    // Responses that are not successful reuse the failure path with a null
                    // throwable; onFailure never reads it.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                try {
                    loadingLayout.setVisibility(View.GONE);
                    songRecyclerView.setVisibility(View.VISIBLE);
                    onlineSearchLayout.setVisibility(View.VISIBLE);
                    if (songAdapter != null) songAdapter.notifyDataSetChanged();
                    Toast.makeText(SongSearchActivity.this, getString(R.string.no_search_found), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void saveOnlineSearchResult(JSONObject data, String searchname) {
        try {
            // Merges the new results into the cache: new rows go first, then every previously
            // cached row. The file is rewritten, then re-read to rebuild the list, and the adapter
            // is filtered by the search text.
            String jsonString = OfflineJsonCache.readThemeMbitJson("searchlist");
            JSONArray previousSearchData = null;
            DebugLog.debug("NNNN", "saveOnlineSearchResult  " + jsonString);
            if (jsonString != null) {
                previousSearchData = new JSONArray(jsonString);
            }
            // Each row holds only relative names, and these top-level base paths are joined to
            // them: sound_path "sounds/" plus SoundFile "a.mp3" gives "sounds/a.mp3". A missing
            // key throws a JSONException, which ends the method.
            String thumbBigPath = data.getString("thumb_big_path");
            String thumbSmallPath = data.getString("thumb_small_path");
            String soundPath = data.getString("sound_path");
            String bundlePath = data.getString("bundle_path");

            JSONArray jsonArray = data.getJSONArray("data");
            JSONArray updatedJsonArray = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                int id = object.getInt("Id");
                // songIds holds the ids of rows already parsed from the cache, so a row is not
                // stored twice. If the cache holds Id 7 and the response has 7 and 9, only 9 is
                // added, followed by the cached 7.
                if (!this.songIds.contains(id)) {
                    this.songIds.add(id);
                    String thumbnailBig = object.getString("Thumnail_Big");
                    String thumbnailSmall = object.getString("Thumnail_Small");
                    String soundFile = object.getString("SoundFile");
                    // A null or empty Theme_Info is stored as "", so an empty value never becomes
                    // the bare bundle_path.
                    if (!object.isNull("Theme_Info")) {
                        String themeInfo = object.getString("Theme_Info");
                        if (themeInfo.equals("")) {
                            object.put("Theme_Info", "");
                        } else {
                            object.put("Theme_Info", bundlePath + themeInfo);
                        }
                    } else {
                        object.put("Theme_Info", "");
                    }
                    object.put("Thumnail_Big", thumbBigPath + thumbnailBig);
                    object.put("Thumnail_Small", thumbSmallPath + thumbnailSmall);
                    object.put("SoundFile", soundPath + soundFile);
                    updatedJsonArray.put(object);
                }
            }
            // Older entries come after the new ones, so the latest results lead the merged list.
            if (previousSearchData != null) {
                for (int i = 0; i < previousSearchData.length(); i++) {
                    JSONObject object = previousSearchData.getJSONObject(i);
                    updatedJsonArray.put(object);
                }
            }
            OfflineJsonCache.saveThemeMbitJson(updatedJsonArray.toString(), "searchlist");
            // The list is rebuilt from the text just written, which is the same text a later
            // loadSavedSongs would read.
            String jsonString2 = OfflineJsonCache.readThemeMbitJson("searchlist");
            DebugLog.debug("searchlist", jsonString2);

            // add data to base list
            songRecyclerView.getRecycledViewPool().clear();
            songs.clear();
            songs.addAll(songStore.parseSongs(jsonString2, this));
            // This fills in local paths and download state for the merged rows and records their
            // ids. If the adapter is still null, setupRecyclerView below runs it a second time.
            prepareSongPaths();
            filteredSongs = songs;
            DebugLog.debug("filteredMusicData", "size" + filteredSongs.size());
            // The first successful search on an empty cache creates the adapter here.
            if (songAdapter == null) {
                setupRecyclerView();
            }
            // Narrows the merged list to the searched term, so older cached rows that do not match
            // are filtered out.
            songAdapter.getFilter().filter(searchname);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void prepareSongPaths() {
        // Each row's local file is the music directory plus the file name taken from its sound
        // URL. The row counts as downloaded only when that file exists and its length equals
        // fileSize; a partial file of 3,999,000 bytes against a fileSize of 4,000,000 counts as
        // not downloaded.
        for (int i = 0; i < this.songs.size(); i++) {
            String musicFrmUrl = MyApplication.getFileNameFromUrl(songs.get(i).soundUrl);

            String musicPath = new AppStorage().getMusicDirectory() + File.separator + musicFrmUrl;
            // localPath is set whether or not the file is present, so the assignment below it
            // writes the same value again.
            this.songs.get(i).localPath = musicPath;
            this.songIds.add(songs.get(i).id);

            File file = new File(musicPath);
            if (file.exists()) {
                if (file.length() == this.songs.get(i).fileSize) {
                    this.songs.get(i).isDownloaded = true;
                } else {
                    this.songs.get(i).isDownloaded = false;
                }
            } else {
                this.songs.get(i).isDownloaded = false;
            }
            if (this.songs.get(i).isDownloaded) {
                this.songs.get(i).localPath = musicPath;
            }
        }
    }

    public void setupRecyclerView() {
        // Runs at most once per activity: init calls it only through loadSavedSongs, and
        // saveOnlineSearchResult calls it only while songAdapter is still null. Because of this,
        // only one ScrollListener is ever added.
        prepareSongPaths();
        songRecyclerView.getRecycledViewPool().clear();
        layoutManager = new WrapContentLinearLayoutManager(this);
        // The empty view is attached before the adapter, so EmptyRecyclerView can switch
        // list_empty when the list has no rows.
        songRecyclerView.setEmptyView(findViewById(R.id.list_empty));
        songRecyclerView.setLayoutManager(layoutManager);
        // The adapter is given the songs list itself; filtering is done through its getFilter.
        songAdapter = new SongAdapter(this, songs);
        songRecyclerView.addOnScrollListener(new ScrollListener());
        songRecyclerView.setAdapter(songAdapter);
    }

    public  void stopPlaying2(MediaPlayer mediaPlayer) {
        DebugLog.debug("stopPlaying", mediaPlayer+"");
        if (mediaPlayer != null) {
            // If stop throws, release is skipped and only the error message is logged.
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                DebugLog.error("ERR", "stopPlaying() = " + e.getMessage());
            }
        }
    }

}
