/*
 * Main screen of the app, which builds one tab per content category and relays download and
 * preview state into those tabs' lists. onCreate resets shared MyApplication state, sizes and
 * loads a banner, and registers this activity in MyApplication.mainActivity. On API 23+ it then
 * checks storage permissions, and only after both are granted does initialize bind views, set
 * prefs and load categories. Categories come either from a Retrofit request, on first load or when
 * nothing is stored, or from stored JSON. Each becomes a ThemeFragment page. The public update
 * methods find those pages by a fixed tag prefix plus the category index and change matching items
 * in their itemList.
 */
package com.example.videostatus.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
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

import androidx.appcompat.app.c;
import androidx.appcompat.app.e;
import androidx.appcompat.widget.Toolbar;
import androidx.f.a.d;
import androidx.f.a.i;
import androidx.f.a.m;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.c_2;
import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.foldergallery.activity.ImageSelectionActivity;
import com.example.videostatus.fragment.ThemeFragment;
import com.example.videostatus.model.Category;
import com.example.videostatus.model.MediaItem;
import com.example.videostatus.network.APIClient;
import com.example.videostatus.network.NetworkUtils;
import com.example.videostatus.utils.AdRequestFactory;
import com.example.videostatus.utils.CategoryStorage;
import com.example.videostatus.utils.Constants;
import app.util2.Logger;
import com.example.videostatus.utils.PrefManager;
import com.example.videostatus.utils.helper.AppInitializer;
import com.example.mbitinternationalnew.view.CustomViewPager;
import com.fogg.photovideomaker.R;
import com.fenronor.sdk.FenroNorMoreApp;
import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.f_2;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every control registered in setClickListeners is handled by the single onClick switch below. The
 * static categories list, the pager adapter and the fragment tags all share one index: category i
 * is page i.
 */
public class MainActivity extends c implements View.OnClickListener {
    private TextView searchText;
    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private i fragmentManager;
    private FrameLayout adContainer;
    private f_2 adView;
    private e_2 adSize;
    public ArrayList<MediaItem> items = new ArrayList<>();
    /**
     * Stays null until loadCategories builds it. Every method that walks the pages returns early
     * while it is null, so calls that arrive before loading finishes change nothing on screen.
     */
    private ArrayList<Category> categories;
    private Button retryButton;
    private LinearLayout retryLayout;
    private RelativeLayout loadingLayout;
    private NetworkUtils networkHelper;
    /**
     * Assigned only in setupComponents. loadCategories, fetchUserList and onDownloadDone read it,
     * so they depend on initialize having run first.
     */
    public static PrefManager prefs;
    private TextView oopsText;
    /**
     * Set when onRequestPermissionsResult sees a denial that passes its second check. onCreate
     * then skips its own permission check unless permissionPending is also set.
     */
    private boolean permissionDenied = false;
    private boolean permissionPending = false;
    /**
     * Set just before the settings page is opened. onResume uses it to check permissions again,
     * with the dialog, once the user comes back.
     */
    private boolean returnedFromSettings = false;
    /**
     * A value of -1 means nothing is playing. playPreview writes playingCategory, and
     * resetPlayingIcon uses both fields to find the row whose icon must be reset.
     */
    public int playingCategory = -1;
    public int playingItem = -1;
    /**
     * Holds at most one preview player. playPreview releases the old one before creating its
     * replacement, while onPause and onDestroy only stop and reset it.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Builds a new Typeface from the bundled asset on every call, so each tab title and the
     * toolbar title each trigger a separate asset load.
     */
    private static void applyFont(Context context, TextView textView) {
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf");
        textView.setTypeface(typeFace);
    }

