/*
 * Loads a banner ad for mediation. loadBanner reads an AdConfig under the "c_admob" key, using the
 * context and mediation extras of the inherited adapter field. It copies the config's ad unit id
 * and app id onto the BannerAd and then renders it. The constructor only passes its arguments on
 * to BaseBannerAdapter.
 */
package app.ads;

import com.google.ads.mediation.inmobi.InMobiInitializer;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

import adcore.AdConfig;
import adcore.AdConfigLoader;
import adcore.AdOptions;
import adcore.BannerAd;

import adbase.BaseBannerAdapter;

public class AdMobBannerAdapter
        extends BaseBannerAdapter {

    public AdMobBannerAdapter(MediationBannerAdConfiguration adConfiguration,
                              MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback,
                              InMobiInitializer listener,
                              AdOptions options) {
        super(adConfiguration, callback, listener, options);
    }

    @Override
    public void loadBanner(BannerAd bannerAd) {
        AdConfig adConfig = AdConfigLoader.load(adapter.getContext(),
                adapter.getMediationExtras(), "c_admob");

        // Both ids are assigned before render(), which is the last step.
        bannerAd.setAdUnitId(adConfig.getAdUnitId());
        bannerAd.setAppId(adConfig.getAppId());
        bannerAd.render();
    }

}
