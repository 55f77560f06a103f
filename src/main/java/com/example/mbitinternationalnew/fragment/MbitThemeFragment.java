/*
 * Shows one category of themes as a two-column grid: it fills the list from a locally cached JSON
 * array, marks each item as downloaded or not from the files on disk, and pages in more themes
 * from the network when the user scrolls to the end. LoadDataTask reads and parses the cache off
 * the main thread, then setupAdapter builds the grid, span rules, spacing and scroll listener.
 * loadMore requests the next page, and parseLoadMoreResponse appends the new themes to the
 * category cache and the shared "searchlist" cache before rebuilding the list from the category
 * cache. The download callbacks find items by theme id and update their downloading, progress and
 * offline flags. Loading and paging share the hasMore, isLoading and totalCount flags, which gate
 * when the scroll listener may ask for more.
 */
package com.example.mbitinternationalnew.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.activity.MbitMainActivity;
import com.example.mbitinternationalnew.activity.WriteSettingsHelper;
import com.example.mbitinternationalnew.adapter.VideoAdapter;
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

import app.download.ThemeResponseHandler;
import app.util2.DebugLog;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;
import com.example.mbitinternationalnew.model.MusicItem;
import com.example.mbitinternationalnew.model.ParticleCategory;

public class MbitThemeFragment extends BaseLazyFragment
{
    public VideoAdapter adapter;
    /**
     * Displayed list handed to VideoAdapter; copyLoadedItems rebuilds it from loadedItems, so
     * positions in it are adapter positions.
     */
    public ArrayList<MusicItem> items;
    /**
     * Set to 0 by setupAdapter when the list holds exactly one item; otherwise it stays at -1.
     */
    public int selectedIndex = -1;
    /**
     * 0 selects the "newRelease" cache in LoadDataTask and makes loadInitialData reload on every
     * call; other values read the cache named by categoryKey.
     */
    public int categoryType = -1;
    public GridLayoutManager gridLayoutManager;
    /**
     * Items parsed from the cached JSON, replaced on every cache read and after each page merge.
     */
    public ArrayList<MusicItem> loadedItems;
    /**
     * Cleared after a cache read whose item count differs from totalCount, and after a network
     * failure; while it is false, the scroll listener may call loadMore.
     */
    public boolean hasMore;
    /**
     * True from the start of loadMore until its response, failure or parse error is handled.
     */
    public boolean isLoading;
    /**
     * Expected number of themes for the category; -1 disables the size check in LoadDataTask.
     */
    public int totalCount;
    public ThemeResponseHandler handler;
    public String categoryKey;
    public int categoryId;
    /**
     * Set by a network failure and cleared when a successful response arrives.
     */
    public boolean loadFailed;
    public Button retryButton;
    public LinearLayout retryLayout;
    public RelativeLayout loadingLayout;
    public RecyclerView recyclerView;
    /**
     * Static, so every instance shares the store that the most recent onAttach assigned;
     * checkOfflineAvailability and loadMore read it.
     */
    public static PrefsStore prefs;

	/**
	 * Sets the paging defaults: hasMore true, not loading, no failure, empty lists. Category
	 * fields keep their Java defaults (null key, 0 id, 0 count).
	 */
	public MbitThemeFragment() {
        this.items = new ArrayList<MusicItem>();
        this.loadedItems = new ArrayList<MusicItem>();
        this.hasMore = true;
        this.isLoading = false;
        this.loadFailed = false;
        this.handler = new ThemeResponseHandler();
    }
    
    /**
     * Category id and theme count arrive as strings and are parsed with Integer.parseInt, so a
     * non-numeric value throws NumberFormatException here.
     */
    public MbitThemeFragment(final ParticleCategory particleCategory, final int categoryType) {
        this();
        this.categoryKey = particleCategory.getCategoryName();
        this.categoryId = Integer.parseInt(particleCategory.getCategoryId());
        this.totalCount = Integer.parseInt(particleCategory.getThemeCount());
        this.categoryType = categoryType;
    }

