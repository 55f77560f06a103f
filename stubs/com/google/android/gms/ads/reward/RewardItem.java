package com.google.android.gms.ads.reward;

// Stand-in for Google Mobile Ads' (pre-20) reward.RewardItem.
public interface RewardItem {
    int getAmount();

    String getType();
}
