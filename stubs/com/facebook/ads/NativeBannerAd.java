package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

// Stand-in for Facebook Audience Network's NativeBannerAd (see NativeAdBase: never loaded).
public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Empty here; the SDK wires these views.
     */
    public void registerViewForInteraction(View view, MediaView iconView, List<View> clickableViews) {}
}
