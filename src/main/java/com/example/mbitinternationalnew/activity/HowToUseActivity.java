/*
 * Shows a vertical list of how-to-use themes, each with a name, an app version and a list of info
 * strings. loadThemes prefers the cached "HowToUse" JSON. Without it, and with a network
 * connection, fetchThemesFromServer downloads the theme catalogue, and prefixThumbnails writes the
 * HowToUse category's themes to the cache. The cache is then read back, parsed by parseThemes and
 * shown by setupRecyclerView. Request failures, unsuccessful responses and a cache still empty
 * after the reply end in the retry layout, whose button asks the server again.
 */
package com.example.mbitinternationalnew.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.adapter.HowToUseAdapter;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.network.APIClient;
import com.fogg.photovideomaker.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import app.download.ThemeResponseHandler;
import app.util2.DebugLog;
import app.util2.OfflineJsonCache;
import com.example.mbitinternationalnew.model.HowToUseItem;

public class HowToUseActivity extends AppCompatActivity implements View.OnClickListener {
    public RecyclerView recyclerView;
    public LinearLayout retryLayout;
    public RelativeLayout loadingLayout;
    /**
     * Rebuilt by parseThemes on each call and handed to a new HowToUseAdapter.
     */
    public ArrayList<HowToUseItem> themes;

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount++;
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use);
        // bindViews must come first, because init loads the themes at once and may switch the
        // loading and retry layouts.
        bindViews();
        init();
        setupListeners();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public final void setupListeners() {
        // Retry goes straight to the server without the isOnline check; offline, the request fails
        // and the retry layout appears again.
        findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                reloadThemes(HowToUseActivity.this);
            }
        });
    }

    public final void bindViews() {
        recyclerView = findViewById(R.id.rv_recycler_view);
        retryLayout = findViewById(R.id.llRetry);
        loadingLayout = findViewById(R.id.rl_loading_pager);
    }

    public final void init() {
        loadThemes();
    }

    public final void loadThemes() {
        // A cache hit is parsed and shown right away; on a miss, a request is made only when
        // ThemeResponseHandler reports a connection.
        String data = OfflineJsonCache.readSlideshowJson("HowToUse");
        if (data != null) {
            parseThemes(data);
            setupRecyclerView();
        } else {
            if (ThemeResponseHandler.isOnline(this)) {
                fetchThemesFromServer();
            } else {
                showRetryLayout();
            }
        }
    }

    public final void fetchThemesFromServer() {
        // The loading view shows while the request runs, and the retry layout is hidden in case
        // this call came from the retry button.
        loadingLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        Retrofit mAPIService = APIClient.recreateV4Retrofit(this);
        APIClient.ApiInterface service = mAPIService.create(APIClient.ApiInterface.class);
        // The request arguments are fixed values.
        Call<JsonObject> call = service.loadMoreList("20", "1", "50", "146");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        // Gson's JsonObject is turned into text and parsed again as an org.json
                        // JSONObject so that prefixThumbnails can edit it.
                        JSONObject json = new JSONObject(gson.toJson(response.body()));
                        prefixThumbnails(json);
                        // prefixThumbnails is what writes this cache, so a reply with no
                        // "HowToUse" category leaves it empty and leads to the retry layout.
                        String data = OfflineJsonCache.readSlideshowJson("HowToUse");
                        if (data != null) {
                            loadingLayout.setVisibility(View.GONE);
                            showThemes(HowToUseActivity.this, data);
                            displayThemes(HowToUseActivity.this);
                        } else {
                            showRetry(HowToUseActivity.this);
                        }
                        DebugLog.logError("RetrofitResponce", json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showRetry(HowToUseActivity.this);
                    }
                } else {
                    showRetry(HowToUseActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showRetry(HowToUseActivity.this);
            }
        });
    }

    public static void showRetry(HowToUseActivity mainActivity) {
        mainActivity.showRetryLayout();
    }

    public final void showRetryLayout() {
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
    }

    public static void showThemes(HowToUseActivity mainActivity, String body) {
        mainActivity.parseThemes(body);
    }

    /**
     * Expects a JSON array of objects with Theme_Name, Theme_Info and App_Version. A missing key
     * or bad top-level JSON stops the loop in the outer catch, keeping the items parsed so far.
     */
    public final void parseThemes(String body) {
        JSONArray cats;
        try {
            DebugLog.logError("Theme_Info", body);
            themes = new ArrayList<>();
            cats = new JSONArray(body);
            for (int i = 0; i < cats.length(); i++) {
                JSONObject theme = cats.getJSONObject(i);
                HowToUseItem item = new HowToUseItem();
                String name = theme.getString("Theme_Name");
                String info = theme.getString("Theme_Info");
                String version = theme.getString("App_Version");
                // The image is always set to an empty string here.
                item.setImage("");
                item.setAppVersion(version);
                item.setThemeName(name);
                ArrayList<String> list = new ArrayList<>();
                DebugLog.logError("Theme_Info", info);
                try {
                    // Theme_Info is itself a JSON array held as a string. If it does not parse,
                    // the item is still added, but with no theme list set.
                    JSONArray arr = new JSONArray(info);
                    for (int j = 0; j < arr.length(); j++) {
                        list.add(arr.getString(j));
                    }
                    item.setThemeList(list);
                } catch (JSONException e) {
                    DebugLog.logError("Theme_Info", e.getMessage());
                    e.printStackTrace();
                }
                themes.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds categories whose Cat_Name equals "HowToUse", ignoring case, and puts thumb_small_path
     * in front of each theme's Thumnail_Small; for example, prefix "a/" and "b.png" give
     * "a/b.png". It then writes that theme array to the cache under the category's name. A
     * JSONException ends the scan, while categories already written stay cached.
     */
    public void prefixThumbnails(JSONObject body) {
        JSONArray cats;
        try {
            String small = body.getString("thumb_small_path");
            cats = body.getJSONArray("data");
            for (int i = 0; i < cats.length(); i++) {

                JSONObject category = cats.getJSONObject(i);
                String name = category.getString("Cat_Name");
                if (name.equalsIgnoreCase("HowToUse")) {
                    JSONArray themes = category.getJSONArray("themes");
                    for (int j = 0; j < themes.length(); j++) {
                        JSONObject theme = themes.getJSONObject(j);
                        String s = theme.getString("Thumnail_Small");
                        theme.put("Thumnail_Small", small + s);
                    }
                    OfflineJsonCache.writeToSlideshowDir(themes.toString(), name);
                }
            }
        } catch (JSONException e) {
            DebugLog.logError("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Hides both status layouts and sets a new adapter, which replaces any earlier one.
     */
    public final void setupRecyclerView() {
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        HowToUseAdapter adapter = new HowToUseAdapter(this, themes);
        recyclerView.setAdapter(adapter);

    }

    public static void displayThemes(HowToUseActivity mainActivity) {
        mainActivity.setupRecyclerView();
    }

    public static void reloadThemes(HowToUseActivity mainActivity) {
        mainActivity.fetchThemesFromServer();
    }
}
