/*
 * Offers a rewarded video that, once the reward is earned, tells Unity to drop the watermark for
 * the session, alongside a banner ad sized from the screen width. onCreate sets window flags, the
 * toolbar and the banner, then calls initRewardedAd and loadRewardedAd only when NetworkUtils
 * reports a connection. Otherwise it shows a message and a retry button that repeats the same
 * check and calls. onRewarded sets the static MyApplication.rewardEarned flag, and both the
 * listener's d() callback and onBackPressed read it before sending RemoveWaterMarkForSession with
 * "1" to Unity's SettingController.
 */
package com.example.videostatus.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.videostatus.appliaction.MyApplication;
import app.util2.Logger;
import com.example.videostatus.network.NetworkUtils;
import com.fogg.photovideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.internal.ads.dqf;
import com.unity3d.player.UnityPlayer;
import com.example.videostatus.utils.AdRequestFactory;

public class RemoveWatermark extends AppCompatActivity {

    /**
     * Replaced by every initRewardedAd call, including each retry; loadRewardedAd and the watch
     * button use whichever instance is current.
     */
    RewardedVideoAd rewardedVideoAd;
    private AdView adView;
    private FrameLayout adContainer;
    private com.google.android.gms.ads.AdSize adSize;

    /**
     * Must run before loadRewardedAd, which calls loadAd on the field this method assigns. Every
     * call site in this class calls the two in that order.
     */
    public void initRewardedAd() {
        MobileAds.a(this, getString(R.string.admob_app_id));

        rewardedVideoAd = dqf.a().a(this);

        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void a() {
                Logger.info("VideoAds", "onRewardedVideoAdLoaded");
                // This callback, logged as loaded, is the only place the loading layout is hidden.
                // A failed load leaves it showing with the error message and retry button.
                RelativeLayout relativeLayout = findViewById(R.id.rl_loading_pager);
                relativeLayout.setVisibility(View.GONE);
            }

            @Override
            public void b() {
                Logger.info("VideoAds", "onRewardedVideoAdOpened");
            }

            @Override
            public void c() {
                Logger.info("VideoAds", "onRewardedVideoStarted");
            }

            @Override
            public void d() {


                // The screen closes and Unity is told only if onRewarded has set the flag;
                // otherwise the user stays here. The flag is static on MyApplication, not tied to
                // this activity instance.
                if (MyApplication.rewardEarned) {
                    Logger.info("VideoAd", "Watermark remove : " + MyApplication.rewardEarned);
                    UnityPlayer.UnitySendMessage("SettingController", "RemoveWaterMarkForSession", "1");
                    finish();
                }

            }

            @Override
            public void e() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Only the shared flag is set here; the Unity message goes out later, from d() or
                // onBackPressed.
                MyApplication.rewardEarned = true;
                Logger.info("VideoAds", "onRewarded : ");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // On load failure the status text is replaced and the retry button shown; retry
                // checks the network again before loading.
                TextView msg = (TextView) findViewById(R.id.tv_prg_msg);
                msg.setText(("Video ads not loaded, retry or try after sometime!"));
                TextView retry = (TextView) findViewById(R.id.btnRetry);
                retry.setVisibility(View.VISIBLE);
            }

