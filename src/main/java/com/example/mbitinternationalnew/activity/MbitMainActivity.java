/*
 * Builds a tabbed screen of theme categories, with storage-permission gating, a banner ad and
 * short audio previews. On Android M and later, onCreate checks the two storage permissions first;
 * otherwise it calls startApp directly. startApp binds views, sets up helpers and ads, wires
 * clicks and calls loadCategories(true). That method builds the tab list from cached JSON when it
 * can. Without a cache it fetches from the network, parses the reply in a background task, and
 * calls loadCategories(false) so a second miss shows the retry layout. Download start, progress,
 * done and timeout callbacks go to every tab fragment the pager has created, and one shared
 * MediaPlayer plays previews.
 */
package com.example.mbitinternationalnew.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.fragment.MbitThemeFragment;
import com.example.mbitinternationalnew.foldergallery.activity.ImageSelectionActivity;
import com.example.mbitinternationalnew.network.APIClient;
import com.example.mbitinternationalnew.view.CustomViewPager;
import com.fogg.photovideomaker.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ads.BannerAdView;
import app.dialog.LanguageSelectDialog;
import app.download.ThemeResponseHandler;
import com.example.mbitinternationalnew.model.MusicItem;
import com.example.mbitinternationalnew.model.ParticleCategory;
import subscription.SubscriptionPrefs;
import app.util2.DebugLog;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pages are MbitThemeFragment instances found by FragmentPagerAdapter tags built from
 * R.id.mViewPager and the tab index. Each fragment-walking method depends on that tag format and
 * on categories matching the pager's pages.
 */
