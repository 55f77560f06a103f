/*
 * Sets up the status-saver screen: a banner chosen by the ad mode, a preloaded interstitial, a
 * toolbar, and four fragment tabs in a ViewPager. The tabs are built only once read-storage
 * permission is held. Permission results, delete confirmations and activity results all lead back
 * to setupTabs, or to refreshView and refreshStatusList, which rescan the attached fragments. Back
 * finishes the screen, closes the task, or shows the interstitial, whose closing finishes the
 * screen.
 */
package com.example.mbitinternationalnew.whtsapp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import ads.AdListener2;
import ads.BannerAd;
import ads.InterstitialAd2;
import app.media.CategoryPagerAdapter;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.util.RemoteConfig;
import com.example.mbitinternationalnew.whtsapp.fragments.FragmentHelpWhtsapp;
import com.example.mbitinternationalnew.whtsapp.fragments.FragmentWhtsappSaved;
import com.example.mbitinternationalnew.whtsapp.fragments.FragmentWhtsappVideo;
import com.example.mbitinternationalnew.whtsapp.fragments.WhtsappImageFragment;
import com.example.mbitinternationalnew.whtsapp.recycler.WaToolbarActionModeCallback;
import com.fogg.photovideomaker.R;
import com.google.android.material.tabs.TabLayout;

import java.io.File;

/**
 * Hosts the Videos, Photos, Saved and Help tabs. The tabs are only built once the storage
 * permission is granted, either at start or after a grant.
 */
public class WhtsappStatusMainActivity extends AppCompatActivity {


    /**
     * Public so the fragments can switch tabs; the video tab jumps to index 3 for help.
     */
    public ViewPager viewPager;
    public TabLayout tabLayout;
    Toolbar toolbar;
    LinearLayout loader;
    /**
     * The four fragments stay null until setupTabs runs, which is why the refresh methods check
     * for null first.
     */
    WhtsappImageFragment imageFragment;
    FragmentWhtsappVideo videoFragment;
    FragmentWhtsappSaved savedFragment;
    FragmentHelpWhtsapp helpFragment;
    FrameLayout adContainer;
    /**
     * Stays null when the interstitial key is "off" or building the ad failed; onBackPressed
     * checks this before showing it.
     */
    public InterstitialAd2 interstitialAd;
    /**
     * Set at construction to the activity itself, and used as the Context when the interstitial
     * key is read a second time.
     */
    public Context context = this;
    public static boolean fromRavSdk = false;

