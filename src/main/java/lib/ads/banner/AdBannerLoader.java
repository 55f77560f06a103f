/*
 * Adds nothing of its own; the constructor passes the AdMob unit, Facebook placement and banner
 * type straight to BannerAdView.
 */
package lib.ads.banner;

import android.content.Context;

import ads.BannerAdView;

/**
 * The screen banner under the name the saver screens use; see BannerAdView.
 */
public class AdBannerLoader extends BannerAdView {
    public AdBannerLoader(Context context, String admobUnitId, String fbPlacementId, String bannerType) {
        super(context, admobUnitId, fbPlacementId, bannerType);
    }
}
