/*
 * An AdView that the banner base adapter builds, sizes and returns as its view. setAppId
 * initializes the Mobile Ads SDK with the app ID, and render then requests an ad with a default
 * AdRequest.
 */
package adcore;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * An Admob banner of a mediated placement; render() requests its ad once the IDs are set.
 */
public class BannerAd extends AdView {
    public BannerAd(Context context) {
        super(context);
    }

    public void setAppId(String appId) {
        MobileAds.initialize(getContext(), appId);
    }

    public void render() {
        loadAd(new AdRequest.Builder().build());
    }
}
