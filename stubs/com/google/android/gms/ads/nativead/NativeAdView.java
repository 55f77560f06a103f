package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

// Stand-in for Google Mobile Ads' NativeAdView: a frame that remembers its asset views and the ad shown in it.
public class NativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View headlineView, callToActionView, iconView, advertiserView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView mediaView) { this.mediaView = mediaView; }

    public MediaView getMediaView() { return mediaView; }

    public void setHeadlineView(View view) { this.headlineView = view; }

    public View getHeadlineView() { return headlineView; }

    public void setCallToActionView(View view) { this.callToActionView = view; }

    public View getCallToActionView() { return callToActionView; }

    public void setIconView(View view) { this.iconView = view; }

    public View getIconView() { return iconView; }

    public void setAdvertiserView(View view) { this.advertiserView = view; }

    /**
     * Only remembers the ad; the SDK also registers the asset views for clicks and impressions.
     */
    public void setNativeAd(NativeAd nativeAd) { this.nativeAd = nativeAd; }

    public void destroy() { nativeAd = null; }
}
