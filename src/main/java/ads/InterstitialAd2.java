/*
 * Everything starts in the constructor, which stores the IDs and listener and begins the first
 * load; a caller creates the object early and calls show later. Each load method makes a new ad
 * and a new tracker and replaces the field for its network. On failure the load methods chain into
 * one another, and only when no retry remains does the listener hear onAdFailed. The caller's flow
 * continues from onAdDismissed whether an ad was shown or none had loaded.
 */
package ads;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

/**
 * One interstitial for a placement, loaded as soon as it is made. adSource picks the network as
 * the native loaders do: 0 and 2 start with Admob, 1 and 3 with Facebook; after a failed load 2
 * falls back to Facebook and 3 to Admob. A failed Admob unit is tried once more with the Adx unit
 * when one is given. Loads and closes are logged through the interstitial trackers.
 */
public class InterstitialAd2 {
    public Activity activity;
    public String admobUnitId, fbPlacementId, adxUnitId;
    public int adSource;
    /**
     * Must not be null, because every network event is forwarded to it without a check.
     */
    public AdListener2 listener;
    public InterstitialAd admobAd;
    public com.facebook.ads.InterstitialAd fbAd;

    public InterstitialAd2(Activity activity, String admobUnitId, String fbPlacementId, String adxUnitId,
                           int adSource, AdListener2 listener) {
        this.activity = activity;
        this.admobUnitId = admobUnitId;
        this.fbPlacementId = fbPlacementId;
        this.adxUnitId = adxUnitId;
        this.adSource = adSource;
        this.listener = listener;
        if (adSource == 1 || adSource == 3) {
            loadFacebookAd();
        } else {
            loadAdmobAd(admobUnitId);
        }
    }

    /**
     * unitId is either admobUnitId or, on the retry, adxUnitId; the comparison in onAdFailedToLoad
     * tells the two apart.
     */
    public void loadAdmobAd(final String unitId) {
        // A fresh tracker for each load, recording loads and closes under the unit actually used.
        final AdmobInterstitialTracker tracker = new AdmobInterstitialTracker(activity);
        admobAd = new InterstitialAd(activity);
        admobAd.setAdUnitId(unitId);
        admobAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                tracker.trackLoad(unitId);
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The Adx retry runs only after the first Admob unit fails, and only when
                // adxUnitId is non-empty and different, so it happens at most once. For example,
                // with adSource 2 and an Adx unit: Admob fails, then Adx fails, then Facebook is
                // tried. If Facebook also fails, the listener hears onAdFailed.
                if (unitId.equals(admobUnitId) && adxUnitId != null && !adxUnitId.isEmpty() && !adxUnitId.equals(admobUnitId)) {
                    loadAdmobAd(adxUnitId);
                } else if (adSource == 2) {
                    loadFacebookAd();
                } else {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onAdOpened() {
                listener.onAdShown();
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                tracker.trackClose(unitId);
                // Goes through onAdDismissed, so AdListener2's default also delivers onAdClosed.
                listener.onAdDismissed();
            }
        });
        admobAd.loadAd(new AdRequest.Builder().build());
    }

    public void loadFacebookAd() {
        final FbInterstitialTracker tracker = new FbInterstitialTracker(activity);
        fbAd = new com.facebook.ads.InterstitialAd(activity, fbPlacementId);
        fbAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Only code 3 falls back to Admob, and that load can still try the Adx unit. Codes
                // 1 and 2 reach this point as their last try and report the failure.
                if (adSource == 3) {
                    loadAdmobAd(admobUnitId);
                } else {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                tracker.trackLoad(fbPlacementId);
                listener.onAdLoaded();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                listener.onAdShown();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                tracker.trackClose(fbPlacementId);
                listener.onAdDismissed();
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        fbAd.loadAd();
    }

    /**
     * Shows the loaded ad. With none loaded there is nothing to wait for, so the listener hears
     * onAdDismissed at once and the caller's flow goes on.
     */
    public void show() {
        // At most one of the two ads can be loaded, because the second network is tried only after
        // the first fails; checking Admob first therefore changes nothing.
        if (admobAd != null && admobAd.isLoaded()) {
            admobAd.show();
        } else if (fbAd != null && fbAd.isAdLoaded()) {
            fbAd.show();
        } else {
            listener.onAdDismissed();
        }
    }
}