    /**
     * On the first load (the pref flag defaults to true) this goes straight to the network.
     * Otherwise it builds the list from stored JSON: a synthetic "New" entry is always at index 0,
     * followed by the parsed categories. If the stored JSON parses to null, the loading view stays
     * up and no tabs are built. For example, stored JSON with 3 categories gives 4 tabs.
     */
    private void loadCategories(boolean networkLoad) {
        if (prefs.getBoolean("pref_key_first_load", true)) {
            fetchUserList();
        } else {
            String file = CategoryStorage.loadCategoryJson();
            if (file != null) {
                categories = new ArrayList<>();
                categories.clear();
                // Because this entry is added before the parsed ones, "New" is always page 0. Its
                // id and code are both "-1".
                Category latest = new Category();
                latest.name = "New";
                latest.id = "-1";
                latest.code = "-1";
                categories.add(latest);
                ArrayList<Category> temp = CategoryStorage.parseCategories(file);
                if (temp != null) {
                    categories.addAll(temp);
                    // The counts map is static on MyApplication, so it is seeded with zeros only
                    // once per process, keyed by category name. Categories that share a name share
                    // one entry.
                    if (MyApplication.categoryCounts.size() == 0) {
                        for (Category category : categories) {
                            MyApplication.categoryCounts.put(category.name, 0);
                        }
                    }
                    setupViewPager();
                }
            } else {
                Logger.debug("ShowAdCount", "API Call From Main : " + String.valueOf(networkLoad));
                // A false value means the call came from fetchUserList after a response. Showing
                // retry here, instead of fetching again, keeps the two methods from calling each
                // other in a loop when nothing was stored.
                if (networkLoad) {
                    fetchUserList();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Both the write and the read permission must be granted before initialize runs. If either is
     * missing, dialog=true shows a dialog whose buttons open this app's settings page or finish
     * the activity, and dialog=false passes both permission names to the call at 174 instead.
     */
    private void checkPermissions(boolean dialog) {

        String[] params = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE };

        int writePermissionResult = androidx.core.content.a_2.a(this, params[0]);
        int readPermissionGrand = androidx.core.content.a_2.a(this, params[1]);

     if (writePermissionResult != PackageManager.PERMISSION_GRANTED ||readPermissionGrand != PackageManager.PERMISSION_GRANTED) {
            if (dialog) {
                androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(MainActivity.this, R.style.AppAlertDialog);
                builder.a("Necessary permission");
                builder.a(false);
                builder.b("Allow Required Permission");
                builder.a("settings", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        // Set before the settings page opens, so that onResume knows to check the
                        // permissions again when the user returns.
                        MainActivity.this.returnedFromSettings = true;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + MainActivity.this.getPackageName()));
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MainActivity.this.startActivityForResult(intent, 0x6f);
                    }
                });

                builder.b("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                builder.b();
            } else {
                androidx.core.app.a_2.a(MainActivity.this, params);
            }
        } else {
            initialize();
        }
    }

    /**
     * From API 12 to 18 it passes View.GONE as the flag value, and from API 19 it uses the sticky
     * immersive flag. onCreate calls it before super.onCreate, and onResume calls it again on
     * every return to the screen.
     */
    private void applyImmersiveMode() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * The order matters. bindViews fills the fields that setupComponents styles, and
     * setupComponents assigns prefs and networkHelper, which loadCategories and fetchUserList then
     * read.
     */
    private void initialize() {
        bindViews();
        setupComponents();
        setClickListeners();
        loadCategories(true);
    }

