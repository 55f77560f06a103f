/*
 * Shows one wallpaper category as a two-column grid in a lazily created pager page. The base
 * class's first-visible hook calls loadContent, which parses the category's cached JSON into
 * dataList, copies it into wallpaperList and binds a WallpaperVideoAdapter. A scroll listener
 * records the scroll position and, when the paging conditions hold, calls loadMore. appendJson
 * merges the fetched page into the category's cache file and rebuilds the list from that file. The
 * isLoading, hasMore and loadError flags are shared between the listener and the network
 * callbacks.
 */
package com.example.mbitinternationalnew.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.adapter.WallpaperVideoAdapter;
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

import app.util2.DebugLog;
import app.util2.OfflineJsonCache;

import com.example.mbitinternationalnew.model.SlideshowItem;
import com.example.mbitinternationalnew.model.WallpaperCategory;

public class WallpaperFragment extends BaseLazyFragment {
    public RecyclerView recyclerView;
    public ArrayList<SlideshowItem> dataList = new ArrayList<>();
    /**
     * dataList backs the adapter; wallpaperList is a separate list of the same items, rebuilt by
     * copyDataList and used for the empty check in loadContent.
     */
    public ArrayList<SlideshowItem> wallpaperList = new ArrayList<>();
    public WallpaperVideoAdapter adapter;
    public RelativeLayout loadingLayout;
    public String categoryName;
    public int categoryId, categoryThemeCount;
    public int thisPage = -1;

    public boolean hasMore = true;
    public boolean isLoading = false;
    public boolean loadError = false;

    /**
     * The category's id and theme count are already ints, so they are stored without parsing.
     */
    public static WallpaperFragment newInstance(WallpaperCategory wallpaperCategory, int position) {
        WallpaperFragment wallpaperFragment = new WallpaperFragment();
        Bundle args = new Bundle();
        args.putString("CategoryName", wallpaperCategory.getName());
        args.putInt("CategoryId", wallpaperCategory.getId());
        args.putInt("CategoryThemeCount", wallpaperCategory.getThemeCount());
        args.putInt("ThisPage", position);
        wallpaperFragment.setArguments(args);
        return wallpaperFragment;
    }

    @Override
    public void onFirstVisible() {
        loadContent();
    }

