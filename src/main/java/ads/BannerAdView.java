/*
 * Each instance owns one FrameLayout and starts loading in its constructor. A screen can add the
 * view to its layout at once, and the banner appears later when a network answers. The two loaders
 * call each other only on failure and only for codes 2 and 3, so there is at most one fallback per
 * instance. showBanner places whichever banner loads into the container.
 */
package ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * A banner for one screen, loaded as soon as it is made, inside a container view that the screen
 * adds to its ad area. bannerType picks the network as the other ad loaders do: "0" and "2" start
 * with an adaptive Admob banner, "1" and "3" with a Facebook banner; after a failed load "2" falls
 * back to Facebook and "3" to Admob (any other value counts as "0"). The container stays empty,
 * taking no space, until an ad loads.
 */
public class BannerAdView {
    public Context context;
    public String admobUnitId, fbPlacementId;
    /**
     * Parsed from bannerType, and a non-number becomes 0. Any number other than 1, 2 or 3 behaves
     * like 0: Admob only, with no fallback.
     */
    public int adSource;
    public FrameLayout container;

    public BannerAdView(Context context, String admobUnitId, String fbPlacementId, String bannerType) {
        this.context = context;
        this.admobUnitId = admobUnitId;
        this.fbPlacementId = fbPlacementId;
        this.container = new FrameLayout(context);
        try {
            // For example, "3" parses to 3: the Facebook banner loads first, and an error there
            // calls loadAdmobBanner.
            adSource = Integer.parseInt(bannerType);
        } catch (NumberFormatException e) {
            adSource = 0;
        }
        if (adSource == 1 || adSource == 3) {
            loadFacebookBanner();
        } else {
            loadAdmobBanner();
        }
    }

    public void loadAdmobBanner() {
        final AdView adView = new AdView(context);
        adView.setAdUnitId(admobUnitId);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width in dp is pixels divided by density. For example, 1080 px at density 3.0 gives 360
        // dp, which requests an adaptive banner the full screen width for the current orientation.
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) (metrics.widthPixels / metrics.density)));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showBanner(adView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Only code 2 falls back from here. Under code 3 this load already is the
                // fallback, so a failure ends the attempt and the container stays empty.
                if (adSource == 2) {
                    loadFacebookBanner();
                }
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void loadFacebookBanner() {
        // Uses a fixed 50 dp height, unlike the adaptive height of the Admob banner.
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, fbPlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Mirrors the Admob fallback: only code 3 retries with Admob, so a failure under
                // code 2 ends the chain.
                if (adSource == 3) {
                    loadAdmobBanner();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                showBanner(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        adView.loadAd();
    }

    public void showBanner(View banner) {
        // Clears anything already in the container, so it only ever holds the latest loaded
        // banner.
        container.removeAllViews();
        container.addView(banner);
    }

    /** The container the banner shows in; screens call it by any of these three names. */
    public View getAdView() {
        return container;
    }

    public View getBannerView() {
        return container;
    }

    public View getView() {
        return container;
    }
}
