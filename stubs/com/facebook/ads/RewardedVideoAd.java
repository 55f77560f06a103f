package com.facebook.ads;

import android.content.Context;

// Stand-in for Facebook Audience Network's RewardedVideoAd: never loaded; every load answers onError (no fill).
public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoAdListener adListener;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() { return placementId; }

    @Override
    public void loadAd() { AdError.failLater(this, adListener); }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        adListener = config.listener;
        loadAd();
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() { return new RewardedVideoAdLoadConfigBuilder(); }

    @Override
    public boolean isAdLoaded() { return false; }

    public boolean show() { return false; }

    @Override
    public void destroy() { adListener = null; }

    public static class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoAdLoadConfigBuilder withAdExperience(AdExperienceType adExperienceType) { return this; }

        public RewardedVideoLoadAdConfig build() { return new RewardedVideoLoadAdConfig(listener); }
    }

    public static class RewardedVideoLoadAdConfig {
        final RewardedVideoAdListener listener;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener) { this.listener = listener; }
    }
}