    /**
     * Handles a cancelled download for the theme whose id string equals str. Only rows currently
     * on screen are checked; a matching item is marked neither downloading nor offline, its row is
     * redrawn, a partial sound file is removed and the animation file is deleted.
     */
    public void onDownloadCancelled(String str) {
        if (this.gridLayoutManager != null && this.adapter != null) {
            int firstVisibleItemPosition = this.gridLayoutManager.findFirstVisibleItemPosition();
            int findLastVisibleItemPosition = this.gridLayoutManager.findLastVisibleItemPosition();
            // The layout manager returns -1 when nothing is laid out, so the scan is skipped
            // before the list is first drawn.
            if (firstVisibleItemPosition != -1 && findLastVisibleItemPosition != -1 && this.recyclerView != null) {
                // For example, with rows 4 to 9 visible, positions 4, 5, …, 9 are checked in turn.
                while (firstVisibleItemPosition <= findLastVisibleItemPosition) {
                    // Visible positions can run past the list, for example a footer row, so
                    // positions at or beyond items.size() are skipped.
                    if (firstVisibleItemPosition < this.items.size()) {
                        if (!this.items.get(firstVisibleItemPosition).isAd()) {
                            if ((this.items.get(firstVisibleItemPosition).getId() + "").equals(str)) {
                                this.items.get(firstVisibleItemPosition).setDownloading(false);
                                this.items.get(firstVisibleItemPosition).setAvailableOffline(false);
                                this.adapter.notifyItemChanged(firstVisibleItemPosition);
                                // The sound file is removed only when its length differs from the
                                // expected size. The animation file is removed whenever it exists.
                                deleteIfSizeMismatch(this.items.get(firstVisibleItemPosition).getSoundFilePath(), this.items.get(firstVisibleItemPosition).getSoundFileSize());
                                deleteFile(this.items.get(firstVisibleItemPosition).getAnimFilePath());
                            }
                        }
                    }
                    ++firstVisibleItemPosition;
                }
            }
        }
    }

    public final void clearState() {}

    /**
     * Resets every non-ad item's downloading flag and sets its offline flag from the disk. An item
     * counts as available only when both its sound and animation files exist and, if it names a
     * bundle, the bundle file exists too. Ad items are left as they are. LoadDataTask calls this
     * on its background thread.
     */
    public final void checkOfflineAvailability() {
        clearState();

        // Reads the static prefs, so onAttach must have run first.
        String string = prefs.getString("pref_key_download_done", "");
        boolean isInPref = false;

        for (int i = 0; i < this.items.size(); i++) {
            if (!this.items.get(i).isAd()) {
                File listAtIndextSound = new File(this.items.get(i).getSoundFilePath());
                File listAtIndextAnim = new File(this.items.get(i).getAnimFilePath());
                File listAtIndextBundle = new File(this.items.get(i).getBundlePath());
                if (string.contains("[" + this.items.get(i).getFileName() + "]")) {
                    isInPref = true;
                }
                if (listAtIndextSound.exists() && listAtIndextAnim.exists()) {
                    DebugLog.logDebug("TTT", "SoundFile.exists() && IsInPref == " + isInPref);
                    DebugLog.logDebug("setAvailableOffline", this.items.get(i).getBundleName() + "   " + listAtIndextBundle.exists());

                    DebugLog.logDebug("setAvailableOffline", "Bundle path   " + listAtIndextBundle.getAbsolutePath());

                    // An empty bundle name means no bundle is required. For example, with sound
                    // and animation present and the bundle name "", the item is available; with
                    // the name set but no bundle file, it is not.
                    if (!this.items.get(i).getBundleName().equalsIgnoreCase("") && !listAtIndextBundle.exists()) {
                        DebugLog.logDebug("TTT", "AnimFile.exists() NOT");
                        this.items.get(i).setDownloading(false);
                        this.items.get(i).setAvailableOffline(false);
                    } else {
                        DebugLog.logDebug("TTT", "AnimFile.exists() && IsInPref == " + isInPref);
                        this.items.get(i).setDownloading(false);
                        this.items.get(i).setAvailableOffline(true);
                    }
                } else {
                    DebugLog.logDebug("TTT", "SoundFile.exists() NOT");
                    this.items.get(i).setDownloading(false);
                    this.items.get(i).setAvailableOffline(false);
                }
            }
        }
    }
    
