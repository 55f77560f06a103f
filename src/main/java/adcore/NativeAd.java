/*
 * Holds what a native request needs until load runs: the context, the two listeners given at
 * construction, and the unit ID set later. Each load builds a fresh AdLoader, so setAdUnitId must
 * come before load. The loaded-ad listener receives the Admob native ad, and the AdListener hears
 * failures and clicks.
 */
package adcore;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener;

/**
 * An Admob native ad of a mediated placement; load() requests it once the IDs are set.
 */
public class NativeAd {
    public final Context context;
    public final OnNativeAdLoadedListener onLoaded;
    public final AdListener listener;
    /**
     * Null until setAdUnitId is called; load passes it to the AdLoader as it stands.
     */
    public String adUnitId;

    public NativeAd(Context context, OnNativeAdLoadedListener onLoaded, AdListener listener) {
        this.context = context;
        this.onLoaded = onLoaded;
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAppId(String appId) {
        MobileAds.initialize(context, appId);
    }

    public void load() {
        new AdLoader.Builder(context, adUnitId).forNativeAd(onLoaded).withAdListener(listener).build()
                .loadAd(new AdRequest.Builder().build());
    }
}
