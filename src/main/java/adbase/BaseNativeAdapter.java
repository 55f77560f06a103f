/*
 * Base for mediation native adapters; the adapter is itself the UnifiedNativeAdMapper handed back
 * on success. loadAd asks AdOptions for a NativeAd with two listeners: one receives the loaded ad,
 * the other hears failures and clicks. The NativeAd then goes to loadNative for the subclass to
 * configure and load. Only the headline, call to action and advertiser are copied onto the mapper
 * before the load callback is answered.
 */
package adbase;

import com.google.ads.mediation.inmobi.InMobiInitializer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

import adcore.AdOptions;
import adcore.NativeAd;

/**
 * A mediated native ad: loadAd() builds the native ad, lets the subclass set it up and load it,
 * maps the loaded ad's headline, call to action and advertiser, and answers the load callback
 * with this mapper or the load error.
 */
public abstract class BaseNativeAdapter extends UnifiedNativeAdMapper {
    public final MediationNativeAdConfiguration adapter;
    public final MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback;
    public final InMobiInitializer initializer;
    public final AdOptions options;
    public NativeAd nativeAd;
    public MediationNativeAdCallback adCallback;

    public BaseNativeAdapter(MediationNativeAdConfiguration adConfiguration,
                             MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback,
                             InMobiInitializer initializer, AdOptions options) {
        this.adapter = adConfiguration;
        this.callback = callback;
        this.initializer = initializer;
        this.options = options;
    }

    public void loadAd() {
        // The fields are copied first and onSuccess is called last, so the mapper is complete when
        // the SDK receives it.
        nativeAd = options.newNativeAd(adapter.getContext(), ad -> {
            setHeadline(ad.getHeadline());
            setCallToAction(ad.getCallToAction());
            setAdvertiser(ad.getAdvertiser());
            // Inside a lambda, this is the adapter, because a lambda does not introduce its own
            // this the way the anonymous listeners in the other base classes do.
            adCallback = callback.onSuccess(this);
        }, new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                callback.onFailure(loadAdError);
            }

            @Override
            public void onAdClicked() {
                // Clicks that arrive before a successful load have no callback to report to and
                // are dropped.
                if (adCallback != null) adCallback.reportAdClicked();
            }
        });
        loadNative(nativeAd);
    }

    public abstract void loadNative(NativeAd nativeAd);
}
