package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

// Stand-in for Facebook Audience Network's banner AdView: an empty view; every loadAd answers onError (no fill).
public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public AdView(Context context, String placementId, String bidPayload) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    @Override
    public String getPlacementId() { return placementId; }

    @Override
    public void loadAd() { AdError.failLater(this, adListener); }

    @Override
    public boolean isAdLoaded() { return false; }

    @Override
    public void destroy() { adListener = null; }
}
