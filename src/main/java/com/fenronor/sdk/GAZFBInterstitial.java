/*
 * Loads a Facebook Audience Network interstitial for a placement id and reports its lifecycle to
 * FenroNorInterstitial's listener. A load sets AdNetWorkName to "Facebook" so that
 * FenroNorInterstitial.Show routes here. Showing and dismissal reset it to "NoUrl". Dismissal, or
 * a failure under mediation, immediately requests the next ad in the rotation.
 */
package com.fenronor.sdk;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class GAZFBInterstitial{
    /**
     * Each request creates a new ad object here, replacing the previous one.
     */
    public static InterstitialAd FacebookinterstitialAd;

    public GAZFBInterstitial() {
    }

    public static void FBInterstitialShow() {
        gameadzonesdk.Get_Current_Activity.runOnUiThread(new Runnable() {
            public final void run() {
                // Shows only an ad that has finished loading. Resetting AdNetWorkName afterwards
                // keeps a second Show call from reaching this ad again.
                if (GAZFBInterstitial.FacebookinterstitialAd != null && GAZFBInterstitial.FacebookinterstitialAd.isAdLoaded()) {
                    GAZFBInterstitial.FacebookinterstitialAd.show();
                    FenroNorInterstitial.AdNetWorkName = "NoUrl";
                }

            }
        });
    }

    public static void FacebookInterstitialRequest(final String fbid) {
        Log.v("FenroNorInterstitial", "Facebook InterstitialAd Request");
        GAZFBInterstitial.FacebookinterstitialAd = new InterstitialAd(gameadzonesdk.Get_Current_Activity, fbid);
        GAZFBInterstitial.FacebookinterstitialAd.loadAd();
        GAZFBInterstitial.FacebookinterstitialAd.setAdListener(new InterstitialAdListener() {
            public final void onAdClicked(Ad ad) {
                if (FenroNorInterstitial.interstitialListener != null) {
                    FenroNorInterstitial.interstitialListener.onInterstitialAdClicked();
                }

            }

            public final void onAdLoaded(Ad ad) {
                // Recorded before notifying, so a listener that calls Show from
                // onInterstitialAdLoaded reaches this ad.
                FenroNorInterstitial.AdNetWorkName = "Facebook";
                if (FenroNorInterstitial.interstitialListener != null) {
                    FenroNorInterstitial.interstitialListener.onInterstitialAdLoaded();
                }

                Log.v("FenroNorInterstitial", "Facebook InterstitialAd Reveived");
            }

            public final void onError(Ad ad, AdError adError) {
                // Without mediation, the failure is only logged and the listener is not told.
                if (FenroNorInterstitial.interstitialMediation) {
                    FenroNorInterstitial.AdNetWorkName = "NoUrl";
                    FenroNorInterstitial.loadInterstitial();
                    if (FenroNorInterstitial.interstitialListener != null) {
                        FenroNorInterstitial.interstitialListener.onInterstitialFailedToLoad(adError.getErrorCode());
                    }
                }

                Log.v("FenroNorInterstitial", "Facebook InterstitialAd Failed");
            }

            public final void onInterstitialDisplayed(Ad ad) {
                if (FenroNorInterstitial.interstitialListener != null) {
                    FenroNorInterstitial.interstitialListener.onInterstitialAdOpened();
                }

                Log.v("FenroNorInterstitial", "Facebook InterstitialAd Show");
            }

            public final void onInterstitialDismissed(Ad ad) {
                Log.v("FenroNorInterstitial", "Facebook InterstitialAd Closed");
                FenroNorInterstitial.AdNetWorkName = "NoUrl";
                // The next request starts before the close callback. If the next key is
                // "FenroNor", the listener therefore hears onInterstitialAdLoaded before
                // onInterstitialAdClosed.
                FenroNorInterstitial.loadInterstitial();
                if (FenroNorInterstitial.interstitialListener != null) {
                    FenroNorInterstitial.interstitialListener.onInterstitialAdClosed();
                }

            }

            public final void onLoggingImpression(Ad ad) {
            }
        });
    }
}
