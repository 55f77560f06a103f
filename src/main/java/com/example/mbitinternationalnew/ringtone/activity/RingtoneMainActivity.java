/*
 * Shows ringtone categories as tabs in a ViewPager, one RingtoneFragment per category, built from
 * category JSON kept in CategoryCache. onCreate finds the views and calls loadCategories(true),
 * which picks between the cached list and a network fetch by comparing stored timestamps with
 * refresh intervals in minutes. A successful fetch is parsed into a slim category array plus
 * per-category theme arrays, saved to the cache, and then loadCategories(false) reads the saved
 * data back into the pager. The static PlaybackState, shared with the fragments, records which
 * page and row is playing. The activity releases that player on pause and destroy, and resets the
 * playing row's controls on resume.
 */
package com.example.mbitinternationalnew.ringtone.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import subscription.SubscriptionPrefs;

import com.example.mbitinternationalnew.activity.AudioCreationActivity;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.activity.WriteSettingsHelper;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.network.APIClient;
import com.example.mbitinternationalnew.ringtone.model.RingtoneCatModel;
import com.example.mbitinternationalnew.view.Indicator;
import com.fogg.photovideomaker.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.download.ThemeResponseHandler;

import androidx.core.content.ContextCompat;

import music.PlaybackState;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ringtone.RingtoneFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.cache.CategoryCache;

import app.util2.DebugLog;
import app.util2.PrefsStore;

