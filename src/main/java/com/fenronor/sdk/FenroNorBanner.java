/*
 * Keeps the shared banner state and rotates banner requests across ad networks listed in two
 * parallel JSON arrays. The key at an index names the network, and the value at the same index is
 * its placement id. loadBanner clears every network's current banner, advances a shared counter
 * and starts a request for the chosen network; the FenroNor and Facebook paths then add their
 * views to bannerview and set BannerAdNetwork. createView must run before any method that touches
 * bannerview. show, Hidden and removeOldbanner post their work to the current activity's UI
 * thread.
 */
package com.fenronor.sdk;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import org.json.JSONArray;
import org.json.JSONException;

public class FenroNorBanner {
    public static BannerListener BannerListener;
    /**
     * Name of the network whose banner is active. load only requests while this is exactly "No",
     * so a loaded banner blocks further loads until failure handling resets it.
     */
    public static String BannerAdNetwork = "No";
    public static String BannerRequestStr = "NoUrl";
    public static JSONArray bannerKeyArray;
    /**
     * Starts at -1 so that the first loadBanner picks index 0.
     */
    public static int bannerRequestCount = -1;
    public static JSONArray bannerValueArray;
    public static boolean bannermMediation;
    public static RelativeLayout bannerview;

    public static void Hidden() {
        gameadzonesdk.Get_Current_Activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                bannerview.setVisibility(View.GONE);
            }
        });
    }

    public static void createView() {
        bannerview = new RelativeLayout(gameadzonesdk.Get_Current_Activity);
    }

    public static int getBannerHeight() {
        return bannerview.getHeight();
    }

    public static void postBannerHeight() {
        bannerview.post(new Runnable() {
            public void run() {
                if (BannerListener != null) {
                    BannerListener.onBannerGetHeight(bannerview.getHeight());
                }
            }
        });
    }

    public static void load() {
        if (BannerAdNetwork.matches("No")) {
            loadBanner();
        }

    }

    public static void loadBanner() {
        if (FenroNorBanner.bannerValueArray != null && FenroNorBanner.bannerKeyArray != null) {
            try {
                removeOldbanner();
                // Round-robin step: with three keys, successive calls use 0, 1 and 2; then the
                // increment reaches 3, which equals the length, and the count wraps to 0. With an
                // empty key array the count also becomes 0, and getString(0) throws the
                // JSONException logged below.
                int i = ++bannerRequestCount;
                if (i == FenroNorBanner.bannerKeyArray.length()) {
                    bannerRequestCount = 0;
                }

                // matches is a whole-string regex match, so a branch runs only when the key equals
                // the network name exactly. An unknown key issues no request.
                if (FenroNorBanner.bannerKeyArray.getString(bannerRequestCount).matches("AdMob")) {
                    GAZAdMobBanner.admobBannerRequest(FenroNorBanner.bannerValueArray.getString(bannerRequestCount));
                }
                if (FenroNorBanner.bannerKeyArray.getString(bannerRequestCount).matches("Facebook")) {
                    GAZFBBanner.facebookBannerRequest(FenroNorBanner.bannerValueArray.getString(bannerRequestCount));
                }
                if (FenroNorBanner.bannerKeyArray.getString(bannerRequestCount).matches("AppLovin")) {
                    GAZApplovinBanner.applovinBannerRequest();
                }
                if (FenroNorBanner.bannerKeyArray.getString(bannerRequestCount).matches("FenroNor")) {
                    BannerAdNetwork = "FenroNor";
                    GAZBanner.FenroNorBannerRequest();
                    if (FenroNorBanner.BannerListener != null) {
                        FenroNorBanner.BannerListener.onBannerAdLoaded();
                    }
                }
            } catch (JSONException e) {
                Log.e("MYAPP", "unexpected JSON exception", e);
            }

        }

    }

    public static RelativeLayout loadView() {
        bannerview.setVisibility(View.VISIBLE);
        return bannerview;
    }

    public static void removeOldbanner() {
        gameadzonesdk.Get_Current_Activity.runOnUiThread(new Runnable() {
            public final void run() {
                GAZAdMobBanner.admobRemove();
                GAZFBBanner.fbRemove();
                GAZApplovinBanner.applovinRemove();
                GAZBanner.GAZRemoveBanner();
            }
        });
    }

    public static void setBannerListener(BannerListener bannerListener) {
        if (BannerListener != null) {
            BannerListener = null;
        }

        BannerListener = bannerListener;
    }

    public static void show() {
        gameadzonesdk.Get_Current_Activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                bannerview.setVisibility(View.VISIBLE);
            }
        });
    }

    public interface BannerListener {

        void onBannerAdLoaded();

        void onBannerGetHeight(int height);
    }
}
