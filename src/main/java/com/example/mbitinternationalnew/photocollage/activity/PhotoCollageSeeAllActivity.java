/*
 * Shows photo collage categories as tabs, each backed by an OfflineCategoryFragment. On creation
 * the activity registers itself in a static field of MyApplication, binds its views and calls
 * loadItems(true). loadItems builds the pager from cached category JSON when that JSON exists.
 * When it is missing, loadItems fetches the list from the v4 API or shows the retry view. Every
 * callback of the request calls loadItems(false), which reads the cache again, so a request
 * happens at most once per loadItems(true) call and cannot loop.
 */
package com.example.mbitinternationalnew.photocollage.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.network.APIClient;
import com.example.mbitinternationalnew.view.CustomViewPager;
import com.fogg.photovideomaker.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.download.ThemeResponseHandler;
import gallery.OfflineCategoryFragment;
import com.example.mbitinternationalnew.model.ParticleCategory;
import app.util2.DebugLog;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;

public class PhotoCollageSeeAllActivity extends AppCompatActivity {
    public TabLayout tabLayout;
    public Toolbar toolbar;
    public CustomViewPager viewPager;
    public LinearLayout retryLayout;
    public RelativeLayout loadingLayout;
    /**
     * Categories in tab order, replaced on each cache read; the adapter indexes it by page
     * position.
     */
    public ArrayList<ParticleCategory> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_collage_see_all);
        MyApplication.photoCollageSeeAllActivity = this;
        initViews();
        init();
    }

    public final void initViews() {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_load_sound_activity);
        retryLayout = findViewById(R.id.llRetry);
        toolbar = findViewById(R.id.toolbar);
    }

    // Uses the cached categories, else fetches them or shows the retry view
    public final void loadItems(boolean call) {
        // Null means nothing is cached yet, which is the only case that leads to a network
        // request.
        String jsonString = OfflineJsonCache.readPhotoCollageTabJson();
        if (jsonString == null) {
            DebugLog.logDebug("ShowAdCount","API Call From Main : " + call);
            // true only for the call from init; the request callbacks pass false, so a second miss
            // shows the retry view instead of fetching again.
            if (call) {
                loadingLayout.setVisibility(View.VISIBLE);
                requestItems();
            } else {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        } else {
            items = new ArrayList<>();
            ArrayList<ParticleCategory> categories = OfflineJsonCache.parseCategoryIdNames(jsonString);
            // If parsing returns null, items stays empty and no pager is built, and the loading
            // view keeps its current visibility.
            if (categories != null) {
                items.addAll(categories);
                setupPager();
            }
        }
    }

    public final void requestItems() {
        // Sends fixed query values and creates a new v4 client on each call, which also replaces
        // APIClient's shared client.
        APIClient.createV4Retrofit(this).create(APIClient.ApiInterface.class).doGetUserList("106", "0", "290", "2018-10-08 22:26:23").enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
                loadItems(false);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A response that is not successful is handled like a failure, so the cache is
                // checked again and the retry view appears if it is still empty.
                if (response.isSuccessful()) {
                    try {
                        loadingLayout.setVisibility(View.GONE);
                        // Gson writes the response tree back to text so it can be parsed as an
                        // org.json object, the type storeCategoryThumbs takes.
                        JSONObject convertedObject = new JSONObject(new Gson().toJson(response.body()));
                        new ThemeResponseHandler().storeCategoryThumbs(convertedObject, PhotoCollageSeeAllActivity.this);
                        loadItems(false);
                        // The load time is saved only after storing and reloading have succeeded;
                        // an exception skips it, and the loading view has already been hidden.
                        PrefsStore.getInstance(PhotoCollageSeeAllActivity.this).saveString("pref_last_load_time_home", String.valueOf(System.currentTimeMillis()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    loadItems(false);
                }
            }
        });
    }

    public void setupPager() {
        DebugLog.logDebug("FFF", "setLayout() called");
        CategoryPagerAdapter pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), this);
        // Setting the page limit to the number of categories keeps every category fragment alive
        // once it has been created, instead of recreating it on swipe.
        viewPager.setOffscreenPageLimit(items.size());
        viewPager.setPagingEnabled(true);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        for (int x = 0; x < tabLayout.getTabCount(); x++) {
            TabLayout.Tab tab = tabLayout.getTabAt(x);
            // Tabs were created by setupWithViewPager for every page, so each index below
            // getTabCount has a tab that receives its custom view.
            Objects.requireNonNull(tab).setCustomView(pagerAdapter.getTabView(x));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The tab strip becomes visible only once there are categories, and the loading view is
        // hidden at the same time.
        tabLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    public final void init() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoCollageSeeAllActivity.this.onBackPressed();
            }
        });
        loadItems(true);
    }

    public class CategoryPagerAdapter extends FragmentPagerAdapter {
        public Context _context;

        public CategoryPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this._context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment receives its category and tab position; FragmentPagerAdapter calls
            // this only when no fragment exists yet for that position.
            return new OfflineCategoryFragment(items.get(position), position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).getName();
        }

        public View getTabView(int position) {
            View view = LayoutInflater.from(PhotoCollageSeeAllActivity.this).inflate(R.layout.wallpaper_category_items, null);
            ((TextView) view.findViewById(R.id.tvThemeName)).setText(items.get(position).getName());
            return view;
        }
    }
}
