/*
 * Base for mediation interstitial adapters built on FullscreenAd. loadAd creates the ad with a
 * listener that relays its lifecycle to the mediation SDK. A successful load answers the load
 * callback and keeps the returned ad callback, and a failed load forwards the error. Open and
 * close events go to the kept callback. The subclass's loadInterstitial runs last, after the
 * listener is in place, and showAd then calls FullscreenAd.show.
 */
package adbase;

import android.content.Context;

import com.google.ads.mediation.inmobi.InMobiInitializer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

import adcore.AdOptions;
import adcore.FullscreenAd;

/**
 * A mediated interstitial: loadAd() builds the full-screen ad, lets the subclass set it up and
 * load it, and answers the load callback with this ad or the load error.
 */
public abstract class BaseInterstitialAdapter implements MediationInterstitialAd {
    public final MediationInterstitialAdConfiguration adapter;
    public final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback;
    public final InMobiInitializer initializer;
    public final AdOptions options;
    public FullscreenAd fullscreenAd;
    /**
     * Set only by a successful load; open and close events that arrive without it are dropped.
     */
    public MediationInterstitialAdCallback adCallback;

    public BaseInterstitialAdapter(MediationInterstitialAdConfiguration adConfiguration,
                                   MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback,
                                   InMobiInitializer initializer, AdOptions options) {
        this.adapter = adConfiguration;
        this.callback = callback;
        this.initializer = initializer;
        this.options = options;
    }

    public void loadAd() {
        // The listener must be given here because FullscreenAd attaches it in its constructor,
        // before any load can start.
        fullscreenAd = options.newFullscreenAd(adapter.getContext(), new AdListener() {
            @Override
            public void onAdLoaded() {
                adCallback = callback.onSuccess(BaseInterstitialAdapter.this);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                callback.onFailure(loadAdError);
            }

            @Override
            public void onAdOpened() {
                if (adCallback != null) adCallback.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                if (adCallback != null) adCallback.onAdClosed();
            }
        });
        loadInterstitial(fullscreenAd);
    }

    public abstract void loadInterstitial(FullscreenAd fullscreenAd);

    @Override
    public void showAd(Context context) {
        // loadAd must have run first, since that is where fullscreenAd is set. The boolean from
        // show is ignored, so an unloaded ad shows nothing and fires no callback.
        fullscreenAd.show();
    }
}
