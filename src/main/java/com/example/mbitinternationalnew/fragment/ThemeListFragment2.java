/*
 * Shows the themes of one category as a two-column grid. The list is filled from locally cached
 * JSON and extended one page at a time from a remote API. Loading starts lazily: onFirstVisible
 * calls loadInitialData, which runs backGroundData on a single background thread and then posts
 * setupAdapter to the main thread. themeItems holds the parsed themes, and buildDisplayList
 * derives displayItems from it, adding ad placeholder entries; every position the adapter and the
 * download-state methods use is a displayItems index. Appending a page rewrites both the cached
 * category JSON and the "searchlist" JSON, then reparses the whole category and rebuilds
 * displayItems.
 */
package com.example.mbitinternationalnew.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.activity.PhotoStorySeeallActivity;
import com.example.mbitinternationalnew.adapter.PhotoStoryAdapter2;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.network.APIClient;
import com.fogg.photovideomaker.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.download.ThemeResponseHandler;
import app.util2.DebugLog;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;
import subscription.SubscriptionPrefs;
import com.example.mbitinternationalnew.model.ParticleCategory;
import com.example.mbitinternationalnew.model.ThemeItem2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Overrides onFirstVisible from BaseLazyFragment to start the first load. The context field used
 * throughout is not declared here and is inherited through the superclass chain.
 */
public class ThemeListFragment2 extends BaseLazyFragment {

    public RelativeLayout loadingLayout;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public PhotoStoryAdapter2 adapter;
    /**
     * Category name from the constructor. It is the key for this category's OfflineJsonCache entry
     * and for this fragment's entry in MyApplication.scrollPositions.
     */
    public String categoryKey;
    /**
     * Parsed from the category id and sent as the category id argument of loadMoreList. The scroll
     * listener never loads more while it is -1.
     */
    public int page;
    /**
     * Parsed from the category's theme count. It is compared with themeItems.size() in
     * backGroundData and in the scroll listener, and -1 makes backGroundData set hasMore to true.
     */
    public int totalCount;
    public LinearLayout retryLayout;
    public Button retryButton;
    /**
     * Static, so every instance shares it, and each onAttach reassigns it for the attaching
     * context.
     */
    public static PrefsStore preferenceHelper;

    /**
     * Position index given to the constructor. The value 0 makes backGroundData read the
     * "Trending" cache entry instead of categoryKey, and it also makes loadInitialData always
     * reload from cache. The no-argument constructor leaves it at -1.
     */
    public int category = -1;

    /**
     * Parsed themes without ad entries. Several methods assign a new list to this field instead of
     * changing it in place, so a reference held elsewhere can go stale.
     */
    public ArrayList<ThemeItem2> themeItems = new ArrayList<>();

    /**
     * Together with isLoading, gates the scroll listener: a new page is requested only when both
     * are false.
     */
    public boolean hasMore = true;
    public boolean isLoading = false;

    /**
     * Set to 0 only in setupAdapter, and only when displayItems has exactly one entry.
     */
    public int selectedPosition = -1;
    /**
     * Set true only in onFailure and reset to false when a successful response arrives.
     */
    public boolean loadFailed = false;

    /**
     * Created in onCreateView. Being single-threaded, it runs queued cache loads one after
     * another.
     */
    public ExecutorService executor;
    /**
     * Bound to the main looper, so code posted through it may touch views.
     */
    public Handler handler;

    /**
     * Leaves categoryKey null, page and totalCount 0 and category -1.
     */
    public ThemeListFragment2() {
    }

