/*
 * Base for mediation banner adapters. The SDK's configuration and load callback come in, and a
 * BannerAd built by AdOptions goes out as the view. loadAd must run before getView; it sets the
 * size and listener and then hands the banner to the subclass's loadBanner. The listener answers
 * the load callback, and the ad callback returned on success is kept so later clicks can be
 * reported.
 */
package adbase;

import android.view.View;

import com.google.ads.mediation.inmobi.InMobiInitializer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;

import adcore.AdOptions;
import adcore.BannerAd;

/**
 * A mediated banner: loadAd() builds the banner of the configured size, lets the subclass set it
 * up and render it, and answers the load callback with this ad or the load error.
 */
public abstract class BaseBannerAdapter implements MediationBannerAd {
    /**
     * The mediation configuration, which supplies both the context and the requested ad size.
     */
    public final MediationBannerAdConfiguration adapter;
    public final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback;
    public final InMobiInitializer initializer;
    public final AdOptions options;
    public BannerAd bannerAd;
    /**
     * Null until the load succeeds; clicks that arrive before then are not reported.
     */
    public MediationBannerAdCallback adCallback;

    public BaseBannerAdapter(MediationBannerAdConfiguration adConfiguration,
                             MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback,
                             InMobiInitializer initializer, AdOptions options) {
        this.adapter = adConfiguration;
        this.callback = callback;
        this.initializer = initializer;
        this.options = options;
    }

    public void loadAd() {
        bannerAd = options.newBannerAd(adapter.getContext());
        bannerAd.setAdSize(adapter.getAdSize());
        // The listener is attached before loadBanner runs, so any load result is heard.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The callback that onSuccess returns is the only route for reporting clicks, so
                // it must be stored here.
                adCallback = callback.onSuccess(BaseBannerAdapter.this);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                callback.onFailure(loadAdError);
            }

            @Override
            public void onAdClicked() {
                if (adCallback != null) adCallback.reportAdClicked();
            }
        });
        loadBanner(bannerAd);
    }

    public abstract void loadBanner(BannerAd bannerAd);

    @Override
    public View getView() {
        // The banner itself is the mediated view; it is null if loadAd has not run.
        return bannerAd;
    }
}
