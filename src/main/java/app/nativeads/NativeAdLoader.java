/*
 * Loads one native ad from Google Mobile Ads (AdMob or Ad Manager unit) or Facebook Audience
 * Network, chooses the network from an integer source code and a mediation-group preference, and
 * builds the matching ad view. Loading starts inside the constructor. On some codes a failed
 * request falls back to the other network or unit, and success or clicks go back through the
 * NativeAdListener2 callbacks. The resulting view is held in adView, which screens fetch detached
 * from any old parent. Paid-impression events from Google ads are forwarded to the application's
 * event logging with the value, currency, precision, unit id and mediation adapter.
 */
package app.nativeads;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.mbitinternationalnew.application.MyApplication;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

import common.AdPreloader;
import app.util2.Logger;
import subscription.SubscriptionPrefs;

/**
 * All state is public and mutable, and every callback reads the fields when it fires, not when it
 * was registered. So a change to adSource or adUnitId made during a fallback is seen by the
 * callbacks that arrive later.
 */
public class NativeAdLoader {
    public Context context;
    public NativeAdLayout fbNativeAdLayout;
    /**
     * adUnitId is the unit the next Google request uses. It starts as admobUnitId and may be
     * switched to adxUnitId or back by the constructor or by a failure fallback.
     */
    public String admobUnitId, fbPlacementId, adxUnitId, adUnitId;
    public boolean smallCard;
    // Set once an ad has loaded into adView.
    public boolean isLoaded;

    public NativeAd fbNativeAd; //facebook_ad
    /**
     * adView is the whole inflated ad layout returned to screens. unifiedView is the child with id
     * unified inside it, which the Google loaders cast to NativeAdView, so both layouts must give
     * that id to a NativeAdView.
     */
    public View adView, unifiedView; //admob_ad


    public NativeAdListener2 listener;

    /**
     * Codes 0 and 2 start with Google and codes 1 and 3 start with the second network. Only 2 and
     * 3 have fallbacks, and the fallback code sets this to -1 so that a second failure does not
     * retry again.
     */
    public int adSource;
    /**
     * "0" pairs Google with Facebook and "1" pairs the AdMob unit with the Adx unit. Any other
     * value starts no request at all.
     */
    public String mediationGroup;

    public NativeAdLoader(Context context, int adSource, String admobUnitId, String fbPlacementId,
                          String adxUnitId, NativeAdListener2 listener, boolean smallCard) {

        this.context = context;
        this.smallCard = smallCard;
        this.adSource = adSource;
        this.admobUnitId = admobUnitId;
        // adUnitId defaults to the AdMob unit so it is never null before the switch below runs.
        this.adUnitId = admobUnitId;
        this.fbPlacementId = fbPlacementId;
        this.adxUnitId = adxUnitId;
        // listener is assigned before any load starts, because the load callbacks call it
        // directly.
        this.listener = listener;

        // Read from stored preferences with "0" as the default, so an unset preference gives the
        // Google-plus-Facebook pairing.
        String mediationGroupString = SubscriptionPrefs
                .getInstance(context)
                .getString("tag_native_for_which_mediation_group", "0");

        mediationGroup = mediationGroupString;
        if (mediationGroup.equalsIgnoreCase("0")) {
            // Example for group "0": source 2 loads the AdMob unit and, on failure, loadAdmobAd
            // falls back to Facebook. Source 0 loads the same unit with no fallback.
            if (adSource == 0 || adSource == 2) {
                Logger.log("NativeAds", "AdmobNative : " + adSource);
                adUnitId = admobUnitId;
                inflateAndLoad();

            } else if (adSource == 1 || adSource == 3) {
                Logger.log("NativeAds", "LoadFBNative : " + adSource);
                loadFacebookAd();

            } else {
                // Codes outside 0 to 3 only log. No view is inflated, so adView stays null and
                // isLoaded stays false.
                Logger.log("NativeAds", "Our Native : " + adSource);
            }

        } else if (mediationGroup.equalsIgnoreCase("1")) {
            if (adSource == 0 || adSource == 2) {
                Logger.log("NativeAds", "AdmobNative : " + adSource);
                adUnitId = admobUnitId;
                inflateAndLoad();

            } else if (adSource == 1 || adSource == 3) {
                Logger.log("NativeAds", "AdxNative : " + adSource);
                // In group "1" the second network is Adx, which goes through the same Google
                // loader, only with the Adx unit id.
                adUnitId = adxUnitId;
                inflateAndLoad();

            } else {
                Logger.log("NativeAds", "Our Native : " + adSource);
            }
        }
    }

