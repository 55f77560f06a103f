/*
 * Shows particle categories as swipeable tabs. It chooses between JSON stored on the device and a
 * fresh network fetch by how many minutes have passed since the last successful fetch. A
 * successful response is split by parseResponse into per-category and combined lists that
 * BundleStorage saves. loadContent then runs again and, with the timestamp now fresh, builds the
 * pager from the stored data. The retry button and a permission grant lead back into the same
 * loading steps, and a network failure falls back to stored data. On back, the JSON of downloaded
 * bundles can be merged and sent to the Unity player; the activity also places a banner ad sized
 * to the screen width and can start a download of the particle selected on the current page.
 */
package com.example.videostatus.BundlePartical.mbitbundle;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.e;
import androidx.appcompat.widget.Toolbar;
import androidx.f.a.d;
import androidx.f.a.i;
import androidx.f.a.m;
import androidx.viewpager.widget.ViewPager;

import com.a.f.a_2;
import com.a.g_2;
import com.example.videostatus.BundlePartical.list.ParticalListFragment;
import com.example.videostatus.BundlePartical.list.ParticalListFragment$4;
import com.example.videostatus.BundlePartical.list.ParticalListFragment$5;
import com.example.videostatus.BundlePartical.list.ParticalListFragment$6;
import com.example.videostatus.BundlePartical.list.ParticalListFragment$7;
import com.example.videostatus.BundlePartical.list.ParticalListFragment$8;
import com.example.videostatus.BundlePartical.fragment.ParticalPageFragment;
import com.example.videostatus.BundlePartical.model.ParticalCategory;
import com.example.videostatus.BundlePartical.model.ParticleItem;
import com.example.videostatus.BundlePartical.util.BundleStorage;
import com.example.videostatus.BundlePartical.retrofit.APIClient;
import com.example.videostatus.activity.OnlineAdsActivity;
import com.example.videostatus.activity.UnityPlayerActivity;
import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.helper.AdRequestFactory;
import app.util2.Logger;
import com.example.videostatus.helper.PrefManager;
import com.example.videostatus.helper.setup.AppInitializer;
import com.fogg.photovideomaker.R;
import com.fenronor.sdk.FenroNorMoreApp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself in MyApplication during onCreate so other code can reach it; the categories
 * field must be filled before setupViewPager or the adapter methods run.
 */
public class MainActivityPartical extends AppCompatActivity implements View.OnClickListener {
    static {
        // Runs once when the class is loaded, before any instance is created.
        e.k();
    }

    Toolbar toolbar;
    /**
     * Assigned in onCreate before loadContent is first called; holds the last fetch time and the
     * server paths written by parseResponse.
     */
    PrefManager prefs;
    private TabLayout tabLayout;
    private Button retryButton;
    private LinearLayout retryLayout;
    private ViewPager viewPager;
    /**
     * Filled only by loadOfflineData from the stored JSON; the pager adapter and the tab loop read
     * it by index, so it must be set before setupViewPager.
     */
    private ArrayList<ParticalCategory> categories;
    LinearLayout progressLayout;
    /**
     * Shown when the server returns no categories; while it is visible, loadContent does not show
     * the retry layout.
     */
    private RelativeLayout commingSoonLayout;
    /**
     * Empty unless the launching intent carries CatName; a non-empty value selects the matching
     * tab and enables the Unity hand-off in onBackPressed.
     */
    private String categoryName = "";
    private FrameLayout adContainer;
    private AdView adView;
    /**
     * Computed in onCreate from the screen width and used both to size the container and for the
     * ad view created later.
     */
    private AdSize adSize;

