/*
 * Shows one category tab of song items, loaded lazily. The first time it becomes visible, it fills
 * the list from the tab's offline JSON cache and builds a SongListAdapter over it. When the user
 * scrolls to the bottom, it requests another page over Retrofit, appends that page to the cached
 * JSON array and parses the whole cache again. Download callbacks find items by downloadKey, set
 * their downloaded, downloading and progress fields, and then notify the adapter. The loading,
 * loaded and loadFailed flags control paging: a request starts only when none is in flight and the
 * list is not yet marked complete.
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

import com.example.mbitinternationalnew.adapter.SongListAdapter;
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

import app.download.ThemeResponseHandler;
import app.download2.DownloadCancelListener;
import app.download2.DownloadProgress;
import app.download2.DownloadProgressListener;
import app.download2.DownloadPauseListener;
import app.download2.DownloadRequest;
import app.download2.DownloadResponse;
import app.download2.DownloadResultListener;
import app.download2.DownloadStartListener;
import app.util2.AppStorage;
import app.util2.DebugLog;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;

import music.ActivityHelper;
import music.PlaybackState;
import music.SongDownloadState;
import music.SongItem;

public class ThemeListFragment extends BaseLazyFragment {
    public static int noIndex = -1;
    /**
     * categoryThemeCount is the expected total number of items for the category. A value of -1
     * makes a cached list count as complete, whatever its size.
     */
    public int categoryId, categoryThemeCount;
    /**
     * pageIndex stays -1 until it is read from the arguments. It is then passed to the adapter
     * through setSourceInfo.
     */
    public int pageIndex;
    public String tabName;
    public RecyclerView recyclerView;
    public RelativeLayout loadingLayout;
    public LinearLayoutManager layoutManager;
    public SongListAdapter adapter;
    public ArrayList<SongItem> themes;
    public PlaybackState themeParser;
    public SongDownloadState themeFilter;
    public int retryCount = 0;
    public ActivityHelper themeLoader;
    public ThemeResponseHandler themeManager;
    /**
     * While loaded is true, the scroll listener never requests a page. It starts true, and only
     * loadCachedThemes or a failed request sets it to false.
     */
    public boolean loaded = true;
    public boolean loading = false;
    /**
     * loadFailed is set to true only when the network call fails, and is cleared when a successful
     * response starts parsing.
     */
    public boolean loadFailed = false;

    public ThemeListFragment() {
        this.pageIndex = -1;
        this.themes = new ArrayList();
        this.retryCount = 0;
        this.loaded = true;
        this.loading = false;
        this.loadFailed = false;
    }

    /**
     * The category id and count are stored as strings and only parsed in onCreateView, so a
     * non-numeric value throws NumberFormatException there, not here.
     */
    public static ThemeListFragment newInstance(String title, int pageIndex, String categoryId, String CategoryThemeCounts) {
        ThemeListFragment fragment = new ThemeListFragment();
        Bundle args = new Bundle();
        args.putString("tab_name", title);
        args.putInt("page_idx", pageIndex);
        args.putString("cat_id", categoryId);
        args.putString("CategoryThemeCount", CategoryThemeCounts);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Downloads mothodName into the theme song directory, under the file name
     * MyApplication.getFileName derives from it. Each lifecycle callback goes to the static
     * forwarders with themeKey, so the item whose downloadKey matches is the one updated.
     */
    public void downloadTheme(String mothodName, final String themeKey) {
        DownloadRequest.download(mothodName, new AppStorage().getThemeSongDir(), MyApplication.getFileName(mothodName)).build()
                .setOnStartListener(new DownloadStartListener() {
            @Override
            public void onStart() {
                onDownloadStarted(ThemeListFragment.this, themeKey);
            }
        }).setOnPauseListener(new DownloadPauseListener() {
            @Override
            public void onPause() {

            }
        }).setOnCancelListener(new DownloadCancelListener() {
        }).setOnProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(DownloadProgress downloadProgress) {
                // Integer percentage computed in long arithmetic: 512000 of 2048000 bytes gives
                // 51200000 / 2048000 = 25. A totalBytes of 0 throws ArithmeticException, because
                // this is integer division.
                long progressLong = (downloadProgress.currentBytes * 100L / downloadProgress.totalBytes);
                onDownloadProgress(ThemeListFragment.this, themeKey, progressLong);
                DebugLog.logError("OnProgressListener", "currentBytes :-  " + downloadProgress.currentBytes + "  totalBytes :-  " + downloadProgress.totalBytes);
            }
        }).start(new DownloadResultListener() {

            @Override
            public void onError(DownloadResponse errorResponse) {
                DebugLog.logError("OnProgressListener", "Error");
                onDownloadError(ThemeListFragment.this, themeKey);
            }

            @Override
            public void onDownloadComplete() {
                DebugLog.logError("OnProgressListener", "Complete");
                ThemeListFragment.onDownloadComplete(ThemeListFragment.this, themeKey);
            }
        });
    }

    @Override
    public void onFirstVisible() {
        setupThemes();
    }

    public void setupThemes() {
        // If the list is empty, it is filled from the cache. If it already holds items, for
        // example after the view was recreated, only the adapter is rebuilt and the loading view
        // hidden.
        if (this.themes != null && this.themes.size() == 0) {
            loadCachedThemes();
        } else {
            this.setupAdapter();
            this.loadingLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Fetches the next page for categoryId. loading stays true until a response arrives or the
     * call fails, which blocks further scroll-triggered requests.
     */
    public void loadMoreThemes() {
        this.loading = true;
        DebugLog.logError("RetrofitResponce", "loadMore : " + this.categoryId);
        APIClient.ApiInterface apiInterface = APIClient.createV4Retrofit(this.context).create(APIClient.ApiInterface.class);
        Call call = null;
        // Country codes IN, PK, NP and LK get a different fallback language list. The fallback is
        // used only when pref_key_language_list has never been stored.
        if (!MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") && !MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") && !MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") && !MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
            call = apiInterface.loadMoreList("105", "1", PrefsStore.forSlideshow(this.context).getString("pref_key_language_list", "305,334"), "" + this.categoryId);
        } else {
            call = apiInterface.loadMoreList("105", "1", PrefsStore.forSlideshow(this.context).getString("pref_key_language_list", "289,334"), "" + this.categoryId);
        }

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Clearing both loading and loaded means the next scroll to the bottom tries
                // again. Position themes.size() is the slot just past the last song item.
                Toast.makeText(ThemeListFragment.this.context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                ThemeListFragment.this.loading = false;
                ThemeListFragment.this.loaded = false;
                ThemeListFragment.this.loadFailed = true;
                ThemeListFragment.this.adapter.notifyItemChanged(ThemeListFragment.this.themes.size());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                DebugLog.logError("Cheeheh", "==> " + String.valueOf(response.body()));
                // Only a successful body is parsed. On an HTTP error, loading is cleared while
                // loaded stays false, so a later scroll can send the request again.
                if (response.isSuccessful()) {
                    try {
                        ThemeListFragment.this.loadFailed = false;
                        // Gson serializes the Retrofit JsonObject back to text so that org.json
                        // can walk it in addThemesFromJson.
                        JSONObject loadJson = new JSONObject(new Gson().toJson(response.body()));
                        addLoadedThemes(ThemeListFragment.this, loadJson);
                        DebugLog.logError("RetrofitResponce", loadJson.toString());
                    } catch (JSONException e) {
                        ThemeListFragment.this.loading = false;
                        e.printStackTrace();
                    }
                } else {
                    ThemeListFragment.this.loading = false;
                }
            }
        });
    }

    public void loadCachedThemes() {
        try {
            // If the read returns null, the list stays empty and the loading view stays visible.
            String catThemeJson = OfflineJsonCache.readThemeMbitJson(tabName);
            if (catThemeJson != null) {
                if (themes == null) {
                    themes = new ArrayList<>();
                }
                themes.clear();
                // The cached text is parsed twice: once for the null check, and again to fill the
                // list.
                if (themeParser.parseThemes(catThemeJson, context) != null) {
                    themes.addAll(themeParser.parseThemes(catThemeJson, context));
                    // Example: with a count of 20 and 20 cached items, loaded becomes true. With
                    // 12 cached items it stays false, so scrolling to the bottom fetches more.
                    if (categoryThemeCount == -1 || themes.size() == categoryThemeCount) {
                        loaded = true;
                    } else
                        loaded = false;

                    loadingLayout.setVisibility(View.GONE);
                    setupAdapter();
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.themeLoader = new ActivityHelper(this.context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank, container, false);
        // The parser, filter and response handler are created again each time the view is created,
        // not once per fragment.
        this.themeParser = new PlaybackState();
        this.themeFilter = new SongDownloadState();
        this.themeManager = new ThemeResponseHandler();
        this.retryCount = 0;
        if (getArguments() != null) {
            this.tabName = getArguments().getString("tab_name");
            this.pageIndex = getArguments().getInt("page_idx");
            // Both values must be numeric strings. Without arguments, categoryId and
            // categoryThemeCount keep their default of 0.
            this.categoryId = Integer.parseInt(getArguments().getString("cat_id"));
            this.categoryThemeCount = Integer.parseInt(getArguments().getString("CategoryThemeCount"));
        }

        this.loadingLayout = view.findViewById(R.id.rl_loading_pager);
        this.recyclerView = view.findViewById(R.id.rv_recycler_view);
        this.recyclerView.setHasFixedSize(true);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public static String getTabName(ThemeListFragment fragment) {
        return fragment.tabName;
    }

    /**
     * These static forwarders are what the network and download callbacks call. Each passes its
     * arguments straight to the matching instance method.
     */
    public static void addLoadedThemes(ThemeListFragment fragment, JSONObject jsonObject) {
        fragment.addThemesFromJson(jsonObject);
    }

    public static void onDownloadComplete(ThemeListFragment fragment, String themeName) {
        fragment.markDownloaded(themeName);
    }

    public static void onDownloadError(ThemeListFragment fragment, String themeName) {
        fragment.markNotDownloaded(themeName);
    }

    public static void onDownloadProgress(ThemeListFragment fragment, String themeName, long progressLong) {
        fragment.updateProgress(themeName, progressLong);
    }

    public static void onDownloadStarted(ThemeListFragment fragment, String themeName) {
        fragment.markDownloading(themeName);
    }

    /**
     * Every matching item is updated, not just the first. The placeholder check comes before
     * downloadKey is read, and the whole adapter is refreshed once per match.
     */
    public final void markDownloaded(String themeName) {
        for (int i = 0; i < this.themes.size(); ++i) {
            if (!this.themes.get(i).isPlaceholder() && this.themes.get(i).downloadKey.equals(themeName)) {
                this.themes.get(i).isDownloaded = true;
                this.themes.get(i).isDownloading = false;
                this.adapter.notifyDataSetChanged();
            }
        }

    }

    public final void markNotDownloaded(String themeName) {
        for (int i = 0; i < this.themes.size(); ++i) {
            if (!this.themes.get(i).isPlaceholder() && this.themes.get(i).downloadKey.equals(themeName)) {
                this.themes.get(i).isDownloaded = false;
                this.themes.get(i).isDownloading = false;
                this.adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Sets the item to downloading with the new percentage. Unlike the other markers, it refreshes
     * only the matched row, using notifyItemChanged.
     */
    public final void updateProgress(String themeName, long progressLong) {
        for (int i = 0; i < this.themes.size(); ++i) {
            if (!this.themes.get(i).isPlaceholder() && this.themes.get(i).downloadKey.equals(themeName)) {
                DebugLog.logError("Downnnnnn", " ==> " + themeName + "  ==> " + progressLong);
                this.themes.get(i).isDownloaded = false;
                this.themes.get(i).isDownloading = true;
                this.themes.get(i).progress = progressLong;
                this.adapter.notifyItemChanged(i);
            }
        }

    }

    public final void markDownloading(String themeName) {
        for (int i = 0; i < this.themes.size(); ++i) {
            if (!this.themes.get(i).isPlaceholder() && this.themes.get(i).downloadKey.equals(themeName)) {
                this.themes.get(i).isDownloaded = false;
                this.themes.get(i).isDownloading = true;
                this.adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Works out each item's localPath and isDownloaded from disk. An item counts as downloaded
     * only if its file exists and its length equals fileSize, so a partial file of 300 bytes
     * against a fileSize of 500 reads as not downloaded. localPath is assigned even when the file
     * is missing.
     */
    public void updateFileStatus() {
        for (int i = 0; i < this.themes.size(); ++i) {
            String filePath = (new AppStorage()).getThemeSongDir() + File.separator + MyApplication.getFileName((this.themes.get(i)).soundUrl);
            (this.themes.get(i)).localPath = filePath;
            File file = new File(filePath);
            if (file.exists()) {
                if (file.length() == (this.themes.get(i)).fileSize) {
                    (this.themes.get(i)).isDownloaded = true;
                } else {
                    (this.themes.get(i)).isDownloaded = false;
                }
            } else {
                (this.themes.get(i)).isDownloaded = false;
            }

            if ((this.themes.get(i)).isDownloaded) {
                (this.themes.get(i)).localPath = filePath;
            }
        }

    }

    /**
     * Refreshes file status first so that rows show disk state. It then swaps themes for a copy of
     * itself and builds a fresh vertical LinearLayoutManager and a SongListAdapter over that copy.
     */
    public void setupAdapter() {
        updateFileStatus();


        // The list is copied and then the old list is cleared, so any other holder of the previous
        // list object now sees it empty.
        ArrayList<SongItem> datalist = new ArrayList<>();
        for (int i = 0; i < this.themes.size(); ++i) {
            datalist.add(this.themes.get(i));
        }
        themes.clear();
        themes = datalist;

        this.layoutManager = new LinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // The parent fragment is cast to OnlineMusicFragment, so this fragment must be hosted
        // inside one, or a ClassCastException is thrown here.
        this.adapter = new SongListAdapter(themes, this.context, this, (OnlineMusicFragment) this.getParentFragment());
        this.adapter.setSourceInfo(this.tabName, this.pageIndex);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                DebugLog.logError("metchList", ThemeListFragment.this.categoryThemeCount + "    " + ThemeListFragment.this.themes.size());
                if (layoutManager != null) {
                    // On every scroll, stores the last visible position in the app-wide map, keyed
                    // by this tab's name.
                    MyApplication.lastVisiblePositions.put(ThemeListFragment.getTabName(ThemeListFragment.this), layoutManager.findLastVisibleItemPosition());
                }

                DebugLog.logError("isLoading", ThemeListFragment.this.loading + " isLoaded   " + ThemeListFragment.this.loaded + " CategoryId " + ThemeListFragment.this.categoryId);
                // Paging needs four conditions: no request in flight, loaded false, a category id
                // other than -1, and a list size different from the expected count. Example: with
                // a count of 40 and 20 items, a last fully visible position of 19 >= 19 calls
                // loadMoreThemes.
                if (!ThemeListFragment.this.loading && !ThemeListFragment.this.loaded && ThemeListFragment.this.categoryId != -1 && ThemeListFragment.this.categoryThemeCount != ThemeListFragment.this.themes.size()) {
                    DebugLog.logError("loadMore", "true : " + layoutManager.findLastCompletelyVisibleItemPosition() + "   " + (ThemeListFragment.this.themes.size() - 1));
                    if (layoutManager.findLastCompletelyVisibleItemPosition() >= ThemeListFragment.this.themes.size() - 1) {
                        ThemeListFragment.this.loadMoreThemes();
                    }
                }

            }
        });
    }

    /**
     * Takes the first data entry's themes from the response and prefixes each item's
     * Thumnail_Small and SoundFile with the response's thumb_small_path and sound_path. It appends
     * these entries to the tab's cached JSON array and saves the result. It then reads the cache
     * back and parses all of it with parseAllThemes, so the list holds every page loaded so far.
     */
    public final void addThemesFromJson(JSONObject jsonObject) {
        this.themes.size();
        if (jsonObject != null) {
            try {
                String thumbPath = jsonObject.getString("thumb_small_path");
                String soundPath = jsonObject.getString("sound_path");
                JSONArray themeData = jsonObject.getJSONArray("data").getJSONObject(0).getJSONArray("themes");

                String catThemeJson = OfflineJsonCache.readThemeMbitJson(this.tabName);
                DebugLog.logError("loadMoreData", "" + themeData.length());

                // If the cached text is not a JSON array, JSONException is thrown and handled
                // below by clearing loading.
                JSONArray newJsonArray = new JSONArray(catThemeJson);
                DebugLog.logError("loadMoreData", "" + newJsonArray.length());

                for (int i = 0; i < themeData.length(); ++i) {
                    JSONObject themeObj = themeData.getJSONObject(i);
                    String thumbFile = themeObj.getString("Thumnail_Small");
                    String soundFile = themeObj.getString("SoundFile");
                    // Relative names become full paths by simple concatenation: a thumb_small_path
                    // of dir/ and a file name of a.jpg give dir/a.jpg.
                    thumbFile = thumbPath + thumbFile;
                    soundFile = soundPath + soundFile;
                    themeObj.put("Thumnail_Small", thumbFile);
                    themeObj.put("SoundFile", soundFile);
                    // themeData.get(i) is the same object that was just modified, so the appended
                    // entry carries the prefixed paths.
                    newJsonArray.put(themeData.get(i));
                }
                OfflineJsonCache.saveThemeMbitJson(newJsonArray.toString(), this.tabName);
                catThemeJson = OfflineJsonCache.readThemeMbitJson(this.tabName);
                if (catThemeJson != null) {
                    if (this.themes != null) {
                        this.themes.clear();
                    }
                    this.themes = new ArrayList();
                    // A new list replaces the field, and parseAllThemes reads the whole saved
                    // array, old entries and new.
                    this.themes.addAll(this.themeParser.parseAllThemes(catThemeJson, this.context));
                    this.updateFileStatus();
                    this.adapter.notifyDataSetChanged();
                    // loaded becomes true after each appended page. The scroll listener then asks
                    // for no further page until loadCachedThemes or a failed request sets loaded
                    // back to false.
                    this.loaded = true;
                    this.loading = false;
                    DebugLog.logError("afterAddData", "" + this.themes.size());
                }

                DebugLog.logError("newJsonArray", newJsonArray.toString());
            } catch (JSONException e) {
                this.loading = false;
                e.printStackTrace();
            }
        }

    }
}
