package com.applovin.sdk;

// Stand-in for AppLovin's AppLovinAdSize: the named ad formats.
public class AppLovinAdSize {
    /**
     * Holds no width or height, unlike AppLovin's.
     */
    public static final AppLovinAdSize BANNER = new AppLovinAdSize("BANNER");
    public static final AppLovinAdSize MREC = new AppLovinAdSize("MREC");
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize("INTER");

    private final String label;

    private AppLovinAdSize(String label) { this.label = label; }

    @Override
    public String toString() { return label; }
}
