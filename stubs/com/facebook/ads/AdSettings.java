package com.facebook.ads;

// Stand-in for Facebook Audience Network's AdSettings: test devices mean nothing where no ad is served.
public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {}
}
