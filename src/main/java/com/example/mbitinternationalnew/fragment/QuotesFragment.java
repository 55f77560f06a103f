/*
 * Shows one category of quote themes as a two-column grid inside a lazily created pager page. The
 * base class's first-visible hook calls loadContent. loadContent fills dataList from the offline
 * JSON cache: the newRelease cache for page 0, otherwise the cache named after the category. It
 * then copies the list into quoteList and builds the adapter. Scrolling to the end of the grid can
 * call loadMore, whose response appendJson merges into the category cache and the searchlist cache
 * before re-reading the category file and refreshing the adapter. The isLoading, hasMore and
 * loadError flags are shared between the scroll listener and the network callbacks and decide
 * whether another request is made.
 */
package com.example.mbitinternationalnew.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.adapter.QuotesAdapter;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.network.APIClient;
import com.fogg.photovideomaker.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.util2.DebugLog;
import app.util2.OfflineJsonCache;

import com.example.mbitinternationalnew.model.ParticleCategory;
import com.example.mbitinternationalnew.model.QuoteItem;

public class QuotesFragment extends BaseLazyFragment {

    public String categoryName;
    public int categoryId, categoryThemeCount;
    public RecyclerView recyclerView;
    public QuotesAdapter adapter;
    public RelativeLayout loadingLayout;
    /**
     * Pager position taken from the arguments; it stays -1 until onCreate runs, and 0 makes
     * loadContent read the new-release cache instead of the category cache.
     */
    public int thisPage = -1;
    /**
     * dataList is the list given to the adapter; quoteList is a separate list holding the same
     * items, rebuilt by copyDataList and used for the empty check and the end-of-grid position
     * test.
     */
    public ArrayList<QuoteItem> quoteList = new ArrayList<>();
    public ArrayList<QuoteItem> dataList = new ArrayList<>();

    /**
     * isLoading keeps the scroll listener from starting a second request while one is in flight;
     * hasMore and loadError are set by the cache load, the merge and the failure callback.
     */
    public boolean hasMore = true;
    public boolean isLoading = false;
    public boolean loadError = false;

    /**
     * Stores the category in the argument bundle so it is restored when the system recreates the
     * fragment; Integer.parseInt throws NumberFormatException unless the id and theme count
     * strings are plain integers, e.g. "12" becomes 12.
     */
    public static QuotesFragment newInstance(ParticleCategory particleCategory, int position) {
        QuotesFragment quotesFragment = new QuotesFragment();
        Bundle args = new Bundle();
        args.putString("CategoryName", particleCategory.getName());
        args.putInt("CategoryId", Integer.parseInt(particleCategory.getId()));
        args.putInt("CategoryThemeCount", Integer.parseInt(particleCategory.getThemeCount()));
        args.putInt("ThisPage", position);
        quotesFragment.setArguments(args);
        return quotesFragment;
    }

    @Override
    public void onFirstVisible() {
        loadContent();
    }

