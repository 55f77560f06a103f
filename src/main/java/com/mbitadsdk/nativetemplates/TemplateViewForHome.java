/*
 * Views are looked up by id once inflation finishes, so the layout must contain native_ad_view,
 * primary, secondary, icon and cta. setNativeAd then registers those views as the ad's asset
 * views, fills their text and icon from the ad, and hands the ad to the NativeAdView last.
 */
package com.mbitadsdk.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fogg.photovideomaker.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import templates.NativeTemplateStyle;

/**
 * The native ad template of the home and dialog ad layouts: a frame holding a NativeAdView with
 * the headline (primary), advertiser (secondary), icon and call-to-action button, which
 * setNativeAd fills from a loaded ad.
 */
public class TemplateViewForHome extends FrameLayout {
    public NativeTemplateStyle styles;
    public NativeAdView nativeAdView;
    public TextView primaryView, secondaryView;
    public ImageView iconView;
    public Button callToActionView;

    public TemplateViewForHome(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs once the children from XML exist; a setNativeAd call before this point would find the
     * fields null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nativeAdView = findViewById(R.id.native_ad_view);
        primaryView = findViewById(R.id.primary);
        secondaryView = findViewById(R.id.secondary);
        iconView = findViewById(R.id.icon);
        callToActionView = findViewById(R.id.cta);
    }

    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
    }

    public void setNativeAd(NativeAd nativeAd) {
        // The asset views are registered before the ad is set so the SDK can track clicks and
        // impressions on them.
        nativeAdView.setHeadlineView(primaryView);
        nativeAdView.setAdvertiserView(secondaryView);
        nativeAdView.setIconView(iconView);
        nativeAdView.setCallToActionView(callToActionView);
        primaryView.setText(nativeAd.getHeadline());
        secondaryView.setText(nativeAd.getAdvertiser());
        callToActionView.setText(nativeAd.getCallToAction());
        // An ad without an icon hides the image view, so the row collapses instead of showing an
        // old or empty picture.
        if (nativeAd.getIcon() != null) {
            iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        // The ad is bound last, after every asset view is registered and filled.
        nativeAdView.setNativeAd(nativeAd);
    }
}
