package com.google.android.gms.ads;

import android.content.Context;

// Stand-in for Google Mobile Ads' (pre-20) InterstitialAd: never loaded; loadAd answers onAdFailedToLoad.
public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void loadAd(AdRequest adRequest) {
        if (adUnitId == null) throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        AdListener.failLater(adListener);
    }

    public boolean isLoaded() { return false; }

    /**
     * Shows nothing here, unlike the SDK with a loaded ad.
     */
    public void show() {}
}
