/*
 * Both methods post their work to the current activity's UI thread, since creating an AdView and
 * changing the view tree must happen there. A request builds a new AdView, starts loading, and on
 * success puts it into bannerview after removeOldbanner has cleared the old one. admobRemove only
 * detaches the view, so a later request can attach a fresh one.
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Loads an AdMob banner into the shared bannerview. When loading fails, it hands the work back to
 * FenroNorBanner so it can try another network.
 */
public class GAZAdMobBanner {
    /**
     * Each request replaces this reference, so admobRemove only reaches the most recently
     * requested view.
     */
    public static AdView BannerAdmob;
    public static void admobBannerRequest(final String Bannerid) {
        Log.v("FenroNorBanner" , "Admob Banner Request");
        Get_Current_Activity.runOnUiThread(new Runnable() {
            public final void run() {
                String Id = Bannerid;
                BannerAdmob = new AdView(Get_Current_Activity);
                BannerAdmob.setAdUnitId(Id);
                BannerAdmob.setAdSize(AdSize.SMART_BANNER);
                String deviceId = "B3EEABB8EE11C2BE770B684D95219ECB";
                // The request names one test device; that device is served test ads, while other
                // devices get normal ads.
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(deviceId).build();
                BannerAdmob.loadAd(adRequest);
                BannerAdmob.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.v("FenroNorBanner" , "Admob Banner Failed");
                        // With mediation off, a failure is only logged. Otherwise no network is
                        // marked as showing before FenroNorBanner is asked to load again.
                        if(bannermMediation) {
                            BannerAdNetwork = "No";
                            FenroNorBanner.loadBanner();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.v("FenroNorBanner" , "Admob Banner Reveived");
                        // Clearing first keeps only one banner in bannerview.
                        removeOldbanner();
                        BannerAdNetwork = "AdMob";
                        bannerview.addView(BannerAdmob);
                        if (BannerListener != null) {
                            BannerListener.onBannerAdLoaded();
                        }
                        // The banner-loaded callback runs before the height is posted.
                        if (BannerListener != null) {
                            // The height is read once the new view has been laid out.
                            FenroNorBanner.postBannerHeight();
                        }
                    }
                });

            }
        });
    }


    public static void admobRemove() {
        Get_Current_Activity.runOnUiThread(new Runnable() {
            public final void run() {
                if (BannerAdmob != null) {
                    // A view that was never added, or has already been removed, has no parent and
                    // is skipped.
                    if (BannerAdmob.getParent() != null) {
                        ((ViewGroup) BannerAdmob.getParent()).removeView(BannerAdmob);
                    }
                }
            }
        });
    }
}
