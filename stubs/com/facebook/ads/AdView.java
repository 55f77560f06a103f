package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

// Stand-in for Facebook Audience Network's banner AdView: an empty view; every loadAd answers onError (no fill).
public class AdView extends RelativeLayout implements Ad {
    private AdListener adListener;

    /**
     * The placement ID and size are ignored here, unlike the SDK.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdView(Context context, String placementId, String bidPayload) {
        super(context);
    }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void loadAd() { AdError.failLater(this, adListener); }
}
