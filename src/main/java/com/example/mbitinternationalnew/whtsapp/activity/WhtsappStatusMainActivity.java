package com.example.videostatus.whatsapp_saver.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.example.videostatus.activity.UnityPlayerActivity;
import com.example.videostatus.ads.banner.BannerAd;
import com.example.videostatus.ads.interstitial.InterstitialAd;
import com.example.videostatus.appliaction.MyApplication;
import com.example.mbitinternationalnew.util.RemoteConfig;
import com.example.videostatus.config.init.AppInitializer;
import com.example.videostatus.whatsapp_saver.adapter.MainPagerAdapter;
import com.example.videostatus.whatsapp_saver.util.ShareHelper;
import com.example.videostatus.whatsapp_saver.util.StatusFolderSetup;
import com.example.videostatus.whatsapp_saver.fragments.ImageFragment;
import com.example.videostatus.whatsapp_saver.fragments.SavedFragment;
import com.example.videostatus.whatsapp_saver.fragments.VideoFragment;
import com.fogg.photovideomaker.R;
import com.google.android.material.tabs.TabLayout;

import java.io.File;

/**
 * Hosts the Videos, Photos and Saved tabs. The tabs are only built once ShareHelper reports the
 * needed permission, either at start or after a grant.
 */
public class MainStatusActivity extends AppCompatActivity {


