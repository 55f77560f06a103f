/*
 * Loads an interstitial ad for mediation. loadInterstitial reads an AdConfig under the "c_admob"
 * key, using the context and mediation extras of the inherited adapter field. It sets the config's
 * ad unit id and app id on the FullscreenAd and then calls load(). The constructor only passes its
 * arguments on to BaseInterstitialAdapter.
 */
package app.ads;

import com.google.ads.mediation.inmobi.InMobiInitializer;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

import adcore.AdConfig;
import adcore.AdConfigLoader;
import adcore.AdOptions;
import adcore.FullscreenAd;

import adbase.BaseInterstitialAdapter;

public class AdMobInterstitialAdapter
        extends BaseInterstitialAdapter {

    public AdMobInterstitialAdapter(MediationInterstitialAdConfiguration adConfiguration,
                                    MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback,
                                    InMobiInitializer listener,
                                    AdOptions options) {
        super(adConfiguration, callback, listener, options);
    }

    @Override
    public void loadInterstitial(FullscreenAd fullscreenAd) {
        // The config is read again on every call, so each load uses the extras present at that
        // moment.
        AdConfig adConfig = AdConfigLoader.load(adapter.getContext(),
                adapter.getMediationExtras(), "c_admob");

        fullscreenAd.setAdUnitId(adConfig.getAdUnitId());
        fullscreenAd.setAppId(adConfig.getAppId());

        fullscreenAd.load();
    }

}
