/*
 * Holds the shared interstitial state. A rotation over parallel key and value JSON arrays picks
 * which network to request next, and AdNetWorkName records which network has an ad ready so that
 * Show can route to it. Network classes set AdNetWorkName when their ad loads and reset it to
 * "NoUrl" after showing or closing. They then call loadInterstitial to request the next ad.
 */
package com.fenronor.sdk;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

public class FenroNorInterstitial {
    public static String AdNetWorkName = "NoUrl";
    public static JSONArray KeyArray;
    public static int RequestCount = -1;
    public static JSONArray ValueArray;
    public static InterstitialListener interstitialListener;
    public static boolean interstitialMediation;

    public FenroNorInterstitial() {
    }

    /**
     * Only the network named in AdNetWorkName is shown. While it is "NoUrl" no branch matches and
     * the call does nothing.
     */
    public static void Show() {
        if (AdNetWorkName.matches("FenroNor")) {
            GAZInterstitial.FenroNorInterstitialShow(GAZInterstitial.InterstitialRequestStr);
        }

        if (AdNetWorkName.matches("Applovin")) {
            GAZApplovinInterstitial.ApplovinInterstitialShow();
        }
        if (AdNetWorkName.matches("AdMob")) {
            GAZAdMobInterstitial.AdMobInterstitialShow();
        }
        if (AdNetWorkName.matches("Facebook")) {
            GAZFBInterstitial.FBInterstitialShow();
        }
    }

    public static void loadInterstitial() {
        if (ValueArray != null && KeyArray != null) {
            try {
                // Same wrap-around as the banner rotation: from -1 the first call uses index 0,
                // and reaching KeyArray.length() restarts the count at 0.
                ++RequestCount;
                if (RequestCount == KeyArray.length()) {
                    RequestCount = 0;
                }
                if (KeyArray.getString(RequestCount).matches("AdMob")) {
                    GAZAdMobInterstitial.AdMobInterstitialRequest(ValueArray.getString(RequestCount));
                }
                if (KeyArray.getString(RequestCount).matches("Facebook")) {
                    GAZFBInterstitial.FacebookInterstitialRequest(ValueArray.getString(RequestCount));
                }
                if (KeyArray.getString(RequestCount).matches("AppLovin")) {
                    GAZApplovinInterstitial.ApplovinInterstitialRequest(ValueArray.getString(RequestCount));
                }
                // No request is made for this key. The ad page loads only when Show starts
                // GAZInterstitial, so the listener hears loaded right away.
                if (KeyArray.getString(RequestCount).matches("FenroNor")) {
                    if (interstitialListener != null) {
                        interstitialListener.onInterstitialAdLoaded();
                    }
                    AdNetWorkName = "FenroNor";
                }
            } catch (JSONException e) {
                Log.e("MYAPP", "unexpected JSON exception", e);
            }

        }

    }

    public static void setInterstitialListener(InterstitialListener listener) {
        if (interstitialListener != null) {
            interstitialListener = null;
        }

        interstitialListener = listener;
    }

    public interface InterstitialListener {

        void onInterstitialAdClicked();

        void onInterstitialAdClosed();

        void onInterstitialAdLoaded();

        void onInterstitialAdOpened();

        void onInterstitialFailedToLoad(int errorCode);
    }
}