    ViewPager viewPager;
    public TabLayout tabLayout;
    Toolbar toolbar;
    LinearLayout loader;
    ImageFragment imageFragment;
    VideoFragment videoFragment;
    SavedFragment savedFragment;
    FrameLayout adContainer;
    public InterstitialAd interstitialAd;
    public Context context = this;
    public static boolean fromRavSdk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate, which is where saved fragments get restored.
        AppInitializer.initialize(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_status);
        // Static and read by ImageViewerActivity, so it is reset on each creation. It turns true
        // below only when the intent has "ravSdk" and the first branch did not run.
        MainStatusActivity.fromRavSdk = false;
        MyApplication.getInstance().logEvent("tap_whatsapp_saver_screen",new Bundle());
        try {
            if (MyApplication.unityPlayerActivity == null && MyApplication.mainActivity != null) {
                MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.mainActivity;
            } else if (MainStatusActivity.this.getIntent().hasExtra("ravSdk")) {
                try {
                    MainStatusActivity.fromRavSdk = true;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            // Only mode "0" gets a network banner here. Other modes get the in-house banner in
            // onResume.
            if (MyApplication.adMode.equalsIgnoreCase("0")) {
                String priorityFrm = RemoteConfig.getInstance(this).getString("tag_banner_whatsapp_saver_v4.4", "0");

                if (!priorityFrm.equalsIgnoreCase("off")) {
                    BannerAd bannerAd = new BannerAd(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), priorityFrm);
                    View bannerView = bannerAd.getAdView();
                    if (bannerView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(bannerView);
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loaded before the tabs so onBackPressed can show it later.
        loadInterstitialAd();
        bindViews();
        setupUi();
        emptyStep();
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbarStatus);
        viewPager = findViewById(R.id.viewPager_wa);
        tabLayout = findViewById(R.id.tab_layout_wa);
        loader = findViewById(R.id.llLoader);
    }

    private void setupUi() {
        StatusFolderSetup.setup(this);
        ShareHelper.init(this);
        setSupportActionBar(toolbar);
        applyToolbarFont();
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        // Without permission the tabs wait for onRequestPermissionsResult to call setupTabs after
        // a grant.
        if (ShareHelper.hasPermission(this)) {
            setupTabs();
        } else {
            requestCameraPermission();
        }
    }

    private void setupTabs() {
        loader.setVisibility(View.GONE);

        File appFolder = new File(Environment.getExternalStorageDirectory().toString() + "/MBit Video Status/MBit Status Saver");
        // mkdir creates only the last path level, and its result is not checked.
        if (!appFolder.exists()) {
            appFolder.mkdir();
        }

        imageFragment = new ImageFragment();
        videoFragment = new VideoFragment();
        savedFragment = new SavedFragment();

        // With three tabs, a limit of 2 keeps all three fragments alive, so switching tabs does
        // not recreate them.
        viewPager.setOffscreenPageLimit(2);

        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this);

        // The order of addFragment calls is the tab order.
        mainPagerAdapter.addFragment("Videos", videoFragment);
        mainPagerAdapter.addFragment("Photos", imageFragment);
        mainPagerAdapter.addFragment("Saved", savedFragment);

        viewPager.setAdapter(mainPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Must run after setupWithViewPager, which creates the tabs from the adapter. Each tab
        // then receives getTabView(i) through a.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).a(mainPagerAdapter.getTabView(i));
        }

        tabLayout.setVisibility(View.VISIBLE);
    }


    private void emptyStep() {
    }


    private void requestCameraPermission() {
        // Request code 201 is matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 201);
    }


    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (MyApplication.unityPlayerActivity == null && MyApplication.mainActivity != null) {
                MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.mainActivity;
            }

            // Modes other than "0" refresh the in-house banner on every resume, so a banner that
            // changed while paused is picked up.
            if (!MyApplication.adMode.equalsIgnoreCase("0")) {

                if (MyApplication.getInstance().inHouseBanner != null) {
                    final View inHouseBnrImageview = MyApplication.getInstance().inHouseBanner.getAdView();
                    if (inHouseBnrImageview != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(inHouseBnrImageview);
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyFont(Context context, TextView view) {
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf");
        view.setTypeface(myTypeface);
    }


    public void showInterstitial(String from, int callPosition) {
        try {

            if (interstitialAd != null) {
                interstitialAd.show(from, callPosition);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadInterstitialAd() {
        try {
            String priorityFrm = RemoteConfig.getInstance(this).getString("tag_whatsapp_int_ad", "0");
            if (!priorityFrm.equalsIgnoreCase("off")) {
                // The same key is read again as a number. A value that is neither "off" nor
                // numeric, such as "x", throws here and leaves interstitialAd null, so Back just
                // finishes.
                int priority = Integer.parseInt(RemoteConfig.getInstance(context).getString("tag_whatsapp_int_ad", "0"));
                interstitialAd = new InterstitialAd(this, getString(R.string.admob_interstitial_whatsapp_saver_id), getString(R.string.fb_interstitial_whatsapp_saver_id), priority);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void applyToolbarFont() {

        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);

            if (view instanceof TextView) {

                TextView textView = (TextView) view;

                // The title view is found by matching its text, so this must run after
                // setSupportActionBar has set the title. Only the first match is styled.
                if (textView.getText().equals(toolbar.getTitle())) {
                    textView.setTextSize(18);
                    applyFont(this, textView);
                    break;
                }
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When launched with "ravSdk", Back finishes if mainActivity exists and otherwise calls
        // ActivityCompat.a.
        if (this.getIntent().hasExtra("ravSdk")) {
            if (MyApplication.mainActivity != null) {
                finish();
            } else {
                ActivityCompat.a(this);
            }
        } else {
            // When the interstitial is enabled and built, Back shows it with call position 4
            // instead of finishing here.
            if (!RemoteConfig.getInstance(this).getString("tag_whatsapp_int_ad", "0").equalsIgnoreCase("off")) {
                if (interstitialAd != null) {
                    showInterstitial("", 4);
                } else {
                    finish();
                }
            } else
                finish();
        }
    }

    private void showDialog(String msg, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton(R.string.btn_ok, onClickListener)
                .setNegativeButton(R.string.cancel_btn, null)
                .create()
                .show();
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            // Codes 123 and 201 are handled alike. On denial, setupTabs is never called, so no
            // tabs appear and the loader is left as it is.
            case 123:
            case 201:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this.getApplicationContext(), R.string.perm_granted, Toast.LENGTH_SHORT).show();
                } else {
                    return;
                }
                setupTabs();
                break;
            case 11001:
                // An empty result array, as with an interrupted request, does nothing.
                if (grantResults.length > 0){
                    boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (!granted) {
                        // If permission is still missing, a dialog offers to ask again with code
                        // 201 on API 23 and up. Otherwise ShareHelper asks again with 11001.
                        if (!ShareHelper.hasPermission(this)) {
                            showDialog("You need to allow access permissions", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        requestCameraPermission();
                                    }
                                }
                            });
                            return;
                        }

                        ShareHelper.requestPermission(this, 11001);
                    } else {
                        setupTabs();
                    }
                }
                break;
            default:
                break;
        }
    }

}
