/*
 * Four interstitial events with no arguments, passed on one to one by InterstitialAdLoader's
 * listener.
 */
package com.admanager.interstitial;

/**
 * Told by InterstitialAdLoader what became of its interstitial.
 */
public interface InterstitialCallback {
    void onAdLoaded();

    void onAdFailed();

    void onAdShown();

    void onAdClosed();
}
