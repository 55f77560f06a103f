/*
 * Shows a three-column grid of cached themes that is filtered as the user types, and adds online
 * search results to that cache. init reads the cached list, updateItemStates checks each item
 * against the files on disk, and SearchVideoAdapter shows the result. A button sends the typed
 * text to the search API, and saveOnlineSearchResult merges the reply into the cache, reloads
 * musicItems and filters again. While open, the activity is registered with MyApplication as the
 * download callback, so the download and timeout methods update the matching items and refresh
 * their rows. It also plays sound previews with one MediaPlayer, places a banner ad and keeps the
 * system UI hidden.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.adapter.SearchVideoAdapter;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ads.BannerAdView;
import app.download.ThemeResponseHandler;
import com.example.mbitinternationalnew.model.MusicItem;
import subscription.SubscriptionPrefs;
import app.util2.DebugLog;
import app.util2.DimensionUtils;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;

public class MbitSearchActivity extends AppCompatActivity {

    /**
     * onActivityResult only acts on results that come back with this request code, and only on API
     * 23 and above.
     */
    static final int REQUEST_CODE = 111;
    /**
     * Static, so it is shared by every instance and outlives a single activity. It is assigned in
     * init, and updateItemStates and checkOldVersionDownloads read it.
     */
    public static PrefsStore prefs;
    public EmptyRecyclerView recyclerView;
    public EditText searchInput;
    /**
     * Created in setupAdapter and null before then, which is why every download callback returns
     * early while it is null. The callbacks read visible positions from it through the
     * LinearLayoutManager type.
     */
    public CustomGridLayoutManager layoutManager;
    public SearchVideoAdapter adapter;
    public ThemeResponseHandler networkHelper;
    public Toolbar toolbar;
    public RelativeLayout mainLayout;
    public LinearLayout onlineSearchLayout;
    public MediaPlayer mediaPlayer;
    public RelativeLayout loadingLayout;
    public Button onlineSearchButton;
    public LinearLayout emptyView;
    public FrameLayout adContainer;
    /**
     * Set only when MyApplication.bannerMethod is not "0"; onResume then attaches the
     * application's shared banner instead of one built here.
     */
    public boolean adPending;
    /**
     * Master list parsed from the cached "searchlist" JSON. The adapter is built over this list,
     * and it is cleared and refilled in place on each reload.
     */
    public ArrayList<MusicItem> musicItems = new ArrayList<>();
    /**
     * Ids already known to this screen. updateItemStates fills it from musicItems, and
     * saveOnlineSearchResult checks it so that an online hit with a known id is not added a second
     * time.
     */
    public ArrayList<Integer> themeIds = new ArrayList<>();
    /**
     * The download callbacks and onPause walk this list by adapter position. After a load it is
     * the same object as musicItems, so their positions line up.
     */
    public ArrayList<MusicItem> displayList = new ArrayList<>();
    /**
     * Read from the "isPreview" intent extra. onBackPressed then goes to HomeActivity instead of
     * just finishing.
     */
    public boolean isPreview = false;
    /**
     * Set by ScrollStateListener. The delayed filter in setupListeners reads it and skips its run
     * while this is true.
     */
    public boolean isScrolling = false;

    /**
     * Forwarder to searchOnline, usable from code that holds only an activity reference.
     */
    public static void runSearch(MbitSearchActivity activity, String query) {
        activity.searchOnline(query);
    }

    /**
     * SearchCallback reads the loading layout through this accessor, not through the field
     * directly.
     */
    public static RelativeLayout getLoadingLayout(MbitSearchActivity activity) {
        return activity.loadingLayout;
    }

    /**
     * Forwarder used by SearchCallback once a reply reports a true status.
     */
    public static void saveSearchResult(MbitSearchActivity activity, JSONObject jSONObject, String query) {
        activity.saveOnlineSearchResult(jSONObject, query);
    }

    /**
     * Passes flag value 4096 to the decor view. onCreate, onResume and the keyboard check in
     * onCreate all call it, so the flag is applied again after anything clears it.
     */
    public void hideSystemUi(){
        getWindow().getDecorView().setSystemUiVisibility(4096);
    }

    /**
     * Needs bindViews and init to have run first, because it uses the bound views and the adapter
     * created by loadOfflineCatalog.
     */
    public final void setupListeners() {
        this.toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onBackPressed();
            }
        }
        );

        final Handler handler = new Handler(Looper.getMainLooper());
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int i, final int i2, int i3) {
                // Text changes are ignored until setupAdapter has created the adapter.
                if (MbitSearchActivity.this.adapter != null) {
                    // Drops the recycled rows and scrolls back to the top, so the filtered list
                    // starts at position 0.
                    MbitSearchActivity.this.recyclerView.getRecycledViewPool().clear();
                    MbitSearchActivity.this.recyclerView.smoothScrollToPosition(0);

                    // Filter after a short delay, skipped while the list is scrolling
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Each text change posts its own delayed run, and none is cancelled,
                            // so three quick keystrokes give three filter passes about half a
                            // second later. A pass is skipped if the list is dragging or settling
                            // at that moment, and the smooth scroll just started can cause that.
                            if (!MbitSearchActivity.this.isScrolling) {
                                DebugLog.logError("SSSSSSSSSSSSSSSSSSSS", ">>>>> Check");
                                MbitSearchActivity.this.adapter.getFilter().filter(s);
                            }
                        }
                    }, 500L);
                }
            }
        });

        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                // 3 is the same action code that init sets with setImeOptions. Pressing that key
                // only hides the soft keyboard and does not start an online search.
                if (i == 3) {
                    ((InputMethodManager) MbitSearchActivity.this.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });

        this.onlineSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every press counts in the application-wide click counter, even when it ends at
                // the offline or length check.
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                if (!ThemeResponseHandler.isOnline(MbitSearchActivity.this)) {
                    Toast.makeText(MbitSearchActivity.this, MbitSearchActivity.this.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Length is checked on the raw text, so "ab" only shows a toast while "abc" or "
                // a" goes to searchOnline.
                if (MbitSearchActivity.this.searchInput.getText().length() < 3) {
                    Toast.makeText(MbitSearchActivity.this,"Minimum 3 letter search", Toast.LENGTH_SHORT).show();
                } else {
                    MbitSearchActivity.this.searchOnline(searchInput.getText().toString());
                }
            }
        });
    }

    /**
     * Must run before init and setupListeners, because both use these fields without null checks.
     */
    public final void bindViews() {
        this.mainLayout = (RelativeLayout) findViewById(R.id.rlMainSearch);
        this.recyclerView = (EmptyRecyclerView) findViewById(R.id.rvSearch);
        this.searchInput = (EditText) findViewById(R.id.inputSearch);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading_pager);
        this.onlineSearchLayout = (LinearLayout) findViewById(R.id.llOnlineSearch);
        this.onlineSearchButton = (Button) findViewById(R.id.btnOnlineSearch);
        this.emptyView = (LinearLayout) findViewById(R.id.list_empty);
    }

    /**
     * Shows the loading layout and hides the list and empty view until SearchCallback sets the
     * views again. The request runs asynchronously.
     */
    public final void searchOnline(String query) {
        DebugLog.logError("NNNN", "searchname  " + query);
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.GONE);
        // The first argument is passed through as the literal "5"; the typed query goes along with
        // it and also into the callback, which uses it to filter after saving.
        APIClient.createV4Retrofit(this).create(APIClient.ApiInterface.class).searchtheme("5", query).enqueue(new SearchCallback(query));
    }

    /**
     * Keeps the query that started the request, so the merged result can be filtered by that text
     * later.
     */
    class SearchCallback implements Callback<JsonObject> {
        final private String query;
        SearchCallback(String query) {
            this.query = query;
        }

        /**
         * Handles network errors and, through onResponse, HTTP error codes. It shows the list as
         * it stands and keeps the online search row visible, so the user can try again.
         */
        @Override
        public void onFailure(Call<JsonObject> call, Throwable th) {
            MbitSearchActivity.getLoadingLayout(MbitSearchActivity.this).setVisibility(View.GONE);
            MbitSearchActivity.this.recyclerView.setVisibility(View.VISIBLE);
            MbitSearchActivity.this.onlineSearchLayout.setVisibility(View.VISIBLE);
            MbitSearchActivity.this.adapter.notifyDataSetChanged();
            Toast.makeText(MbitSearchActivity.this, MbitSearchActivity.this.getString(R.string.no_search_found), Toast.LENGTH_SHORT).show();
        }

        /**
         * Only a 2xx reply with "status" true reaches saveSearchResult. A false status shows the
         * current list with a no-results toast.
         */
        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            DebugLog.logError("NNNN", "searchname  " + response.isSuccessful());
            if (response.isSuccessful()) {
                try {
                    // The loading layout is hidden before parsing. If parsing throws, only the
                    // stack trace is printed, and the list and empty view stay GONE as
                    // searchOnline left them.
                    MbitSearchActivity.getLoadingLayout(MbitSearchActivity.this).setVisibility(View.GONE);
                    // The Gson JsonObject body is serialized to text and parsed again, so the rest
                    // of the code can use org.json getters.
                    JSONObject jSONObject = new JSONObject(new Gson().toJson(response.body()));
                    if (jSONObject.getBoolean("status")) {
                        MbitSearchActivity.this.emptyView.setVisibility(View.GONE);
                        MbitSearchActivity.this.recyclerView.setVisibility(View.VISIBLE);
                        MbitSearchActivity.this.onlineSearchLayout.setVisibility(View.VISIBLE);
                        MbitSearchActivity.saveSearchResult(MbitSearchActivity.this, jSONObject, this.query);
                        return;
                    }
                    // Status false counts as no match; the adapter is refreshed with its existing
                    // data.
                    DebugLog.logError("NNNN", ">>>>" + jSONObject);
                    MbitSearchActivity.this.recyclerView.setVisibility(View.VISIBLE);
                    MbitSearchActivity.this.emptyView.setVisibility(View.GONE);
                    MbitSearchActivity.this.onlineSearchLayout.setVisibility(View.VISIBLE);
                    MbitSearchActivity.this.adapter.notifyDataSetChanged();
                    Toast.makeText(MbitSearchActivity.this, MbitSearchActivity.this.getString(R.string.no_search_found), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A non-2xx reply such as 404 goes to onFailure with the message "HTTP 404".
                onFailure(call, new IOException("HTTP " + response.code()));
            }
        }
    }

    /**
     * Merges one search reply into the cached "searchlist" JSON, then rebuilds musicItems from the
     * cache. Any missing key or type mismatch throws JSONException, which is caught and printed;
     * depending on where that happens, nothing is saved or the list is not reloaded.
     */
    public final void saveOnlineSearchResult(JSONObject jSONObject, final String query) {
        try {
            String loadJSONDataFromAssets = OfflineJsonCache.readThemeMbitJson("searchlist");
            DebugLog.logError("NNNN", "saveOnlineSearchResult  " + loadJSONDataFromAssets);
            // With no cached list yet, only the new results are saved.
            JSONArray jSONArray2 = loadJSONDataFromAssets != null ? new JSONArray(loadJSONDataFromAssets) : null;
            // The reply carries four base paths, and each item's relative file names are joined to
            // them below.
            String string = jSONObject.getString("thumb_big_path");
            String string2 = jSONObject.getString("thumb_small_path");
            String string3 = jSONObject.getString("sound_path");
            String string4 = jSONObject.getString("bundle_path");
            JSONArray jSONArray3 = jSONObject.getJSONArray("data");
            JSONArray jSONArray4 = new JSONArray();

            for (int i = 0; i < jSONArray3.length(); i++) {
                JSONObject jSONObject2 = jSONArray3.getJSONObject(i);
                int i2 = jSONObject2.getInt("Id");
                // An id already in themeIds is skipped. That covers ids from the loaded list and
                // ids seen earlier in this same reply, so a reply listing id 42 twice adds it
                // once.
                if (!this.themeIds.contains(i2)) {
                    this.themeIds.add(i2);
                    String string5 = jSONObject2.getString("Thumnail_Big");
                    String string6 = jSONObject2.getString("Thumnail_Small");
                    String string7 = jSONObject2.getString("SoundFile");
                    // Theme_Info is absent, null or empty in the reply becomes "", so only a
                    // non-empty value gets bundle_path prefixed.
                    if (!jSONObject2.isNull("Theme_Info")) {
                        String string8 = jSONObject2.getString("Theme_Info");
                        if (string8.equals("")) {
                            jSONObject2.put("Theme_Info", "");
                        } else {
                            jSONObject2.put("Theme_Info", string4 + string8);
                        }
                    } else {
                        jSONObject2.put("Theme_Info", "");
                    }
                    // Plain string join: a base "thumbs/big/" with "a.jpg" gives
                    // "thumbs/big/a.jpg". No separator is added, so the base path must end with
                    // one.
                    jSONObject2.put("Thumnail_Big", string + string5);
                    jSONObject2.put("Thumnail_Small", string2 + string6);
                    jSONObject2.put("SoundFile", string3 + string7);
                    jSONArray4.put(jSONObject2);
                }
            }

            // The cached entries are appended after the new ones, so fresh results come first in
            // the saved list.
            if (jSONArray2 != null) {
                for (int i3 = 0; i3 < jSONArray2.length(); i3++) {
                    jSONArray4.put(jSONArray2.getJSONObject(i3));
                }
            }

            // The cache is written and then read back, so musicItems is parsed from exactly what
            // was stored.
            OfflineJsonCache.saveThemeMbitJson(jSONArray4.toString(), "searchlist");
            String loadJSONDataFromAssets2 = OfflineJsonCache.readThemeMbitJson("searchlist");
            DebugLog.logError("searchlist", loadJSONDataFromAssets2);
            this.recyclerView.getRecycledViewPool().clear();
            this.musicItems.clear();
            // updateItemStates has to run after this fill so that each new item's downloading and
            // offline flags match the files on disk.
            this.musicItems.addAll(OfflineJsonCache.parseSoundItems(loadJSONDataFromAssets2, this));
            updateItemStates();
            // displayList becomes the same list object as musicItems, not a copy; changing one
            // changes the other.
            this.displayList = this.musicItems;
            // Filters by the query that was searched, not by the text now in the field.
            this.adapter.getFilter().filter(query);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must follow bindViews, since it configures searchInput and loadOfflineCatalog builds the
     * adapter on recyclerView.
     */
    public final void init() {
        this.isPreview = getIntent().getBooleanExtra("isPreview", false);
        this.searchInput.setImeOptions(3);
        this.networkHelper = new ThemeResponseHandler();
        // prefs has to be set before loadOfflineCatalog, because setupAdapter calls
        // updateItemStates, and that reads the download pref through prefs.
        prefs = PrefsStore.forSlideshow(this);
        loadOfflineCatalog();
    }

    /**
     * Only writes log lines. When "pref_key_download_done" is empty it reports, for each item,
     * whether the sound file exists at its expected size; it changes no item and no file.
     */
    public void checkOldVersionDownloads() {
        DebugLog.logDebug("TTT", "checkOldVersionDownloadedTheame() called");
        String cc = prefs.getString("pref_key_download_done", "");
        if (cc.equals("")) {
            DebugLog.logDebug("TTT", "PrefData Is Null = >>" + cc + "<<");
            for (int i = 0; i < this.musicItems.size(); i++) {
                DebugLog.logDebug("TTT", "********** LOOP START **********");
                File SoundFile = new File(this.musicItems.get(i).getSoundFilePath());
                DebugLog.logDebug("TTT", "SoundFile = " + SoundFile);
                if (SoundFile.exists() && SoundFile.length() == this.musicItems.get(i).getSoundSize()) {
                    DebugLog.logDebug("TTT", "SoundFile.exists() with full length");
                } else {
                    DebugLog.logDebug("TTT", "SoundFile.exists() NOT");
                }
                DebugLog.logDebug("TTT", "********** LOOP END **********");
            }

            return;
        }
        DebugLog.logDebug("TTT", "PrefData Not Null = >>" + cc + "<<");
    }

    /**
     * Loads the cached list if there is one and builds the adapter in both cases. With no cache,
     * the adapter starts over an empty musicItems.
     */
    public void loadOfflineCatalog() {
        DebugLog.logDebug("WWW", "manageOfflineCatData() called");
        String str2 = OfflineJsonCache.readThemeMbitJson("searchlist");
        if (str2 != null) {

            if (this.musicItems == null)
                this.musicItems = new ArrayList<>();
            this.musicItems.clear();
            this.musicItems.addAll(OfflineJsonCache.parseSoundItems(str2, this));
            this.displayList = this.musicItems;
            setupAdapter();

        } else {
            // No cache yet: the adapter still has to exist, so online search and the download
            // callbacks have something to update.
            setupAdapter();
        }
    }

    // FileDownloader reports to this screen as MyApplication's downloadCallback, by theme id.
    public void onDownloadProgress(int i, String themeId, float f) {
        // Returns without work until setupAdapter has created both the layout manager and the
        // adapter. Ids are compared as strings, so item id 42 matches "42" but not "042".
        LinearLayoutManager linearLayoutManager = this.layoutManager;
        if (linearLayoutManager != null) {
            if (this.adapter == null) {

            } else {
                int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int findLastVisibleItemPosition = this.layoutManager.findLastVisibleItemPosition();
                if (findFirstVisibleItemPosition != -1 && findLastVisibleItemPosition != -1) {
                    while (findFirstVisibleItemPosition <= findLastVisibleItemPosition) {
                        // Only rows currently on screen are touched; items scrolled out keep their
                        // old state. Positions past the end of displayList are skipped. The
                        // progress is truncated, so 42.9 becomes 42.
                        if (findFirstVisibleItemPosition < this.displayList.size() && String.valueOf(this.displayList.get(findFirstVisibleItemPosition).getId()).equals(themeId)) {
                            this.displayList.get(findFirstVisibleItemPosition).setDownloading(true);
                            this.displayList.get(findFirstVisibleItemPosition).setAvailableOffline(false);

                            this.displayList.get(findFirstVisibleItemPosition).setProgress((int) f);
                            this.adapter.notifyItemChanged(findFirstVisibleItemPosition);
                        }
                        findFirstVisibleItemPosition++;
                    }
                }
            }
        }
    }

    /**
     * Same visible-row scan as onDownloadProgress. A matching row is marked downloading and not
     * offline, with progress reset to 0 for a new download.
     */
    public void onDownloadStart(String themeId) {
        LinearLayoutManager linearLayoutManager = this.layoutManager;
        if (linearLayoutManager == null || this.adapter == null) {
            return;
        }
        int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int findLastVisibleItemPosition = this.layoutManager.findLastVisibleItemPosition();
        if (findFirstVisibleItemPosition == -1 || findLastVisibleItemPosition == -1) {
            return;
        }

        while (findFirstVisibleItemPosition <= findLastVisibleItemPosition) {
            if (findFirstVisibleItemPosition < this.displayList.size() && String.valueOf(this.displayList.get(findFirstVisibleItemPosition).getId()).equals(themeId)) {
                this.displayList.get(findFirstVisibleItemPosition).setDownloading(true);
                this.displayList.get(findFirstVisibleItemPosition).setAvailableOffline(false);
                this.displayList.get(findFirstVisibleItemPosition).setProgress(0);
                this.adapter.notifyItemChanged(findFirstVisibleItemPosition);
            }
            findFirstVisibleItemPosition++;
        }
    }

    /**
     * Marks the theme as neither downloading nor offline. The visible rows are refreshed, and
     * their partial files are removed.
     */
    public void onTimeout(String themeId) {
        LinearLayoutManager linearLayoutManager = this.layoutManager;
        if (linearLayoutManager != null) {
            if (this.adapter == null) {
                return;
            }
            int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int findLastVisibleItemPosition = this.layoutManager.findLastVisibleItemPosition();
            if (findFirstVisibleItemPosition != -1 && findLastVisibleItemPosition != -1 && this.recyclerView != null) {
                while (findFirstVisibleItemPosition <= findLastVisibleItemPosition) {
                    if (findFirstVisibleItemPosition < this.displayList.size() && String.valueOf(this.displayList.get(findFirstVisibleItemPosition).getId()).equals(themeId)) {

                        this.displayList.get(findFirstVisibleItemPosition).setDownloading(false);
                        this.displayList.get(findFirstVisibleItemPosition).setAvailableOffline(false);
                        this.adapter.notifyItemChanged(findFirstVisibleItemPosition);
                        // The sound file is deleted only if its size differs from the expected
                        // size, while the anim file is deleted whenever it exists. A later
                        // updateItemStates therefore sees the theme as not downloaded.
                        deleteIfIncomplete(this.displayList.get(findFirstVisibleItemPosition).getSoundFilePath(), this.displayList.get(findFirstVisibleItemPosition).getSoundSize());
                        deleteFileIfExists(this.displayList.get(findFirstVisibleItemPosition).getAnimFilePath());

                    }
                    findFirstVisibleItemPosition++;
                }
            }
            // Second pass over the whole list, so matching items that are scrolled off screen also
            // lose their flags. Those rows get no change notification and show the new state when
            // they are rebound.
            if (this.displayList != null) {

                for (int i1 = 0; i1 < this.displayList.size(); i1++) {
                    if (String.valueOf(this.displayList.get(i1).getId()).equals(themeId)) {

                        this.displayList.get(i1).setDownloading(false);
                        this.displayList.get(i1).setAvailableOffline(false);
                    }
                }
            }
        }
    }

    /**
     * Mirror of onTimeout for success. Matching rows become available offline, and no files are
     * touched.
     */
    public void onDownloadDone(int i, String themeId, String str2) {
        LinearLayoutManager linearLayoutManager = this.layoutManager;
        if (linearLayoutManager != null) {
            if (this.adapter == null) {
                return;
            }
            int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int findLastVisibleItemPosition = this.layoutManager.findLastVisibleItemPosition();
            if (findFirstVisibleItemPosition != -1 && findLastVisibleItemPosition != -1 && this.recyclerView != null) {
                while (findFirstVisibleItemPosition <= findLastVisibleItemPosition) {
                    if (findFirstVisibleItemPosition < this.displayList.size() && String.valueOf(this.displayList.get(findFirstVisibleItemPosition).getId()).equals(themeId)) {

                        this.displayList.get(findFirstVisibleItemPosition).setDownloading(false);
                        this.displayList.get(findFirstVisibleItemPosition).setAvailableOffline(true);
                        this.adapter.notifyItemChanged(findFirstVisibleItemPosition);
                    }
                    findFirstVisibleItemPosition++;
                }
            }
            // As in onTimeout, the flags of off-screen matches are updated here and shown when the
            // rows are bound again.
            if (this.displayList != null) {

                for (int i1 = 0; i1 < this.displayList.size(); i1++) {
                    if (String.valueOf(this.displayList.get(i1).getId()).equals(themeId)) {

                        this.displayList.get(i1).setDownloading(false);
                        this.displayList.get(i1).setAvailableOffline(true);
                    }
                }
            }
        }
    }

    /**
     * Called once from loadOfflineCatalog. updateItemStates runs first, so every item's flags are
     * set before the adapter binds any row.
     */
    public void setupAdapter() {
        DebugLog.logDebug("TTT", "settingAdapter() called");
        int i;

        updateItemStates();

        DebugLog.logDebug("TTT", "settingAdapter -->> mMusicDatas Loop");
        for (i = 0; i < this.musicItems.size(); ++i) {
            DebugLog.logDebug("TTT", "mMusicDatas(" + i + ")");
            DebugLog.logDebug("TTT", "isDownloading = " + this.musicItems.get(i).isDownloading());
            DebugLog.logDebug("TTT", "isAvailableOffline = " + this.musicItems.get(i).isAvailableOffline());
        }

        // Three spans per row. With one-span items, positions 0, 1 and 2 form the first row, which
        // GridSpacingDecoration relies on.
        this.layoutManager = new CustomGridLayoutManager(this, 3);
        this.recyclerView.setEmptyView(findViewById(R.id.list_empty));
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The 4dp spacing is converted to pixels once here.
        this.recyclerView.addItemDecoration(new GridSpacingDecoration(DimensionUtils.dpToPx(this, 4.0f)));

        // The adapter gets musicItems itself, the same list that saveOnlineSearchResult later
        // clears and refills.
        this.adapter = new SearchVideoAdapter(this, this.musicItems, false, this);

        this.recyclerView.addOnScrollListener(new ScrollStateListener());

        this.recyclerView.setAdapter(this.adapter);
        // View type 0 takes one of the three spans and type 1 takes two. Any other type returns
        // -1.
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = MbitSearchActivity.this.adapter.getItemViewType(position);
                if (itemViewType == 0) {
                    return 1;
                }
                if (itemViewType != 1) {
                    return -1;
                }
                return 2;
            }
        }
        );
    }

    /**
     * Resets every item to not downloading and sets it offline-available only when its files are
     * complete on disk. It also records each id in themeIds.
     */
    public void updateItemStates() {
        checkOldVersionDownloads();
        String cc = prefs.getString("pref_key_download_done", "");
        boolean IsInPref = false;

        for (int i = 0; i < this.musicItems.size(); ++i) {
            // Ids are added with no duplicate check, so a reload appends the same ids again.
            // contains in saveOnlineSearchResult still works with repeated ids.
            themeIds.add(this.musicItems.get(i).getId());

            DebugLog.logError("SoundFilePath", this.musicItems.get(i).getSoundFilePath());
            DebugLog.logError("SoundFilePath", this.musicItems.get(i).getAnimFilePath());


            File SoundFile = new File(this.musicItems.get(i).getSoundFilePath());
            File AnimFile = new File(this.musicItems.get(i).getAnimFilePath());

            DebugLog.logDebug("TTT", "SoundFile = " + SoundFile.getAbsolutePath());
            DebugLog.logDebug("TTT", "AnimFile = " + AnimFile.getAbsolutePath());

            // IsInPref only feeds the log lines, and the offline flag below depends on the files
            // alone.
            if (cc.contains("[" + this.musicItems.get(i).getThemeName() + "]"))
                IsInPref = true;

            DebugLog.logDebug("TTTest", "[" + this.musicItems.get(i).getThemeName() + "] IsInPref == " + IsInPref);

            // Needs an exact size match. With an expected size of 2048, a 2000-byte sound file
            // counts as not downloaded, and a complete sound file without its anim file counts as
            // not downloaded too.
            if (SoundFile.exists() && SoundFile.length() == this.musicItems.get(i).getSoundSize()) {
                DebugLog.logDebug("TTT", "SoundFile.exists() && IsInPref == " + IsInPref);
                if (AnimFile.exists()) {
                    DebugLog.logDebug("TTT", "AnimFile.exists() && IsInPref == " + IsInPref);
                    this.musicItems.get(i).setDownloading(false);
                    this.musicItems.get(i).setAvailableOffline(true);
                } else {
                    DebugLog.logDebug("TTT", "AnimFile.exists() NOT");
                    this.musicItems.get(i).setDownloading(false);
                    this.musicItems.get(i).setAvailableOffline(false);
                }
            } else {
                DebugLog.logDebug("TTT", "SoundFile.exists() NOT");
                this.musicItems.get(i).setDownloading(false);
                this.musicItems.get(i).setAvailableOffline(false);
            }
        }
    }

    /**
     * A missing file reports length 0 and is skipped by the exists check. An existing 1000-byte
     * file with an expected size of 2048 is deleted, and one of exactly 2048 bytes is kept.
     */
    public void deleteIfIncomplete(String path, long expectedSize) {
        File file = new File(path);
        boolean isSuccess = file.length() == expectedSize;
        if (file.exists() && !isSuccess) {
            file.delete();
        }
    }

    /**
     * Deletes the file at the path if it exists. The delete result is ignored.
     */
    public void deleteFileIfExists(String path) {
        final File file = new File(path);
        if (file.exists()) {
            final File target = new File(path);
            if (target.exists()) {
                target.delete();
            }
        }
    }

    /**
     * Adds top spacing to the first grid row only; every other side and row gets no offset.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public GridSpacingDecoration(int i) {
            this.spacing = i;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            int position = recyclerView.getChildAdapterPosition(view);
            // Only the first three adapter positions get the offset, which matches the first row
            // of the three-span grid when those items are one span wide.
            if (position == 0 || position == 1 || position == 2) {
                rect.top = this.spacing;
            }
        }
    }

    /**
     * Runs before bindViews and looks up its own views. Any exception, such as a missing view, is
     * printed and leaves the containers as the layout defines them.
     */
    public void loadBannerAd() {
        try {
            this.adContainer = (FrameLayout) findViewById(com.applovin.sdk.R.id.ad_view_container);

            // Subscription flag "1", compared without regard to case, hides the banner. The same
            // check runs again in onResume.
            boolean isSubscribed = SubscriptionPrefs.getInstance(MbitSearchActivity.this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1");
            if (isSubscribed) {
                this.adContainer.setVisibility(View.GONE);
                return;
            }

            if (MyApplication.isBannerDisplay) {
                String bannerSize = PrefsStore.forSlideshow(this).getString("tag_beely_story_banner_mbit_sreach_screen", "0");

                // The per-screen pref value "off" hides the outer container as well. Any other
                // value is passed to BannerAdView as the size.
                if (bannerSize.equalsIgnoreCase("off")) {
                    findViewById(R.id.llAdContainer).setVisibility(View.GONE);
                    this.adContainer.setVisibility(View.GONE);
                    return;
                }
                findViewById(R.id.llAdContainer).setVisibility(View.VISIBLE);

                // With method "0" the banner is built and attached here. Otherwise adPending
                // defers to the shared banner, which onResume attaches.
                if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                    BannerAdView bannerAd = new BannerAdView(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), bannerSize);
                    View rootView = bannerAd.getBannerView();
                    if (rootView != null) {
                        this.adContainer.removeAllViews();
                        this.adContainer.addView(rootView);
                    }
                } else if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                    this.adPending = true;
                }
            } else {
                this.adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * play true starts a new preview from soundUrl; play false pauses the current one. A null URL
     * with play true does nothing and leaves the current player alone.
     */
    public void togglePreview(String soundUrl, boolean play) {
        if(play){
            if(soundUrl == null) return;
            // The previous player is stopped and released first, so only one preview plays at a
            // time.
            releasePlayer(mediaPlayer);
            // Playback starts in the prepared listener once prepareAsync completes, not on this
            // thread. A bad data source is printed as an IOException and nothing plays.
            mediaPlayer = new MediaPlayer();
            try {
                // Set the data source for the player
                mediaPlayer.setDataSource(soundUrl);
                // Set an OnPreparedListener to start
                // the player when it's ready
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Start the player

                        mp.start();
                    }
                });
                // Prepare the player asynchronously
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // An IllegalStateException from pause, for example when the player was never prepared,
            // is printed and ignored.
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Null is a no-op. Any exception from stop or release is printed and logged, not rethrown.
     */
    public void releasePlayer(MediaPlayer mp){
        if(mp == null) return;
        try{
            mp.stop();
            mp.release();
        }catch(Exception e){
            e.printStackTrace();
            DebugLog.logDebug("ERR", "stopPlaying() = " + e.getMessage());
        }
    }

    /**
     * Sets the pending ringtone path held by MyApplication, but only once the app is allowed to
     * write settings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        DebugLog.logDebug("TagTest", "OnActivityResultHomeAct");
        DebugLog.logDebug("TagTest", "OnActivityResultHomeAct resultCode=>" + resultCode + "  requestCode=>" + requestCode);


        if ((Build.VERSION.SDK_INT >= 23) && (requestCode == REQUEST_CODE)) {
            if (WriteSettingsHelper.canWriteSettings(this)) {
                MyApplication.setRingtone(MyApplication.currentRingtonePath, this);
            }
        }
    }
    /**
     * Every back press, including a toolbar tap, increments the shared click counter and sets
     * returnFromSearch to "1" before leaving.
     */
    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        MyApplication.getInstance().returnFromSearch = "1";
        // In preview mode the main activity held by MyApplication is finished and HomeActivity is
        // started before this screen closes.
        if (isPreview) {
            if (MyApplication.mbitMainActivity != null) {
                MyApplication.mbitMainActivity.finish();
            }
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }
        finish();
    }

    /**
     * The call order matters. Registering with MyApplication comes first so download events can
     * arrive, and bindViews must come before init and setupListeners, which use the bound views.
     */
    @Override
    public void onCreate(Bundle bundle) {
        // Applied before super.onCreate, and applied again whenever the keyboard is judged hidden.
        hideSystemUi();
        super.onCreate(bundle);
        setContentView(R.layout.activity_mbit_search);
        this.adPending = false;
        // This instance becomes both MyApplication's search-activity reference and its
        // downloadCallback, which is how the onDownload and onTimeout methods get called.
        MyApplication.getInstance().mbitSearchActivity = MyApplication.getInstance().downloadCallback = this;
        loadBannerAd();
        bindViews();
        init();
        setupListeners();
        // Keyboard height is the root height minus the bottom of the visible frame. With a 2000px
        // root, a bottom of 1200 gives 800, which is over the 300 threshold, so the keyboard
        // counts as shown; a bottom of 2000 gives 0, and the system UI is hidden again.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                MbitSearchActivity.this.mainLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = MbitSearchActivity.this.mainLayout.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is visible
                } else {
                    // keyboard is not visible
                    hideSystemUi();
                }
            }
        });
    }

    /**
     * Stops and resets any preview player. Exceptions from a player in the wrong state are
     * printed.
     */
    @Override
    public void onDestroy() {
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

    /**
     * Keeps isScrolling current so that the delayed filter in setupListeners skips its run while
     * the grid moves.
     */
    public class ScrollStateListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // The RecyclerView is not scrolling
                    isScrolling = false;
                    DebugLog.logError("SCROOOLLLLL", "The RecyclerView is not scrolling");
                    System.out.println("The RecyclerView is not scrolling");
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // The RecyclerView is scrolling
                    isScrolling= true;
                    DebugLog.logError("SCROOOLLLLL", "Scrolling now");
                    System.out.println("Scrolling now");
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    // The RecyclerView is settling after scrolling
                    DebugLog.logError("SCROOOLLLLL", "Scroll Settling");
                    isScrolling= true;
                    System.out.println("Scroll Settling");
                    break;
            }
        }

        // Called when the RecyclerView has been scrolled
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Check if the user is scrolling horizontally
            if (dx > 0) {
                System.out.println("Scrolled Right");
            } else if (dx < 0) {
                System.out.println("Scrolled Left");
            } else {
                System.out.println("No Horizontal Scrolled");
            }

            // Check if the user is scrolling vertically
            if (dy > 0) {
                isScrolling = true;
                DebugLog.logError("SCROOOLLLLL", "Scrolled Downwards");
                System.out.println("Scrolled Downwards");
            } else if (dy < 0) {
                DebugLog.logError("SCROOOLLLLL", "Scrolled Upwards");
                isScrolling = true;
                System.out.println("Scrolled Upwards");
            } else {
                // A callback with no vertical movement clears the flag, even while
                // onScrollStateChanged last reported dragging or settling.
                isScrolling = false;
                DebugLog.logError("SCROOOLLLLL", "No Vertical Scrolled");
                System.out.println("No Vertical Scrolled");
            }
        }
    }


    /**
     * Stops any preview and clears each item's playing flag, so no row still shows a playing state
     * when the user comes back.
     */
    @Override
    public void onPause() {
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
                this.mediaPlayer.reset();
            }
        } catch (IllegalStateException e3) {
            e3.printStackTrace();
        }
        try {
            // Walks displayList, which after a load is the same list as musicItems. Exceptions are
            // printed so super.onPause still runs.
            for(MusicItem item : displayList)
                item.setPlaying(false);

            if (adapter != null)
                this.adapter.notifyDataSetChanged();
        } catch (Exception e5) {
            e5.printStackTrace();
        }
        super.onPause();
    }

    /**
     * A subscription that started while the screen was away hides the banner here. A pending
     * banner is attached from the shared MyApplication instance each time the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            boolean isSubscribed = SubscriptionPrefs.getInstance(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1");
            if (isSubscribed) {
                adContainer.setVisibility(View.GONE);
            } else if (adPending) {
                // Replaces anything already in the container, so repeated resumes leave only one
                // banner view.
                BannerAdView bannerAd = MyApplication.getInstance().bannerAd;
                View rootView = bannerAd.getBannerView();
                if (rootView != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(rootView);
                }
            }

        } catch (Exception e3) {
            e3.printStackTrace();
        }
        // Applied again on each resume, since returning to the screen can bring the system bars
        // back.
        hideSystemUi();
    }
}
