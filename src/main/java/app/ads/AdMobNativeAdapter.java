/*
 * Loads a native ad for mediation. loadNative reads an AdConfig under the "c_admob" key, using the
 * context and mediation extras of the inherited adapter field. It copies the ad unit id and app id
 * onto the NativeAd and then calls load(). The constructor only passes its arguments on to
 * BaseNativeAdapter.
 */
package app.ads;

import com.google.ads.mediation.inmobi.InMobiInitializer;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

import adcore.AdConfig;
import adcore.AdConfigLoader;
import adcore.AdOptions;
import adcore.NativeAd;

import adbase.BaseNativeAdapter;

public class AdMobNativeAdapter
        extends BaseNativeAdapter {

    public AdMobNativeAdapter(MediationNativeAdConfiguration adConfiguration,
                              MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback,
                              InMobiInitializer listener,
                              AdOptions options) {
        super(adConfiguration, callback, listener, options);
    }

    @Override
    public void loadNative(NativeAd nativeAd) {
        AdConfig adConfig = AdConfigLoader.load(adapter.getContext(),
                adapter.getMediationExtras(), "c_admob");

        // Both ids are assigned before load() is called.
        nativeAd.setAdUnitId(adConfig.getAdUnitId());
        nativeAd.setAppId(adConfig.getAppId());
        nativeAd.load();
    }

}
