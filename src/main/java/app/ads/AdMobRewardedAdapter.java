/*
 * Loads a rewarded ad for mediation. loadRewarded reads an AdConfig under the "c_admob" key, using
 * the context and mediation extras of the inherited adapter field. It sets the ad unit id and app
 * id on the FullscreenAd and then calls load(). The constructor only passes its arguments on to
 * BaseRewardedAdapter.
 */
package app.ads;

import com.google.ads.mediation.inmobi.InMobiInitializer;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import adcore.AdConfig;
import adcore.AdConfigLoader;
import adcore.AdOptions;
import adcore.FullscreenAd;

import adbase.BaseRewardedAdapter;

public class AdMobRewardedAdapter
        extends BaseRewardedAdapter {

    public AdMobRewardedAdapter(MediationRewardedAdConfiguration adConfiguration,
                                MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback,
                                InMobiInitializer listener,
                                AdOptions options) {
        super(adConfiguration, callback, listener, options);
    }

    @Override
    public void loadRewarded(FullscreenAd fullscreenAd) {
        // This is the same "c_admob" lookup the other adapters use, and it is read again for every
        // load.
        AdConfig adConfig = AdConfigLoader.load(adapter.getContext(),
                adapter.getMediationExtras(), "c_admob");

        fullscreenAd.setAdUnitId(adConfig.getAdUnitId());
        fullscreenAd.setAppId(adConfig.getAppId());
        fullscreenAd.load();
    }

}
