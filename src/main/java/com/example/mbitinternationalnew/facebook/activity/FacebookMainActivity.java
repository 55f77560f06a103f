/*
 * Shows a two-tab screen: a paste-link page and a Facebook page inside a ViewPager, with a banner
 * ad, a back button and a button that opens the Facebook app or its website. onCreate loads the
 * banner and binds views. On API 23 and later it then asks for the two storage permissions, and
 * init runs only from onRequestPermissionsResult once both are granted; below 23 init runs at
 * once. init wires the buttons, checks the clipboard and builds the pager. onResume checks the
 * clipboard again and, when adLoaded is set, refills the ad container from the application-wide
 * banner loader.
 */
package com.example.mbitinternationalnew.facebook.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.media.CategoryPagerAdapter;
import lib.app.core.facebook.fragment.FacebookFragment;
import lib.app.core.facebook.fragment.PasteLinkFragment;
import app.util2.AppLog;
import app.util2.MediaDeleter;
import com.example.mbitinternationalnew.util.RemoteConfig;
import lib.ads.AnalyticsLogger;
import lib.ads.ConfigManager;
import lib.ads.banner.AdBannerLoader;

import com.example.mbitinternationalnew.activity.HomeActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class FacebookMainActivity extends AppCompatActivity {

    /**
     * Static, so every instance shares one reference, and bindViews overwrites it each time an
     * instance is created.
     */
    public static ViewPager viewPager;
    public Context context;
    public FrameLayout adContainer;
    public ImageView backButton, facebookButton;
    public TabLayout tabLayout;
    /**
     * Set to true only by loadBannerAd when bannerAdSource is not "0". onResume then takes the ad
     * view from the application-wide loader instead of building one here.
     */
    public boolean adLoaded;
    public CategoryPagerAdapter pagerAdapter;
    public String[] permissions;
    public ActivityResultLauncher<IntentSenderRequest> deleteLauncher;
    private void onDeleteResult(ActivityResult activityResult) {
        // Only RESULT_OK shows the success toast; a cancelled or refused delete ends silently.
        if (activityResult.getResultCode() == RESULT_OK) {
            Toast.makeText(FacebookMainActivity.this, getString(R.string.deleteMessage_sucess), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The delete goes through MediaDeleter with the launcher registered in the constructor.
     * Its outcome arrives in onDeleteResult.
     */
    public void deleteMedia(Uri uri) {
        AnalyticsLogger.logEvent("delete","");

        MediaDeleter fileDeleteHelper = MediaDeleter.create();
        fileDeleteHelper.withContext(this);
        fileDeleteHelper.deleteMedia(deleteLauncher, uri);
    }

    public FacebookMainActivity() {
        // Registering in the constructor, before onCreate, meets the androidx rule that launchers
        // be registered before the activity reaches STARTED; registering later throws.
        this.deleteLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), activityResult -> {
            onDeleteResult(activityResult);
        });
        // onRequestPermissionsResult reads grant results at index 0 and 1, in the same order as
        // these two entries.
        this.permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    }

    public final void bindViews() {
        this.backButton = (ImageView) findViewById(R.id.ivBack);
        this.facebookButton = (ImageView) findViewById(R.id.ivfacebook);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.tabLayout = (TabLayout) findViewById(R.id.tabs);
    }

    public final void pasteFromClipboard() throws Exception {
        String clipboard;
        String newUrlStr;
        ClipboardManager clipboard2 = (ClipboardManager) this.context.getSystemService(CLIPBOARD_SERVICE);
        if (clipboard2 != null) {
            if (clipboard2.hasPrimaryClip() && clipboard2.getPrimaryClipDescription().hasMimeType("text/plain")) {
                clipboard = clipboard2.getPrimaryClip().getItemAt(0).getText().toString();
                if (clipboard.matches("https://www.facebook.com/(.*)") && !clipboard.trim().equals("")) {
                    newUrlStr = clipboard;
                    AppLog.log("sssss", ">>>" + newUrlStr.trim());
                    // setScrollPosition moves the tab indicator and setCurrentItem shows the page.
                    // Index 0 is "Paste link", because init adds that page first.
                    this.tabLayout.setScrollPosition(0, 0.0f, true);
                    viewPager.setCurrentItem(0);

                }
            }
        }
    }

    /**
     * Decides in this order. If the subscription flag is "1", or ads are disabled, or the remote
     * value is "off", the container is hidden. If bannerAdSource is "0", a local AdBannerLoader
     * fills the container. Otherwise only adLoaded is set, and onResume places the shared ad. Any
     * exception is printed and the container is left as it is.
     */
    public void loadBannerAd() {
        try {
            adContainer = findViewById(R.id.ad_view_container);
            if (ConfigManager.getInstance(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                this.adContainer.setVisibility(View.GONE);
                return;
            } else if (MyApplication.isAdEnabled) {
                String isuseBanner = RemoteConfig.getInstance(this).getString("tag_beely_story_banner_fb_saver_screen", "0");

                if (!isuseBanner.equalsIgnoreCase("off")) {
                    if (MyApplication.bannerAdSource.equalsIgnoreCase("0")) {
                        AdBannerLoader adBannerLoader = new AdBannerLoader(this, FacebookMainActivity.this.getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), isuseBanner);
                        View adView1 = adBannerLoader.getAdView();
                        if (adView1 != null) {
                            this.adContainer.removeAllViews();
                            this.adContainer.addView(adView1);
                        }
                    } else if (!MyApplication.bannerAdSource.equalsIgnoreCase("0")) {
                        adLoaded = true;
                    }
                } else {
                    this.adContainer.setVisibility(View.GONE);
                    return;
                }
            } else {
                this.adContainer.setVisibility(View.GONE);
                return;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Needs bindViews to have run, since every listener and the pager setup use the bound views.
     * It is called once, either from onCreate or from the permission callback.
     */
    public final void init() {

        try {
            pasteFromClipboard();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // Below API 24 the click only raises the click count.
                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        // Prefers the installed app's launch intent. When that is null, it opens
                        // the website through ACTION_VIEW. If no activity handles either, the
                        // catch shows a toast.
                        Intent launchIntentForPackage = FacebookMainActivity.this.getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
                        if (launchIntentForPackage == null) {
                            FacebookMainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/")));
                        } else {
                            FacebookMainActivity.this.startActivity(launchIntentForPackage);
                        }
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(FacebookMainActivity.this.getApplicationContext(), "Not Found Facebook", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Turns the window's progress indicator on
        getWindow().setFeatureInt(2, -1);
        new ArrayList<>();
        // A limit of 2 keeps both pages' views alive, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        this.pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), this);
        // The order of addPage calls fixes the page indexes: paste link is 0 and Facebook is 1.
        this.pagerAdapter.addPage("Paste link", new PasteLinkFragment());
        this.pagerAdapter.addPage("Facebook", new FacebookFragment());
        viewPager.setAdapter(this.pagerAdapter);
        this.tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager has created the tabs. Each tab then takes its title from
        // getPageTitle(i).
        for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
            this.tabLayout.getTabAt(i).setText(this.pagerAdapter.getPageTitle(i));
        }
    }


    @Override
    public void onBackPressed() {
        // Always returns to HomeActivity. The permission callback also uses this path when access
        // is denied.
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        super.onBackPressed();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView adds content, or the platform
        // throws.
        getWindow().requestFeature(2);
        setContentView(R.layout.facebook_activity_main);

        getSupportActionBar().hide();

        this.context = this;
        adLoaded = false;
        // Writes "1" under pref_fb_new_tag on every creation of this screen.
        RemoteConfig.getInstance(this).putString("pref_fb_new_tag", "1");
        ConfigManager.getInstance(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1");
        // loadBannerAd finds its own container, so it does not depend on bindViews running first.
        loadBannerAd();
        bindViews();
        // From API 23 on, init waits for the permission result. The return skips the direct call
        // below.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(permissions, 200);
            return;
        }
        init();

    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        // Only request code 200, the one sent from onCreate, is handled here.
        if (i == 200) {
            // An empty result array, which the platform delivers when the request is interrupted,
            // or any non-zero result sends the user back to HomeActivity.
            if (iArr.length <= 0 || iArr[0] != 0 || iArr[1] != 0) {
                onBackPressed();
            } else {
                init();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The flag is re-read on every resume, so a flag that became "1" while away hides the
            // ads.
            String removeAds = ConfigManager.getInstance(this).getString("tag_beely_sub_active", "0");
            if (removeAds.equalsIgnoreCase("1")) {
                FrameLayout frameLayout = this.adContainer;
                if (frameLayout != null) {
                    frameLayout.setVisibility(View.GONE);
                }
            } else if (adLoaded) {
                View view = MyApplication.getInstance().bannerAdLoader.getAdView();
                if (view != null) {
                    // Clearing the container first keeps a single ad view in it across repeated
                    // resumes.
                    this.adContainer.removeAllViews();
                    this.adContainer.addView(view);
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            // Each return to the screen checks the clipboard again, so a link copied elsewhere
            // jumps to the paste tab.
            pasteFromClipboard();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
