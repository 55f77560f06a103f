package com.applovin.sdk;

// Stand-in for AppLovin's AppLovinAdService.
public interface AppLovinAdService {
    void loadNextAd(AppLovinAdSize adSize, AppLovinAdLoadListener listener);
}
