/*
 * Lists the songs of one online category, filled first from cached JSON and extended by a server
 * page when the user scrolls to the end. checkSongsLoaded runs on first visibility and either
 * parses the category cache or rebinds the existing list. setupRecyclerView then checks each
 * song's file on disk and attaches a scroll listener that calls loadMore. The server response goes
 * to saveLoadedSongs, which rewrites the new items' relative paths, appends them to the category
 * cache and the "searchlist" cache, and reparses the whole list. downloadSong saves a file into
 * the theme song directory, and its callbacks update rows by download key, while the loading and
 * allLoaded flags gate paging.
 */
package com.example.mbitinternationalnew.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.activity.OnlineSongActivity;
import com.example.mbitinternationalnew.adapter.MusicAdapter2;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.network.APIClient;
import com.fogg.photovideomaker.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import music.ActivityHelper;
import music.PlaybackState;
import music.SongDownloadState;
import music.SongItem;

import app.download.ThemeResponseHandler;

import app.download2.DownloadCancelListener;
import app.download2.DownloadPauseListener;
import app.download2.DownloadProgress;
import app.download2.DownloadProgressListener;
import app.download2.DownloadRequest;
import app.download2.DownloadResponse;
import app.download2.DownloadResultListener;
import app.download2.DownloadStartListener;

import app.util2.AppStorage;
import app.util2.DebugLog;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;

public class OnlineSongFragment extends BaseLazyFragment {

    public String categoryName;
    public OnlineSongActivity activity;
    public RecyclerView recyclerView;
    public RelativeLayout rl_loadingMain;
    public MusicAdapter2 songAdapter;
    public LinearLayoutManager layoutManager;
    public ArrayList<SongItem> songs = new ArrayList<>();
    /**
     * Index passed to the adapter, together with the category name, through setSource.
     */
    public int position = -1;
    public int page = 0;
    /**
     * Paging runs only while this is false; loadFromCache and saveLoadedSongs set it.
     */
    public boolean allLoaded = true;
    public boolean loading = false;
    public boolean loadFailed = false;
    public PlaybackState songParser = new PlaybackState();
    public SongDownloadState downloadState = new SongDownloadState();
    public static int sCurrentSongIndex = -1;
    public ActivityHelper songStore;
    /**
     * Expected number of songs in the category; -1 marks the total as unknown, and loadFromCache
     * then closes paging.
     */
    public int totalCount = 0;
    /**
     * -1 disables paging in the scroll listener; any other value is sent as the page parameter of
     * the load-more request.
     */
    public int nextPage;
    public ThemeResponseHandler themeResponseHandler = new ThemeResponseHandler();

    /**
     * nextPage and totalCount arrive as strings and are parsed here, so a non-numeric value throws
     * NumberFormatException. All four values are also stored in the arguments so onCreate can
     * restore them.
     */
    public OnlineSongFragment(String categoryName, int position, String nextPage, String totalCount) {
        this.categoryName = categoryName;
        this.position = position;
        this.nextPage = Integer.parseInt(nextPage);
        this.totalCount = Integer.parseInt(totalCount);
        page = 0;
        Bundle args = new Bundle();
        args.putString("CategoryName", categoryName);
        args.putInt("position", position);
        args.putInt("nextPage", this.nextPage);
        args.putInt("totalCount", this.totalCount);
        setArguments(args);
    }


    @Override
    public void onFirstVisible() {
        checkSongsLoaded();
    }

    /**
     * The system recreates the fragment through this constructor; onCreate reads the category back
     * from the arguments.
     */
    public OnlineSongFragment() {
    }


    public void checkSongsLoaded() {
        // An empty list triggers a cache read; a non-empty one, such as after the view is
        // recreated, is rebound without reparsing.
        if (this.songs != null && this.songs.size() == 0) {
            loadFromCache();
        } else {
            setupRecyclerView();
            rl_loadingMain.setVisibility(View.GONE);
        }
    }

