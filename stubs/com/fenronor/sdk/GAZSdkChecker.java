package com.fenronor.sdk;

// Stand-in for the GameAdZone SDK's GAZSdkChecker: tells the ad page, as "true" or "false",
// whether the AppLovin and Audience Network SDKs are in the app.
public class GAZSdkChecker {
    public static String isApplovin = has("com.applovin.sdk.AppLovinSdk");
    public static String isFacebook = has("com.facebook.ads.AdView");

    static String has(String className) {
        try {
            Class.forName(className);
            return "true";
        } catch (ClassNotFoundException e) {
            return "false";
        }
    }
}
