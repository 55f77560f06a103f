/*
 * Entry screen for accepting the terms and privacy policy, with a start button, links to both
 * documents, an animated five-star rating row and an optional adaptive splash banner. onCreate
 * registers the activity in MyApplication, sets up the banner, then binds views; setupRating must
 * follow bindViews because it wraps the five star ImageViews. Start either marks the policy
 * accepted and hands over to an existing main activity's ad-waiting dialog, or stores acceptance
 * in prefs and opens HomeActivity. The banner is requested once, on the container's first layout,
 * so its width can be measured.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.view.Ratingbar;
import com.fogg.photovideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import app.download.ThemeResponseHandler;
import subscription.SubscriptionPrefs;
import app.util2.Logger;
import app.util2.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class IntroStartActivity extends AppCompatActivity {

    public Button startButton;
    public TextView privacyPolicyText,termsText;
    public AdView adView;
    public FrameLayout splashAdContainer;
    /**
     * adClicked is set when the banner is tapped; adRequested keeps the banner to one request
     * although the layout listener fires on every layout pass.
     */
    public boolean adClicked, adRequested = false;
    public Ratingbar ratingBar;
    public ImageView oneStar, twoStar, threeStar, fourStar, fiveStar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_start);

        MyApplication.getInstance().introStartActivity = this;

        setupSplashAd();
        bindViews();
        setupRating();
        setupListeners();
    }

    public final void bindViews()
    {
        startButton=findViewById(com.fogg.photovideomaker.R.id.btnLetsStart);
        privacyPolicyText=findViewById(R.id.txtPrivacyPolicy);
        termsText=findViewById(R.id.txtTemsCondition);

        oneStar = findViewById(com.fogg.photovideomaker.R.id.ivOneStar);
        twoStar = findViewById(com.fogg.photovideomaker.R.id.ivTwoStar);
        threeStar = findViewById(com.fogg.photovideomaker.R.id.ivThreeStar);
        fourStar = findViewById(com.fogg.photovideomaker.R.id.ivFourStar);
        fiveStar = findViewById(com.fogg.photovideomaker.R.id.ivFiveStar);
    }

    public final void setupListeners()
    {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a main activity already running, acceptance is kept in memory and that
                // activity continues; otherwise it is saved as "1" and this screen opens
                // HomeActivity and closes.
                if(MyApplication.getInstance().mainActivity!=null)
                {
                    MyApplication.getInstance().policyAccepted=true;
                    MyApplication.getInstance().mainActivity.showAdsWaitingDialog(IntroStartActivity.this);
                }
                else{
                    SubscriptionPrefs.getInstance(IntroStartActivity.this).putString("accept_privacy_policy","1");
                    startActivity(new Intent(IntroStartActivity.this, HomeActivity.class));
                    finish();
                }
            }
        });

        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl(IntroStartActivity.this, "http://www.appmaker.example/terms-of-service.html");
            }
        });

        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl(IntroStartActivity.this,"http://www.appmaker.example/privacy-policy.html");
            }
        });


    }

    /**
     * Opens the page in whatever app handles ACTION_VIEW; if none does, the exception is printed
     * and the tap does nothing visible.
     */
    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        // Leaving this screen also closes a waiting main activity, so back exits both.
        if (MyApplication.getInstance().mainActivity != null) {
            MyApplication.getInstance().mainActivity.finish();
        }
        finish();
    }

    /**
     * Width in dp is the container's pixel width divided by density, e.g. 1080 px at density 2.75
     * gives 392 dp.
     */
    public final AdSize getAdaptiveAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = splashAdContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The cast truncates, so 392.7 dp becomes 392.
        int adWidth = (int) (adWidthPixels / density);

        // The SDK picks the banner height for the given width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public void setupRating() {

        try {
            // Order matters: index 0 is oneStar, so tapping star n calls startSelect(n - 1).
            List<ImageView> ivs = new ArrayList<>();
            ivs.add(oneStar);
            ivs.add(twoStar);
            ivs.add(threeStar);
            ivs.add(fourStar);
            ivs.add(fiveStar);

            ratingBar = new Ratingbar();
            ratingBar.init(ivs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The row starts with nothing selected and its animation running; taps then select by
        // index.
        ratingBar.unSelectAllRating();
        ratingBar.startAnimation();

        oneStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingBar.startSelect(0);
            }
        });
        twoStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingBar.startSelect(1);
            }
        });
        threeStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingBar.startSelect(2);
            }
        });
        fourStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingBar.startSelect(3);
            }
        });
        fiveStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingBar.startSelect(4);
            }
        });

    }


    public void setupSplashAd() {
        splashAdContainer = findViewById(R.id.ad_view_container_splash);
        // The banner is skipped when the stored tag is "off", defaulting to off when no tag is
        // stored, or when the device is offline.
        String splashBannerTag = SubscriptionPrefs.getInstance(this).getString("tag_splash_banner_action", "off");
        if (splashBannerTag.equalsIgnoreCase("off") || !ThemeResponseHandler.isOnline(this)) {
            splashAdContainer.setVisibility(View.GONE);
        } else {
            adView = new AdView(this);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The tag is read again when the ad arrives, so a switch to "off" during
                    // loading hides the container instead of showing the ad.
                    String splashBannerTag = SubscriptionPrefs.getInstance(IntroStartActivity.this).getString("tag_splash_banner_action", "on");
                    if (!splashBannerTag.equalsIgnoreCase("off")) {
                        Logger.log("BannerAds", "Banner Load and display");
                        getSplashAdContainer(IntroStartActivity.this).removeAllViews();
                        getSplashAdContainer(IntroStartActivity.this).addView(adView);
                    } else {
                        Logger.log("BannerAds", "Banner Load But Not display");
                        getSplashAdContainer(IntroStartActivity.this).setVisibility(View.GONE);
                    }

                }

                @Override
                public void onAdClicked() {
                    adClicked = true;
                    // Code to be executed when the user clicks on an ad.
                    Logger.log("BannerAds", "Splash banner Click");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // A failed load hides the container so no empty space is left.
                    super.onAdFailedToLoad(loadAdError);
                    getSplashAdContainer(IntroStartActivity.this).setVisibility(View.GONE);
                }
            });

            // This is the way to get View's width and height
            splashAdContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (!isAdRequested(IntroStartActivity.this)) {
                                setAdRequested(IntroStartActivity.this, true);
                                loadAd();
                            }
                        }
                    });
        }
    }

    /**
     * Static accessors let the anonymous listeners read and set the activity's fields; each setter
     * returns the value it stored.
     */
    public static boolean setAdClicked(IntroStartActivity context, boolean adClicked) {
        context.adClicked = adClicked;
        return adClicked;
    }

    public static FrameLayout getSplashAdContainer(IntroStartActivity context) {
        return context.splashAdContainer;
    }

    public static boolean isAdRequested(IntroStartActivity context) {
        return context.adRequested;
    }

    public static boolean setAdRequested(IntroStartActivity context, boolean adRequested) {
        context.adRequested = adRequested;
        return adRequested;
    }

    public static void requestBannerAd(IntroStartActivity context) {
        context.loadAd();
    }

    public final void loadAd() {

        // A fixed test unit id is used when DebugLog.enabled is set, otherwise the release id
        // string.
        String unitId = DebugLog.enabled ? "ca-app-pub-3940256099942544/6300978111" :
                "YOUR_SPLASH_BANNER_AD_UNIT_ID";

        // Unit id and size are both set before loadAd, since the request uses them.
        adView.setAdUnitId(unitId);

        AdSize adSize = getAdaptiveAdSize();
        adView.setAdSize(adSize);

        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
    }


}
