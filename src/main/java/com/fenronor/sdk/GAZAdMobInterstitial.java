/*
 * Every listener callback both updates AdNetWorkName and forwards to interstitialListener when
 * that listener is set. A successful load marks "AdMob". A close, or a failure while mediation is
 * on, resets the name and calls loadInterstitial, so a new ad is requested at once. Showing clears
 * the name right away, so the same ad is not reported as ready a second time.
 */
package com.fenronor.sdk;

import static com.fenronor.sdk.FenroNorInterstitial.AdNetWorkName;
import static com.fenronor.sdk.FenroNorInterstitial.interstitialListener;
import static com.fenronor.sdk.FenroNorInterstitial.interstitialMediation;
import static com.fenronor.sdk.gameadzonesdk.Get_Current_Activity;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads and shows AdMob interstitials and reports to FenroNorInterstitial's listener.
 * AdNetWorkName holds the network with an ad ready, or "NoUrl" when there is none.
 */
public class GAZAdMobInterstitial {
    /**
     * Replaced by each request; AdMobInterstitialShow always uses the latest one.
     */
    public static InterstitialAd AdmobInterstitial;
    public static void AdMobInterstitialRequest(final String AdMobADUnitId) {
        Log.v("FenroNorInterstitial" , "Admob InterstitialAd Request");
        Get_Current_Activity.runOnUiThread(new Runnable() {
            public final void run() {
                Context context = Get_Current_Activity;
                AdmobInterstitial = new InterstitialAd(context);
                AdmobInterstitial.setAdUnitId(AdMobADUnitId);
                // Unlike the AdMob banner request, this one names no test device.
                AdRequest adRequest = new AdRequest.Builder().build();
                AdmobInterstitial.loadAd(adRequest);
                AdmobInterstitial.setAdListener(new AdListener() {

                    @Override
                    public void onAdLeftApplication() {

                    }

                    @Override
                    public void onAdLoaded() {
                        // Set before the listener runs, so a listener that checks AdNetWorkName
                        // already sees "AdMob".
                        AdNetWorkName = "AdMob";
                        Log.v("FenroNorInterstitial" , "Admob InterstitialAd Reveived");
                        if(interstitialListener != null) {
                            interstitialListener.onInterstitialAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.v("FenroNorInterstitial" , "Admob InterstitialAd Failed");
                        // With mediation off, a failure is only logged: the listener is not told
                        // and AdNetWorkName is left unchanged.
                        if(interstitialMediation) {
                            AdNetWorkName = "NoUrl";
                            // The next load starts before the listener hears of the failure.
                            FenroNorInterstitial.loadInterstitial();
                            if(interstitialListener != null) {
                                interstitialListener.onInterstitialFailedToLoad(errorCode);
                            }
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        if(interstitialListener != null) {
                            interstitialListener.onInterstitialAdOpened();
                        }
                        Log.v("FenroNorInterstitial" , "Admob InterstitialAd Show");
                    }

                    @Override
                    public void onAdClosed() {
                        Log.v("FenroNorInterstitial" , "Admob InterstitialAd Closed");
                        AdNetWorkName = "NoUrl";
                        // Requests the next ad as soon as this one closes, so one can be ready for
                        // the next show.
                        FenroNorInterstitial.loadInterstitial();
                        if(interstitialListener != null) {
                            interstitialListener.onInterstitialAdClosed();
                        }
                    }

                });
            }
        });
    }

    public static void AdMobInterstitialShow() {
        Get_Current_Activity.runOnUiThread(new Runnable() {
            public final void run() {
                // Does nothing when no ad was requested or it has not finished loading;
                // AdNetWorkName is cleared only when show() really runs.
                if(AdmobInterstitial != null){
                    if(AdmobInterstitial.isLoaded()) {
                        AdmobInterstitial.show();
                        AdNetWorkName = "NoUrl";
                    }
                }
            }
        });
    }
}
