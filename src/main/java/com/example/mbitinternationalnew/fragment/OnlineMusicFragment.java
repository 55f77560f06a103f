/*
 * Shows online theme categories as tabs over a ViewPager, one ThemeListFragment page per category.
 * reloadCategories reads the category JSON cached by OfflineJsonCache. It moves categories
 * matching the language list saved in preferences to just after the first tab, then builds the
 * pager. When there is no cache it calls fetchCategories, whose Retrofit callback stores the
 * response through ThemeResponseHandler and rereads the cache with loadServer false, so one reload
 * starts at most one request. It shares the static PlaybackState and ThemeListFragment.noIndex
 * with the pages, and it releases the shared player when the fragment is hidden.
 */
package com.example.mbitinternationalnew.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.network.APIClient;
import com.example.mbitinternationalnew.view.Indicator;
import com.fogg.photovideomaker.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import app.download.ThemeResponseHandler;
import com.example.mbitinternationalnew.model.LanguageItemContainer;
import com.example.mbitinternationalnew.model.ParticleCategory;
import music.PlaybackState;
import app.util2.DebugLog;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;

public class OnlineMusicFragment extends Fragment {

    public View rootView;
    public Context context;
    public RelativeLayout loadingLayout;
    public LinearLayout retryLayout;
    public Button retryButton;
    public boolean isLoading = false;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * The tab list in display order. It is recreated on every successful reload, before the pager
     * adapter that reads it is built.
     */
    public ArrayList<ParticleCategory> categories;
    public ArrayList<ParticleCategory> pendingCategories = new ArrayList();
    /**
     * Created in init. It is used both to check connectivity and to store a fetched response into
     * the offline cache.
     */
    public ThemeResponseHandler dataHandler;
    public PageChangeListener pageChangeListener;

    public OnlineMusicFragment() {
    }

    public static OnlineMusicFragment newInstance() {
        OnlineMusicFragment fragment = new OnlineMusicFragment();
        return fragment;
    }

