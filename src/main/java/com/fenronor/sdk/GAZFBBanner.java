/*
 * Requests a Facebook Audience Network banner of height 50 for a given placement id on the UI
 * thread. When it loads, it is placed in FenroNorBanner.bannerview and Facebook is marked as the
 * active banner network. On failure with mediation enabled, the active network is reset and
 * FenroNorBanner.loadBanner moves on to the next key.
 */
package com.fenronor.sdk;

import android.util.Log;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class GAZFBBanner {
    /**
     * Each request replaces this view, and fbRemove detaches whichever one is stored here.
     */
    public static AdView BannerFacebook;

    public GAZFBBanner() {
    }

    public static void facebookBannerRequest(final String Bannerid) {
        gameadzonesdk.Get_Current_Activity.runOnUiThread(new Runnable() {
            public final void run() {
                Log.v("FenroNorBanner", "Facebook Banner Request");
                GAZFBBanner.BannerFacebook = new AdView(gameadzonesdk.Get_Current_Activity, Bannerid, AdSize.BANNER_HEIGHT_50);
                GAZFBBanner.BannerFacebook.loadAd();
                GAZFBBanner.BannerFacebook.setAdListener(new AdListener() {
                    public void onLoggingImpression(Ad ad) {
                    }

                    public void onAdClicked(Ad ad) {
                    }

                    public void onError(Ad ad, AdError adError) {
                        Log.v("FenroNorBanner", "Facebook Banner Failed");
                        // Without mediation, a failed request ends here and no other network is
                        // tried.
                        if (FenroNorBanner.bannermMediation) {
                            FenroNorBanner.BannerAdNetwork = "No";
                            FenroNorBanner.loadBanner();
                        }

                    }

                    public void onAdLoaded(Ad ad) {
                        // Clears whatever banner is currently shown so that only this one stays in
                        // bannerview. Setting BannerAdNetwork also stops load from starting new
                        // requests.
                        FenroNorBanner.removeOldbanner();
                        Log.v("FenroNorBanner", "Facebook Banner Reveived");
                        FenroNorBanner.BannerAdNetwork = "Facebook";
                        FenroNorBanner.bannerview.addView(GAZFBBanner.BannerFacebook);
                        if (FenroNorBanner.BannerListener != null) {
                            FenroNorBanner.BannerListener.onBannerAdLoaded();
                        }

                        if (FenroNorBanner.BannerListener != null) {
                            // The height is read once the new view has been laid out.
                            FenroNorBanner.postBannerHeight();
                        }

                    }
                });
            }
        });
    }

    public static void fbRemove() {
        gameadzonesdk.Get_Current_Activity.runOnUiThread(new Runnable() {
            public final void run() {
                // Detaches only when the view is attached, so calling this with no Facebook banner
                // shown does nothing.
                if (GAZFBBanner.BannerFacebook != null && GAZFBBanner.BannerFacebook.getParent() != null) {
                    ((ViewGroup) GAZFBBanner.BannerFacebook.getParent()).removeView(GAZFBBanner.BannerFacebook);
                }

            }
        });
    }
}
