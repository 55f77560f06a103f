package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

// Stand-in for Google Mobile Ads' MediaContent (a native ad's main image or video).
public interface MediaContent {
    Drawable getMainImage();
}
