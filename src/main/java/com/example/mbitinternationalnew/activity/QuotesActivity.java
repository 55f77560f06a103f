/*
 * Shows quote categories as tabs in a ViewPager, one QuotesFragment per category, headed by a
 * synthetic "Trending" tab. onCreate binds the views and calls loadQuotesData, which reads the
 * category JSON from OfflineJsonCache. With a cache present, it builds the list and calls
 * setupPager. Without one, it fetches once from the API, lets ThemeResponseHandler handle the
 * reply, and reloads with fetching turned off, so a second miss ends at the retry view, whose
 * button restarts the cycle. A banner is attached during creation, or flagged in adPending and
 * attached from MyApplication in onResume.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Context;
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
import com.example.mbitinternationalnew.fragment.QuotesFragment;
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

import app.util2.DebugLog;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;
import app.download.ThemeResponseHandler;
import com.example.mbitinternationalnew.model.ParticleCategory;
import subscription.SubscriptionPrefs;
import ads.BannerAdView;

public class QuotesActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so each new instance's init replaces it and it is read through the class rather than
     * through an instance.
     */
    public static PrefsStore preferences;
    /**
     * Rebuilt on every loadQuotesData call; QuotesPagerAdapter indexes it directly, so position i
     * is tab i and page i, with Trending at 0 whenever the cache exists.
     */
    public ArrayList<ParticleCategory> quotes;
    public LinearLayout retryLayout;
    public Button retryButton;
    public TextView errorText;
    public RelativeLayout loadingLayout;
    public Toolbar toolbar;
    public ViewPager viewPager;
    public FragmentManager fragmentManager;
    public TabLayout tabLayout;
    public TextView headingText;
    /**
     * Set by setupBannerAd when banners come from the shared MyApplication ad rather than a
     * per-screen view; onResume then attaches that shared view.
     */
    public boolean adPending;
    public FrameLayout adContainer;

    /**
     * Requires bindViews first, since both retryButton and toolbar are dereferenced here.
     */
    public final void setClickListeners() {
        retryButton.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Must run before init, setClickListeners and loadQuotesData, which all use these fields.
     */
    public final void bindViews() {
        retryLayout = findViewById(R.id.llRetry);
        headingText = findViewById(R.id.tvHeading);
        retryButton = findViewById(R.id.btnRetry);
        errorText = findViewById(R.id.tvOoops);
        loadingLayout = findViewById(R.id.rl_loading_pager);
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.mViewPager);
        tabLayout = findViewById(R.id.mTabLayout);
    }

    /**
     * isMakeRequest allows one network fetch when the cache is empty. The fetch callback calls back with
     * false, so a failed or empty fetch ends at the retry view instead of looping.
     */
    public final void loadQuotesData(boolean isMakeRequest) {
        // The cache is read here only to choose a branch; loadCachedQuotes reads it again to parse
        // it.
        String readQuotesTabJson = OfflineJsonCache.readQuotesTabJson();
        quotes = new ArrayList<>();
        quotes.clear();
        // Example: a cached listing of five categories gives a list of six entries, the Trending
        // one followed by the five parsed ones.
        if (readQuotesTabJson != null) {
            // Carries -1 for both ids and is handed to QuotesFragment like any parsed category.
            ParticleCategory themeData = new ParticleCategory();
            themeData.setName("Trending");
            themeData.setCategoryId("-1");
            themeData.setParentId("-1");
            quotes.add(themeData);
            loadCachedQuotes();
        } else {
            DebugLog.logDebug("ShowAdCount", "API Call From Main : " + isMakeRequest);
            if (isMakeRequest) {
                fetchQuotesFromApi();
            } else {
                // Swapping the spinner for the retry view leaves the retry button as the only way
                // back into a fetch.
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A subscriber flag of "1" hides the banner outright. Otherwise the global display switch, a
     * per-screen remote value and bannerMethod choose between an inline BannerAdView, a deferred
     * shared banner, or no banner.
     */
    public void setupBannerAd() {
        try {
            // Looks up its own container, so it can run before bindViews, as onCreate does.
            adContainer = findViewById(com.applovin.sdk.R.id.ad_view_container);
            if (SubscriptionPrefs.getInstance(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
            } else {
                if (MyApplication.isBannerDisplay) {
                    String bannerId = PrefsStore.forSlideshow(QuotesActivity.this).getString("tag_beely_story_banner_mbit_quotes_screen", "0");
                    // A value of "off", in any letter case, hides the container; any other value,
                    // including the default "0", is passed to BannerAdView as its id.
                    if (!bannerId.equalsIgnoreCase("off")) {
                        if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                            BannerAdView bannerAdView = new BannerAdView(QuotesActivity.this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), bannerId);
                            View adView = bannerAdView.getAdView();
                            if (adView != null) {
                                adContainer.removeAllViews();
                                adContainer.addView(adView);
                            }
                        } else {
                            if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                                adPending = true;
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
     * Appends parsed categories after whatever loadQuotesData already put in quotes, then builds
     * the pager; it does not clear the list itself.
     */
    public final void loadCachedQuotes() {
        String readQuotesTabJson = OfflineJsonCache.readQuotesTabJson();
        if (readQuotesTabJson != null) {
            ArrayList<ParticleCategory> parseCategoryCounts = OfflineJsonCache.parseCategoryCounts(readQuotesTabJson);
            // When parsing yields null, the list is left as it is and setupPager is not called.
            if (parseCategoryCounts != null) {
                quotes.addAll(parseCategoryCounts);
                setupPager();
            }
        } else {
            loadingLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void fetchQuotesFromApi() {

        // A new Retrofit service is created for each fetch.
        APIClient.ApiInterface apiService = APIClient.createV4Retrofit(this).create(APIClient.ApiInterface.class);
        final Call<JsonObject> call;
        // Four country codes, compared ignoring case, select the first parameter set; every other
        // code uses the second.
        if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
            call = apiService.doGetUserList("66", "0", "196", "2018-10-08 22:26:23");
        } else {
            call = apiService.doGetUserList("69", "0", "199", "2018-10-08 22:26:23");
        }
        // Both callbacks end by calling loadQuotesOf with false, so a single loadQuotesData(true)
        // call triggers at most one request.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()) {
                    try {
                        // The Gson tree is turned back into text and parsed by org.json because
                        // ThemeResponseHandler takes a JSONObject. A null body serializes to
                        // "null", which JSONObject rejects with a JSONException.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        ThemeResponseHandler responseHandler = new ThemeResponseHandler();
                        DebugLog.logError("RetrofitResponce", jsonObject.toString());
                        // The reload below finds data only if this call left a listing where
                        // OfflineJsonCache.readQuotesTabJson reads it.
                        responseHandler.storeThemeListing(jsonObject, QuotesActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for any answer, even an error status or a JSONException; if nothing was
                // stored, the reload shows the retry view.
                loadQuotesOf(QuotesActivity.this, false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network or conversion failure also reloads without fetching, showing cached
                // data if any exists, else the retry view.
                loadQuotesOf(QuotesActivity.this, false);
            }
        });

    }

    /**
     * Needs fragmentManager from init and a filled quotes list.
     */
    public void setupPager() {
        DebugLog.logDebug("FFF", "setLayout() called");
        QuotesPagerAdapter adapter = new QuotesPagerAdapter(fragmentManager, this);
        // Setting the limit to the list size keeps every page alive; with six entries, all six
        // fragments are retained instead of being recreated as the user swipes.
        viewPager.setOffscreenPageLimit(quotes.size());
        viewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from getPageTitle, so the custom views must be set
        // after it or they would be replaced.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            // requireNonNull turns a missing tab into an immediate NullPointerException.
            Objects.requireNonNull(tabAt).setCustomView(adapter.createTabView(i));
        }
        tabLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    public final void init() {
        fragmentManager = getSupportFragmentManager();
        preferences = PrefsStore.forSlideshow(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onBackPressed() {
        // Increments the shared click counter held in MyApplication before leaving.
        MyApplication.getInstance().clickCount++;
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onClick(View view) {
        MyApplication.getInstance().clickCount++;
        // The retry button is the only view registered with this listener; the toolbar has its
        // own.
        if (view.getId() == R.id.btnRetry) {
            // Shows the spinner again. loadQuotesData(true) checks the cache first, so a listing
            // stored since the last attempt is used without a request.
            loadingLayout.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.GONE);
            loadQuotesData(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes);
        // Registers this instance in the application object, where other code can reach it.
        MyApplication.getInstance().quotesActivity = this;
        adPending = false;
        setupBannerAd();
        MyApplication.getInstance().pendingFlag = false;
        bindViews();
        init();
        setClickListeners();
        // Runs last because it uses the views, fragmentManager and listeners set up above.
        loadQuotesData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
        try {
            if (adPending) {
                // The banner is owned by MyApplication; a null bannerAd throws here and is only
                // logged.
                View adView = MyApplication.getInstance().bannerAd.getAdView();
                if (adView != null) {
                    // Clearing first keeps at most one ad view in the container across repeated
                    // resumes.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the activity's quotes field on every call instead of holding its own copy, so a new
     * list assigned by loadQuotesData is what it sees.
     */
    public class QuotesPagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public QuotesPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the FragmentManager has no fragment for
            // the position yet; otherwise the existing one is reused.
            return QuotesFragment.newInstance(quotes.get(position), position);
        }

        @Override
        public int getCount() {
            return quotes.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return quotes.get(position).getName();
        }

        public View createTabView(int position) {
            // Inflated without a parent, so the layout root's own layout params are not applied.
            View view = LayoutInflater.from(QuotesActivity.this).inflate(R.layout.items_wallpaper, null);
            TextView text = view.findViewById(R.id.textView1);
            text.setText(quotes.get(position).getName());
            return view;
        }
    }

    /**
     * Static entry point that the Retrofit callbacks use to re-enter loadQuotesData.
     */
    public static void loadQuotesOf(QuotesActivity activity, boolean isMakeRequest) {
        activity.loadQuotesData(isMakeRequest);
    }

    /**
     * Returns the live list itself, raw-typed, so callers share it and can modify it.
     */
    public static ArrayList getQuotes(QuotesActivity activity) {
        return activity.quotes;
    }
}
