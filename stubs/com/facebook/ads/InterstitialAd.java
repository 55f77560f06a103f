package com.facebook.ads;

import android.content.Context;

// Stand-in for Facebook Audience Network's InterstitialAd: never loaded; every loadAd answers onError (no fill).
public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) { this.adListener = adListener; }

    public void loadAd() { AdError.failLater(this, adListener); }

    public boolean isAdLoaded() { return false; }

    /**
     * Shows nothing and returns false here, unlike the SDK.
     */
    public boolean show() { return false; }
}