    /**
     * Delete requests of saved copies (MediaDeleter) report the user's answer here; a confirmed
     * delete refreshes the lists.
     */
    public ActivityResultLauncher<IntentSenderRequest> deleteLauncher =
            registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) refreshView();
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_status);
        // Static, so it is reset on each creation. It turns true below only when the intent has
        // "ravSdk".
        WhtsappStatusMainActivity.fromRavSdk = false;
        // Logged on every creation, including a recreation after a configuration change.
        MyApplication.getInstance().logEvent("tap_whatsapp_saver_screen",new Bundle());
        try {
            if (WhtsappStatusMainActivity.this.getIntent().hasExtra("ravSdk")) {
                try {
                    WhtsappStatusMainActivity.fromRavSdk = true;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            // Only mode "0" gets a network banner here. Other modes get the in-house banner in
            // onResume.
            if (MyApplication.CurrentAdNetwork.equalsIgnoreCase("0")) {
                // The remote value "off" hides the banner area; any other value, "0" by default,
                // is handed to BannerAd as the priority.
                String priorityFrm = RemoteConfig.getInstance(this).getString("tag_banner_whatsapp_saver_v4.4", "0");

                if (!priorityFrm.equalsIgnoreCase("off")) {
                    BannerAd bannerAd = new BannerAd(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), priorityFrm);
                    View bannerView = bannerAd.getAdView();
                    // With no ad view, the container keeps whatever it already held.
                    if (bannerView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(bannerView);
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            // Any failure in the banner setup is printed, and onCreate carries on, so the tabs are
            // still set up.
            e.printStackTrace();
        }
        // Loaded before the tabs so onBackPressed can show it later.
        loadInterstitialAd();
        // bindViews must run before setupUi, which uses toolbar, viewPager, tabLayout and loader.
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
        setSupportActionBar(toolbar);
        applyToolbarFont();
        // After setSupportActionBar the toolbar serves as the action bar, so getSupportActionBar
        // returns it here.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Zero elevation drops the action bar's shadow.
        getSupportActionBar().setElevation(0);

        // Without permission the tabs wait for onRequestPermissionsResult to call setupTabs after
        // a grant.
        if (hasPermission()) {
            setupTabs();
        } else {
            requestStoragePermission();
        }
    }

    private void setupTabs() {
        // The loader is hidden only here, so it stays up while permission is pending or refused.
        loader.setVisibility(View.GONE);

        File appFolder = new File(Environment.getExternalStorageDirectory().toString() + "/MBit Video Status/MBit Status Saver");
        // mkdir creates only the last path level, and its result is not checked.
        if (!appFolder.exists()) {
            appFolder.mkdir();
        }

        imageFragment = new WhtsappImageFragment();
        videoFragment = new FragmentWhtsappVideo();
        savedFragment = new FragmentWhtsappSaved();
        helpFragment = new FragmentHelpWhtsapp();

        // With four tabs, a limit of 3 keeps all four fragments alive, so switching tabs does
        // not recreate them.
        viewPager.setOffscreenPageLimit(3);

        CategoryPagerAdapter mainPagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), this);

        // The order of addPage calls is the tab order.
        mainPagerAdapter.addPage("Videos", videoFragment);
        mainPagerAdapter.addPage("Photos", imageFragment);
        mainPagerAdapter.addPage("Saved", savedFragment);
        mainPagerAdapter.addPage("Help", helpFragment);

        viewPager.setAdapter(mainPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Must run after setupWithViewPager, which creates the tabs from the adapter. Each tab
        // then receives createTabView(i) as its custom view.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // getTabAt is not null here because i stays below getTabCount.
            tabLayout.getTabAt(i).setCustomView(mainPagerAdapter.createTabView(i));
        }

        tabLayout.setVisibility(View.VISIBLE);
    }


    private void emptyStep() {
    }

    private boolean hasPermission() {
        // Only read access is checked, matching the single permission that is requested.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Rescans the status tabs, whose saved marks follow the saved folder.
     */
    public void refreshStatusList() {
        // isAdded skips fragments that are not attached yet, so a call before the pager creates
        // them does nothing.
        if (videoFragment != null && videoFragment.isAdded()) videoFragment.refresh();
        if (imageFragment != null && imageFragment.isAdded()) imageFragment.refresh();
    }

    /**
     * Rescans the saved tab and the status tabs, after a delete went through.
     */
    public void refreshView() {
        // The saved tab is rescanned first, then the status tabs.
        if (savedFragment != null && savedFragment.isAdded()) savedFragment.refresh();
        refreshStatusList();
    }

    /**
     * A saved copy was deleted from a list: the status tabs drop its saved mark.
     */
    public void onMediaDeleted() {
        refreshStatusList();
    }

    /**
     * The saved tab's multi-delete asks the user through startIntentSenderForResult with
     * WaToolbarActionModeCallback.REQUEST_CODE; its answer arrives here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed delete leaves the lists as they are.
        if (requestCode == WaToolbarActionModeCallback.REQUEST_CODE && resultCode == RESULT_OK) {
            refreshView();
        }
    }


    private void requestStoragePermission() {
        // Request code 201 is matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
    }


    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Modes other than "0" refresh the in-house banner on every resume, so a banner that
            // changed while paused is picked up.
            if (!MyApplication.CurrentAdNetwork.equalsIgnoreCase("0")) {

                // With no in-house banner in the application, the container keeps its current
                // content.
                if (MyApplication.getInstance().bannerAd != null) {
                    final View inHouseBnrImageview = MyApplication.getInstance().bannerAd.getBannerView();
                    if (inHouseBnrImageview != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(inHouseBnrImageview);
                    }

                }

            }
        } catch (Exception e) {
            // An exception here is printed and the resume carries on.
            e.printStackTrace();
        }
    }

    public void applyFont(Context context, TextView view) {
        // Loads the font from assets on every call; the toolbar title is the only caller in this
        // class.
        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf");
        view.setTypeface(myTypeface);
    }


    public void showInterstitial(String from, int callPosition) {
        try {

            // With no ad built, nothing is shown and the activity stays open; when one is shown,
            // its onAdClosed finishes the activity.
            if (interstitialAd != null) {
                interstitialAd.show();
            }

        } catch (Exception e) {
            // If show throws, the error is printed and the screen is not finished.
            e.printStackTrace();
        }

    }

    public void loadInterstitialAd() {
        try {
            // "off" in any letter case turns the interstitial off; the default "0" leaves it on.
            String priorityFrm = RemoteConfig.getInstance(this).getString("tag_whatsapp_int_ad", "0");
            if (!priorityFrm.equalsIgnoreCase("off")) {
                // The same key is read again as a number, the ad source. A value that is neither
                // "off" nor numeric, such as "x", throws here and leaves interstitialAd null, so
                // Back just finishes. Once the ad is closed (or none was loaded) the screen ends.
                int priority = Integer.parseInt(RemoteConfig.getInstance(context).getString("tag_whatsapp_int_ad", "0"));
                interstitialAd = new InterstitialAd2(this, getString(R.string.admob_interstitial_whatsapp_saver_id), getString(R.string.fb_interstitial_whatsapp_saver_id), "", priority, new AdListener2() {
                    @Override
                    public void onAdClosed() {
                        // Closing the ad is what ends the screen after Back, so Back does not call
                        // finish itself in that case.
                        finish();
                    }
                });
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
                    // Size 18 is in scaled pixels, the default unit of setTextSize.
                    textView.setTextSize(18);
                    applyFont(this, textView);
                    break;
                }
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow behaves like Back, and the default handling still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When launched with "ravSdk", Back finishes if mainActivity exists and otherwise closes
        // the whole task.
        if (this.getIntent().hasExtra("ravSdk")) {
            // mainActivity is a static field of MyApplication. When it is null, finishAffinity
            // closes this activity and the ones below it in the task that share its affinity.
            if (MyApplication.mainActivity != null) {
                finish();
            } else {
                ActivityCompat.finishAffinity(this);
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
        // The positive button runs the given listener; the negative one just closes the dialog.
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
        // Code 201 comes from requestStoragePermission and 11001 only from this method's own
        // retry; 123 is not requested anywhere in this class.
        switch (requestCode) {

            // Codes 123 and 201 are handled alike. On denial, setupTabs is never called, so no
            // tabs appear and the loader is left as it is.
            case 123:
            case 201:
                // Only the first result is checked, since a single permission was requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this.getApplicationContext(), R.string.perm_granted, Toast.LENGTH_SHORT).show();
                } else {
                    return;
                }
                // Reached only after a grant; setupTabs then hides the loader and builds the
                // pager.
                setupTabs();
                break;
            case 11001:
                // An empty result array, as with an interrupted request, does nothing.
                if (grantResults.length > 0){
                    boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (!granted) {
                        // If permission is still missing, a dialog offers to ask again with code
                        // 201 on API 23 and up. Otherwise storage is asked again with 11001.
                        if (!hasPermission()) {
                            // The dialog's OK starts the 201 request, whose result comes back
                            // through the first case.
                            showDialog("You need to allow access permissions", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Runtime permissions exist from API 23, so on older versions
                                    // OK does nothing.
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        requestStoragePermission();
                                    }
                                }
                            });
                            return;
                        }

                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 11001);
                    } else {
                        // A grant under code 11001 builds the tabs just as codes 123 and 201 do.
                        setupTabs();
                    }
                }
                break;
            default:
                break;
        }
    }

}
