package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;

// Stand-in for Google Mobile Ads' mediation MediationRewardedAdCallback.
public interface MediationRewardedAdCallback extends MediationAdCallback {
    void onAdFailedToShow(AdError adError);

    void onVideoComplete();

    void onUserEarnedReward(RewardItem rewardItem);
}