    /**
     * Loads from the cache only while wallpaperList is empty; otherwise the existing list is bound
     * to a new adapter and the loading view hidden.
     */
    public final void loadContent() {
        if (wallpaperList != null && wallpaperList.size() == 0) {
            DebugLog.logDebug("TagWall", "If");
            loadOfflineCategoryData();
        } else {
            DebugLog.logDebug("TagWall", "Else");
            setupAdapter();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds wallpaperList as a new list holding the same SlideshowItem references as dataList.
     */
    public final void copyDataList() {
        try {
            wallpaperList = new ArrayList<>();
            wallpaperList.clear();
            for (int i = 0; i < dataList.size(); i++) {
                wallpaperList.add(dataList.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isLoading is raised before the asynchronous call so the scroll listener cannot start
     * another; the callbacks, or a completed merge in appendJson, clear it.
     */
    public void loadMore() {
        isLoading = true;

        DebugLog.logError("RetrofitResponce", "loadMore");

        APIClient.ApiInterface apiInterface = APIClient.recreateV4Retrofit(context).create(APIClient.ApiInterface.class);
        // Only categoryId varies between calls; the other request arguments are fixed literals.
        Call<JsonObject> call = apiInterface.loadMoreWallPaper("5", "1", categoryId + "");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        loadError = false;
                        Gson gson = new Gson();
                        // The Gson body is written back to text and reparsed as org.json, the type
                        // appendJson reads.
                        JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                        appendJson(jsonObject, categoryName);
                        DebugLog.logError("RetrofitResponce", jsonObject.toString());
                    } catch (JSONException e) {
                        isLoading = false;
                        e.printStackTrace();
                    }
                } else {
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failure sets hasMore false and loadError true and notifies the adapter about
                // position wallpaperList.size(), one past the last item.
                Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                isLoading = false;
                hasMore = false;
                loadError = true;
                adapter.notifyItemChanged(wallpaperList.size());
            }
        });

    }

    public WallpaperFragment() {
    }

    /**
     * Without arguments categoryName stays null, categoryId 0 and thisPage -1.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.categoryName = getArguments().getString("CategoryName");
            this.categoryId = getArguments().getInt("CategoryId");
            this.categoryThemeCount = getArguments().getInt("CategoryThemeCount");
            this.thisPage = getArguments().getInt("ThisPage");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = getLayoutInflater().inflate(R.layout.fragment_wallpaper_main, container, false);
        loadingLayout = layout.findViewById(R.id.rl_loading_pager);
        recyclerView = layout.findViewById(R.id.rvWallpaper);

        // The grid layout manager is attached here, before any data, so the scroll listener's cast
        // to GridLayoutManager holds.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        return layout;
    }


    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Without a cache file nothing is loaded and the loading view stays visible. hasMore is true
     * when the count is unknown (-1) or every item is cached; 12 cached of 20 gives false, the
     * state in which scrolling asks for more.
     */
    public final void loadOfflineCategoryData() {
        DebugLog.logDebug("WWW", "manageOfflineCatData() called");
        String data = OfflineJsonCache.readWallpaperJson(context, categoryName);
        if (data != null) {
            dataList = new ArrayList<>();
            dataList.addAll(OfflineJsonCache.parseSlideshowItems(data, "data"));
            if (categoryThemeCount == -1 || dataList.size() == categoryThemeCount) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            copyDataList();
            loadingLayout.setVisibility(View.GONE);
            setupAdapter();
        }
    }

    /**
     * Returns on an empty dataList, leaving adapter null; each call sets a new adapter and adds
     * another scroll listener.
     */
    public final void setupAdapter() {
        DebugLog.logDebug("TTT", "settingAdapter() called");
        if (dataList.size() == 0)
            return;

        DebugLog.logDebug("TTT", "settingAdapter -->> mMusicDatas Loop");

        adapter = new WallpaperVideoAdapter(context, dataList, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager linearLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager != null) {
                    MyApplication.categoryScrollPositions.put(categoryName, linearLayoutManager.findLastVisibleItemPosition());
                }

                DebugLog.logError("metchList", categoryThemeCount + "    " + dataList.size());
                DebugLog.logError("isLoading", isLoading + "    " + hasMore + "   " + categoryId);

                // hasMore is false while the cached list is still short of the category's item count
                if (!isLoading && !hasMore) {
                    // Paging also needs a known category (id not -1) and a list whose size differs
                    // from the expected item count.
                    if (categoryId != -1 && categoryThemeCount != dataList.size()) {
                        DebugLog.logError("metchList", linearLayoutManager.findLastCompletelyVisibleItemPosition() + "   " + (wallpaperList.size() - 1));
                        if ((linearLayoutManager.findLastCompletelyVisibleItemPosition()) == wallpaperList.size()) {
                            loadMore();
                        }
                    }

                }


            }
        });
    }

    /**
     * Appends one page of wallpapers from the server to this category's cache array, prefixing
     * each big_thumb and small_thumb with the base paths from the response. The array is written
     * back, and the file is then re-read and parsed so dataList matches what was stored.
     */
    public final void appendJson(JSONObject obj, String categoryName) {

        if (obj != null) {
            try {
                String mImageURL = obj.getString("big_image_path");
                String mThumbURL = obj.getString("small_image_path");
                // Only the first element of the data array is used.
                JSONObject mDataJsonObj = obj.getJSONArray("data").getJSONObject(0);
                JSONArray numArray = mDataJsonObj.getJSONArray("wallpaper");

                String data = OfflineJsonCache.readWallpaperJson(context, categoryName);

                DebugLog.logError("loadMoreData", numArray.length() + "");
                JSONArray array1 = new JSONArray(data);
                DebugLog.logError("loadMoreData", array1.length() + "");

                for (int i = 0; i < numArray.length(); i++) {
                    JSONObject obj1 = numArray.getJSONObject(i);
                    String bigThumb = obj1.getString("big_thumb");
                    String smallThumb = obj1.getString("small_thumb");

                    obj1.put("big_thumb", mImageURL + bigThumb);
                    obj1.put("small_thumb", mThumbURL + smallThumb);

                    // obj1 was rewritten in place just above, so the cache stores the full
                    // thumbnail paths.
                    array1.put(obj1);
                }

                DebugLog.logError("loadMoreData", array1.length() + "");
                OfflineJsonCache.writeToWallpaperDir(context, array1.toString(), categoryName);
                String loadMoredata = OfflineJsonCache.readWallpaperJson(context, categoryName);
                DebugLog.logError("loadMoreData", loadMoredata);
                if (loadMoredata != null) {
                    if (dataList != null) {
                        dataList.clear();
                    }
                    dataList = new ArrayList<>();
                    dataList.addAll(OfflineJsonCache.parseSlideshowItems(loadMoredata, "data"));
                    copyDataList();
                    adapter.notifyDataSetChanged();
                    // hasMore returns to true after a merge, so the scroll listener, which fetches
                    // only while it is false, makes no new request until it is set false again.
                    hasMore = true;
                    isLoading = false;
                }
                DebugLog.logError("newJsonArray", array1.toString());
            } catch (JSONException e) {
                isLoading = false;
                e.printStackTrace();
            }
        }
    }

}