    /**
     * Puts the row of the currently playing item back to its idle look. It does nothing while
     * PlaybackState.playingPage or playingPosition is -1, when that page or its layout manager does not
     * exist yet, or when the row is scrolled off screen.
     */
    public void resetPlayingItem() {

        // A page index of -1 means nothing is playing. onCreateView sets this, so the method does
        // nothing until a page records a playing row.
        if (PlaybackState.playingPage != -1) {
            try {
                // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so
                // this finds the page for playingPage in the child fragment manager.
                final String tag = "android:switcher:" + R.id.viewpager + ":" + PlaybackState.playingPage;
                Fragment f = getChildFragmentManager().findFragmentByTag(tag);
                if (f == null) {
                    return;
                }
                // The cast holds because getItem creates only ThemeListFragment pages.
                ThemeListFragment fragmentDemo = (ThemeListFragment) f;
                if (PlaybackState.playingPosition == -1) {
                    return;
                }
                if (fragmentDemo.recyclerView.getLayoutManager() == null) {
                    return;
                }
                // getChildAt counts only attached rows, so the adapter position is shifted by the
                // first visible one. For example, playingPosition 7 with first visible 5 gives child 2.
                // An off-screen row gives null.
                View v = fragmentDemo.recyclerView.getChildAt(PlaybackState.playingPosition - ((LinearLayoutManager) fragmentDemo.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
                DebugLog.logDebug("UUU", "B IF index = " + PlaybackState.playingPosition);

                if (v != null) {
                    DebugLog.logDebug("UUU", "IN IF v != null");
                    // Each row view is looked up by id. Any failure while restyling the row is
                    // printed and ignored, so hiding the fragment is not interrupted.
                    try {
                        ImageView imgMusic = (ImageView) v.findViewById(R.id.image_content);
                        imgMusic.setSelected(false);
                        ImageView ivPlayPause = (ImageView) v.findViewById(R.id.ivPopularPlayPause);
                        ivPlayPause.setImageResource(R.drawable.icon_player_play);
                        TextView tvUseMusic = (TextView) v.findViewById(R.id.tvUseMusic);
                        tvUseMusic.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                        Indicator indicatorView = (Indicator) v.findViewById(R.id.indicator);
                        indicatorView.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    DebugLog.logDebug("UUU", "IN IF v == null");

                }


            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }


    public final void addListener() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared click counter goes up on every tap, even when the device is offline.
                MyApplication.getInstance().clickCount++;
                // When online, the loading view is shown and a full reload runs, which may go to
                // the network. When offline, the retry view stays up and nothing is requested.
                if (ThemeResponseHandler.isOnline(context)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                    reloadCategories(true);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final void bindViews() {
        // These views must be bound before init runs, because the reload it starts shows or hides
        // them.
        loadingLayout = rootView.findViewById(R.id.rl_load_sound_activity);
        retryLayout = rootView.findViewById(R.id.llRetry);
        retryButton = rootView.findViewById(R.id.btnRetry);
        tabLayout = rootView.findViewById(R.id.tab_layout);
    }

    public final void init() {
        dataHandler = new ThemeResponseHandler();
        reloadCategories(true);
    }

    /**
     * Has three outcomes. When the cache parses, the tabs are built. When it does not, loadServer
     * true fetches from the server and loadServer false shows the retry view. fetchCategories
     * always calls back with false, so a failed fetch ends at the retry view instead of looping.
     */
    public final void reloadCategories(boolean loadServer) {
        String response = OfflineJsonCache.readThemeMbitTabJson();
        if (response != null) {
            ArrayList<ParticleCategory> arrayList = OfflineJsonCache.parseCategoriesWithImage(response);
            // The list is cleared first, so a second reload replaces the tabs instead of adding to
            // them.
            categories = new ArrayList<>();

            if (arrayList != null) {
                try {
                    ArrayList<LanguageItemContainer.LanguageItem> arrayList1 = new ArrayList<>();
                    // The saved languages are a JSON array string. An empty default skips parsing,
                    // and a malformed value is ignored, leaving an empty list, so the cached order
                    // is kept unchanged.
                    String stringLAnguageList = PrefsStore.forSlideshow(context).getString("pref_key_langugage_list", "");
                    if (!stringLAnguageList.isEmpty()) {
                        try {
                            Gson gson = new Gson();
                            arrayList1 = gson.fromJson(stringLAnguageList, new TypeToken<ArrayList<LanguageItemContainer.LanguageItem>>() {
                            }.getType());
                        } catch (IllegalStateException e) {
                        } catch (JsonSyntaxException e2) {
                        }
                    }

                    // With no saved languages, this whole block is skipped and the cached
                    // categories are shown as parsed.
                    if (arrayList1.size() != 0) {
                        ArrayList<String> stringArrayList = new ArrayList<>();
                        ArrayList<ParticleCategory> rightList = new ArrayList<>();

                        for (int i = 0; i < arrayList1.size(); i++) {
                            stringArrayList.add(arrayList1.get(i).getName());
                        }

                        DebugLog.logError("FFFFFFFFFFFF", "==> " + stringArrayList.size());
                        DebugLog.logError("FFFFFFFFFFFF", "arrayList ==> " + arrayList.size());
                        // Any cached category whose name matches a saved language, ignoring case,
                        // is moved from arrayList into rightList. arrayList then holds only the
                        // categories that are not languages.
                        for (int i = 0; i < stringArrayList.size(); i++) {
                            for (int j = 0; j < arrayList.size(); j++) {
                                if (stringArrayList.get(i).equalsIgnoreCase(arrayList.get(j).getName())) {
                                    ParticleCategory category = arrayList.get(j);
                                    rightList.add(category);
                                    arrayList.remove(arrayList.get(j));
                                }
                            }
                        }

                        // Insertion starts at index 1, so the first remaining category keeps the
                        // first tab. For example, remaining [A, B] with saved languages X and Y
                        // becomes [A, X, Y, B].
                        int addIndex = 1;
                        for (int i = 0; i < arrayList1.size(); i++) {
                            // For the four country codes tested here, a language named Hindi is
                            // left out. Everywhere else, English is left out instead. Both
                            // branches otherwise build the same tab.
                            if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK")
                                    || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                                if (!arrayList1.get(i).getName().equalsIgnoreCase("Hindi")) {
                                    ParticleCategory category = new ParticleCategory();
                                    category.setName(arrayList1.get(i).getName());
                                    // A new category takes its name from the saved language and
                                    // its image path, count and id from the matching cached
                                    // category. Each matched tab is marked selected.
                                    for (int j = 0; j < rightList.size(); j++) {
                                        if (arrayList1.get(i).getName().equalsIgnoreCase(rightList.get(j).getName())) {
                                            category.setImagePath(rightList.get(j).getImagePath());
                                            category.setCount(rightList.get(j).getCount());
                                            category.setId(rightList.get(j).getId());
                                        }
                                    }
                                    // A language tab is added only when its count is not 0 and its
                                    // id is not -1.
                                    if (Integer.parseInt(category.getCount()) != 0 && Integer.parseInt(category.getId()) != -1) {
                                        category.setSelected(true);
                                        arrayList.add(addIndex, category);
                                        addIndex++;
                                    }
                                }
                            } else {
                                if (!arrayList1.get(i).getName().equalsIgnoreCase("English")) {
                                    ParticleCategory category = new ParticleCategory();
                                    category.setName(arrayList1.get(i).getName());

                                    for (int j = 0; j < rightList.size(); j++) {
                                        if (arrayList1.get(i).getName().equalsIgnoreCase(rightList.get(j).getName())) {
                                            category.setImagePath(rightList.get(j).getImagePath());
                                            category.setCount(rightList.get(j).getCount());
                                            category.setId(rightList.get(j).getId());
                                        }
                                    }

                                    if (Integer.parseInt(category.getCount()) != 0 && Integer.parseInt(category.getId()) != -1) {
                                        category.setSelected(true);
                                        arrayList.add(addIndex, category);
                                        addIndex++;
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    DebugLog.logError("DDDDDD", " ==> " + e.getMessage());
                    // Any failure while reordering is logged and rethrown unchecked, so it reaches
                    // the caller of reloadCategories rather than leaving a half-built tab list.
                    throw new RuntimeException(e);
                }
                categories.addAll(arrayList);
                setupViewPager();
            } else {
                if (loadServer) {
                    fetchCategories();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (loadServer) {
                fetchCategories();
            } else {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void fetchCategories() {
        Retrofit retrofit = APIClient.createV4Retrofit(context);
        APIClient.ApiInterface service = retrofit.create(APIClient.ApiInterface.class);
        Call<JsonObject> call;
        // If the preference is unset, the default language id list depends on the country code.
        // The request itself is built the same way in both branches.
        String languageId = PrefsStore.forSlideshow(context)
                .getString("pref_key_language_list", "305,334");

        if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK")
                || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
            languageId = PrefsStore.forSlideshow(context)
                    .getString("pref_key_language_list", "289,334");
            call = service.doGetUserList("105", "0", languageId, "2018-10-08 22:26:23");
        } else {
            call = service.doGetUserList("105", "0", languageId, "2018-10-08 22:26:23");
        }

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The response can arrive after the fragment is detached. Returning here avoids
                // touching views or a null context.
                if (context == null || !isAdded()) {
                    return;
                }

                if (response.isSuccessful()) {
                    try {
                        // Retrofit hands back a Gson JsonObject. It is serialized and reparsed as
                        // an org.json JSONObject, because that is the type storeNewReleaseThemes
                        // takes.
                        JSONObject obj = new JSONObject(new Gson().toJson(response.body()));
                        dataHandler.storeNewReleaseThemes(obj, context);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The cache is reread whether or not the request succeeded. Passing false makes a
                // missing cache show the retry view instead of fetching again.
                reloadCategories(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (context == null || !isAdded()) {
                    return;
                }
                reloadCategories(false);
            }
        });
    }


    public void setupViewPager() {
        DebugLog.logError("setLayout", "setLayout");
        viewPager = rootView.findViewById(R.id.viewpager);
        CategoryPagerAdapter pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), context);
        pageChangeListener = new PageChangeListener();
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The offscreen limit is set to the number of categories. This keeps every page's view
        // alive when it leaves the visible window, so resetPlayingItem can still reach a playing
        // page's RecyclerView.
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        DebugLog.logError("beforeSetLayout", "" + tabLayout.getTabCount());
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Custom tab views are set after setupWithViewPager, because that call rebuilds the
            // tabs from the adapter's page titles.
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.createTabView(i));
        }
        tabLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
    }

    /**
     * Stops and then releases the player. Any exception from either call is logged and swallowed.
     * A null player is skipped.
     */
    public void releasePlayer(MediaPlayer mediaPlayer) {
        DebugLog.logError("stopPlaying", "" + mediaPlayer);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                DebugLog.logDebug("ERR", "stopPlaying() = " + e.getMessage());
            }
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Publishes the selected page index through a static field that the list pages read.
            ThemeListFragment.noIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public class CategoryPagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public CategoryPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // categories is always set before this adapter exists. When the list is empty,
            // getCount returns 0 and the pager never asks for a page.
            if (categories != null && categories.size() > 0) {
                return ThemeListFragment.newInstance(categories.get(position).getName(), position, categories.get(position).getId(), categories.get(position).getCount());
            }
            return null;
        }

        @Override
        public int getCount() {
            DebugLog.logError("CategorySize", "" + categories.size());
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }

        public View createTabView(int i) {
            // The tab layout is inflated with a null parent, so it gets no layout params from the
            // tab. It uses the fragment's context from onAttach, not the adapter's field.
            View view = LayoutInflater.from(OnlineMusicFragment.this.context).inflate(R.layout.cat_items_dark_theme, null);
            TextView textView = view.findViewById(R.id.textView1);
            textView.setText(categories.get(i).getName());
            return view;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This context feeds preferences, the network client, the drawables and inflation. It
        // stays set after detach, so the network callback also checks isAdded.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_online_music_main, container, false);
        // Clears any playing page and row left over from an earlier view, so resetPlayingItem does
        // nothing until playback starts again.
        PlaybackState.playingPosition = -1;
        PlaybackState.playingPage = -1;

        // The order matters: the views are bound before init starts a reload that updates them,
        // and addListener needs retryButton to be bound.
        bindViews();
        init();
        addListener();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugLog.logError("setUserVisibleHint", "isVisibleToUser : " + isVisibleToUser);
        // Only the hide transition acts. It stops and releases the shared player, then restores
        // the playing row's idle look, and any error is printed and ignored.
        if (!isVisibleToUser) {   // If we are becoming invisible, then...
            try {
                releasePlayer(PlaybackState.mediaPlayer);
                resetPlayingItem();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