    /**
     * Page 0 always reloads from the new-release cache. Other pages read the cache only while
     * quoteList is still empty; otherwise the existing list is bound to a new adapter and the
     * loading view hidden.
     */
    public final void loadContent() {
        if (thisPage == 0) {
            loadNewReleaseData();
            return;
        }
        if (quoteList != null && quoteList.size() == 0) {
            DebugLog.logDebug("TagWall", "If");
            loadOfflineCategoryData();
        } else {
            DebugLog.logDebug("TagWall", "Else");
            setupAdapter();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces quoteList with a new list holding the same QuoteItem references as dataList, so the
     * items are shared but adding or removing in one list leaves the other unchanged.
     */
    public final void copyDataList() {
        try {
            quoteList = new ArrayList<>();
            quoteList.clear();
            for (int i = 0; i < dataList.size(); i++) {
                quoteList.add(dataList.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isLoading is set before the asynchronous call so scrolling cannot queue a second request; it
     * is cleared by the failure callback, an unsuccessful response, a JSON error, or a completed
     * merge in appendJson.
     */
    public void loadMore() {
        isLoading = true;

        DebugLog.logError("RetrofitResponce", "loadMore");

        APIClient.ApiInterface apiInterface = APIClient.recreateV4Retrofit(context).create(APIClient.ApiInterface.class);
        // Only categoryId changes from call to call; the other request arguments are fixed
        // literals.
        Call<JsonObject> call = apiInterface.loadMoreList("69", "1", "199", categoryId + "");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        loadError = false;
                        Gson gson = new Gson();
                        // Retrofit delivers a Gson JsonObject; it is written back to text and
                        // reparsed as an org.json JSONObject because appendJson works with that
                        // type.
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
                // After a failed request hasMore becomes false and loadError true, and the adapter
                // is told that position quoteList.size() changed, which is one past the last
                // quote.
                Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                isLoading = false;
                hasMore = false;
                loadError = true;
                adapter.notifyItemChanged(quoteList.size());
            }
        });

    }

    public QuotesFragment() {
    }

    /**
     * Without arguments the fields keep their defaults: categoryName null, categoryId 0 and
     * thisPage -1.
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

    /**
     * Only finds the views; the layout manager and adapter are attached later in setupAdapter,
     * once data exists.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = getLayoutInflater().inflate(R.layout.fragment_quotes, container, false);
        loadingLayout = layout.findViewById(R.id.rl_loading_pager);
        recyclerView = layout.findViewById(R.id.rvQuotes);
        return layout;
    }


    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * When no cache file exists for the category, nothing changes and the loading view stays
     * visible. hasMore is true when the theme count is unknown (-1) or the cache already holds
     * every theme. For example, 40 cached of 60 gives false, and false is the state in which the
     * scroll listener asks for more.
     */
    public final void loadOfflineCategoryData() {
        DebugLog.logDebug("WWW", "manageOfflineCatData() called");
        String data = OfflineJsonCache.readQuotesJson(categoryName);
        if (data != null) {
            dataList = new ArrayList<>();
            dataList.addAll(OfflineJsonCache.parseQuoteThemes(data, context));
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
     * Each item is marked downloaded exactly when a file exists at its getFilePath path;
     * setupAdapter calls this before building the adapter, so the grid reflects files saved since
     * the last load.
     */
    public final void refreshDownloadStatus() {
        for (int i = 0; i < dataList.size(); i++) {
            File file = new File(dataList.get(i).getFilePath());
            if (file.exists()) {
                dataList.get(i).setDownloaded(true);
            } else {
                dataList.get(i).setDownloaded(false);
            }
        }
    }

    /**
     * Reads the shared newRelease cache whatever the category is. A missing cache shows a toast
     * and leaves the loading view up; a null parse result leaves dataList empty and binds nothing.
     */
    public final void loadNewReleaseData() {
        DebugLog.logDebug("EEE", "CategoryName = " + categoryName);
        String data = OfflineJsonCache.readQuotesJson("newRelease");
        if (data != null) {
            dataList = new ArrayList<>();
            ArrayList<QuoteItem> NTRead = OfflineJsonCache.parseQuoteThemes(data, context);
            if (NTRead != null) {
                DebugLog.logDebug("EEE", "NTRead!=null");
                dataList.addAll(NTRead);
                copyDataList();
                loadingLayout.setVisibility(View.GONE);
                setupAdapter();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns early on an empty dataList, so adapter stays null and no scroll listener exists
     * until data has been loaded.
     */
    public final void setupAdapter() {
        DebugLog.logDebug("TTT", "settingAdapter() called");
        if (dataList.size() == 0)
            return;

        refreshDownloadStatus();

        DebugLog.logDebug("TTT", "settingAdapter -->> mMusicDatas Loop");
        // Two columns; getSpanSize below lets full-width rows take both.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(10));
        recyclerView.setHasFixedSize(true);
        adapter = new QuotesAdapter(context, dataList, this);
        recyclerView.setAdapter(adapter);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 0 takes one column, view type 4 the whole row
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 4:
                        return 2;
                    default:
                        return -1;
                }
            }
        });

        // Each scroll callback stores the last visible position for this category in the
        // application-wide map, then checks whether another page should be fetched.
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

                // hasMore is false while the cached list is still short of the category's theme count
                if (!isLoading && !hasMore) {
                    // A categoryId of -1, or a list already at the category's theme count, stops
                    // further requests.
                    if (categoryId != -1 && categoryThemeCount != dataList.size()) {
                        DebugLog.logError("metchList", linearLayoutManager.findLastCompletelyVisibleItemPosition() + "   " + (quoteList.size() - 1));
                        // Fetches when the last fully visible cell is at or past the final quote;
                        // with 30 quotes, position 29 triggers it.
                        if ((linearLayoutManager.findLastCompletelyVisibleItemPosition()) >= (quoteList.size() - 1)) {
                            loadMore();
                        }
                    }

                }


            }
        });
    }

    /**
     * Merges one page of themes from the server into two cached JSON arrays: this category's cache
     * and the shared searchlist cache. Each theme's thumbnail names are prefixed with the base
     * paths from the response, so "p/" plus "a.jpg" becomes "p/a.jpg". Both arrays are written
     * back, and the category file is then re-read and parsed so dataList matches what was stored.
     */
    public final void appendJson(JSONObject obj, String categoryName) {

        if (obj != null) {
            try {
                String mImageURL = obj.getString("thumb_big_path");
                String mThumbURL = obj.getString("thumb_small_path");
                // Only the first element of the response's data array is read.
                JSONObject mDataJsonObj = obj.getJSONArray("data").getJSONObject(0);
                JSONArray numArray = mDataJsonObj.getJSONArray("themes");

                String data = OfflineJsonCache.readQuotesJson(this.categoryName);
                String data2 = OfflineJsonCache.readQuotesJson("searchlist");

                DebugLog.logError("loadMoreData", numArray.length() + "");
                JSONArray array1 = new JSONArray(data);
                JSONArray array2 = new JSONArray(data2);

                DebugLog.logError("loadMoreData", array1.length() + "");
                for (int i = 0; i < numArray.length(); i++) {
                    JSONObject obj1 = numArray.getJSONObject(i);
                    String bigThumb = obj1.getString("Thumnail_Big");
                    String smallThumb = obj1.getString("Thumnail_Small");

                    obj1.put("Thumnail_Big", mImageURL + bigThumb);
                    obj1.put("Thumnail_Small", mThumbURL + smallThumb);

                    // numArray.get(i) is the same object as obj1, already rewritten above, so both
                    // caches store the prefixed thumbnail paths.
                    array1.put(numArray.get(i));
                    array2.put(numArray.get(i));
                }

                DebugLog.logError("loadMoreData", array1.length() + "");
                OfflineJsonCache.writeToQuotesDir(array1.toString(), this.categoryName);
                OfflineJsonCache.writeToQuotesDir(array2.toString(), "searchlist");
                String loadMoredata = OfflineJsonCache.readQuotesJson(this.categoryName);
                DebugLog.logError("loadMoreData", loadMoredata);
                if (loadMoredata != null) {
                    if (dataList != null) {
                        dataList.clear();
                    }
                    dataList = new ArrayList<>();
                    dataList.addAll(OfflineJsonCache.parseQuoteThemes(loadMoredata, context));
                    copyDataList();
                    adapter.notifyDataSetChanged();
                    // Resetting hasMore to true after a merge means the scroll listener, which
                    // only fetches while hasMore is false, sends no further request until
                    // something sets it false again.
                    hasMore = true;
                    isLoading = false;
                    DebugLog.logError("afterAddData", quoteList.size() + "");
                }
                DebugLog.logError("newJsonArray", array1.toString());
            } catch (JSONException e) {
                isLoading = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds spacing*2 below every cell and half the spacing on the inner side of each column: even
     * positions get right padding, odd positions left padding. With spacing 10 that is 20 px below
     * and 5 px between the columns. The column is inferred from position parity, which matches the
     * grid while each earlier cell spans one column.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        public int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            outRect.bottom = spacing * 2;
            outRect.left = position % 2 == 0 ? 0 : spacing / 2; // item left padding
            outRect.right = position % 2 == 0 ? spacing / 2 : 0;

        }
    }


}