    /**
     * adView is set only by inflateAndLoad or populateFacebookView; before either one this gives
     * null, as the screens expect of an ad that has not loaded. The view is removed from its old parent because a view that already has a parent
     * cannot be added to another container.
     */
    /** The ad view, as getDetachedAdView hands it; screens call it by these names too. */
    public View getAdView() {
        return getDetachedAdView();
    }

    public View getView() {
        return getDetachedAdView();
    }

    /**
     * Every call detaches the view, so passing the same loader to a second container moves the ad
     * out of the first one.
     */
    public View getDetachedAdView() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        return adView;
    }

    /**
     * Builds adView from the big Facebook layout for an ad that has loaded, and registers the view
     * so the SDK tracks its impressions and clicks.
     */
    public final void populateFacebookView(NativeAd ad) {
        // Releases any earlier view registration for this ad, so a second call can register the
        // new views without the old ones still attached.
        ad.unregisterView();

        // Create native UI using the ad metadata.
        LayoutInflater inflater = LayoutInflater.from(context);


        // Add the Ad view into the ad container.
        adView = inflater.inflate(
                com.fogg.photovideomaker.R.layout.fb_native_ad_unit_big,
                fbNativeAdLayout,
                false);
        // fbNativeAdLayout is replaced by the layout inside the newly inflated view. Before this
        // it may still be null, which is only used as the inflate parent for layout parameters.
        fbNativeAdLayout =  adView.findViewById(com.fogg.photovideomaker.R.id.native_ad_layout);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer =  adView.findViewById(com.fogg.photovideomaker.R.id.ad_choices_container);
        // AdOptionsView needs the NativeAdLayout that wraps the ad. The container is cleared first
        // so repeated populating leaves only one options view.
        AdOptionsView adOptionsView = new AdOptionsView(context, ad, fbNativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon;
        TextView nativeAdTitle;
        MediaView nativeAdMedia;
        TextView nativeAdSocialContext;
        TextView sponsoredLabel;
        Button nativeAdCallToAction;

        // Set the Text.
        nativeAdIcon = adView.findViewById(com.fogg.photovideomaker.R.id.native_ad_icon);
        nativeAdTitle = adView.findViewById(com.fogg.photovideomaker.R.id.native_ad_title);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdMedia = adView.findViewById(com.fogg.photovideomaker.R.id.native_ad_media);
        nativeAdSocialContext = adView.findViewById(com.fogg.photovideomaker.R.id.native_ad_social_context);
        nativeAdSocialContext.setText(ad.getAdSocialContext());

        nativeAdCallToAction = adView.findViewById(com.fogg.photovideomaker.R.id.native_ad_call_to_action);
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel = adView.findViewById(com.fogg.photovideomaker.R.id.native_ad_sponsored_label);
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are clickable. The media and icon views are
        // passed separately to the registration call below.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Used for group "0". The native-ad callback fills unifiedView and marks the loader loaded,
     * while the AdListener handles logging, fallback and forwarding to the screen's listener.
     */
    public void loadAdmobAd() {
        try {
            AdLoader.Builder builder;
            builder = new AdLoader.Builder(context, adUnitId);
            builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd unifiedNativeAd) {
                    // The cast fails if the id unified is not a NativeAdView. This callback runs
                    // when the SDK delivers the ad, so the surrounding try does not cover it.
                    NativeAdView nativeAdView = (NativeAdView) unifiedView;
                    Logger.log("NativeAds", "onUnifiedNativeAdLoaded ");
                    unifiedNativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            Bundle bundle = new Bundle();
                            // The value is in micro-units of the currency. For example, 2500 means
                            // 0.0025 of the currency code sent next to it.
                            bundle.putLong("valuemicros", adValue.getValueMicros());
                            bundle.putString("currency", adValue.getCurrencyCode());
                            bundle.putInt("precision", adValue.getPrecisionType());
                            bundle.putString("adunitid", adUnitId);
                            bundle.putString("network", unifiedNativeAd.getResponseInfo().getMediationAdapterClassName());
                            // adUnitId is compared case-insensitively with the application's
                            // theme-list unit, which decides between the theme and others event
                            // names. Both branches also log the shared event.
                            if (adUnitId.equalsIgnoreCase(MyApplication.getInstance().admobNativeIdThemeList)) {
                                MyApplication.getInstance().logEvent("theme_native_paid_ad_impression", bundle);
                                MyApplication.getInstance().logEvent("native_paid_ad_impression", bundle);
                            } else {
                                MyApplication.getInstance().logEvent("others_native_paid_ad_impression", bundle);
                                MyApplication.getInstance().logEvent("native_paid_ad_impression", bundle);
                            }
                        }
                    });
                    // The view is filled before isLoaded is set, so a true flag means adView
                    // already holds a populated ad.
                    populateAdmobView(unifiedNativeAd, nativeAdView);
                    isLoaded = true;
                }
            });
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .build();

            NativeAdOptions adOptions =
                    new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    MyApplication.getInstance().logEvent("admob_native_ad_click_for_theme_v97",
                            new Bundle());
                    Logger.log("NativeAds", "admob_click_native_ad_for_create_video : ");
                    listener.onAdClicked("admob_click_native_ad_for_");
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    Logger.log("NativeAds", "admob_failed_native_ad_for_create_video : "
                            + loadAdError.getMessage());
                    MyApplication.getInstance().logEvent("admob_native_ad_failed_for_theme_v97",
                            new Bundle());
                    // Only source 2 falls back. The Facebook request then replaces adView with its
                    // own layout once it loads.
                    if (adSource == 2) {
                        loadFacebookAd();
                    }
                }

                @Override
                public void onAdLoaded() {
                    Logger.log("NativeAds", "admob_load_native_ad_for_create_video : ");
                    MyApplication.getInstance().logEvent("admob_native_ad_load_for_theme_v97",
                            new Bundle());
                    listener.onAdLoaded("admob_load_native_ad_for_");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            }).build();

            AdPreloader adPreloader = new AdPreloader();
            adPreloader.prepare(context);
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAdxAd() {
        try {
            AdLoader.Builder builder;
            // Used for group "1". The AdMob and Adx units both go through this one loader, and
            // adUnitId decides which one is requested.
            builder = new AdLoader.Builder(context, adUnitId);
            builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd unifiedNativeAd) {
                    // This shows the same cast and timing as the AdMob loader, so the layout id
                    // unified must again be a NativeAdView.
                    NativeAdView nativeAdView = (NativeAdView) unifiedView;
                    Logger.log("NativeAds", "onUnifiedNativeAdLoaded ");
                    unifiedNativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("valuemicros", adValue.getValueMicros());
                            bundle.putString("currency", adValue.getCurrencyCode());
                            bundle.putInt("precision", adValue.getPrecisionType());
                            bundle.putString("adunitid", adUnitId);
                            bundle.putString("network", unifiedNativeAd.getResponseInfo().getMediationAdapterClassName());
                            if (adUnitId.equalsIgnoreCase(MyApplication.getInstance().admobNativeIdThemeList)) {
                                MyApplication.getInstance().logEvent("theme_native_paid_ad_impression", bundle);
                                MyApplication.getInstance().logEvent("native_paid_ad_impression", bundle);
                            } else {
                                MyApplication.getInstance().logEvent("others_native_paid_ad_impression", bundle);
                                MyApplication.getInstance().logEvent("native_paid_ad_impression", bundle);
                            }
                        }
                    });
                    populateAdmobView(unifiedNativeAd, nativeAdView);
                    isLoaded = true;
                }
            });
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .build();

            NativeAdOptions adOptions =
                    new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    // Click and load events are logged only while adSource is still 2 or 3. After
                    // a fallback has set it to -1, the retried ad is passed on to the listener
                    // without these events.
                    if (adSource == 2) {
                        MyApplication.getInstance().logEvent("admob_native_ad_click_for_theme_v97",
                                new Bundle());
                    } else if (adSource == 3) {
                        MyApplication.getInstance().logEvent("adx_native_ad_click_for_theme_v97",
                                new Bundle());
                    }
                    Logger.log("NativeAds", "admob_click_native_ad_for_create_video : ");
                    listener.onAdClicked("");
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    Logger.log("NativeAds", "admob_failed_native_ad_for_create_video : "
                            + loadAdError.getMessage());
                    // Example: with source 2, the AdMob unit fails, adUnitId becomes the Adx unit,
                    // a new request starts, and adSource becomes -1. If that request also fails,
                    // neither branch matches and the loading stops.
                    if (adSource == 2) {
                        MyApplication.getInstance().logEvent("admob_native_ad_failed_for_theme_v97",
                                new Bundle());
                        // The unit must be switched before the recursive call, because the new
                        // AdLoader reads adUnitId when it is built.
                        adUnitId = adxUnitId;
                        Logger.log("NativeAds", loadAdError.getMessage() +
                                " failed_admob_native_ad : Call Adx : " + adUnitId);
                        loadAdxAd();
                        // This runs after the new request has started. It is still in effect
                        // before that request's callbacks fire, so their reads of adSource see -1.
                        adSource = -1;

                    } else if (adSource == 3) {
                        // Source 3 begins on the Adx unit, so its fallback switches to the AdMob
                        // unit and reuses this same loader.
                        adUnitId = admobUnitId;
                        MyApplication.getInstance().logEvent("adx_native_ad_failed_for_theme_v97",
                                new Bundle());
                        Logger.log("NativeAds", loadAdError.getMessage() +
                                " failed_adx_native_ad : Call Our Admob : " + adUnitId);
                        loadAdxAd();
                        adSource = -1;
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (adSource == 2) {
                        MyApplication.getInstance().logEvent("admob_native_ad_load_for_theme_v97",
                                new Bundle());
                    } else if (adSource == 3) {
                        MyApplication.getInstance().logEvent("adx_native_ad_load_for_theme_v97",
                                new Bundle());
                    }
                    Logger.log("NativeAds", "admob_load_native_ad_for_create_video : ");
                    // An empty tag is sent here, unlike the AdMob path, so listeners cannot tell
                    // from the tag which unit loaded.
                    listener.onAdLoaded("");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            }).build();

            AdPreloader adPreloader = new AdPreloader();
            adPreloader.prepare(context);
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflates the Google ad layout into adView before requesting, so getAdView returns an
     * unfilled view until the ad arrives. smallCard picks the compact layout.
     */
    public void inflateAndLoad() {
        if (smallCard)
            adView = LayoutInflater.from(context).inflate(com.fogg.photovideomaker.R.layout.native_ad_view_small_small_card_second, null);
        else
            adView = LayoutInflater.from(context).inflate(com.fogg.photovideomaker.R.layout.native_ad_for_see_all, null);
        // Must run before the request, because the loaded-ad callback casts this field.
        unifiedView = adView.findViewById(com.fogg.photovideomaker.R.id.unified);

        // With a mediation group other than "0" or "1", the layout is inflated but no request is
        // made.
        if (mediationGroup.equalsIgnoreCase("0")) {
            loadAdmobAd();

        } else if (mediationGroup.equalsIgnoreCase("1")) {
            loadAdxAd();
        }
    }

    public void loadFacebookAd() {
        // Each call replaces fbNativeAd, and callbacks from earlier ads are dropped by the
        // identity check in onAdLoaded.
        fbNativeAd = new NativeAd(context, fbPlacementId);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                MyApplication.getInstance().logEvent("fan_native_ad_failed_for_theme_v97",
                        new Bundle());
                Logger.log("NativeAds", "FB_failed_native_ad_for_create_video : "
                        + adError.getErrorMessage());
                // Source 3 in group "0" falls back to Google. inflateAndLoad then uses the current
                // adUnitId, which the constructor left as the AdMob unit.
                if (adSource == 3) {
                    inflateAndLoad();
                }
            }


            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Logger.log("NativeAds", "FB_load_native_ad_for_create_video : ");
                // Ignore callbacks for any ad other than the current one
                if (fbNativeAd == null || fbNativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                MyApplication.getInstance().logEvent("fan_native_ad_load_for_theme_v97",
                        new Bundle());
                // isLoaded is set and the listener is told only after the view is populated, so a
                // screen reacting to onAdLoaded can fetch a ready adView.
                populateFacebookView(fbNativeAd);
                isLoaded = true;
                listener.onAdLoaded("FB_load_native_ad_for_");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                MyApplication.getInstance().logEvent("fan_native_ad_click_for_theme_v97",
                        new Bundle());
                Logger.log("NativeAds", "FB_click_native_ad_for_create_video : ");
                listener.onAdClicked("FB_load_native_ad_for_");
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        // Load with a config that carries the listener
        fbNativeAd.loadAd(fbNativeAd.buildLoadAdConfig()
                .withAdListener(nativeAdListener)
                .build());
        NativeAd requestedAd = fbNativeAd;


    }

    /**
     * The adView parameter hides the field of the same name and refers to the NativeAdView inside
     * the inflated layout. The asset views must be registered before setNativeAd so the SDK knows
     * which views it tracks.
     */
    public final void populateAdmobView(com.google.android.gms.ads.nativead.NativeAd nativeAd, NativeAdView adView) {

        // Set the media view.
        adView.setMediaView((com.google.android.gms.ads.nativead.MediaView) adView.findViewById(com.fogg.photovideomaker.R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(com.fogg.photovideomaker.R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(com.fogg.photovideomaker.R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(com.fogg.photovideomaker.R.id.ad_app_icon));

        // CENTER_CROP fills the media area with image content, cropping the edges instead of
        // letterboxing.
        adView.getMediaView().setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // A missing call to action hides the button but keeps its space. A missing icon, by
        // contrast, uses GONE and frees the space.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        nativeAd.getPrice();
        nativeAd.getStore();
        nativeAd.getStarRating();
        nativeAd.getAdvertiser();

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }
}