    /**
     * Integer.parseInt throws NumberFormatException when the id or count is not a plain decimal
     * number. For example, an id of "12" and a count of "40" give page 12 and totalCount 40.
     */
    public ThemeListFragment2(ParticleCategory category, int index) {
        this();
        this.categoryKey = category.getCategoryName();
        this.page = Integer.parseInt(category.getCategoryId());
        this.totalCount = Integer.parseInt(category.getThemeCount());
        this.category = index;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onCreateView, so the static helper is set by the time any loading code runs.
        preferenceHelper = PrefsStore.forSlideshow(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.logDebug("VideoAds", "onCreateView");
        // attachToRoot is false because the fragment's view is added to the container by the
        // fragment manager, not here.
        View datas = getLayoutInflater().inflate(R.layout.fragment_mbit_theme, container, false);

        // A new executor and handler are made on each onCreateView, so a loadInitialData that runs
        // after view recreation uses the new pair.
        executor = Executors.newSingleThreadExecutor();
        handler = new Handler(Looper.getMainLooper());

        loadingLayout = datas.findViewById(R.id.rl_loading_pager);
        recyclerView = datas.findViewById(R.id.rv_recycler_view);

        retryLayout = datas.findViewById(R.id.llRetry);

        retryButton = datas.findViewById(R.id.btnRetry);

        // Needs retryButton to be found first, since it sets the click listener on it.
        addListener();
        return datas;

    }


    public final void addListener() {

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The counter is incremented. When online, the loading view is shown and the data
                // is loaded again. When offline, a toast appears and the retry row stays visible.
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                if (ThemeResponseHandler.isOnline(getActivity())) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                    loadInitialData();

                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);

                }

            }
        });

    }

    /**
     * The lazy base class calls this the first time the page is shown, so no cache is read for
     * pages the user never opens.
     */
    @Override
    public void onFirstVisible() {
        loadInitialData();
    }

    /**
     * Runs on the executor thread and touches no views; it only fills themeItems and displayItems.
     * If the cache read returns null, both lists keep their previous contents, and setupAdapter
     * later returns early if displayItems is empty.
     */
    public void backGroundData() {

        if (category == 0) {

            String mNTRead = OfflineJsonCache.readPhotoStoryModelJson("Trending");
            if (mNTRead != null) {
                // The field is reset to an empty list here, while the local of the same name holds
                // the parse result. If parsing returns null, the field stays empty.
                themeItems = new ArrayList<>();
                ArrayList<ThemeItem2> themeItems = new ArrayList<>();
                // The parser depends on the country code: the four listed codes use
                // parseParticleDetails, all others use parseSongThemeList. The same split is
                // repeated in loadMoreThemes and the append methods.
                if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                    themeItems = OfflineJsonCache.parseParticleDetails(mNTRead, context, "1");
                } else {
                    themeItems = OfflineJsonCache.parseSongThemeList(mNTRead, context, "1");

                }

                if (themeItems != null) {
                    DebugLog.logDebug("EEE", "NTRead!=null");

                    // this. is needed because the local list shadows the field.
                    this.themeItems.addAll(themeItems);
                    buildDisplayList();

                   refreshDownloadStates();

                }

            }

        } else {
            DebugLog.logDebug("WWW", "manageOfflineCatData() called");

            // Other categories read the cache entry stored under their own name, the same key that
            // appendThemes writes to.
            String mcatRead = OfflineJsonCache.readPhotoStoryModelJson(categoryKey);
            if (mcatRead != null) {
                // Starts a fresh list, so a reload replaces earlier results instead of adding
                // duplicates.
                themeItems = new ArrayList<>();
                if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                    ArrayList<ThemeItem2> parsed = OfflineJsonCache.parseParticleDetails(mcatRead, context, "1");
                    if (parsed != null) {
                        themeItems.addAll(parsed);
                    }

                } else {
                    ArrayList<ThemeItem2> parsed = OfflineJsonCache.parseSongThemeList(mcatRead, context, "1");
                    if (parsed != null) {
                        themeItems.addAll(parsed);
                    }

                }

                // With totalCount 40, parsing 40 themes sets hasMore to true and parsing 25 sets
                // it to false. With totalCount -1, hasMore is always set to true.
                if (totalCount != -1 && themeItems.size() != totalCount) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                buildDisplayList();
                // Must follow buildDisplayList, because it walks displayItems, not themeItems.
                refreshDownloadStates();

            }

        }

    }

    /**
     * Category 0 always reloads from cache. Other categories reload only while displayItems is
     * empty; otherwise the existing list is reused and only the adapter is rebuilt. The retry
     * button also calls this method.
     */
    public final void loadInitialData() {
        if (category == 0) {
            executor.execute(() -> {
                backGroundData();
                // Posting to the main handler keeps the view changes and the adapter setup off the
                // executor thread.
                handler.post(() -> {
                    loadingLayout.setVisibility(View.GONE);
                    setupAdapter();
                });
            });
        } else {
            if (displayItems != null && displayItems.size() == 0) {
                executor.execute(() -> {
                    backGroundData();
                    handler.post(() -> {
                        loadingLayout.setVisibility(View.GONE);
                        setupAdapter();
                    });
                });
            } else {
                // Runs synchronously here because no cache read is needed.
                setupAdapter();
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Casts the host activity to PhotoStorySeeallActivity to reach its media player. The player is
     * stopped and reset only while it is playing, and an IllegalStateException from the player is
     * caught and printed.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (((PhotoStorySeeallActivity) getActivity()).mediaPlayer != null
                    && ((PhotoStorySeeallActivity) getActivity()).mediaPlayer.isPlaying()) {
                ((PhotoStorySeeallActivity) getActivity()).mediaPlayer.stop();
                ((PhotoStorySeeallActivity) getActivity()).mediaPlayer.reset();
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the playing flag on the entry at the adapter's playingPosition, so no row still shows
     * as playing after the fragment returns. A negative position means nothing is playing. The
     * inner catch absorbs an index that is out of range for displayItems.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adapter != null) {
                try {
                    int i1 = adapter.playingPosition;
                    if (i1 >= 0) {
                        displayItems.get(i1).setPlaying(false);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The list the adapter renders: themeItems plus ad entries. Every position passed to the
     * adapter or view holders indexes this list.
     */
    public ArrayList<ThemeItem2> displayItems = new ArrayList<>();

    /**
     * Ads are inserted only when the subscription flag is not "1", and in that case displayItems
     * is replaced by a new list. With the flag set, it is cleared and refilled without ads.
     */
    public final void buildDisplayList() {
        if (!SubscriptionPrefs.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            try {
                // This path assigns a new list object, so the field no longer refers to the list
                // it held before.
                displayItems = new ArrayList<>();
                displayItems.clear();
                // Ad placeholders go after the first item and then at every ninth slot
                int adCounter = 0;
                for (int i = 0; i < themeItems.size(); i++) {
                    displayItems.add(themeItems.get(i));
                    if (i == 0) {
                        ThemeItem2 adItem = new ThemeItem2();
                        adItem.setAd(true);
                        displayItems.add(adItem);
                        adCounter = 8;
                    } else if (displayItems.size() == adCounter && adCounter != 0) {
                        DebugLog.logDebug("InserFb", "Add : " + i);
                        ThemeItem2 adItem = new ThemeItem2();
                        adItem.setAd(true);
                        displayItems.add(adItem);
                        adCounter = adCounter + 9;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // The subscribed path clears and refills the same list object in place.
            displayItems.clear();
            displayItems.addAll(themeItems);
        }
    }


    /**
     * Requests the next page for this category. The response is passed to appendThemes for the
     * four listed country codes and to appendThemesFiltered for all others.
     */
    public void loadMoreThemes() {

        DebugLog.logError("SeeallMyCreationTO", " == > ");

        // Set before the request so the scroll listener does not start a second one. It is cleared
        // after a parsed response, on an error status, on a JSON error and on failure.
        isLoading = true;

        // A new Retrofit instance and API proxy are built on every call.
        Retrofit retrofit = APIClient.createV4Retrofit(context);

        APIClient.ApiInterface apiInterface = retrofit.create(APIClient.ApiInterface.class);

        int categoryId = page;
        Call<JsonObject> call;

        if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {

            // For the four listed country codes, ",287" is appended to the stored language list,
            // and the default list differs from the one used for other codes.
            call = apiInterface.loadMoreList("103", "" + 1, PrefsStore.forSlideshow(context).getString("pref_key_photo_story_theme_language_list", "338,287,335") + ",287", "" + categoryId);

        } else {

            call = apiInterface.loadMoreList("103", "" + 1, PrefsStore.forSlideshow(context).getString("pref_key_photo_story_theme_language_list", "304,335"), "" + categoryId);
        }


        // enqueue runs the request off the main thread. On Android, Retrofit delivers these
        // callbacks on the main thread by default, so the adapter can be notified from them
        // directly.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        loadFailed = false;
                        // Converts the Gson tree to org.json by serializing it to a string and
                        // parsing that string again, because the append methods work on org.json
                        // types.
                        JSONObject jObj = new JSONObject(new Gson().toJson(response.body()));

                        if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {

                            appendThemes(jObj);
                        } else {
                            appendThemesFiltered(jObj);
                        }

                    } catch (JSONException e) {
                        isLoading = false;
                        e.printStackTrace();
                    }
                } else {
                    // A non-success HTTP status only clears isLoading. hasMore and loadFailed are
                    // left as they were.
                    isLoading = false;
                }


            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

                // Clearing isLoading and setting hasMore to false leaves the scroll listener's
                // gate open for a later attempt.
                isLoading = false;

                hasMore = false;
                loadFailed = true;
                // Notifies the position one past the last display entry.
                adapter.notifyItemChanged(displayItems.size());

            }
        });
    }

    /**
     * Returns without building anything when displayItems is empty. Otherwise it builds a new grid
     * layout manager and adapter over displayItems, hooks up paging and scroll-position saving,
     * restores the saved scroll position and sets the column spans.
     */
    public final void setupAdapter() {
        DebugLog.logDebug("TTT", "settingAdapter() called");
        loadingLayout.setVisibility(View.GONE);
        if (displayItems.size() == 0) {
            return;

        }

        if (displayItems.size() == 1) {
            // Only an exact size of 1 selects position 0. When ads are inserted, one theme gives a
            // size of 2, so this branch is not taken.
            selectedPosition = 0;
        }

        DebugLog.logDebug("TTT", "settingAdapter -->> mMusicDatas Loop");

        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);

        // ItemDecoration offsets are in pixels, so this is 10 px.
        int gridSpacing = 10;
        recyclerView.addItemDecoration(new GridSpacingDecoration(gridSpacing));

        adapter = new PhotoStoryAdapter2(context, displayItems, false, this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager linearLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition;
                DebugLog.logError("metchList", totalCount + "    " + themeItems.size());
                if (linearLayoutManager != null) {
                    // The last visible position is stored under categoryKey, and the
                    // scrollToPosition call below reads it back when the adapter is rebuilt.
                    firstVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    MyApplication.scrollPositions.put(categoryKey, firstVisibleItemPosition);
                }
                // The empty branch means no load. loadMoreThemes runs only when isLoading and
                // hasMore are both false, page is not -1, totalCount differs from
                // themeItems.size(), and the last completely visible row reaches the final
                // displayItems index.
                if (isLoading || hasMore
                        || page == -1
                        || totalCount == themeItems.size()) {

                } else {
                    DebugLog.logError("loadMore", "true : " + linearLayoutManager.findLastCompletelyVisibleItemPosition() + "   " + (displayItems.size() - 1));
                    // For example, with 27 display entries the request fires once position 26 is
                    // completely visible.
                    if (linearLayoutManager.findLastCompletelyVisibleItemPosition() >= displayItems.size() - 1) {
                        loadMoreThemes();
                    }
                }
            }
        });
        try {
            // When no position is stored for categoryKey, or the lookup otherwise fails, the catch
            // scrolls to the top instead.
            recyclerView.scrollToPosition(MyApplication.scrollPositions.get(categoryKey));
        } catch (Exception e) {
            recyclerView.scrollToPosition(0);
            e.printStackTrace();
        }

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // View types 0 and 1 take one of the two columns and type 4 spans both columns.
                // Any other type returns -1.
                int viewType = adapter.getItemViewType(position);
                switch (viewType) {
                    case 0:
                    case 1:
                        return 1;
                    case 4:
                        return 2;
                }
                return -1;
            }
        });
    }

    /**
     * Searches the whole displayItems list, not just the visible range, and updates every non-ad
     * entry whose theme id matches, ignoring case. Each match is put back into the downloading
     * state at progress 0 and rebound with notifyItemChanged.
     */
    public void resetItemProgress(String itemId) {
        if (layoutManager == null || adapter == null) {
            return;
        }
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        for (int i = 0; i < displayItems.size(); i++) {
            // Ad entries are skipped before their theme id is read.
            if (!displayItems.get(i).isAd()) {
                if (displayItems.get(i).getThemeId().equalsIgnoreCase(itemId)) {
                    displayItems.get(i).setDownloading(true);
                    displayItems.get(i).setDownloaded(false);
                    displayItems.get(i).setProgress(0);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Spaces the grid cells by adapter position parity. With spacing 10, an even position gets 0
     * left and 5 right, an odd position gets 5 left and 0 right, and both get 10 below. A view
     * with no adapter position (-1) gives a remainder of -1, so it takes the odd branch.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            outRect.bottom = spacing;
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
     * Only entries inside the current visible range are updated. For matching non-ad entries, the
     * model flags and progress are set and the bound holder's views are changed directly, with no
     * adapter notification. An entry outside the visible range keeps its old progress in the
     * model. The float progress is truncated, so 42.9 is shown as 42.
     */
    public void updateDownloadProgress(int itemPosition, String itemId, float progress) {
        if (layoutManager == null || adapter == null) {
            return;
        }
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // NO_POSITION appears when the layout has no visible children, for example before the
        // first layout pass.
        if (firstVisible == RecyclerView.NO_POSITION || lastVisible == RecyclerView.NO_POSITION) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        for (int i = firstVisible; i <= lastVisible; i++) {
            // The size check protects the loop when the visible range reaches past the list.
            if (i < displayItems.size() && !displayItems.get(i).isAd()) {
                if (displayItems.get(i).getThemeId().equalsIgnoreCase(itemId)) {
                    displayItems.get(i).setDownloading(true);
                    displayItems.get(i).setDownloaded(false);
                    displayItems.get(i).setProgress((int) progress);

                    // The cast is made only for non-ad entries, which is why ads are filtered out
                    // above. A null holder means the row is not currently bound, and then only the
                    // model is updated.
                    PhotoStoryAdapter2.ItemViewHolder holder = (PhotoStoryAdapter2.ItemViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.indicator.setVisibility(View.VISIBLE);
                        holder.counter.setVisibility(View.VISIBLE);
                        holder.downloadMask.setVisibility(View.VISIBLE);
                        holder.donutProgress.setVisibility(View.VISIBLE);
                        holder.donutProgress.setProgress((int) progress );
                        holder.counter.setText(((int) progress) + "");
                        holder.thumbDownload.setVisibility(View.GONE);
                        holder.useThemeText.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Searches all of displayItems, not just the visible range. Each matching entry is marked
     * downloaded and rebound. If its holder is bound, the progress views are hidden and the use
     * and play controls are shown at once.
     */
    public void markItemDownloaded(String itemId) {
        if (layoutManager == null || adapter == null) {
            return;
        }
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        if (recyclerView == null) {
            return;
        }
        for (int i = 0; i < displayItems.size(); i++) {
            if (!displayItems.get(i).isAd()) {
                if (displayItems.get(i).getThemeId().equalsIgnoreCase(itemId)) {
                    displayItems.get(i).setDownloading(false);
                    displayItems.get(i).setDownloaded(true);
                    adapter.notifyItemChanged(i);
                    PhotoStoryAdapter2.ItemViewHolder holder = (PhotoStoryAdapter2.ItemViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.indicator.setVisibility(View.GONE);
                        holder.counter.setVisibility(View.GONE);
                        holder.downloadMask.setVisibility(View.GONE);
                        holder.donutProgress.setVisibility(View.GONE);
                        holder.donutProgress.setVisibility(View.GONE);
                        holder.counter.setVisibility(View.GONE);
                        holder.thumbDownload.setVisibility(View.GONE);
                        holder.useThemeText.setVisibility(View.VISIBLE);
                        holder.playRingtone.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Only entries inside the current visible range are reset, with both the downloading and
     * downloaded flags cleared before rebinding. Matching entries off screen keep their state.
     */
    public void clearItemState(String itemId) {
        if (layoutManager == null || adapter == null) {
            return;
        }
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        if (firstVisible == RecyclerView.NO_POSITION || lastVisible == RecyclerView.NO_POSITION) {
            return;
        }

        if (recyclerView == null) {
            return;
        }
        for (int i = firstVisible; i <= lastVisible; i++) {
            if (i < displayItems.size() && !displayItems.get(i).isAd()) {
                if (displayItems.get(i).getThemeId().equalsIgnoreCase(itemId)) {
                    displayItems.get(i).setDownloading(false);
                    displayItems.get(i).setDownloaded(false);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * For each non-ad entry, unlocks it when its id appears in the watched-bundle preference, then
     * decides downloaded from whether the entry's files exist on disk. Which files are checked
     * depends on the theme type, the particle mode and whether a filter name is set.
     */
    public final void refreshDownloadStates() {
        for (int i = 0; i < displayItems.size(); i++) {
            if(!displayItems.get(i).isAd()){
                // The preference is read again on every loop pass, so a change made during the
                // loop can affect later entries.
                String mWatchBundle = PrefsStore.forSlideshow(context).getString("pref_key_watch_bundle_particle_ads", "");

                String[] eachBundleID = null;

                if (!mWatchBundle.equals("")) {
                    try {
                        // Prefixing a backslash makes a single-character separator a literal in
                        // the split regex.
                        eachBundleID = mWatchBundle.split("\\" + MyApplication.pathSeparator);
                    } catch (Exception w) {
                        w.printStackTrace();
                    }
                }

                // The test is a substring search in the text of the split array, and a match sets
                // lockStatus to "0".
                if (eachBundleID != null && Arrays.toString(eachBundleID).contains(displayItems.get(i).getThemeId())) {
                    displayItems.get(i).setLockStatus("0");
                }

                // Particle themes in "with_img" mode need four files: theme, overlay, audio, and
                // either the static image (no filter name) or the filter file (filter name set).
                // Other particle modes need only theme, static image and audio.
                if (displayItems.get(i).getThemeType().equalsIgnoreCase("particle")) {
                    if (displayItems.get(i).getParticleMode().equalsIgnoreCase("with_img")) {
                        // Both branches under this check test the same files, so the image name
                        // does not change the result.
                        if (displayItems.get(i).getImageName().equalsIgnoreCase("")) {
                            try {
                                if (displayItems.get(i).getFilterName().equalsIgnoreCase("")) {
                                    File file = new File(displayItems.get(i).getThemeFilePath());
                                    File overLay = new File(displayItems.get(i).getOverlayFilePath());
                                    File staticImg = new File(displayItems.get(i).getStaticImageFilePath());
                                    File audio = new File(displayItems.get(i).getAudioFilePath());
                                    if (file.exists() && overLay.exists() && staticImg.exists() && audio.exists()) {
                                        displayItems.get(i).setDownloaded(true);
                                    } else {
                                        displayItems.get(i).setDownloaded(false);
                                    }
                                } else {
                                    Log.e("FFFFFFFFFFF", "Filter ==>  " + displayItems.get(i).getFilterFilePath());
                                    File file = new File(displayItems.get(i).getThemeFilePath());
                                    File overLay = new File(displayItems.get(i).getOverlayFilePath());
                                    File staticImg = new File(displayItems.get(i).getFilterFilePath());
                                    File audio = new File(displayItems.get(i).getAudioFilePath());
                                    if (file.exists() && overLay.exists() && staticImg.exists() && audio.exists()) {
                                        displayItems.get(i).setDownloaded(true);
                                    } else {
                                        displayItems.get(i).setDownloaded(false);
                                    }
                                }
                            } catch (Exception ee) {
                                // Any exception while checking, for example the
                                // NullPointerException a File constructor throws for a null path,
                                // marks the entry as not downloaded.
                                ee.printStackTrace();
                                displayItems.get(i).setDownloaded(false);
                            }
                        } else {
                            try {
                                if (displayItems.get(i).getFilterName().equalsIgnoreCase("")) {
                                    File file = new File(displayItems.get(i).getThemeFilePath());
                                    File overLay = new File(displayItems.get(i).getOverlayFilePath());
                                    File staticImg = new File(displayItems.get(i).getStaticImageFilePath());
                                    File audio = new File(displayItems.get(i).getAudioFilePath());
                                    if (file.exists() && overLay.exists() && staticImg.exists() && audio.exists()) {
                                        displayItems.get(i).setDownloaded(true);
                                    } else {
                                        displayItems.get(i).setDownloaded(false);
                                    }
                                } else {
                                    Log.e("FFFFFFFFFFF", "Filter ==>  " + displayItems.get(i).getFilterFilePath());
                                    File file = new File(displayItems.get(i).getThemeFilePath());
                                    File overLay = new File(displayItems.get(i).getOverlayFilePath());
                                    File staticImg = new File(displayItems.get(i).getFilterFilePath());
                                    File audio = new File(displayItems.get(i).getAudioFilePath());
                                    if (file.exists() && overLay.exists() && staticImg.exists() && audio.exists()) {
                                        displayItems.get(i).setDownloaded(true);
                                    } else {
                                        displayItems.get(i).setDownloaded(false);
                                    }
                                }
                            } catch (Exception ee) {
                                ee.printStackTrace();
                                displayItems.get(i).setDownloaded(false);
                            }
                        }
                    } else {
                        try {
                            File file = new File(displayItems.get(i).getThemeFilePath());
                            File staticImg = new File(displayItems.get(i).getStaticImageFilePath());
                            File audio = new File(displayItems.get(i).getAudioFilePath());
                            if (file.exists() && staticImg.exists() && audio.exists()) {
                                displayItems.get(i).setDownloaded(true);
                            } else {
                                displayItems.get(i).setDownloaded(false);
                            }
                        } catch (Exception ee) {
                            ee.printStackTrace();
                            displayItems.get(i).setDownloaded(false);
                        }
                    }
                } else {
                    // Non-particle themes count as downloaded when both the local file and the
                    // theme file exist.
                    try {
                        File staticImg = new File(displayItems.get(i).getLocalFilePath());
                        File audio = new File(displayItems.get(i).getThemeFilePath());
                        if (staticImg.exists() && audio.exists()) {
                            displayItems.get(i).setDownloaded(true);
                        } else {
                            displayItems.get(i).setDownloaded(false);
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                        displayItems.get(i).setDownloaded(false);
                    }
                }
            }

        }

    }

    /**
     * Merges one API page into the cache. The base paths and the themes of data[0] are read from
     * the response, each theme's relative file names are prefixed with their base paths, and the
     * themes are added to both the cached category array and the "searchlist" array. The category
     * is then reparsed, displayItems rebuilt and the adapter notified. A JSONException caught at
     * the outer level clears isLoading and leaves the lists unchanged.
     */
    public final void appendThemes(JSONObject jObj) {

        if (jObj != null) {
            try {
                JSONObject jObjParamTmp = jObj;
                String bundlePref = (String) jObjParamTmp.getString("category_path");
                String mBundlePath = (String) jObjParamTmp.getString("bundle_path");
                String m_thumb_bigPath = (String) jObjParamTmp.getString("thumb_big_path");
                String m_thumb_smallPath = (String) jObjParamTmp.getString("thumb_small_path");
                String m_soundPath = (String) jObjParamTmp.getString("sound_path");
                JSONArray mainV = jObjParamTmp.getJSONArray("data");
                // Only the first element of data is used, and getJSONObject(0) throws when data is
                // empty, which the outer catch handles.
                JSONArray nextLevel = mainV.getJSONObject(0).getJSONArray("themes");

              String     category_save = OfflineJsonCache.readPhotoStoryModelJson(categoryKey);
               String  search_output = OfflineJsonCache.readPhotoStoryModelJson("searchlist");


                JSONArray main1 = null;
                JSONArray jSearch = null;


                DebugLog.logError("loadMoreData", "" + nextLevel.length());

                    // Both cached arrays must hold valid JSON array text, or this throws before
                    // any theme is merged.
                    main1 = new JSONArray(category_save);
                    jSearch = new JSONArray(search_output);
                    DebugLog.logError("loadMoreData", "" + main1.length());


                for (int i = 0; i < nextLevel.length(); i++) {


                    JSONObject newJsonObject = nextLevel.getJSONObject(i);

                    try {
                        // A theme without Thumnail_Small keeps its entry unchanged, since
                        // getString throws and the catch only prints.
                        newJsonObject.put("Thumnail_Small", m_thumb_smallPath + newJsonObject.getString("Thumnail_Small"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        // Thumnail_Big ends up either prefixed or an empty string, never absent.
                        // For example, "a.jpg" becomes the thumb_big_path value followed by
                        // "a.jpg", and a missing key becomes "".
                        if (newJsonObject.has("Thumnail_Big")) {
                            if (!newJsonObject.getString("Thumnail_Big").equalsIgnoreCase("")) {
                                newJsonObject.put("Thumnail_Big", m_thumb_bigPath + newJsonObject.getString("Thumnail_Big"));
                            } else {
                                newJsonObject.put("Thumnail_Big", "");
                            }
                        } else {
                            newJsonObject.put("Thumnail_Big", "");
                        }
                    } catch (JSONException e) {
                        newJsonObject.put("Thumnail_Big", "");
                        throw new RuntimeException(e);
                    }

                    // App_Version is prefixed with sound_path only when present and non-empty.
                    // Unlike the other fields, a JSONException here is not caught per theme and
                    // reaches the outer catch.
                    if (newJsonObject.has("App_Version")) {
                        if (!newJsonObject.getString("App_Version").equalsIgnoreCase("")) {
                            newJsonObject.put("App_Version", m_soundPath + newJsonObject.getString("App_Version"));
                        }
                    }

                    try {
                        if (newJsonObject.has("Theme_Bundle")) {
                            newJsonObject.put("Theme_Bundle", mBundlePath + newJsonObject.getString("Theme_Bundle"));
                        }
                    } catch (JSONException e) {
                        newJsonObject.put("Theme_Bundle", "");
                        e.printStackTrace();
                    }

                    // nextLevel.get(i) is the same object as newJsonObject, so the prefixed values
                    // are what get stored in both arrays.
                    main1.put(nextLevel.get(i));
                    jSearch.put(nextLevel.get(i));

                }
                // Both cache entries are written before the reread below, so the reparsed list
                // includes the new page.
                OfflineJsonCache.savePhotoStoryJson(main1.toString(), categoryKey);
                OfflineJsonCache.savePhotoStoryJson(jSearch.toString(), "searchlist");




                // The whole category is reread and reparsed instead of parsing only the new page,
                // so themeItems always matches the stored cache.
                String mcatRead = OfflineJsonCache.readPhotoStoryModelJson(categoryKey);

                if (mcatRead != null) {
                    // The old list is cleared before the field is pointed at a new one, so
                    // anything still holding the old list sees it empty.
                    if (themeItems != null) {
                        themeItems.clear();
                    }
                    themeItems = new ArrayList<>();
                    if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                        themeItems.addAll(OfflineJsonCache.parseParticleDetails(mcatRead, context, "1"));

                    } else {
                        themeItems.addAll(OfflineJsonCache.parseSongThemeList(mcatRead, context, "1"));

                    }

                    buildDisplayList();

                   // Recomputes lock and downloaded flags for every entry, since the rebuilt list
                   // holds new model objects.
                   refreshDownloadStates();

                    adapter.notifyDataSetChanged();
                    // Set together with isLoading after the merge, which closes the scroll
                    // listener's gate until one of them changes.
                    hasMore = true;
                    isLoading = false;
                    DebugLog.logError("afterAddData", "" + displayItems.size());
                }

                DebugLog.logError("newJsonArray", main1.toString());


            }catch (JSONException e) {
            isLoading = false;
         e.printStackTrace();
      }

        }
    }

    /**
     * Same merge as appendThemes, used for the other country codes, except that the sound URL is
     * built from the mbit_int_song value inside each theme's Theme_Info string. Any theme without
     * Theme_Info, with unparsable Theme_Info or with an empty song is dropped and never stored.
     */
    public final void appendThemesFiltered(JSONObject jObj) {

        if (jObj != null) {
            try {
                JSONObject jObjParamTmp = jObj;
                String bundlePref = (String) jObjParamTmp.getString("category_path");
                String mBundlePath = (String) jObjParamTmp.getString("bundle_path");
                String m_thumb_bigPath = (String) jObjParamTmp.getString("thumb_big_path");
                String m_thumb_smallPath = (String) jObjParamTmp.getString("thumb_small_path");
                String m_soundPath = (String) jObjParamTmp.getString("sound_path");
                JSONArray mainV = jObjParamTmp.getJSONArray("data");
                JSONArray nextLevel = mainV.getJSONObject(0).getJSONArray("themes");

                String category_save = OfflineJsonCache.readPhotoStoryModelJson(categoryKey);
                String search_output = OfflineJsonCache.readPhotoStoryModelJson("searchlist");


                JSONArray main1 = null;
                JSONArray jSearch = null;


                DebugLog.logError("loadMoreData", "" + nextLevel.length());

                main1 = new JSONArray(category_save);
                jSearch = new JSONArray(search_output);
                DebugLog.logError("loadMoreData", "" + main1.length());

                for (int i = 0; i < nextLevel.length(); i++) {


                    JSONObject newJsonObject = nextLevel.getJSONObject(i);

                    try {
                        newJsonObject.put("Thumnail_Small", m_thumb_smallPath + newJsonObject.getString("Thumnail_Small"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        if (newJsonObject.has("Thumnail_Big")) {
                            if (!newJsonObject.getString("Thumnail_Big").equalsIgnoreCase("")) {
                                newJsonObject.put("Thumnail_Big", m_thumb_bigPath + newJsonObject.getString("Thumnail_Big"));
                            } else {
                                newJsonObject.put("Thumnail_Big", "");
                            }
                        } else {
                            newJsonObject.put("Thumnail_Big", "");
                        }
                    } catch (JSONException e) {
                        newJsonObject.put("Thumnail_Big", "");
                        throw new RuntimeException(e);
                    }


                    // Only themes that carry a song in their Theme_Info are kept
                    if (newJsonObject.has("Theme_Info")) {
                        try {
                            // Theme_Info holds JSON as a string, so it is parsed separately from
                            // the theme object.
                            JSONObject themeInfo = new JSONObject(newJsonObject.getString("Theme_Info"));
                            if (themeInfo.has("mbit_int_song")) {
                                if (!themeInfo.getString("mbit_int_song").equalsIgnoreCase("")) {
                                    // The song path is written into App_Version, the same field
                                    // appendThemes prefixes, so the parsers read the sound from
                                    // one field on both paths.
                                    newJsonObject.put("App_Version", m_soundPath + themeInfo.getString("mbit_int_song"));
                                } else {
                                    // continue skips the bundle prefixing and the append, so the
                                    // theme is left out of both cached arrays.
                                    continue;
                                }
                            } else {
                                continue;
                            }
                        } catch (JSONException e) {
                            continue;
                        }
                        try {
                            if (newJsonObject.has("Theme_Bundle")) {
                                newJsonObject.put("Theme_Bundle", mBundlePath + newJsonObject.getString("Theme_Bundle"));
                            }
                        } catch (JSONException e) {
                            newJsonObject.put("Theme_Bundle", "");
                            e.printStackTrace();
                        }


                        // Reached only for themes that passed the song checks above. As in
                        // appendThemes, the stored element is the same object that was just
                        // prefixed.
                        main1.put(nextLevel.get(i));
                        jSearch.put(nextLevel.get(i));
                    }


                }

                DebugLog.logError("loadMoreData", "" + main1.length());

                // The category array is saved even when every theme in the page was dropped, in
                // which case it is written back unchanged.
                OfflineJsonCache.savePhotoStoryJson(main1.toString(), categoryKey);
                OfflineJsonCache.savePhotoStoryJson(jSearch.toString(), "searchlist");


                String mcatRead = OfflineJsonCache.readPhotoStoryModelJson(categoryKey);
                DebugLog.logError("loadMoreData", mcatRead);

                if (mcatRead != null) {
                    if (themeItems != null) {
                        themeItems.clear();
                    }
                    themeItems = new ArrayList<>();
                    if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                        themeItems.addAll(OfflineJsonCache.parseParticleDetails(mcatRead, context, "1"));

                    } else {
                        themeItems.addAll(OfflineJsonCache.parseSongThemeList(mcatRead, context, "1"));

                    }

                    buildDisplayList();

                    refreshDownloadStates();

                    // Notifies the adapter after displayItems and the download flags are rebuilt.
                    adapter.notifyDataSetChanged();
                    hasMore = true;
                    isLoading = false;
                    DebugLog.logError("afterAddData", "" + displayItems.size());
                }

                DebugLog.logError("newJsonArray", main1.toString());


            } catch (JSONException e) {
                isLoading = false;
                e.printStackTrace();
            }

        }
    }

}
