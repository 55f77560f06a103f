package com.google.android.gms.ads.mediation;

// Stand-in for Google Mobile Ads' mediation UnifiedNativeAdMapper: the assets an adapter hands over for a native ad.
public abstract class UnifiedNativeAdMapper {
    private String headline, callToAction, advertiser;

    public void setHeadline(String headline) { this.headline = headline; }

    public String getHeadline() { return headline; }

    public void setCallToAction(String callToAction) { this.callToAction = callToAction; }

    public String getCallToAction() { return callToAction; }

    public void setAdvertiser(String advertiser) { this.advertiser = advertiser; }

    public String getAdvertiser() { return advertiser; }
}
