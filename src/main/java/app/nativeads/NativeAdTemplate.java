/*
 * Loads one native ad for a screen slot and keeps the view to show for it, falling back through ad
 * sources and finally to a locally bound house ad when loads fail. The constructor reads a stored
 * mediation-group flag and, together with adType, picks the first loader: the AdMob loader, the
 * Facebook native-banner loader, or the mediated loader that swaps between a default and a second
 * AdMob unit. Each loader inflates a fresh view into adView, and its failure callback either
 * starts the next loader or replaces adView with the house-ad layout. Callers take the current
 * view through getAdView, which restyles the AdMob template once one has loaded and detaches the
 * view from any old parent. Loads, failures and clicks go out as string tags on the listener, and
 * paid impressions are logged as application events.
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
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.fogg.photovideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.mbitadsdk.nativetemplates.TemplateViewForHome;

import common.AdPreloader;
import app.util2.Logger;
import subscription.SubscriptionPrefs;
import houseads.NativeAdViewBinder;
import templates.NativeTemplateStyle;

import java.util.ArrayList;
import java.util.List;

public class NativeAdTemplate {
    public Context context;
    /**
     * adUnitId is the unit the next AdMob request uses and the one paid events are filed under.
     * The mediated fallback swaps it between defaultAdUnitId, which keeps the constructor value,
     * and adxUnitId. mediationGroup holds the stored flag, "0" when none is stored.
     */
    public String adUnitId, mediationGroup, defaultAdUnitId, adxUnitId;
    /**
     * Chooses the fallback chain: 0 and 2 start with AdMob, 1 and 3 with Facebook or the second
     * unit, and other values load nothing. The mediated path sets it to -1 once a retry has
     * started.
     */
    public int adType;
    public String fbPlacementId;
    /**
     * True picks the home template layout and false the dialog container layout, in both AdMob
     * loaders.
     */
    public boolean isHome;

    /**
     * Set only when an AdMob native ad arrives, so it stays null for Facebook and house ads.
     */
    public TemplateViewForHome templateView;
    /**
     * The view to hand out. Each loader and each house-ad fallback replaces it, so it reflects the
     * latest step of the chain.
     */
    public View adView;
    /**
     * Receives tags such as "admob_native_ad_load_" or "fan_native_ad_failed_" for each load,
     * failure and click.
     */
    public NativeAdListener2 listener;

    /**
     * The current Facebook request; onAdLoaded ignores any ad that is not this one. adLayout is
     * its container inside adView, and headerLayout is the populated row added to it.
     */
    public NativeBannerAd bannerAd;
    public NativeAdLayout adLayout;
    public LinearLayout headerLayout;

    /**
     * Multiplies by the screen density. For example, 54dp at density 2.75 gives 148.5, which the
     * callers below truncate to 148 px.
     */
    public float dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return dp * density;
    }

    /**
     * Restyles the call-to-action area of a loaded AdMob template for the caller's background,
     * then returns whatever adView currently holds, which may be a template, a Facebook banner or
     * a house ad.
     */
    public View getAdView(int bgFlag) {
        try {
            // The styling step runs only after an AdMob ad has bound the template. Before that,
            // and for Facebook or house ads, the view is returned as inflated.
            if (templateView != null) {
                // A bgFlag of 0 hides ctaTemp, makes the ctaTemp2 row 54dp tall and gives the
                // button the export-dialog gradient. A bgFlag of 1 shows ctaTemp, uses 44dp and
                // the plain gradient. Any other value leaves the template unchanged.
                if (bgFlag == 0) {

                    templateView.findViewById(R.id.ctaTemp).setVisibility(View.GONE);
                    LinearLayout ll_cta = templateView.findViewById(R.id.ctaTemp2);
                    ViewGroup.LayoutParams params = ll_cta.getLayoutParams();
                    params.height = (int) dpToPx(context, 54);
                    ll_cta.setLayoutParams(params);
                    templateView.callToActionView.setBackground(context.getDrawable(R.drawable.btn_gradiant_export_dialog));

                } else if (bgFlag == 1) {

                    templateView.findViewById(R.id.ctaTemp).setVisibility(View.VISIBLE);
                    LinearLayout ll_cta = templateView.findViewById(R.id.ctaTemp2);
                    ViewGroup.LayoutParams params = ll_cta.getLayoutParams();
                    params.height = (int) dpToPx(context, 44);
                    ll_cta.setLayoutParams(params);
                    templateView.callToActionView.setBackground(context.getDrawable(R.drawable.btn_gradiant));
                }
            }
        } catch (Exception e) {
            // Any exception while restyling is printed and swallowed, so the ad view is still
            // returned, only unstyled.
            e.printStackTrace();
        }

        // Android refuses to add a view that already has a parent, so the view is detached here.
        // This lets the same ad view be moved into a new container on each call.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        return adView;
    }

    /**
     * Loading starts here and finishes in SDK callbacks, so the constructor returns before any ad
     * is ready.
     */
    public NativeAdTemplate(Context context, int adType, String adUnitId, String fbPlacementId, String adxUnitId, NativeAdListener2 listener, boolean isHome) {
        this.context = context;
        this.adType = adType;
        this.adUnitId = adUnitId;
        this.defaultAdUnitId = adUnitId;
        this.adxUnitId = adxUnitId;
        this.fbPlacementId = fbPlacementId;
        this.listener = listener;
        this.isHome = isHome;

        // Group "0" uses the direct AdMob and Facebook loaders, and group "1" uses only AdMob
        // requests that alternate between two units. Any other stored value starts no load and
        // leaves adView null.
        mediationGroup = SubscriptionPrefs.getInstance(context).getString("tag_native_for_which_mediation_group", "0");
        Logger.log("NativeAdsTmplt", "flagForMediationGroup : " + mediationGroup);

        if (mediationGroup.equalsIgnoreCase("0")) {
            switch (adType) {
                case 0:
                case 2:
                    Logger.log("NativeAdsTmplt", "AdmobNative : " + adType);
                    this.adUnitId = defaultAdUnitId;
                    loadAdmobNativeAd();
                    break;
                case 1:
                case 3:
                    Logger.log("NativeAdsTmplt", "LoadFBNative : " + adType);
                    // Types 1 and 3 start with Facebook. On a Facebook error, type 3 then tries
                    // AdMob, while type 1 goes straight to the house ad.
                    loadFacebookBannerAd();
                    break;
                default:
                    Logger.log("NativeAdsTmplt", "Our Native : " + adType);
                    break;
            }
        } else if (mediationGroup.equalsIgnoreCase("1")) {
            // In the mediated group, types 0 and 2 start with the constructor's unit.
            switch (adType) {
                case 0:
                case 2:
                    Logger.log("NativeAdsTmplt", "AdmobNative : " + adType);
                    this.adUnitId = defaultAdUnitId;
                    loadMediatedNativeAd();
                    break;
                case 1:
                case 3:
                    Logger.log("NativeAdsTmplt", "AdxNative : " + adType);
                    // Types 1 and 3 start with the second unit. Type 3 then retries the default
                    // unit before the house ad, while type 1 goes to the house ad at once.
                    this.adUnitId = adxUnitId;
                    loadMediatedNativeAd();
                    break;
                default:
                    Logger.log("NativeAdsTmplt", "Our Native : " + adType);
                    break;
            }
        }
    }

    /**
     * Fills the Facebook native-banner row. It needs a loaded ad and the adLayout that
     * loadFacebookBannerAd set.
     */
    public final void populateBannerAd(NativeBannerAd ad) {
        // unregister previous one
        ad.unregisterView();

        // create view
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated against adLayout so it gets the right layout params, but not attached there,
        // and then added explicitly.
        headerLayout = (LinearLayout) inflater.inflate(R.layout.fb_native_banner_ad_unit_for_header_slider, adLayout, false);
        adLayout.addView(headerLayout);

        LinearLayout adChoicesContainer = headerLayout.findViewById(R.id.ad_choices_container);
        // The AdChoices view is built for this ad and placed first in its container after the
        // container is cleared.
        AdOptionsView adChoicesView = new AdOptionsView(context, ad, adLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adChoicesView, 0);

        TextView nativeAdTitle = headerLayout.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = headerLayout.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = headerLayout.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = headerLayout.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = headerLayout.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the row when the ad has no call
        // to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        // Register the Title and Call to Action to the ad
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the button respond to clicks, and the MediaView is passed as the
        // icon.
        ad.registerViewForInteraction(headerLayout, nativeAdIconView, clickableViews);
    }

    /**
     * The AdMob loader used by group "0" and as the Facebook fallback for type 3. On failure,
     * adType 2 moves on to Facebook and every other type takes the house ad.
     */
    public void loadAdmobNativeAd() {
        Logger.log("NativeAdTag", " Call : ");

        LayoutInflater inflater = LayoutInflater.from(context);

        // A fresh layout with no parent is inflated on each call. The template inside it receives
        // the ad later, in onNativeAdLoaded.
        if (isHome) {
            adView = inflater.inflate(R.layout.native_ad_tmplate_for_home, null);
        } else {
            adView = inflater.inflate(R.layout.native_ad_tmplate_container_for_dailog, null);
        }

        // The request is built with the value adUnitId holds now.
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        listener.onAdClicked("admob_native_ad_click_");
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Trace for adType 2: AdMob fails, so Facebook loads. If Facebook also
                        // fails, 2 is not 3, so the house ad is used. For adType 0 or 3, the first
                        // AdMob failure goes straight to the house ad.
                        super.onAdFailedToLoad(loadAdError);
                        Logger.log("NativeAdTag", "Failed to Load : " + loadAdError.getMessage());
                        listener.onAdFailed("admob_native_ad_failed_");
                        if (adType == 2) {
                            loadFacebookBannerAd();
                        } else {
                            LayoutInflater inflater = LayoutInflater.from(context);
                            // The house ad replaces adView. getAdView hands back whichever view
                            // is current when it is called.
                            adView = inflater.inflate(R.layout.our_native_ad_desing_with_gif, null);
                            ImageView iv_icon = adView.findViewById(R.id.icon);
                            TextView primary_txt = adView.findViewById(R.id.primary);
                            TextView secondary_txt = adView.findViewById(R.id.secondary);
                            Button button = adView.findViewById(R.id.cta);
                            // The binder receives the house layout's icon, both texts, the button
                            // and the same listener.
                            new NativeAdViewBinder(context, iv_icon, primary_txt, secondary_txt, button, listener);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        // Reported from the ad-level listener. The template itself is filled
                        // separately in onNativeAdLoaded.
                        listener.onAdLoaded("admob_native_ad_load_");
                        Logger.log("NativeAdTag", "Load : Native ");
                    }
                })
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        NativeTemplateStyle styles = new NativeTemplateStyle.AdConfigBuilder()
                                .build();

                        // Each paid impression is reported with its value in micros, the currency,
                        // the precision, the unit id and the mediation adapter class name.
                        nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                Bundle params = new Bundle();
                                params.putLong("valuemicros", adValue.getValueMicros());
                                params.putString("currency", adValue.getCurrencyCode());
                                params.putInt("precision", adValue.getPrecisionType());
                                // adUnitId is read from the field when the event fires, not
                                // captured when the ad loaded.
                                params.putString("adunitid", adUnitId);
                                params.putString("network", nativeAd.getResponseInfo().getMediationAdapterClassName());

                                // The unit is compared without regard to case against four
                                // app-wide ids. The first match names a placement-specific event,
                                // no match gives the "others" event, and every branch also logs
                                // the shared native_paid_ad_impression event.
                                if (MyApplication.getInstance().admobNativeIdCreateVideo.equalsIgnoreCase(adUnitId)) {
                                    MyApplication.getInstance().logEvent("create_video_native_paid_ad_impression", params);
                                    MyApplication.getInstance().logEvent("native_paid_ad_impression", params);
                                } else if (MyApplication.getInstance().admobNativeIdExit.equalsIgnoreCase(adUnitId)) {
                                    MyApplication.getInstance().logEvent("exit_dialog_collage_native_paid_ad_impression", params);
                                    MyApplication.getInstance().logEvent("native_paid_ad_impression", params);
                                } else if (MyApplication.getInstance().admobNativeIdHeaderSlider.equalsIgnoreCase(adUnitId)) {
                                    MyApplication.getInstance().logEvent("home_small_native_paid_ad_impression", params);
                                    MyApplication.getInstance().logEvent("native_paid_ad_impression", params);
                                }else if (MyApplication.getInstance().admobNativeIdPreviewBack.equalsIgnoreCase(adUnitId)) {
                                    MyApplication.getInstance().logEvent("prev_back_and_photo_coll_paid_ad_impression", params);
                                    MyApplication.getInstance().logEvent("native_paid_ad_impression", params);
                                } else {
                                    MyApplication.getInstance().logEvent("others_native_paid_ad_impression", params);
                                    MyApplication.getInstance().logEvent("native_paid_ad_impression", params);
                                }
                            }
                        });

                        // Looked up in adView, which here is the template layout inflated above.
                        // Once bound, getAdView can restyle it.
                        templateView = adView.findViewById(R.id.my_template);
                        templateView.setStyles(styles);

                        if (templateView != null) {
                            Logger.log("NativeAdTag", "Not Null TemplateView");
                        }
                        templateView.setNativeAd(nativeAd);
                    }
                })
                .build();
        AdPreloader preloader = new AdPreloader();
        preloader.prepare(context);
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The mediated loader for group "1", where every step is an AdMob request. On failure, adType
     * and adUnitId decide the next step, and each retry calls this method again, which inflates a
     * new adView.
     */
    public void loadMediatedNativeAd() {
        Logger.log("NativeAdsTmplt", " Call : ");
        LayoutInflater inflater = LayoutInflater.from(context);
        if (isHome) {
            adView = inflater.inflate(R.layout.native_ad_tmplate_for_home, null);
        } else {
            adView = inflater.inflate(R.layout.native_ad_tmplate_container_for_dailog, null);
        }

        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        // Only adType 2 and 3 report a click, each with its own tag. Other values,
                        // including the -1 set after a retry, report none.
                        if (adType == 2) {
                            listener.onAdClicked("admob_native_ad_click_");
                        } else if (adType == 3) {
                            listener.onAdClicked("adx_native_ad_click_");
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Logger.log("NativeAdsTmplt", "Failed to Load : " + loadAdError.getMessage());

                        // Trace for adType 2: the default unit fails, adUnitId switches to the
                        // second unit, the failure is reported and the load is retried. adType 3
                        // mirrors this from the second unit back to the default. Types 0 and 1
                        // take the house ad on their first failure.
                        if (adType == 2) {
                            adUnitId = adxUnitId;
                            Logger.log("NativeAdsTmplt", loadAdError.getMessage() + " failed_admob_native_ad : Call Adx : " + adUnitId);
                            listener.onAdFailed("admob_native_ad_failed_");
                            // The retry starts before adType changes below. Its callbacks arrive
                            // later and read the -1.
                            loadMediatedNativeAd();
                            // a further failure falls through to the house ad
                            adType = -1;
                        } else if (adType == 3) {
                            // The second unit failed, so the retry goes back to the constructor's
                            // unit.
                            adUnitId = defaultAdUnitId;
                            listener.onAdFailed("adx_native_ad_failed_");
                            Logger.log("NativeAdsTmplt", loadAdError.getMessage() + " failed_adx_native_ad : Call Our Admob : " + adUnitId);
                            loadMediatedNativeAd();
                            adType = -1;
                        } else {
                            // Reached by the first failure of types 0 and 1, or by any failure
                            // once adType is -1. The template view is replaced by the house
                            // layout.
                            LayoutInflater inflater = LayoutInflater.from(context);
                            adView = inflater.inflate(R.layout.our_native_ad_desing_with_gif, null);

                            ImageView iv_icon = adView.findViewById(R.id.icon);
                            TextView primary_txt = adView.findViewById(R.id.primary);
                            TextView secondary_txt = adView.findViewById(R.id.secondary);
                            Button button = adView.findViewById(R.id.cta);
                            new NativeAdViewBinder(context, iv_icon, primary_txt, secondary_txt, button, listener);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        // The load tag follows adType. After a retry, adType is -1 and the else
                        // branch reports the AdMob tag, whichever unit served the ad.
                        if (adType == 2) {
                            listener.onAdLoaded("admob_native_ad_load_");
                        } else if (adType == 3) {
                            listener.onAdLoaded("adx_native_ad_load_");
                        } else {
                            listener.onAdLoaded("admob_native_ad_load_");
                        }
                        Logger.log("NativeAdsTmplt", "Load : Native ");
                    }
                })
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Default styles. The look of the template comes from the inflated layout
                        // and from getAdView.
                        NativeTemplateStyle styles = new NativeTemplateStyle.AdConfigBuilder()
                                .build();
                        // The same paid-event reporting as the direct AdMob loader. Here adUnitId
                        // is whichever unit the latest retry set.
                        nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                Bundle params = new Bundle();
                                params.putLong("valuemicros", adValue.getValueMicros());
                                params.putString("currency", adValue.getCurrencyCode());
                                params.putInt("precision", adValue.getPrecisionType());
                                params.putString("adunitid", adUnitId);
                                params.putString("network", nativeAd.getResponseInfo().getMediationAdapterClassName());
                                if (MyApplication.getInstance().admobNativeIdCreateVideo.equalsIgnoreCase(adUnitId)) {
                                    MyApplication.getInstance().logEvent("create_video_native_paid_ad_impression", params);
                                    MyApplication.getInstance().logEvent("native_paid_ad_impression", params);
                                } else if (MyApplication.getInstance().admobNativeIdExit.equalsIgnoreCase(adUnitId)) {
                                    MyApplication.getInstance().logEvent("exit_dialog_collage_native_paid_ad_impression", params);
                                    MyApplication.getInstance().logEvent("native_paid_ad_impression", params);
                                } else if (MyApplication.getInstance().admobNativeIdHeaderSlider.equalsIgnoreCase(adUnitId)) {
                                    MyApplication.getInstance().logEvent("home_small_native_paid_ad_impression", params);
                                    MyApplication.getInstance().logEvent("native_paid_ad_impression", params);
                                }else if (MyApplication.getInstance().admobNativeIdPreviewBack.equalsIgnoreCase(adUnitId)) {
                                    MyApplication.getInstance().logEvent("prev_back_and_photo_coll_paid_ad_impression", params);
                                    MyApplication.getInstance().logEvent("native_paid_ad_impression", params);
                                } else {
                                    MyApplication.getInstance().logEvent("others_native_paid_ad_impression", params);
                                    MyApplication.getInstance().logEvent("native_paid_ad_impression", params);
                                }
                            }
                        });

                        // The ad is bound into the template of the adView inflated by this
                        // attempt.
                        templateView = adView.findViewById(R.id.my_template);
                        templateView.setStyles(styles);
                        if (templateView != null) {
                            Logger.log("NativeAdTag", "Not Null TemplateView");
                        }
                        templateView.setNativeAd(nativeAd);
                    }
                })
                .build();

        AdPreloader preloader = new AdPreloader();
        preloader.prepare(context);
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The Facebook loader, started first for types 1 and 3 and after an AdMob failure for type 2.
     * It replaces adView with the banner layout.
     */
    public void loadFacebookBannerAd() {
        adView = LayoutInflater.from(context).inflate(R.layout.fb_native_banner_ad_for_header_slider, null);

        adLayout = adView.findViewById(R.id.native_banner_ad_container);
        // A new request replaces any earlier bannerAd, so onAdLoaded ignores callbacks that belong
        // to an older request.
        bannerAd = new NativeBannerAd(
                context,
                fbPlacementId);
        NativeAdListener adListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onAdFailed("fan_native_ad_failed_");
                Logger.log("NativeAdTag", "FB onError : " + adError.getErrorMessage());
                // Only type 3 falls back to AdMob. Type 2 already came from AdMob, so it and type
                // 1 take the house ad, and AdMob and Facebook never call each other in a loop.
                if (adType == 3) {
                    loadAdmobNativeAd();
                } else {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    adView = inflater.inflate(R.layout.our_native_ad_desing_with_gif, null);

                    ImageView iv_icon = adView.findViewById(R.id.icon);
                    TextView primary_txt = adView.findViewById(R.id.primary);
                    TextView secondary_txt = adView.findViewById(R.id.secondary);
                    Button button = adView.findViewById(R.id.cta);
                    new NativeAdViewBinder(context, iv_icon, primary_txt, secondary_txt, button, listener);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The load is reported before the identity check below, so an ad that is no longer
                // current still sends the tag.
                listener.onAdLoaded("fan_native_ad_load_");
                Logger.log("NativeAdTag", "FB onAdLoaded : ");
                // Only the ad this instance currently holds is put on screen.
                if (bannerAd == null || bannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                populateBannerAd(bannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onAdClicked("fan_native_ad_click_");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };
        // The listener is attached through the load config, and the results arrive in the
        // callbacks above.
        bannerAd.loadAd(bannerAd.buildLoadAdConfig().withAdListener(adListener).build());
    }
}
