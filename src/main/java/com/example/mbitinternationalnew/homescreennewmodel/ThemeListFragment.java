/*
 * Shows one category's themes in a two-column grid. The grid is first loaded from a locally cached
 * JSON list, and later network pages are appended into that same cache. Initial loads run
 * backGroundData on a single-thread executor and then post setupRecyclerView to the main thread.
 * Paging runs from the scroll listener to loadMoreThemes, then to parseMoreThemes or
 * parseMoreThemesFiltered depending on the country code; these rewrite the cache and reparse the
 * whole list. Parsed items land in loadedItems and are copied into items, the list handed to the
 * adapter, after which checkFilesExist derives each item's lock and downloaded flags from
 * preferences and files on disk. The beginDownload, updateProgress, resetItemProgress and
 * clearDownloadState methods push download start, progress, completion or reset into rows that
 * match a theme id.
 */
package com.example.mbitinternationalnew.homescreennewmodel;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.ThemeResponseHandler;

import com.example.mbitinternationalnew.activity.HomeActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.fragment.BaseLazyFragment;
import com.example.mbitinternationalnew.network.APIClient;
import com.fogg.photovideomaker.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.util2.DebugLog;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;

import com.example.mbitinternationalnew.model.ParticleCategory;
import com.example.mbitinternationalnew.model.ThemeItem2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State is shared between the executor thread, where backGroundData fills items, and code run
 * through the main-thread handler, scroll callbacks and network callbacks.
 */
public class ThemeListFragment extends BaseLazyFragment {
    /**
     * Key for the cached theme JSON read and written through OfflineJsonCache, and for this grid's
     * entry in MyApplication.scrollPositions; null when the no-argument constructor was used.
     */
    public String cacheKey;
    /**
     * The list passed to the adapter; this class only refills it through syncItems and never
     * reassigns it.
     */
    public ArrayList<ThemeItem2> items = new ArrayList<>();
    /**
     * Page number sent with loadMoreThemes, parsed from the category id; a value of -1 stops the
     * scroll listener from requesting pages.
     */
    public int page;
    public RelativeLayout loadingLayout;
    /**
     * Index passed to the constructor, -1 by default; 0 makes loadInitialData reread the cache on
     * every call, while other values reuse items once it is filled.
     */
    public int pageIndex = -1;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public SeeAllThemeAdapter adapter;
    public LinearLayout retryLayout;
    public Button retryButton;
    /**
     * Expected number of themes, parsed from the category. backGroundData sets canLoadMore true
     * for -1 or an exact match with the loaded count, and the scroll listener stops paging when
     * this equals loadedItems.size().
     */
    public int totalCount;
    public ExecutorService executor;
    public Handler mainHandler;
    /**
     * Buffer that each parse fills before syncItems copies it into items; the parse methods
     * replace it with a new list every time they run.
     */
    public ArrayList<ThemeItem2> loadedItems = new ArrayList<>();
    /**
     * The scroll listener returns early while this is true, so a page is only requested while it
     * is false; parse success sets it true and a network failure sets it false.
     */
    public boolean canLoadMore = true;
    /**
     * Set when a page request starts; cleared on parse success, JSON errors, non-success responses
     * and network failures.
     */
    public boolean isLoading = false;
    /**
     * Set on network failure and cleared when a successful response arrives.
     */
    public boolean loadFailed = false;

    /**
     * Fields keep their defaults here: cacheKey null, page and totalCount 0, pageIndex -1.
     */
    public ThemeListFragment() {

    }

    /**
     * Both numeric fields come from Integer.parseInt, so a non-numeric category id or total count
     * throws NumberFormatException here. Android recreates fragments through the no-argument
     * constructor, so these values are not restored after recreation.
     */
    @SuppressLint("ValidFragment")
    public ThemeListFragment(ParticleCategory category, int pageIndex) {
        this.cacheKey = category.getCategoryKey();
        this.page = Integer.parseInt(category.getCategoryId());
        this.totalCount = Integer.parseInt(category.getTotalCount());
        this.pageIndex = pageIndex;
    }

    /**
     * Starts loading; loadInitialData needs executor and mainHandler, which exist only after
     * onCreateView.
     */
    @Override
    public void onFirstVisible() {
        loadInitialData();
    }

