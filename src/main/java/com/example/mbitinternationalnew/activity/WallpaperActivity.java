/*
 * Shows wallpaper categories as tabs over a ViewPager, one WallpaperFragment per category, with an
 * optional banner ad. onCreate binds views, and init calls loadThemes. loadThemes reads the cached
 * category index, or fetches from the server when the cache is missing or at least three hours
 * old. A successful fetch writes per-category files plus the index, then calls loadThemes(false),
 * which now takes the cache path into loadCachedThemes and setupViewPager. The themes list is
 * shared by all of these and by the pager adapter, while progressLayout and retryLayout are
 * toggled between loading, retry and content.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.fragment.WallpaperFragment;
import com.example.mbitinternationalnew.network.APIClient;
import com.fogg.photovideomaker.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util2.DebugLog;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;
import app.download.ThemeResponseHandler;
import subscription.SubscriptionPrefs;
import ads.BannerAdView;
import com.example.mbitinternationalnew.model.WallpaperCategory;

public class WallpaperActivity extends AppCompatActivity {

    /**
     * Read by the adapter on every call. loadThemes replaces it with a fresh list before a cache
     * load, so loadCachedThemes, which appends, does not duplicate categories on reload.
     */
    public ArrayList<WallpaperCategory> themes;
    public int selectedPosition = 0;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public LinearLayout progressLayout;
    public LinearLayout retryLayout;
    public Toolbar toolbar;
    public TextView searchText;
    public Button retryButton;
    public PrefsStore prefs;
    /**
     * Set only when bannerLoadMode is not "0". It tells onResume to attach the application-wide
     * banner view instead of one built in setupBannerAd.
     */
    public boolean adLoaded;

    public FrameLayout adContainer;

    /**
     * Static forwarders used from the anonymous Retrofit callback and click listeners; each only
     * reaches the instance field or method.
     */
    public static LinearLayout getRetryLayout(WallpaperActivity wallpaperActivity) {
        return wallpaperActivity.retryLayout;
    }

    public static void reloadThemes(WallpaperActivity wallpaperActivity, boolean isMakeRequest) {
        wallpaperActivity.loadThemes(isMakeRequest);
    }

    public static void loadCachedThemesStatic(WallpaperActivity wallpaperActivity) {
        wallpaperActivity.loadCachedThemes();
    }

    public final void setListeners() {
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every click path here bumps the shared clickCount on MyApplication first;
                // search's only other effect is a toast.
                MyApplication.getInstance().clickCount += 1;
                Toast.makeText(WallpaperActivity.this, "Search", Toast.LENGTH_SHORT).show();

            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount += 1;
                // Offline, the screen stays on the retry view. Online, progress replaces retry and
                // loadThemes runs with requests allowed, which still reads the cache when it is
                // under three hours old.
                if (ThemeResponseHandler.isOnline(WallpaperActivity.this)) {
                    progressLayout.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                    reloadThemes(WallpaperActivity.this, true);
                } else {
                    progressLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Must run before init and setListeners: init hands toolbar to setSupportActionBar, and
     * loadThemes toggles progressLayout and retryLayout. viewPager is bound later, in
     * setupViewPager.
     */
    public final void loadThemesViews() {
        toolbar = findViewById(R.id.toolbar_main);
        progressLayout = findViewById(R.id.llProgressbar);
        searchText = findViewById(R.id.tvSearch);
        retryLayout = findViewById(R.id.llRetry);
        retryButton = findViewById(R.id.btnRetry);
        tabLayout = findViewById(R.id.tab_layout);
    }

    /**
     * Checks run in order: a subscription flag of "1" hides the container, then showAds false
     * hides it, then a wallpaper-screen banner type of "off" hides it. Otherwise bannerLoadMode
     * "0" builds a BannerAdView here with the stored type, and any other mode only sets adLoaded
     * for onResume. Any exception, such as a missing container, is printed and the layout is left
     * as it was.
     */
    public void setupBannerAd() {
        try {
            adContainer = findViewById(com.applovin.sdk.R.id.ad_view_container);
            String issubActive = SubscriptionPrefs.getInstance(this).getString("tag_beely_sub_active", "0");
            if (issubActive.equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
            } else {
                if (MyApplication.showAds) {
                    String pref_banner_type = PrefsStore.forSlideshow(WallpaperActivity.this).getString("tag_beely_story_banner_wallpaper_screen", "0");
                    if (!pref_banner_type.equalsIgnoreCase("off")) {
                        if (MyApplication.bannerLoadMode
                                .equalsIgnoreCase(
                                        "0")) {
                            View bannerView = new BannerAdView(WallpaperActivity.this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), pref_banner_type)
                                    .getAdView();
                            if (bannerView != null) {
                                // Clearing first keeps a single banner in the container.
                                adContainer.removeAllViews();
                                adContainer.addView(bannerView);
                            }
                        } else {
                            if (!MyApplication.bannerLoadMode
                                    .equalsIgnoreCase(
                                            "0")) {
                                adLoaded = true;
                            }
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

    /**
     * Appends parsed categories to themes rather than replacing them, so callers reset themes
     * first, as loadThemes does. With no index cached it hides progress, shows retry and toasts. A
     * null parse result hides progress but builds no pager.
     */
    public final void loadCachedThemes() {
        // Load offline themes
        String json2 = OfflineJsonCache.readWallpaperOfflineJson(this);
        if (json2 != null) {
            ArrayList<WallpaperCategory> parsedThemes = OfflineJsonCache
                    .parseWallpaperCategories(json2);
            progressLayout.setVisibility(View.GONE);
            if (parsedThemes != null) {
                themes.addAll(parsedThemes);
                setupViewPager();
            }
        } else {
            progressLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Internet not available", Toast.LENGTH_SHORT).show();
        }
    }

    public final void fetchThemesFromServer() {
        // The response body is serialized back to text with Gson and reparsed as org.json, since
        // both save methods take a JSONObject.
        APIClient.recreateV4Retrofit(this).create(APIClient.ApiInterface.class).getWallPaper("5", "0").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject baseJson = new JSONObject(new Gson().toJson(response.body()));
                        // The fetch time is stored before saving. A later loadThemes within three
                        // hours therefore reads the cache, whatever the save managed to write.
                        String pref_last_theme_load = String.valueOf(System.currentTimeMillis());
                        prefs.storeString("pref_last_load_wallpaper", pref_last_theme_load);

                        // Country codes IN, PK, NP and LK, compared case-insensitively, keep every
                        // category; any other code goes through saveThemesExcludingLords.
                        if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") ||
                                MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                            saveThemesFromJson(baseJson);

                        } else {
                            saveThemesExcludingLords(baseJson);
                        }
                        // Passing false prevents a second request. The index now exists with a
                        // timestamp under three hours old, so loadThemes goes to loadCachedThemes.
                        // If no index was written, it shows retry instead of fetching again.
                        reloadThemes(WallpaperActivity.this, false);
                        progressLayout.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressLayout.setVisibility(View.GONE);
                        getRetryLayout(WallpaperActivity.this).setVisibility(View.VISIBLE);
                    }
                } else {
                    progressLayout.setVisibility(View.GONE);
                    getRetryLayout(WallpaperActivity.this).setVisibility(View.VISIBLE);
                    Toast.makeText(WallpaperActivity.this, "Something went wrong try again later", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                getRetryLayout(WallpaperActivity.this).setVisibility(View.VISIBLE);
                Toast.makeText(WallpaperActivity.this, "Something went wrong try again later", Toast.LENGTH_LONG).show();
                // After showing retry and the error toast, this falls back to whatever index is
                // cached. With none, loadCachedThemes shows retry again with an "Internet not
                // available" toast.
                loadCachedThemesStatic(WallpaperActivity.this);
            }
        });
    }

    /**
     * Writes one file per category, named by the category, holding its wallpaper array, then the
     * index of id, name and wallpaper_count. Thumbnails become full paths by prefixing the
     * response's base paths: big_image_path "big/" and big_thumb "a.jpg" give "big/a.jpg". A
     * missing key throws out of the loop, so files already written stay but the final index write
     * is skipped.
     */
    public void saveThemesFromJson(JSONObject baseJson) {
        try {
            String categoryImagePath = baseJson.getString("category_image_path");
            String bigImagePath = baseJson.getString("big_image_path");
            String smallImagePath = baseJson.getString("small_image_path");
            JSONArray data = baseJson.getJSONArray("data");
            JSONArray dataItemArray = new JSONArray();
            for (int categories = 0; categories < data.length(); categories++) {
                JSONObject categoryObject = data.getJSONObject(categories);
                String id = categoryObject.getString("id");
                String name = categoryObject.getString("name");
                int wallpaper_count = categoryObject.getInt("wallpaper_count");
                JSONObject dataItem = new JSONObject();
                dataItem.put("id", id);
                dataItem.put("name", name);
                dataItem.put("wallpaper_count", wallpaper_count);
                dataItemArray.put(dataItem);
                JSONArray wallpaper = categoryObject.getJSONArray("wallpaper");
                DebugLog.logError("TotalTheme", wallpaper.toString());
                for (int wallpaperType = 0; wallpaperType < wallpaper.length(); wallpaperType++) {
                    JSONObject wallpaperObject = wallpaper.getJSONObject(wallpaperType);
                    String bigThumb = wallpaperObject.getString("big_thumb");
                    String smallThumb = wallpaperObject.getString("small_thumb");
                    // The objects inside wallpaper are edited in place, so the array written just
                    // after carries the prefixed paths.
                    wallpaperObject.put("big_thumb", bigImagePath + bigThumb);
                    wallpaperObject.put("small_thumb", smallImagePath + smallThumb);
                }
                OfflineJsonCache.writeToWallpaperDir(this, wallpaper.toString(), name);
            }
            OfflineJsonCache.saveWallpaperOfflineJson(this, dataItemArray.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces the same output as saveThemesFromJson, except that a category named "Lords", in any
     * letter case, gets neither an index entry nor a file. Its thumbnails are still prefixed but
     * never saved.
     */
    public void saveThemesExcludingLords(JSONObject baseJson) {
        try {
            String categoryImagePath = baseJson.getString("category_image_path");
            String bigImagePath = baseJson.getString("big_image_path");
            String smallImagePath = baseJson.getString("small_image_path");
            JSONArray data = baseJson.getJSONArray("data");

            DebugLog.logError("setNewJsonDataUS", data + "");
            JSONArray dataItemArray = new JSONArray();
            for (int categories = 0; categories < data.length(); categories++) {
                JSONObject categoryObject = data.getJSONObject(categories);
                String id = categoryObject.getString("id");
                String name = categoryObject.getString("name");
                int wallpaper_count = categoryObject.getInt("wallpaper_count");

                if (!name.equalsIgnoreCase("Lords")) {
                    JSONObject dataItem = new JSONObject();
                    dataItem.put("id", id);
                    dataItem.put("name", name);
                    dataItem.put("wallpaper_count", wallpaper_count);
                    dataItemArray.put(dataItem);
                }

                JSONArray wallpaper = categoryObject.getJSONArray("wallpaper");
                for (int wallpaperType = 0; wallpaperType < wallpaper.length(); wallpaperType++) {
                    JSONObject wallpaperObject = wallpaper.getJSONObject(wallpaperType);
                    String bigThumb = wallpaperObject.getString("big_thumb");
                    String smallThumb = wallpaperObject.getString("small_thumb");


                    wallpaperObject.put("big_thumb", bigImagePath + bigThumb);
                    wallpaperObject.put("small_thumb", smallImagePath + smallThumb);


                }

                if (!name.equalsIgnoreCase("Lords")) {
                    OfflineJsonCache.writeToWallpaperDir(this, wallpaper.toString(), name);
                }

            }
            OfflineJsonCache.saveWallpaperOfflineJson(this, dataItemArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the saved position's category file only to confirm the cache is usable; its content is
     * not used. An out-of-range savedPosition falls back to the first category.
     */
    public void setupViewPager() {
        try {
            int position = (MyApplication.savedPosition >= 0 && MyApplication.savedPosition < themes.size()) ? MyApplication.savedPosition : 0;
            // The category name keys its per-category file. With themes empty, get(0) throws and
            // the catch below leaves the screen without a pager. A null read hides progress but
            // sets no adapter and keeps tabs hidden.
            String json = OfflineJsonCache.readWallpaperJson(this, themes.get(position).getName());
            if (json != null) {
                selectedPosition = position;
                viewPager = findViewById(R.id.viewpager);
                ThemePagerAdapter adapter = new ThemePagerAdapter(getSupportFragmentManager(), this);
                // A limit equal to the category count keeps every category fragment alive once
                // created.
                viewPager.setOffscreenPageLimit(themes.size());
                viewPager.setAdapter(adapter);
                // setupWithViewPager builds tabs from getPageTitle; the loop then swaps each tab's
                // view for the inflated wallpaper_category_items layout.
                tabLayout.setupWithViewPager(viewPager);
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    tab.setCustomView(adapter.createTabView(i));
                }


                // Opens savedPosition unless it is -1 or above the category count. For example,
                // five categories with savedPosition 2 open the third tab, and savedPosition -1
                // opens the first.
                if (themes.size() >= MyApplication.savedPosition) {
                    if (MyApplication.savedPosition != -1)
                        viewPager.setCurrentItem(MyApplication.savedPosition);
                    else
                        viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(0);
                }

                tabLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            } else {
                progressLayout.setVisibility(View.GONE);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }


    public final void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // prefs must be assigned before loadThemes, which reads the last-load timestamp from it.
        // themes starts empty so the no-cache path still has a list for the adapter.
        prefs = PrefsStore.forSlideshow(WallpaperActivity.this);
        themes = new ArrayList<WallpaperCategory>();

        loadThemes(true);

    }

    @Override
    public void onBackPressed() {

        MyApplication.getInstance().clickCount += 1;
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        MyApplication.getInstance().currentActivity = this;
        // adLoaded is reset before setupBannerAd may set it, and views are bound before init and
        // setListeners use them.
        adLoaded = false;
        setupBannerAd();
        loadThemesViews();
        init();
        setListeners();
    }


    @Override
    public void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);

        try {
            // On each resume an active subscription hides the container. Otherwise, only when
            // setupBannerAd deferred the banner through adLoaded, the application's shared
            // bannerAd view replaces the container's content. Exceptions, such as a null bannerAd,
            // are printed and ignored.
            String issubActive = SubscriptionPrefs.getInstance(this).getString("tag_beely_sub_active", "0");
            if (issubActive.equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
            } else {
                if (adLoaded) {
                    View bannerView = MyApplication.getInstance().bannerAd.getAdView();
                    if (bannerView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(bannerView);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With an index cached, themes is reset and the hours since pref_last_load_wallpaper decide.
     * toHours truncates, so 2 h 59 min gives 2 and reads the cache, while 3 h 0 min refreshes. A
     * stored time in the future gives negative hours and also reads the cache. Without an index, a
     * request needs both a network and isMakeRequest true; otherwise retry is shown, with a toast
     * only when offline.
     */
    public final void loadThemes(boolean isMakeRequest) {


        if (OfflineJsonCache.readWallpaperOfflineJson(this) != null) {
            themes = new ArrayList<WallpaperCategory>();
            themes.clear();

            String pref_last_theme_load = String.valueOf(System.currentTimeMillis());
            // The stored string is parsed as epoch milliseconds; fetchThemesFromServer writes it
            // as a string.
            String previousResult = prefs.getString("pref_last_load_wallpaper", "1570007491990");

            Date currentResult = new Date(Long.parseLong(pref_last_theme_load));
            Date previousResult1 = new Date(Long.parseLong(previousResult));

            long diffInMillisec = currentResult.getTime() - previousResult1.getTime();
            long diffInHours = TimeUnit.MILLISECONDS.toHours(diffInMillisec);


            // Cached data older than 3 hours is refreshed from the server
            if (diffInHours >= 3) {
                progressLayout.setVisibility(View.VISIBLE);
                // A stale cache with requests disallowed is not displayed; the screen ends on the
                // retry view.
                if (isMakeRequest) {
                    fetchThemesFromServer();
                } else {
                    progressLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            } else {
                loadCachedThemes();
            }
        } else {
            if (ThemeResponseHandler.isOnline(this)) {
                if (isMakeRequest) {
                    fetchThemesFromServer();
                } else {
                    progressLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            } else {
                progressLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                Toast.makeText(this, "Internet not available", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Pages and titles index directly into the outer activity's themes field, read afresh on each
     * call. Each fragment receives its category and its position.
     */
    public class ThemePagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public ThemePagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            if (themes != null && themes.size() > 0) {
                return WallpaperFragment.newInstance(themes.get(position), position);
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            return themes.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return themes.get(position).getName();
        }

        /**
         * The layout is inflated without a parent so TabLayout.setCustomView can attach it. The
         * tab text is the category name, the same as getPageTitle returns.
         */
        public View createTabView(int tabPosition) {
            View view = LayoutInflater.from(WallpaperActivity.this).inflate(R.layout.wallpaper_category_items, null);
            TextView tabTitle = view.findViewById(R.id.tvThemeName);
            tabTitle.setText(themes.get(tabPosition).getName());
            return view;
        }
    }
}