public class RingtoneMainActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public ViewPager viewPager;
    /**
     * Replaced with a fresh list on every cached load and read directly by CategoryPagerAdapter,
     * so page count and titles always follow this list.
     */
    public ArrayList<RingtoneCatModel> categories;
    public TabLayout tabLayout;
    public RelativeLayout rl_load_sound_activity;
    public LinearLayout llRetry;
    public Button btnRetry;
    public TextView tvOoops;
    /**
     * Data URI of the launching intent, captured in onCreate; within this class it is only logged.
     */
    public Uri deepLink;
    public boolean isLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_main);
        MyApplication.getInstance().currentActivity = this;
        LinearLayout llNativeAdContainer = findViewById(R.id.llNativeAdContainer);
        if (SubscriptionPrefs.getInstance(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1"))
            llNativeAdContainer.setVisibility(View.GONE);
        else
            llNativeAdContainer.setVisibility(View.GONE);
        isLoaded = false;

        MyApplication.getInstance().logEvent("tap_rintone_screen", new Bundle());
        // Both indices at -1 mean no row is playing; resetPlayingItemUi returns early on -1, so a
        // value left over from an earlier screen cannot make it touch a row here.
        PlaybackState.playingPosition = -1;
        PlaybackState.playingPage = -1;
        // Reading the intent is wrapped so that a failure here is only printed and does not stop
        // the view setup that follows.
        try {
            Intent intent = getIntent();
            intent.getAction();
            deepLink = intent.getData();
            DebugLog.logDebug("DeepLink", "dataFromDipLink : " + deepLink);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order matters: findViews must fill the view fields before init, because loadCategories
        // can synchronously reach setupViewPager or the retry panel. setListeners also needs
        // toolbar and btnRetry to be non-null.
        findViews();
        init();
        setListeners();
    }

    /**
     * Wires the toolbar's up arrow to the same path as the back key, a retry button that only
     * reloads when a network is present, and a shortcut to the saved-creations screen.
     */
    public final void setListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // When online, the spinner replaces the retry panel and a forced load may hit the
                // network. When offline, the retry panel stays visible and nothing is requested.
                if (ThemeResponseHandler.isOnline(RingtoneMainActivity.this)) {
                    rl_load_sound_activity.setVisibility(View.VISIBLE);
                    llRetry.setVisibility(View.GONE);
                    loadCategories(true);
                } else {
                    LinearLayout llNativeAdContainer = findViewById(R.id.llNativeAdContainer);
                    llNativeAdContainer.setVisibility(View.GONE);
                    rl_load_sound_activity.setVisibility(View.GONE);
                    llRetry.setVisibility(View.VISIBLE);
                }
            }
        });
        findViewById(R.id.imgMyCreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                Intent intent = new Intent(RingtoneMainActivity.this, AudioCreationActivity.class);
                intent.putExtra("FolderName", "Acme Ringtone");
                intent.putExtra("PageTitle", "Ringtone");
                startActivity(intent);
            }
        });

    }

    /**
     * viewPager is not looked up here; setupViewPager finds it only once there are categories to
     * show.
     */
    public final void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rl_load_sound_activity = (RelativeLayout) findViewById(R.id.rl_load_sound_activity);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        llRetry = (LinearLayout) findViewById(R.id.llRetry);
        btnRetry = (Button) findViewById(R.id.btnRetry);
        tvOoops = (TextView) findViewById(R.id.tvOoops);
    }

    /**
     * The title is cleared so the toolbar shows no text. The first load is forced, so an empty or
     * stale cache leads to a network request.
     */
    public final void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        loadCategories(true);


    }

    /**
     * Chooses the data source. With no cached JSON, a forced call fetches and a non-forced call
     * shows the retry panel. With cached JSON, a notification received recently wins and always
     * shows the cache. Otherwise the cache is shown unless it is older than ringtoneRefreshMinutes
     * and the call is forced. Callbacks from a fetch pass false, so a stale timestamp cannot
     * trigger a second fetch.
     */
    public final void loadCategories(boolean isForceLoad) {
        String offlineCat = CategoryCache.getCategoryJson();
        DebugLog.logError("offlineCat", "offlineCat : " + offlineCat);
        if (offlineCat != null) {
            String curTimeStamp = String.valueOf(System.currentTimeMillis());
            DebugLog.logError("curTimeStamp", "" + curTimeStamp);
            // With no load time stored, a fixed default value is parsed instead. A stored value
            // that is not numeric makes Long.parseLong throw NumberFormatException, which is not
            // caught here.
            String oldTimeStamp = PrefsStore.forSlideshow(this).getString("pref_last_load_time_ringtone", "1570007491990");
            Date date1 = new Date(Long.parseLong(curTimeStamp));
            Date date2 = new Date(Long.parseLong(oldTimeStamp));
            long diffInMillis = date1.getTime() - date2.getTime();
            // toMinutes truncates. For example, a stored time of 1,000,000 ms and a current time
            // of 1,119,999 ms give 119,999 ms, which counts as 1 minute.
            long diffInMins = TimeUnit.MILLISECONDS.toMinutes(diffInMillis);
            String notificationArrivalTime = PrefsStore.forSlideshow(this).getString("pref_notification_arrival_time", "");
            // An empty string means no notification time is stored, so this check is skipped. The
            // check returns before the staleness test, so within notificationRefreshMinutes of a
            // notification even a forced load uses the cache.
            if (!notificationArrivalTime.equals("")) {
                Date date3 = new Date(Long.parseLong(notificationArrivalTime));
                long diffInMillis2 = date1.getTime() - date3.getTime();
                long diffInMins2 = TimeUnit.MILLISECONDS.toMinutes(diffInMillis2);
                if (diffInMins2 < MyApplication.notificationRefreshMinutes) {
                    loadCachedCategories();
                    return;
                }
            }
            if (diffInMins > MyApplication.ringtoneRefreshMinutes) {
                if (isForceLoad)
                    fetchCategoriesFromApi();
                else
                    loadCachedCategories();
            } else {
                loadCachedCategories();
            }
        } else {
            // This path is also taken after a fetch whose parse threw before anything was saved.
            // loadCategories(false) then finds no cache and shows the retry panel.
            if (isForceLoad)
                fetchCategoriesFromApi();
            else {
                LinearLayout llNativeAdContainer = findViewById(R.id.llNativeAdContainer);
                llNativeAdContainer.setVisibility(View.GONE);
                rl_load_sound_activity.setVisibility(View.GONE);
                llRetry.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Turns the cached category JSON into the categories list and builds the pager. The pager is
     * built only when parseCategoryList returns a list. With no cached JSON at all, the spinner is
     * hidden and the retry panel is shown.
     */
    public final void loadCachedCategories() {
        String offlineCat = CategoryCache.getCategoryJson();
        if (offlineCat != null) {
            ArrayList<RingtoneCatModel> cachedCategories = CategoryCache.parseCategoryList(offlineCat);
            categories = new ArrayList<>();
            categories.clear();
            if (cachedCategories != null) {
                categories.addAll(cachedCategories);
                setupViewPager();
            }
        } else {
            LinearLayout llNativeAdContainer = findViewById(R.id.llNativeAdContainer);
            llNativeAdContainer.setVisibility(View.GONE);
            llRetry.setVisibility(View.VISIBLE);
            rl_load_sound_activity.setVisibility(View.GONE);
        }
    }

    /**
     * Sends one of two request variants depending on the device country code. Codes IN, PK, NP and
     * LK (compared case-insensitively) use one variant; every other code uses the other.
     * countryCode must be non-null because equalsIgnoreCase is called on it. HTTP errors and
     * transport failures both fall back to the cached list.
     */
    public final void fetchCategoriesFromApi() {
        APIClient.ApiInterface apiService = APIClient.createV4Retrofit(this).create(APIClient.ApiInterface.class);


        if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK")
                || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {

            //get Server response for categories
            apiService.doGetUserList("98", "0", "281", "").enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // The Gson body is written out as a string and reparsed as an org.json
                    // JSONObject, because both parsers use the org.json API. The country check is
                    // repeated here to choose the regional or general parser.
                    if (response.isSuccessful()) {
                        try {
                            JSONObject authResultJson = new JSONObject(new Gson().toJson(response.body()));
                            if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK")
                                    || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                                parseRegionalCategories(authResultJson, RingtoneMainActivity.this);
                            } else {
                                parseCategories(authResultJson, RingtoneMainActivity.this);
                            }

                            DebugLog.logError("RetrofitResponce", authResultJson.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reads back what the parser just saved. false keeps this callback from
                        // starting another fetch.
                        loadCategories(false);

                    } else {
                        loadCachedCategories();
                    }


                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    loadCachedCategories();
                }
            });
        } else {

            //get Server response for categories
            apiService.doGetUserList("98", "0", "282", "2018-10-08 22:26:23").enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    // Handled exactly like the other variant: parse by country, then reload from
                    // cache without forcing; errors fall back to the existing cache.
                    if (response.isSuccessful()) {
                        try {
                            JSONObject authResultJson = new JSONObject(new Gson().toJson(response.body()));
                            if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK")
                                    || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                                parseRegionalCategories(authResultJson, RingtoneMainActivity.this);
                            } else {
                                parseCategories(authResultJson, RingtoneMainActivity.this);
                            }

                            DebugLog.logError("RetrofitResponce", authResultJson.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loadCategories(false);

                    } else {
                        loadCachedCategories();
                    }


                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    loadCachedCategories();
                }
            });
        }
    }

    /**
     * Requires categories to be filled. The offscreen limit equals the category count, so every
     * page stays attached once created. This also keeps each page's fragment findable by tag in
     * resetPlayingItemUi.
     */
    public void setupViewPager() {
        DebugLog.logError("setLayout", "setLayout");


        viewPager = (ViewPager) findViewById(R.id.viewpager);
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setOffscreenPageLimit(categories.size());

        viewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom tab views must be
        // set after it. Otherwise they would be replaced.
        tabLayout.setupWithViewPager(viewPager);
        DebugLog.logError("beforeSetLayout", tabLayout.getTabCount() + "");
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.createTabView(i));
        }

        tabLayout.setVisibility(View.VISIBLE);
        rl_load_sound_activity.setVisibility(View.GONE);
    }

    /**
     * Reads the enclosing activity's categories list on every call, so the list must not change
     * size while the adapter is attached. The page title and the tab label both come from the
     * model's getUrl() value.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public CategoryPagerAdapter(FragmentManager fm, Context _context) {
            super(fm);
            this.context = _context;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null only for an empty list. In that case getCount is 0, so the pager does
            // not request a page.
            if (categories != null && categories.size() > 0) {
                Fragment frag = RingtoneFragment.newInstance(categories.get(position), position);
                return frag;
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            DebugLog.logError("CategorySize", categories.size() + "");
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getUrl();
        }

        public View createTabView(int position) {
            View tabView = LayoutInflater.from(RingtoneMainActivity.this).inflate(R.layout.wallpaper_category_items, null);
            TextView tvThemeName = tabView.findViewById(R.id.tvThemeName);
            tvThemeName.setText(categories.get(position).getUrl());
            return tabView;
        }
    }

    /**
     * Parser for the four regional country codes. It skips categories named MoreApps and keeps Id,
     * Cat_Name and an optional themes_total_count. It prefixes each theme's SoundFile and
     * Thumnail_Small with the response's base paths, editing the theme objects in place. Each
     * category's themes are saved under its name, all themes together under "searchlist", and the
     * slim category list through saveCategoryJson.
     */
    public void parseRegionalCategories(JSONObject authResultJson, Context context) {
        try {
            DebugLog.logError("RetrofitResponce", authResultJson.toString());

            DebugLog.logDebug("ShowAdCount", "setNewJsonData Call : ");
            // The load time is stamped before any parsing. A response that then fails to parse
            // still counts as a fresh load, and the cache is treated as current for
            // ringtoneRefreshMinutes.
            PrefsStore.forSlideshow(context).saveString(
                    "pref_last_load_time_ringtone", String.valueOf(System.currentTimeMillis()));
            JSONArray jsonArray = authResultJson.getJSONArray("data");
            DebugLog.logError("setNewJsonData", "" + jsonArray);

            JSONArray finalObject = new JSONArray();
            JSONArray finalTrending = new JSONArray();
            // Both base paths are required. If either is missing, the exception skips the whole
            // loop and nothing is saved.
            String soundFilePath = authResultJson.getString("sound_path");
            String imageFilePathSmall = authResultJson.getString("thumb_small_path");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject oldJsonObject = jsonArray.getJSONObject(i);
                String catId = oldJsonObject.getString("Id");
                String catname = oldJsonObject.getString("Cat_Name");
                if (!catname.equalsIgnoreCase("MoreApps")) {
                    String themesCount = "";
                    if (oldJsonObject.has("themes_total_count")) {
                        themesCount = oldJsonObject.getString("themes_total_count");
                    }

                    JSONObject jobj = new JSONObject();

                    jobj.put("Id", catId);
                    jobj.put("Cat_Name", catname);
                    if (!themesCount.equals("")) {
                        jobj.put("themes_total_count", themesCount);
                    }
                    finalObject.put(jobj);

                    JSONArray themesArray = oldJsonObject.getJSONArray("themes");
                    for (int j = 0; j < themesArray.length(); j++) {
                        JSONObject obj = themesArray.getJSONObject(j);
                        // Both fields are required on every theme. A missing one aborts the parse,
                        // but theme arrays already saved for earlier categories stay in the cache.
                        String soundFile = obj.getString("SoundFile");
                        String imageSmall = obj.getString("Thumnail_Small");

                        // Concatenation is a plain join, so a path ending in "s/" plus "a.mp3"
                        // gives "s/a.mp3". No separator is added.
                        obj.put("SoundFile", soundFilePath + soundFile);
                        obj.put("Thumnail_Small", imageFilePathSmall + imageSmall);
                    }
                    CategoryCache.saveThemeJson(themesArray.toString(), catname);
                    DebugLog.logError("TotalTheme", themesArray.toString());

                    // The same edited objects go into the combined list, so "searchlist" holds the
                    // full paths too.
                    for (int k = 0; k < themesArray.length(); k++) {
                        finalTrending.put(themesArray.getJSONObject(k));
                    }

                }
            }
            // Saved only after every category has been processed, so the category list and
            // "searchlist" are written together or not at all.
            CategoryCache.saveCategoryJson(finalObject.toString());
            CategoryCache.saveThemeJson(finalTrending.toString(), "searchlist");
            DebugLog.logError("WhatsNewJson", finalTrending.toString());

        } catch (JSONException e) {
            DebugLog.logError("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * General parser for all other country codes. It differs from the regional one in four ways:
     * it also drops Bollywood, stores the name under Category_Name rather than Cat_Name, tolerates
     * themes whose SoundFile or Thumnail_Small is absent or null, and does not stamp the last load
     * time. The non-forced reload that follows still reads the cache.
     */
    public void parseCategories(JSONObject authResultJson, Context context) {

        try {

            JSONArray jsonArray = authResultJson.getJSONArray("data");

            JSONArray finalObject = new JSONArray();
            JSONArray finalTrending = new JSONArray();
            String soundFilePath = authResultJson.getString("sound_path");
            String imageFilePathSmall = authResultJson.getString("thumb_small_path");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject oldJsonObject = jsonArray.getJSONObject(i);
                String catId = oldJsonObject.getString("Id");
                String catname = oldJsonObject.getString("Cat_Name");
                Log.e("CATNAME ::", " if :: " + catname);
                // Both names are compared case-insensitively. Bollywood is dropped silently;
                // MoreApps only produces a log line.
                if (!catname.equalsIgnoreCase("Bollywood")) {
                    if (!catname.equalsIgnoreCase("MoreApps")) {
                        Log.e("CATNAME ::", " else :: " + catname);
                        String themesCount = "";
                        if (oldJsonObject.has("themes_total_count")) {
                            themesCount = oldJsonObject.getString("themes_total_count");
                        }

                        JSONObject jobj = new JSONObject();

                        jobj.put("Id", catId);
                        jobj.put("Category_Name", catname);
                        if (!themesCount.equals("")) {
                            jobj.put("themes_total_count", themesCount);
                        }
                        finalObject.put(jobj);

                        JSONArray themesArray = oldJsonObject.getJSONArray("themes");
                        for (int j = 0; j < themesArray.length(); j++) {
                            JSONObject obj = themesArray.getJSONObject(j);
                            // has() and isNull() together mean a missing field or a JSON null is
                            // left as it is, instead of gaining a base-path prefix.
                            if (obj.has("SoundFile") && !obj.isNull("SoundFile")) {
                                String soundFile = obj.getString("SoundFile");
                                obj.put("SoundFile", soundFilePath + soundFile);
                            }
                            if (obj.has("Thumnail_Small") && !obj.isNull("Thumnail_Small")) {
                                String imageSmall = obj.getString("Thumnail_Small");
                                obj.put("Thumnail_Small", imageFilePathSmall + imageSmall);
                            }
                        }
                        CategoryCache.saveThemeJson(themesArray.toString(), catname);
                        Log.e("TotalTheme", themesArray.toString());

                        for (int k = 0; k < themesArray.length(); k++) {
                            finalTrending.put(themesArray.getJSONObject(k));
                        }

                    } else {
                        Log.e("CATNAME ::", " SSSSS :: " + catname);
                    }
                }
            }

            // As in the regional parser, an exception inside the loop leaves earlier per-category
            // theme arrays saved but writes neither the category list nor "searchlist".
            CategoryCache.saveCategoryJson(finalObject.toString());
            Log.e("CATNAME ::", " catArray :: " + finalObject);
            CategoryCache.saveThemeJson(finalTrending.toString(), "searchlist");
            Log.e("WhatsNewJson", finalTrending.toString());

        } catch (JSONException e) {
            Log.e("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Stops and then releases the given player. Any exception, such as stop() called in an invalid
     * state, is logged so the lifecycle callbacks that call this still finish. A null player is
     * ignored.
     */
    public void releasePlayer(MediaPlayer mp) {
        DebugLog.logError("stopPlaying", mp + "");
        try {
            if (mp != null) {
                mp.stop();
                mp.release();
            }

        } catch (Exception e) {
            DebugLog.logDebug("ERR", "stopPlaying() = " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer(PlaybackState.mediaPlayer);
    }

    @Override
    public void onPause() {
        super.onPause();
        releasePlayer(PlaybackState.mediaPlayer);
    }

    @Override
    public void onResume() {
        // The player was released in onPause while the row may still show playing controls, so the
        // row is put back to its idle look here.
        super.onResume();
        resetPlayingItemUi();
    }

    /**
     * Finds the page fragment by the default FragmentPagerAdapter tag, "android:switcher:" plus
     * the pager id and the page position. It then maps the playing adapter position to a
     * RecyclerView child by subtracting the first visible position; for example, playing 12 with
     * 10 first visible gives child 2. A row scrolled off screen gives a null child, and nothing is
     * changed.
     */
    public void resetPlayingItemUi() {
        if (PlaybackState.playingPage != -1) {
            try {
                // tag under which the pager adapter stores the page fragment
                Fragment fragmentChild =
                        getSupportFragmentManager()
                                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +
                                        PlaybackState.playingPage);
                if (fragmentChild == null)
                    return;
                RingtoneFragment fragmentSound = (RingtoneFragment) fragmentChild;
                if (PlaybackState.playingPosition == -1)
                    return;
                if (fragmentSound.recyclerView.getLayoutManager() == null)
                    return;
                View v = fragmentSound.recyclerView.getChildAt(
                        PlaybackState.playingPosition
                                - ((LinearLayoutManager) fragmentSound.recyclerView.getLayoutManager()).
                                findFirstVisibleItemPosition());
                DebugLog.logDebug("UUU", "B IF index = " + PlaybackState.playingPosition);

                if (v == null) {
                    DebugLog.logDebug("UUU", "IN IF v == null");
                } else {
                    try {
                        DebugLog.logDebug("UUU", "IN IF v != null");
                        // Deselects the thumbnail, restores the play icon, hides the playback
                        // indicator and resets the button background. The inner catch keeps a row
                        // without one of these views from stopping the rest.
                        ImageView vImage = v.findViewById(R.id.image_content);
                        vImage.setSelected(false);
                        ((ImageView) v.findViewById(R.id.ivPopularPlayPause)).setImageResource(R.drawable.icon_player_play);
                        ((Indicator) v.findViewById(R.id.indicator)).setVisibility(View.GONE);
                        TextView tvUseMusic = v.findViewById(R.id.tvUseMusic);
                        tvUseMusic.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_gradiant_use_normal));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With no main activity instance, MainActivity is started with NEW_TASK and CLEAR_TOP and this
     * screen finishes. If that launch throws, the second check below finishes this screen. With an
     * instance and the explore flag set to anything other than "off" (absent counts as "off"),
     * control passes to handleThemeClick and this activity is not finished here.
     */
    @Override
    public void onBackPressed() {

        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        if (MyApplication.getInstance().mainActivity == null) {
            try {
                Intent mainActivityIntent = new Intent(RingtoneMainActivity.this, MainActivity.class);
                mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainActivityIntent);
                finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (MyApplication.getInstance().mainActivity != null) {
            if (!SubscriptionPrefs.getInstance(RingtoneMainActivity.this).getString("tag_beely_story_int_explore", "off").equalsIgnoreCase("off")) {
                MyApplication.getInstance().mainActivity.handleThemeClick(RingtoneMainActivity.this, "ExploreItem",
                        -2,
                        -2,
                        -2);
            } else
                finish();
        } else
            finish();
    }

    /**
     * On API 23 and above, request code 111 returns from the write-settings screen. The result
     * code is ignored; the permission is checked again directly, and only when it is granted is
     * the ringtone at currentRingtonePath applied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logDebug("TagTest", "OnActivityResultHomeAct");
        DebugLog.logDebug("TagTest", "OnActivityResultHomeAct resultCode=>" + resultCode + "  requestCode=>" + requestCode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (requestCode == 111) {
                if (WriteSettingsHelper.canWriteSettings(RingtoneMainActivity.this))
                    MyApplication.setRingtone(MyApplication.currentRingtonePath, this);
            }

    }
}