    /**
     * Must run after retryButton is bound in onCreateView. A retry only reloads when
     * ThemeResponseHandler.isOnline reports a connection; otherwise it shows a toast and keeps the
     * retry row visible.
     */
    public final void addListener() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap counts toward the app-wide click counter, whether or not a reload
                // follows.
                MyApplication.getInstance().clickCount++;
                if (ThemeResponseHandler.isOnline(getActivity())) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                    loadInitialData();
                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Runs on the executor thread. When the cache has no JSON for cacheKey, nothing changes;
     * loadInitialData still hides the loading view and calls setupRecyclerView, which returns
     * early on an empty list.
     */
    public void backGroundData() {
        try {
            String json = OfflineJsonCache.readPhotoStoryModelJson(cacheKey);
            if (json != null) {
                // A fresh list is created before parsing, so a parse that returns null or an empty
                // list leaves loadedItems empty, and syncItems then clears items.
                loadedItems = new ArrayList<>();
                ArrayList<ThemeItem2> parsedData = new ArrayList<>();
                // Country codes IN, PK, NP and LK use the particle parser and all others use the
                // song theme parser. The same split is used in loadMoreThemes and in both merge
                // methods, so all of them must be changed together.
                if (!MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") && !MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") && !MyApplication.getInstance().countryCode.equalsIgnoreCase("NP")
                        && !MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                    parsedData = OfflineJsonCache.parseSongThemeList(json, context, "1");
                } else {
                    parsedData = OfflineJsonCache.parseParticleDetails(json, context, "1");
                }

                if (parsedData != null && parsedData.size() != 0) {
                    loadedItems.addAll(parsedData);
                }
                // Example: totalCount 40 with 40 parsed themes, or totalCount -1, gives true;
                // totalCount 40 with 25 parsed gives false. Only a false value lets the scroll
                // listener ask for another page.
                if (totalCount == -1 || loadedItems.size() == totalCount) {
                    canLoadMore = true;
                } else {
                    canLoadMore = false;
                }
                // The copy must come first, because checkFilesExist reads and updates items, not
                // loadedItems.
                syncItems();
                checkFilesExist();

            }
        } catch (Exception e) {
            // Any failure while reading or parsing is logged, and the caller still hides the
            // loading view.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        DebugLog.logDebug("VideoAds", "onCreateView");
        View view = getLayoutInflater().inflate(R.layout.fragment_mbit_theme, container, false);
        loadingLayout = view.findViewById(R.id.rl_loading_pager);
        recyclerView = view.findViewById(R.id.rv_recycler_view);
        retryLayout = view.findViewById(R.id.llRetry);
        retryButton = view.findViewById(R.id.btnRetry);

        // A single thread runs background loads one at a time in submission order; a new executor
        // is created each time the view is created.
        executor = Executors.newSingleThreadExecutor();
        // Posts view work from the executor thread back to the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
        // Needs retryButton from the lookups above.
        addListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * Stops and resets the host activity's media player if it is playing, so its sound does not
     * continue while this grid is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {

            // The host must be a HomeActivity: the cast is unchecked, and only
            // IllegalStateException from the player is caught.
            if (((HomeActivity) getActivity()).mediaPlayer != null) {
                if (((HomeActivity) getActivity()).mediaPlayer.isPlaying()) {
                    ((HomeActivity) getActivity()).mediaPlayer.stop();
                    ((HomeActivity) getActivity()).mediaPlayer.reset();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the playing flag of the item the adapter last marked as playing, matching the player
     * stopped in onPause, and redraws the grid.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adapter != null) {
                try {
                    int playingPos = adapter.playingPosition;
                    // A negative playingPosition means nothing is playing; an index outside items
                    // throws, and the exception is only logged.
                    if (playingPos >= 0) {
                        items.get(playingPos).setPlaying(false);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }


    }

    /**
     * Called on first visibility and by the retry button. With pageIndex 0 the cache is reread in
     * the background on every call; otherwise it is reread only while items is empty, and a filled
     * list is shown directly on the calling thread.
     */
    public final void loadInitialData() {


        if (pageIndex == 0) {
            // The view work is posted only after backGroundData returns, so setupRecyclerView sees
            // the filled items.
            executor.execute(new Runnable() {
                @Override
                public void run() {

                    backGroundData();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.GONE);
                            setupRecyclerView();
                        }
                    });
                }
            });
        } else {
            // Example: a second call with 30 themes already in items skips the reread and rebuilds
            // the grid from those themes.
            if (items != null && items.size() == 0) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {

                        backGroundData();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadingLayout.setVisibility(View.GONE);
                                setupRecyclerView();
                            }
                        });
                    }
                });
            } else {
                setupRecyclerView();
                loadingLayout.setVisibility(View.GONE);
            }

        }

    }

    /**
     * items is refilled in place rather than replaced, so a reference taken to the list sees the
     * new contents.
     */
    public final void syncItems() {
        try {
            items.clear();
            for (int i = 0; i < loadedItems.size(); i++) {
                items.add(loadedItems.get(i));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the next page of themes for this category and merges it into the cache. isLoading
     * is set first, so the scroll listener does not start a second request while this one runs.
     */
    public void loadMoreThemes() {
        isLoading = true;
        APIClient.ApiInterface apiService = APIClient.createV4Retrofit(context).create(APIClient.ApiInterface.class);
        Call<JsonObject> requestCall;
        String languageID;
        if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP")
                || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
            // The language list comes from preferences with a built-in default; for these
            // countries ",287" is appended, so the default yields "338,287,335,287".
            languageID = PrefsStore.forSlideshow(context).getString("pref_key_photo_story_theme_language_list", "338,287,335") + ",287";
            // The page is sent as text, e.g. page 3 becomes "3". Both branches send the same fixed
            // arguments and differ only in languageID.
            requestCall = apiService.loadMoreList("103", "1", languageID, page + "");
        } else {
            languageID = PrefsStore.forSlideshow(context).getString("pref_key_photo_story_theme_language_list", "304,335");
            requestCall = apiService.loadMoreList("103", "1", languageID, page + "");
        }

        requestCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> calls, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        loadFailed = false;
                        Gson gson = new Gson();
                        // The body goes through Gson back to text and into org.json, because the
                        // parse methods take a JSONObject. A null body serializes to "null", which
                        // JSONObject rejects with a JSONException that clears isLoading.
                        JSONObject existingJson = new JSONObject(gson.toJson(response.body()));
                        if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP")
                                || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                            // Dispatch uses the same country split as loading, so the merged cache
                            // is later reparsed with the matching parser.
                            parseMoreThemes(existingJson);
                        } else {
                            parseMoreThemesFiltered(existingJson);
                        }

                    } catch (JSONException e) {
                        isLoading = false;
                        e.printStackTrace();
                    }

                } else {
                    // An unsuccessful HTTP status only clears isLoading; canLoadMore and
                    // loadFailed keep their values.
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Records the failure and refreshes the row at position items.size(), one past the
                // last theme. With isLoading cleared and canLoadMore false, the scroll listener
                // may request the same page again on the next scroll at the end.
                isLoading = false;
                canLoadMore = false;
                loadFailed = true;
                adapter.notifyItemChanged(items.size());
            }
        });
    }

    /**
     * Merges a page for the particle-parser countries. Each theme's relative paths get the base
     * paths from the response, every theme is appended to both the category cache and the
     * "searchlist" cache, and the whole category list is then reparsed into loadedItems.
     */
    public final void parseMoreThemes(@Nullable JSONObject object) {


        if (object != null) {
            try {
                // Read only as a presence check: getString throws JSONException when the key is
                // missing, which aborts the merge before anything is saved.
                object.getString("category_path");
                String bundlePath = object.getString("bundle_path");
                String thumbnailBigPath = object.getString("thumb_big_path");
                String thumbnailSmallPath = object.getString("thumb_small_path");
                String soundBasePath = object.getString("sound_path");

                JSONArray mJsonDataArray = object.getJSONArray("data");
                // Only the first element of data is read; themes in any later elements are
                // ignored.
                JSONObject mArray = mJsonDataArray.getJSONObject(0);
                JSONArray jsonArray = mArray.getJSONArray("themes");

                JSONArray newJsonArray;


                // Both caches are read as JSON array text, and new entries are appended to them,
                // so cached themes stay first and keep their order.
                String json = OfflineJsonCache.readPhotoStoryModelJson(cacheKey);
                String jsonSearchList = OfflineJsonCache.readPhotoStoryModelJson("searchlist");

                DebugLog.logError("loadMoreData", jsonArray.length() + "");

                newJsonArray = new JSONArray(json);
                JSONArray searchListArray = new JSONArray(jsonSearchList);


                DebugLog.logError("loadMoreData", newJsonArray.length() + "");


                // Example: 20 cached themes and 10 in the response leave newJsonArray with 30
                // entries.
                for (int i = 0; i < jsonArray.length(); i++) {

                    // getJSONObject returns the object stored in jsonArray, so every put below
                    // also changes the entry appended later through jsonArray.get(i).
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    try {
                        String thumbSmall = itemObject.getString("Thumnail_Small");
                        // Relative names become full paths by plain concatenation, e.g. base
                        // "thumbs/" and "a.jpg" give "thumbs/a.jpg". A missing key is logged, and
                        // the theme is kept without it.
                        itemObject.put("Thumnail_Small", thumbnailSmallPath + thumbSmall);
                    } catch (JSONException smallThumbError) {
                        smallThumbError.printStackTrace();
                    }
                    try {
                        // Thumnail_Big is forced to exist: an empty or missing value becomes an
                        // empty string, and only a non-empty name is prefixed.
                        if (itemObject.has("Thumnail_Big")) {
                            if (!itemObject.getString("Thumnail_Big").equalsIgnoreCase("")) {
                                itemObject.put("Thumnail_Big", thumbnailBigPath + itemObject.getString("Thumnail_Big"));
                            } else {
                                itemObject.put("Thumnail_Big", "");

                            }

                        } else {
                            itemObject.put("Thumnail_Big", "");

                        }
                    } catch (JSONException bigThumbError) {
                        itemObject.put("Thumnail_Big", "");
                        throw new RuntimeException(bigThumbError);
                    }

                    // App_Version gets the sound base path as its prefix only when the key is
                    // present and non-empty.
                    if (itemObject.has("App_Version")) {
                        if (!itemObject.getString("App_Version").equalsIgnoreCase("")) {
                            itemObject.put("App_Version", soundBasePath + itemObject.getString("App_Version"));

                        }

                    }


                    try {
                        // A bundle name is prefixed with bundle_path; if that fails, the key is
                        // set to an empty string and the theme is still added.
                        if (itemObject.has("Theme_Bundle")) {
                            itemObject.put("Theme_Bundle", bundlePath + itemObject.getString("Theme_Bundle"));

                        }

                    } catch (JSONException bundleError) {
                        itemObject.put("Theme_Bundle", "");

                        bundleError.printStackTrace();
                    }

                    // Each theme is added to both arrays with no check for an entry already
                    // present, so receiving the same page twice stores its themes twice.
                    newJsonArray.put(jsonArray.get(i));

                    searchListArray.put(jsonArray.get(i));

                }
                DebugLog.logError("loadMoreData", newJsonArray.length() + "");


                // Both caches are overwritten with the merged arrays before reparsing, so the list
                // shown next comes from disk.
                OfflineJsonCache.savePhotoStoryJson(newJsonArray.toString(), cacheKey);
                OfflineJsonCache.savePhotoStoryJson(searchListArray.toString(), "searchlist");

                // Reads back what was just saved; if the read gives null, the lists and flags stay
                // as they were.
                String saveString = OfflineJsonCache.readPhotoStoryModelJson(cacheKey);

                DebugLog.logError("loadMoreData", saveString);


                if (saveString != null) {

                    // The old buffer is cleared and then replaced; items is untouched until
                    // syncItems copies the reparsed list.
                    if (loadedItems != null) {
                        loadedItems.clear();

                    }

                    loadedItems = new ArrayList<>();

                    if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP")
                            || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                        // The full list is reparsed, not just the new page, so every item is
                        // rebuilt and its download flags are recomputed by checkFilesExist.
                        loadedItems.addAll(OfflineJsonCache.parseParticleDetails(saveString, context, "1"));

                    } else {
                        loadedItems.addAll(OfflineJsonCache.parseSongThemeList(saveString, context, "1"));
                    }
                    syncItems();

                    checkFilesExist();
                    // Redraws the whole grid after items was refilled in place.
                    adapter.notifyDataSetChanged();
                    // With canLoadMore true, later scrolls return early in the scroll listener.
                    canLoadMore = true;
                    isLoading = false;

                    DebugLog.logError("afterAddData", items.size() + "");
                }


                DebugLog.logError("newJsonArray", newJsonArray.toString());
            } catch (JSONException parseError) {
                isLoading = false;
                parseError.printStackTrace();
            }

        }
    }

    /**
     * Same merge as parseMoreThemes, used for the other countries, with one filter: a theme is
     * kept only if its Theme_Info text parses as JSON with a non-empty mbit_int_song. Kept themes
     * get App_Version set to sound_path plus that song and their bundle prefixed; the rest are
     * dropped before the caches are saved.
     */
    public final void parseMoreThemesFiltered(@Nullable JSONObject object) {

        if (object != null) {
            try {
                object.getString("category_path");
                String bundlePath = object.getString("bundle_path");
                String thumbnailBigPath = object.getString("thumb_big_path");
                String thumbnailSmallPath = object.getString("thumb_small_path");
                String soundBasePath = object.getString("sound_path");

                JSONArray mJsonDataArray = object.getJSONArray("data");
                JSONObject mArray = mJsonDataArray.getJSONObject(0);
                JSONArray jsonArray = mArray.getJSONArray("themes");

                JSONArray newJsonArray;


                String json = OfflineJsonCache.readPhotoStoryModelJson(cacheKey);
                String jsonSearchList = OfflineJsonCache.readPhotoStoryModelJson("searchlist");

                DebugLog.logError("loadMoreData", jsonArray.length() + "");

                newJsonArray = new JSONArray(json);
                JSONArray searchListArray = new JSONArray(jsonSearchList);


                DebugLog.logError("loadMoreData", newJsonArray.length() + "");


                for (int i = 0; i < jsonArray.length(); i++) {

                    // The thumbnail prefixes are applied to every theme, including ones the
                    // Theme_Info filter later drops.
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    try {
                        String thumbSmall = itemObject.getString("Thumnail_Small");
                        itemObject.put("Thumnail_Small", thumbnailSmallPath + thumbSmall);
                    } catch (JSONException smallThumbError) {
                        smallThumbError.printStackTrace();
                    }
                    try {
                        if (itemObject.has("Thumnail_Big")) {
                            if (!itemObject.getString("Thumnail_Big").equalsIgnoreCase("")) {
                                itemObject.put("Thumnail_Big", thumbnailBigPath + itemObject.getString("Thumnail_Big"));
                            } else {
                                itemObject.put("Thumnail_Big", "");

                            }

                        } else {
                            itemObject.put("Thumnail_Big", "");

                        }
                    } catch (JSONException bigThumbError) {
                        itemObject.put("Thumnail_Big", "");
                        throw new RuntimeException(bigThumbError);
                    }

                    try {
                        if (itemObject.has("Theme_Info")) {
                            // Theme_Info holds JSON as a string, so it is parsed separately; text
                            // that is not valid JSON throws, and the theme is skipped.
                            JSONObject themeInfoObject = new JSONObject(itemObject.getString("Theme_Info"));

                            if (themeInfoObject.has("mbit_int_song")) {
                                String materialMusic = themeInfoObject.getString("mbit_int_song");
                                if (!materialMusic.equalsIgnoreCase("")) {
                                    // App_Version is built from the song in Theme_Info, not from
                                    // the theme's own App_Version value; e.g. sound_path "s/" and
                                    // song "x.mp3" give "s/x.mp3".
                                    itemObject.put("App_Version", soundBasePath + themeInfoObject.getString("mbit_int_song"));


                                    try {
                                        if (itemObject.has("Theme_Bundle")) {
                                            itemObject.put("Theme_Bundle", bundlePath + itemObject.getString("Theme_Bundle"));

                                        }

                                    } catch (JSONException bundleError) {
                                        itemObject.put("Theme_Bundle", "");

                                        bundleError.printStackTrace();
                                    }

                                    // Only themes that reach this point are appended; e.g. 10
                                    // received themes of which 6 have a song add 6 cache entries.
                                    newJsonArray.put(jsonArray.get(i));

                                    searchListArray.put(jsonArray.get(i));
                                }

                            }

                        }
                    } catch (JSONException e) {
                        // Themes whose info cannot be read are skipped
                    }

                }
                DebugLog.logError("loadMoreData", newJsonArray.length() + "");

                // Both caches are saved even when no theme passed the filter, in which case they
                // are rewritten with their previous entries.
                OfflineJsonCache.savePhotoStoryJson(newJsonArray.toString(), cacheKey);
                OfflineJsonCache.savePhotoStoryJson(searchListArray.toString(), "searchlist");

                String saveString = OfflineJsonCache.readPhotoStoryModelJson(cacheKey);

                DebugLog.logError("loadMoreData", saveString);


                if (saveString != null) {

                    if (loadedItems != null) {
                        loadedItems.clear();

                    }

                    loadedItems = new ArrayList<>();
                    if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP")
                            || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                        loadedItems.addAll(OfflineJsonCache.parseParticleDetails(saveString, context, "1"));

                    } else {
                        loadedItems.addAll(OfflineJsonCache.parseSongThemeList(saveString, context, "1"));
                    }
                    syncItems();

                    checkFilesExist();
                    adapter.notifyDataSetChanged();
                    canLoadMore = true;
                    isLoading = false;

                    DebugLog.logError("afterAddData", items.size() + "");
                }


                DebugLog.logError("newJsonArray", newJsonArray.toString());
            } catch (JSONException e) {
                isLoading = false;
                e.printStackTrace();
            }
        }

    }

    /**
     * Spaces items in the two-column grid: each item gets a bottom gap, and the horizontal gap is
     * split between the two neighbours, so the outer edges get none.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            outRect.bottom = spacing;

            // Even positions are treated as the left column and odd ones as the right. With
            // spacing 10, a left item gets right 5 and a right item gets left 5, a 10-pixel gutter
            // in total. A view with no adapter position reports -1, and -1 % 2 is -1 in Java, so
            // it takes the right-column insets.
            if (position % 2 == 0) {
                outRect.left = 0;
                outRect.right = spacing / 2;
            } else {
                outRect.left = spacing / 2;
                outRect.right = 0;
            }
        }
    }

    /**
     * Builds the grid over items. It hides the loading view and returns without an adapter when
     * items is empty; adapter then stays null, and the download update methods return early. Each
     * call past the empty check adds one more decoration and scroll listener to recyclerView.
     */
    public final void setupRecyclerView() {
        loadingLayout.setVisibility(View.GONE);
        if (items.size() == 0) {
            return;
        }

        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        // Spacing of 10 pixels, split as described in SpaceItemDecoration.
        recyclerView.addItemDecoration(new SpaceItemDecoration(10));

        adapter = new SeeAllThemeAdapter(context, items, false, this);
        recyclerView.setAdapter(adapter);

        // Remembers the scroll position and requests the next page once the end of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                GridLayoutManager lm = (GridLayoutManager) rv.getLayoutManager();
                if (lm != null) {
                    int lastVisible = lm.findLastVisibleItemPosition();
                    // Runs on every scroll event before the paging checks, so the saved position
                    // stays current even while a page is loading.
                    MyApplication.scrollPositions.put(cacheKey, lastVisible);
                }

                // Paging is skipped while a request is running, while canLoadMore is true, when
                // page is -1, or when loadedItems already holds totalCount entries.
                if (isLoading || canLoadMore || page == -1 ||
                        totalCount == loadedItems.size()) {
                    return;
                }

                if (lm == null) return;

                int lastCompletelyVisible = lm.findLastCompletelyVisibleItemPosition();
                // Example: with 30 items at positions 0 to 29, loadMoreThemes is called once
                // position 29 is completely visible.
                if (lastCompletelyVisible >= items.size() - 1) {
                    loadMoreThemes();
                }
            }
        });

        // View types 0 and 1 take one of the two columns and type 4 spans both; the lookup uses
        // the adapter assigned above.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                switch (viewType) {
                    case 0: case 1: return 1;
                    case 4: return 2;
                    default: return -1;
                }
            }
        });
    }

    /**
     * Scans the whole list, not only the visible range. Every non-ad item whose theme id (the id
     * the downloaders report) matches is marked downloaded.
     */
    public void resetItemProgress(String filterName) {
        // Returns before the grid is built, so nothing is marked until setupRecyclerView has
        // created the layout manager and adapter.
        if (layoutManager == null || adapter == null) return;

        layoutManager.findFirstVisibleItemPosition();
        layoutManager.findLastVisibleItemPosition();

        if (recyclerView != null) {
            for (int i = 0; i < items.size(); i++) {
                // Matching is case-insensitive; getThemeId must not return null for any non-ad
                // item.
                if (!items.get(i).isNativeAd() && items.get(i).getThemeId().equalsIgnoreCase(filterName)) {
                    items.get(i).setDownloading(false);
                    items.get(i).setDownloaded(true);
                    adapter.notifyItemChanged(i);

                    // Besides notifyItemChanged, a holder already bound at this position is
                    // changed at once: download controls are hidden, and the use and play buttons
                    // are shown. The cast expects an ItemViewHolder at every non-ad position.
                    SeeAllThemeAdapter.ItemViewHolder holder = (SeeAllThemeAdapter.ItemViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.indicator.setVisibility(View.GONE);
                        holder.counter.setVisibility(View.GONE);
                        holder.downloadMask.setVisibility(View.GONE);
                        holder.downloadProgress.setVisibility(View.GONE);
                        holder.downloadProgress.setVisibility(View.GONE);
                        holder.counter.setVisibility(View.GONE);
                        holder.thumbDownload.setVisibility(View.GONE);
                        holder.useThemeButton.setVisibility(View.VISIBLE);
                        holder.playButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Marks matching items as neither downloading nor downloaded and redraws them, but only within
     * the visible range; matching items scrolled out of view keep their state.
     */
    public void clearDownloadState(String fileName) {
        if (layoutManager == null || adapter == null) return;

        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        // findFirstVisibleItemPosition returns -1 when nothing is laid out, so an empty grid is
        // skipped.
        if (firstVisible == -1 || lastVisible == -1 || recyclerView == null) return;

        for (int i = firstVisible; i <= lastVisible; i++) {
            // The i < items.size() check keeps visible positions past the theme list from indexing
            // out of range.
            if (i < items.size() && !items.get(i).isNativeAd() && items.get(i).getThemeId().equalsIgnoreCase(fileName)) {
                items.get(i).setDownloading(false);
                items.get(i).setDownloaded(false);
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Recomputes each non-ad item's lock status and downloaded flag from preferences and files. It
     * runs after every syncItems: on the executor thread during initial loads and in the network
     * callback after merges.
     */
    public final void checkFilesExist() {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isNativeAd()) {
                // The preference is read again for each item; an empty value means no theme is
                // unlocked this way.
                String adsDownloadBundle = PrefsStore
                        .forSlideshow(context)
                        .getString("pref_key_watch_bundle_particle_ads", "");

                String[] versionsAds = null;
                if (!adsDownloadBundle.equals("")) {
                    try {
                        // The separator is prefixed with a backslash so split matches a
                        // single-character separator such as "|" literally rather than as a regex
                        // operator.
                        versionsAds = adsDownloadBundle.split("\\" + MyApplication.pathSeparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The match is a substring test on the printed array: ["a1", "b2"] prints as "[a1,
                // b2]". Any item whose anim file name occurs anywhere in that text, including
                // inside a longer name, gets lock status "0"; this method never sets the status
                // back.
                if (versionsAds != null && Arrays.toString(versionsAds).contains(items.get(i).getAnimFileName())) {
                    items.get(i).setLockStatus("0");
                }
                // Downloaded means every required file exists. Particle themes of type with_img
                // need bundle, particle and sound files plus either the filter or the effect file;
                // other particle types need bundle, effect and sound; non-particle themes need zip
                // and bundle. Any exception from a getter or path marks the item not downloaded.
                if (items.get(i).getThemeType().equalsIgnoreCase("particle")) {
                    if (items.get(i).getParticleType().equalsIgnoreCase("with_img")) {
                        if (!items.get(i).getParticleImageName().equalsIgnoreCase("")) {

                            try {
                                // With a filter name, the filter file is required; otherwise the
                                // effect file takes its place.
                                if (!items.get(i).getFilterName().equalsIgnoreCase("")) {
                                    Log.e("FFFFFFFFFFF", "Filter ==>  " + items.get(i).getFilterPath());
                                    if (new File(items.get(i).getBundleFilePath()).exists() && new File(items.get(i).getParticleFilePath()).exists() && new File(items.get(i).getFilterPath()).exists() && new File(items.get(i).getSoundFilePath()).exists()) {
                                        items.get(i).setDownloaded(true);
                                    } else {
                                        items.get(i).setDownloaded(false);
                                    }
                                } else {
                                    if (new File(items.get(i).getBundleFilePath()).exists() && new File(items.get(i).getParticleFilePath()).exists() && new File(items.get(i).getEffectFilePath()).exists() && new File(items.get(i).getSoundFilePath()).exists()) {
                                        items.get(i).setDownloaded(true);
                                    } else {
                                        items.get(i).setDownloaded(false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                items.get(i).setDownloaded(false);
                            }
                        } else {


                            // Same checks as the branch above, applied when the particle image
                            // name is empty.
                            try {
                                if (!items.get(i).getFilterName().equalsIgnoreCase("")) {
                                    Log.e("FFFFFFFFFFF", "Filter ==>  " + items.get(i).getFilterPath());
                                    if (new File(items.get(i).getBundleFilePath()).exists() && new File(items.get(i).getParticleFilePath()).exists() && new File(items.get(i).getFilterPath()).exists() && new File(items.get(i).getSoundFilePath()).exists()) {
                                        items.get(i).setDownloaded(true);
                                    } else {
                                        items.get(i).setDownloaded(false);
                                    }
                                } else {
                                    if (new File(items.get(i).getBundleFilePath()).exists() && new File(items.get(i).getParticleFilePath()).exists() && new File(items.get(i).getEffectFilePath()).exists() && new File(items.get(i).getSoundFilePath()).exists()) {
                                        items.get(i).setDownloaded(true);
                                    } else {
                                        items.get(i).setDownloaded(false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                items.get(i).setDownloaded(false);
                            }
                        }
                    } else {
                        // Particle types other than with_img need no particle file.
                        try {
                            if (new File(items.get(i).getBundleFilePath()).exists() && new File(items.get(i).getEffectFilePath()).exists() && new File(items.get(i).getSoundFilePath()).exists()) {
                                items.get(i).setDownloaded(true);
                            } else {
                                items.get(i).setDownloaded(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            items.get(i).setDownloaded(false);
                        }
                    }
                } else {
                    try {
                        // Non-particle themes are complete when both the zip and the bundle exist.
                        if (new File(items.get(i).getZipFilePath()).exists() && new File(items.get(i).getBundleFilePath()).exists()) {
                            items.get(i).setDownloaded(true);
                        } else {
                            items.get(i).setDownloaded(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        items.get(i).setDownloaded(false);
                    }
                }


            }
        }
    }

    /**
     * Shows download progress for matching visible items. Rows outside the visible range are not
     * touched, so their stored progress keeps its last value until a later call reaches them.
     */
    public void updateProgress(int progress, String fileName, float mDownloadPercentage) {
        if (layoutManager == null || adapter == null) return;

        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        if (firstVisible == -1 || lastVisible == -1 || recyclerView == null) return;

        for (int i = firstVisible; i <= lastVisible; i++) {
            if (i < items.size() && !items.get(i).isNativeAd() && items.get(i).getThemeId().equalsIgnoreCase(fileName)) {
                items.get(i).setDownloading(true);
                items.get(i).setDownloaded(false);
                ThemeItem2 item = items.get(i);
                // The percentage is truncated, not rounded: 42.9 becomes 42, and that value goes
                // to the item, the progress bar and the counter text.
                int pr = (int) mDownloadPercentage;
                item.setDownloadProgress(pr);
                // The bound holder is edited directly, without notifyItemChanged, so the row
                // updates on each call without a rebind; a row with no bound holder gets only the
                // item fields.
                SeeAllThemeAdapter.ItemViewHolder holder = (SeeAllThemeAdapter.ItemViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.indicator.setVisibility(View.VISIBLE);
                    holder.counter.setVisibility(View.VISIBLE);
                    holder.downloadMask.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setProgress(pr);
                    holder.counter.setText(pr + "");
                    holder.thumbDownload.setVisibility(View.GONE);
                    holder.useThemeButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Marks every matching item in the whole list as downloading at 0 percent and redraws it,
     * unlike updateProgress, which only touches the visible range.
     */
    public void beginDownload(String animFileName) {
        DebugLog.logDebug("BF", "onProgress() called AnimFileName = " + animFileName);

        // Before setupRecyclerView has built the grid, nothing is marked.
        if (layoutManager == null || adapter == null) return;

        layoutManager.findFirstVisibleItemPosition();
        layoutManager.findLastVisibleItemPosition();
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isNativeAd() && items.get(i).getThemeId().equalsIgnoreCase(animFileName)) {
                items.get(i).setDownloading(true);
                items.get(i).setDownloaded(false);
                items.get(i).setDownloadProgress(0);
                adapter.notifyItemChanged(i);
            }
        }
    }
}