    @SuppressLint("StaticFieldLeak")
    private void fetchUserList() {
        // Sends the app id, the stored language choice and fixed arguments. The category data
        // itself is never taken from the callback: the body goes to networkHelper, and
        // loadCategories(false) then reads whatever ended up in storage.
        APIClient.ApiInterface api = APIClient.getClient().create(APIClient.ApiInterface.class);
        String categoryLanguage = prefs.getString("pref_key_language_list", "7");
        Call<JsonObject> call = api.doGetUserList(Constants.APP_ID, "0", categoryLanguage, "2018-10-08 22:26:23");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // On a response that is not successful, the loading view is hidden and retry is
                // offered.
                if (response.isSuccessful()) {
                    try {
                        // Serializing Gson's JsonObject to text and parsing it again turns it into
                        // the org.json JSONObject that parseResponse takes.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        networkHelper.parseResponse(jsonObject);
                        Logger.verbose("RetrofitResponce", jsonObject.toString());
                    } catch (JSONException e) {
                        // A JSONException is only printed. Control still reaches
                        // loadCategories(false), which shows retry if no category file exists yet.
                        e.printStackTrace();
                    }
                    // Passing false means a missing category file ends at the retry view rather
                    // than another request.
                    loadCategories(false);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Any transport failure ends the same way as an unsuccessful response, which
                // leaves the retry button as the only way to load again.
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void bindViews() {
        searchText=findViewById(R.id.tvSearch);
        retryLayout = findViewById(R.id.llRetry);
        retryButton = findViewById(R.id.btnRetry);
        oopsText = findViewById(R.id.tvOoops);
        loadingLayout = findViewById(R.id.rl_loading_pager);
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.mViewPager);
        tabLayout = findViewById(R.id.mTabLayout);
    }

    private void setupComponents() {
        searchText.setSelected(true);
        // networkHelper must exist before fetchUserList can run, because the response callback
        // uses it.
        networkHelper = new NetworkUtils();
        fragmentManager = f();

        oopsText.setTypeface(oopsText.getTypeface(), Typeface.BOLD);
        MyApplication.getInstance().initialize();
        // Assigning prefs here is what makes it safe for initialize to call loadCategories next.
        prefs = PrefManager.getInstance(this);
        a(toolbar);
        c().a().a();
        // Runs last, after the toolbar calls above, because it searches the toolbar's current
        // children for the title view.
        styleToolbarTitle();
    }

    /**
     * Every control here uses this activity as its listener, so a new button also needs a case in
     * onClick.
     */
    private void setClickListeners() {
        findViewById(R.id.ibCreate).setOnClickListener(this);
        findViewById(R.id.llMyCreation).setOnClickListener(this);
        findViewById(R.id.llRingtone).setOnClickListener(this);
        searchText.setOnClickListener(this);
        findViewById(R.id.llWallpaper).setOnClickListener(this);
        findViewById(R.id.llSetting).setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    /**
     * The adapter takes its page count from categories, so tab i always matches categories.get(i)
     * inside the loop below.
     */
    private void setupViewPager() {
        Logger.debug("FFF", "setLayout() called");
        TabPagerAdapter adapter = new TabPagerAdapter(fragmentManager, MainActivity.this);
        // Asks the pager to keep as many pages around as there are categories. This lets the tag
        // lookups in the update methods find pages other than the current one once they have been
        // created.
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Each tab gets a custom view made of an icon and a name. A null iconUrl loads the bundled
        // default drawable. Otherwise the URL is loaded with an options object that also refers to
        // the default icon.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.f tab = Objects.requireNonNull(tabLayout.a(i));
            View customView = LayoutInflater.from(this).inflate(R.layout.category_items, null);
            TextView txtTitle = customView.findViewById(R.id.tvThemeName);
            ImageView imageView = customView.findViewById(R.id.ivIcon);
            (categories.get(i).iconUrl == null ? c_2.a(this).a(Integer.valueOf(R.drawable.icon_defualt))
                    : c_2.a(this).a(categories.get(i).iconUrl)
                    .a(new com.bumptech.glide.f.f().a(R.drawable.icon_defualt))).a(imageView);
            txtTitle.setText(categories.get(i).name);
            applyFont(adapter.context, txtTitle);
            tab.a(customView);
        }
        // The listener copies a field of the selected tab into the static
        // MyApplication.selectedTab, so the choice outlives this activity instance within the
        // process.
        tabLayout.a(new TabLayout.c() {
            @Override
            public final void a(TabLayout.f tab) {
                MyApplication.selectedTab = tab.e;
            }
        });
        // A value of -1 means no tab has been stored yet, so page 0, the "New" tab, opens. Any
        // other value reopens the last tab chosen.
        if (MyApplication.selectedTab != -1) {
            viewPager.setCurrentItem(MyApplication.selectedTab);
        } else {
            viewPager.setCurrentItem(0);
        }
        // Tabs appear and the loading view hides only on this success path. Every failure path
        // shows the retry layout instead.
        tabLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Looks for the first toolbar child TextView whose text equals the toolbar title. It sets that
     * view to 18 (scaled pixels by default) and the bundled font, then stops. If no child matches,
     * nothing changes.
     */
    private void styleToolbarTitle() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            final View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                final TextView toolbarTextView = (TextView) child;
                if (toolbarTextView.getText().equals(toolbar.getTitle())) {
                    toolbarTextView.setTextSize(18);
                    applyFont(MainActivity.this, toolbarTextView);//Here you set the font of this TextView
                    break;
                }
            }
        }
    }

    // Page fragments are looked up by the tag the pager adapter gives them
    public final void updateProgress(String animFileName) {
        // Resets matching items to a fresh download state: downloading, not downloaded and
        // progress 0.
        if (categories == null)
            return;
        for (int i = 0; i < categories.size(); i++) {
            // Only pages that have already been created return a fragment. A page the user has
            // never opened is skipped, and its items keep their old state.
            d fragment = fragmentManager.a("android:switcher:2131231067:" + i);
            if (fragment != null) {
                ThemeFragment themeFragment = (ThemeFragment) fragment;
                Logger.debug("BF", "onProgress() called AnimFileName = " + String.valueOf(animFileName));
                // A page without a layout manager or adapter yet is skipped, not failed.
                if (themeFragment.layoutManager == null || themeFragment.adapter == null)
                    continue;
                // Only items from index first through last, as reported by the page's layout
                // manager, are examined. If either value is -1, the page is skipped.
                int first = themeFragment.layoutManager.k();
                int last = themeFragment.layoutManager.l();
                if (first == -1 || last == -1)
                    continue;
                for (int counter = first; counter <= last; counter++) {
                    // Ad rows are never matched. Names compare without regard to case, so
                    // "Love.mp4" matches "love.MP4". Every match in the range is updated, not just
                    // the first.
                    if (!themeFragment.itemList.get(counter).isAd && themeFragment.itemList.get(counter).fileName.equalsIgnoreCase(animFileName)) {
                        themeFragment.itemList.get(counter).isDownloading = true;
                        themeFragment.itemList.get(counter).isDownloaded = false;
                        themeFragment.itemList.get(counter).progress = 0;
                        themeFragment.adapter.b(counter);
                    }
                }

            }
        }
    }

    /**
     * Works like updateProgress, but it stores the given progress and also requires the page's
     * recyclerView to exist.
     */
    public final void updateProgressPercent(String animFileName, final float progress) {
        if (categories == null)
            return;
        for (int i = 0; i < categories.size(); i++) {
            d fragment = fragmentManager.a("android:switcher:2131231067:" + i);
            if (fragment != null) {
                ThemeFragment themeFragment = (ThemeFragment) fragment;
                if (themeFragment.layoutManager == null || themeFragment.adapter == null)
                    continue;
                int first = themeFragment.layoutManager.k();
                int last = themeFragment.layoutManager.l();
                if (first == -1 || last == -1)
                    continue;
                if (themeFragment.recyclerView != null) {
                    for (int counter = first; counter <= last; counter++) {
                        if (!themeFragment.itemList.get(counter).isAd && themeFragment.itemList.get(counter).fileName.equalsIgnoreCase(animFileName)) {
                            themeFragment.itemList.get(counter).isDownloading = true;
                            themeFragment.itemList.get(counter).isDownloaded = false;
                            // The float is truncated, not rounded, so 42.9 is stored as 42.
                            themeFragment.itemList.get(counter).progress = (int) progress;
                            themeFragment.adapter.b(counter);
                        }
                    }
                }
            }
        }
    }
    /**
     * When play is true, it starts a new player for previewURL and records catPos. When play is
     * false, it clears playingCategory and pauses the current player. A null URL with play=true
     * returns before any state changes.
     */
    public final void playPreview(final String previewURL, boolean play, int catPos) {
        if (play) {
            if (previewURL == null) {
                return;
            }
            playingCategory = catPos;
            MediaPlayer mp = mediaPlayer;
            // The previous player is stopped and released before being replaced. An error here is
            // only logged, so the new player is still created.
            if (mp != null) {
                try {
                    mp.stop();
                    mp.release();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.debug("ERR", "stopPlaying() = " + e.getMessage());
                }
            }

            // setDataSource runs now, but start waits for the async prepare to finish. If
            // setDataSource throws IOException, the new player is never prepared, yet
            // playingCategory has already been set.
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(previewURL);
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
        } else {
            // Pausing rather than stopping leaves the player prepared. It is stopped and reset
            // later in onPause or onDestroy.
            playingCategory = -1;
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(com.c.a.c.a.a(newBase));
    }

    /**
     * The name is appended to the stored pref string as "[name]". Starting from "", finishing "a"
     * and then "b" gives "[a][b]". This write happens before the null check, so it is kept even
     * when no pages exist.
     */
    public final void onDownloadDone(String name) {
        String downloadNames = prefs.getString("pref_key_download_done", "");
        prefs.putString("pref_key_download_done", downloadNames + "[" + name + "]");
        if (categories == null)
            return;
        for (int i = 0; i < categories.size(); i++) {
            d fragment = fragmentManager.a("android:switcher:2131231067:" + i);
            if (fragment != null) {
                ThemeFragment themeFragment = (ThemeFragment) fragment;
                // Each page that has been created handles the finished name itself through
                // onDownloadComplete.
                themeFragment.onDownloadComplete(name);
            }
        }
    }

    /**
     * For each matching item it clears both download flags, deletes a partial file at filePath,
     * and deletes the file at tempPath. It then empties the static download queue and list and
     * zeroes the count.
     */
    public final void cancelDownload(String animFileName) {
        Logger.debug("AASS", "onTimeOut() called");
        if (categories == null)
            return;
        for (int i = 0; i < categories.size(); i++) {
            d fragment = fragmentManager.a("android:switcher:2131231067:" + i);
            if (fragment != null) {
                ThemeFragment themeFragment = (ThemeFragment) fragment;
                // The per-item work runs once for each entry in the download queue, so with an
                // empty queue nothing on the pages changes, and only the static download state is
                // cleared at the end.
                for (int j = 0; j < AdRequestFactory.downloadQueue.size(); j++) {
                    if (themeFragment.layoutManager == null || themeFragment.adapter == null)
                        continue;
                    int first = themeFragment.layoutManager.k();
                    int last = themeFragment.layoutManager.l();
                    if (first == -1 || last == -1)
                        continue;
                    if (themeFragment.recyclerView != null) {
                        for (int counter = first; counter <= last; counter++) {
                            if (!themeFragment.itemList.get(counter).isAd && themeFragment.itemList.get(counter).fileName.equalsIgnoreCase(animFileName)) {
                                themeFragment.itemList.get(counter).isDownloading = false;
                                themeFragment.itemList.get(counter).isDownloaded = false;
                                themeFragment.adapter.b(counter);
                                String pathOrg = themeFragment.itemList.get(counter).filePath;
                                boolean sizeSame = false;
                                long videoSize = themeFragment.itemList.get(counter).fileSize;
                                File originalFile = new File(pathOrg);
                                // The size is compared to the expected fileSize. With fileSize
                                // 5000, a 3200-byte file is deleted, while a 5000-byte file is
                                // kept as complete.
                                if (originalFile.length() == videoSize) {
                                    sizeSame = true;
                                }
                                // An incomplete download is removed
                                if (originalFile.exists() && !sizeSame) {
                                    originalFile.delete();
                                }
                                String pathTemp = themeFragment.itemList.get(counter).tempPath;
                                File tempFile = new File(pathTemp);
                                if (tempFile.exists()) {
                                    tempFile.delete();
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when categories is not null. The early return above skips clearing
        // these static collections.
        AdRequestFactory.downloadQueue.clear();
        AdRequestFactory.downloadList.clear();
        AdRequestFactory.downloadCount = 0;
    }
    /**
     * Uses the same tag scheme to find the page for playingCategory. It marks item playingItem as
     * not playing and, if that row's view exists, swaps its icon back to play.
     */
    public final void resetPlayingIcon() {
        if (playingCategory != -1) {
            try {
                d result = f().a("android:switcher:2131231067:" + playingCategory);
                if (result != null) {
                    ThemeFragment themeFragment = (ThemeFragment) result;
                    themeFragment.itemList.get(playingItem).isPlaying = false;
                    if (playingItem != -1) {
                        // The child index is playingItem minus the value from the grid layout
                        // manager's k(). With playingItem 7 and k() returning 4, child 3 is used.
                        // A null child view ends the method.
                        View view = themeFragment.recyclerView.getChildAt(playingItem - ((GridLayoutManager) themeFragment.recyclerView.getLayoutManager()).k());
                        if (view == null)
                            return;
                        if ((ImageView) ((ViewGroup) view).findViewById(R.id.ivPlayRingtone) != null) {
                            ((ImageView) ((ViewGroup) view).findViewById(R.id.ivPlayRingtone))
                                    .setImageResource(R.drawable.icon_play_ringtone);
                        }
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back never reaches the superclass here. The only action is the showInterstitial call.
     */
    @Override
    public void onBackPressed() {
        MyApplication.getInstance().showInterstitial("", 12);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tvSearch:
                MyApplication.getInstance().showInterstitial("", 9);
                break;
            // Turns on create mode, discards any earlier image selection and thumbnails, and then
            // opens image selection with the extra "NoOfImages" set to "1" as a string. It
            // finishes this activity.
            case R.id.ibCreate:
                MyApplication.isCreateMode = true;
                MyApplication.getInstance();
                // Removing from the last index down means each removal leaves the indices still to
                // be visited unchanged.
                for (int index = MyApplication.selectedImages.size()
                         - 1; index >= 0; index--) {
                    MyApplication.removeSelectedImage(index);
                }
                MyApplication.selectedImages.clear();
                MyApplication.thumbnails.clear();
                Intent intentCreate = new Intent(this, ImageSelectionActivity.class);
                intentCreate.putExtra("NoOfImages", "1");
                startActivity(intentCreate);
                finish();
                break;
            case R.id.llMyCreation:
                Intent intentMyCreation = new Intent(this, MyCreationActivity.class);
                startActivity(intentMyCreation);
                finish();
                break;
            case R.id.llRingtone:
                try {
                    // Every n-th opening shows an ad instead
                    if (PrefManager.getInstance(this).getInt("pref_key_set_ringtone", 0) > 0) {
                        // The pref value N is the ad interval. With N=3, the first two clicks
                        // store counters 1 and 2 and open the ringtone screen, and the third click
                        // resets the counter to 0 and shows the ad instead. When N is 0 or less,
                        // the counter is reset and the screen always opens.
                        int ringtoneCounter = PrefManager.getInstance(this).getInt("pref_key_set_ringtone_counter", 0) + 1;
                        Logger.debug("AdTest", "SetRingtone AdCounter After plush : " + String.valueOf(ringtoneCounter));
                        if (ringtoneCounter == PrefManager.getInstance(this).getInt("pref_key_set_ringtone", 0)) {
                            PrefManager.getInstance(this).putInt("pref_key_set_ringtone_counter", 0);
                            MyApplication.getInstance().showInterstitial("", 7);
                        } else {
                            Logger.debug("AdTest", "SetRingtone AdCounter : " + String.valueOf(ringtoneCounter));
                            PrefManager.getInstance(this).putInt("pref_key_set_ringtone_counter", ringtoneCounter);
                            Intent itemIntent = new Intent(this, SetRingtonActivity.class);
                            startActivity(itemIntent);
                        }
                    } else {
                        PrefManager.getInstance(this).putInt("pref_key_set_ringtone_counter", 0);
                        Logger.debug("AdTest", "SetRingtone Ad Stop: ");
                        Intent itemIntent = new Intent(this, SetRingtonActivity.class);
                        startActivity(itemIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.llWallpaper:
                try {
                    // Follows the same counter rule as the ringtone case, using the wallpaper
                    // prefs and a different interstitial argument.
                    if (PrefManager.getInstance(this).getInt("pref_key_set_wallpaper", 0) > 0) {
                        int wallCounter = PrefManager.getInstance(this).getInt("pref_key_set_wallpaper_counter", 0) + 1;
                        Logger.debug("AdTest", "SetWallpaper AdCounter After plush : " + String.valueOf(wallCounter));
                        if (wallCounter == PrefManager.getInstance(this).getInt("pref_key_set_wallpaper", 0)) {
                            PrefManager.getInstance(this).putInt("pref_key_set_wallpaper_counter", 0);
                            MyApplication.getInstance().showInterstitial("", 11);
                        } else {
                            Logger.debug("AdTest", "SetWallpaper AdCounter : " + String.valueOf(wallCounter));
                            PrefManager.getInstance(this).putInt("pref_key_set_wallpaper_counter", wallCounter);
                            Intent itemIntent = new Intent(this, WallpaperActivity.class);
                            startActivity(itemIntent);
                        }
                    } else {
                        PrefManager.getInstance(this).putInt("pref_key_set_wallpaper_counter", 0);
                        Logger.debug("AdTest", "SetWallpaper Ad Stop: ");
                        Intent itemIntent = new Intent(this, WallpaperActivity.class);
                        startActivity(itemIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.llSetting:
                Intent intentSetting = new Intent(this, MenuActivity.class);
                startActivity(intentSetting);
                finish();
                break;
            // With a network available, retry shows the loading view and calls
            // loadCategories(true), which may read stored data or fetch again. Without a network,
            // the retry view simply stays.
            case R.id.btnRetry:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                    loadCategories(true);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These two calls run before super.onCreate, so the app initializer and the window flags
        // are in place before the layout is set.
        AppInitializer.init(this);
        applyImmersiveMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication.isEditing = false;
        // Clears shared state left by other screens, such as the editing flag and any thumbnails,
        // each time this screen is created.
        MyApplication.getInstance().resetState();
        try {
            MyApplication.thumbnails.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            adContainer = findViewById(R.id.ad_view_container);
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            // A view has not been laid out yet during onCreate, so its width is usually 0 here and
            // the screen width is used instead. For example, 1080 px at density 2.75 gives a width
            // of 392 passed to e_2.a.
            float adWidthPixels = adContainer.getWidth();
            if (adWidthPixels == 0) {
                adWidthPixels = outMetrics.widthPixels;
            }
            int adWidth = (int) (adWidthPixels / density);
            adSize = e_2.a(this, adWidth);
            LinearLayout.LayoutParams adParams = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            // The container height is set from the size object before any ad loads, so that space
            // is reserved in the layout.
            adParams.height = adSize.a(this);
            adContainer.setLayoutParams(adParams);
            // The ad view is created and loaded in a posted Runnable, so this work runs after
            // onCreate returns. Any failure inside is only printed.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adView = new f_2(MainActivity.this);
                        adView.setAdListener(new b_2() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Logger.debug("Ads", "onAdFailedToLoad");
                            }

                            @Override
                            public void onAdLoaded() {
                                Logger.debug("Ads", "onAdLoaded");
                            }
                        });
                        String banner_ad_unit_id = getString(R.string.banner_ad_unit_id);
                        adView.setAdUnitId(banner_ad_unit_id);
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                        adView.setAdSize(adSize);
                        AdRequestFactory adRequestFactory = new AdRequestFactory();
                        d_2 request = adRequestFactory.buildRequest(MainActivity.this);
                        adView.a(request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (MyApplication.needsRefresh) {
            MyApplication.needsRefresh = false;
        }
        MyApplication.mainActivity = MainActivity.this;
        // Sets up the banner of the open Unity screen if it has none yet
        try {
            if (UnityPlayerActivity.instance != null) {
                final UnityPlayerActivity unityActivity = UnityPlayerActivity.instance;
                try {
                    if (UnityPlayerActivity.bannerView == null) {
                        // Applies the same width rule to that activity's own container, falling
                        // back to its screen width when the view width is 0.
                        UnityPlayerActivity.adContainerLayout = (LinearLayout) unityActivity.findViewById(R.id.llAdContainer);
                        unityActivity.adViewContainer = (FrameLayout) unityActivity.findViewById(R.id.ad_view_container);
                        Display unityDisplay = unityActivity.getWindowManager().getDefaultDisplay();
                        DisplayMetrics unityMetrics = new DisplayMetrics();
                        unityDisplay.getMetrics(unityMetrics);
                        float unityDensity = unityMetrics.density;
                        float unityWidthPixels = unityActivity.adViewContainer.getWidth();
                        if (unityWidthPixels == 0) {
                            unityWidthPixels = unityMetrics.widthPixels;
                        }
                        unityActivity.adSize = e_2.a(unityActivity, (int) (unityWidthPixels / unityDensity));
                        LinearLayout.LayoutParams unityParams = (LinearLayout.LayoutParams) unityActivity.adViewContainer.getLayoutParams();
                        unityParams.height = unityActivity.adSize.a(unityActivity);
                        unityActivity.adViewContainer.setLayoutParams(unityParams);
                        unityActivity.adViewContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                unityActivity.loadBannerAd();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

        }

        // On API 23+ the permission check runs without a dialog, and initialize happens only once
        // both permissions are granted. Below API 23, the screen initializes directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!permissionDenied || permissionPending) {
                permissionPending = false;
                returnedFromSettings = false;
                checkPermissions(false);
            }
        } else {

            initialize();
        }
        if (returnedFromSettings) {
            permissionPending = true;
        }
    }

    /**
     * The setting item is always hidden. On API 21+, the "more" action view gets a drawable that
     * starts animating if it is Animatable.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);
        MenuItem setting = menu.findItem(R.id.setting);
        setting.setVisible(false);
        if (Build.VERSION.SDK_INT >= 21) {
            ImageView image = (ImageView) menu.findItem(R.id.more).getActionView();
            image.setImageResource(R.drawable.ad_more_vd);
            Logger.verbose("btnDone", String.valueOf(image));

            Drawable drawable = image.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the pref is 0, which is also its default, the built-in ads screen
                    // opens. Any other value calls the more-apps SDK's Show. Exceptions from
                    // either path are only printed.
                    int moreGame = PrefManager.getInstance(MainActivity.this).getInt("pref_key_more_game", 0);
                    Logger.debug("Moregame", "More Game : " + String.valueOf(moreGame));
                    try {
                        if (moreGame == 0) {
                            Intent matchIntent = new Intent(MainActivity.this, OnlineAdsActivity.class);
                            startActivity(matchIntent);
                        } else {
                            FenroNorMoreApp.Show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return true;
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
            finish();
        }
        if (item.getItemId() == R.id.setting) {
            Intent intent = new Intent(this, MenuActivity.class);
            startActivity(intent);
            finish();
        }
        if (item.getItemId() == R.id.more) {
            Intent intent = new Intent(this, GetMoreActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stopping here means a preview never keeps playing after the user leaves the screen. A later
     * play call builds a fresh player.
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
     * grantResults[0] and grantResults[1] are read as the write and read results, in the order
     * used in checkPermissions. Both must be granted for initialize to run. A denial that passes
     * the second check sets permissionDenied and shows the settings dialog. Any other denial does
     * nothing, leaving the screen uninitialized.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 123:
                if ((grantResults.length > 0)) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        initialize();
                    } else if ((grantResults[0] == PackageManager.PERMISSION_DENIED
                            && !androidx.core.app.a_2.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) || (grantResults[1] == PackageManager.PERMISSION_DENIED
                            && !androidx.core.app.a_2.a(this, Manifest.permission.READ_EXTERNAL_STORAGE))) {
                        permissionDenied = true;
                        checkPermissions(true);
                    }
                }
                break;
        }
    }

    /**
     * When returning from the settings page, permissions are checked again with the dialog
     * enabled. If they are now granted, initialize runs; otherwise the dialog shows again.
     */
    @Override
    public void onResume() {
        super.onResume();
        applyImmersiveMode();
        if (returnedFromSettings) {
            returnedFromSettings = false;
            checkPermissions(true);
        }
    }

    static {
        e.k();
    }

    /**
     * The pager adapter for the category tabs. Its context field is also used by setupViewPager
     * when it applies the tab fonts.
     */
    final class TabPagerAdapter extends m {
        Context context;

         TabPagerAdapter(i fm, Context context) {
            super(fm);
            this.context = context;
        }

        /**
         * Creates a new ThemeFragment for each position, passing the category at that index and
         * the index itself.
         */
        @Override
        public final d a(int position) {
            return new ThemeFragment(categories.get(position), position);
        }

        /**
         * The page count is categories.size(), which includes the synthetic "New" entry.
         */
        @Override
        public final int b() {
            return categories.size();
        }

        @Override
        public final CharSequence b(int position) {
            return categories.get(position).name;
        }
    }
}
