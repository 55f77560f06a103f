/*
 * Shows particle categories as swipeable tabs, one MaterialParticleFragment per category, with an
 * optional banner ad above them. onCreate sets up the ad, binds views, then init reads the intent
 * and loads categories. Categories come from OfflineJsonCache first. If the cache is empty, one
 * Retrofit request runs, ThemeResponseHandler saves the reply, and the cache is read again. If it
 * is still empty, the retry view is shown. The activity registers itself on the MyApplication
 * singleton and updates shared counters and flags there on clicks and back presses.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.fragment.MaterialParticleFragment;
import com.example.mbitinternationalnew.network.APIClient;
import com.fogg.photovideomaker.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.download.ThemeResponseHandler;
import subscription.SubscriptionPrefs;
import ads.BannerAdView;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;
import com.example.mbitinternationalnew.model.ParticleCategory;

/**
 * The fields are public. CategoryPagerAdapter reads categories directly, so changes to that list
 * change the pager's count and titles.
 */
public class MaterialParticleActivity extends AppCompatActivity implements View.OnClickListener {
    public Toolbar toolbar;
    public RelativeLayout loadingLayout;
    public LinearLayout retryLayout;
    /**
     * List order is tab order. When the cache is present, a synthetic "Trending" entry is added
     * before the parsed categories, so it sits at index 0.
     */
    public ArrayList<ParticleCategory> categories = new ArrayList<>();
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * When true, back navigation opens HomeActivity instead of only closing this screen.
     */
    public boolean isPreview = false;