            @Override
            public void f() {

            }
        });
    }

    /**
     * Uses the rewarded ad unit from resources. In debug mode the builder also receives a
     * test-device string resource; otherwise the request carries no extra setting.
     */
    final void loadRewardedAd() {
        if (Logger.debugMode) {
            rewardedVideoAd.loadAd(getString(R.string.admob_rewared_video_ad),
                    new AdRequest.Builder().a(getString(R.string.test_device_ashush)).a());
        } else {
            rewardedVideoAd.loadAd(getString(R.string.admob_rewared_video_ad),
                    new AdRequest.Builder().a());
        }
    }

    /**
     * The Unity message is sent after super.onBackPressed whenever the reward flag is set, so
     * leaving by back or by the toolbar home button after a reward still reports it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (MyApplication.rewardEarned) {
            Logger.info("VideoAd", "Watermark remove : " + MyApplication.rewardEarned);
            UnityPlayer.UnitySendMessage("SettingController", "RemoveWaterMarkForSession", "1");
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // System UI flags are set before super.onCreate and setContentView. API 12 to 18 takes the
        // first branch, 19 and above the second, and 11 or lower sets none; the setFlags call
        // below applies on every version.
        if (android.os.Build.VERSION.SDK_INT > 11 && android.os.Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (android.os.Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(4102);
        }
        getWindow().setFlags(1024, 1024);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remove_watermark);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        c().a();
        c().a().a(true);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle("Remove Watermark");
        // The banner width is the screen width in dp when the container is unmeasured, and its
        // height is copied into the container's LinearLayout params. Loading is deferred with
        // post, and any exception just skips the banner.
        try {
            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            android.view.Display display = getWindowManager().getDefaultDisplay();
            android.util.DisplayMetrics outMetrics = new android.util.DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;

            float adWidthPixels = adContainer.getWidth();

            // If the ad hasn't been laid out, default to the full screen width
            if (adWidthPixels == 0) {
                adWidthPixels = outMetrics.widthPixels;
            }

            // Example: 720 px at density 2.0 gives a width of 360.
            int adWidth = (int) (adWidthPixels / density);
            adSize = com.google.android.gms.ads.AdSize.a(this, adWidth);

            LinearLayout.LayoutParams params
                    = (LinearLayout.LayoutParams) adContainer.getLayoutParams();

            int FixedheightInPixels = adSize.a(this);

            params.height = FixedheightInPixels;

            adContainer.setLayoutParams(params);
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adView = new AdView(RemoveWatermark.this);
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                Logger.info("Ads", "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Logger.info("Ads", "onAdFailedToLoad");
                            }

                        });
                        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                        adView.setAdSize(adSize);
                        AdRequestFactory adRequestFactory = new AdRequestFactory();
                        AdRequest adRequest = adRequestFactory.createAdRequest(RemoveWatermark.this);
                        adView.loadAd(adRequest);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView textView = (TextView) findViewById(R.id.btnSeeVideo);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The video is shown only when an ad object exists and its a() check passes.
                // Before initRewardedAd has run, or when that check fails, a toast asks the user
                // to try again.
                if (rewardedVideoAd != null && rewardedVideoAd.a()) {
                    rewardedVideoAd.b();
                } else {
                    Toast.makeText(RemoveWatermark.this, ("Oops! Video Ads not loaded,try again."), Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView retry = (TextView) findViewById(R.id.btnRetry);
        // Retry repeats the online check. On success it resets the message, hides itself and
        // starts a fresh init-and-load; offline, it only shows a toast and stays visible.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkUtils networkUtils = new NetworkUtils();
                if (networkUtils.isOnline(RemoveWatermark.this, false)) {
                    TextView msg = (TextView) findViewById(R.id.tv_prg_msg);
                    msg.setText(("Initializing video ads please wait!"));
                    TextView retry = (TextView) findViewById(R.id.btnRetry);
                    retry.setVisibility(View.GONE);
                    initRewardedAd();
                    loadRewardedAd();
                } else {
                    Toast.makeText(RemoveWatermark.this, ("Please check your internet connection!"), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Ads are requested only when NetworkUtils reports a connection. Offline, the screen keeps
        // a message and the retry button, and rewardedVideoAd stays null until a retry succeeds.
        NetworkUtils nu = new NetworkUtils();
        if (nu.isOnline(RemoveWatermark.this, false)) {
            initRewardedAd();
            loadRewardedAd();
        } else {
            TextView msg = (TextView) findViewById(R.id.tv_prg_msg);
            msg.setText(("No internet connection, please On it and retry!"));
            TextView retryb = (TextView) findViewById(R.id.btnRetry);
            retryb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returns true without inflating a menu resource, so the options menu is enabled but this
        // class adds no items to it.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through onBackPressed, so it also sends the Unity message
        // when a reward was earned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