public class MbitMainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static and assigned in init, so fetchUserList and onDownloadDone must not run before
     * startApp has called init.
     */
    public static PrefsStore prefManager;
    public TextView searchText;
    public LinearLayout retryLayout;
    public Button retryButton;
    public TextView oopsText;
    public RelativeLayout loadingLayout;
    public Toolbar toolbar;
    public CustomViewPager viewPager;
    public TabLayout tabLayout;
    public FrameLayout adContainer;
    /**
     * Set by setupAds when the ad network type is not "0"; onResume then takes the banner from the
     * application's bannerAdView instead of building one here.
     */
    public boolean adPending;
    public ArrayList<MusicItem> itemList = new ArrayList<>();

    /**
     * Set only when the user denied a permission and the system will no longer show a rationale;
     * it routes onCreate and onResume to the settings dialog path.
     */
    public boolean permissionDenied = false;
    /**
     * Set at the end of onCreate when openedSettings is already true, and cleared when the
     * permission check runs again.
     */
    public boolean returnedFromSettings = false;
    /**
     * Set by openAppSettings and cleared once onCreate or onResume has re-run the permission
     * check.
     */
    public boolean openedSettings = false;

    public ThemeResponseHandler dataHelper;

    /**
     * playingPosition is the tab index of the fragment whose item is playing, and selectedItem is
     * the row index within that fragment's items; -1 means none. resetPlayingIcon needs both to be
     * set.
     */
    public int playingPosition = -1, selectedItem = -1;

    /**
     * Assigned in init. The download callbacks look up tab fragments through it by pager tag.
     */
    public FragmentManager fragmentManager;

    public boolean fromLanguageChange = false;
    public boolean fromPreview = false;

    public MediaPlayer mediaPlayer;

    /**
     * Null until loadCategories reads cached JSON. Index 0 is always the synthetic "New" entry
     * with id and parent id "-1", so tab positions are one more than the parsed list positions.
     */
    public ArrayList<ParticleCategory> categories;

    static {
        // Lets vector drawable resources load through AppCompat on older platform versions, for
        // every instance of this class.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * Static accessors take the activity explicitly; the Retrofit callback and ResponseParseTask
     * use them to reach the outer instance.
     */
    public static RelativeLayout getLoadingLayout(MbitMainActivity activity) {
        return activity.loadingLayout;
    }

    public static LinearLayout getRetryLayout(MbitMainActivity activity) {
        return activity.retryLayout;
    }


    /**
     * Does not toggle a spinner. It calls loadCategories, where false means a cache miss shows the
     * retry layout instead of calling the network again.
     */
    public static void setLoading(MbitMainActivity activity, boolean show) {
        activity.loadCategories(show);
    }

    public static ThemeResponseHandler getDataHelper(MbitMainActivity activity) {
        return activity.dataHelper;
    }

    public static void openAppSettings(MbitMainActivity activity) {
        activity.openAppSettings();
    }

    public static ArrayList getCategories(MbitMainActivity activity) {
        return activity.categories;
    }


    /**
     * Clears the application-wide image selection before opening the picker, and passes
     * "NoOfImages" as the String "1". The activity then finishes, so back from the picker does not
     * return here.
     */
    public void openImageSelection() {

        MyApplication.getInstance().resetSelection();
        Intent intent = new Intent(this, ImageSelectionActivity.class);
        intent.putExtra("NoOfImages", "1");
        startActivity(intent);
        finish();
    }



    /**
     * Reapplied from onResume, because the system can drop these flags while the activity is away.
     */
    public void setImmersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Resets the play icon of the row recorded by playingPosition and selectedItem. It maps the
     * adapter position to a child view by subtracting the first visible position; for example,
     * selectedItem 7 with first visible 4 gives child 3. If the row is scrolled off-screen,
     * getChildAt returns null and only the model flag is changed.
     */
    public void resetPlayingIcon() {
        if (playingPosition != -1) {
            try {
                // FragmentPagerAdapter tags its pages as "android:switcher:<pager id>:<position>"
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + playingPosition);
                if (fragment == null)
                    return;

                MbitThemeFragment categoryFragment = (MbitThemeFragment) fragment;
                if (selectedItem == -1)
                    return;
                // The model flag is cleared before any view lookup, so it is cleared even when the
                // row view cannot be found below.
                categoryFragment.items.get(selectedItem).setPlaying(false);

                if (categoryFragment.recyclerView.getLayoutManager() == null)
                    return;
                // The cast assumes the fragment's list uses a GridLayoutManager.
                View view = categoryFragment.recyclerView.getChildAt(selectedItem - ((GridLayoutManager) categoryFragment.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
                if (view == null)
                    return;
                ImageView playButton = ((ViewGroup) view).findViewById(R.id.ivPlayRingtone);
                if (playButton == null)
                    return;

                try {
                    playButton.setImageResource(R.drawable.icon_play_ringtone);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Must run after bindViews, which assigns searchText, retryButton and toolbar. onClick only
     * acts on ibCreate and btnRetry; taps on the other registered views only increase the click
     * count.
     */
    public final void bindClickListeners() {
        findViewById(R.id.ibCreate).setOnClickListener(this);
        findViewById(R.id.llMyCreation).setOnClickListener(this);
        findViewById(R.id.llRingtone).setOnClickListener(this);
        searchText.setOnClickListener(this);
        findViewById(R.id.llWallpaper).setOnClickListener(this);
        findViewById(R.id.llSetting).setOnClickListener(this);
        retryButton.setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar arrow through onBackPressed, so it follows the same
                // HomeActivity-or-finish logic as the back key.
                onBackPressed();
            }
        });
    }

    public final void bindViews() {
        searchText = findViewById(R.id.tvSearch);
        retryLayout = findViewById(R.id.llRetry);
        retryButton = findViewById(R.id.btnRetry);
        oopsText = findViewById(R.id.tvOoops);
        loadingLayout = findViewById(R.id.rl_loading_pager);
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.mViewPager);
        tabLayout = findViewById(R.id.mTabLayout);
    }

    /**
     * Cache first: with cached JSON holding three categories, the list becomes four entries, with
     * "New" at tab 0. If the cache exists but parses to null, neither the pager nor the retry
     * layout changes. Without a cache, show decides between a network fetch and the retry layout.
     */
    public final void loadCategories(boolean show) {
        String jsonStr;
        jsonStr = OfflineJsonCache.readThemeMbitTabJson();
        if (jsonStr != null) {
            categories = new ArrayList<>();
            ParticleCategory category = new ParticleCategory();
            category.setName("New");
            category.setId("-1");
            category.setParentId("-1");
            categories.add(category);
            ArrayList<ParticleCategory> list = OfflineJsonCache.parseCategoriesWithImage(jsonStr);
            if (list != null) {
                categories.addAll(list);
                // Counts are seeded with 0 for each name only when the map is empty, so counts
                // already in the application map survive a reload of this screen.
                if (MyApplication.categoryCountMap.size() == 0) {
                    for (ParticleCategory particleCategory : categories) {
                        MyApplication.categoryCountMap.put(particleCategory.getName(), 0);
                    }
                }
                setupViewPager();
            }
        } else {
            DebugLog.logDebug("ShowAdCount", "API Call From Main : " + show);
            // show is true on the first attempt and false after a network parse, which keeps a
            // failed parse from starting another fetch.
            if (show)
                fetchUserList();
            else {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Both read and write storage must be granted before startApp runs. With showDialog false, the
     * system prompt is requested under code 123, which onRequestPermissionsResult matches. With
     * showDialog true, a dialog the user cannot cancel offers only the app settings or exit.
     */
    public void checkPermissions(final boolean showDialog) {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startApp();
        } else {
            if (showDialog) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
                builder.setTitle("Necessary permission");
                builder.setCancelable(false);
                builder.setMessage("Allow Required Permission");
                builder.setPositiveButton("settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MbitMainActivity.this.openAppSettings();
                    }
                });
                builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.show();
            } else {
                ActivityCompat.requestPermissions(this, permissions, 123);
            }
        }
    }


    /**
     * Marks the trip so onResume re-checks permissions on return. Request code 111 is also the
     * code onActivityResult tests before setting a ringtone.
     */
    public final void openAppSettings() {
        openedSettings = true;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                .parse("package:" + getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 111);
    }

    /**
     * Order matters. init reads searchText, oopsText and toolbar from bindViews, and
     * loadCategories needs prefManager and fragmentManager from init for the fetch and the pager.
     */
    public final void startApp() {
        bindViews();
        init();
        setupAds();
        bindClickListeners();
        loadCategories(true);
    }

    /**
     * An active subscription ("1") hides the ad container. Otherwise, with ads enabled, a banner
     * preference of "off" hides both containers. Network type "0" builds the banner here; any
     * other type defers to onResume through adPending. Exceptions are only printed, so a failure
     * leaves the screen without a banner.
     */
    public void setupAds() {
        try {
            adContainer = findViewById(com.applovin.sdk.R.id.ad_view_container);
            SubscriptionPrefs subscriptionPrefs = SubscriptionPrefs.getInstance(this);
            if (subscriptionPrefs.getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
                return;
            }
            if (MyApplication.isAdsEnabled) {
                PrefsStore sharePrefsSlideshow = PrefsStore.forSlideshow(this);
                String bannerSizePrefs = sharePrefsSlideshow.getString("tag_beely_story_banner_mbit_main_screen", "0");

                if (!bannerSizePrefs.equalsIgnoreCase("off")) {
                    findViewById(R.id.llAdContainer).setVisibility(View.VISIBLE);
                    if (MyApplication.adNetworkType.equalsIgnoreCase("0")) {
                        View adView = new BannerAdView(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), bannerSizePrefs).getAdView();
                        if (adView != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                        }
                    } else if (!MyApplication.adNetworkType.equalsIgnoreCase("0"))
                        adPending = true;
                } else {
                    findViewById(R.id.llAdContainer).setVisibility(View.GONE);
                    adContainer.setVisibility(View.GONE);
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void fetchUserList() {
        APIClient.ApiInterface apiV4 = APIClient.createV4Retrofit(this).create(APIClient.ApiInterface.class);
        // The page string comes from a zero row count, so it is always "0".
        int iTotalRows = 0;
        String iPage = "" + iTotalRows;
        String sCategoryId = "5";
        String mbits = "2018-10-08 22:26:23";

        // The language list comes from preferences, defaulting to "1,20". On Android, Retrofit
        // delivers these callbacks on the main thread, so the views can be changed directly.
        Call<JsonObject> callUserList = apiV4.doGetUserList(sCategoryId, iPage, prefManager.getString("pref_key_language_list", "1,20"), mbits);
        callUserList.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                getLoadingLayout(MbitMainActivity.this).setVisibility(View.GONE);
                getRetryLayout(MbitMainActivity.this).setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Both a transport failure and a non-2xx reply end in the retry layout. Only a
                // successful body is handed to the background parser.
                if (response.isSuccessful()) {
                    new ResponseParseTask().execute(response.body());
                } else {
                    getLoadingLayout(MbitMainActivity.this).setVisibility(View.GONE);
                    getRetryLayout(MbitMainActivity.this).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Appends the id in brackets to a stored string, so "" becomes "[12]" and then "[12][15]"
     * after item 15. It then tells each created tab fragment that the item finished.
     */
    public void onDownloadDone(int newPosition, String itemId, String path) {

        String download_status_store = prefManager.getString("pref_key_download_done", "");
        prefManager.saveString("pref_key_download_done", download_status_store + "[" + itemId + "]");

        if (categories == null)
            return;
        for (int i = 0; i < categories.size(); i++) {
            // Pages the adapter has not created return null and are skipped.
            Fragment currentFragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (currentFragment != null) {
                ((MbitThemeFragment) currentFragment).onDownloadComplete(itemId);
            }
        }


    }

    /**
     * Each fragment receives its own tab index i along with the item id and percent.
     */
    public void onDownloadProgress(int mPos, String itemId, float percent) {


        if (categories == null)
            return;
        for (int i = 0; i < categories.size(); i++) {
            Fragment currentFragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (currentFragment != null) {
                ((MbitThemeFragment) currentFragment).onDownloadProgress(i, itemId, percent);
            }
        }

    }

    /**
     * The toast is created inside the loop, once for each fragment found, before that fragment
     * cancels the item.
     */
    public void onTimeout(String itemId) {
        DebugLog.logDebug("AASS", "onTimeOut() called");

        if (categories == null)
            return;
        for (int i = 0; i < categories.size(); i++) {
            Fragment currentFragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (currentFragment != null) {
                MbitThemeFragment categoryFragment = (MbitThemeFragment) currentFragment;
                Toast.makeText(this, getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                categoryFragment.onDownloadCancelled(itemId);
            }
        }


    }

    /**
     * Play records the tab position, releases the previous player and prepares a new one
     * asynchronously; it starts in onPrepared. A null path returns before anything changes. Pause
     * clears playingPosition and pauses the shared player, catching IllegalStateException.
     */
    public void togglePlayback(String filePath, boolean playPause, int position) {

        if (playPause)    // Play
        {
            if (filePath == null) return;
            playingPosition = position;

            // The old player is released before the field is replaced, so only one preview plays
            // at a time.
            releasePlayer(mediaPlayer);

            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();

                    }
                });
                mediaPlayer.prepareAsync();

            } catch (IOException e) {
                e.printStackTrace();

            }
        } else    // Pause
        {
            playingPosition = -1;
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Runs only once categories is filled. The offscreen limit equals the tab count, so no page is
     * destroyed when it scrolls out of view. Tab titles are replaced by custom views with an icon.
     */
    public void setupViewPager() {
        DebugLog.logDebug("FFF", "setLayout() called");
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(fragmentManager, this);
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setPagingEnabled(true);
        viewPager.setAdapter(tabPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            Objects.requireNonNull(tabLayout.getTabAt(i)).setCustomView(tabPagerAdapter.getTabView(i));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stored statically on the application, so the chosen tab is restored the next
                // time this screen builds its pager.
                MyApplication.selectedTabPosition = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        if (MyApplication.selectedTabPosition != -1)
            viewPager.setCurrentItem(MyApplication.selectedTabPosition);
        else viewPager.setCurrentItem(0);
        tabLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Assigns fragmentManager and the static prefManager, which the network and download paths
     * depend on. It also installs the toolbar as the action bar with no title.
     */
    public final void init() {
        fromPreview = getIntent().getBooleanExtra("isPreview", false);
        searchText.setSelected(true);
        dataHelper = new ThemeResponseHandler();
        fragmentManager = getSupportFragmentManager();
        oopsText.setTypeface(oopsText.getTypeface(), Typeface.BOLD);
        prefManager = PrefsStore.forSlideshow(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);

    }

    /**
     * Same fan-out as the other download callbacks: each created tab fragment is told the item
     * started.
     */
    public void onDownloadStart(String itemId) {

        if (categories == null)
            return;
        for (int i = 0; i < categories.size(); i++) {
            Fragment currentFragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (currentFragment != null) {
                ((MbitThemeFragment) currentFragment).onDownloadStart(itemId);
            }
        }
    }

    /**
     * Moves the JSON handling off the main thread. The Gson tree is converted to an org.json
     * object by serialising it to a string. The result is always true, even after a JSONException,
     * so onPostExecute reloads from the cache either way.
     */
    public class ResponseParseTask extends AsyncTask<JsonObject, Void, Boolean> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(JsonObject... responce) {
            try {
                JSONObject responcejsonobj = new JSONObject(new Gson().toJson(responce[0]));
                getDataHelper(MbitMainActivity.this).storeNewReleaseThemes(responcejsonobj, MbitMainActivity.this);
                DebugLog.logError("RetrofitResponce", responcejsonobj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPostExecute(Boolean response) {

            super.onPostExecute(response);

            // Runs on the main thread and re-reads the cache with show false, so a cache that is
            // still empty shows the retry layout.
            MbitMainActivity.setLoading(MbitMainActivity.this, false);

        }

    }

    /**
     * The parameter shadows the field. The field itself is not cleared here, and togglePlayback
     * assigns a new player right after calling this.
     */
    public void releasePlayer(MediaPlayer mediaPlayer) {

        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logDebug("ERR", "stopPlaying() = " + e.getMessage());
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logDebug("TagTest", "OnActivityResultHomeAct");
        DebugLog.logDebug("TagTest", "OnActivityResultHomeAct resultCode=>" + resultCode + "  requestCode=>" + requestCode);
        // Only request code 111 on Android M and later, and only when
        // WriteSettingsHelper.canWriteSettings reports true, sets the ringtone stored in
        // MyApplication.currentRingtonePath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == 111 && WriteSettingsHelper.canWriteSettings(this)) {
            MyApplication.setRingtone(MyApplication.currentRingtonePath, this);
        }

    }

    @Override
    public void onBackPressed() {
        // Every back press raises the application click count and sets backPressedFlag to "1"
        // before navigating.
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        MyApplication.getInstance().backPressedFlag = "1";
        // Arrivals after a language change or from a preview open HomeActivity before finishing;
        // other arrivals simply finish.
        if (fromLanguageChange) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            if (fromPreview) {
                startActivity(new Intent(MbitMainActivity.this, HomeActivity.class));
                finish();
            } else
                finish();
        }

    }

    @Override
    public void onClick(View v) {
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        int viewId = v.getId();
        if (viewId == R.id.ibCreate) {
            // The flag is set before openImageSelection, which finishes this activity.
            MyApplication.isFromCreate = true;

            openImageSelection();

        }
        if (viewId == R.id.btnRetry) {
            // When online, the loading view returns and loadCategories(true) tries the cache
            // first, then the network. Offline, the retry layout stays visible.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The immersive flags are set before super.onCreate and again in onResume.
        setImmersiveMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbit_main);
        adPending = false;
        fromLanguageChange = getIntent().getBooleanExtra("songLangChanged", false);
        try {
            // Clears the application-wide selection, and any exception is printed so screen
            // creation can continue.
            MyApplication.selectedItems.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A static reference to this activity is kept on the application object.
        MyApplication.mbitMainActivity = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Ask for permissions unless they were denied, except after a return from the app settings
            if (!permissionDenied || returnedFromSettings) {
                returnedFromSettings = false;
                openedSettings = false;
                checkPermissions(false);
            }

        } else {
            startApp();
        }
        // Records a settings round trip after the permission check above has run.
        if (openedSettings)
            returnedFromSettings = true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.particle_activity_menu, menu);
        return true;
    }

    /**
     * The shared player is stopped and reset here, not released; release only happens in
     * releasePlayer.
     */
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both menu actions fall through to super, so the return value comes from
        // AppCompatActivity.
        if (item.getItemId() == R.id.search) {
            startActivity(new Intent(MbitMainActivity.this, MbitSearchActivity.class));
        }

        if (item.getItemId() == R.id.changeLanguage) {
            // Opens the language picker as a dialog fragment with four boolean options.
            LanguageSelectDialog.newInstance(false, true, false, false).show(getSupportFragmentManager(), "LanguageDialog");
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops preview audio whenever the screen leaves the foreground. IllegalStateException is
     * caught, as when the player is not yet prepared.
     */
    @Override
    public void onPause() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Reads the outer categories directly, so categories must be non-null and unchanged while this
     * adapter is attached.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public TabPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment with the page's tag exists
            // yet, so each tab gets one fragment built from its category and index.
            MbitThemeFragment categoryFragment = new MbitThemeFragment(categories.get(position), position);
            return categoryFragment;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }


        public View getTabView(int position) {
            // Inflate the custom layout view we created
            View v = LayoutInflater.from(MbitMainActivity.this).inflate(R.layout.category_items, null);
            TextView name = v.findViewById(R.id.tvThemeName);
            ImageView img = v.findViewById(R.id.ivIcon);
            // Glide loads the icon with the application context, so the load is not tied to this
            // activity's lifecycle. The default icon shows until the image arrives.
            Glide.with(MbitMainActivity.this.getApplicationContext()).load(categories.get(position).getIconUrl()).apply(new RequestOptions().placeholder(R.drawable.icon_defualt)).into(img);
            name.setText(categories.get(position).getName());
            return v;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 123 matches the request in checkPermissions. Index 0 is write storage and index 1
        // is read storage, the order of that request.
        if (requestCode == 123 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // If one permission is denied while the system would still show a rationale, for
                // example write denied with rationale and read granted, neither branch runs and
                // startApp is not called.
                startApp();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || grantResults[1] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                //Permission Denied
                permissionDenied = true;
                // Reached when a denial is permanent, so the dialog pointing to the app settings
                // is shown.
                checkPermissions(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            SubscriptionPrefs subscriptionPrefs = SubscriptionPrefs.getInstance(this);
            // Mirrors setupAds: an active subscription hides the container, and a deferred banner
            // is attached only when adPending was set.
            if (subscriptionPrefs.getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
            } else {
                if (adPending) {
                    View adView = null;

                    adView = MyApplication.getInstance().bannerAdView.getAdView();
                    if (adView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After a trip to the app settings from the permission dialog, the permissions are checked
        // again so that startup can run once they are granted.
        if (openedSettings && permissionDenied) {
            openedSettings = false;
            checkPermissions(true);
        }
        // Reapplies immersive mode on every resume.
        setImmersiveMode();
    }


}
