/*
 * Runnable that builds a new banner view on the activity, swaps it into the activity's ad
 * container and starts one ad load. Load success or failure is only logged.
 */
package com.example.videostatus.activity;

import com.example.videostatus.utils.AdRequestFactory;
import app.util2.Logger;
import com.fogg.photovideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Creates the banner ad view, places it in the activity's ad container and loads an ad into it.
 */
final class BannerAdLoader implements Runnable {
    /**
     * The activity whose bannerAdView, adContainer and adSize fields run reads and overwrites.
     */
    private final UnityPlayerActivity activity;

    BannerAdLoader(UnityPlayerActivity playActivity) {
        this.activity=playActivity;
    }

    @Override
    public void run() {
            try {
                 // Each run replaces the stored reference, so the activity keeps only the newest
                 // banner.
                 activity.bannerAdView= new AdView(activity);
                        activity.bannerAdView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                Logger.info("Ads","onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Logger.info("Ads","onAdFailedToLoad");
                            }
                        });
                        activity.bannerAdView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
                        // Clearing first leaves the container holding a single banner when run
                        // repeats.
                        activity.adContainer.removeAllViews();
                        activity.adContainer.addView(activity.bannerAdView);
                        activity.bannerAdView.setAdSize(activity.adSize);
                        AdRequestFactory adRequestFactory = new AdRequestFactory();
                       AdRequest adRequest = adRequestFactory.buildAdRequest(activity);
                        // The unit id and size are both set above, before loading starts.
                        activity.bannerAdView.loadAd(adRequest);

            } catch (Exception e) {
                // Setup failures are only printed; nothing retries the load.
                e.printStackTrace();
            }
    }
}
