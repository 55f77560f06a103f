package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

// Stand-in for Google Mobile Ads' NativeAdOptions.
public final class NativeAdOptions {
    private NativeAdOptions() {}

    public static final class Builder {
        /**
         * Ignores the options, unlike the SDK.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) { return this; }

        public NativeAdOptions build() { return new NativeAdOptions(); }
    }
}
