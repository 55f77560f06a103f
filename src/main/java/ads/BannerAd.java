/*
 * Adds nothing to BannerAdView; the constructor passes all four arguments through, so loading
 * starts exactly as in BannerAdView.
 */
package ads;

import android.content.Context;

/**
 * The screen banner under the name some screens use; see BannerAdView.
 */
public class BannerAd extends BannerAdView {
    public BannerAd(Context context, String admobUnitId, String fbPlacementId, String bannerType) {
        super(context, admobUnitId, fbPlacementId, bannerType);
    }
}