    // Merges the stored JSON of all categories, keeping only particles whose bundle file exists
    private static String collectBundleJson() {
        // The stored names are one string joined with '?', as written by parseResponse; split
        // takes a regex, so the question mark must be escaped. For example, "Love?Sad" gives two
        // names.
        String catNames = BundleStorage.getCategoryNames();
        JSONObject finalJsonObject = null;
        if (catNames != null) {
            String[] catNameArray = catNames.split("\\?");
            for (String catName : catNameArray) {
                // Categories not marked available are skipped entirely, so a name can be in the
                // list yet contribute nothing.
                if (BundleStorage.isCategoryAvailable(catName)) {
                    // The first available category becomes the base object; its own ParticalInfo
                    // lists are filtered in place, so later categories are appended to an already
                    // filtered structure.
                    if (finalJsonObject == null) {
                        String categoryJson = BundleStorage.loadCategoryJson(catName);
                        try {
                            finalJsonObject = new JSONObject(categoryJson);
                            JSONArray finalParticleDetails = finalJsonObject.getJSONArray("ParticalDetails");
                            for (int i = 0; i < finalParticleDetails.length(); i++) {
                                JSONObject particalDetail = finalParticleDetails.getJSONObject(i);
                                JSONArray particleInfoArray = particalDetail.getJSONArray("ParticalInfo");
                                JSONArray newParticleInfoArray = new JSONArray();
                                for (int j = 0; j < particleInfoArray.length(); j++) {
                                    JSONObject obj = particleInfoArray.getJSONObject(j);
                                    String bundlePath = obj.getString("BundlePath");
                                    File file = new File(bundlePath);
                                    // Only entries whose BundlePath names an existing file are
                                    // kept; an info whose files are all missing ends up with an
                                    // empty array rather than being removed.
                                    if (file.exists()) {
                                        newParticleInfoArray.put(particleInfoArray.get(j));
                                    }
                                }
                                // Replacing the array on particalDetail changes finalJsonObject
                                // too, because particalDetail is an object taken from inside it.
                                particalDetail.put("ParticalInfo", newParticleInfoArray);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        JSONArray finalParticleDetails = null;
                        try {
                            finalParticleDetails = finalJsonObject.getJSONArray("ParticalDetails");
                            Logger.logD("BundleArray", finalParticleDetails.toString());
                            String categoryJson = BundleStorage.loadCategoryJson(catName);
                            // Each later category is parsed on its own and filtered the same way
                            // before being merged into the base array.
                            JSONArray currentParticleDetails = new JSONObject(categoryJson).getJSONArray("ParticalDetails");

                            for (int i = 0; i < currentParticleDetails.length(); i++) {
                                JSONObject particalDetail = currentParticleDetails.getJSONObject(i);
                                JSONArray particleInfoArray = particalDetail.getJSONArray("ParticalInfo");
                                JSONArray newParticleInfoArray = new JSONArray();
                                for (int j = 0; j < particleInfoArray.length(); j++) {
                                    JSONObject obj = particleInfoArray.getJSONObject(j);
                                    String bundlePath = obj.getString("BundlePath");
                                    File file = new File(bundlePath);
                                    if (file.exists()) {
                                        newParticleInfoArray.put(particleInfoArray.get(j));
                                    }
                                }
                                particalDetail.put("ParticalInfo", newParticleInfoArray);
                            }
                            // Only the first detail entry of this category, with its filtered
                            // infos, is appended to the base array.
                            finalParticleDetails.put(currentParticleDetails.getJSONObject(0));
                            Logger.logD("BundleArray", finalParticleDetails.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            // Returns null both when no names are stored and when no category was available or
            // parsed, so callers must check before sending.
            if (finalJsonObject == null) {
                return null;
            } else {
                return finalJsonObject.toString();
            }
        }
        return null;
    }

    /**
     * Requires UnityPlayerActivity.instance to be set already; true is passed straight to
     * showRewardedVideo.
     */
    public static void enableUnityAds() {
        UnityPlayerActivity.instance.showRewardedVideo(true);
    }

    /**
     * With saved JSON, the fetch time stored in prefs is compared to now. With none, a network
     * fetch runs only if the connection is up and isCheckInternetNeeded is true; fetchParticles
     * passes false after saving, so if nothing was stored the call shows retry instead of fetching
     * again.
     */
    private void loadContent(boolean isCheckInternetNeeded) {
        if (BundleStorage.getSavedJson(this) != null) {
            Logger.logD("Test", "Load Offline Data");
            String curTimeStamp = String.valueOf(System.currentTimeMillis());
            Logger.logD("curTimeStamp", String.valueOf(curTimeStamp));
            // The default is used when no fetch has been recorded yet; it is parsed as
            // milliseconds, the same as the stored value.
            String lastLoadTime = prefs.getString("pref_last_load_time_bundle", "1570007491990");
            Date d1 = new Date(Long.parseLong(curTimeStamp));
            Date d2 = new Date(Long.parseLong(lastLoadTime));

            long diff = d1.getTime() - d2.getTime();

            // Calculate difference in minutes
            long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);

            Logger.logD("curTimeStamp", "Difference=>" + minutes);

            // callTimeSetting is compared in minutes. For example, with a setting of 60 and a last
            // fetch 45 minutes ago, toMinutes gives 45 and the stored data is shown; at 60 or more
            // a new fetch starts. A clock set back gives a negative difference and also keeps the
            // cached data.
            if (minutes >= MyApplication.callTimeSetting) {
                progressLayout.setVisibility(View.VISIBLE);
                fetchParticles();
            } else {
                loadOfflineData();
            }
        } else if (BundleStorage.isInternetAvailable(MainActivityPartical.this) && isCheckInternetNeeded) {
            progressLayout.setVisibility(View.VISIBLE);
            Logger.logD("Test", "Internet Available");
            fetchParticles();
        } else {
            Logger.logD("Test", "Internet Not Available");
            // The retry layout is not shown over the coming-soon view, so an empty category list
            // keeps its message.
            if (commingSoonLayout.getVisibility() != View.VISIBLE)
                retryLayout.setVisibility(View.VISIBLE);
            Toast.makeText(MainActivityPartical.this, "Internet Not Available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds the toolbar's title view by comparing each TextView's text with the toolbar title and
     * restyles only the first match; it runs after setSupportActionBar so the title is in place.
     * If no child matches, nothing changes.
     */
    private void applyToolbarTitleFont() {
        for (int i = 0; i < toolbar.getChildCount(); ++i) {
            View child = toolbar.getChildAt(i);

            if (child instanceof TextView) {
                TextView title = (TextView) child;
                CharSequence titletext = title.getText();
                if (titletext.equals(toolbar.getTitle())) {
                    title.setTextSize(18);
                    title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans_Regular.ttf"));
                    return;
                }
            }
        }
    }

    /**
     * Requests the particle list for the fixed category id "5"; both callbacks update views and
     * prefs of this activity.
     */
    private void fetchParticles() {
        APIClient.ApiInterface apiService = APIClient.getRetrofit().create(APIClient.ApiInterface.class);
        String paticleCatId = "5";
        Call<JsonObject> call = apiService.doGetParticles(paticleCatId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Logger.logD("Test", "onResponse");
                if (response.isSuccessful()) {
                    Logger.logD("Test", "onResponse Successful");
                    Gson gson = new Gson();
                    // The Gson tree is written back to text so it can be read again as an org.json
                    // object, the type parseResponse takes.
                    String json = gson.toJson(response.body());
                    JSONObject jsonData = null;
                    try {
                        jsonData = new JSONObject(json);
                        String curTimeStamp = String.valueOf(System.currentTimeMillis());
                        // The fetch time is stored before parsing, so a body whose content fails
                        // to parse still counts as a fetch for the interval check in loadContent.
                        prefs.putString("pref_last_load_time_bundle", curTimeStamp);
                        parseResponse(jsonData);
                        // With new data saved and the time just stored, this takes the cached
                        // branch and builds the pager; false keeps it from fetching again if
                        // nothing was saved.
                        loadContent(false);

                    } catch (JSONException e) {
                        Logger.logD("RetrofitResponce", "" + e.getMessage());
                        e.printStackTrace();
                    }

                    // Runs after both a parsed and an unparseable body, hiding the spinner either
                    // way.
                    progressLayout.setVisibility(View.GONE);
                } else {
                    Logger.logD("Test", "onResponse Fali");
                    progressLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                    Toast toast = Toast.makeText(MainActivityPartical.this, "Something went wrong try again later", Toast.LENGTH_LONG);
                    toast.show();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable error) {
                Logger.logD("Test", "onFailure");
                progressLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                Toast toast = Toast.makeText(MainActivityPartical.this, "Something went wrong try again later", Toast.LENGTH_LONG);
                toast.show();
                Logger.logD("RetrofitResponce", "Error :  " + error.getMessage());
                // Unlike a non-successful HTTP reply, a transport failure also falls back to any
                // stored JSON, so the pager may be built while the retry layout is visible.
                loadOfflineData();
            }
        });
    }

    /**
     * Rebuilds the category list from the saved JSON and creates a new adapter each time it runs;
     * with nothing saved it only shows a toast.
     */
    private void loadOfflineData() {
        String json = BundleStorage.getSavedJson(this);
        if (json != null) {
            categories = BundleStorage.parseCategories(json);
            setupViewPager();
        } else {
            Toast.makeText(MainActivityPartical.this, "No Internet Available", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupViewPager() {

        CategoryPagerAdapter adapter = new CategoryPagerAdapter(f(), MainActivityPartical.this);

        // Keeps every category page alive, so switching tabs does not recreate the list fragments;
        // all pages stay in memory at once.
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Defaults to the first tab; because the loop does not stop early, the last category whose
        // name matches CatName, ignoring case, wins.
        int position = 0;
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Tabs come from the adapter, whose count is categories.size(), so tab index i and
            // category index i line up; each tab gets the view from createTabView.
            tabLayout.a(i).a(adapter.createTabView(i));
            if (!categoryName.equalsIgnoreCase("")) {
                if (categoryName.equalsIgnoreCase(categories.get(i).name)) {
                    position = i;
                }
            }
        }
        viewPager.setCurrentItem(position);
        tabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the three server paths in prefs, then for each category in data records its name,
     * builds a small category record and saves its particle array under the category name. Every
     * particle is also tagged and added to one combined list saved as "searchlist". A missing key
     * stops parsing at that point, leaving earlier saves in place.
     */
    public void parseResponse(JSONObject reslt) {

        try {
            Logger.logD("RetrofitResponce", reslt.toString());
            String categoryImagePath = reslt.getString("category_image_path");
            String particlePath = reslt.getString("particle_path");
            String particleImagePath = reslt.getString("particle_image_path");
            prefs.putString("category_image_path", categoryImagePath);
            prefs.putString("particle_path", particlePath);
            prefs.putString("particle_image_path", particleImagePath);
            JSONArray jsonArray = reslt.getJSONArray("data");
            String catNames = "";

            // An empty data array switches the screen to the coming-soon view; the loop below then
            // runs zero times and empty lists are still saved.
            if (jsonArray == null || jsonArray.length() == 0) {
                viewPager.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                commingSoonLayout.setVisibility(View.VISIBLE);

            }
            JSONArray categoryJSONArray = new JSONArray();
            JSONArray totalJSONArray = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String pcatName = jsonObject.getString("pcat_name");
                String pcatId = jsonObject.getString("pcat_id");
                // Names are joined with '?', the separator collectBundleJson splits on; categories
                // A and B give "A?B". A name that itself contains '?' would split into extra
                // parts.
                if (catNames.equals("")) {
                    catNames = pcatName;
                } else {
                    catNames = catNames + "?" + pcatName;
                }

                JSONObject categoryJsonObject = new JSONObject();
                categoryJsonObject.put("pcat_id", pcatId);
                categoryJsonObject.put("pcat_name", pcatName);
                categoryJsonObject.put("category_image_path", categoryImagePath);
                categoryJsonObject.put("particle_path", particlePath);
                categoryJSONArray.put(categoryJsonObject);

                JSONArray themeJsonArray = jsonObject.getJSONArray("particle");
                BundleStorage.saveParticles(MainActivityPartical.this, themeJsonArray.toString(), pcatName);
                Logger.logD("TotalTheme", themeJsonArray.toString());

                for (int j = 0; j < themeJsonArray.length(); j++) {
                    JSONObject themeJsonObj = themeJsonArray.getJSONObject(j);
                    // The tag lets the combined list, which mixes categories, still tell which
                    // category each particle came from.
                    themeJsonObj.put("main_cat_name", pcatName);
                    totalJSONArray.put(themeJsonObj);
                }

            }

            // Names and category records are saved after the loop, so if parsing stops midway the
            // per-category particle files may be newer than them.
            BundleStorage.saveCategoryNames(catNames);
            BundleStorage.saveCategories(MainActivityPartical.this, categoryJSONArray.toString());
            BundleStorage.saveParticles(MainActivityPartical.this, totalJSONArray.toString(), "searchlist");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the selection from the list fragment of the page now shown, so that page must be
     * attached and an item selected. The download-started flag in MyApplication is set before the
     * internet check, even when no download begins.
     */
    public void downloadSelectedParticle() {
        // The pager adapter tags its pages as "android:switcher:<pager id>:<position>"
        ParticalListFragment listFragment = ((ParticalPageFragment) f().a("android:switcher:" + R.id.viewPager + ":" + viewPager.getCurrentItem())).listFragment;
        MyApplication.particleDownloadStarted = true;
        int selectedIndex = listFragment.selectedIndex;
        ParticalListFragment.ItemHolder selection = listFragment.selection;
        ParticleItem particle = listFragment.particles.get(selectedIndex);
        String particlePath = listFragment.prefs.getString("particle_path", "");
        if (BundleStorage.isInternetAvailable(listFragment.context)) {
            // The URL is the stored particle_path prefix plus the file name. For "glow.unity3d"
            // the bundle name is "glow" and the archive is saved as "glow.zip" in that bundle's
            // directory; a name without a dot makes lastIndexOf return -1 and substring throw.
            String downloadUrl = particlePath + particle.fileName;
            int extensionIndex = particle.fileName.lastIndexOf(".");
            String bundleName = particle.fileName.substring(0, extensionIndex);
            String zipName = bundleName + ".zip";
            Logger.logI("Tag", zipName);
            a_2 downloadRequest = g_2.a(downloadUrl, BundleStorage.getBundleDir(listFragment.activity, bundleName), zipName).a();
            // Handler objects from the list fragment are attached to the request; the final call
            // passes the bundle and zip names together with the particle and the selection.
            downloadRequest.n = new ParticalListFragment$8(listFragment, selection, particle);
            downloadRequest.o = new ParticalListFragment$7(listFragment);
            downloadRequest.p = new ParticalListFragment$6(listFragment);
            downloadRequest.l_2 = new ParticalListFragment$5(listFragment);
            downloadRequest.a(new ParticalListFragment$4(listFragment, bundleName, zipName, particle, selection));
            return;
        }
        Toast.makeText(listFragment.context, "Internet not available", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only a screen opened with a category name, and only while firstLoad is set, sends the merged
     * bundle JSON to Unity. The flag is cleared only when there was JSON to send, so a null result
     * lets a later back press try again; the activity finishes in every case.
     */
    @Override
    public void onBackPressed() {
        if (!categoryName.equalsIgnoreCase("")) {
            if (MyApplication.firstLoad) {
                String finalJsonString = collectBundleJson();
                Logger.logD("finalJsonString", finalJsonString);
                if(finalJsonString!=null){
                    // UnitySendMessage takes the target object name, the method name and one
                    // string argument.
                    UnityPlayer.UnitySendMessage("LoadJsonData", "LoadJson", finalJsonString);
                    MyApplication.firstLoad = false;
                }
            }
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        // Retry shows the spinner and hides itself, then allows a network fetch again by passing
        // true.
        if (view.getId() == R.id.btnRetry) {
            progressLayout.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.GONE);
            loadContent(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // AppInitializer.init runs before super.onCreate. The global reference is set before views
        // are looked up, and prefs is obtained before loadContent, which reads it.
        AppInitializer.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_part);
        MyApplication.mainActivityPartical = this;
        if (getIntent().hasExtra("CatName")) {
            categoryName = getIntent().getStringExtra("CatName");
        }

        try {
            adContainer = findViewById(R.id.ad_view_container);
            // The ad width in dp is the container width, or the full screen width when the
            // container has not been laid out yet and reports 0. For example, 1080 px at density
            // 2.75 gives 392 dp after truncation.
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            float adWidthPixels = adContainer.getWidth();
            if (adWidthPixels == 0) {
                adWidthPixels = widthPixels;
            }
            int adWidth = (int) (adWidthPixels / density);
            adSize = AdSize.a(MainActivityPartical.this, adWidth);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            // The container height is set from the computed size before the ad loads, reserving
            // that space in the layout ahead of the ad.
            layoutParams.height = adSize.a(MainActivityPartical.this);
            adContainer.setLayoutParams(layoutParams);
            // The ad view is created in a posted runnable, after the current layout pass; any
            // failure there is only printed and the screen goes on without an ad.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adView = new AdView(MainActivityPartical.this);
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Logger.logI("Ads", "onAdFailedToLoad");
                            }

                            @Override
                            public void onAdLoaded() {
                                Logger.logI("Ads", "onAdLoaded");
                            }
                        });
                        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                        adView.setAdSize(adSize);
                        AdRequestFactory adRequestFactory = new AdRequestFactory();
                        AdRequest adRequest = AdRequestFactory.createRequest(MainActivityPartical.this);
                        adView.loadAd(adRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        commingSoonLayout = findViewById(R.id.rlCommingSoon);
        retryLayout = findViewById(R.id.llRetry);
        retryButton = findViewById(R.id.btnRetry);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        toolbar = findViewById(R.id.toolbar_main);
        progressLayout = findViewById(R.id.llProgressbar);
        setSupportActionBar(toolbar);
        applyToolbarTitleFont();
        prefs = PrefManager.getInstance(this);
        loadContent(true);
        retryButton.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);

        // On Lollipop and newer the settings and search items are hidden and the more item's
        // action view gets an image, animated if its drawable supports it; below Lollipop the menu
        // stays as inflated.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            final MenuItem setting = menu.findItem(R.id.more);
            menu.findItem(R.id.setting).setVisible(false);
            menu.findItem(R.id.search).setVisible(false);
            ImageView imageView = (ImageView) setting.getActionView();
            imageView.setImageResource(R.drawable.ad_more_vd);
            Logger.logD("btnDone", String.valueOf(imageView));
            Drawable d = imageView.getDrawable();
            if (d instanceof Animatable) {
                ((Animatable) d).start();
            }

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A stored count of 0 opens OnlineAdsActivity; any other value calls the SDK's
                    // Show instead. Exceptions from either are printed.
                    int onlineAdCount = PrefManager.getInstance(MainActivityPartical.this).getInt("pref_key_more_game", 0);
                    Logger.logI("Moregame", "More Game : " + onlineAdCount);

                    try {
                        if (onlineAdCount == 0) {
                            startActivity(new Intent(MainActivityPartical.this, OnlineAdsActivity.class));

                        } else {
                            FenroNorMoreApp.Show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search opens the search screen, though onCreateOptionsMenu hides that item on Lollipop
        // and newer; home goes through onBackPressed so the Unity hand-off still runs.
        if (item.getItemId() == R.id.search) {
            startActivity(new Intent(MainActivityPartical.this, SearchActivityPartical.class));
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; a granted permission reruns loading with a network
        // fetch allowed.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            loadContent(true);

        }
    }

    /**
     * Builds one ParticalPageFragment per category by position and reads categories from the
     * activity at call time, so a changed list shows only after setupViewPager sets a new adapter.
     */
    final class CategoryPagerAdapter extends m {
        Context context;
        float density;

        CategoryPagerAdapter(i fm, Context context) {
            super(fm);
            this.context = context;
            density = context.getResources().getDisplayMetrics().density;
        }

        @Override
        public final d a(int position) {
            // A new fragment is made on each call, given only the category name.
            return new ParticalPageFragment(categories.get(position).name);
        }

        @Override
        public final int b() {
            // The page count equals the number of categories loaded.
            return categories.size();
        }

        @Override
        public final CharSequence b(int position) {
            return categories.get(position).name;
        }

        /**
         * Inflates the tab layout with no parent, so its root's layout attributes are ignored, and
         * shows the category name at that position.
         */
        final View createTabView(int position) {

            final View customNavView = LayoutInflater.from(MainActivityPartical.this).inflate(R.layout.part_cat_items, null);
            TextView textView1 = (TextView) customNavView.findViewById(R.id.textView1);
            textView1.setText(categories.get(position).name);
            return customNavView;
        }
    }

}
