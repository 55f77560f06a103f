package rewardedads;

import android.content.Context;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.RewardedVideoAd;

/**
 * A factory to create {@link InterstitialAd}, {@link MediaView}, {@link AdView} and {@link
 * RewardedVideoAd} instances.
 */
public class AdFactory {
    /**
     * Creates a new instance of an {@link InterstitialAd}.
     *
     * @param context the context to create the ad.
     * @param placementId the Facebook placement ID to request an ad for.
     * @return a {@link InterstitialAd} instance.
     */
    public InterstitialAd newInterstitialAd(Context context, String placementId) {
        // Each call builds a new ad; nothing is cached or reused. Creating ads through non-final
        // methods lets a subclass return other instances.
        return new InterstitialAd(context, placementId);
    }

    /**
     * Creates a new instance of a {@link MediaView}.
     *
     * @param context the context to create the view.
     */
    public MediaView newMediaView(Context context) {
        return new MediaView(context);
    }

    /**
     * Creates an instance of {@link com.facebook.ads.AdView}.
     *
     * <p>AdView is the Facebook Audience Network banner ad view.
     *
     * @param context the Android Application Context, used for loading resources.
     * @param placementId the Facebook placement id to be used for the ad request.
     * @param adSize the string passed as the third argument of the AdView constructor.
     * @return the reference to the AudienceNetwork AdView.
     */
    public AdView newAdView(Context context, String placementId, String adSize) throws Exception {
        // Callers must handle the declared Exception. adSize is passed to the AdView constructor
        // unchanged and unchecked.
        return new AdView(context, placementId, adSize);
    }

    /**
     * Creates a new instance of a {@link RewardedVideoAd}.
     *
     * @param context the context to create the ad.
     * @param placementId the Facebook placement ID to request an ad for.
     * @return a {@link RewardedVideoAd} instance.
     */
    public RewardedVideoAd newRewardedVideoAd(Context context, String placementId) {
        // Each call builds a new rewarded video ad; nothing is cached or reused.
        return new RewardedVideoAd(context, placementId);
    }

}
