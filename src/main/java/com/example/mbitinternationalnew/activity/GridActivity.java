/*
 * Shows theme categories as tabs in a ViewPager, each tab backed by a GridFragment, with a banner
 * ad and a retry screen for when no category data can be loaded. onCreate binds the views and then
 * calls loadCategories, which reads the cached category JSON. When the cache is missing, it makes
 * one server request whose callback stores the response and calls loadCategories again with the
 * network turned off, so each attempt makes at most one request. Once categories exist,
 * setupViewPager builds the adapter and tabs, and the download methods pass events to every
 * created fragment through its pager tag. Banner and interstitial ads are skipped when the stored
 * subscription flag is "1".
 */
package com.example.mbitinternationalnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.ImageSelectionActivity;
import com.example.mbitinternationalnew.fragment.GridFragment;
import com.example.mbitinternationalnew.network.APIClient;
import com.fogg.photovideomaker.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import ads.InterstitialAd2;
import app.download.ThemeResponseHandler;
import subscription.SubscriptionPrefs;
import ads.BannerAdView;
import app.util2.DebugLog;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;
import com.example.mbitinternationalnew.model.ParticleCategory;

public class GridActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Given to each GridFragment by the adapter; init copies it into the application and then sets
     * it to 0.
     */
    public int startPage = 0;

    /**
     * height, width and noOfImages are set by openImageSelection; when it shows an interstitial
     * instead of starting ImageSelectionActivity, these fields keep the requested values.
     */
    public int height = 0;
    public int width = 0;
    public Toolbar toolbar;
    /**
     * Static, so each new GridActivity replaces it in init.
     */
    public static PrefsStore prefs;
    public ViewPager viewPager;
    public String noOfImages;
    /**
     * Holds the made-up "Trending" entry at index 0, followed by the parsed categories; the pager
     * adapter reads it live through getCategories.
     */
    public ArrayList<ParticleCategory> categories;
    public FragmentManager fragmentManager;
    public LinearLayout retryLayout;
    public RelativeLayout loadingLayout;
    public Button retryButton;
    public TextView errorText, headingText;
    public TabLayout tabLayout;
    public InterstitialAd2 interstitialAd;

    @Override
    public void onBackPressed() {
        // Counts the back press in the app-wide click counter before the screen closes.
        MyApplication.getInstance().clickCount++;
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        MyApplication.getInstance().clickCount++;
        // Only the retry button is handled here; it shows the loading view again and allows one
        // more server request.
        if (v.getId() == R.id.btnRetry) {
            loadingLayout.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.GONE);
            loadCategories(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        // Publishes this instance through a static field on the application so other code can
        // reach the current grid screen.
        MyApplication.gridActivity = GridActivity.this;

        adPending = false;

        // setupBanner looks up its own container, so it does not depend on bindViews.
        setupBanner();

        MyApplication.getInstance().subscriptionChecked = false;
        // bindViews must run before init, which passes the toolbar to setSupportActionBar, and
        // before loadCategories, which switches the loading and retry layouts.
        bindViews();
        init();
        setListeners();
        loadCategories(true);
    }

    public final void bindViews() {
        retryLayout = findViewById(R.id.llRetry);
        headingText = findViewById(R.id.tvHeading);
        retryButton = findViewById(R.id.btnRetry);
        errorText = findViewById(R.id.tvOoops);
        loadingLayout = findViewById(R.id.rl_loading_pager);
        toolbar = findViewById(R.id.toolbar);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        tabLayout = findViewById(R.id.mTabLayout);

    }

    public final void setListeners() {

        retryButton.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * On a cache hit, it puts the "Trending" entry first and lets populateCategories append the
     * parsed list. On a miss with isAPICall true, it starts one server request; on a miss with
     * false, it shows the retry layout.
     */
    public final void loadCategories(boolean isAPICall) {
        categories = new ArrayList<>();
        String data = OfflineJsonCache.readGridTabJson();
        categories.clear();

        if (data != null) {
            // A made-up tab with id and order "-1"; like every other category, it also gets a
            // count of 0 in categoryCounts.
            ParticleCategory addMore = new ParticleCategory();
            addMore.setName("Trending");
            addMore.setId("-1");
            addMore.setOrder("-1");
            categories.add(addMore);
            populateCategories();
        } else {
            DebugLog.logDebug("ShowAdCount", "API Call From Main : " + isAPICall);
            // isAPICall is false on the path taken after a server reply, which keeps the request
            // from repeating.
            if (isAPICall)
                fetchCategoriesFromServer();
            else {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public FrameLayout adContainer;
    /**
     * True when the banner method is not "0", so that onResume attaches the application's shared
     * banner instead of one built here.
     */
    public boolean adPending = false;

    public final void init() {
        if (getIntent() != null) {
            // Stores startPage, which is still 0 from its initializer at this point, as the
            // app-wide grid start page.
            MyApplication.getInstance().gridStartPage = startPage;
        }
        startPage = 0;
        fragmentManager = getSupportFragmentManager();

        prefs = PrefsStore.forSlideshow(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Reads the cache a second time and appends its parsed categories after the "Trending" entry.
     * A null parse result leaves the loading view showing and builds no pager; a missing cache
     * shows the retry layout.
     */
    public final void populateCategories() {
        String data = OfflineJsonCache.readGridTabJson();
        if (data != null) {
            final ArrayList<ParticleCategory> o = OfflineJsonCache.parseCategoryCounts(data);

            if (o != null) {
                categories.addAll(o);
                // The static count map is filled only while it is empty, so counts kept from an
                // earlier visit are not reset to 0.
                if (MyApplication.categoryCounts.size() == 0)
                    for (ParticleCategory category : categories) {
                        MyApplication.categoryCounts.put(category.getName(), 0);
                    }
                setupViewPager();
            }
        } else {
            loadingLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }

    }

    public final void fetchCategoriesFromServer() {
        // The request arguments are fixed values; the reply is not shown directly but only stored
        // by ThemeResponseHandler.
        Retrofit mAPIService = APIClient.createV4Retrofit(this);
        APIClient.ApiInterface service = mAPIService.create(APIClient.ApiInterface.class);
        Call<JsonObject> call = service.doGetUserList("68", "0", "198", "2018-10-08 22:26:23");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Success, an unsuccessful status and a JSON error all fall through to
                // reloadCategories(..., false). That call re-reads the cache the handler may have
                // written and shows the retry layout if the cache is still empty.
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        // Gson's JsonObject is turned back into text so it can be parsed into the
                        // org.json JSONObject that storeThemeResponse takes.
                        JSONObject json = new JSONObject(gson.toJson(response.body()));

                        DebugLog.logError("RetrofitResponce", json.toString());
                        ThemeResponseHandler themeResponse = new ThemeResponseHandler();
                        themeResponse.storeThemeResponse(json, GridActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                reloadCategories(GridActivity.this, false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                reloadCategories(GridActivity.this, false);
            }
        });

    }

    /**
     * Opens ImageSelectionActivity with the count and size as extras keyed "NoOfImages", "hight"
     * and "width". When interstitials are on, an ad object exists and subscriptionChecked is
     * false, a subscriber (flag "1") goes straight through, while anyone else is shown the ad and
     * no activity is started from here.
     */
    public void openImageSelection(String noOfImages, int hight, int width) {
        this.noOfImages = noOfImages;
        this.height = hight;
        this.width = width;
        if (MyApplication.isIntDisplay && interstitialAd != null && !MyApplication.getInstance().subscriptionChecked) {
            SubscriptionPrefs subPrefs = SubscriptionPrefs.getInstance(this);
            if (subPrefs.getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                startActivity(new Intent(GridActivity.this, ImageSelectionActivity.class).putExtra("NoOfImages", noOfImages).putExtra("hight", hight).putExtra("width", width));
            } else {
                interstitialAd.show();
            }
        } else {
            startActivity(new Intent(GridActivity.this, ImageSelectionActivity.class).putExtra("NoOfImages", noOfImages).putExtra("hight", hight).putExtra("width", width));
        }
    }

    /**
     * Hides the container for subscribers, when banners are off app-wide, or when this screen's
     * banner type is "off". Banner method "0" builds a BannerAdView now; any other method sets
     * adPending so that onResume attaches the application's shared banner. Any exception, such as
     * a missing container, is caught and only printed.
     */
    public void setupBanner() {
        try {
            adContainer = findViewById(com.applovin.sdk.R.id.ad_view_container);

            SubscriptionPrefs subPrefs = SubscriptionPrefs.getInstance(this);
            if (subPrefs.getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
                return;
            }

            if (MyApplication.isBannerDisplay) {
                PrefsStore prefs = PrefsStore.forSlideshow(this);
                // Falls back to "0" when the preference is absent, which still shows a banner.
                String bnrType = prefs.getString("tag_beely_story_banner_photo_grid_screen", "0");
                // the banner stays hidden when its type is set to off
                if (!bnrType.equalsIgnoreCase("off")) {
                    if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                        BannerAdView bav = new BannerAdView(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), bnrType);
                        View banner = bav.getView();
                        if (banner != null) {
                            // Clears any earlier child so that only one banner is shown.
                            adContainer.removeAllViews();
                            adContainer.addView(banner);
                        }
                    } else if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                        adPending = true;
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // If the shared bannerAd is null, the getView call throws a NullPointerException,
            // which the catch below swallows, so no banner appears.
            if (adPending) {
                BannerAdView banner = MyApplication.getInstance().bannerAd;
                View v = banner.getView();
                if (v != null) {
                    // Removing the children first matters because the same shared view is added
                    // again on every resume; adding a view that still has a parent would throw.
                    adContainer.removeAllViews();
                    adContainer.addView(v);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setupViewPager() {
        DebugLog.logDebug("FFF", "setLayout() called");
        GridPagerAdapter adapter = new GridPagerAdapter(fragmentManager, this);

        // Keeping every page alive keeps every GridFragment in the FragmentManager, so the
        // download methods below can reach all of them by tag, not only the pages near the visible
        // one.
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Each tab gets an inflated custom view showing the category name in place of the default
        // tab text.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            Objects.requireNonNull(tab).setCustomView(adapter.createTabView(i));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stored statically so that the next GridActivity reopens on the same tab.
                MyApplication.selectedTabPosition = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // -1 means no tab has been chosen yet, so the first page, "Trending", is shown.
        if (MyApplication.selectedTabPosition != -1)
            viewPager.setCurrentItem(MyApplication.selectedTabPosition);
        else
            viewPager.setCurrentItem(0);
        tabLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * The flag is passed on as loadCategories' isAPICall; the server callbacks pass false, so this
     * reload never goes to the network again.
     */
    public static void reloadCategories(GridActivity activity, boolean fromCache) {
        activity.loadCategories(fromCache);
    }

    // Pager fragments are looked up by the "android:switcher:<pagerId>:<position>" tag
    public void markDownloaded(String id, String extra) {
        // Does nothing before loadCategories has run. FragmentPagerAdapter tags pages with the
        // pager id and the item id, which by default is the position; positions whose fragment has
        // not been created yet are skipped.
        if (categories == null) return;

        for (int i = 0; i < categories.size(); i++) {
            Fragment f = getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (f != null) {
                ((GridFragment) f).markDownloaded(id);
            }
        }
    }

    /**
     * Passes the progress for id to every created page fragment, not only the visible one.
     */
    public void updateDownloadProgress(String id, long progress) {
        if (categories == null) return;

        for (int i = 0; i < categories.size(); i++) {
            Fragment f = getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (f != null) {
                ((GridFragment) f).updateDownloadProgress(id, progress);
            }
        }
    }

    /**
     * Resets id in every created page fragment through markNotDownloaded.
     */
    public void clearProgress(String id) {
        if (categories == null) return;

        for (int i = 0; i < categories.size(); i++) {
            Fragment f = getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (f != null) {
                ((GridFragment) f).markNotDownloaded(id);
            }
        }
    }

    /**
     * Calls onDownloadStarted for id on every created page fragment.
     */
    public void refreshItem(String id) {
        if (categories == null) return;

        for (int i = 0; i < categories.size(); i++) {
            Fragment f = getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (f != null) {
                ((GridFragment) f).onDownloadStarted(id);
            }
        }
    }

    // ---------------------------------------------------------
    // PAGER ADAPTER
    // ---------------------------------------------------------
    public class GridPagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public GridPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads categories on every call, so the count follows whatever list the activity
            // currently holds.
            return getCategories(GridActivity.this).size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment with the page's tag exists
            // yet. The new fragment gets the category, its position and startPage.
            return GridFragment.newInstance(
                    (ParticleCategory) getCategories(GridActivity.this).get(position),
                    position, startPage);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ((ParticleCategory) getCategories(GridActivity.this).get(position)).getName();
        }

        public View createTabView(int tabPosition) {
            // Inflated without a parent; setupViewPager attaches it to the tab through
            // setCustomView.
            View tabView = LayoutInflater.from(GridActivity.this)
                    .inflate(R.layout.items_wallpaper, null);
            TextView textView = tabView.findViewById(R.id.textView1);
            textView.setText(((ParticleCategory) getCategories(GridActivity.this)
                    .get(tabPosition)).getName());
            return tabView;
        }
    }

    /**
     * Returns a raw ArrayList, so the adapter casts each element to ParticleCategory.
     */
    public static ArrayList getCategories(GridActivity gridActivity) {
        return gridActivity.categories;
    }

}
