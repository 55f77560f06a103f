package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

// Stand-in for Facebook Audience Network's AdOptionsView (the AdChoices icon): an empty row.
public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