    /**
     * Points items at a new list holding the same MusicItem objects as loadedItems, so flag
     * changes on one list are visible through the other.
     */
    public final void copyLoadedItems() {
        try {
            (this.items = new ArrayList<MusicItem>()).clear();
            for (int i = 0; i < this.loadedItems.size(); i++) {
                this.items.add(this.loadedItems.get(i));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onFirstVisible() {
        this.loadInitialData();
    }

    /**
     * Reads and parses the cache in doInBackground; onPostExecute then hides the loading view and
     * builds the grid on the main thread.
     */
    public class LoadDataTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        public void onPostExecute(final Boolean b) {
            super.onPostExecute(b);
            MbitThemeFragment.this.loadingLayout.setVisibility(View.GONE);
            // The Boolean result is not checked; setupAdapter runs even when nothing was read, and
            // it returns early on an empty list.
            MbitThemeFragment.this.setupAdapter();
        }
        
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        public Boolean doInBackground(final Void... array) {
            // The new-release tab reads its own cache entry and skips the hasMore calculation
            // below.
            if (MbitThemeFragment.this.categoryType == 0) {
                String NTRead = OfflineJsonCache.readThemeMbitJson("newRelease");

                if (NTRead != null) {
                    MbitThemeFragment.this.loadedItems = new ArrayList<>();

                    ArrayList<MusicItem> result = OfflineJsonCache.parseSoundItems(NTRead, MbitThemeFragment.this.context);
                    if (result != null) {
                        DebugLog.logDebug("EEE", "NTRead!=null");
                        MbitThemeFragment.this.loadedItems.addAll(result);
                        MbitThemeFragment.this.copyLoadedItems();
                        checkOfflineAvailability();
                    }

                    // A non-null cache string returns true even when parsing returned null and the
                    // lists were left unchanged.
                    return true;
                }

                else return false;
            }

            DebugLog.logDebug("WWW", "manageOfflineCatData() called");

            // Every other category reads the cache entry named by categoryKey.
            String readThemeMbitJson = OfflineJsonCache.readThemeMbitJson(categoryKey);
            if (readThemeMbitJson != null) {
                loadedItems = new ArrayList<MusicItem>();
                loadedItems.addAll(OfflineJsonCache.parseSoundItems(readThemeMbitJson, context));
                // For example, totalCount 40 with 20 cached items gives hasMore false, which lets
                // the scroll listener page in more. With 40 of 40, or totalCount -1, hasMore
                // becomes true.
                if (totalCount != -1 && loadedItems.size() != totalCount) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
                copyLoadedItems();
                checkOfflineAvailability();
            }

            return true;
        }
    }

    /**
     * The new-release tab re-reads its cache on every call. Other tabs re-read only while their
     * list is empty; otherwise they reuse items and rebuild the grid straight away. This touches
     * loadingLayout, so onCreateView must have run.
     */
    public final void loadInitialData() {
        if (this.categoryType == 0) {
            new LoadDataTask().execute(new Void[0]);
        }
        else if (this.items != null && this.items.size() == 0) {
            new LoadDataTask().execute(new Void[0]);
        }
        else {
            this.setupAdapter();
            this.loadingLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Builds the grid for the current items. It installs a two-column layout manager, 10-pixel
     * spacing, a new VideoAdapter and a paging scroll listener, restores the saved scroll position
     * and sets per-type span sizes. gridLayoutManager and adapter are first assigned here, and the
     * download callbacks do nothing until they are set.
     */
    public final void setupAdapter() {

        DebugLog.logDebug("TTT", "settingAdapter() called");
        this.loadingLayout.setVisibility(View.GONE);
        // With nothing to show, the method returns before the recycler view gets a layout manager
        // or adapter.
        if (this.items.size() == 0) {
            return;
        }
        if (this.items.size() == 1) {
            this.selectedIndex = 0;
        }
        DebugLog.logDebug("TTT", "settingAdapter -->> mMusicDatas Loop");
        recyclerView.setLayoutManager(this.gridLayoutManager = new GridLayoutManager(this.context, 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration(10));
        recyclerView.setAdapter(adapter = new VideoAdapter(this.context, this.items, false, this));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager layoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
                DebugLog.logError("metchList", MbitThemeFragment.this.totalCount + "    " + MbitThemeFragment.this.loadedItems.size());
                if (layoutManager != null) {
                    // Saves the last visible position under categoryKey on every scroll, so the
                    // next setupAdapter can restore it.
                    MyApplication.scrollPositions.put(MbitThemeFragment.this.categoryKey, layoutManager.findLastVisibleItemPosition());
                }
                if (MbitThemeFragment.this.isLoading) {
                    return;
                }
                // Paging requires that no request is in flight, hasMore is false, the category id
                // is not -1, and fewer items are loaded than totalCount.
                if (!MbitThemeFragment.this.hasMore && MbitThemeFragment.this.categoryId != -1 && MbitThemeFragment.this.totalCount != MbitThemeFragment.this.loadedItems.size()) {
                    DebugLog.logError("loadMore", "true : " + layoutManager.findLastCompletelyVisibleItemPosition() + "   " + (MbitThemeFragment.this.items.size() - 1));
                    // Fires when the last row is fully visible. For example, with 20 items it
                    // fires once position 19 is completely on screen.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() >= MbitThemeFragment.this.items.size() - 1) {
                        MbitThemeFragment.this.loadMore();
                    }
                }
            }
        });
        // Restores the position saved by the scroll listener for this category. If no position can
        // be read, the catch scrolls to the top.
        try {
            recyclerView.scrollToPosition((int)MyApplication.scrollPositions.get(this.categoryKey));
        }
        catch (Exception ex) {
            recyclerView.scrollToPosition(0);
            ex.printStackTrace();
        }
        this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int n) {
                // View type 0 takes one of the two columns and view type 4 spans both.
                switch (adapter.getItemViewType(n)) {
                    case 0: {
                        return 1;
                    }
                    case 4: {
                        return 2;
                    }
                    default: {
                        return -1;
                    }
                }
            }
        });
    }
    
    public void loadMore() {
        // isLoading is set before the request is queued, so further scroll events return early
        // instead of queueing duplicate requests. The failure path, an error status, a JSON error,
        // and a successful merge all clear it.
        this.isLoading = true;
        DebugLog.logError("RetrofitResponce", "loadMore");
        APIClient.ApiInterface apiService = APIClient.createV4Retrofit(context).create(APIClient.ApiInterface.class);
        // Falls back to "1,20" when no language list has been saved.
        final String string = prefs.getString("pref_key_language_list", "1,20");
        DebugLog.logError("CategoryId", " " + this.categoryId);
        // The category id is sent as a string. Retrofit on Android delivers these callbacks on the
        // main thread, so they can update views directly.
        apiService.loadMoreList("5", "1", string, this.categoryId + "").enqueue(new Callback<JsonObject>() {
            public void onResponse(final Call<JsonObject> call, final Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    MbitThemeFragment.this.isLoading = false;
                    return;
                }
                try {
                    MbitThemeFragment.this.loadFailed = false;
                    // The Gson tree is written out as text and re-read with org.json, which
                    // parseLoadMoreResponse expects.
                    final JSONObject jsonObject = new JSONObject(new Gson().toJson((Object)response.body()));
                    MbitThemeFragment.this.parseLoadMoreResponse(jsonObject);
                    DebugLog.logError("RetrofitResponce", jsonObject.toString());
                }
                catch (JSONException ex) {
                    MbitThemeFragment.this.isLoading = false;
                    ex.printStackTrace();
                }
            }
            
            // A transport failure shows a toast, clears isLoading and hasMore so a later scroll to
            // the end can retry, and sets loadFailed.
            public void onFailure(final Call<JsonObject> call, final Throwable t) {
                Toast.makeText(MbitThemeFragment.this.context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                MbitThemeFragment.this.isLoading = false;
                MbitThemeFragment.this.hasMore = false;
                MbitThemeFragment.this.loadFailed = true;
                // Refreshes the adapter position just past the last item.
                MbitThemeFragment.this.adapter.notifyItemChanged(MbitThemeFragment.this.items.size());
            }
        });
    }
    
    /**
     * Merges one page of themes. Each theme's relative file names are prefixed with the base paths
     * from the response, the themes are appended to both the category cache and the "searchlist"
     * cache, both caches are saved, and the category cache is re-read and parsed so that items
     * reflect the whole merged array.
     */
    public final void parseLoadMoreResponse(final JSONObject jsonObject) {
        this.items.size();
        if (jsonObject == null) {
            return;
        }
        try {
            String string = jsonObject.getString("category_path");
            String string2 = jsonObject.getString("bundle_path");
            String string3 = jsonObject.getString("thumb_big_path");
            String string4 = jsonObject.getString("thumb_small_path");
            String string5 = jsonObject.getString("sound_path");
            // Only the themes array of the first entry in "data" is used; a missing key or an
            // empty array throws JSONException and lands in the catch.
            JSONArray jsonArray = jsonObject.getJSONArray("data").getJSONObject(0).getJSONArray("themes");
            String readThemeMbitJson = OfflineJsonCache.readThemeMbitJson(categoryKey);
            String readThemeMbitJson2 = OfflineJsonCache.readThemeMbitJson("searchlist");
            DebugLog.logError("loadMoreData", "" + jsonArray.length());
            JSONArray jSONArray = new JSONArray(readThemeMbitJson);
            JSONArray jSONArray2 = new JSONArray(readThemeMbitJson2);
            DebugLog.logError("loadMoreData", "" + jSONArray.length());
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                String  string6 = jsonObject2.getString("Thumnail_Big");
                String  string7 = jsonObject2.getString("Thumnail_Small");
                String string8 = jsonObject2.getString("SoundFile");
                // A non-empty Theme_Info gets bundle_path prepended; a null or empty one is stored
                // as "". For example, bundle_path "b/" and Theme_Info "x.zip" give "b/x.zip".
                if (!jsonObject2.isNull("Theme_Info")) {
                    String string9 = jsonObject2.getString("Theme_Info");
                    if (string9.equals("")) {
                        jsonObject2.put("Theme_Info", "");
                    }
                    else {
                        jsonObject2.put("Theme_Info", string2 + string9);
                    }
                }
                else {
                    jsonObject2.put("Theme_Info", "");
                }

                // For example, thumb_small_path "s/" and Thumnail_Small "t.png" give "s/t.png".
                // The sound file is joined the same way with sound_path.
                jsonObject2.put("Thumnail_Big", string3 + string6);
                jsonObject2.put("Thumnail_Small", string4 + string7);
                jsonObject2.put("SoundFile", string5 + string8);

                // jsonArray.get(i) is the same object that was just edited, so the prefixed paths
                // are what gets appended to both cached arrays.
                jSONArray.put(jsonArray.get(i));
                jSONArray2.put(jsonArray.get(i));

            }

            DebugLog.logError("loadMoreData", "" + jSONArray.length());

            OfflineJsonCache.saveThemeMbitJson(jSONArray.toString(), categoryKey);
            OfflineJsonCache.saveThemeMbitJson(jSONArray2.toString(), "searchlist");

            // Re-reads what was just saved, so loadedItems is rebuilt from the whole merged
            // category array rather than from this page alone.
            readThemeMbitJson = OfflineJsonCache.readThemeMbitJson(categoryKey);
            DebugLog.logError("loadMoreData", readThemeMbitJson);
            if (readThemeMbitJson != null) {
                if (this.loadedItems != null) {
                    this.loadedItems.clear();
                }
                (this.loadedItems = new ArrayList<MusicItem>()).addAll(OfflineJsonCache.parseSoundItems(readThemeMbitJson, this.context));
                this.copyLoadedItems();
                this.adapter.notifyDataSetChanged();
                // Setting hasMore back to true keeps the scroll listener from requesting another
                // page until hasMore is cleared again.
                this.hasMore = true;
                this.isLoading = false;
                DebugLog.logError("afterAddData", "" + this.items.size());
            }

            DebugLog.logError("newJsonArray", jSONArray.toString());
        } catch (JSONException e) {
            // A parse failure leaves the caches unsaved and clears isLoading, so a later scroll
            // can try again.
            this.isLoading = false;
            e.printStackTrace();
        }
    }
    
    /**
     * Reports download progress for theme id s on visible rows only. It updates the item's flags
     * and progress and, if the row's view holder is bound, shows the progress views directly
     * without calling notifyItemChanged.
     */
    public void onDownloadProgress(final int asInt, final String s, final float n) {
        if (this.gridLayoutManager != null && this.adapter != null) {
            int firstVisibleItemPosition = this.gridLayoutManager.findFirstVisibleItemPosition();
            int findLastVisibleItemPosition = this.gridLayoutManager.findLastVisibleItemPosition();
            if (firstVisibleItemPosition != -1 && findLastVisibleItemPosition != -1 && this.recyclerView != null) {
                while (firstVisibleItemPosition <= findLastVisibleItemPosition) {
                    if (firstVisibleItemPosition < this.items.size()) {
                        if (!this.items.get(firstVisibleItemPosition).isAd()) {
                            if ((this.items.get(firstVisibleItemPosition).getId() + "").equals(s)) {
                                this.items.get(firstVisibleItemPosition).setDownloading(true);
                                this.items.get(firstVisibleItemPosition).setAvailableOffline(false);
                                // The float progress is truncated, so 57.8 becomes 57 both in the
                                // bar and in the counter text.
                                final int progress = (int) n;
                                this.items.get(firstVisibleItemPosition).setProgress(progress);
                                // Returns null for a row that is not laid out; in that case only
                                // the item's fields change.
                                final VideoAdapter.VideoViewHolder videoViewHolder = (VideoAdapter.VideoViewHolder)this.recyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition);
                                if (videoViewHolder != null) {
                                    videoViewHolder.downloadButton.setVisibility(View.GONE);
                                    videoViewHolder.indicator.setVisibility(View.VISIBLE);
                                    videoViewHolder.counterText.setVisibility(View.VISIBLE);
                                    videoViewHolder.downloadMask.setVisibility(View.VISIBLE);
                                    videoViewHolder.downloadProgress.setVisibility(View.VISIBLE);
                                    videoViewHolder.downloadProgress.setProgress(progress);
                                    videoViewHolder.counterText.setText(progress + "");
                                    videoViewHolder.downloadOverlay.setVisibility(View.GONE);
                                    videoViewHolder.infoButton.setVisibility(View.GONE);
                                    videoViewHolder.themeInfoLayout.setVisibility(View.GONE);
                                    videoViewHolder.useThemeText.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    ++firstVisibleItemPosition;
                }
            }
        }
    }
    
    /**
     * Unlike the progress and cancel callbacks, start and complete scan every item, not just the
     * visible ones. All four match items by the theme id that FileDownloader reports.
     */
    public void onDownloadStart(final String s) {
        DebugLog.logDebug("BF", "onProgress() called AnimFileName = " + s);
        if (this.gridLayoutManager != null && this.adapter != null) {
            this.gridLayoutManager.findFirstVisibleItemPosition();
            this.gridLayoutManager.findLastVisibleItemPosition();
            for (int n = 0; n < this.items.size(); ++n) {
                if (!this.items.get(n).isAd()) {
                    if ((this.items.get(n).getId() + "").equals(s)) {
                        this.items.get(n).setDownloading(true);
                        this.items.get(n).setAvailableOffline(false);
                        // Progress is reset to 0 so a restarted download does not show the
                        // previous attempt's value.
                        this.items.get(n).setProgress(0);
                        this.adapter.notifyItemChanged(n);
                    }
                }
            }
        }
    }
    
    /**
     * Marks every item matching theme id s as available offline and not downloading, then redraws
     * those rows. It relies on the download reporting success and does not check the files on
     * disk.
     */
    public void onDownloadComplete(final String s) {
        if (this.gridLayoutManager != null && this.adapter != null) {
            this.gridLayoutManager.findFirstVisibleItemPosition();
            this.gridLayoutManager.findLastVisibleItemPosition();
            if (this.recyclerView != null) {
                for (int i = 0; i < this.items.size(); ++i) {
                    if (!this.items.get(i).isAd()) {
                        if ((this.items.get(i).getId() + "").equals(s)) {
                            this.items.get(i).setDownloading(false);
                            this.items.get(i).setAvailableOffline(true);
                            this.adapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Does nothing when no file exists at the path; the result of delete is not checked.
     */
    public void deleteFile(final String pathname) {
        if (new File(pathname).exists()) {
            final File file = new File(pathname);
            if (file.exists()) {
                file.delete();
            }
        }
    }
    
    /**
     * Removes a file whose length differs from the expected size n. For example, with n 5000, a
     * 3200-byte file is deleted and a 5000-byte file is kept. The exists check keeps a missing
     * file, whose length reads as 0, from being deleted.
     */
    public void deleteIfSizeMismatch(final String pathname, final long n) {
        final File file = new File(pathname);
        final boolean b = file.length() == n;
        if (file.exists() && !b) {
            file.delete();
        }
    }
    
    /**
     * Called from onCreateView once retryButton is bound; the click listener uses retryLayout and
     * loadingLayout from the same inflation.
     */
    public final void addListener() {
        this.retryButton.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            public void onClick(final View view) {
                // Each retry tap increments the application-wide click counter, whether or not the
                // device is online.
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // When online, the retry row is swapped for the loading indicator and the data is
                // loaded again. When offline, the retry row stays visible and a toast is shown.
                if (ThemeResponseHandler.isOnline(MbitThemeFragment.this.getActivity())) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                    loadInitialData();

                }
                else {
                    Toast.makeText(MbitThemeFragment.this.context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Handles return from the system write-settings screen on API 23 and above for request code
     * 111. If permission is now granted, VideoAdapter.defaultString is applied through
     * VideoAdapter.setAsRingtone and the pending flag is cleared on the item at
     * adapter.infoPosition.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= 23 && requestCode == 111) {
            if (WriteSettingsHelper.canWriteSettings(getActivity())) {
                VideoAdapter.setAsRingtone(VideoAdapter.defaultString, getActivity());
                items.get(adapter.infoPosition).setRingtonePending(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Assigns the static prefs before any loading, so checkOfflineAvailability and loadMore can
     * read it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        prefs = PrefsStore.forSlideshow(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout and binds the loading, list and retry views that loadInitialData,
     * setupAdapter and the retry listener use.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.logDebug("VideoAds", "onCreateView");
        final View inflate = getLayoutInflater().inflate(com.fogg.photovideomaker.R.layout.fragment_mbit_theme, container, false);
        loadingLayout = inflate.findViewById(com.fogg.photovideomaker.R.id.rl_loading_pager);
        recyclerView = inflate.findViewById(com.fogg.photovideomaker.R.id.rv_recycler_view);
        retryLayout = inflate.findViewById(com.fogg.photovideomaker.R.id.llRetry);
        retryButton = inflate.findViewById(com.fogg.photovideomaker.R.id.btnRetry);
        addListener();
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Stops and resets the host activity's media player if it is playing. The cast assumes the
     * host is MbitMainActivity, and an IllegalStateException from the player is caught.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (((MbitMainActivity)getActivity()).mediaPlayer != null && ((MbitMainActivity)getActivity()).mediaPlayer.isPlaying()) {
                ((MbitMainActivity)getActivity()).mediaPlayer.stop();
                ((MbitMainActivity)getActivity()).mediaPlayer.reset();
            }
        }
        catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the playing flag on the item the adapter last played and redraws the list; an
     * out-of-range position is caught by the inner handler.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (this.adapter != null) {
                try {
                    if (this.adapter.playingPosition >= 0) {
                        this.items.get(this.adapter.playingPosition).setPlaying(false);
                        this.adapter.notifyDataSetChanged();
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Adds spacing between grid cells, inferring the column from the parity of the adapter
     * position.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration
    {
        public int spacing;
        
        public GridSpacingDecoration(final int spacing) {
            this.spacing = spacing;
        }
        
        @Override
        public void getItemOffsets(final Rect rect, final View view, final RecyclerView recyclerView, final RecyclerView.State state) {
            final int position = recyclerView.getChildAdapterPosition(view);
            rect.bottom = this.spacing;
            // With spacing 10, even positions get 0 on the left and 5 on the right, odd positions
            // get 5 on the left and 0 on the right, and every cell gets 10 below.
            if (position % 2 == 0) {
                rect.left = 0;
                rect.right = this.spacing / 2;
            }
            else {
                rect.left = this.spacing / 2;
                rect.right = 0;
            }
        }
    }
}
