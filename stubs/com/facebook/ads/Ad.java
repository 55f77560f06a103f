package com.facebook.ads;

// Stand-in for Facebook Audience Network's Ad: the common face of its ads.
public interface Ad {
    String getPlacementId();

    void loadAd();

    boolean isAdLoaded();

    void destroy();
}
