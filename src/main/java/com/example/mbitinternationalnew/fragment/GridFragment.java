/*
 * Shows one category's themes in a RecyclerView grid and keeps each cell's download state in step
 * with download events. On first visibility, loadData picks a source: page 0 reads the
 * "newRelease" cache, and other pages read the category's cached JSON through OfflineJsonCache. In
 * both cases cachedItems is filled, copied into items by syncItems, and setupAdapter then builds
 * the layout manager, decorations, adapter, scroll listener and span lookup. loadMore asks the
 * server for more themes, and parseLoadMoreResponse appends them to the category and "searchlist"
 * caches before re-reading the category cache and refreshing the adapter. The download methods
 * find items by file name and update their flags and any bound holder's icons.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.adapter.GridAdapter;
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

import com.example.mbitinternationalnew.model.GridItem;
import com.example.mbitinternationalnew.model.ParticleCategory;
import app.util2.DebugLog;
import app.util2.DimensionUtils;
import app.util2.OfflineJsonCache;

public class GridFragment extends BaseLazyFragment {

    public String categoryName;
    public int categoryId;
    public int themeCount;
    /**
     * Set from the "ThisPage" argument; 0 selects the new-release source in loadData, and it stays
     * -1 when there are no arguments.
     */
    public int page = -1;
    /**
     * Rebuilt as a copy of cachedItems by syncItems; the download methods use its indices directly
     * as adapter positions.
     */
    public ArrayList<GridItem> items = new ArrayList<>();
    public GridAdapter adapter;
    public GridLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public int gridType;
    public RelativeLayout loadingView;
    /**
     * Items parsed from the cache; its size is compared with themeCount in the scroll listener
     * before paging.
     */
    public ArrayList<GridItem> cachedItems=new ArrayList<>();
    public boolean hasMore = true;

    /**
     * True while a loadMore request is in flight; cleared on failure, on a non-success status, on
     * a parse error, or after a refresh.
     */
    public boolean loading = false;
    public boolean loadFailed = false;

    /**
     * Packs the category into arguments that onCreate reads back. Integer.parseInt throws
     * NumberFormatException unless the id and theme count are decimal integer text, e.g. "12"
     * becomes 12.
     */
    public static GridFragment newInstance(ParticleCategory catData, int PageNumber, int gridType) {
        GridFragment fragmentFirst = new GridFragment();
        Bundle args = new Bundle();
        args.putString("CategoryName", catData.getName());
        args.putInt("CategoryId", Integer.parseInt(catData.getId()));
        args.putInt("CategoryThemeCount", Integer.parseInt(catData.getThemeCount()));
        args.putInt("ThisPage", PageNumber);
        args.putInt("gridType",gridType);

        fragmentFirst.setArguments(args);
        return fragmentFirst;

    }


    //Fragment Life Cycle

    @Override
    public void onFirstVisible() {
        // Runs only after the view exists, so loadingView and recyclerView are already set.
        loadData();
    }

    public final void loadData() {
        // Page 0 always reloads from the new-release cache; any other page reads the cache only
        // while items is empty, and otherwise shows the items it already holds.
        if (page == 0) {
            loadWhatsNew();
        } else {
            if (items != null && items.size() == 0) {
                loadOfflineData();
            } else {
                setupAdapter();
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces items with a new list holding the same GridItem objects as cachedItems. The two
     * share elements but not the list, so later list changes to cachedItems reach items only on
     * the next call.
     */
    public final void syncItems() {
        try {
            items = new ArrayList<>();
            items.clear();
            for (int i = 0; i < cachedItems.size(); i++) {
                items.add(cachedItems.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryName = getArguments().getString("CategoryName");
            categoryId = getArguments().getInt("CategoryId");
            themeCount = getArguments().getInt("CategoryThemeCount");
            page = getArguments().getInt("ThisPage");
            gridType = getArguments().getInt("gridType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = getLayoutInflater().inflate(R.layout.fragment_grid, container, false);
        loadingView = v.findViewById(R.id.rl_loading_pager);
        recyclerView = v.findViewById(R.id.rv_recycler_view);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void loadMore() {
        this.loading = true;
        DebugLog.logError("RetrofitResponce", "loadMore");
        // context is set in onAttach, so this must not run before the fragment is attached.
        APIClient.ApiInterface api = APIClient.createV4Retrofit(this.context).create(APIClient.ApiInterface.class);

        DebugLog.logError("CategoryId"," "+categoryId);

        // categoryId goes as text next to three fixed string arguments; on Android, Retrofit
        // delivers enqueue callbacks on the main thread, so they may touch views.
        api.loadMoreList("35", "1","87", categoryId+"").enqueue(new Callback<JsonObject>() {
            // Stops further paging by clearing hasMore and sets loadFailed, then rebinds the
            // position equal to items.size(), e.g. position 20 when 20 items are held.
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(GridFragment.this.context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                GridFragment.this.loading = false;
                GridFragment.this.hasMore = false;
                GridFragment.this.loadFailed = true;
                GridFragment.this.adapter.notifyItemChanged(GridFragment.this.items.size());
            }

            public void onResponse(Call<JsonObject> arg0, Response<JsonObject> response) {
                // Only a successful HTTP status is parsed; any other status clears loading and
                // leaves loadFailed as it was.
                if (response.isSuccessful()) {
                    try {
                        JsonObject object = response.body();
                        GridFragment.this.loadFailed = false;
                        // Serialises Gson's tree and parses it again as org.json, the type
                        // parseLoadMoreResponse reads. A null body serialises to "null", which the
                        // JSONObject constructor rejects with JSONException.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(object));


                        GridFragment.this.parseLoadMoreResponse(jsonObject);
                        DebugLog.logError("RetrofitResponce", jsonObject.toString());
                    } catch (JSONException e) {
                        GridFragment.this.loading = false;
                        e.printStackTrace();
                    }
                } else {
                    GridFragment.this.loading = false;
                }
            }
        });
    }

    /**
     * With no cached JSON for categoryName, nothing changes and the loading view stays visible.
     */
    public final void loadOfflineData() {

        DebugLog.logDebug("WWW","manageOfflineCatData() called");

        String data = OfflineJsonCache.getCachedJson(categoryName);
        if(data != null) {
            cachedItems = new ArrayList<>();
            cachedItems.addAll(OfflineJsonCache.parseThemeModels(data, context));

            if(themeCount == -1 || cachedItems.size() == themeCount) {
                hasMore=true;
            } else {
                hasMore=false;
            }

            syncItems();

            loadingView.setVisibility(View.GONE);
            setupAdapter();

        }
    }

    /**
     * Marks every non-ad item whose file name matches, ignoring case, as finished and available,
     * and swaps the icons only on holders that are currently bound. When setupAdapter has not yet
     * built the adapter, nothing is marked.
     */
    public void markDownloaded(String fileName) {
        if (layoutManager == null || adapter == null || recyclerView == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (i <= items.size() - 1 && !items.get(i).isAd() && items.get(i).getFileName().equalsIgnoreCase(fileName)) {
                items.get(i).setDownloading(false);
                items.get(i).setAvailableOffline(true);
                GridAdapter.GridItemViewHolder holder = (GridAdapter.GridItemViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    holder.donutProgress.setVisibility(View.GONE);
                    holder.downloadMask.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.useThemeIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The reverse of markDownloaded: matching items become not downloading and not available, and
     * bound rows show the download icon again.
     */
    public void markNotDownloaded(String fileName) {
        if (layoutManager == null || adapter == null || recyclerView == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (i <= items.size() - 1 && !items.get(i).isAd() && items.get(i).getFileName().equalsIgnoreCase(fileName)) {
                items.get(i).setDownloading(false);
                items.get(i).setAvailableOffline(false);
                GridAdapter.GridItemViewHolder holder = (GridAdapter.GridItemViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    holder.donutProgress.setVisibility(View.GONE);
                    holder.downloadMask.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.useThemeIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * An item counts as offline when its download path or, failing that, its extracted path exists
     * on disk; this runs through every item on the calling thread.
     */
    public final void checkOfflineAvailability() {
        for (int i = 0; i < items.size(); i++) {
            if (new File(items.get(i).getDownloadPath()).exists()) {
                items.get(i).setAvailableOffline(true);
            } else if (new File(items.get(i).getExtractedPath()).exists()) {
                items.get(i).setAvailableOffline(true);
            } else {
                items.get(i).setAvailableOffline(false);
            }
            DebugLog.logDebug("TTT", "isAvailableOffline : " + items.get(i).isAvailableOffline());
        }
    }

    /**
     * Reads the "newRelease" cache (the server's new themes). With no cached JSON it shows a toast
     * and the loading view stays. A null parse result leaves everything unchanged.
     */
    public final void loadWhatsNew() {
        DebugLog.logDebug("EEE","CategoryName = "+ categoryName);
        String data = OfflineJsonCache.getCachedJson("newRelease");
        if(data != null) {
            cachedItems = new ArrayList<>();
            ArrayList<GridItem> NTRead=OfflineJsonCache.parseThemeModels(data, context);

            if (NTRead != null) {
                DebugLog.logDebug("EEE","NTRead!=null");
                cachedItems.addAll(NTRead);

                syncItems();
                loadingView.setVisibility(View.GONE);
                setupAdapter();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns before anything is created when items is empty, so adapter and layoutManager stay
     * null and the download methods return early.
     */
    public final void setupAdapter() {
        DebugLog.logDebug("TTT","settingAdapter() called");
        if (items.size() == 0) {
            return;
        }

        checkOfflineAvailability();

        DebugLog.logDebug("TTT","settingAdapter -->> mMusicDatas Loop");

        // gridType 2 gives one column; any other value gives two.
        if (gridType == 2) {
            layoutManager = new GridLayoutManager(context, 1);
        } else {
            layoutManager = new GridLayoutManager(context, 2);
        }

        recyclerView.setLayoutManager(layoutManager);

        if (gridType != 2) {
            // SpacingDecoration gets 10 raw pixels, not dp; the single-column decoration gets 12dp
            // and 2dp converted to pixels.
            recyclerView.addItemDecoration(new SpacingDecoration( 10));
        } else {
            recyclerView.addItemDecoration(new TopSpacingDecoration(
                    DimensionUtils.dpToPx(context, 12.0f),
                    DimensionUtils.dpToPx(context, 2.0f)));
        }

        adapter = new GridAdapter(context, this, gridType);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // GridLayoutManager extends LinearLayoutManager, so the linear find*Position
                // methods apply to it.
                LinearLayoutManager linearLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager != null) {
                    // Saves the last visible position per category name in a shared static map,
                    // which the scrollToPosition call below reads when the grid is set up again.
                    MyApplication.lastVisiblePositions.put(categoryName, linearLayoutManager.findLastVisibleItemPosition());

                }
                DebugLog.logError("metchList",themeCount+"    "+cachedItems.size());

                // Request the next page once the last item is fully visible and the category is not complete yet
                if (!GridFragment.this.loading && !GridFragment.this.hasMore) {
                    if(categoryId!=-1) {
                        if(themeCount!=cachedItems.size()) {
                            if (linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == GridFragment.this.items.size() - 1) {
                                GridFragment.this.loadMore();
                            }
                        }
                    }
                }
            }
        });

        // A missing saved position or any other exception falls back to scrolling to position 0.
        try {
            recyclerView.scrollToPosition(MyApplication.lastVisiblePositions.get(categoryName).intValue());
        } catch (Exception e) {
            recyclerView.scrollToPosition(0);
            e.printStackTrace();
        }
        // View type 0 takes one span, and types 1 and 4 take two; in the two-column grid a type 1
        // or 4 item fills a whole row while type 0 items sit side by side.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                switch (adapter.getItemViewType(i)) {
                    case 0:
                        return 1;
                    case 1:

                    case 4:

                        return 2;
                    default:
                        return -1;
                }
            }
        });
    }


    /**
     * Scans only the visible range, e.g. first 4 and last 9 check six positions, so off-screen
     * items keep their old progress. The float is truncated, so 42.9 becomes 42.
     */
    public void updateDownloadProgress(String fileName, float progress) {
        if (this.layoutManager == null || this.adapter == null) {
            return;
        }
        int first = this.layoutManager.findFirstVisibleItemPosition();
        int last = this.layoutManager.findLastVisibleItemPosition();
        // Each find call returns -1 (RecyclerView.NO_POSITION) when nothing is laid out.
        if (first != -1 && last != -1 && recyclerView != null) {
            while (first <= last) {
                if (first <= this.items.size() - 1 && !this.items.get(first).isAd() && this.items.get(first).getFileName().equalsIgnoreCase(fileName)) {
                    items.get(first).setDownloading(true);
                    items.get(first).setAvailableOffline(false);
                    items.get(first).setProgress((int) progress);
                    GridAdapter.GridItemViewHolder holder = (GridAdapter.GridItemViewHolder) recyclerView.findViewHolderForAdapterPosition(first);
                    if (holder != null) {
                        holder.donutProgress.setVisibility(View.VISIBLE);
                        holder.donutProgress.setProgress((int) progress);
                        holder.downloadMask.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.useThemeIcon.setVisibility(View.GONE);
                    }
                }
                first++;
            }
        }
    }

    /**
     * Puts every matching non-ad item into the downloading state at 0 progress and shows the
     * progress ring and mask on bound rows.
     */
    public void onDownloadStarted(String audoName) {
        DebugLog.logDebug("BF","onProgress() called AnimFileName = "+audoName);
        if (layoutManager == null || adapter == null) {
            return;
        }
       for(int i=0; i<items.size(); i++) {
            if (i <= items.size() - 1 && !items.get(i).isAd() && items.get(i).getFileName().equalsIgnoreCase(audoName)) {
                items.get(i).setDownloading(true);
                items.get(i).setAvailableOffline(false);
                items.get(i).setProgress(0);

                GridAdapter.GridItemViewHolder holder = (GridAdapter.GridItemViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    holder.donutProgress.setVisibility(View.VISIBLE);
                    holder.donutProgress.setProgress(0);
                    holder.downloadMask.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.useThemeIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Expects the four base-path strings and data[0].themes. A missing key throws JSONException,
     * which is caught here and clears loading.
     */
    public final void parseLoadMoreResponse(JSONObject jSONObject) {
        int size = items.size();
        if (jSONObject != null) {
            try {
                String category_path = jSONObject.getString("category_path");
                String bundle_path = jSONObject.getString("bundle_path");
                String thumb_big_path = jSONObject.getString("thumb_big_path");
                String thumb_small_path = jSONObject.getString("thumb_small_path");
                String sound_path = jSONObject.getString("sound_path");

                JSONObject data = jSONObject.getJSONArray("data").getJSONObject(0);
                JSONArray jsonArray = data.getJSONArray("themes");

                // Both caches must already hold JSON array text; otherwise new JSONArray throws
                // JSONException and nothing is saved.
                String oldUrl = OfflineJsonCache.getCachedJson(this.categoryName);
                String searchUrl = OfflineJsonCache.getCachedJson("searchlist");


                DebugLog.logError("loadMoreData", ""+jsonArray.length());
                JSONArray oldJsonArray = new JSONArray(oldUrl);

                JSONArray searchjsonArray = new JSONArray(searchUrl);
                DebugLog.logError("loadMoreData", ""+oldJsonArray.length());

                // Prefix the relative file names with their base paths and append them to the cached lists
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject obj=jsonArray.getJSONObject(i);

                    String Theme_Bundle=obj.getString("Theme_Bundle");
                    String Thumnail_Big=obj.getString("Thumnail_Big");
                    String Thumnail_Small=obj.getString("Thumnail_Small");
                    String SoundFile=obj.getString("SoundFile");


                    // Makes each file field absolute by prepending its base path, e.g. bundle_path
                    // "b/" and Theme_Bundle "x.zip" give "b/x.zip".
                    obj.put("Theme_Bundle",bundle_path+Theme_Bundle);
                    obj.put("Thumnail_Big",thumb_big_path+Thumnail_Big);
                    obj.put("Thumnail_Small",thumb_small_path+Thumnail_Small);
                    obj.put("SoundFile",sound_path+SoundFile);

                    // jsonArray.get(i) is the same obj just edited, so the prefixed entry is
                    // appended to both arrays.
                    oldJsonArray.put(jsonArray.get(i));
                    searchjsonArray.put(jsonArray.get(i));

                }
                DebugLog.logError("loadMoreData", ""+oldJsonArray.length());

                // Writes both grown arrays back, then re-reads the category cache, so cachedItems
                // is parsed from exactly what was stored.
                OfflineJsonCache.saveJsonToGridDir(oldJsonArray.toString(), categoryName);
                OfflineJsonCache.saveJsonToGridDir(searchjsonArray.toString(), "searchlist");

                String oldNewUrl = OfflineJsonCache.getCachedJson(this.categoryName);

                DebugLog.logError("loadMoreData",oldNewUrl);


                if (oldNewUrl != null) {

                    if (cachedItems != null) {
                        cachedItems.clear();
                    }

                    cachedItems = new ArrayList<>();
                    cachedItems.addAll(OfflineJsonCache.parseThemeModels(oldNewUrl, context));

                    syncItems();
                    checkOfflineAvailability();
                    // A full refresh is used because items was replaced as a whole list.
                    adapter.notifyDataSetChanged();
                    hasMore = true;
                    loading=false;
                    DebugLog.logError("afterAddData",""+items.size());

                }

                DebugLog.logError("newJsonArray",oldJsonArray.toString());

            } catch (JSONException e) {
                loading = false;
                e.printStackTrace();
            }
        }
    }


    /**
     * Splits spacing between the two columns by position parity: with spacing 10, position 0 gets
     * 5 on its right and position 1 gets 5 on its left, giving a 10 px gap, plus 20 px below every
     * cell.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;


        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            outRect.bottom = spacing * 2;

            if (position % 2 == 0) {
                outRect.left = 0;
                outRect.right = spacing / 2;
            } else {
                outRect.left = spacing / 2;
                outRect.right = 0;
            }
        }
    }

    /**
     * Used for the single-column layout; setupAdapter passes its values already converted to
     * pixels.
     */
    public class TopSpacingDecoration extends RecyclerView.ItemDecoration {

        public int topSpacing,sideSpacing;

        public TopSpacingDecoration (int topSpacing, int sideSpacing) {
            this.topSpacing = topSpacing;
            this.sideSpacing = sideSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Add space for just  first item
            if (parent.getChildAdapterPosition(view) == 0)
                outRect.top = topSpacing;
        }
    }


}