    public void loadFromCache() {
        // When the category has no cache, nothing is bound and the loading view stays visible.
        String cachedJson = OfflineJsonCache.getCachedJson(categoryName);
        if (cachedJson != null) {
            if (songs == null) {
                songs = new ArrayList<>();
            }
            songs.clear();
            songs.addAll(songParser.parseSongs(cachedJson, context));
            // Example: totalCount 40 with 20 parsed songs gives allLoaded false, which enables
            // paging; totalCount -1, or exactly 40 songs, gives true.
            if (totalCount == -1 || songs.size() == totalCount) {
                allLoaded = true;
            } else {
                allLoaded = false;
            }
            rl_loadingMain.setVisibility(View.GONE);
            setupRecyclerView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be an OnlineSongActivity, or this cast throws ClassCastException.
        activity = (OnlineSongActivity) getActivity();
        if (getArguments() != null) {
            categoryName = getArguments().getString("CategoryName");
            position = getArguments().getInt("position");
            nextPage = getArguments().getInt("nextPage");
            totalCount = getArguments().getInt("totalCount");
        }

        this.songStore = new ActivityHelper(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.online_song_fragment, container, false);
        rl_loadingMain = view.findViewById(R.id.rl_loading_pager);
        recyclerView = view.findViewById(R.id.rv_recycler_view);
        return view;
    }


    public void downloadSong(final String thumbUrl, String songKey) {
        DebugLog.logError("downloadSong", thumbUrl);
        DebugLog.logError("downloadSong", new AppStorage().getThemeSongDir());
        DebugLog.logError("downloadSong", MyApplication.getFileName(thumbUrl));

        // thumbUrl is the download source, and the saved file name comes from
        // MyApplication.getFileName. songKey only reaches the callbacks, which update rows whose
        // downloadKey equals it.
        DownloadRequest.download(thumbUrl, new AppStorage().getThemeSongDir(), MyApplication.getFileName(thumbUrl)).build().setOnStartListener(new DownloadStartListener() {
            @Override
            public void onStart() {
                markSongDownloadStarted(songKey);
            }
        }).setOnPauseListener(new DownloadPauseListener() {
            @Override
            public void onPause() {

            }
        }).setOnCancelListener(new DownloadCancelListener() {
            @Override
            public void onCancel() {

            }
        }).setOnProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(DownloadProgress downloadProgress) {
                long bandwidth = downloadProgress.currentBytes;
                // Whole-percent progress by integer division; for example, 512000 of 2048000 bytes
                // gives 25.
                long percentage = (bandwidth * 100) / downloadProgress.totalBytes;
                updateSongProgress(songKey, percentage);

                DebugLog.logError("OnProgressListener", "currentBytes :-  " + downloadProgress.currentBytes + "  totalBytes :-  " + downloadProgress.totalBytes);
            }
        }).start(new DownloadResultListener() {
            @Override
            public void onError(DownloadResponse downloadResponse) {
                DebugLog.logError("OnProgressListener", "Error");
                // A failed download clears both flags, so the row shows as not downloaded again.
                markSongDownloadFailed(songKey);
            }

            @Override
            public void onDownloadComplete() {
                DebugLog.logError("OnProgressListener", "Complete");
                markSongDownloaded(songKey);
            }
        });

    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Placeholder rows are skipped before downloadKey is read. Every matching row is updated, and the
     * adapter is refreshed once per match.
     */
    public final void markSongDownloaded(final String key) {
        for (int i = 0; i < songs.size(); i++) {
            if (!songs.get(i).isPlaceholder()) {
                if (songs.get(i).downloadKey.equals(key)) {
                    songs.get(i).isDownloaded = true;
                    songs.get(i).isDownloading = false;
                    songAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Mirrors markSongDownloaded but clears isDownloaded, returning matching rows to the
     * not-downloaded state.
     */
    public final void markSongDownloadFailed(final String key) {
        for (int i = 0; i < songs.size(); i++) {
            if (!songs.get(i).isPlaceholder()) {
                if (songs.get(i).downloadKey.equals(key)) {
                    songs.get(i).isDownloaded = false;
                    songs.get(i).isDownloading = false;
                    songAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Called for each progress event, so every event refreshes the adapter once per matching row.
     */
    public final void updateSongProgress(final String key, long percentage) {
        for (int i = 0; i < songs.size(); i++) {
            if (!songs.get(i).isPlaceholder()) {
                if (songs.get(i).downloadKey.equals(key)) {
                    songs.get(i).isDownloaded = false;
                    songs.get(i).isDownloading = true;
                    songs.get(i).progress = percentage;
                    songAdapter.notifyDataSetChanged();

                }
            }
        }
    }

    /**
     * Sets the downloading state from the start callback, so the row changes before the first
     * progress event arrives.
     */
    public final void markSongDownloadStarted(final String key) {
        for (int i = 0; i < songs.size(); i++) {
            if (!songs.get(i).isPlaceholder()) {
                if (songs.get(i).downloadKey.equals(key)) {
                    songs.get(i).isDownloaded = false;
                    songs.get(i).isDownloading = true;
                    songAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    public void refreshDownloadStates() {
        for (int i = 0; i < songs.size(); i++) {
            // Each song's expected file is the theme song directory plus the file name derived
            // from its soundUrl.
            String localPath = (new AppStorage().getThemeSongDir()) + File.separator + MyApplication.getFileName(songs.get(i).soundUrl);
            songs.get(i).localPath = localPath;

            File localPathFile = new File(localPath);

            if (localPathFile.exists()) {
                // A file counts as downloaded only when its length equals fileSize, so a partly
                // written file reads as not downloaded; for example, 1,200,000 bytes on disk
                // against a fileSize of 3,000,000 gives false.
                if (localPathFile.length() == songs.get(i).fileSize) {
                    songs.get(i).isDownloaded = true;
                } else {
                    songs.get(i).isDownloaded = false;
                }
            } else {
                songs.get(i).isDownloaded = false;
            }

            if (songs.get(i).isDownloaded) {
                songs.get(i).localPath = localPath;
            }
        }
    }




    public void setupRecyclerView() {
        // Download states are checked before the adapter is created so the first bind shows them;
        // each call makes a new adapter and adds another scroll listener.
        refreshDownloadStates();
        songAdapter = new MusicAdapter2(songs, context, this);
        songAdapter.setSource(this.categoryName, this.position);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(songAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                DebugLog.logError("metchList", totalCount + "    " + songs.size());

                if (linearLayoutManager != null) {
                    // Stores the last visible row for this category in a shared map on every
                    // scroll event.
                    MyApplication.lastVisiblePositions.put(categoryName, linearLayoutManager.findLastVisibleItemPosition());
                }

                // A page is requested only when no request is running, paging is still open, a
                // next page exists and the list has not reached totalCount. Example: with 20
                // songs, loading starts once row 19 is completely visible.
                if (!loading && !allLoaded) {
                    if (nextPage != -1 && totalCount != songs.size()
                    ) {
                        DebugLog.logError("loadMore", "true : " + linearLayoutManager.findLastCompletelyVisibleItemPosition() + "   " + (songs.size() - 1));

                        if (linearLayoutManager.findLastCompletelyVisibleItemPosition() >= songs.size() - 1) {
                            loadMore();
                        }
                    }
                }
            }
        });

    }

    public void loadMore() {
        // Set first so the scroll events that follow cannot start a second request before this one
        // ends.
        loading = true;
        DebugLog.logError("RetrofitResponce", "loadMore : " + nextPage);
        APIClient.ApiInterface apiService =
                APIClient.createV4Retrofit(context).create(APIClient.ApiInterface.class);

        Call<JsonObject> call2 = null;
        // The two branches differ only in the default language list used when none is saved.
        if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
            call2 = apiService.loadMoreList("105", "1", PrefsStore.forSlideshow(context).getString("pref_key_language_list", "289,334"), nextPage + "");
        } else {
            call2 = apiService.loadMoreList("105", "1", PrefsStore.forSlideshow(context).getString("pref_key_language_list", "305,334"), nextPage + "");
        }

        call2.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure, loading is cleared and loadFailed is set, then the row at
                // songs.size(), just past the last song, is redrawn.
                Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                loading = false;
                allLoaded = false;
                loadFailed = true;
                songAdapter.notifyItemChanged(getSongs(OnlineSongFragment.this).size());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Gson re-serialises the body so org.json can read it; a non-successful response
                // only clears loading, so a later scroll can request the page again.
                if (response.isSuccessful()) {
                    try {
                        loadFailed = false;
                        String jsonData = new Gson().toJson(response.body());
                        JSONObject jsonObject = new JSONObject(jsonData);
                        appendLoadedSongs(OnlineSongFragment.this, jsonObject);
                        DebugLog.logError("RetrofitResponce", jsonObject.toString());

                    } catch (JSONException e) {
                        loading = false;
                        e.printStackTrace();
                    }
                } else {
                    loading = false;
                }
            }
        });
    }

    public static ArrayList getSongs(OnlineSongFragment onlineSongFragment) {
        return onlineSongFragment.songs;
    }

    public static String getCategoryName(OnlineSongFragment onlineSongFragment) {
        return onlineSongFragment.categoryName;
    }

    /**
     * Called from loadMore's response callback; it and the other static helpers forward to the
     * matching instance method of the given fragment.
     */
    public static void appendLoadedSongs(OnlineSongFragment onlineSongFragment, JSONObject jsonObject) {
        onlineSongFragment.saveLoadedSongs(jsonObject);
    }

    public static void onSongDownloaded(OnlineSongFragment onlineSongFragment, String key) {
        onlineSongFragment.markSongDownloaded(key);
    }

    public static void onSongDownloadFailed(OnlineSongFragment onlineSongFragment, String key) {
        onlineSongFragment.markSongDownloadFailed(key);
    }

    public static void onSongProgress(OnlineSongFragment onlineSongFragment, String key, long percentage) {
        onlineSongFragment.updateSongProgress(key,percentage);
    }

    public static void onSongDownloadStarted(OnlineSongFragment onlineSongFragment, String key) {
        onlineSongFragment.markSongDownloadStarted(key);
    }

    /**
     * Reads the server base paths and takes the new items from the themes array of the first data
     * element. A missing key throws JSONException, which clears loading and leaves both caches
     * unchanged.
     */
    public final void saveLoadedSongs(JSONObject resposeObj) {
        int firstPosition = songs.size();
        if (resposeObj != null) {
            try {
                String categoryPath = resposeObj.getString("category_path");
                String bundlePath = resposeObj.getString("bundle_path");
                String thumb_big_path = resposeObj.getString("thumb_big_path");
                String thumb_small_path = resposeObj.getString("thumb_small_path");
                String soundPath = resposeObj.getString("sound_path");
                JSONArray data = resposeObj.getJSONArray("data");
                JSONArray jsonArray = data.getJSONObject(0).getJSONArray("themes");

                // Both existing caches are parsed as JSON arrays so the new items can be appended
                // after the saved ones.
                String songsJson = OfflineJsonCache.getCachedJson(categoryName);
                String songsJson2 = OfflineJsonCache.getCachedJson("searchlist");

                DebugLog.logError("loadMoreData", "" + jsonArray.length());
                JSONArray saveJsonArray = new JSONArray(songsJson);
                JSONArray saveJsonArray2 = new JSONArray(songsJson2);

                DebugLog.logError("loadMoreData", "" + saveJsonArray.length());
                // Prefix the relative paths of each new item with the server base paths
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject eventItem = jsonArray.getJSONObject(i);
                    String thumbnail = eventItem.getString("Thumnail_Small");
                    String soundFile = eventItem.getString("SoundFile");
                    // Example: a small thumbnail "b.jpg" with thumb_small_path "S/" becomes
                    // "S/b.jpg"; the sound file gets sound_path prefixed in the same way.
                    String thumbnailSmall = thumb_small_path + thumbnail;
                    String soundFilePath = soundPath + soundFile;
                    // A null or empty Theme_Info is stored as an empty string; any other value
                    // gets bundle_path prefixed.
                    if (!eventItem.isNull("Theme_Info")) {
                        String internalInfo = eventItem.getString("Theme_Info");
                        if (internalInfo.equals("")) {
                            eventItem.put("Theme_Info", "");
                        } else {
                            eventItem.put("Theme_Info", bundlePath + internalInfo);
                        }
                    } else {
                        eventItem.put("Theme_Info", "");
                    }
                    eventItem.put("Thumnail_Small", thumbnailSmall);
                    eventItem.put("SoundFile", soundFilePath);
                    saveJsonArray.put(eventItem);
                    // jsonArray.get(i) is the same object eventItem refers to, so the search list
                    // also receives the rewritten paths.
                    saveJsonArray2.put(jsonArray.get(i));
                }

                DebugLog.logError("loadMoreData", "" + saveJsonArray.length());

                // Both caches are written before rereading, so the list below is rebuilt from the
                // merged category cache rather than from the response alone.
                OfflineJsonCache.saveGridCategoryJson(saveJsonArray.toString(), categoryName);
                OfflineJsonCache.saveGridCategoryJson(saveJsonArray2.toString(), "searchlist");


                String cachedJson = OfflineJsonCache.getCachedJson(categoryName);
                DebugLog.logError("loadMoreData", cachedJson);
                if (cachedJson != null) {
                    // The adapter holds this list, so it is refilled in place.
                    if (this.songs != null) {
                        songs.clear();
                    }
                    // The whole list is reparsed, download states are rechecked, and allLoaded is
                    // set true, so no further page is requested after one successful merge.
                    songs.addAll(songParser.parseSongs(cachedJson, context));
                    refreshDownloadStates();
                    songAdapter.notifyDataSetChanged();
                    allLoaded = true;
                    loading = false;
                    DebugLog.logError("afterAddData", "" + songs.size());
                }

                DebugLog.logError("newJsonArray", saveJsonArray.toString());
            } catch (JSONException e) {
                loading = false;
                e.printStackTrace();
            }
        }
    }
}
