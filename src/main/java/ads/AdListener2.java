/*
 * InterstitialAd2 also calls onAdDismissed when show finds no ad loaded. onAdClosed therefore runs
 * in that case too, so a caller can continue from a single place.
 */
package ads;

/**
 * Told by InterstitialAd2 what became of its interstitial. Each event is optional; a dismissal is
 * also a close, so onAdDismissed goes on to onAdClosed unless overridden.
 */
public abstract class AdListener2 {
    public void onAdLoaded() {
    }

    public void onAdFailed() {
    }

    public void onAdShown() {
    }

    public void onAdClicked() {
    }

    public void onAdDismissed() {
        onAdClosed();
    }

    public void onAdClosed() {
    }
}
