/*
 * Runs a theme search screen. A worker thread loads earlier search results from a local JSON cache
 * into a two-column grid, and the grid is filtered as the user types. An online search button
 * sends the query to a Retrofit endpoint and merges the new themes in front of the cached ones.
 * The merged array is written back to the cache, parsed again into the shared item list, and each
 * item is checked against files on disk to set its downloaded state. Public callbacks change the
 * download state of a theme id on visible rows. The screen also plays audio previews through one
 * MediaPlayer, shows a banner ad unless a subscription flag is "1", and tracks scroll state so
 * that delayed filtering is skipped while the list moves.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.adapter.PhotoStoryAdapter;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.view.CustomGridLayoutManager;
import com.example.mbitinternationalnew.foldergallery.view.EmptyRecyclerView;
import com.example.mbitinternationalnew.network.APIClient;
import com.fogg.photovideomaker.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.download.ThemeResponseHandler;
import subscription.SubscriptionPrefs;
import ads.BannerAdView;
import app.util2.DebugLog;
import app.util2.DimensionUtils;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;

import com.example.mbitinternationalnew.model.ThemeItem2;

/**
 * onCreate sets up the screen in a fixed order: ads, then views, then the cache load, then
 * listeners. The grid and its adapter exist only after the background load posts back to the main
 * thread.
 */
public class PhotoStorySearchActivity extends AppCompatActivity {
    public ThemeResponseHandler networkChecker;
    public EmptyRecyclerView searchList;
    public AutoCompleteTextView searchInput;
    public PhotoStoryAdapter adapter;
    public Toolbar toolbar;
    public RelativeLayout loadingLayout,smallLoadingLayout;
    /**
     * The adapter is built on this exact list object. Both loaders therefore clear it and refill
     * it in place instead of assigning a new list.
     */
    public ArrayList<ThemeItem2> items = new ArrayList<>();
    public int selectedIndex = -1;
    public float lastProgress = -1.0F;
    public boolean isPreview = false;
    public CustomGridLayoutManager layoutManager;
    /**
     * After a load, this field points at the same list object as items, not at a copy. The
     * download-state callbacks index it by grid position.
     */
    public ArrayList<ThemeItem2> filteredItems = new ArrayList<>();
    public LinearLayout onlineSearchLayout;
    public Button onlineSearchButton;
    public View searchInclude;
    public ExecutorService executor;
    public Handler mainHandler;
    /**
     * Holds theme ids that saveSearchResults has already seen, and a server entry whose id is here
     * is dropped. Nothing shown ever clears it, so ids from earlier searches in this activity
     * instance stay in it. Cached ids are also added again on every search.
     */
    public ArrayList<Integer> addedIds = new ArrayList<>();

    /**
     * Fed to the AutoCompleteTextView in init with a threshold of 1, so typing a single letter
     * such as "L" already offers "Love" and "Lyrics".
     */
    public String[] suggestions = {
            "Love", "Festival", "Reels", "Birthday", "Sad",
            "Attitude", "Beat Story", "Friends", "Kids",
            "Wedding", "Lyrics", "Magical", "Wish", "Patriotic", "Islamic",
            "Christmas", "Sport", "Holiday"
    };

    /**
     * The one preview player. playPreview replaces it, and onPause and onDestroy stop and reset
     * it.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Static, so it is shared by every instance of this screen. init assigns it from the slideshow
     * preferences.
     */
    public static PrefsStore prefHelper;

    public FrameLayout adContainer;
    /**
     * setupAds sets this to true when the banner mode is not "0". onResume then attaches the
     * application's shared banner instead of building a new one here.
     */
    public boolean adLoaded = false;

