package com.google.android.gms.ads;

// Stand-in for Google Mobile Ads' AdRequest: a request built by its Builder, carrying nothing.
public class AdRequest {
    private AdRequest() {}

    public static class Builder {
        /**
         * Ignored here, unlike the SDK.
         */
        public Builder addTestDevice(String deviceId) { return this; }

        public AdRequest build() { return new AdRequest(); }
    }
}
