package com.applovin.adview;

import android.content.Context;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

// Stand-in for AppLovin's AppLovinAdView: an empty view; every loadNextAd answers failedToReceiveAd (no fill).
public class AppLovinAdView extends RelativeLayout {
    private AppLovinAdLoadListener adLoadListener;

    public AppLovinAdView(AppLovinAdSize adSize, Context context) {
        super(context);
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) { this.adLoadListener = listener; }

    public void loadNextAd() { AppLovinSdk.failLater(adLoadListener); }
}
