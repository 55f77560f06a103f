package com.facebook.ads;

import android.content.Context;

// Stand-in for Facebook Audience Network's NativeAdBase: never loaded; every load answers onError (no fill), so the asset getters answer nothing.
public abstract class NativeAdBase implements Ad {
    public NativeAdBase(Context context, String placementId) {
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() { return new NativeAdLoadConfigBuilder(); }

    public void loadAd(NativeLoadAdConfig config) { AdError.failLater(this, config.listener); }

    public String getAdvertiserName() { return null; }

    public String getAdSocialContext() { return null; }

    public boolean hasCallToAction() { return false; }

    public String getAdCallToAction() { return null; }

    public String getSponsoredTranslation() { return null; }

    /**
     * Does nothing here, as no view is ever registered.
     */
    public void unregisterView() {}

    public static class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() { return new NativeLoadAdConfig(listener); }
    }

    public static class NativeLoadAdConfig {
        final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) { this.listener = listener; }
    }
}
