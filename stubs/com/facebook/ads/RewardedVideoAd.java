package com.facebook.ads;

import android.content.Context;

// Stand-in for Facebook Audience Network's RewardedVideoAd: never loaded; every load answers onError (no fill).
public class RewardedVideoAd implements Ad {
    public RewardedVideoAd(Context context, String placementId) {
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() { return new RewardedVideoAdLoadConfigBuilder(); }

    public void loadAd(RewardedVideoLoadAdConfig config) { AdError.failLater(this, config.listener); }

    /**
     * Always false here; the SDK shows a loaded ad.
     */
    public boolean show() { return false; }

    public static class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The experience type is ignored in this stub, unlike the SDK.
         */
        public RewardedVideoAdLoadConfigBuilder withAdExperience(AdExperienceType adExperienceType) { return this; }

        public RewardedVideoLoadAdConfig build() { return new RewardedVideoLoadAdConfig(listener); }
    }

    public static class RewardedVideoLoadAdConfig {
        final RewardedVideoAdListener listener;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener) { this.listener = listener; }
    }
}
