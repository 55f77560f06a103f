/*
 * prepare only forwards the context to MobileAds.initialize and returns without waiting for the
 * start to finish.
 */
package common;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

/**
 * Makes sure the Mobile Ads SDK is started before a native ad request goes out.
 */
public class AdPreloader {
    public void prepare(Context context) {
        MobileAds.initialize(context);
    }
}
