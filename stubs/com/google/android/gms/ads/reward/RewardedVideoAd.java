package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

// Stand-in for Google Mobile Ads' (pre-20) RewardedVideoAd; MobileAds hands out one that never fills.
public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest adRequest);

    boolean isLoaded();

    void show();
}