    /**
     * Replaces all system UI flags on the decor view with immersive-sticky alone. onCreate and
     * onResume both call it, so the flag is applied again after the screen returns.
     */
    public void hideSystemUi() {
        // Sticky immersive mode
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    // Initialize the views
    public final void bindViews() {


        // These fields must be bound before init and setupListeners run, because both dereference
        // them. onCreate keeps that order.
        searchList = findViewById(R.id.rvSearch);
        searchInput = findViewById(R.id.inputSearch);
        toolbar = findViewById(R.id.toolbar);
        loadingLayout = findViewById(R.id.rl_loading_pager);
        onlineSearchLayout = findViewById(R.id.llOnlineSearch);
        onlineSearchButton = findViewById(R.id.btnOnlineSearch);
        searchInclude = findViewById(R.id.inclide_serch);
        smallLoadingLayout = findViewById(R.id.rl_loading_pager_s);

    }

    // Setup Ads
    public void setupAds() {
        try {
            // This container id comes from the ad SDK's resource class, not from the app's R.
            adContainer = findViewById(com.applovin.sdk.R.id.ad_view_container);
            // Check if a premium subscription is active
            boolean isPremium = SubscriptionPrefs.getInstance(this)
                    .getString("tag_beely_sub_active", "0")
                    .equalsIgnoreCase("1");

            if (isPremium) {
                adContainer.setVisibility(View.GONE);
            } else {
                if (MyApplication.isAdEnabled) {
                    // This is a per-screen banner setting. The value "off" hides the whole ad row,
                    // and any other value is passed to BannerAdView as its banner type.
                    String bannerType = PrefsStore.forSlideshow(this).getString("tag_beely_story_banner_mbit_sreach_screen", "0");

                    if (!bannerType.equalsIgnoreCase("off")) {
                        findViewById(R.id.llAdContainer).setVisibility(View.VISIBLE);
                        View bannerView = null;

                        // Mode "0" builds a banner for this screen right away. Any other mode only
                        // sets adLoaded, and onResume then reuses the banner held by
                        // MyApplication.
                        if (MyApplication.bannerMode.equalsIgnoreCase("0")) {
                            bannerView = new BannerAdView(PhotoStorySearchActivity.this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), bannerType).getBannerView();

                            if (bannerView != null) {
                                // The container is emptied first so that it never holds more than
                                // one banner.
                                adContainer.removeAllViews();
                                adContainer.addView(bannerView);
                            }
                        } else if (!MyApplication.bannerMode.equalsIgnoreCase("0")) {
                            adLoaded = true;
                        }
                    } else {
                        findViewById(R.id.llAdContainer).setVisibility(View.GONE);
                        adContainer.setVisibility(View.GONE);
                    }
                } else {
                    adContainer.setVisibility(View.GONE);

                }
            }
        } catch (Exception exception) {
            // Any failure during ad setup is only printed, and the screen carries on without the
            // banner.
            exception.printStackTrace();
        }
    }

