/*
 * Shows wallpaper categories in a list and the selected category's wallpapers in a two-column
 * grid, and adds a banner ad on resume. Category and wallpaper JSON is cached through
 * CategoryStorage and re-fetched from the API once the last successful fetch is at least three
 * hours old. Data flows from fetchWallpapers to saveCategoryJson, then loadCategories,
 * loadOfflineCategories and setupCategoryViews. Later, onCategorySelected and the scroll-triggered
 * loadMoreWallpapers refill the static wallpapers list. The categories list, currentIndex and
 * three Boolean maps keyed by category name track which category is shown and whether more pages
 * may be requested.
 */
package com.example.videostatus.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.c;
import androidx.appcompat.app.e;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.videostatus.BundlePartical.util.BundleStorage;
import com.example.videostatus.adapter.CategoryAdapter;
import com.example.videostatus.adapter.WallpaperAdapter;
import com.example.videostatus.model.CategoryBean;
import com.example.videostatus.model.WallpaperBean;
import com.example.videostatus.util.AdRequestFactory;
import com.example.videostatus.util.CategoryStorage;
import com.example.videostatus.util.Constants;
import app.util2.Logger;
import com.example.videostatus.util.PrefManager;
import com.example.videostatus.util.startup.AppInitializer;
import com.example.videostatus.network.APIClient;
import com.example.videostatus.network.NetworkUtils;
import com.fogg.photovideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Category clicks from CategoryAdapter arrive through onCategorySelected, because the activity
 * passes itself as the listener in setupCategoryViews.
 */
public class WallpaperActivity extends c implements  CategoryAdapter.CategoryClickListener{

    /**
     * Categories in the order they were parsed from the cached JSON; currentIndex and the adapter
     * positions index into it.
     */
    public ArrayList<CategoryBean> categories;
    Toolbar toolbar;
    LinearLayout loadingLayout;
    RecyclerView categoryRecycler, wallpaperRecycler;
    CategoryAdapter categoryAdapter;
    WallpaperAdapter wallpaperAdapter;
    TextView searchText;
    /**
     * Static, so it outlives any one activity instance; it holds the wallpapers of the category at
     * currentIndex and is cleared and refilled on every switch or merged page.
     */
    public static ArrayList<WallpaperBean> wallpapers;
    GridLayoutManager gridLayoutManager;
    LinearLayout retryLayout;
    private Button retryButton;
    private TextView oopsText;
    PrefManager preferences;
    /**
     * True while a load-more request for that category is in flight, which stops the scroll
     * listener from sending a second one.
     */
    public HashMap<String, Boolean> loadingMap;

    /**
     * True when the cached wallpaper count matches the category's wallpaperCount, or after a
     * load-more merge; false lets the scroll listener request more.
     */
    public HashMap<String, Boolean> selectedMap;

    /**
     * Set to false for every category on setup and again whenever a load-more request finishes.
     */
    public HashMap<String, Boolean> pendingMap;
    /**
     * Captured by loadMoreWallpapers so a late response can tell whether the grid still shows the
     * same category.
     */
    public int currentIndex = 0;

    private AdView bannerAd;
    private FrameLayout adContainer;
    /**
     * Computed on the main thread in onResume and read later by the posted runnable that builds
     * the banner.
     */
    private AdSize adSize;

    static {
        e.k();
        e.k();
    }

