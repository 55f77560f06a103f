/*
 * Factory that the mediation base adapters call from loadAd to build their BannerAd, FullscreenAd
 * or NativeAd. Overriding a method swaps in a different ad object without changing the adapters.
 */
package adcore;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener;

/**
 * Builds the ads the mediation adapters load. Each call makes a new ad; a subclass may return
 * other instances.
 */
public class AdOptions {
    public BannerAd newBannerAd(Context context) {
        return new BannerAd(context);
    }

    public FullscreenAd newFullscreenAd(Context context, AdListener listener) {
        return new FullscreenAd(context, listener);
    }

    public NativeAd newNativeAd(Context context, OnNativeAdLoadedListener onLoaded, AdListener listener) {
        return new NativeAd(context, onLoaded, listener);
    }
}
