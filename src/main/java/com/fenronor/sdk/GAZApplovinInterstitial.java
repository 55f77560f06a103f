/*
 * Loading goes straight to the AppLovin ad service, off the UI thread, and stores the received ad
 * in a static field. Showing builds a new dialog on the UI thread for that stored ad each time.
 * Load, failure and close update AdNetWorkName and call interstitialListener in the same way as
 * the AdMob interstitial, and a close or a mediated failure requests the next ad.
 */
package com.fenronor.sdk;

import static com.fenronor.sdk.FenroNorInterstitial.AdNetWorkName;
import static com.fenronor.sdk.FenroNorInterstitial.interstitialListener;
import static com.fenronor.sdk.FenroNorInterstitial.interstitialMediation;
import static com.fenronor.sdk.gameadzonesdk.Get_Current_Activity;

import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class GAZApplovinInterstitial {
    public static AppLovinAd ApplovinInterstitial;
    public static void ApplovinInterstitialRequest(String adUnitId) {
        Log.v("FenroNorInterstitial" , "Applovin InterstitialAd Request");
        AppLovinSdk.getInstance(Get_Current_Activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener()  {
            public final void adReceived(AppLovinAd ad) {
                Log.e("FenroNorInterstitial" , "Applovin InterstitialAd Reveived");
                // The ad is stored before the name changes, so a show started from the listener
                // finds it.
                ApplovinInterstitial = ad;
                AdNetWorkName = "Applovin";
                if(interstitialListener != null) {
                    interstitialListener.onInterstitialAdLoaded();
                }
            }

            public final void failedToReceiveAd(int errorCode) {
                // With mediation off, a failure only reaches the log below; the listener is not
                // told.
                if(interstitialMediation) {
                    AdNetWorkName = "NoUrl";
                    FenroNorInterstitial.loadInterstitial();
                    if(interstitialListener != null) {
                        interstitialListener.onInterstitialFailedToLoad(errorCode);
                    }
                }
                Log.v("FenroNorInterstitial" , "Applovin InterstitialAd Failed");
            }
        });

    }


    public static void ApplovinInterstitialShow() {
        // Cleared at once on the calling thread, before the dialog is even built, so a second
        // check does not see an ad as ready.
        AdNetWorkName = "NoUrl";
        Get_Current_Activity.runOnUiThread(new Runnable() {
            public final void run() {
                final AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(Get_Current_Activity), Get_Current_Activity);
                interstitialAdDialog.showAndRender(ApplovinInterstitial);
                interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd ad) {
                        if(interstitialListener != null) {
                            interstitialListener.onInterstitialAdOpened();
                        }
                        Log.v("FenroNorInterstitial" , "Applovin InterstitialAd Show");
                    }

                    @Override
                    public void adHidden(AppLovinAd ad) {
                        // Reloads as soon as the ad is hidden, so the next show has an ad to use.
                        AdNetWorkName = "NoUrl";
                        FenroNorInterstitial.loadInterstitial();
                        if(interstitialListener != null) {
                            interstitialListener.onInterstitialAdClosed();
                        }
                        Log.v("FenroNorInterstitial" , "Applovin InterstitialAd Closed");
                    }
                });

            }
        });
    }
}
