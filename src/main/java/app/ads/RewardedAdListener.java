/*
 * Callbacks a rewarded ad's caller implements; none of them carries data, so no reward amount is
 * passed.
 */
package app.ads;

/**
 * Told what became of a rewarded ad: the reward was earned, the ad was closed, or it could not be
 * shown.
 */
public interface RewardedAdListener {
    void onRewardEarned();

    void onAdClosed();

    void onAdFailed();
}
