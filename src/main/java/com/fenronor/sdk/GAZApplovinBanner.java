/*
 * Follows the same path as the AdMob banner, using an AppLovin view of BANNER size. Building the
 * view and loading happen on the UI thread; a received ad swaps the view into bannerview, and a
 * failure falls back only when mediation is on. applovinRemove detaches the view on the UI thread
 * as well.
 */
package com.fenronor.sdk;

import static com.fenronor.sdk.FenroNorBanner.BannerAdNetwork;
import static com.fenronor.sdk.FenroNorBanner.BannerListener;
import static com.fenronor.sdk.FenroNorBanner.bannermMediation;
import static com.fenronor.sdk.FenroNorBanner.bannerview;
import static com.fenronor.sdk.FenroNorBanner.removeOldbanner;
import static com.fenronor.sdk.gameadzonesdk.Get_Current_Activity;

import android.util.Log;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

public class GAZApplovinBanner {
    /**
     * Each request replaces this reference; removal reaches only the newest view.
     */
    public static AppLovinAdView BannerAppLovin;
    public static void applovinBannerRequest() {
        Log.v("FenroNorBanner" , "Applovin Banner Request");
        Get_Current_Activity.runOnUiThread(new Runnable() {
            public final void run() {
                BannerAppLovin = new AppLovinAdView(AppLovinAdSize.BANNER , Get_Current_Activity);
                BannerAppLovin.loadNextAd();
                BannerAppLovin.setAdLoadListener(new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        Log.v("FenroNorBanner" , "Applovin Banner Received");
                        // The old banner is removed first, so bannerview never holds two ads.
                        removeOldbanner();
                        BannerAdNetwork = "Applovin";
                        bannerview.addView(BannerAppLovin);
                        if (BannerListener != null) {
                            BannerListener.onBannerAdLoaded();
                        }
                        // The height is posted only after the loaded callback has run.
                        if (BannerListener != null) {
                            // The height is read once the new view has been laid out.
                            FenroNorBanner.postBannerHeight();
                        }
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        Log.v("FenroNorBanner" , "Applovin Banner Failed");
                        // With mediation off, a failure is only logged and BannerAdNetwork keeps
                        // its value.
                        if(bannermMediation) {
                            BannerAdNetwork = "No";
                            FenroNorBanner.loadBanner();
                        }
                    }
                });
            }
        });
    }


    public static void applovinRemove() {
        Get_Current_Activity.runOnUiThread(new Runnable() {
            public final void run() {
                if (BannerAppLovin != null) {
                    // Skips a view that was never attached or has already been detached.
                    if (BannerAppLovin.getParent() != null) {
                        ((ViewGroup) BannerAppLovin.getParent()).removeView(BannerAppLovin);
                    }
                }
            }
        });
    }
}
