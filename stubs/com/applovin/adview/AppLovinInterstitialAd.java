package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

// Stand-in for AppLovin's AppLovinInterstitialAd: its dialog shows nothing (no ad ever loads here).
public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            @Override
            public void showAndRender(AppLovinAd ad) {}

            // The listener is dropped, so adDisplayed and adHidden never fire; the SDK calls them
            // when an interstitial shows and closes.
            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {}
        };
    }
}
