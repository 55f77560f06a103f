/*
 * Builds one InterstitialAd2 whose listener passes every event on to the caller's callback. When
 * the ad loads, the listener either shows it or advances the app-wide counter kept in
 * MyApplication.
 */
package com.admanager.interstitial;

import android.app.Activity;

import com.example.mbitinternationalnew.application.MyApplication;

import ads.AdListener2;
import ads.InterstitialAd2;

/**
 * Loads the interstitial of a placement (Admob, then Facebook after a failed load) and shows it
 * once loaded when the app's interstitial counter has reached showAfterEveryCount; otherwise the
 * counter goes up by one. Showing resets the counter.
 */
public class InterstitialAdLoader {
    public InterstitialAd2 interstitialAd;

    /**
     * counter is the value the caller read before loading. The listener compares this copy, not
     * the live MyApplication field, so a change made meanwhile is not seen.
     */
    public InterstitialAdLoader(Activity activity, String admobUnitId, String fbPlacementId, final int counter,
                                final int showAfterEveryCount, final InterstitialCallback callback) {
        interstitialAd = new InterstitialAd2(activity, admobUnitId, fbPlacementId, "", 2, new AdListener2() {
            @Override
            public void onAdLoaded() {
                callback.onAdLoaded();
                // With showAfterEveryCount 3, a counter of 3 shows the ad and stores 0, while a
                // counter of 1 only stores 2.
                if (counter >= showAfterEveryCount) {
                    MyApplication.getInstance().interstitialCounter = 0;
                    interstitialAd.show();
                } else {
                    MyApplication.getInstance().interstitialCounter = counter + 1;
                }
            }

            @Override
            public void onAdFailed() {
                callback.onAdFailed();
            }

            @Override
            public void onAdShown() {
                callback.onAdShown();
            }

            @Override
            public void onAdClosed() {
                callback.onAdClosed();
            }
        });
    }
}