    /**
     * With a cache present, a stale cache (three or more hours old) is refreshed only when
     * isOnline is true, and a fresh one is parsed. With no cache, a fetch happens only when
     * connected and isOnline. Every other case shows the retry layout. fetchWallpapers passes
     * false after saving, so that re-entry can never start another request.
     */
    private void loadCategories(boolean isOnline) {
        String offlineJson = CategoryStorage.getCategoryJson(this);
        Log.e("offlineCat", "offlineCat : " + offlineJson);
        if (offlineJson != null) {
            // A new list is made so the addAll in loadOfflineCategories starts from empty rather
            // than appending to an earlier load.
            categories = new ArrayList<>();
            categories.clear();

            String curTimeStamp = String.valueOf(System.currentTimeMillis());
            Log.e("curTimeStamp", String.valueOf(curTimeStamp));

            // fetchWallpapers writes this key on each successful response; the fixed default
            // applies only when it has never been written.
            String lastTimeStamp = preferences.getString("pref_last_load_wallpaper","1570007491990");

            Date curTime = new Date(Long.parseLong(curTimeStamp));
            Date lastTime = new Date(Long.parseLong(lastTimeStamp));

            // Get msec from each, and subtract.
            long diff = curTime.getTime() - lastTime.getTime();
            // toHours truncates, so 2 h 59 min gives 2 and uses the cache, while exactly 3 h gives
            // 3 and triggers a refresh.
            long diffInHours = TimeUnit.MILLISECONDS.toHours(diff);

            Log.e("curTimeStamp", "Difference=>" + String.valueOf(diffInHours));

            if (diffInHours >= 3) {
                loadingLayout.setVisibility(View.VISIBLE);
                // A stale cache reached with isOnline false shows the retry layout instead of
                // stale data.
                if (isOnline) {
                    fetchWallpapers();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            } else {
                loadOfflineCategories();
            }

        } else {

            // The cache is empty here, so nothing can be shown without a network fetch.
            if (BundleStorage.isConnected(this)) {
                if (isOnline) {
                    fetchWallpapers();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            } else {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                Toast.makeText(this, "Internet not available", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Parses the cached category JSON and appends it to categories, then builds the views. If
     * parsing returns null, the loading layout is hidden and nothing else is shown. With no cache
     * at all, it shows the retry layout and a toast.
     */
    private void loadOfflineCategories() {
        String offlineJson = CategoryStorage.getCategoryJson(this);
        Log.e("offlineCat", "offlineCat : " + offlineJson);
        if (offlineJson != null) {
            ArrayList<CategoryBean> tabJsonBeans =
                    CategoryStorage.parseCategories(offlineJson);
            loadingLayout.setVisibility(View.GONE);
            if (tabJsonBeans != null) {
                categories.addAll(tabJsonBeans);
                setupCategoryViews();
            } else {
                Log.e("tabJsonBeans", "tabJsonBeans == null");
            }
        } else {
            loadingLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Internet not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires at least one category, since the first one is read unconditionally. It rebuilds the
     * category adapter, resets all three maps and shows the first category's cached wallpapers.
     */
    private void setupCategoryViews() {
        categoryAdapter = new CategoryAdapter(this, categories, this);
        categoryRecycler.setAdapter(categoryAdapter);

        selectedMap = new HashMap<>();
        loadingMap = new HashMap<>();
        pendingMap = new HashMap<>();
        // Every category name gets an entry, so the Boolean unboxing in the scroll listener finds
        // a key. Categories sharing a name collapse into one entry.
        for (CategoryBean bean : categories) {
            loadingMap.put(bean.name, false);
            selectedMap.put(bean.name, true);
            pendingMap.put(bean.name, false);
        }


        String mJson = CategoryStorage.getWallpaperJson(this, categories.get(0).name);
        Log.d("tag", "First Time Size s=>" + categories.get(0).name);

        // The grid adapter, scroll listener and span lookup are installed only when the first
        // category's wallpapers are cached.
        if (mJson != null) {
            if (wallpapers == null)
                wallpapers = new ArrayList<>();
            if (wallpapers.size() > 0)
                wallpapers.clear();
            categories.get(0);
            wallpapers.addAll(CategoryStorage.parseWallpapers(mJson));
            currentIndex = 0;

            // For example, wallpaperCount 40 with 20 cached sets false, which lets scrolling to
            // the end request the next page; 40 of 40 sets true and stops paging.
            if (wallpapers.size() != categories.get(currentIndex).wallpaperCount) {
                selectedMap.put(categories.get(currentIndex).name, false);
            } else {
                selectedMap.put(categories.get(currentIndex).name, true);
            }

            // Run after every refill so the downloaded flags match the files on disk.
            markDownloadedWallpapers();

            Log.d("tag", "First Time Size=>" + wallpapers.size());

            wallpaperAdapter = new WallpaperAdapter(this);
            wallpaperRecycler.setAdapter(wallpaperAdapter);
            // A listener is added on each call to setupCategoryViews.
            wallpaperRecycler.a(new RecyclerView.n() {
                @Override
                public final void a(RecyclerView recyclerView, int i, int i2) {
                    super.a(recyclerView, i, i2);
                    Logger.debug("metchList", categories.get(currentIndex).wallpaperCount +
                            "    " + wallpapers.size());
                    // Requests a page only if none is in flight, the category is not marked
                    // complete, the counts differ, and gridLayoutManager.m() equals the last index
                    // of wallpapers.
                    if (!loadingMap.get(categories.get(currentIndex).name) &&
                            !selectedMap.get(categories.get(currentIndex).name)
                            && categories.get(currentIndex).wallpaperCount != wallpapers.size()
                            && gridLayoutManager != null &&
                            gridLayoutManager.m() == wallpapers.size() - 1) {
                        loadMoreWallpapers();
                    }

                }
            });
            // Span lookup for the two-column grid built in onCreate; each type returns a span size
            // out of 2.
            gridLayoutManager.g = new GridLayoutManager.c() {
                @Override
                public final int a(int position) {
                    // view type 0 takes one column, view type 4 spans both
                    int type = wallpaperAdapter.a(position);
                    switch (type) {
                        case 0:
                            return 1;

                        case 4:
                            return 2;

                        default:
                            return -1;
                    }

                }
            };
        }

        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * For each wallpaper, the downloaded flag is set from whether a file exists at its filePath.
     * It is static because it touches only the static list.
     */
    private static void markDownloadedWallpapers() {
        for (int i = 0; i < wallpapers.size(); i++) {
            File file = new File(wallpapers.get(i).filePath);
            if (file.exists()) {
                wallpapers.get(i).downloaded = true;
            } else {
                wallpapers.get(i).downloaded = false;
            }
        }


    }
    /**
     * Requests the first page of all categories. On success it records the fetch time, caches the
     * split JSON and re-enters loadCategories(false). On failure it shows the retry layout and
     * still tries the cached categories.
     */
    private void fetchWallpapers() {
        APIClient.ApiInterface apiService = APIClient.getClient().create(APIClient.ApiInterface.class);

        Call<JsonObject> call = apiService.getWallPaper("5", "0");
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public final void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                Log.e("Test", "onResponse");
                Log.e("RetrofitResponce", "" + response.body());
                if (response.isSuccessful()) {
                    Log.e("Test", "onResponse Successful");
                    try {
                        // The Gson body is re-serialized into an org.json object so
                        // saveCategoryJson can use the JSONObject API.
                        JSONObject jsonObject = (new JSONObject(new Gson().toJson(response.body())));
                        String curTimeStamp = String.valueOf(System.currentTimeMillis());
                        // This must be written before loadCategories(false). Otherwise the old
                        // timestamp would still be three or more hours old, and with isOnline
                        // false the retry layout would appear instead of the fresh data.
                        preferences.putString("pref_last_load_wallpaper",
                                curTimeStamp);
                        saveCategoryJson(jsonObject);
                        loadCategories(false);
                        loadingLayout.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        Log.e("RetrofitResponce", "" + e.getMessage());
                        e.printStackTrace();
                        loadingLayout.setVisibility(View.GONE);
                        retryLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    Log.e("Test", "onResponse Fali");
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(WallpaperActivity.this, "Something went wrong try again later", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public final void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("Test", "onFailure");
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                Toast.makeText(WallpaperActivity.this, "Something went wrong try again later", Toast.LENGTH_LONG).show();

                Log.e("RetrofitResponce", "Error :  " + t.getMessage());
                // Falls back to whatever categories are already cached; the retry layout set above
                // stays visible.
                loadOfflineCategories();

            }
        });
    }

    /**
     * Splits the response in two. The category list keeps only id, name and wallpaper_count and is
     * saved as one array. Each category's wallpaper array is saved under its name, with thumbnails
     * prefixed by the base paths. A JSONException stops the loop: categories already handled keep
     * their saved wallpapers, but the category list is not written.
     */
    public final void saveCategoryJson(JSONObject jsonObject) {
        try {
            // The value is unused, but a missing key still throws and aborts the save.
            jsonObject.getString("category_image_path");
            String bigImagePath = jsonObject.getString("big_image_path");
            String smallImagePath = jsonObject.getString("small_image_path");

            JSONArray jsonArray = jsonObject.getJSONArray("data");
            Log.e("setNewJsonData", String.valueOf(jsonArray));
            JSONArray newJsonArray = new JSONArray();
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(j);
                String id = jsonObject2.getString("id");
                String name = jsonObject2.getString("name");
                int wallpaperCount = jsonObject2.getInt("wallpaper_count");

                JSONObject newCategoryJson = new JSONObject();
                newCategoryJson.put("id", id);
                newCategoryJson.put("name", name);
                newCategoryJson.put("wallpaper_count", wallpaperCount);
                newJsonArray.put(newCategoryJson);

                JSONArray wallpaper = jsonObject2.getJSONArray("wallpaper");
                Log.e("TotalTheme", wallpaper.toString());

                for (int k = 0; k < wallpaper.length(); k++) {

                    JSONObject jsonObject3 = wallpaper.getJSONObject(k);
                    String bigThumb = jsonObject3.getString("big_thumb");
                    String smallThumb = jsonObject3.getString("small_thumb");
                    // With base path P and thumbnail f.jpg, the stored value becomes Pf.jpg. The
                    // object is changed in place, so wallpaper.toString() below carries the full
                    // paths.
                    jsonObject3.put("big_thumb", bigImagePath + bigThumb);
                    jsonObject3.put("small_thumb", smallImagePath + smallThumb);
                }
                CategoryStorage.saveWallpaperJson(this, wallpaper.toString(),name);
            }
            CategoryStorage.saveCategoryJson(this, newJsonArray.toString());

        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Switches the grid to the clicked category only if its wallpapers are cached; otherwise
     * currentIndex and the grid stay unchanged. Completeness is recomputed by comparing counts, as
     * in setupCategoryViews.
     */
    @Override
    public final void onCategorySelected(int position) {
        String nJson = CategoryStorage.getWallpaperJson(this, categories.get(position).name);
        if (nJson != null) {
            if (wallpapers == null)
                wallpapers = new ArrayList<>();

            if (wallpapers.size() > 0)
                wallpapers.clear();
            currentIndex = position;
            categories.get(position);
            wallpapers.addAll(CategoryStorage.parseWallpapers(nJson));

            if (wallpapers.size() != categories.get(position).wallpaperCount) {
                selectedMap.put(categories.get(position).name, false);
            } else {
                selectedMap.put(categories.get(position).name, true);
            }
            markDownloadedWallpapers();
            wallpaperAdapter = new WallpaperAdapter(this);
            wallpaperRecycler.setAdapter(wallpaperAdapter);

        }
    }

    /**
     * Fetches the next page of the category at currentIndex. It appends the page to that
     * category's cached JSON, saves it, and rebuilds wallpapers only if that category is still
     * shown. index and tabName are final captures, so the callback works on the category that
     * started the request.
     */
    public final void loadMoreWallpapers() {

        final int index = currentIndex;
        final String tabName = categories.get(index).name, tabNO = String.valueOf(categories.get(index).id);

        // Set before enqueueing, so scroll events during the request fail the listener's first
        // condition.
        loadingMap.put(categories.get(index).name, true);
        Logger.debug("RetrofitResponce", "loadMore");
        APIClient.ApiInterface apiService = APIClient.getClient().create(APIClient.ApiInterface.class);
        preferences.getString("pref_key_language_list", "7");
        Logger.debug("CategoryId", " " + tabNO);
        Call<JsonObject> call = apiService.loadMoreWallPaper(Constants.LOAD_MORE_LIMIT, "1", tabNO);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public final void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {

                    try {
                        pendingMap.put(categories.get(index).name, false);

                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

                        try {

                            String bigImagePath = jsonObject.getString("big_image_path");
                            String smallImagePath = jsonObject.getString("small_image_path");
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            // Only the first entry of data is read, since the request names a
                            // single category.
                            JSONObject jsonObject2 = jsonArray.getJSONObject(0);

                            JSONArray wallpaper = jsonObject2.getJSONArray("wallpaper");

                            String mJson2 = CategoryStorage.getWallpaperJson(WallpaperActivity.this, tabName);
                            Logger.debug("loadMoreData", "" + wallpaper.length());
                            // Starts from the cached array so the new page is appended after the
                            // wallpapers already stored.
                            JSONArray newJsonArray = new JSONArray(mJson2);
                            Logger.debug("loadMoreData", "" + newJsonArray.length());
                            for (int i = 0; i < wallpaper.length(); i++) {
                                JSONObject jsonObject3 = wallpaper.getJSONObject(i);
                                String bigThumb = jsonObject3.getString("big_thumb");
                                String smallThumb = jsonObject3.getString("small_thumb");
                                jsonObject3.put("big_thumb", bigImagePath + bigThumb);
                                jsonObject3.put("small_thumb", smallImagePath + smallThumb);
                                newJsonArray.put(jsonObject3);
                            }
                            Logger.debug("loadMoreData", "" + newJsonArray.length());

                            CategoryStorage.saveWallpaperJson(WallpaperActivity.this, newJsonArray.toString(), tabName);

                            String mJson = CategoryStorage.getWallpaperJson(WallpaperActivity.this, tabName);
                            Logger.debug("loadMoreData", mJson);

                            if (mJson != null) {
                                // If the user switched categories meanwhile, only the cache is
                                // updated; the next onCategorySelected for that category reads the
                                // merged JSON.
                                if (index == currentIndex) {
                                    if (wallpapers != null)
                                        wallpapers.clear();
                                    wallpapers = new ArrayList<>();
                                    wallpapers.addAll(CategoryStorage.parseWallpapers(mJson));
                                    wallpaperAdapter.a.a();

                                    // Marks the category complete after a merge, so this listener
                                    // stops paging it until a later selection recomputes the flag
                                    // from the counts.
                                    selectedMap.put(categories.get(index).name, true);
                                }
                                loadingMap.put(categories.get(index).name, false);


                            }

                            Logger.debug("newJsonArray", newJsonArray.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Logger.debug("RetrofitResponce", jsonObject.toString());
                    } catch (JSONException e2) {
                        // Clears the in-flight flag so a later scroll can try again.
                        loadingMap.put(categories.get(index).name, false);

                        e2.printStackTrace();
                    }
                } else {
                    loadingMap.put(categories.get(index).name, false);
                }
            }

            @Override
            public final void onFailure(Call<JsonObject> call, Throwable t) {

                Toast.makeText(WallpaperActivity.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                loadingMap.put(categories.get(index).name, false);
                selectedMap.put(categories.get(index).name, false);
                pendingMap.put(categories.get(index).name, false);
                if (index == currentIndex) {
                    wallpaperAdapter.b(wallpapers.size());
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // finish follows the default back handling, which ends this activity.
        super.onBackPressed();
        finish();
    }

    /**
     * The order matters here. preferences and both layout managers must exist before
     * loadCategories(true), because it reads the stored timestamp and setupCategoryViews assigns
     * the span lookup on gridLayoutManager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppInitializer.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        loadingLayout = (LinearLayout) findViewById(R.id.llProgressbar);
        categoryRecycler = (RecyclerView) findViewById(R.id.rvCatList);
        wallpaperRecycler = (RecyclerView) findViewById(R.id.rvWallpaper);
        searchText = (TextView) findViewById(R.id.tvSearch);
        retryLayout = (LinearLayout) findViewById(R.id.llRetry);
        retryButton = (Button) findViewById(R.id.btnRetry);
        oopsText = (TextView) findViewById(R.id.tvOoops);

        a(toolbar);
        // Finds the toolbar child TextView whose text equals the title, gives it 18sp size and the
        // bundled OpenSans font, and stops at the first match.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (tv.getText().equals(toolbar.getTitle())) {

                    tv.setTextSize(18);
                    Typeface openSansRegular = Typeface.createFromAsset(this.getAssets(), "fonts/OpenSans_Regular.ttf");
                    tv.setTypeface(openSansRegular);

                    break;
                }
            }
        }

        // The two columns match the span values 1 and 2 returned by the lookup in
        // setupCategoryViews.
        gridLayoutManager = new GridLayoutManager(2);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(0));
        wallpaperRecycler.setLayoutManager(gridLayoutManager);
        preferences = PrefManager.getInstance(this);
        categories = new ArrayList<>();
        loadCategories(true);



        searchText.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                Toast.makeText(WallpaperActivity.this, "Search", Toast.LENGTH_SHORT).show();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                onBackPressed();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // Retries only when NetworkUtils reports a connection, re-running the full
                // decision in loadCategories with fetching allowed.
                if (NetworkUtils.isNetworkAvailable(WallpaperActivity.this)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                    loadCategories(true);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sizes an adaptive banner to the container width in dp, then builds and loads it in a
     * runnable posted to the container. It runs on every resume, and any exception is printed
     * rather than thrown.
     */
    @Override
    public void onResume() {

        super.onResume();
        try {

            adContainer = findViewById(R.id.ad_view_container);
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            // Holds the display density, despite its name; it is the divisor that turns pixels
            // into dp.
            float widthPixels = outMetrics.density;

            float adWidthPixels = adContainer.getWidth();

            // The container may not be measured yet and report width 0; the full display width is
            // used then.
            if (adWidthPixels == 0) {
                adWidthPixels = outMetrics.widthPixels;
            }
            // For example, 1080 px at density 2.625 gives 411.43, which the int cast truncates to
            // 411 dp.
            int adWidth = (int) (adWidthPixels / widthPixels);

            adSize = AdSize.a(this, adWidth);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            params.height = adSize.a(this);

            adContainer.setLayoutParams(params);

            // Start loading the ad in the background.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        bannerAd = new AdView(WallpaperActivity.this);
                        bannerAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                Logger.info("Ads", "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Logger.info("Ads", "onAdFailedToLoad");
                            }
                        });
                        bannerAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
                        // Clearing the container first stops repeated onResume calls from stacking
                        // banners.
                        adContainer.removeAllViews();
                        adContainer.addView(bannerAd);
                        bannerAd.setAdSize(adSize);
                        AdRequestFactory adRequest = new AdRequestFactory();

                        AdRequest adRequest1 = adRequest.buildAdRequest(WallpaperActivity.this);
                        bannerAd.a(adRequest1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
