package com.facebook.ads;

// Stand-in for Facebook Audience Network's RewardedVideoAdListener.
public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
