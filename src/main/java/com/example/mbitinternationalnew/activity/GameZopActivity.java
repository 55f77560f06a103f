/*
 * Loads a list of game themes from a remote API, caches the raw JSON in a file under the app's
 * data folder, and shows it as a two-column grid with full-width ad rows inserted. loadGames
 * chooses between the cache and the network from the age of the last successful fetch, which is
 * kept in preferences. fetchGames writes the file and the timestamp on success and then hands off
 * to showCachedGames whatever the outcome. showCachedGames re-reads the file, parses it with
 * parseThemes and calls populateGrid. The themes field is replaced each time the grid is built,
 * and the retry layout appears when no cache file exists and no fetch is made.
 */
package com.example.mbitinternationalnew.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.adapter.GameAdapter;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.network.APIClient;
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

import model.ThemeItem;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util2.PrefsStore;
import app.util2.DebugLog;

public class GameZopActivity extends AppCompatActivity {

    /**
     * Set false in onCreate and, within this class, only logged in onResume.
     */
    public boolean needToDisplayAds;

    public RelativeLayout loadingLayout;
    public LinearLayout retryLayout;
    public RecyclerView gamesList;
    public ArrayList<ThemeItem> themes = new ArrayList<>();
    public Button retryButton;
    public TextView errorText;
    public Toolbar toolbar;