    public FrameLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_particle);
        // Stores this instance on the application singleton and clears storeScreenFlag before any
        // view work.
        MyApplication.getInstance().materialParticleActivity = this;
        MyApplication.getInstance().storeScreenFlag = false;

        // setupAd finds its own container, so it does not depend on bindViews running first.
        setupAd();

        bindViews();
        // init must run after bindViews because it uses toolbar, loadingLayout and retryLayout.
        init();
        setupNavigation();
    }

    public final void setupNavigation() {
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialParticleActivity.this.onBackPressed();
            }
        });
    }

    public final void bindViews() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading_pager);
        this.retryLayout = (LinearLayout) findViewById(R.id.llRetry);
        this.tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        findViewById(R.id.btnRetry).setOnClickListener(this);
    }

    /**
     * Every branch that reaches loadCategories passes false. A response that still leaves the
     * cache empty shows the retry view instead of starting another fetch.
     */
    public final void fetchCategories() {
        APIClient.ApiInterface apiInterface = APIClient.createV4Retrofit(this).create(APIClient.ApiInterface.class);
        apiInterface.doGetUserList("66", "0", "337", "2018-10-08 22:26:23").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        MyApplication.getInstance().themeDataLoaded = true;
                        // The Gson JsonObject body is serialized back to text and parsed as an
                        // org.json JSONObject, the type the handler takes.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        new ThemeResponseHandler().saveThemeDataFiltered(jsonObject, MaterialParticleActivity.this);
                        // Reloads from the cache that saveThemeDataFiltered has just written, not
                        // from the response object.
                        MaterialParticleActivity.this.loadCategories(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    MaterialParticleActivity.this.loadCategories(false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable th) {
                // After a network failure, a toast is shown and any cached data is still tried.
                Toast.makeText(MaterialParticleActivity.this, "No Internet Connection !", Toast.LENGTH_SHORT).show();
                MaterialParticleActivity.this.loadCategories(false);
            }
        });
    }

    public final void init() {
        // Defaults to false when the launching intent has no such extra.
        this.isPreview = getIntent().getBooleanExtra("isPreview", false);
        setSupportActionBar(this.toolbar);
        // The toolbar is kept for navigation, but the action bar title is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        loadCategories(true);
    }

    // Uses cached tab data when present; otherwise fetches it or shows the retry view.
    public final void loadCategories(boolean shouldFetchIfEmpty) {
        // If parsing the cache yields 3 categories, the pager ends up with 4 tabs: Trending at
        // position 0, then those 3.
        if (OfflineJsonCache.readParticleTabJson() != null) {
            ParticleCategory customTab = new ParticleCategory();
            customTab.setName("Trending");
            customTab.setCategoryId("-1");
            customTab.setParentId("-1");
            this.categories.add(customTab);
            loadCachedCategories();
        } else if (shouldFetchIfEmpty) {
            // Only reached with shouldFetchIfEmpty true, from init or the retry button.
            fetchCategories();
        } else {
            // Swaps the spinner for the retry layout. btnRetry in onClick reverses this.
            this.loadingLayout.setVisibility(View.GONE);
            this.retryLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Hides the container when the subscription flag is "1", ads are disabled, or the stored
     * banner id is "off". Otherwise bannerAdMode "0" builds a new BannerAdView, and any other mode
     * reuses the application's sharedBannerAd. Exceptions are caught so ad problems do not stop
     * onCreate.
     */
    public void setupAd() {
        try {
            adContainer = findViewById(com.applovin.sdk.R.id.ad_view_container);

            // The comparison ignores case, and a missing key reads as "0", which means not
            // subscribed.
            String subActive = SubscriptionPrefs.getInstance(this).getString("tag_beely_sub_active", "0");
            if (subActive.equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
                return;
            }

            if (MyApplication.isAdsEnabled) {
                String adId = PrefsStore.forSlideshow(this).getString("tag_beely_story_banner_particle_store_screen", "0");
                if (!adId.equalsIgnoreCase("off")) {
                    if (MyApplication.bannerAdMode.equalsIgnoreCase("0")) {
                        BannerAdView bannerAds = new BannerAdView(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id),adId);
                        View bannerAdView = bannerAds.getBannerView();
                        if (bannerAdView != null) {
                            // Clears the container first so only one banner is ever attached.
                            adContainer.removeAllViews();
                            adContainer.addView(bannerAdView);
                        }
                    } else if (!MyApplication.bannerAdMode.equalsIgnoreCase("0")) {
                        View bannerAdView2 = MyApplication.getInstance().sharedBannerAd.getBannerView();
                        if (bannerAdView2 != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(bannerAdView2);
                        }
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

    public final void loadCachedCategories() {
        String json = OfflineJsonCache.readParticleTabJson();
        // An empty string is treated the same as a missing cache entry, and no categories are
        // added.
        if (json != null && !json.equalsIgnoreCase("")) {
            this.categories.addAll(OfflineJsonCache.parseThemeCategories(json));
            ArrayList<ParticleCategory> arrayList = this.categories;
            if (arrayList != null) {
                setupViewPager();
            }
        }
    }

    public void setupViewPager() {
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager(), this);
        // The limit equals the number of categories, so every category fragment stays loaded while
        // the user swipes.
        this.viewPager.setOffscreenPageLimit(this.categories.size());
        this.viewPager.setAdapter(adapter);
        // setupWithViewPager builds one tab per page from getPageTitle. The loop below then
        // replaces each tab's view, so it must run after this call.
        this.tabLayout.setupWithViewPager(this.viewPager);
        for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
            this.tabLayout.getTabAt(i).setCustomView(adapter.createTabView(i));
        }
        this.tabLayout.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Every back press increments the shared click counter and sets backPressFlag to "1",
        // whichever branch follows.
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        MyApplication.getInstance().backPressFlag = "1";
        if (this.isPreview) {
            // In preview mode, HomeActivity is started before finishing, so the user lands on home
            // instead of the previous screen.
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        // Shows the spinner again and retries with fetching allowed.
        if (v.getId() == R.id.btnRetry) {
            this.loadingLayout.setVisibility(View.VISIBLE);
            this.retryLayout.setVisibility(View.GONE);
            loadCategories(true);
        }
    }

    /**
     * Holds no list of its own. Each call reads the outer activity's categories, so count and
     * titles follow that list.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public CategoryPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return MaterialParticleActivity.this.categories.get(position).getName();
        }

        @Override
        public int getCount() {
            return MaterialParticleActivity.this.categories.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null only for an empty list, and getCount is 0 in that case.
            if (MaterialParticleActivity.this.categories == null || MaterialParticleActivity.this.categories.size() <= 0) {
                return null;
            }
            // The fragment receives the category name and its tab position, not the category ids.
            return MaterialParticleFragment.newInstance(MaterialParticleActivity.this.categories.get(position).getName(), position);
        }

        public View createTabView(int position) {
            // Inflated with a null parent because TabLayout attaches the view as the tab's custom
            // view.
            View view = LayoutInflater.from(MaterialParticleActivity.this).inflate(R.layout.wallpaper_category_items, null);
            ((TextView) view.findViewById(R.id.tvThemeName)).setText(MaterialParticleActivity.this.categories.get(position).getName());
            return view;
        }
    }
}
