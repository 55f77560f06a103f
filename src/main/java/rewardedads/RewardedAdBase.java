/*
 * Bridges an Audience Network rewarded video into AdMob mediation. render creates the ad through
 * AdFactory with the placement from the server parameters, loads it with this object as listener,
 * and the subclass supplies the experience type. Load results go to loadCallback; success returns
 * the MediationRewardedAdCallback that all later events (open, click, complete, close) are
 * reported to.
 */
package rewardedads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdExperienceType;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

/**
 * A mediated Audience Network rewarded ad of the placement in the server parameters
 * ("placement_id"): render() loads it with the subclass's experience type and answers the load
 * callback with this ad or the network's error. A completed video earns the placeholder
 * StubRewardItem.
 */
public abstract class RewardedAdBase implements MediationRewardedAd, RewardedVideoAdListener {
    public final MediationRewardedAdConfiguration adConfiguration;
    public final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback;
    public final AdFactory adFactory;
    public RewardedVideoAd rewardedVideoAd;
    public MediationRewardedAdCallback rewardedAdCallback;

    /**
     * Only stores its arguments; nothing loads until render is called.
     */
    public RewardedAdBase(MediationRewardedAdConfiguration adConfiguration,
                          MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback,
                          AdFactory adFactory) {
        this.adConfiguration = adConfiguration;
        this.loadCallback = loadCallback;
        this.adFactory = adFactory;
    }

    public abstract AdExperienceType getAdExperienceType();

    public void render() {
        // Bundle.getString gives null when the key is absent.
        String placementId = adConfiguration.getServerParameters().getString("placement_id");
        rewardedVideoAd = adFactory.newRewardedVideoAd(adConfiguration.getContext(), placementId);
        // Registering this as listener routes onAdLoaded and onError back into this object.
        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig().withAdListener(this)
                .withAdExperience(getAdExperienceType()).build());
    }

    @Override
    public void showAd(Context context) {
        // rewardedAdCallback is set only in onAdLoaded, so showAd relies on a successful load
        // first; show returning false is reported as a failure to show.
        if (rewardedVideoAd.show()) {
            rewardedAdCallback.onAdOpened();
        } else {
            rewardedAdCallback.onAdFailedToShow(new AdError(0, "The rewarded ad is not ready.", "com.facebook.ads"));
        }
    }

    @Override
    public void onError(Ad ad, com.facebook.ads.AdError adError) {
        // The network's code and message are carried over under the com.facebook.ads domain.
        loadCallback.onFailure(new AdError(adError.getErrorCode(), adError.getErrorMessage(), "com.facebook.ads"));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The callback returned here is kept for every later event.
        rewardedAdCallback = loadCallback.onSuccess(this);
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Guarded, so a click before the load result is ignored.
        if (rewardedAdCallback != null) rewardedAdCallback.reportAdClicked();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Completion is reported before the reward, in that order.
        rewardedAdCallback.onVideoComplete();
        rewardedAdCallback.onUserEarnedReward(new StubRewardItem());
    }

    @Override
    public void onRewardedVideoClosed() {
        rewardedAdCallback.onAdClosed();
    }
}
