package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

// Stand-in for Google Mobile Ads' MobileAds entry point: initializes nothing, hands out never-filling ads.
public class MobileAds {
    public static void initialize(Context context) {}

    public static void initialize(Context context, String applicationCode) {}

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Each call builds a new ad with its own listener here, while the SDK hands out one shared
        // instance.
        return new RewardedVideoAd() {
            private RewardedVideoAdListener listener;

            @Override
            public void setRewardedVideoAdListener(RewardedVideoAdListener listener) { this.listener = listener; }

            @Override
            public void loadAd(String adUnitId, AdRequest adRequest) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onRewardedVideoAdFailedToLoad(LoadAdError.ERROR_CODE_NO_FILL);
                    }
                });
            }

            @Override
            public boolean isLoaded() { return false; }

            @Override
            public void show() {}
        };
    }
}
