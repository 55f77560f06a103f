package com.fenronor.sdk;

// Stand-in for the Fenronor GameAdZone SDK's GAZSdkChecker: whether the AppLovin and Facebook ad
// SDKs are in the app ("true"/"false"), found by looking for their classes.
public class GAZSdkChecker {
    public static String isApplovin = String.valueOf(present("com.applovin.sdk.AppLovinSdk"));
    public static String isFacebook = String.valueOf(present("com.facebook.ads.AdView"));

    private static boolean present(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