    /**
     * Base name of the cache file; readJsonFile and writeJsonFile add the HomeJson folder and the
     * .json extension.
     */
    public String cacheFileName = "game_zop_folder";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_layout);
        needToDisplayAds = false;
        bindViews();
        init();
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.logDebug("GamesIntAd", "isNeedToDisplayAds : " + needToDisplayAds);
    }

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount++;
        super.onBackPressed();
        finish();
    }

    public final void bindViews() {
        retryLayout = findViewById(R.id.llRetry);
        retryButton = findViewById(R.id.btnRetry);
        errorText = findViewById(R.id.tvOoops);
        loadingLayout = findViewById(R.id.rl_loading_pager);
        toolbar = findViewById(R.id.toolbar);
        gamesList = findViewById(R.id.rvGames);
    }

    public final void setListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameZopActivity.this.onBackPressed();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry takes the same path as the first load, so a recent cache is shown again
                // instead of fetching.
                MyApplication.getInstance().clickCount++;
                loadGames(true);
            }
        });
    }

    public final void loadGames(boolean isNeedToUpdateAPI) {
        //Fetching offline data
        String offlineCat = readJsonFile(cacheFileName);
        DebugLog.logError("offlineCat", "offlineCat : " + offlineCat);
        // A null result means no readable cache file, so only the network can supply data.
        if (offlineCat != null) {
            String curTimeStamp = System.currentTimeMillis() + "";
            DebugLog.logError("curTimeStamp", "" + curTimeStamp);

            // The fallback string is used only when no fetch has saved a time yet.
            String savedTimeStamp = PrefsStore.forSlideshow(this).getString("pref_last_load_time_game", "1570007491990");
            Date curDate = new Date(Long.parseLong(curTimeStamp));
            Date savedDate = new Date(Long.parseLong(savedTimeStamp));
            long difference = curDate.getTime() - savedDate.getTime();
            // A cache older than 1000 minutes counts as stale: a 90,000,000 ms gap is 1500
            // minutes, so a fetch is made when allowed, while a 30,000,000 ms gap is 500 minutes
            // and the cache is shown.
            long minutes = TimeUnit.MILLISECONDS.toMinutes(difference);
            if (minutes > 1000) {
                // Both callers in this class pass true; with false, a stale cache is still shown
                // rather than fetched again.
                if (isNeedToUpdateAPI) {
                    fetchGames();
                } else {
                    showCachedGames();
                }
            } else {
                showCachedGames();
            }
        } else {
            if (isNeedToUpdateAPI) {
                fetchGames();
            } else {
                // No cache and no fetch: the spinner is hidden and retry is offered.
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void showCachedGames() {
        String offlineCat = readJsonFile(this.cacheFileName);

        if (offlineCat != null) {
            ArrayList<ThemeItem> parsedThemes = parseThemes(offlineCat);
            themes = new ArrayList<>();
            themes.clear();
            // parseThemes never returns null, so this branch always runs and a malformed file
            // gives an empty grid rather than the retry layout.
            if (parsedThemes != null) {
                themes.addAll(parsedThemes);
                populateGrid();
            }
        } else {
            retryLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public final void fetchGames() {
        APIClient.ApiInterface apiService = APIClient.recreateV4Retrofit(this).create(APIClient.ApiInterface.class);
        Call<JsonObject> call = apiService.loadMoreList("20", "1", "50", "146");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        String json = gson.toJson(response.body());
                        // The body is round-tripped through Gson into a JSONObject before anything
                        // is saved; if that parse throws, the file and the timestamp are left as
                        // they were, so the old cache and its age stay in effect.
                        JSONObject resultObject = new JSONObject(json);
                        GameZopActivity.this.writeJsonFile(response.body().toString(), GameZopActivity.this.cacheFileName);
                        PrefsStore.forSlideshow(GameZopActivity.this).saveString("pref_last_load_time_game", System.currentTimeMillis() + "");
                        DebugLog.logError("RetrofitResponce", resultObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after success, an unsuccessful status or a parse error alike, so the screen
                // shows whatever the file now holds.
                GameZopActivity.this.showCachedGames();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure also falls back to the cache; without a file this ends on the
                // retry layout.
                showCachedGames();
            }
        });
    }

    /**
     * Expects a root with thumb_small_path and a data array whose first object holds themes; each
     * thumbnail URL is that path followed by the theme's Thumnail_Small value. A JSONException
     * stops parsing but keeps the themes already added, and the list is empty when none were
     * added.
     */
    public final ArrayList<ThemeItem> parseThemes(String offlineCat) {
        ArrayList<ThemeItem> themes = new ArrayList<>();
        if (offlineCat != null) {
            try {
                JSONObject jsonRootObject = new JSONObject(offlineCat);
                String strPath = jsonRootObject.getString("thumb_small_path");
                //Get the instance of JSONArray that contains JSONObjects
                JSONArray jsonArray = jsonRootObject.getJSONArray("data");
                // Only the first data entry holds the themes
                JSONObject jsonObjectData = jsonArray.getJSONObject(0);

                JSONArray jsonArrayThemes = jsonObjectData.getJSONArray("themes");
                for (int j = 0; j < jsonArrayThemes.length(); j++) {
                    JSONObject objectItem = jsonArrayThemes.getJSONObject(j);
                    ThemeItem theme = new ThemeItem();
                    theme.setName(objectItem.getString("Theme_Name"));
                    theme.setInfo(objectItem.getString("Theme_Info"));
                    theme.setThumbnailUrl(strPath + objectItem.getString("Thumnail_Small"));
                    themes.add(theme);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return themes;
    }

    public static String readJsonFile(String fileName) {
        String strJson = null;
        FileInputStream is;
        try {

            // Any failure, including a missing file, is caught and leaves strJson null, which
            // callers treat as no cache.
            File file = new File(getHomeJsonDir() + "/" + fileName + ".json");
            is = new FileInputStream(file);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // The bytes are decoded with the platform default charset.
            strJson = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strJson;
    }

    public final void writeJsonFile(String responce, String fileName) {
        try {
            // FileWriter without append replaces the previous cache; errors are only printed.
            FileWriter fileWriter = new FileWriter(getHomeJsonDir() + "/" + fileName + ".json");
            fileWriter.write(responce);
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getHomeJsonDir() {
        // The app's own data folder ("/data/data/<package>" only for the device's first user).
        String strDir = MyApplication.getInstance().getApplicationInfo().dataDir + "/HomeJson";
        File fileCreate = new File(strDir);
        // A single-level mkdir is enough because the app's dataDir already exists.
        if (!fileCreate.exists())
            fileCreate.mkdir();
        DebugLog.logDebug("WWW", "AssetRootPath = " + strDir);
        String absolutePath = fileCreate.getAbsolutePath();

        return absolutePath.toString();
    }

    public final void populateGrid() {
        // Ad placeholders go after the themes at indexes 13, 61, 131 and 213, and each one shifts
        // later items by one: with 20 themes the list has 21 entries and the ad sits at position
        // 14. A list of 14 or fewer themes gets no ad.
        ArrayList<ThemeItem> themesCals = new ArrayList<>();
        if (themes.size() > 0) {
            for (int i = 0; i < themes.size(); i++) {
                themesCals.add(themes.get(i));
                if (i == 13) {
                    ThemeItem theme = new ThemeItem();
                    theme.setAd(true);
                    themesCals.add(theme);
                }
                if (i == 61) {
                    ThemeItem theme = new ThemeItem();
                    theme.setAd(true);
                    themesCals.add(theme);
                }
                if (i == 131) {
                    ThemeItem theme = new ThemeItem();
                    theme.setAd(true);
                    themesCals.add(theme);
                }
                if (i == 213) {
                    ThemeItem theme = new ThemeItem();
                    theme.setAd(true);
                    themesCals.add(theme);
                }
            }

            themes.clear();
            // themes now holds the combined list, which is what the adapter displays.
            themes = themesCals;
        }
        GridLayoutManager frontLayoutManager = new GridLayoutManager(this, 2);
        gamesList.setLayoutManager(frontLayoutManager);
        final GameAdapter adapter = new GameAdapter(this, themes, false);
        gamesList.setAdapter(adapter);

        retryLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);

        frontLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 fills one of the two columns; every other type spans both and forms
                // a full-width row.
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    default:
                        return 2;
                }
            }
        });
    }

    public final void init() {
        // Passes true, so a stale or absent cache leads to a fetch.
        loadGames(true);
    }
}
