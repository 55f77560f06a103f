package rewardedads;

import androidx.annotation.NonNull;

import com.facebook.ads.AdExperienceType;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

/** An ad that shows an AudienceNetwork RewardedInterstitialAd. */
public class FacebookRewardedInterstitialAd extends RewardedAdBase {
    /**
     * Creates a new instance of the {@link FacebookRewardedInterstitialAd} class.
     *
     * @param adConfiguration contains data needed to make the ad request.
     * @param loadCallback callback to notify the Google Mobile Ads SDK if the ad loaded successfully
     *     or not.
     * @param adFactory factory to create AudienceNetwork ads.
     */
    public FacebookRewardedInterstitialAd(
            @NonNull MediationRewardedAdConfiguration adConfiguration,
            @NonNull
            MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> loadCallback,
            @NonNull AdFactory adFactory) {
        // There is no extra state; all three arguments are passed unchanged to RewardedAdBase.
        super(adConfiguration, loadCallback, adFactory);
    }

    @NonNull
    @Override
    public AdExperienceType getAdExperienceType() {
        // This fixed experience type is the only thing this subclass adds to RewardedAdBase.
        // Changing it changes which Audience Network format is requested for this class.
        return AdExperienceType.AD_EXPERIENCE_TYPE_REWARDED_INTERSTITIAL;

    }
}
