package com.applovin.sdk;

// Stand-in for AppLovin's AppLovinAd (no ad ever loads here, so none is ever made).
public interface AppLovinAd {
}
