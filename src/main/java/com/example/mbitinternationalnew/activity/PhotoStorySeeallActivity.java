/*
 * Shows photo story themes in a pager with one tab per category, and a Trending tab first when it
 * has items, built from JSON read through OfflineJsonCache. initialize binds views, sets listeners
 * and calls loadCategories(true). When no tab JSON is cached, that call starts a single server
 * fetch, and its callback calls loadCategories(false), which either builds the tabs or shows the
 * retry view. Page fragments are found by their pager tag, so the download, progress, timeout and
 * reset callbacks reach every page that exists. One MediaPlayer plays previews, and onPause and
 * onDestroy stop it.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.fragment.ThemeListFragment2;
import com.example.mbitinternationalnew.foldergallery.activity.ImageSelectionActivity;
import com.example.mbitinternationalnew.network.APIClient;
import com.example.mbitinternationalnew.view.CustomViewPager;
import com.fogg.photovideomaker.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.download.ThemeResponseHandler;
import com.example.mbitinternationalnew.model.LanguageItemContainer;
import com.example.mbitinternationalnew.model.ParticleCategory;
import com.bumptech.glide.request.RequestOptions;
import subscription.SubscriptionPrefs;
import app.util2.DebugLog;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;

public class PhotoStorySeeallActivity extends AppCompatActivity implements View.OnClickListener {
    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can inflate
        // vector drawables that resources refer to.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public Toolbar toolbar;
    public TabLayout tabLayout;
    public CustomViewPager viewPager;
    public LinearLayout retryLayout;
    public Button retryButton;
    public TextView errorText;
    public RelativeLayout loadingLayout;
    public FragmentManager fragmentManager;
    /**
     * Holds the tab order for the pager. It stays null until loadCategories finds cached tab JSON,
     * which is why each callback that loops over pages returns early on null.
     */
    public ArrayList<ParticleCategory> categories;
    public TextView searchInput;
    public MediaPlayer mediaPlayer;
    /**
     * Pager position of the page whose preview is playing, or -1 when nothing plays. playPreview
     * sets it and resetPlayIcon reads it.
     */
    public int playingIndex = -1;
    /**
     * Adapter position of the playing item inside that page's list, or -1. resetPlayIcon does
     * nothing while it is -1.
     */
    public int selectedIndex = -1;
    public FrameLayout adContainer;

    /**
     * Comes from the isPreview intent extra in init and decides whether back opens HomeActivity.
     */
    public boolean isPreview = false;

    /**
     * Static, so all instances share one store. init sets it, and onDownloadComplete relies on
     * init having run first.
     */
    public static PrefsStore prefs;


    /**
     * onCreate resets this to false, and onResume attaches the shared banner only while it is
     * true.
     */
    public boolean adLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The immersive flag is set before super.onCreate and set again in every onResume.
        hideSystemUi();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_story_seeall);
        adLoaded = false;
        try {
            // Clearing the application's crop list starts this screen with no leftover crops. Any
            // exception from the clear is only logged.
            MyApplication.cropPathList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stores this instance in a static MyApplication field before the views are built.
        MyApplication.photoStorySeeAllActivity = this;
        initialize();
    }

    public void openImageSelection() {
        // Clears the application's image lists first. The picker is asked for one image, passed as
        // the String "1", and this screen is finished, so it is not on the back stack behind the
        // picker.
        MyApplication.getInstance().clearImageLists();
        Intent intent = new Intent(PhotoStorySeeallActivity.this, ImageSelectionActivity.class);
        intent.putExtra("NoOfImages", "1");
        startActivity(intent);
        finish();
    }

    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * Order matters here. bindViews must run before init, because init hands the toolbar to
     * setSupportActionBar. loadCategories comes last because it may call setupLayout, which needs
     * viewPager, tabLayout and the fragmentManager that init sets.
     */
    public final void initialize() {
        //findViews
        bindViews();
        init();

        // The banner container id comes from the AppLovin SDK resources. The container stays
        // hidden here, and only onResume may put a view in it.
        adContainer = findViewById(com.applovin.sdk.R.id.ad_view_container);
        adContainer.setVisibility(View.GONE);
        //onClick
        setupClickListeners();
        loadCategories(true);
    }

    public void resetPlayIcon() {
        if (playingIndex == -1) return;
        try {
            // the pager adapter tags each page fragment with "android:switcher:<pager id>:<position>"
            ThemeListFragment2 fragment = (ThemeListFragment2) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + playingIndex);
            if (fragment == null) return;
            if (selectedIndex == -1) return;
            // The model flag is cleared before any view lookup, so it is reset even when the row
            // is off screen and the early returns below skip the icon.
            fragment.displayItems.get(selectedIndex).setPlaying(false);
            RecyclerView.LayoutManager layoutManager = fragment.recyclerView.getLayoutManager();
            if (layoutManager == null) return;
            int firstVisiblePos = ((GridLayoutManager) fragment.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            // getChildAt takes an index among the rows laid out, not an adapter position, so the
            // first visible position is subtracted. For example, item 9 with row 6 first on screen
            // is child 3. An off-screen item gives an out-of-range index, getChildAt returns null
            // and the method stops.
            View v1 = fragment.recyclerView.getChildAt(selectedIndex - firstVisiblePos);
            if (v1 == null) return;
            ImageView ivPlayPause = (ImageView) ((ViewGroup) v1).findViewById(R.id.ivPlayRingtone);
            if (ivPlayPause == null) return;
            try {
                ivPlayPause.setImageResource(R.drawable.icon_play_ringtone);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        }
    }

    public final void bindViews() {
        retryLayout = (LinearLayout) findViewById(R.id.llRetry);
        retryButton = (Button) findViewById(R.id.btnRetry);
        errorText = (TextView) findViewById(R.id.tvOoops);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading_pager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewPager = (CustomViewPager) findViewById(R.id.mViewPager);
        tabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        searchInput = (TextView) findViewById(R.id.inputSearch);
    }

    public final void setupClickListeners() {
        // llMyCreation, llRingtone, llWallpaper and llSetting also go to onClick, but onClick has
        // no branch for them, so tapping them only increases clickCount.
        findViewById(R.id.ibCreate).setOnClickListener(this);
        findViewById(R.id.llMyCreation).setOnClickListener(this);
        findViewById(R.id.llRingtone).setOnClickListener(this);
        findViewById(R.id.llWallpaper).setOnClickListener(this);
        findViewById(R.id.llSetting).setOnClickListener(this);
        retryButton.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A tap opens PhotoStorySearchActivity. Unlike openImageSelection, this screen is not
        // finished.
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                Intent i = new Intent(PhotoStorySeeallActivity.this, PhotoStorySearchActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Builds categories from the cache in this order: Trending first, then the saved languages in
     * their saved order, then the remaining cached categories. firstTime only matters when the
     * cache is empty. true fetches from the server and false shows the retry view, so the call
     * from the fetch callback cannot start another fetch.
     */
    public final void loadCategories(boolean firstTime) {
        if (OfflineJsonCache.readPhotoStoryTabJson() != null) {
            // The tab JSON is read twice, once for the null test and once to parse it. If it
            // parses to null, the method ends without setting up either the pager or the retry
            // view.
            ArrayList<ParticleCategory> categoryList = OfflineJsonCache.parseCategoriesWithImage(OfflineJsonCache.readPhotoStoryTabJson());
            categories = new ArrayList<ParticleCategory>();
            if (categoryList != null) {
                // Trending is a category built here, with id and count "-1" and no image URL. It
                // is added at the front only when its cached theme list parses to at least one
                // item.
                ParticleCategory model2 = new ParticleCategory();
                String Trendingjson = OfflineJsonCache.readPhotoStoryModelJson("Trending");

                ArrayList<?> items = null;
                if (Trendingjson != null) {

                    // The IN, PK, NP, LK group parses with parseParticleDetails, and every other
                    // country uses parseSongThemeList. The same country test is repeated in the
                    // language loop, in fetchFromServer and in its response, and all copies must
                    // list the same codes.
                    items = !(MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) ?
                            OfflineJsonCache.parseSongThemeList(Trendingjson, this, "1") : OfflineJsonCache.parseParticleDetails(Trendingjson, this, "1");
                    if (items.size() != 0) {
                        model2.setName("Trending");
                        model2.setId("-1");
                        model2.setCount("-1");
                        categories.add(model2);

                    }
                }

                String tagname = "";
                try {
                    // The saved language list is a JSON array of LanguageItem stored as a String.
                    // An empty string skips the reordering and leaves categoryList in cached
                    // order.
                    tagname = PrefsStore.forSlideshow(this).getString("pref_key_langugage_list_theme", "");
                    if (!tagname.isEmpty()) {
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<ArrayList<LanguageItemContainer.LanguageItem>>() {
                        }.getType();
                        ArrayList<LanguageItemContainer.LanguageItem> list = (ArrayList<LanguageItemContainer.LanguageItem>) gson.fromJson(tagname, type);

                        if (list.size() != 0) {

                            ArrayList<String> listLangs = new ArrayList<>();
                            ArrayList<ParticleCategory> tmp = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                listLangs.add(list.get(i).getName());
                            }
                            // move the categories of the selected languages out of categoryList into tmp
                            int i = 0;
                            // i moves on only when nothing was removed, because remove(i) shifts
                            // the next element into slot i. For [A, Hindi, B] with Hindi selected,
                            // i stays at 1 after the removal and then checks B.
                            while (i < categoryList.size()) {
                                boolean removed = false;
                                for (int j = 0; j < listLangs.size(); j++) {
                                    if ((listLangs.get(j)).equalsIgnoreCase(categoryList.get(i).getName())) {
                                        tmp.add(categoryList.get(i));
                                        categoryList.remove(i);
                                        removed = true;
                                        break;
                                    }
                                }
                                if (!removed) {
                                    i++;
                                }
                            }

                            // index is the next insert slot at the front of categoryList. It grows
                            // only after an insert, because every skip uses continue and so
                            // bypasses the increment. With [Hindi, Tamil, Marathi] selected in the
                            // IN group, Hindi is skipped, Tamil goes to slot 0 and Marathi to slot
                            // 1.
                            int index = 0;

                            for (int k = 0; k < list.size(); k++) {

                                if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                                    // Hindi is never added back in this group, and the loop above
                                    // already moved it into tmp, so it gets no tab at all. English
                                    // works the same way in the other branch.
                                    if (list.get(k).getName().equalsIgnoreCase("Hindi")) {
                                        continue;
                                    }

                                    // A selected language with no cached theme JSON, or whose list
                                    // parses empty, is also left without a tab.
                                    String offlinejson = OfflineJsonCache.readPhotoStoryModelJson(list.get(k).getName());
                                    if (offlinejson == null) {
                                        continue;
                                    }
                                    ArrayList<?> items2 = new ArrayList<>();
                                    // Inside this branch the country test is already true, so
                                    // parseParticleDetails is the parser that runs.
                                    items2 = !(MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) ? OfflineJsonCache.parseSongThemeList(offlinejson, this, "1") : OfflineJsonCache.parseParticleDetails(offlinejson, this, "1");
                                    if (items2.size() == 0) {
                                        continue;
                                    }

                                    ParticleCategory model3 = new ParticleCategory();
                                    model3.setName(list.get(k).getName());
                                    // Copies the image URL, count and id from the matching
                                    // category that was moved into tmp. If several match, the last
                                    // one wins.
                                    for (int j = 0; j < tmp.size(); j++) {
                                        if ((list.get(k).getName()).equalsIgnoreCase(tmp.get(j).getName())) {
                                            model3.setImageUrl(tmp.get(j).getImageUrl());
                                            model3.setCount(tmp.get(j).getCount());
                                            model3.setId(tmp.get(j).getId().toString());
                                        }

                                    }
                                    // Skips categories whose count is 0 or whose id is -1. Both
                                    // values are stored as Strings and parsed here.
                                    if (Integer.parseInt(model3.getCount()) == 0 || Integer.parseInt(model3.getId()) == -1) {
                                        continue;
                                    }
                                    // Languages added back are marked downloaded, since their
                                    // theme JSON was just read from the cache.
                                    model3.setDownloaded(true);
                                    categoryList.add(index, model3);

                                } else {

                                    if (list.get(k).getName().equalsIgnoreCase("English")) {
                                        continue;
                                    }


                                    String offlinejson = OfflineJsonCache.readPhotoStoryModelJson(list.get(k).getName());
                                    if (offlinejson == null) {
                                        continue;
                                    }
                                    ArrayList<?> items2 = new ArrayList<>();
                                    // Outside the IN group the country test is false, so
                                    // parseSongThemeList runs here.
                                    items2 = !(MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) ? OfflineJsonCache.parseSongThemeList(offlinejson, this, "1") : OfflineJsonCache.parseParticleDetails(offlinejson, this, "1");
                                    if (items2.size() == 0) {
                                        continue;
                                    }

                                    ParticleCategory model3 = new ParticleCategory();
                                    model3.setName(list.get(k).getName());

                                    for (int j = 0; j < tmp.size(); j++) {
                                        if ((list.get(k).getName()).equalsIgnoreCase(tmp.get(j).getName())) {
                                            model3.setImageUrl(tmp.get(j).getImageUrl());
                                            model3.setCount(tmp.get(j).getCount());
                                            model3.setId(tmp.get(j).getId().toString());
                                        }

                                    }

                                    if (Integer.parseInt(model3.getCount()) == 0 || Integer.parseInt(model3.getId()) == -1) {
                                        continue;
                                    }
                                    model3.setDownloaded(true);
                                    categoryList.add(index, model3);

                                }
                                index = index + 1;
                            }


                        }
                    }
                } catch (NullPointerException | JsonSyntaxException e) {
                    // A NullPointerException or a JsonSyntaxException from the saved list is
                    // rethrown unchecked and leaves loadCategories, so setupLayout is not reached.
                    throw new RuntimeException(e);
                }

                // Trending, if it was added, stays at index 0, so the saved languages come right
                // after it.
                categories.addAll(categoryList);

                setupLayout();
            }
        } else {
            DebugLog.logDebug("ShowAdCount", "API Call From Main : " + firstTime);
            if (firstTime) {
                fetchFromServer();
            } else {
                // This is an empty read after a fetch attempt, so the retry button replaces the
                // spinner instead of another fetch starting.
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        }


    }

    public final void fetchFromServer() {
        APIClient.ApiInterface apiInterface = APIClient.createV4Retrofit(this).create(APIClient.ApiInterface.class);
        Call<JsonObject> callback;
        String savedLanguageTags;
        // The IN, PK, NP, LK group has its own default tag list and always appends one more fixed
        // tag to whatever was saved. Other countries send the saved tags unchanged. The first two
        // arguments and the timestamp are the same fixed values in both branches.
        if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
            DebugLog.logError("onlinecall ", " > PhotoStory == > IN");
            savedLanguageTags = PrefsStore.forSlideshow(this).getString("pref_key_photo_story_theme_language_list", "338,287,335");
            DebugLog.logError("onlinecall ", " > PhotoStory == > IN ==> " + savedLanguageTags);
            callback = apiInterface.doGetUserList("103", "0", savedLanguageTags + ",287", "2018-10-08 22:26:23");
        } else {
            DebugLog.logError("onlinecall ", " > PhotoStory == > US");
            savedLanguageTags = PrefsStore.forSlideshow(this).getString("pref_key_photo_story_theme_language_list", "304,335");
            callback = apiInterface.doGetUserList("103", "0", savedLanguageTags, "2018-10-08 22:26:23");
        }

        // Retrofit runs the request off the main thread and, on Android, delivers onResponse or
        // onFailure back on the main thread.
        callback.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // The Gson body is turned into text and parsed again as the org.json
                        // JSONObject that ThemeResponseHandler takes. A null body becomes the text
                        // "null", and the JSONObject constructor then throws JSONException.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        // The same country group chooses between storeTrendingThemes and the
                        // filtered variant.
                        if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                            DebugLog.logError("onlinecall ", " > PhotoStory RES == > IN ==> " + savedLanguageTags);
                            ThemeResponseHandler themeResponse = new ThemeResponseHandler();
                            themeResponse.storeTrendingThemes(jsonObject, PhotoStorySeeallActivity.this);
                        } else {
                            DebugLog.logError("onlinecall ", " > PhotoStory RES == > US ==> " + savedLanguageTags);
                            ThemeResponseHandler themeResponse2 = new ThemeResponseHandler();
                            themeResponse2.storeTrendingThemesFiltered(jsonObject, PhotoStorySeeallActivity.this);
                        }

                        DebugLog.logError("RetrofitResponce", jsonObject.toString());
                        // Set only when the store call returns without a JSONException.
                        MyApplication.getInstance().photoStoryLoaded = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for any answer, even an error status or a JSONException, so the screen
                // moves on to the cache or the retry view.
                loadCategories(false);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure also goes through loadCategories(false). A cache written
                // earlier still builds the tabs, and with no cache the retry view shows.
                loadCategories(false);
            }
        });
    }


    public void onDownloadComplete(String itemPath, String des) {
        // Each finished path is appended in brackets, so the pref grows as one joined string, e.g.
        // "[a]" and then "[a][b]". Nothing here removes entries or checks for duplicates.
        String progressIds = prefs.getString("pref_key_download_done", "");
        prefs.saveString("pref_key_download_done", progressIds + "[" + itemPath + "]");

        if (categories == null) {
            return;
        }
        // setupLayout's offscreen limit keeps every page alive, so each page fragment that exists
        // is told. A position with no fragment yet is skipped.
        for (int i = 0; i < categories.size(); i++) {
            ThemeListFragment2 fragment = (ThemeListFragment2) fragmentManager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (fragment != null) {
                fragment.markItemDownloaded(itemPath);
            }
        }
    }

    public void onDownloadProgress(String itemPath, float perc) {
        if (categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            ThemeListFragment2 fragment = (ThemeListFragment2) fragmentManager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (fragment != null) {
                // Passes the page position along with the path and the percentage.
                fragment.updateDownloadProgress(i, itemPath, perc);
            }
        }
    }

    public void onTimeout(String itemPath) {
        DebugLog.logDebug("AASS", "onTimeOut() called");
        if (categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            ThemeListFragment2 fragment = (ThemeListFragment2) fragmentManager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (fragment != null) {
                // The toast is made inside the loop, so it appears once for each page fragment
                // that exists, not once per timeout.
                Toast.makeText(this, getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                fragment.clearItemState(itemPath);
            }
        }
    }

    /**
     * With play true, a null path is ignored and no state changes. Otherwise the old player is
     * stopped and released, and a new one prepares asynchronously and starts in onPrepared. index
     * is the pager position that resetPlayIcon later uses.
     */
    public void playPreview(String path, boolean play, int index) {
        if (play) {
            if (path == null) {
                return;
            }
            playingIndex = index;
            stopPlaying(mediaPlayer);
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                    }
                });
                // prepareAsync returns at once. If setDataSource throws IOException, the new
                // player is never prepared and never starts, but playingIndex has already been
                // set.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // With play false the player is only paused and kept. An IllegalStateException from
            // pause, for example on a player that is not prepared yet, is logged.
            playingIndex = -1;
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void setupLayout() {
        DebugLog.logDebug("FFF", "setLayout() called");
        PageAdapter adapter = new PageAdapter(fragmentManager, this);
        // The offscreen limit equals the tab count, so no page is destroyed while swiping. The tag
        // lookups in the download callbacks depend on this.
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setPagingEnabled(true);
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter titles, so the custom views can
        // only be set after it.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab customTab = tabLayout.getTabAt(i);
            Objects.requireNonNull(customTab).setCustomView(adapter.createTabView(i));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {

                    // The position is kept in a static field, so the next setupLayout, even in a
                    // new instance of this screen, opens the same tab.
                    MyApplication.selectedTabIndex = tab.getPosition();
                    DebugLog.logError("tabselcted", " : " + tab.getText().toString());
                    // The tab name is also given to mainActivity when one is registered. A null
                    // tab text throws here and is only logged.
                    if (MyApplication.getInstance().mainActivity != null) {
                        MyApplication.getInstance().mainActivity.currentTabName = (tab.getText()).toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // -1 means no tab has been chosen yet, so the first page opens, which is Trending when it
        // exists.
        if (MyApplication.selectedTabIndex != -1) {
            viewPager.setCurrentItem(MyApplication.selectedTabIndex);

        } else {
            viewPager.setCurrentItem(0);

        }

        tabLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        // Every click handled here is counted, including ids that have no branch.
        MyApplication.getInstance().clickCount++;
        int id = v.getId();
        if (id == R.id.ibCreate) {
            MyApplication.isFirstLaunch = true;
            openImageSelection();
        } else if (id == R.id.btnRetry) {
            // When offline, the retry view stays. When online, loadCategories(true) reads the
            // cache again and fetches only if it is still empty.
            if (ThemeResponseHandler.isOnline(this)) {
                loadingLayout.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                loadCategories(true);
            } else {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the reset to every page fragment that exists, in the same way as the download
     * callbacks.
     */
    public void resetItemProgress(String itemPath) {
        if (categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            ThemeListFragment2 fragment = (ThemeListFragment2) fragmentManager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (fragment != null) {
                fragment.resetItemProgress(itemPath);
            }
        }
    }

    /**
     * A null player is ignored. Any exception from stop or release is logged, and the caller
     * replaces the field afterwards.
     */
    public void stopPlaying(MediaPlayer player) {
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logDebug("ERR", "stopPlaying() = " + e.getMessage());
            }
        }
    }

    public final void init() {
        isPreview = getIntent().getBooleanExtra("isPreview", false);
        fragmentManager = getSupportFragmentManager();
        prefs = PrefsStore.forSlideshow(this);
        setSupportActionBar(toolbar);
        // The toolbar shows no title text. bindViews must already have set toolbar.
        getSupportActionBar().setTitle(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logDebug("TagTest", "OnActivityResultHomeAct");
        DebugLog.logDebug("TagTest", "OnActivityResultHomeAct resultCode=>" + resultCode + "  requestCode=>" + requestCode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only request code 111 on API 23 and later is handled. If the write-settings check
            // passes, the ringtone path stored in MyApplication is applied.
            if (requestCode == 111) {
                if (WriteSettingsHelper.canWriteSettings(PhotoStorySeeallActivity.this)) {
                    MyApplication.setRingtone(MyApplication.currentRingtonePath, PhotoStorySeeallActivity.this);
                }
            }
        }

    }

    @Override
    public void onBackPressed() {

        MyApplication.getInstance().clickCount++;
        MyApplication.getInstance().lastBackAction = "1";
        // When the screen was opened as a preview, back starts HomeActivity before finishing, so a
        // screen is left behind.
        if (isPreview) {
            Intent i = new Intent(PhotoStorySeeallActivity.this, HomeActivity.class);
            startActivity(i);
            finish();
        } else {
            finish();
        }

    }

    /**
     * getCount, the titles, the tab views and the fragments all read the outer categories list
     * directly, so the list must not change after setAdapter unless the adapter is told.
     */
    public class PageAdapter extends FragmentPagerAdapter {

        public Context context;

        public PageAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }

        public View createTabView(int position) {
            View tabView = LayoutInflater.from(PhotoStorySeeallActivity.this).inflate(R.layout.tab_category_items_new, null);
            TextView tabName = (TextView) tabView.findViewById(R.id.tvThemeName);
            ImageView tabIcon = (ImageView) tabView.findViewById(R.id.ivIcon);
            // Trending gets its own placeholder. loadCategories gives it no image URL, so Glide
            // shows that placeholder.
            if ((categories.get(position).getName()).equalsIgnoreCase("Trending")) {
                Glide.with(getApplicationContext())
                        .load(categories.get(position).getImageUrl())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.trending_cat_icon))
                        .into(tabIcon);

            } else {
                Glide.with(getApplicationContext())
                        .load(categories.get(position).getImageUrl())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.icon_defualt))
                        .into(tabIcon);

            }

            tabName.setText(categories.get(position).getName());
            return tabView;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment with that page's tag exists,
            // so each position's fragment is created once and then reused from the
            // FragmentManager.
            return new ThemeListFragment2(categories.get(position), position);
        }
    }

    @Override
    public void onPause() {
        try {
            // Stop and reset leave the player reusable but do not release it. onDestroy does the
            // same.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A subscription flag of "1" hides the ad. Otherwise the shared banner view is moved
            // into this container only when adLoaded is true. Any exception, such as a null
            // banner, is logged.
            String SubActive = SubscriptionPrefs.getInstance(this).getString("tag_beely_sub_active", "0");
            if (SubActive.equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
            } else {
                if (adLoaded) {
                    View adView = MyApplication.getInstance().bannerAd.getView();
                    if (adView != null) {
                        // Clearing the container first keeps at most one banner in it across
                        // repeated resumes.
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The immersive flag is applied again each time the screen comes back.
        hideSystemUi();
    }

    @Override
    public void onDestroy() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
