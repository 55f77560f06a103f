package com.facebook.ads;

import android.content.Context;

// Stand-in for Facebook Audience Network's InterstitialAd: never loaded; every loadAd answers onError (no fill).
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) { this.adListener = adListener; }

    @Override
    public String getPlacementId() { return placementId; }

    @Override
    public void loadAd() { AdError.failLater(this, adListener); }

    @Override
    public boolean isAdLoaded() { return false; }

    public boolean show() { return false; }

    @Override
    public void destroy() { adListener = null; }
}
