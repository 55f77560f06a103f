package com.google.android.gms.ads.mediation;

// Stand-in for Google Mobile Ads' mediation MediationBannerAdCallback.
public interface MediationBannerAdCallback extends MediationAdCallback {
}
