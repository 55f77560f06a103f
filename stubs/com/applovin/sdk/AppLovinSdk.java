package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

// Stand-in for AppLovin's AppLovinSdk: one instance; its ad service answers every load with failedToReceiveAd (no fill).
public class AppLovinSdk {
    /** AppLovin's error code for "no fill". */
    public static final int NO_FILL = 204;
    private static AppLovinSdk instance;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public AppLovinAdService getAdService() {
        return new AppLovinAdService() {
            @Override
            public void loadNextAd(AppLovinAdSize adSize, AppLovinAdLoadListener listener) {
                failLater(listener);
            }
        };
    }

    /** Answers a load on the main thread the way the SDK does when no ad fills. */
    public static void failLater(final AppLovinAdLoadListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.failedToReceiveAd(NO_FILL);
            }
        });
    }
}
