/*
 * Base for mediation rewarded adapters, built on the same FullscreenAd as the interstitials.
 * loadAd wires a listener that answers the load callback and keeps the returned ad callback, then
 * hands the ad to the subclass's loadRewarded. When the ad closes, the listener reports video
 * complete, a reward earned and the close, in that order. Every loaded ad that is shown and closed
 * therefore counts as rewarded. Unlike the interstitial base, showAd reports a failure to show
 * when nothing has loaded.
 */
package adbase;

import android.content.Context;

import com.google.ads.mediation.inmobi.InMobiInitializer;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import adcore.AdOptions;
import adcore.FullscreenAd;
import rewardedads.StubRewardItem;

/**
 * A mediated rewarded ad: loadAd() builds the full-screen ad, lets the subclass set it up and
 * load it, and answers the load callback with this ad or the load error. The reward, which the
 * full-screen ad does not describe, is the placeholder StubRewardItem, earned when the ad closes.
 */
public abstract class BaseRewardedAdapter implements MediationRewardedAd {
    public final MediationRewardedAdConfiguration adapter;
    public final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback;
    public final InMobiInitializer initializer;
    public final AdOptions options;
    public FullscreenAd fullscreenAd;
    /**
     * Null until onSuccess returns; open, close, reward and show-failure reports all need it.
     */
    public MediationRewardedAdCallback adCallback;

    public BaseRewardedAdapter(MediationRewardedAdConfiguration adConfiguration,
                               MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback,
                               InMobiInitializer initializer, AdOptions options) {
        this.adapter = adConfiguration;
        this.callback = callback;
        this.initializer = initializer;
        this.options = options;
    }

    public void loadAd() {
        fullscreenAd = options.newFullscreenAd(adapter.getContext(), new AdListener() {
            @Override
            public void onAdLoaded() {
                adCallback = callback.onSuccess(BaseRewardedAdapter.this);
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
                // Completion and the reward are reported before the close, so anything that reacts
                // to the close already knows the reward was earned. None of this fires if the load
                // never succeeded.
                if (adCallback != null) {
                    adCallback.onVideoComplete();
                    adCallback.onUserEarnedReward(new StubRewardItem());
                    adCallback.onAdClosed();
                }
            }
        });
        loadRewarded(fullscreenAd);
    }

    public abstract void loadRewarded(FullscreenAd fullscreenAd);

    @Override
    public void showAd(Context context) {
        // show returns false when nothing is loaded, and the failure then goes to the SDK with
        // code 0 and domain "adbase". loadAd must have run, since fullscreenAd is set there.
        if (!fullscreenAd.show() && adCallback != null) {
            adCallback.onAdFailedToShow(new AdError(0, "The rewarded ad is not ready.", "adbase"));
        }
    }
}