    // Setup the listeners
    public final void setupListeners() {
        // Go back when the toolbar is clicked
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the toolbar takes the same path as the back button, including
                // hiding the keyboard and setting the refresh flag.
                onBackPressed();
            }
        });

        // Handler on the main thread for the delayed filtering
        final android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());

        // Filter RecyclerView based on search input
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Called when the text is about to change
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter stays null until setupRecyclerView runs after the background cache
                // load. Keystrokes typed before then only change the text.
                if (adapter != null) {
                    // Clear the recycled view pool
                    searchList.getRecycledViewPool().clear();
                    searchList.smoothScrollToPosition(0);

                    // Run the filter after 500ms unless the list is scrolling
                    handler.postDelayed(() -> {
                        // Each keystroke posts its own task, and earlier tasks are not removed.
                        // Typing "abc" quickly therefore schedules three filter runs, each about
                        // 500 ms after its key. Any run that finds isScrolling true is skipped and
                        // not retried.
                        if (!isScrolling) {
                            adapter.getFilter().filter(s);
                        }
                    }, 500); // Half-second delay
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Called after the text has changed
            }
        });

        // Set editor action listener for hiding the keyboard
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action hides the keyboard. Returning false lets the view apply its
            // default handling as well.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return false;
        });

        onlineSearchButton.setOnClickListener(v -> {
            // Every tap adds to the application-wide click counter, whether or not a search is
            // sent.
            MyApplication.getInstance().clickCount++;

            if (ThemeResponseHandler.isOnline(this)) {
                // Queries shorter than three characters are refused: "lo" shows a toast, while
                // "lov" starts searchTheme.
                if (searchInput.getText().length() >= 3) {
                    searchTheme(searchInput.getText().toString());
                } else {
                    Toast.makeText(PhotoStorySearchActivity.this, "Minimum 3 letter search", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Hides the grid and its empty view, shows the full-screen loader and sends the query
     * asynchronously. Retrofit delivers the callbacks on the main thread, which is where every
     * view change below happens.
     */
    public final void searchTheme(String q) {
        // Show the loading layout and hide the search list while searching
        loadingLayout.setVisibility(View.VISIBLE);
        searchList.setVisibility(View.GONE);
        findViewById(R.id.list_empty).setVisibility(View.GONE);

        // Create the Retrofit API client for making network requests
        APIClient.ApiInterface api = APIClient.createV4Retrofit(this).create(APIClient.ApiInterface.class);
        Call<JsonObject> initCall = api.searchtheme("103", q); // API call for search

        // Enqueue the API call asynchronously
        initCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Check if the response is successful
                if (response.isSuccessful()) {
                    try {
                        // Hide the loading layout when the response is received
                        loadingLayout.setVisibility(View.GONE);
                        // The Gson body is serialized back to text and parsed again as an org.json
                        // JSONObject, the type that saveSearchResults works with.
                        JSONObject responseObj = new JSONObject(new Gson().toJson(response.body()));

                        // Check if the search was successful based on the response
                        if (responseObj.getBoolean("status")) {
                            // Show the search list and the online search layout
                            searchList.setVisibility(View.VISIBLE);
                            onlineSearchLayout.setVisibility(View.VISIBLE);
                            // The query is passed along so that the merged list is filtered to it
                            // at once.
                            saveSearchResults(responseObj, q);
                        } else {
                            // Show the search list and the online search layout with a message if no results found
                            searchList.setVisibility(View.VISIBLE);
                            onlineSearchLayout.setVisibility(View.VISIBLE);
                            if (adapter != null) adapter.notifyDataSetChanged();
                            Toast.makeText(PhotoStorySearchActivity.this, getString(R.string.no_search_found), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-success HTTP response goes through the failure path with a null
                    // throwable, which that path never reads.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Hide the loading layout and show the search list with a message if the search fails
                loadingLayout.setVisibility(View.GONE);
                searchList.setVisibility(View.VISIBLE);
                onlineSearchLayout.setVisibility(View.VISIBLE);
                if (adapter != null) adapter.notifyDataSetChanged();
                Toast.makeText(PhotoStorySearchActivity.this, getString(R.string.no_search_found), Toast.LENGTH_SHORT).show();
            }
        });
    }


    // Save the filtered search results and display them
    public final void saveSearchResults(JSONObject responseObject, String query) {
        // Builds the merged cache in this order: server themes that pass the checks come first,
        // followed by every cached entry unchanged. For example, cache ids 5 and 7 with server ids
        // 7 and 9 give the order 9, 5, 7. The merged array is saved, read back from the cache,
        // parsed into items and then filtered with the query.
        try {
            // Get existing JSON array from OfflineJsonCache
            String savedSearchList = OfflineJsonCache.readJson("searchlist");
            JSONArray savedSearchListArray = null;

            // Check if savedSearchList is not null before creating a JSONArray
            if (savedSearchList != null) {
                // A null cache means there is nothing saved yet, so every server entry is judged
                // only against ids from earlier searches.
                savedSearchListArray = new JSONArray(savedSearchList);
                // The themes already listed count as added, so a server copy of one is skipped.
                for (int i = 0; i < savedSearchListArray.length(); i++) {
                    addedIds.add(savedSearchListArray.getJSONObject(i).getInt("Id"));
                }
            }

            // Extract necessary data from responseObject
            String thumbSmallPath = responseObject.getString("thumb_small_path");
            String songPath = responseObject.getString("sound_path");
            String bundlePath = responseObject.getString("bundle_path");

            // New JSON array to store unique data
            JSONArray uniqueDataArray = new JSONArray();

            JSONArray dataArray = responseObject.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject object = dataArray.getJSONObject(i);
                int id = object.getInt("Id");

                // Check for duplicates before processing
                if (!addedIds.contains(id)) {
                    // The id is recorded before the checks below. An entry that is later dropped
                    // for a missing song or a bad Theme_Info still counts as seen on later
                    // searches.
                    addedIds.add(id);

                    // Update thumbnail path
                    try {
                        // If the entry has no Thumnail_Small, getString throws before the put. The
                        // entry then goes on with that field left as it was.
                        object.put("Thumnail_Small", thumbSmallPath + object.getString("Thumnail_Small"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Every theme found by online search is stored with these two fields set to
                    // "0", whatever the server sent.
                    object.put("Is_Preimum", "0"); // Set premium flag
                    object.put("Theme_Counter", "0"); // Reset counter

                    // Parse theme info for song and bundle
                    if (object.has("Theme_Info")) {
                        JSONObject json;
                        try {
                            // Theme_Info holds a JSON document stored as a string, so it is parsed
                            // on its own.
                            json = new JSONObject(object.getString("Theme_Info"));

                            // Skip themes without a song
                            if (!json.has("mbit_int_song") || json.getString("mbit_int_song").equalsIgnoreCase("")) {
                                continue;
                            }
                            // The full song location, made of the sound prefix plus the file name,
                            // is stored under the App_Version key.
                            object.put("App_Version", songPath + json.getString("mbit_int_song"));
                            try {
                                object.put("Theme_Bundle", bundlePath + object.getString("Theme_Bundle"));
                            } catch (JSONException e) {
                                // A missing bundle name does not drop the theme. Theme_Bundle is
                                // stored as an empty string instead.
                                object.put("Theme_Bundle", "");
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            // A Theme_Info string that cannot be parsed drops only that entry, and
                            // the loop goes on.
                            continue; // Skip malformed themes
                        }

                        // Add the unique object to the array
                        uniqueDataArray.put(object);
                    }
                }
            }

            // Merge new data with saved data if any exists
            if (savedSearchListArray != null) {
                // Cached entries are added after the new ones and are not checked against the
                // server data again.
                for (int i = 0; i < savedSearchListArray.length(); i++) {
                    uniqueDataArray.put(savedSearchListArray.getJSONObject(i));
                }
            }

            // Save the unique data to OfflineJsonCache
            OfflineJsonCache.savePhotoStoryJson(uniqueDataArray.toString(), "searchlist");

            // Call the method to parse the updated JSON data
            String newJsonParticleStory = OfflineJsonCache.readJson("searchlist");
            ArrayList<ThemeItem2> newItems;

            // items is cleared in place so that the adapter, which holds this same list, sees the
            // new contents.
            items.clear();  // Clear previous items
            // Users in the four listed country codes get the particle parser. All other users get
            // the song theme parser. Both are given the same cached JSON and the same "1"
            // argument.
            if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                newItems = OfflineJsonCache.parseParticleDetails(newJsonParticleStory, this, "1");
            } else {
                newItems = OfflineJsonCache.parseSongThemeList(newJsonParticleStory, this, "1");
            }

            // Add new items to the list and refresh adapter and UI
            items.addAll(Objects.requireNonNull(newItems));
            // Download flags must be set before filtering, so that the rows are drawn with the
            // right state.
            refreshItemStates();

            // After this, filteredItems and items name the same list, and the download-state
            // callbacks index that list.
            filteredItems = items;  // Update the filtered items
            adapter.getFilter().filter(query);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks every item and skips premium ones, whose flags stay as parsed. A non-premium item may
     * be unlocked from a saved id string. Its downloaded flag is then set only if every file its
     * theme type needs exists on disk.
     */
    public final void refreshItemStates() {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isPremium()) {
                // This preference is read again for each item. It holds ids joined by
                // MyApplication.pathSeparator, and an empty string means nothing has been
                // unlocked.
                String readVideoData = PrefsStore.forSlideshow(PhotoStorySearchActivity.this).getString("pref_key_watch_bundle_particle_ads", "");
                String[] split = null;
                if (!readVideoData.equals("")) {
                    try {
                        // A backslash is put before the separator so that a single regex
                        // metacharacter matches literally. For example, a separator of "|" gives
                        // the pattern "\|".
                        split = readVideoData.split("\\" + MyApplication.pathSeparator);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The test is a substring check on the printed array. Ids "12" and "345" print as
                // "[12, 345]", so a theme id of "34" also matches.
                if (split != null && Arrays.toString(split).contains(items.get(i).getThemeId())) {
                    items.get(i).setLockStatus("0");
                }

                // Particle themes need a bundle, a template and either particle or filter files.
                // Every other type needs only a song file and a bundle.
                if (items.get(i).getThemeType().equalsIgnoreCase("particle")) {
                    if (items.get(i).getParticleMode().equalsIgnoreCase("with_img")) {
                        // Both branches below run the same checks, so whether an image path is set
                        // does not change the result.
                        if (items.get(i).getImagePath().equalsIgnoreCase("")) {
                            try {
                                // An empty filter name means the particle file is required.
                                // Otherwise the filter file is required in its place, and its path
                                // is logged.
                                if (items.get(i).getFilterName().equalsIgnoreCase("")) {
                                    if (new File(items.get(i).getBundlePath()).exists() && new File(items.get(i).getImageFolderPath()).exists() && new File(items.get(i).getParticlePath()).exists() && new File(items.get(i).getTemplatePath()).exists()) {
                                        items.get(i).setDownloaded(true);
                                    } else {
                                        items.get(i).setDownloaded(false);
                                    }
                                } else {
                                    Log.e("FFFFFFFFFFF", "Filter ==>  " + items.get(i).getFilterPath());
                                    if (new File(items.get(i).getBundlePath()).exists() && new File(items.get(i).getImageFolderPath()).exists() && new File(items.get(i).getFilterPath()).exists() && new File(items.get(i).getTemplatePath()).exists()) {
                                        items.get(i).setDownloaded(true);
                                    } else {
                                        items.get(i).setDownloaded(false);
                                    }
                                }


                            } catch (Exception e) {
                                // Any exception, such as a null path passed to the File
                                // constructor, marks the item as not downloaded.
                                e.printStackTrace();
                                items.get(i).setDownloaded(false);

                            }
                        } else {
                            try {
                                if (items.get(i).getFilterName().equalsIgnoreCase("")) {
                                    if (new File(items.get(i).getBundlePath()).exists() && new File(items.get(i).getImageFolderPath()).exists() && new File(items.get(i).getParticlePath()).exists() && new File(items.get(i).getTemplatePath()).exists()) {
                                        items.get(i).setDownloaded(true);
                                    } else {
                                        items.get(i).setDownloaded(false);
                                    }
                                } else {
                                    Log.e("FFFFFFFFFFF", "Filter ==>  " + items.get(i).getFilterPath());
                                    if (new File(items.get(i).getBundlePath()).exists() && new File(items.get(i).getImageFolderPath()).exists() && new File(items.get(i).getFilterPath()).exists() && new File(items.get(i).getTemplatePath()).exists()) {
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
                        try {
                            // Particle themes without the "with_img" mode need no image folder,
                            // only the bundle, particle and template files.
                            if (new File(items.get(i).getBundlePath()).exists() && new File(items.get(i).getParticlePath()).exists() && new File(items.get(i).getTemplatePath()).exists()) {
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
                        // A non-particle theme counts as downloaded only when both its song file
                        // and its bundle exist.
                        if (new File(items.get(i).getSongPath()).exists() && new File(items.get(i).getBundlePath()).exists()) {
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
     * Runs on the main thread once the cache load has filled items, and creates the adapter on
     * that list. Each call adds another decoration and scroll listener, and init calls it once.
     */
    public void setupRecyclerView() {
       refreshItemStates();

        layoutManager = new CustomGridLayoutManager(this, 2); // two columns
        searchList.setEmptyView(findViewById(R.id.list_empty));
        searchList.setLayoutManager(layoutManager); // setting the layout manager

        int spacing = DimensionUtils.dpToPx(this, 4.0F);  // 4dp spacing

        // Adds the top gap described in ItemSpacingDecoration, with the dp value converted to
        // pixels for this screen.
        searchList.addItemDecoration(new ItemSpacingDecoration(spacing));

        adapter = new PhotoStoryAdapter(items, this);
        // This listener keeps isScrolling current, and the delayed filter checks that flag.
        searchList.addOnScrollListener(new SearchScrollListener());
        searchList.setAdapter(adapter); // setting the adapter

        // Configure spanCount for different item types
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 takes one of the two columns and type 1 takes the full row. Any
                // other type gets -1 from the default branch.
                int type = adapter.getItemViewType(position);
                switch (type) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
    }

    public final void init() {
        // Setting the search action makes the keyboard show a search key, which the editor
        // listener in setupListeners reacts to.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Get the isPreview flag from the intent
        isPreview = getIntent().getBooleanExtra("isPreview", false);

        // Set up the autocomplete suggestions adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.layout_item_autocomplete, R.id.tvCustom, suggestions);
        searchInput.setAdapter(adapter);
        // With a threshold of 1, suggestions appear after the first typed character.
        searchInput.setThreshold(1);

        // Set the adapter for suggestions
        searchInput.setAdapter(adapter);

        networkChecker = new ThemeResponseHandler();

        prefHelper = PrefsStore.forSlideshow(this);

        // Background task to load data from cache
        executor = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String searchListJson = OfflineJsonCache.readJson("searchlist");
                    // If there is no cached list, items stays empty, but the main-thread task
                    // still runs and builds an empty grid.
                    if (searchListJson != null) {
                        if (items == null) items = new ArrayList<>();
                        items.clear();

                        if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                            items.addAll(Objects.requireNonNull(OfflineJsonCache.parseParticleDetails(searchListJson, PhotoStorySearchActivity.this, "1")));
                        } else {
                            items.addAll(Objects.requireNonNull(OfflineJsonCache.parseSongThemeList(searchListJson, PhotoStorySearchActivity.this, "1")));
                        }
                        filteredItems = items;
                    }
                } catch (NullPointerException e) {
                    // Only a NullPointerException is caught here, for example when a parser
                    // returns null and requireNonNull throws.
                    e.printStackTrace();
                }
                // The loader is hidden, the search box is shown and the grid is built only after
                // parsing ends, so the adapter starts with the loaded items.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        smallLoadingLayout.setVisibility(View.GONE);
                        searchInclude.setVisibility(View.VISIBLE);
                        toggleKeyboard(true);
                        // initialize RecyclerView
                        setupRecyclerView();
                    }
                });
            }
        });
    }

    // Handle results from WRITE_SETTINGS permission
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The ringtone path held by MyApplication is applied only for request code 111, on API 23
        // and up, and only if write permission is granted at this point.
        if (Build.VERSION.SDK_INT >= 23 && requestCode == 111 && WriteSettingsHelper.canWriteSettings(this)) {
            MyApplication.setRingtone(MyApplication.currentRingtonePath, PhotoStorySearchActivity.this);
        }
    }

    // Back press, finish the current activity
    @Override
    public void onBackPressed() {

        // Hiding the keyboard and setting refreshFlag to "1" happen on every back press, before
        // the branch.
        MyApplication.getInstance().clickCount++;

        // Hide the keyboard when the back button is pressed
        toggleKeyboard(false);

        MyApplication.getInstance().refreshFlag = "1";
        if (isPreview) {
            // When the screen was opened with isPreview set, going back starts HomeActivity before
            // this screen finishes.
            startActivity(new Intent(PhotoStorySearchActivity.this, HomeActivity.class));
            finish();
        } else {
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Immersive mode is requested before super.onCreate. The same call runs again in onResume.
        hideSystemUi(); // immersive full screen


        super.onCreate(savedInstanceState);
        // The layout must be set before setupAds and bindViews look up views by id.
        setContentView(R.layout.activity_photostory_search);

        // Set up Ads
        adLoaded = false;
        // Stores this instance in a static field of the application class.
        MyApplication.photoStorySearchActivity = this;
        setupAds();

        // Initialize the views
        bindViews();

        // Initialize other components
        init();

        // Set up the listeners
        setupListeners();
    }

    @Override
    public void onDestroy() {
        try {
            // The player is stopped and reset but not released here. Any error while doing so is
            // only printed.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    // Stop and reset media player when pausing
    @Override
    public void onPause() {

        try {
            if (mediaPlayer != null) {
                // Stopping a player that has not finished preparing can throw
                // IllegalStateException, which is caught and printed.
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        try {
            // Every item's playing flag is cleared and the grid is redrawn, so no row still looks
            // like it is playing after the screen is left.
            for (ThemeItem2 item : filteredItems) {
                item.setPlaying(false); // Clear the playing state
            }
            if (adapter != null) adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    // Resume and reapply system UI when resuming
    @Override
    public void onResume() {
        super.onResume();

        // Show the shared banner ad
        try {
            // Check if the premium subscription is active
            boolean premiumActive = SubscriptionPrefs.getInstance(this)
                    .getString("tag_beely_sub_active", "0")
                    .equalsIgnoreCase("1");
            if (!premiumActive) {
                // adLoaded is true only when setupAds found a banner mode other than "0". In that
                // case the shared banner is moved into this screen's container each time it
                // resumes.
                if (adLoaded) {
                    // Retrieve the existing banner ad if it is already loaded
                    View bannerView = MyApplication.getInstance().bannerAd.getBannerView();
                    if (bannerView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(bannerView);
                    }
                }
            } else {
                // Hide the ad container if the premium subscription is active
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }


        // Reapply the system UI settings on resume
        hideSystemUi();

    }

    /**
     * Marks theme s as downloaded. It looks only at visible grid positions that are also valid
     * indexes into filteredItems, matching ids without regard to case, and redraws those rows. It
     * then sets the same flags on every matching entry in adapter.songs without notifying the
     * adapter.
     */
    public void markItemReady(String s, String originalPath) {
        // Returns early until setupRecyclerView has created the layout manager and the adapter.
        if (layoutManager == null || adapter == null) return;
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION && searchList != null) {
            for (int i = first; i <= last; i++) {
                if (i < filteredItems.size() && filteredItems.get(i).getThemeId().equalsIgnoreCase(s)) {
                    filteredItems.get(i).setDownloading(false);
                    filteredItems.get(i).setDownloaded(true);
                    adapter.notifyItemChanged(i);
                }
            }
        }

        if (adapter.songs != null) {
            for (int i = 0; i < adapter.songs.size(); i++) {
                if (adapter.songs.get(i).getThemeId().equalsIgnoreCase(s)) {
                    adapter.songs.get(i).setDownloading(false);
                    adapter.songs.get(i).setDownloaded(true);
                }
            }
        }
    }

    /**
     * Shows an active download for theme s on visible matching rows. The float progress is cut to
     * an int, so 42.9 is shown as 42. adapter.songs is not touched here.
     */
    public void updateItemProgress(String s, float progress) {


        if (layoutManager == null || adapter == null) return;
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION) {
            for (int i = first; i <= last; i++) {
                if (i < filteredItems.size() && filteredItems.get(i).getThemeId().equalsIgnoreCase(s)) {
                    filteredItems.get(i).setDownloading(true);
                    filteredItems.get(i).setDownloaded(false);
                    filteredItems.get(i).setDownloadProgress((int) progress);
                    adapter.notifyItemChanged(i);

                }
            }
        }

    }

    /**
     * Clears both the downloading and the downloaded flags for theme s, first on visible rows and
     * then on every matching entry in adapter.songs.
     */
    public void resetItemState(String s) {

        if (layoutManager == null || adapter == null) return;
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION && searchList != null) {
            for (int i = first; i <= last; i++) {
                if (i < filteredItems.size() && filteredItems.get(i).getThemeId().equalsIgnoreCase(s)) {
                    filteredItems.get(i).setDownloading(false);
                    filteredItems.get(i).setDownloaded(false);
                    adapter.notifyItemChanged(i);

                }
            }
        }

        if (adapter.songs != null) {
            for (int i = 0; i < adapter.songs.size(); i++) {
                if (adapter.songs.get(i).getThemeId().equalsIgnoreCase(s)) {
                    adapter.songs.get(i).setDownloading(false);
                    adapter.songs.get(i).setDownloaded(false);
                }
            }
        }

    }

    /**
     * Puts visible rows for theme s into the downloading state with progress 0. It uses the same
     * position checks as updateItemProgress.
     */
    public void clearItemProgress(String s) {
        if (layoutManager == null || adapter == null) return;
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION) {
            for (int i = first; i <= last; i++) {
                if (i < filteredItems.size() && filteredItems.get(i).getThemeId().equalsIgnoreCase(s)) {
                    filteredItems.get(i).setDownloading(true);
                    filteredItems.get(i).setDownloaded(false);
                    filteredItems.get(i).setDownloadProgress(0);
                    adapter.notifyItemChanged(i);
                }
            }
        }

    }

    /**
     * true forces the soft keyboard open through toggleSoftInput, and false hides it from the
     * search box's window.
     */
    public void toggleKeyboard(boolean b) {
        if (b) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            searchInput.requestLayout();
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    /**
     * With isFirstLoad true, the old player is released and a new one loads path asynchronously
     * and starts once it is prepared. A null path returns early and leaves the current player
     * alone. With isFirstLoad false, the current player is only paused.
     */
    public void playPreview(String path, boolean isFirstLoad) {
        if (isFirstLoad) {
            if (path == null) return;

            releasePlayer(mediaPlayer);
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start(); // Start playback when ready
                    }
                });

                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                // If the data source cannot be set, the new player stays in mediaPlayer without
                // being prepared, and nothing plays.
                e.printStackTrace();
            }
        } else {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops and then releases the given player. Any exception is printed and logged, and a null
     * player is ignored.
     */
    public void releasePlayer(MediaPlayer player) {
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logDebug("ERR", "stopPlaying() = " + e.getMessage());
            }
        }
    }

    /**
     * Adds a top gap only to adapter positions 0, 1 and 2. In two columns of one-span items,
     * positions 0 and 1 make the first row, so position 2 also gets the gap at the start of the
     * second row.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == 0 || position == 1 || position == 2) {
                outRect.top = spacing; // Add space to the top for the first three items
            }
        }
    }

    /**
     * Set only by SearchScrollListener and read by the delayed filter in setupListeners.
     */
    public boolean isScrolling = false;

    public class SearchScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Dragging and settling both count as scrolling, and only the idle state clears the
            // flag.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // The RecyclerView is not currently scrolling.
                    isScrolling = false;
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // The RecyclerView is currently being dragged by outside input such as user touch input.
                    isScrolling = true;
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    // The RecyclerView is currently animating to a final position while not under outside control.
                    isScrolling = true;
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Horizontal movement is only printed and does not affect isScrolling.
            if (dx > 0) {
                // Scrolled Right
                System.out.println("Scrolled Right");
            } else if (dx < 0) {
                // Scrolled Left
                System.out.println("Scrolled Left");
            } else {
                // No Horizontal Scrolled
                System.out.println("No Horizontal Scrolled");
            }

            // Any vertical movement marks the list as scrolling. A callback with dy of 0 clears
            // the flag, just as the idle state does.
            if (dy > 0) {
                // Scrolled Downwards
                isScrolling = true;
                DebugLog.logError("SCROOOLLLLL", "Scrolled Downwards");
                System.out.println("Scrolled Downwards");
            } else if (dy < 0) {
                // Scrolled Upwards
                DebugLog.logError("SCROOOLLLLL", "Scrolled Upwards");
                isScrolling = true;
                System.out.println("Scrolled Upwards");
            } else {
                // No Vertical Scrolled
                isScrolling = false;
                DebugLog.logError("SCROOOLLLLL", "No Vertical Scrolled");
                System.out.println("No Vertical Scrolled");
            }
        }
    }
}
