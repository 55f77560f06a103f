/*
 * Shows a two-column grid of games from a JSON list cached on disk, refreshing it from the API
 * when the cache is older than MyApplication.gameCacheMinutes. onCreate sets up the banner, then
 * loadGames chooses between the cache and fetchGames. fetchGames writes the response to the cache
 * file and records the time in RemoteConfig; every displayed list then comes through
 * showCachedGames, so the grid shows only what the file holds. setupRecyclerView inserts
 * full-width ad rows at fixed positions before handing the list to GamesListAdapter. App-open ads
 * are turned off here by setting appOpenAdAllowed to "0", and back press sets it to "1".
 */
package com.example.videostatus.gamezop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.videostatus.activity.HomeActivity;
import com.example.videostatus.activity.UnityPlayerActivity;
import com.example.videostatus.adapter.GamesListAdapter;
import com.example.videostatus.ads.banner.BannerAd;
import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.model.GameItem;
import com.example.videostatus.network.APIClient;
import app.util2.DebugLog;
import com.example.mbitinternationalnew.util.RemoteConfig;
import com.example.videostatus.utils.setup.AppInitializer;
import com.fogg.photovideomaker.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameZopActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private RecyclerView gamesRecyclerView;
    public ArrayList<GameItem> gameList = new ArrayList<>();
    private LinearLayout retryLayout;
    private TextView oopsText;
    private Button retryButton;
    private RelativeLayout loadingLayout;
    private String cacheFileName = "game_zop_folder";
    /**
     * Static flag, true only when the screen opened with a "ravSdk" extra and onCreate did not
     * instead cache the player activity from unityActivityRef; reset on create and on back.
     */
    public static boolean isRavSdkLaunch = false;
    FrameLayout adViewContainer;

    public static String readCacheFile(String file) {
        try {
            File myFile = new File(getCacheDirPath() + "/" + file + ".json");
            FileInputStream fIn = new FileInputStream(myFile);

            int length = fIn.available();
            byte[] buffer = new byte[length];
            fIn.read(buffer);
            fIn.close();
            String result = new String(buffer);

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces the cache file with jsonData; failures are printed and not reported to the caller.
     */
    private void writeCacheFile(String jsonData, String file) {
        try {

            FileWriter fileWriter = new FileWriter(getCacheDirPath() + "/" + file + ".json");
            fileWriter.write(jsonData);
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With a cache, it shows the cache when a notification arrived under notificationCacheMinutes
     * ago, when the last load is not older than gameCacheMinutes, or when shouldUpdate is false;
     * otherwise it fetches. Without a cache it fetches, or with shouldUpdate false shows the retry
     * view.
     */
    private void loadGames(boolean shouldUpdate) {
        String cacheData = readCacheFile(cacheFileName);
        DebugLog.debug("offlineCat", "offlineCat : " + cacheData);

        if (cacheData != null) {
            String curTimeStamp = String.valueOf(System.currentTimeMillis());
            DebugLog.debug("curTimeStamp", "" + curTimeStamp);
            // The last load time is a millisecond string that fetchGames stores after each
            // successful response.
            String responceTimeStamp = RemoteConfig.getInstance(GameZopActivity.this).getString("pref_last_load_time_game", "1570007491990");
            Date d1 = new Date(Long.parseLong(curTimeStamp));
            Date d2 = new Date(Long.parseLong(responceTimeStamp));
            long diff = d1.getTime() - d2.getTime();
            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);

            // An empty value means no arrival time is recorded and the check is skipped; a recent
            // one returns the cached list whatever its age.
            String notificationArrivalTimeStamp = RemoteConfig.getInstance(GameZopActivity.this).getString("pref_notification_arrival_time", "");
            if (!notificationArrivalTimeStamp.equals("")) {
                Date d3 = new Date(Long.parseLong(notificationArrivalTimeStamp));
                long diffArrivalTime = d1.getTime() - d3.getTime();
                long diffArrivalTimeMinutes = TimeUnit.MILLISECONDS.toMinutes(diffArrivalTime);

                if (diffArrivalTimeMinutes < MyApplication.notificationCacheMinutes) {
                    showCachedGames();
                    return;
                }
            }

            // The comparison is strict, so a cache exactly gameCacheMinutes old is still shown.
            // Example: with gameCacheMinutes 60, a cache 61 minutes old and shouldUpdate true
            // leads to fetchGames, while shouldUpdate false shows the stale cache.
            if (diffMinutes > MyApplication.gameCacheMinutes && shouldUpdate) {
                fetchGames();
            } else {
                showCachedGames();
                return;
            }
        } else if (!shouldUpdate) {
            loadingLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            fetchGames();
            return;
        }
    }

    /**
     * Builds GameItem entries from data[0].themes, putting the top-level thumb_small_path in front
     * of each small thumbnail. Null input gives an empty list; a JSON error stops parsing and
     * returns the items read so far, so a bad entry at index 3 leaves items 0 to 2.
     */
    private ArrayList<GameItem> parseGames(String gamesData) {
        ArrayList<GameItem> gameItems = new ArrayList<>();
        if (gamesData != null) {
            try {
                JSONObject jsonObject = new JSONObject(gamesData);
                String thumbSmallPath = jsonObject.getString("thumb_small_path");
                JSONArray jsonArray = jsonObject.getJSONArray("data").getJSONObject(0).getJSONArray("themes");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject gameInfo = jsonArray.getJSONObject(i);
                    GameItem gameItem = new GameItem();
                    gameItem.setThemeName(gameInfo.getString("Theme_Name"));
                    gameItem.setThemeInfo(gameInfo.getString("Theme_Info"));
                    gameItem.setThumbnailSmall(thumbSmallPath + gameInfo.getString("Thumnail_Small"));
                    gameItems.add(gameItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return gameItems;
    }

    /**
     * Returns <app data dir>/HomeJson and creates the folder if missing; mkdir makes only the last
     * level, so the package data directory must already exist.
     */
    public static String getCacheDirPath() {
        String cacheRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/HomeJson";
        File f = new File(cacheRootPath);

        if (!f.exists())
            f.mkdir();

        DebugLog.info("WWW", "AssetRootPath = " + cacheRootPath);

        return f.getAbsolutePath().toString();
    }

    /**
     * Turns app-open ads back on before leaving. With a "ravSdk" extra and no player reference it
     * passes this activity to a_2.a and returns without finish(); otherwise it finishes, starting
     * HomeActivity first only when the extra is absent.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isRavSdkLaunch = false;
        MyApplication.appOpenAdAllowed="1";


        if (getIntent().hasExtra("ravSdk")) {


            if(MyApplication.unityActivityRef == null){
                androidx.core.app.a_2.a(this);
                return;
            }
        } else {
            startActivity(new Intent(GameZopActivity.this,HomeActivity.class));
        }
        finish();
    }


    private void initViews() {
        retryLayout = (LinearLayout) findViewById(R.id.llRetry);
        retryButton = (Button) findViewById(R.id.btnRetry);
        oopsText = (TextView) findViewById(R.id.tvOoops);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading_pager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        gamesRecyclerView = (RecyclerView) findViewById(R.id.rvGames);
    }

    private void loadContent() {
        styleToolbarTitle();
        loadGames(true);
    }

    private void setupListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadGames(true);
            }
        });

    }

    /**
     * Rebuilds gameList from the cache file and renders it; parseGames never returns null, so an
     * empty or unparsable file still reaches setupRecyclerView with no items. Without a file it
     * swaps the loading view for the retry view.
     */
    private void showCachedGames() {
        String cacheData = readCacheFile(cacheFileName);
        if (cacheData != null) {
            ArrayList<GameItem> cacheGames = parseGames(cacheData);
            gameList = new ArrayList<>();
            gameList.clear();
            if (cacheGames != null) {
                gameList.addAll(cacheGames);
                setupRecyclerView();
            }
        } else {
            retryLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public boolean needToDisplayAds = false;

    /**
     * Inserts an ad placeholder after the games at indices 13, 61, 131 and 213. A list of 20 games
     * becomes 21 rows with the ad at position 14, and a list shorter than 14 gets no ad row.
     */
    private void setupRecyclerView() {
        ArrayList<GameItem> tempList = new ArrayList<>();
        if (gameList.size() > 0) {

            for (int i = 0; i < gameList.size(); i++) {
                tempList.add(gameList.get(i));

                if (i == 13) {
                    GameItem gameItem = new GameItem();
                    gameItem.setAd(true);
                    tempList.add(gameItem);
                }

                if (i == 61) {
                    GameItem gameItem = new GameItem();
                    gameItem.setAd(true);
                    tempList.add(gameItem);
                }

                if (i == 131) {
                    GameItem gameItem = new GameItem();
                    gameItem.setAd(true);
                    tempList.add(gameItem);
                }

                if (i == 213) {
                    GameItem gameItem = new GameItem();
                    gameItem.setAd(true);
                    tempList.add(gameItem);
                }
            }

            gameList.clear();
            gameList = tempList;
        }


        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        gamesRecyclerView.setLayoutManager(mLayoutManager);


        // The adapter gets gameList with its ad placeholders, and the span lookup below is set on
        // this same manager so those rows fill both columns.
        final GamesListAdapter adapter = new GamesListAdapter(this, gameList, false);
        gamesRecyclerView.setAdapter(adapter);
        retryLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);

        // View type 0 takes one column; every other view type spans the whole row.
        ((GridLayoutManager) mLayoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                switch (viewType) {
                    case 0:
                        return 1;
                    case 4:
                        return 2;
                    default:
                        return 2;
                }
            }
        });
    }

    /**
     * Requests the list with fixed query arguments and always finishes in showCachedGames, so a
     * failed or unsuccessful call falls back to whatever cache exists.
     */
    private void fetchGames() {
        APIClient.ApiInterface createservice = APIClient.getClient().create(APIClient.ApiInterface.class);
        Call<JsonObject> wallpapercategory = createservice.loadMoreList("20",
                "1", "50", "146");

        wallpapercategory.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {

                    try {
                        // jObj is built before the cache write, so a JSONException here skips both
                        // the file write and the timestamp, and the old cache is shown.
                        JSONObject jObj = new JSONObject(new Gson().toJson(response.body()));
                        writeCacheFile(response.body().toString(), cacheFileName);
                        RemoteConfig.getInstance(GameZopActivity.this).putString("pref_last_load_time_game", String.valueOf(System.currentTimeMillis()));
                        DebugLog.debug("RetrofitResponce", jObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // An error status shows the cache, or the retry view when there is none.
                showCachedGames();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showCachedGames();
            }
        });
    }

    /**
     * Loads the typeface from assets on every call; createFromAsset throws if the asset is
     * missing.
     */
    public void applyFont(final Context context, final TextView textView) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf");
        textView.setTypeface(font);
    }

    /**
     * Finds the toolbar's title TextView by matching its text against getTitle() and styles only
     * the first match.
     */
    public void styleToolbarTitle() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                if (textView.getText().equals(toolbar.getTitle())) {
                    textView.setTextSize(18);
                    applyFont(this, (TextView) child);
                    return;
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppInitializer.initialize(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_layout);
        // AppOpenManager checks this flag before showing, so no app-open ad appears over this
        // screen until onBackPressed restores "1".
        MyApplication.appOpenAdAllowed="0";
        isRavSdkLaunch = false;
        if(MyApplication.unityPlayerActivity == null && MyApplication.unityActivityRef != null ){
            MyApplication.unityPlayerActivity = (UnityPlayerActivity)MyApplication.unityActivityRef ;
        } else if (getIntent().hasExtra("ravSdk")) {
            isRavSdkLaunch = true;
        }
        needToDisplayAds = false;

        try {
            if(MyApplication.unityPlayerActivity == null && MyApplication.unityActivityRef != null){
                MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.unityActivityRef;
            } else {
                getIntent().hasExtra("ravSdk");
            }


            adViewContainer = findViewById(R.id.ad_view_container);

            // In banner mode "0" the banner is built here with the remote banner type and hidden
            // when that type is "off"; other modes reuse the shared bannerAdManager view in
            // onResume.
            if (MyApplication.bannerAdMode.equalsIgnoreCase("0")) {
                String newBannerType = RemoteConfig.getInstance(this).getString("tag_banner_trending_game_v4.4", "0");

                if (!newBannerType.equalsIgnoreCase("off")) {
                    BannerAd bannerAd = new BannerAd(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), newBannerType);
                    View bannerView = bannerAd.getAdView();
                    if (bannerView != null) {
                        adViewContainer.removeAllViews();
                        adViewContainer.addView(bannerView);
                    }
                } else {
                    adViewContainer.setVisibility(View.GONE);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        // The views are looked up only here, and loadGames uses them, so initViews must stay
        // before loadContent.
        initViews();
        loadContent();
        setupListeners();



    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every resume; removeAllViews clears the container first, so repeated resumes
            // leave a single banner view.
            if(!MyApplication.bannerAdMode.equalsIgnoreCase("0")){
                if(MyApplication.getInstance().bannerAdManager != null ){
                    View bannerView = MyApplication.getInstance().bannerAdManager.getAdView();
                    if (bannerView != null) {
                        adViewContainer.removeAllViews();
                        adViewContainer.addView(bannerView);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        DebugLog.info("GamesIntAd", "isNeedToDisplayAds : " + needToDisplayAds);
    }
}
