/*
 * Home screen that shows theme categories as tabs in a view pager and turns notification taps into
 * theme creation. Loading starts in refreshIfStale: cached tab JSON younger than
 * MyApplication.refreshHours goes straight to loadHomeInBackground, while a stale or missing cache
 * with network allowed starts four Retrofit fetches, and fetchPhotoStoryList's answer calls back
 * to load what they saved. loadThemes builds the tab list on one worker thread into loadedThemes,
 * and showContent adopts it as themeList on the main thread before setupViewPager creates one
 * ThemeListFragment per tab. A notification payload is parsed into a ThemeModel. When its files
 * are present, handleNotificationAction decrypts the bundles with a key derived from the app
 * signature and hands the data to Unity or to image selection. Much state lives in MyApplication
 * fields shared with other screens, and many choices depend on whether the country code is IN, PK,
 * NP or LK.
 */
package com.example.mbitinternationalnew.activity;

import android.Manifest;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.ImageSelectionActivity;
import com.example.mbitinternationalnew.general_my_creation.activity.GeneralMyCreation;
import com.example.mbitinternationalnew.homescreennewmodel.ThemeListFragment;
import com.example.mbitinternationalnew.model.UserFeedBackModel;
import com.example.mbitinternationalnew.network.APIClient;
import com.example.mbitinternationalnew.videogallerynew.activity.VideoGallaryActivity;
import com.example.mbitinternationalnew.view.CurvedBottomNavigationView;
import com.example.mbitinternationalnew.view.CustomProgressBarView;
import com.example.mbitinternationalnew.view.CustomViewPager;
import com.example.mbitinternationalnew.view.LoadingDialognoti;
import com.fogg.photovideomaker.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.evvario.bridge.AndroidPluginClass;
import com.unity3d.player.UnityPlayer;

import ads.BannerAdView;
import app.dialog.ExitDialog;
import app.dialog.LanguageSelectDialog;
import app.dialog.ThemeDialog;
import app.dialog.UpdateDialog;
import app.download.ThemeResponseHandler;
import subscription.SubscriptionPrefs;
import app.util2.AppStorage;
import app.util2.DebugLog;
import util.LegacyPermissionHelper;
import app.util2.OfflineJsonCache;
import util.PermissionHelper;
import app.util2.PrefsStore;

import com.example.mbitinternationalnew.model.LanguageItemContainer;
import com.example.mbitinternationalnew.model.ParticleCategory;
import com.example.mbitinternationalnew.model.ThemeItem2;
import com.example.mbitinternationalnew.model.ThemeModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the PermissionHelper callback. Download, timeout and search events reach the tab
 * fragments through the pager's fragment tags.
 */
public class HomeActivity extends AppCompatActivity implements  PermissionHelper.Callback{


    /**
     * Tab categories the pager shows, read and written only on the main thread. showContent
     * replaces it with loadedThemes. The adapter and the broadcast loops over tab fragments all
     * index by its size.
     */
    public ArrayList<ParticleCategory> themeList;
    /**
     * Result slot that loadThemes writes on the worker thread and showContent reads on the main
     * thread. It is volatile so the main thread sees the list the worker published. It keeps its
     * earlier value when a load ends with no list.
     */
    private volatile ArrayList<ParticleCategory> loadedThemes;

    public FrameLayout adContainer;


    /**
     * Set by loadBannerAd when the ad provider is not "0". While it is set, onResume puts
     * MyApplication's custom banner into adContainer each time the screen comes back.
     */
    public boolean showCustomAd;

    /**
     * Set to this activity in onCreate. contextOf returns it to inner classes and callbacks.
     */
    public Context context;
    public FragmentManager fragmentManager;

    public boolean isReady = false;


    public boolean isRefreshing = false;
    public boolean isBusy = false;
    /**
     * A single background thread, so overlapping loadHomeInBackground calls run loadThemes one
     * after another rather than at the same time.
     */
    public ExecutorService executor;
    /**
     * Handler on the main looper, used to post the worker's result back to the UI thread.
     */
    public Handler handler;


    public CustomViewPager viewPager;
    public TabLayout tabLayout;

    public RelativeLayout loadingLayout;
    public LinearLayout contentLayout;
    public LinearLayout retryLayout;
    public ImageView searchIcon, languageIcon;
    public LottieAnimationView exploreAnimation;
    /**
     * Panel that the explore animation expands over constraintLayout.
     */
    public View topSheet;
    public RelativeLayout constraintLayout;
    public FloatingActionButton fab;
    public TextView retryButton;
    public ImageView settingIcon, premiumIcon;
    /**
     * Preview player owned by togglePreview. It is replaced on each play and stopped and reset in
     * onPause and onDestroy.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Tab position of the fragment whose item is previewing, or -1 when nothing is playing.
     * resetPlayIcon uses it to find that fragment.
     */
    public int playingPosition = -1;
    /**
     * Index of the previewing item inside that fragment's list, with -1 meaning none.
     * resetPlayIcon maps it to an on-screen row.
     */
    public int playingItemIndex = -1;

    public CustomProgressBarView progressDialog;
    public AppStorage storageHelper;


    /**
     * The order of steps matters. The executor and handler are created before refreshIfStale can
     * call loadHomeInBackground, and bindViews fills the view fields before the listeners and the
     * refresh use them.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new_main);

        context = HomeActivity.this;
        CurvedBottomNavigationView customNavigationView = findViewById(R.id.customBottomBar);
        // Only the menu is inflated here. Item clicks are handled on bottomNavigationView in
        // setupClickListeners.
        customNavigationView.inflateMenu(R.menu.bottom_nav_menu);

        
       // On API 23 and above this only logs when the permissions are already held. No request is
       // sent from here.
       checkPermissions(true);



        DebugLog.logError("SELETECDFFG", " ==> " + PrefsStore.getInstance(context).getString("pref_key_photo_story_theme_language_list", "338,287,335"));
        executor = Executors.newSingleThreadExecutor();
        handler = new Handler(Looper.getMainLooper());
        fragmentManager = getSupportFragmentManager();
        showCustomAd = false;
        loadBannerAd();

        AndroidPluginClass.adListener = null;
        SubscriptionPrefs.getInstance(HomeActivity.this).putString("tag_back_from_policy", "no");

        MyApplication.getInstance().loadExitNativeAd();
        MyApplication.getInstance();
        // Marks home as open and registers this instance globally, so handleNotificationAction can
        // later finish it through MyApplication.homeActivity.
        MyApplication.homeOpenedFlag = "1";
        MyApplication.getInstance();
        MyApplication.isLeavingHome = false;
        MyApplication.homeActivity = HomeActivity.this;
        // The main activity held by MyApplication is initialized only on the first home visit,
        // that is, when homeVisitCount is 0.
        if (MyApplication.getInstance().homeVisitCount == 0) {
            MyApplication.getInstance().mainActivity.initialize();
        }

        DebugLog.logDebug("InAppPur", "Sub Activie : " + SubscriptionPrefs.getInstance(HomeActivity.this).getString("tag_beely_sub_active", "0"));

        // bindViews has to come first, because setupClickListeners and refreshIfStale read the
        // bound view fields.
        bindViews();
        handleIntentDetails();
        setupClickListeners();
        // Starts the load with network allowed. The age of the cache then decides whether the
        // network is actually used.
        refreshIfStale(true);


    }

    /**
     * Stores the layout's views in fields. The other methods assume these are non-null, so this
     * runs before setupClickListeners and refreshIfStale.
     */
    public final void bindViews() {
        viewPager = (CustomViewPager) findViewById(R.id.mViewPager);
        tabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        loadingLayout = findViewById(R.id.rl_loading_pager);
        contentLayout = findViewById(R.id.scrollView2);
        retryLayout = findViewById(R.id.llRetry);
        searchIcon = findViewById(R.id.imgSearch);
        languageIcon = findViewById(R.id.imgLanguge);
        exploreAnimation = findViewById(R.id.lotteExplore);
        topSheet = findViewById(R.id.top_sheet);
        constraintLayout = findViewById(R.id.constraintLayout);
        fab = findViewById(R.id.fab_cutout);
        retryButton = findViewById(R.id.btnRetry);
        settingIcon = findViewById(R.id.imgSetting);
        premiumIcon = findViewById(R.id.imgPremiumIcon);
    }

