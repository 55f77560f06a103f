/*
 * Wraps one Admob InterstitialAd that both the interstitial and rewarded base adapters use. The
 * IDs are set on it, load requests an ad, and show displays it only once it has loaded. The
 * listener is fixed at construction, so every load result, open and close goes straight to the
 * adapter that built it.
 */
package adcore;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * A full-screen Admob ad of a mediated placement; load() requests it once the IDs are set, and
 * the listener hears what becomes of it.
 */
public class FullscreenAd {
    public final Context context;
    public final InterstitialAd interstitialAd;

    public FullscreenAd(Context context, AdListener listener) {
        this.context = context;
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(listener);
    }

    public void setAdUnitId(String adUnitId) {
        interstitialAd.setAdUnitId(adUnitId);
    }

    public void setAppId(String appId) {
        MobileAds.initialize(context, appId);
    }

    public void load() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Returns false, showing nothing, while no ad is loaded, including after a failed load. The
     * rewarded base turns that false into a show failure.
     */
    public boolean show() {
        if (!interstitialAd.isLoaded()) {
            return false;
        }
        interstitialAd.show();
        return true;
    }
}
