package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

// Stand-in for Google Mobile Ads' AdLoader (native ads): loadAd answers the AdListener's onAdFailedToLoad (no fill).
public class AdLoader {
    private final AdListener adListener;

    private AdLoader(Builder builder) { this.adListener = builder.adListener; }

    /**
     * The request is ignored here, and no native ad ever reaches the forNativeAd listener, unlike
     * the SDK.
     */
    public void loadAd(AdRequest adRequest) { AdListener.failLater(adListener); }

    public boolean isLoading() { return false; }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private AdListener adListener;
        private NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener;
        private NativeAdOptions nativeAdOptions;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.onNativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.nativeAdOptions = options;
            return this;
        }

        public AdLoader build() { return new AdLoader(this); }
    }
}