    /**
     * A launch with a "details" extra comes from a notification. Video models open a theme after a
     * five-second loading dialog, and text and image models open the matching share screen.
     * Without that extra, the update check runs once per process, guarded by MyApplication's
     * isUpdateChecked.
     */
    public final void handleIntentDetails() {

        storageHelper = new AppStorage();
        progressDialog = new CustomProgressBarView(this);
        progressDialog.setCancelable(false);
        LoadingDialognoti loadingDialog = new LoadingDialognoti(this);

        if (getIntent().hasExtra("details")) {
            DebugLog.logError("Notification : ", "call  >>");
            try {
                ThemeModel theme = parseNotificationJson(getIntent().getStringExtra("details"));
                if (theme != null && theme.getModel().equals("video")) {
                    loadingDialog.startLoadingDialog();
                    // After 5000 ms the dialog is dismissed, unless the activity is finishing. A
                    // theme whose files are all present opens directly; otherwise ThemeDialog
                    // receives the raw payload JSON so the theme can be downloaded first.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        if (!isFinishing()) {
                            loadingDialog.dismisDialog();
                        }
                        if (theme.isDownloaded()) {
                            openFromNotification(HomeActivity.this, theme, HomeActivity.this);
                        } else {
                            new ThemeDialog(HomeActivity.this, getIntent().getStringExtra("details")).show();
                        }
                    }, 5000);

                } else if (theme.getThemeType().equalsIgnoreCase("text")) {
                    Intent intent = new Intent(this, OnlyShareTexteActivity.class);
                    intent.putExtra("text", theme.getText());
                    startActivity(intent);
                } else if (theme.getThemeType().equalsIgnoreCase("image")) {
                    Intent intent = new Intent(this, OnlyShareImageActivity.class);
                    intent.putExtra("imageUri", theme.getImageUrl());
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!MyApplication.getInstance().isUpdateChecked) {
                // The flag is set before the check, so a home screen recreated in the same process
                // does not show the update dialog again.
                MyApplication.getInstance().isUpdateChecked = true;
                checkForUpdate();
            }
        }
    }

    /**
     * Wires every tappable view. It relies on bindViews having filled the fields first.
     */
    public final void setupClickListeners() {

        BottomNavigationView bottomNavbar = findViewById(R.id.bottomNavigationView);

        // Each item opens its screen and returns true, so the bar marks that item as selected. An
        // id that matches no case also returns true.
        bottomNavbar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.nav_creation:
                        startActivity(new Intent(contextOf(HomeActivity.this), GeneralMyCreation.class));

                        break;
                    case R.id.nav_explore:
                        startActivity(new Intent(contextOf(HomeActivity.this), ExploreActivity.class));
                        break;
                    case R.id.nav_search:
                        startActivity(new Intent(HomeActivity.this, PhotoStorySearchActivity.class));
                        break;
                    case R.id.nav_setting:
                        startActivity(new Intent(contextOf(HomeActivity.this), SettingsActivity.class));
                        break;
                }
                return true;
            }
        });


        // Sets the MyApplication creation fields for a fresh session started from this button,
        // then opens the video gallery with an image count of "8".
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().creationType = String.valueOf(1);
                MyApplication.getInstance().videoCreatedFrom = "created_video_from_reels_btn";
                MyApplication.getInstance().selectedThemeName = "null";
                MyApplication.isVideoCreationStarted = true;
                MyApplication.getInstance().creationSource = "m";
                MyApplication.getInstance().selectedPosition = 0;
                contextOf(HomeActivity.this).startActivity(new Intent(contextOf(HomeActivity.this), VideoGallaryActivity.class).putExtra("NoOfImages", "8"));

            }
        });

        // With no connectivity only a toast appears. Otherwise the loading panel replaces the
        // retry panel, and refreshIfStale runs with network allowed: it fetches if the cache is
        // stale or missing and loads from the cache if not.
        retryButton.setOnClickListener(v -> {
            if (!new ThemeResponseHandler().checkConnectivity2(contextOf(HomeActivity.this), false)) {
                Toast.makeText(contextOf(HomeActivity.this), R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                return;
            }
            getLoadingLayout(HomeActivity.this).setVisibility(View.VISIBLE);
            getContentLayout(HomeActivity.this).setVisibility(View.GONE);
            retryLayout.setVisibility(View.GONE);
            refreshIfStaleFor(HomeActivity.this, true);
        });

        searchIcon.setOnClickListener(v -> {
            startActivity(new Intent(HomeActivity.this, PhotoStorySearchActivity.class));
        });

        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(contextOf(HomeActivity.this), SettingsActivity.class));
            }
        });

        // Opening the pro screen also finishes home, so going back from it does not return to this
        // instance.
        premiumIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(contextOf(HomeActivity.this), ProActivity.class));
                finish();

            }
        });

        languageIcon.setOnClickListener(v ->

        {
            LanguageSelectDialog.newInstance(true, false, false, false).show(getSupportFragmentManager(), "LanguageDialog");
        });

        // Counts the tap, then expands the top sheet only when it is GONE, so taps while it is
        // open do nothing. Every view under constraintLayout is disabled recursively, and nothing
        // in this file enables them again.
        exploreAnimation.setOnClickListener(v ->

        {
            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
            DebugLog.logError("Lottie", " Click : ");
            if (topSheet.getVisibility() == View.GONE) {
                // Bring top sheet to front
                topSheet.bringToFront();

                // Expand it
                expand(topSheet);
                // Disable the views behind it
                disableViews(HomeActivity.this, constraintLayout);
            }
        });
    }

    /**
     * Chooses the permission set by API level: the notification and three media-read permissions
     * on API 33 (TIRAMISU) and above, and external storage write below that.
     */
    public final void checkPermissions(boolean b) {

        // Android 13 and above permissions
        String[] permissions = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ?
                new String[]{
                        Manifest.permission.POST_NOTIFICATIONS,
                        Manifest.permission.READ_MEDIA_AUDIO,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_IMAGES
                } : new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // API 23+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only logs when every listed permission is already held. This method sends no
            // request.
            if (PermissionHelper.hasPermissions(this, permissions)) {
                DebugLog.logInfo("SSSSSSSSSS", "Permissions are granted. Good to go!");
            }
        }

        // Code for permissions below the API 23
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23, permissions are granted at install time, so the granted path runs
            // directly.
            LegacyPermissionHelper.onPermissionsGranted(this);
        }
    }

    /**
     * Builds the tab list in tab order. Trending comes first, and only when its cached theme list is
     * non-empty. Next come the user's selected languages in selection order, then the remaining
     * categories from the home JSON. Runs on the executor thread; showContent adopts the result
     * as themeList on the main thread.
     */
    public final void loadThemes() {
        // themes stays null if reading or parsing the tab JSON throws. In that case loadedThemes
        // keeps its earlier value.
        ArrayList<ParticleCategory> themes = null;
        try {
            // Categories from the cached tab JSON. A null result skips every step below and
            // publishes an empty list, which setupViewPager turns into the retry panel.
            ArrayList<ParticleCategory> myJsonList = OfflineJsonCache.parseCategories(OfflineJsonCache.readPhotoStoryTabJson());
            themes = new ArrayList<>();
            if (myJsonList != null) {
                ParticleCategory tpg8New = new ParticleCategory();
                String postJSon = OfflineJsonCache.readPhotoStoryModelJson("Trending");
                DebugLog.logError("ssPhotoStoryBirthday", " ==> " + postJSon);
                ArrayList<ThemeItem2> modelArrayList = new ArrayList<>();


                // The four country codes IN, PK, NP and LK, compared case-insensitively, use
                // parseParticleDetails. Every other region uses parseSongThemeList. The same split
                // recurs across this file.
                if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                    modelArrayList = OfflineJsonCache.parseParticleDetails(postJSon, context, "1");
                } else {
                    modelArrayList = OfflineJsonCache.parseSongThemeList(postJSon, context, "1");
                }
                DebugLog.logError("ssPhotoStoryBirthday", " ==> " + modelArrayList.size());
                // Trending becomes a tab, with id and count "-1", only when its cached list parses
                // to at least one item.
                if (modelArrayList.size() != 0) {
                    tpg8New.setName("Trending");
                    tpg8New.setId("-1");
                    tpg8New.setThemeCount("-1");
                    themes.add(tpg8New);
                }
                try {
                    Gson gson = new Gson();
                    PrefsStore prefsStore = PrefsStore.getInstance(context);
                    Objects.requireNonNull(prefsStore);
                    // The selected languages are stored as JSON of LanguageItem. An empty string
                    // means no selection, which leaves the JSON categories in their own order.
                    String langugelist = prefsStore.getString("pref_key_langugage_list_theme", "");
                    if (!langugelist.isEmpty()) {
                        ArrayList<LanguageItemContainer.LanguageItem> selectedLangugageList = gson.fromJson(langugelist, new TypeToken<ArrayList<LanguageItemContainer.LanguageItem>>() {
                        }.getType());
                        if (selectedLangugageList.size() != 0) {
                            ArrayList<String> mmlList = new ArrayList<>();
                            ArrayList<ParticleCategory> mList = new ArrayList<>();

                            for (int g = 0; g < selectedLangugageList.size(); g++) {
                                mmlList.add(selectedLangugageList.get(g).getName());
                            }

                            // Moves each category whose name matches a selected language, ignoring
                            // case, from myJsonList into mList. The h-- keeps the index on the
                            // element that slid into the removed slot. Example: categories [Love,
                            // Tamil, Sad] with Tamil selected give mList [Tamil] and myJsonList
                            // [Love, Sad].
                            for (int h = 0; h < myJsonList.size(); h++) {
                                for (int i = 0; i < mmlList.size(); i++) {
                                    if (mmlList.get(i).equalsIgnoreCase(myJsonList.get(h).getName())) {
                                        mList.add(myJsonList.get(h));
                                        myJsonList.remove(h--);
                                        break;
                                    }
                                }
                            }

                            // Insert position for language tabs. Each accepted language is
                            // inserted at h and h then grows, so the language tabs sit at the
                            // front of myJsonList ahead of the remaining categories.
                            int h = 0;


                            for (int g = 0; g < selectedLangugageList.size(); g++) {


                                // Hindi in the four listed regions, and English elsewhere, is
                                // skipped as a tab. Its category was already removed from
                                // myJsonList above, so it does not appear at all.
                                if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                                    if (selectedLangugageList.get(g).getName().equalsIgnoreCase("Hindi")) {
                                        continue;
                                    }
                                } else {
                                    if (selectedLangugageList.get(g).getName().equalsIgnoreCase("English")) {
                                        continue;
                                    }
                                }


                                // A language needs its own cached theme JSON that parses to at
                                // least one item. Otherwise it gets no tab.
                                String postJSon11 = OfflineJsonCache.readPhotoStoryModelJson(selectedLangugageList.get(g).getName());
                                if (postJSon11 == null) {
                                    continue;
                                }
                                ArrayList<ThemeItem2> mmmodelArrayList = new ArrayList<>();
                                if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                                    mmmodelArrayList = OfflineJsonCache.parseParticleDetails(postJSon11, context, "1");
                                } else {
                                    mmmodelArrayList = OfflineJsonCache.parseSongThemeList(postJSon11, context, "1");
                                }
                                if (mmmodelArrayList.size() == 0) {
                                    continue;
                                }
                                ParticleCategory tpg8Newss = new ParticleCategory();
                                tpg8Newss.setName(selectedLangugageList.get(g).getName());

                                // In the four regions, the tab copies its icon, count and id from
                                // the matching category in mList. It is dropped when the count is
                                // 0 or the id is -1.
                                if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                                    for (int i = 0; i < mList.size(); i++) {
                                        if (selectedLangugageList.get(g).getName().equalsIgnoreCase(mList.get(i).getName())) {
                                            tpg8Newss.setIconUrl(mList.get(i).getIconUrl());
                                            tpg8Newss.setThemeCount(mList.get(i).getThemeCount());
                                            tpg8Newss.setId(mList.get(i).getId().toString());
                                        }
                                    }

                                    if (Integer.parseInt(tpg8Newss.getThemeCount()) == 0) {
                                        continue;
                                    }
                                    if (Integer.parseInt(tpg8Newss.getId()) == -1) {
                                        continue;
                                    }
                                    tpg8Newss.setLanguageCategory(true);
                                    myJsonList.add(h, tpg8Newss);
                                } else {
                                    // Elsewhere, the match is case-sensitive and no icon is
                                    // copied. The id is then overwritten with the language item's
                                    // own id, so the tab is added even when no category matched.
                                    for (int i = 0; i < mList.size(); i++) {
                                        if (selectedLangugageList.get(g).getName().equals(mList.get(i).getName())) {
                                            tpg8Newss.setThemeCount(mList.get(i).getThemeCount());
                                            tpg8Newss.setId(mList.get(i).getId().toString());
                                        }
                                    }
                                    tpg8Newss.setId(selectedLangugageList.get(g).getId().toString());
                                    tpg8Newss.setLanguageCategory(true);
                                    myJsonList.add(h, tpg8Newss);
                                }

                                // Only accepted languages advance h, so a skipped language leaves
                                // the next insert position unchanged.
                                h++;


                            }
                        }
                    }
                } catch (NullPointerException | JsonSyntaxException e) {
                    // Bad stored language JSON or a null field is rethrown and lands in the outer
                    // catch. The list built so far is then published: only Trending if it
                    // qualified, because myJsonList is appended only after this block.
                    throw new RuntimeException(e);
                }

                DebugLog.logError("CCCCCCCCCC", " ==> " + new Gson().toJson(myJsonList));
                themes.addAll(myJsonList);
            }

        } catch (RuntimeException e) {
        }
        if (themes != null) {
            loadedThemes = themes;
        }

    }

    /**
     * Shows UpdateDialog when the stored latest version, parsed as a float, is above the installed
     * versionName. Example: installed "2.5" with stored "2.6" shows the dialog. With no stored
     * value the default equals the installed version, so nothing shows. A non-numeric installed
     * versionName throws, and the exception is only logged.
     */
    public final void checkForUpdate() {
        DebugLog.logError("checkForUpdate", "checkForUpdate call");
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            float version = Float.parseFloat(packageInfo.versionName);
            float latestVersion = version;

            try {
                // A stored value that is not a number leaves latestVersion equal to the installed
                // version.
                latestVersion = Float.parseFloat(PrefsStore.getInstance(HomeActivity.this).getString("pref_key_latest_app_version", "" + version));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (latestVersion > version) {
                new UpdateDialog(HomeActivity.this, this.getIntent().getStringExtra("details")).show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a ThemeModel from a notification payload. It returns null when the JSON is malformed
     * or when any key read with getString is missing; theme_type and model are required for every
     * payload. Video payloads get remote URLs, local download paths and target paths for the
     * decrypted .unity3d bundles. The downloaded flag is then set by checking that the needed
     * files exist.
     */
    public final ThemeModel parseNotificationJson(String json) {
        ThemeModel theme = null;
        try {
            DebugLog.logError("NotificationJson", json);
            AppStorage Mhelper = new AppStorage();
            // Sound files go into the app's sound folder. Each download path joins a storage
            // folder with the file name taken from the URL.
            File file = new File(Mhelper.getSoundFolder());
            String hexStylePath = file.getAbsolutePath();
            String particleTemporaryPath = Mhelper.getParticleTempPath();
            String photoStoryTemporaryPath = Mhelper.getPhotoStoryTempPath();
            String dripTemporaryPath = Mhelper.getDripTempPath();
            JSONObject jsonObject = new JSONObject(json);
            theme = new ThemeModel();
            theme.setThemeType(jsonObject.getString("theme_type"));
            theme.setModel(jsonObject.getString("model"));

            if (jsonObject.getString("model").equals("video")) {
                theme.setThemeName(jsonObject.getString("Theme_Name"));
                theme.setThumbnail(jsonObject.getString("Thumnail_Small"));
                theme.setGameObjectName(jsonObject.getString("GameobjectName"));
                if (jsonObject.has("with_img")) {
                    theme.setWithImage(jsonObject.getString("with_img"));
                }
                if (jsonObject.has("no_of_img")) {
                    theme.setNoOfImages(jsonObject.getString("no_of_img"));
                }

                if (theme.getThemeType().equals("particle")) {
                    theme.setSoundUrl(jsonObject.getString("Sound_File"));
                    theme.setSoundPath(hexStylePath + File.separator + MyApplication.getFileName(jsonObject.getString("Sound_File")));
                    // Particle payloads must carry with_img. This getString has no has() guard, so
                    // a missing key makes the whole parse return null.
                    if (jsonObject.getString("with_img").equalsIgnoreCase("with_img")) {
                        theme.setImageFlag("1");
                    } else {
                        theme.setImageFlag("0");
                    }

                    // Transition bundle
                    if (jsonObject.has("tran_path")) {
                        String tran_pref = jsonObject.getString("tran_pref");
                        theme.setTransitionPrefab(tran_pref.trim());

                        String tran_path = jsonObject.getString("tran_path");
                        theme.setTransitionUrl(tran_path);
                        DebugLog.logError("tran_path", " ::: " + tran_path);
                        // The file name is the text after the last '/', so "a/b/pack.bin" gives
                        // "pack.bin". A value without '/' is used whole, because lastIndexOf
                        // returns -1 and the substring starts at 0.
                        String prflatname = tran_path.substring(tran_path.lastIndexOf("/") + 1);
                        DebugLog.logError("FILENAME", " tran_path : " + prflatname);

                        theme.setTransitionDownloadPath(OfflineJsonCache.getTransactionDir() + File.separator + prflatname);

                        // The decrypted bundle is named after the trimmed prefab name, not the
                        // downloaded file. handleNotificationAction passes this path to Unity
                        // together with that prefab name.
                        theme.setTransitionBundlePath(OfflineJsonCache.getTransactionDataDir(this) + File.separator + tran_pref.trim() + ".unity3d");
                    }

                    // Particle bundle
                    if (jsonObject.has("particle_path")) {
                        String particle_pref = jsonObject.getString("particle_pref");
                        theme.setParticlePrefab(particle_pref.trim());

                        String particle_path = jsonObject.getString("particle_path");
                        theme.setParticleUrl(particle_path);
                        String prflatname = particle_path.substring(particle_path.lastIndexOf("/") + 1);

                        theme.setParticleDownloadPath(OfflineJsonCache.getParticlesDir() + File.separator + prflatname);
                        theme.setParticleBundlePath(OfflineJsonCache.getPartDataDir(this) + File.separator + particle_pref.trim() + ".unity3d");
                    }


                    if (jsonObject.getString("with_img").equalsIgnoreCase("with_img")) {
                        theme.setImageBundleUrl(jsonObject.getString("Theme_Bundle"));

                        String photosStoryPath = jsonObject.getString("Theme_Bundle");
                        String flatname = photosStoryPath.substring(photosStoryPath.lastIndexOf("/") + 1);
                        theme.setBundleDownloadPath(photoStoryTemporaryPath + File.separator + flatname);
                        theme.setImageFolder(Mhelper.getImageFolderPath());
                        theme.setImageZipPath(particleTemporaryPath + File.separator + MyApplication.getFileName(theme.getImageBundleUrl()));
                    }

                    // A particle theme with images counts as downloaded only when the sound, image
                    // zip, transition and particle files all exist. Without images the zip is not
                    // required. A null path makes new File throw, and the catch then marks the
                    // theme as not downloaded.
                    try {
                        File videoFile = new File(theme.getSoundPath());

                        if (theme.getWithImage().equalsIgnoreCase("with_img")) {

                            File imageFile = new File(theme.getImageZipPath());

                            File tranFile = new File(theme.getTransitionDownloadPath());

                            File particleFile = new File(theme.getParticleDownloadPath());

                            if (videoFile.exists() && imageFile.exists() && tranFile.exists() && particleFile.exists()) {
                                theme.setDownloaded(true);
                            } else {
                                theme.setDownloaded(false);
                            }
                        } else {
                            File tranFile = new File(theme.getTransitionDownloadPath());

                            File particleFile = new File(theme.getParticleDownloadPath());

                            if (videoFile.exists() && tranFile.exists() && particleFile.exists()) {
                                theme.setDownloaded(true);
                            } else {
                                theme.setDownloaded(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        theme.setDownloaded(false);
                    }

                } else if (theme.getThemeType().equals("photo_story")) {

                    theme.setThemeBundleUrl(jsonObject.getString("Theme_Bundle"));
                    theme.setSoundUrl(jsonObject.getString("Sound_File"));
                    theme.setSoundPath(hexStylePath + File.separator + MyApplication.getFileName(jsonObject.getString("Sound_File")));


                    String photosStoryPath = jsonObject.getString("Theme_Bundle");
                    String flatname = photosStoryPath.substring(photosStoryPath.lastIndexOf("/") + 1);
                    theme.setBundleDownloadPath(photoStoryTemporaryPath + File.separator + flatname);


                    // Target path for the decrypted bundle, named after the Theme_Name read above.
                    theme.setBundlePath(dripTemporaryPath + File.separator + theme.getThemeName() + ".unity3d");

                    // A photo-story theme needs only its bundle and its sound file to count as
                    // downloaded.
                    try {
                        File file1 = new File(theme.getBundleDownloadPath());
                        File videoFile = new File(theme.getSoundPath());
                        if (file1.exists() && videoFile.exists()) {
                            theme.setDownloaded(true);
                        } else {
                            theme.setDownloaded(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        theme.setDownloaded(false);
                    }
                } else if (theme.getThemeType().equals("drip")) {

                    theme.setThemeBundleUrl(jsonObject.getString("Theme_Bundle"));
                    theme.setSoundUrl(jsonObject.getString("Sound_File"));
                    theme.setSoundPath(hexStylePath + File.separator + MyApplication.getFileName(jsonObject.getString("Sound_File")));

                    if (jsonObject.has("drip_img")) {
                        theme.setDripImages(jsonObject.getString("drip_img"));
                    }

                    if (jsonObject.has("remove_image")) {
                        String mStr = jsonObject.getString("remove_image");
                        theme.setRemoveImages(mStr);
                        theme.setRemoveImages(mStr);
                    }

                    String photosStoryPath = jsonObject.getString("Theme_Bundle");
                    String flatname = photosStoryPath.substring(photosStoryPath.lastIndexOf("/") + 1);
                    theme.setBundleDownloadPath(photoStoryTemporaryPath + File.separator + flatname);
                    theme.setBundlePath(dripTemporaryPath + File.separator + theme.getThemeName() + ".unity3d");

                    try {
                        File file1 = new File(theme.getBundleDownloadPath());
                        File videoFile = new File(theme.getSoundPath());
                        if (file1.exists() && videoFile.exists()) {
                            theme.setDownloaded(true);
                        } else {
                            theme.setDownloaded(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        theme.setDownloaded(false);
                    }
                }


            } else {
                // Non-video models carry only share content. A missing text or image_url leaves
                // that field unset.
                if (theme.getThemeType().equals("text")) {
                    if (jsonObject.has("text")) {
                        theme.setText(jsonObject.getString("text"));
                    }
                } else if (theme.getThemeType().equals("image")) {
                    if (jsonObject.has("image_url")) {
                        theme.setImageUrl(jsonObject.getString("image_url"));
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return theme;

    }

    /**
     * Denying the permissions closes every activity in this task, not only home.
     */
    @Override
    public void onPermissionDenied() {
        finishAffinity();
    }

    @Override
    public void onPermissionGranted() {
        LegacyPermissionHelper.onPermissionsGranted(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so PermissionHelper can call onPermissionGranted or
        // onPermissionDenied on this activity.
        PermissionHelper.handleResult(this, requestCode, permissions, grantResults, this);
    }


    /**
     * Chooses between the cache and the network. With cached tab JSON, data at most
     * MyApplication.refreshHours old loads from the cache. Older data starts the fetches when
     * isnet is true and loads the stale cache when it is false. Example: if refreshHours is 24, an
     * age of 24 h 59 min truncates to 24 hours and loads from the cache, while 25 h fetches.
     */
    public final void refreshIfStale(boolean isnet) {
        if (OfflineJsonCache.readPhotoStoryTabJson() != null) {
            String currentTimeStamp = String.valueOf(System.currentTimeMillis());
            // When no stamp is stored, this fixed fallback is parsed as milliseconds, the same way
            // as a stored stamp.
            String lastloadTime = PrefsStore.getInstance(context).getString("pref_last_load_time_home", "1570007491990");
            Date da = new Date(Long.parseLong(currentTimeStamp));
            Date da2 = new Date(Long.parseLong(lastloadTime));
            long difference = da.getTime() - da2.getTime();

            if (TimeUnit.MILLISECONDS.toHours(difference) <= MyApplication.refreshHours) {
                loadHomeInBackground();
            } else {
                if (isnet) {
                    // Only fetchPhotoStoryList's answer calls back into this method. A success
                    // stamps the load time first, so the follow-up call sees fresh data and loads
                    // from cache. The other three requests only save their data. On failure, each
                    // of the four calls back with isnet false, so several failures can each start
                    // a load.
                    fetchMasterHomeData();
                    fetchPhotoStoryList();
                    fetchTransactionList();
                    fetchArticleList();
                } else {
                    loadHomeInBackground();
                }
            }
        } else {
            // No cache yet. A successful photo-story fetch still calls back with isnet false; if
            // the tab JSON is still missing at that point, the retry panel shows.
            if (isnet) {
                fetchMasterHomeData();
                fetchArticleList();
                fetchPhotoStoryList();
                fetchTransactionList();
            } else {
                contentLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Shows the loading panel, runs loadThemes on the worker thread, then posts showContent to the
     * main thread. runOnUiThread inside the posted runnable runs at once, since the handler
     * already runs on the main looper.
     */
    public final void loadHomeInBackground() {
        loadingLayout.setVisibility(View.VISIBLE);
        executor.execute(() -> {
            loadThemes();


            // Update UI when loading is done
            handler.post(() -> {
                runOnUiThread(() -> {
                    showContent();
                });
            });
        });


    }


    /**
     * Requests home data with a category list chosen by region and the stored language list. A
     * success caches the JSON as "home_data" and parses it by country, but neither stamps the load
     * time nor reloads the tabs. A non-success HTTP status does nothing.
     */
    public final void fetchMasterHomeData() {
        APIClient.ApiInterface apiService = APIClient.getHomeClient(context).create(APIClient.ApiInterface.class);
        String mCatID;
        String lang = PrefsStore.getInstance(context).getString("pref_key_language_list", "1,20");

        Call<JsonObject> call;

        if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
            mCatID = "5,66,68,20,70,69,98";
        } else {
            mCatID = "5,66,68,20,70,98,82";
        }
        call = apiService.getMasterHomeData(mCatID, "5", "17", "5", lang);


        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NotNull Call<JsonObject> call, @NotNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {

                        // The Gson body is serialized again and parsed into an org.json
                        // JSONObject, the type parseByCountry receives.
                        String json = new Gson().toJson(response.body());
                        JSONObject jsonObject = new JSONObject(json);
                        OfflineJsonCache.saveHomeApiJson(jsonObject.toString(), "home_data");
                        new ThemeResponseHandler().parseByCountry(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<JsonObject> call, @NotNull Throwable t) {
                refreshIfStaleFor(HomeActivity.this, false);
            }
        });

    }


    /**
     * Unlike the other three fetches, a non-success HTTP status also calls back into
     * refreshIfStale, which then loads the cache or shows the retry panel. If storing the response
     * throws, the exception is only logged, and neither the stamp nor the reload happens.
     */
    public final void fetchPhotoStoryList() {
        DebugLog.logError("onlinecall MainScreen", " > PhotoStory");
        Call<JsonObject> call1;
        APIClient.ApiInterface apiService = APIClient.getClient(context).create(APIClient.ApiInterface.class);
        String lang = "";
        if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
            DebugLog.logError("onlinecall ", " > PhotoStory == > IN");
            lang = PrefsStore.getInstance(context).getString("pref_key_photo_story_theme_language_list", "338,287,335");
            DebugLog.logError("onlinecall ", " > PhotoStory == > IN ==> " + lang);
            // In the four regions "287" is appended to the stored list, so the default
            // "338,287,335" is sent as "338,287,335,287".
            call1 = apiService.doGetUserList("103", "0", lang + ",287", "2018-10-08 22:26:23");

        } else {
            DebugLog.logError("onlinecall ", " > PhotoStory == > US");
            lang = PrefsStore.getInstance(context).getString("pref_key_photo_story_theme_language_list", "304,335");
            call1 = apiService.doGetUserList("103", "0", lang, "2018-10-08 22:26:23");
        }


        String finalLang = lang;
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NotNull Call<JsonObject> call, @NotNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {

                        String json = new Gson().toJson(response.body());
                        JSONObject jsonObject = new JSONObject(json);
                        if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                            DebugLog.logError("onlinecall ", " > PhotoStory RES == > IN ==> " + finalLang);
                            new ThemeResponseHandler().storeTrendingThemes(jsonObject, contextOf(HomeActivity.this));
                        } else {
                            DebugLog.logError("onlinecall ", " > PhotoStory RES == > US ==> " + finalLang);
                            new ThemeResponseHandler().storeTrendingThemesFiltered(jsonObject, contextOf(HomeActivity.this));
                        }

                        PrefsStore.getInstance(contextOf(HomeActivity.this)).putString("pref_last_load_time_home", String.valueOf(System.currentTimeMillis()));
                        refreshIfStaleFor(HomeActivity.this, false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    refreshIfStaleFor(HomeActivity.this, false);
                }
            }

            @Override
            public void onFailure(@NotNull Call<JsonObject> call, @NotNull Throwable t) {
                refreshIfStaleFor(HomeActivity.this, false);
            }
        });

    }

    /**
     * On success, stores theme paths and stamps pref_last_load_time_home without reloading the
     * tabs. The next refreshIfStale call then treats the cache as fresh.
     */
    public final void fetchTransactionList() {
        DebugLog.logError("onlinecall ", " > Transercation");
        Call<JsonObject> call1;
        APIClient.ApiInterface apiService = APIClient.getClient(context).create(APIClient.ApiInterface.class);
        call1 = apiService.doGetUserList("104", "0", "288", "2018-10-08 22:26:23");

        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NotNull Call<JsonObject> call, @NotNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        DebugLog.logError("VideoMOdel", ">>>>>>" + new Gson().toJson(response.body()));
                        String json = new Gson().toJson(response.body());
                        JSONObject jsonObject = new JSONObject(json);
                        new ThemeResponseHandler().storeThemePaths(jsonObject, contextOf(HomeActivity.this));

                        PrefsStore.getInstance(contextOf(HomeActivity.this)).putString("pref_last_load_time_home", String.valueOf(System.currentTimeMillis()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<JsonObject> call, @NotNull Throwable t) {
                refreshIfStaleFor(HomeActivity.this, false);
            }
        });

    }

    /**
     * The region decides which list id is sent and whether the saved data is filtered.
     * isArticleLoaded is set before parsing, so it is true even when the JSON then fails to parse.
     * A non-success HTTP status does nothing.
     */
    public final void fetchArticleList() {
        Call<JsonObject> call1;
        APIClient.ApiInterface apiService = APIClient.getClient(context).create(APIClient.ApiInterface.class);

        if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
            call1 = apiService.doGetUserList("66", "0", "196", "2018-10-08 22:26:23");
        } else {
            call1 = apiService.doGetUserList("66", "0", "337", "2018-10-08 22:26:23");
        }
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NotNull Call<JsonObject> call, @NotNull Response<JsonObject> response) {
                DebugLog.logError("PArticlew", " ==> " + response.body());
                if (response.isSuccessful()) {
                    try {
                        MyApplication.getInstance().isArticleLoaded = true;
                        String json = new Gson().toJson(response.body());
                        JSONObject jsonObject = new JSONObject(json);
                        if (MyApplication.getInstance().countryCode.equalsIgnoreCase("IN") || MyApplication.getInstance().countryCode.equalsIgnoreCase("PK") || MyApplication.getInstance().countryCode.equalsIgnoreCase("NP") || MyApplication.getInstance().countryCode.equalsIgnoreCase("LK")) {
                            new ThemeResponseHandler().saveThemeData(jsonObject, contextOf(HomeActivity.this));
                        } else {
                            new ThemeResponseHandler().saveThemeDataFiltered(jsonObject, contextOf(HomeActivity.this));
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<JsonObject> call, @NotNull Throwable t) {
                refreshIfStaleFor(HomeActivity.this, false);
            }
        });


    }


    /**
     * Starts video creation from a notification theme. Without a live main activity, it restarts
     * MainActivity in a cleared task and finishes the caller. Otherwise it resets and fills
     * MyApplication's creation fields and decrypts the theme's bundles to their target paths. A
     * theme with bundled images is then sent to Unity and home is finished; otherwise
     * ImageSelectionActivity opens so the user can pick images.
     */
    public final void handleNotificationAction(ThemeModel theme, Context context) {
        if (MyApplication.getInstance().mainActivity == null) {

            Intent in = new Intent(context, MainActivity.class);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(in);
            ((Activity) context).finish();
        } else {
            MyApplication.getInstance().resetCreationData();
            MyApplication.getInstance().videoCreatedFrom = "created_video_from_notification";
            MyApplication.isVideoCreationStarted = true;
            MyApplication.getInstance().creationSource = "h";
            MyApplication.getInstance().mainActivity.gameObjectName = theme.getGameObjectName();
            // "unlimited" becomes 50 images. Any other value is passed through as the same string.
            if (theme.getNoOfImages().equalsIgnoreCase("unlimited")) {
                MyApplication.getInstance().noOfImages = "50";
            } else {
                MyApplication.getInstance().noOfImages = theme.getNoOfImages();
            }

            MyApplication.getInstance().mainActivity.applyMode("S");
            MyApplication.getInstance().themeType = theme.getThemeType();
            MyApplication.getInstance().songPath = theme.getSoundPath();
            if (theme.getWithImage().equalsIgnoreCase("with_img")) {
                MyApplication.getInstance().imageMode = "with_img";
            } else {
                MyApplication.getInstance().imageMode = "without_img";
            }


            if (theme.getThemeType().equalsIgnoreCase("particle")) {
                try {
                    File transFile = new File(theme.getTransitionDownloadPath());
                    File transTempFile = new File(theme.getTransitionBundlePath());
                    File particleFile = new File(theme.getParticleDownloadPath());
                    File particleTempFile = new File(theme.getParticleBundlePath());
                    // Both encrypted bundles must exist before anything is decrypted. The sound
                    // and image files are not checked again here.
                    if (transFile.exists() && particleFile.exists()) {
                        decryptFile(transFile, transTempFile, context);
                        decryptFile(particleFile, particleTempFile, context);
                        // Create a JSON object to store the data
                        MyApplication.getInstance().isParticleTheme = true;
                        JSONObject jsonData = new JSONObject();

                        try {
                            // Add data to the JSON object

                            jsonData.put("TransitionBundlePath", theme.getTransitionBundlePath());
                            jsonData.put("TransitionPrefabName", theme.getTransitionPrefab());
                            jsonData.put("ParticleBundlePath", theme.getParticleBundlePath());
                            jsonData.put("PrefabName", theme.getParticlePrefab());
                            // AudioEndTime is the song length in whole seconds: 95400 ms truncates
                            // to 95. A file that cannot be read gives 0.
                            int millis = getMediaDuration(theme.getSoundPath(), context);
                            long endSeconds = TimeUnit.MILLISECONDS.toSeconds(millis);
                            jsonData.put("SongPath", theme.getSoundPath());
                            jsonData.put("FilterBundlePath", "");
                            jsonData.put("FilterPrefabName", "");
                            jsonData.put("AudioStartTime", "0");
                            jsonData.put("AudioEndTime", endSeconds);
                            jsonData.put("CurrentSize", "0");
                            jsonData.put("VideoPath", "");
                            jsonData.put("videoStartPosition", "0");
                            jsonData.put("videoEndPosition", "10000");
                            jsonData.put("IsVideo", "0");
                            jsonData.put("IsUserPlusModual", "0");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // templateJson is stored before imagesPath is added below. The copy kept
                        // in MyApplication therefore has no image list, while the JSON sent to
                        // Unity does.
                        MyApplication.getInstance().templateJson = jsonData.toString();

                        if (theme.getWithImage().equalsIgnoreCase("with_img")) {
                            try {
                                // Bundled images are unzipped into the image folder and read back
                                // from the subfolder named after the theme's prefab, as ThemeDialog does.
                                AppStorage.unzip(new File(theme.getImageZipPath()), new File(theme.getImageFolder()));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Images are read from the folder inside the image folder that
                            // getGameObjectName names. They are taken in listFiles order, which
                            // the file system does not sort.
                            String filePath = theme.getImageFolder();
                            String subFolderName = theme.getGameObjectName();
                            File folder = new File(filePath + File.separator + subFolderName);
                            File[] files = folder.listFiles();
                            JSONArray imagesArray = new JSONArray();
                            for (File file : files) {
                                imagesArray.put(file.getAbsolutePath());
                            }
                            MyApplication.getInstance().imagePaths = imagesArray;
                            try {
                                jsonData.put("imagesPath", imagesArray);
                                // Unity receives the full JSON, image paths included, through the
                                // TemplateLoader object's LoadWholeData method.
                                UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", jsonData.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            try {
                                // Finishes the registered home screen, which may be this instance.
                                // Failures are only logged.
                                if (MyApplication.homeActivity != null) {
                                    MyApplication.homeActivity.finish();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Without bundled images, the image picker opens with the theme's
                            // image count and isSlideShow set to true.
                            context.startActivity(new Intent(context, ImageSelectionActivity.class)
                                    .putExtra("NoOfImages", MyApplication.getInstance().noOfImages).putExtra("isSlideShow", true));
                        }

                    } else {
                        Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (theme.getThemeType().equalsIgnoreCase("photo_story")) {
                try {
                    File photoFile = new File(theme.getBundleDownloadPath());
                    if (photoFile.exists()) {
                        decryptFile(photoFile, new File(theme.getBundlePath()), context);
                        MyApplication.getInstance().isParticleTheme = false;
                        // Photo-story data is a '?'-joined string rather than JSON: bundle path,
                        // theme name, sound path, the literal 1, then the image count. Example:
                        // "b.unity3d?Name?s.mp3?1?8".
                        MyApplication.getInstance().templateJson = theme.getBundlePath() + "?" + theme.getThemeName() + "?" + theme.getSoundPath() + "?1?" + MyApplication.getInstance().noOfImages;
                        if (theme.getWithImage().equalsIgnoreCase("with_img")) {
                            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().templateJson);

                            try {
                                if (MyApplication.homeActivity != null) {
                                    MyApplication.homeActivity.finish();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            context.startActivity(new Intent(context, ImageSelectionActivity.class)
                                    .putExtra("NoOfImages", MyApplication.getInstance().noOfImages).putExtra("isSlideShow", true));
                        }

                    } else {
                        Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (theme.getThemeType().equalsIgnoreCase("drip")) {
                // A missing drip bundle ends the call silently, with no toast, unlike the particle
                // and photo-story branches.
                File dripFile = new File(theme.getBundleDownloadPath());
                if (dripFile.exists()) {
                    File newDripFile = new File(theme.getBundlePath());
                    try {
                        // A decryption failure is logged and the launch carries on with whatever
                        // file is at the bundle path.
                        decryptFile(dripFile, newDripFile, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MyApplication.getInstance().isParticleTheme = false;
                    // Create a JSON object to store the data
                    JSONObject jsonData = new JSONObject();

                    try {
                        // Add data to the JSON object

                        jsonData.put("DripBundlePath", theme.getBundlePath());
                        jsonData.put("DripPrefabName", theme.getThemeName());
                        jsonData.put("SongPath", theme.getSoundPath());
                        MyApplication.getInstance().templateJson = jsonData.toString();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Both lists are split on MyApplication.pathSeparator. The backslash prefix
                    // makes split match that character literally even when it is a regex
                    // metacharacter.
                    MyApplication.getInstance().dripImages = theme.getDripImages().split("\\" + MyApplication.pathSeparator);
                    MyApplication.getInstance().removeImages = theme.getRemoveImages().split("\\" + MyApplication.pathSeparator);
                    if (theme.getWithImage().equalsIgnoreCase("with_img")) {

                        UnityPlayer.UnitySendMessage("LoadDripData", "LoadDripTheme", MyApplication.getInstance().templateJson);
                        try {
                            if (MyApplication.homeActivity != null) {
                                MyApplication.homeActivity.finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        context.startActivity(new Intent(context, ImageSelectionActivity.class)
                                .putExtra("NoOfImages", MyApplication.getInstance().noOfImages).putExtra("isSlideShow", true));
                    }
                }
            }
        }
    }

    /**
     * Reads the duration in milliseconds by creating a MediaPlayer for the path and releasing it
     * straight after. It returns 0 when the player cannot be created or anything throws.
     */
    public static int getMediaDuration(String mediaPath, Context context) {
        try {
            // Preparing media player
            MediaPlayer mp = MediaPlayer.create(context, Uri.parse(mediaPath));
            if (mp != null) {
                int duration = mp.getDuration();
                mp.release();
                return duration;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Exceptions from cryptFile are logged, not rethrown, so callers carry on whether or not the
     * output file was written.
     */
    public final void decryptFile(File encryptedFile, File decryptedFile, Context context) throws Exception {
        try {
            cryptFile(Cipher.DECRYPT_MODE, encryptedFile, decryptedFile, context);
            DebugLog.logDebug("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            DebugLog.logDebug("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
        }

    }

    /**
     * Runs the whole file through a single Blowfish doFinal call. The key is the bytes of
     * getSignatureKey in the default charset, and the whole input is read into one array sized by
     * the file length. The result is written to outputFile in one write, so memory use grows with
     * the bundle size. A null key throws before any file is opened.
     */
    public final void cryptFile(int cipherMode, File inputFile, File outputFile, Context context) throws Exception {
        SecretKeySpec key = new SecretKeySpec(getSignatureKey(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(cipherMode, key);

        FileInputStream fis = new FileInputStream(inputFile);
        byte[] inputBytes = new byte[(int) inputFile.length()];
        fis.read(inputBytes);

        byte[] outputBytes = cipher.doFinal(inputBytes);

        FileOutputStream fos = new FileOutputStream(outputFile);
        fos.write(outputBytes);
        fis.close();
        fos.close();

    }

    // Builds the decryption key from the SHA digest of the app signature
    public String getSignatureKey(Context context) {
        // Each signature is hashed with "SHA", the standard name for SHA-1, and Base64-encoded
        // with DEFAULT flags, which end the text with a newline. Only the last signature's value
        // survives the loop. A 20-byte digest gives 28 characters plus the newline, 29 bytes,
        // which fits Blowfish's 4 to 56 byte key range. Any error returns null.
        try {
            String key = "";
            for (Signature signature : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }
            DebugLog.logDebug("HasKey", "key is computed");
            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Hides the home banner when a subscription is active ("1"), when ads are off app-wide, or
     * when the home banner pref is "off". Provider "0" gets an inline BannerAdView, built with
     * that pref value. Any other provider only sets showCustomAd, and onResume then inserts the
     * custom banner.
     */
    public void loadBannerAd() {
        try {
            adContainer = findViewById(R.id.ad_view_container);

            if (SubscriptionPrefs.getInstance(HomeActivity.this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
            } else {
                if (MyApplication.isAdsEnabled) {

                    String bannerEnabled = PrefsStore.getInstance(HomeActivity.this).getString("tag_beely_story_banner_home_screen", "0");
                    if (bannerEnabled.equalsIgnoreCase("off")) {
                        adContainer.setVisibility(View.GONE);

                    } else {

                        if (MyApplication.adProvider.equalsIgnoreCase("0")) {
                            View ad = new BannerAdView(HomeActivity.this, getString(R.string.admob_adptive_bnr_id_for_all),
                                    getString(R.string.fb_banner_ad_id), bannerEnabled).getAdView();

                            // A null ad view leaves the container as it was.
                            if (ad != null) {
                                adContainer.removeAllViews();
                                adContainer.addView(ad);
                            }

                        } else if (!MyApplication.adProvider.equalsIgnoreCase("0")) {
                            showCustomAd = true;
                        }
                    }
                } else {
                    adContainer.setVisibility(View.GONE);

                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onDownloadComplete(int holder, String itemId, String muPath) {
        getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.homeSwitcherPager + ":0");
    }


    public void onDownloadProgress(int position, String itemId, float progress, String size) {
        getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.homeSwitcherPager + ":0");
    }

    /**
     * Request 1001 with RESULT_OK is an account pick for feedback. The chosen email is saved in
     * prefs, set on MyApplication's pending feedback model, and written to Firebase Realtime
     * Database under feedbackNode and a time key.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        //ACCOUNT
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            String accountName = null;
            try {
                accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                PrefsStore.getInstance(HomeActivity.this).putString("pref_key_email_id", accountName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (MyApplication.getInstance().feedbackModel != null) {
                    UserFeedBackModel userFeedBackModel = MyApplication.getInstance().feedbackModel;
                    userFeedBackModel.setEmail(accountName);
                    DatabaseReference firestoreDB = FirebaseDatabase.getInstance().getReference();
                    String date = "not_found";
                    try {
                        // The time key has one-second resolution, so two feedbacks in the same
                        // second write to the same child and the later setValue replaces the
                        // earlier one. If formatting fails, the key is "not_found".
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss a");
                        Date cdate = new Date();
                        date = dateFormat.format(cdate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        firestoreDB.child(MyApplication.getInstance().feedbackNode).child(date)
                                .setValue(userFeedBackModel).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Toast.makeText(HomeActivity.this, "Your Experience successfully send.", Toast.LENGTH_SHORT).show();
                                        DebugLog.logDebug("feedback", "feedback send successfully");
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        Toast.makeText(HomeActivity.this, "Something wrong, try again!", Toast.LENGTH_SHORT).show();
                                        DebugLog.logDebug("feedback", "Your Experience not send successfully " + e.getMessage());
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // With no pending feedback model there is nothing to send, so only the error
                    // toast shows.
                    Toast.makeText(this, "Something wrong, try again!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            DebugLog.logDebug("feedback", "Account  " + accountName);

        }


    }


    /**
     * Back counts the tap in clickCount and shows ExitDialog instead of finishing here.
     */
    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        new ExitDialog().show(getSupportFragmentManager(), "exitAndMoreDilog");
    }


    /**
     * reset, not release, puts the player back to idle. togglePreview releases it before creating
     * a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops any preview when the screen leaves the foreground. A player in a state where stop is
     * not allowed throws IllegalStateException, which is logged.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the main thread after loadThemes. It adopts the worker's list, swaps the loading
     * panel for the content and builds the pager. If no main activity is registered, it relaunches
     * MainActivity and finishes; finish() makes isFinishing true, so setupViewPager then returns
     * at once.
     */
    public final void showContent() {
        if (loadedThemes != null) {
            themeList = loadedThemes;
        }
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        if (MyApplication.getInstance().mainActivity == null) {
            try {
                Intent intent2 = new Intent(context.getApplicationContext(), MainActivity.class);
                // set the new task and clear top flags
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                ((Activity) context).finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        setupViewPager();
    }

    /**
     * Sends progress to every tab fragment. FragmentPagerAdapter tags its fragments
     * "android:switcher:<pager id>:<item id>", and the item id defaults to the position, so each
     * tab is found by index. Tabs that are not created yet return null and are skipped.
     */
    public void onDownloadProgress(int position, String itemId, float progress) {
        if (themeList == null) return;
        for (int i = 0; i < themeList.size(); i++) {
            Fragment currentFragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);

            if (currentFragment != null) {
                ((ThemeListFragment) currentFragment).updateProgress(i, itemId, progress);
            }
        }
    }


    public void onDownloadStart(String itemId, String path) {
        getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.homeSwitcherPager + ":0");
    }

    /**
     * Clears the item's download state in each existing tab fragment. The no-connection toast is
     * shown once for each fragment found.
     */
    public void onTimeout(String itemId) {
        DebugLog.logDebug("AASS", "onTimeOut() called");
        if (themeList == null) return;
        for (int i = 0; i < themeList.size(); i++) {
            Fragment currentFragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);

            if (currentFragment != null) {
                ThemeListFragment themeListFragment = (ThemeListFragment) currentFragment;
                Toast.makeText(HomeActivity.this, getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();


                themeListFragment.clearDownloadState(itemId);
            }
        }


    }

    public void onDownloadError(String itemId, String error) {
        getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.homeSwitcherPager + ":0");
    }

    /**
     * Records the finished id in a bracketed list in prefs: "" becomes "[42]", then "[42][57]". An
     * id that completes twice is appended twice. The record is written even when themeList is
     * null, and each existing tab fragment then resets that item's progress.
     */
    public void onDownloadComplete(int position, String itemId) {

        String razropayCode = PrefsStore.getInstance(context).getString("pref_key_download_done", "");
        String merge = razropayCode + "[" + itemId + "]";
        PrefsStore.getInstance(context).putString("pref_key_download_done", merge);

        if (themeList == null) return;
        for (int i = 0; i < themeList.size(); i++) {
            Fragment currentFragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);

            if (currentFragment != null) {
                ((ThemeListFragment) currentFragment).resetItemProgress(itemId);
            }
        }
    }


    /**
     * On every resume, hides the banner once a subscription is active and otherwise inserts the
     * custom banner when showCustomAd is set. skipResume is a one-shot flag that is cleared here.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (SubscriptionPrefs.getInstance(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
            } else {
                if (showCustomAd) {
                    View customAdView = MyApplication.getInstance().customBannerAd.getAdView();
                    if (customAdView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(customAdView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (MyApplication.getInstance().skipResume) {
            MyApplication.getInstance().skipResume = false;

        } else {
            MainActivity m = MyApplication.getInstance().mainActivity;
        }
    }


    /**
     * Builds the tabs from themeList on the main thread, called from showContent. Each call
     * creates a new adapter and adds another tab-selected listener.
     */
    public void setupViewPager() {
        try {

            if (isDestroyed() || isFinishing()) {
                return; // Avoid crashes if the activity is finishing
            }

            // An empty list shows the retry panel, since another load would come straight back
            // here through refreshIfStale and loadHomeInBackground.
            if (themeList == null || themeList.size() == 0) {
                contentLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                return;
            }

            ThemePagerAdapter adapter = new ThemePagerAdapter(getSupportFragmentManager(), context);
            viewPager.setPagingEnabled(true);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            // Keeps every page alive, so all tab fragments stay reachable by tag for the progress,
            // timeout and search loops.
            viewPager.setOffscreenPageLimit(themeList.size());


            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // Replaces each default tab label with the custom icon-and-name view from
                // getTabView.
                Objects.requireNonNull(tab).setCustomView(adapter.getTabView(i));
            }


            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    try {
                        int position = tab.getPosition();
                        MyApplication.selectedTabPosition = position;

                        if (MyApplication.getInstance().mainActivity != null) {
                            // tab.getText comes from getPageTitle, that is, the category name. The
                            // name is copied to the main activity and the position is saved in
                            // MyApplication.
                            MyApplication.getInstance().mainActivity.selectedCategory = tab.getText().toString();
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


            tabLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);

        } catch (IndexOutOfBoundsException e) {
            // An index error while building the tabs starts a refresh with network allowed.
            refreshIfStale(true);
        }
    }

    /**
     * Passes the query to beginDownload on each existing tab fragment.
     */
    public void applySearchQuery(String query) {
        if (themeList == null) return;

        for (int i = 0; i < themeList.size(); i++) {
            Fragment currentFragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (currentFragment != null) {
                ((ThemeListFragment) currentFragment).beginDownload(query);
            }
        }
    }


    /**
     * Pager adapter that reads the outer themeList directly. Each position maps to one
     * ThemeListFragment and one tab view.
     */
    public class ThemePagerAdapter extends FragmentPagerAdapter {
        public Context pagerContext;

        public ThemePagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            pagerContext = context;
        }


        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (themeList != null || themeList.size() > 0) {
                // Each fragment gets its category and its tab position. That position is also the
                // item id in its fragment tag.
                fragment = new ThemeListFragment(themeList.get(position), position);
                return fragment;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            int count = 0;
            if (themeList != null || themeList.size() > 0) {
                count = themeList.size();

            }
            return count;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            if (themeList != null || themeList.size() > 0) {

                return themeList.get(position).getName();
            } else {
                return "No Data Found";
            }
        }

        /**
         * Inflates the tab layout with no parent, because TabLayout attaches the view itself.
         * Glide loads each category's icon URL; Trending shows its own placeholder meanwhile, and
         * other tabs show the default icon.
         */
        @SuppressLint("InflateParams")
        public View getTabView(int position) {
            if (themeList != null || themeList.size() > 0) {
                View tabView;

                tabView = LayoutInflater.from(contextOf(HomeActivity.this)).inflate(R.layout.tab_category_items_new, null);


                TextView catName = tabView.findViewById(R.id.tvThemeName);
                ImageView icon = tabView.findViewById(R.id.ivIcon);


                if (themeList.get(position).getName().equalsIgnoreCase("Trending")) {

                    Glide.with(contextOf(HomeActivity.this)).load(themeList.get(position).getIconUrl()).apply(new RequestOptions().placeholder(R.drawable.trending_cat_icon)).into(icon);

                } else {
                    Glide.with(contextOf(HomeActivity.this)).load(themeList.get(position).getIconUrl()).apply(new RequestOptions().placeholder(R.drawable.icon_defualt)).into(icon);
                }


                catName.setText(themeList.get(position).getName());


                return tabView;
            } else {
                return null;
            }
        }
    }

    public static Context contextOf(HomeActivity activity) {
        return activity.context;
    }

    public static RelativeLayout getLoadingLayout(HomeActivity activity) {
        return activity.loadingLayout;
    }

    public static LinearLayout getContentLayout(HomeActivity activity) {
        return activity.contentLayout;
    }

    public static void refreshIfStaleFor(HomeActivity activity, boolean isnet) {
        activity.refreshIfStale(isnet);
    }

    public static void disableViews(HomeActivity activity, ViewGroup viewGroup) {
        activity.disableRecursively(viewGroup);
    }

    /**
     * Disables the group and every view below it, visiting child groups depth-first.
     */
    public final void disableRecursively(ViewGroup viewGroup) {
        viewGroup.setEnabled(false);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                disableRecursively((ViewGroup) child);
            } else {
                child.setEnabled(false);
            }
        }
    }

    public static void openFromNotification(HomeActivity activity, ThemeModel theme, Context context) {
        activity.handleNotificationAction(theme, context);
    }

    /**
     * Runs loadThemes on the calling thread. loadHomeInBackground pairs this work with showContent
     * on the main thread.
     */
    public static void loadThemesFromWorker(HomeActivity activity) {
        activity.loadThemes();
    }

    public static void onThemesLoaded(HomeActivity activity) {
        activity.showContent();
    }

    /**
     * Measures the view at its parent's exact width with unbounded height to learn its natural
     * height. It then grows the view from 1 px to that height and switches to MATCH_PARENT on the
     * last frame. The duration is one millisecond per dp of height: 600 px at density 3 gives 200
     * ms.
     */
    public static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int initialHeight = v.getMeasuredHeight();

        // Height 1 rather than the measured size, so the view starts collapsed at the moment it
        // becomes visible.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);

        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height =
                        interpolatedTime == 1
                                ? ViewGroup.LayoutParams.MATCH_PARENT
                                : (int) (initialHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks the view from its current measured height toward zero and sets it GONE on the last
     * frame. The duration follows the same per-dp rule as expand.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Stops and releases the player. A released player cannot be reused, so the caller must
     * replace the reference, as togglePreview does right after.
     */
    public void stopPlayer(MediaPlayer mediaPlayer) {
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

    /**
     * With isPlay true and a URL, records the tab position, releases any old player and streams
     * the URL in a new one, which starts once the asynchronous prepare finishes. With isPlay
     * false, clears the position and pauses. A pause in a state the player does not allow is
     * logged.
     */
    public void togglePreview(String url, boolean isPlay, int pos) {

        if (isPlay) {

            if (url == null) {
                return;
            }
            playingPosition = pos;
            stopPlayer(mediaPlayer);

            mediaPlayer = new MediaPlayer();

            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                    }
                });
                mediaPlayer.prepareAsync(); // Prepare player asynchronously
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            playingPosition = -1;
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Marks the previewing item as not playing in its tab fragment and restores that row's play
     * icon when the row is on screen.
     */
    public void resetPlayIcon() {
        if (playingPosition != -1) {
            try {
                ThemeListFragment themeListFragment = (ThemeListFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + playingPosition);
                if (themeListFragment == null) return;
                ThemeItem2 themeModel = themeListFragment.items.get(playingItemIndex);
                themeModel.setPlaying(false);
                if (playingItemIndex == -1)
                    return;



                if (themeListFragment.recyclerView.getLayoutManager() == null)
                    return;

                // The row is the RecyclerView child at the item index minus the first visible
                // position: item 14 with row 12 first on screen is child 2. An off-screen item
                // gives no child, so only its model flag is cleared.
                ViewGroup viewHolder = (ViewGroup) themeListFragment.recyclerView.getChildAt(playingItemIndex - ((GridLayoutManager) themeListFragment.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
                if (viewHolder == null)
                    return;
                ImageView play_bt = viewHolder.findViewById(R.id.ivPlayRingtone);
                if (play_bt == null) {
                    return;
                }
                try {
                    play_bt.setImageResource(R.drawable.icon_play_ringtone);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (IllegalStateException e) {
                e.printStackTrace();
            }


        }
    }
}
