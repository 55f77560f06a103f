package com.google.android.gms.ads.mediation;

// Stand-in for Google Mobile Ads' mediation MediationNativeAdCallback.
public interface MediationNativeAdCallback extends MediationAdCallback {
}
