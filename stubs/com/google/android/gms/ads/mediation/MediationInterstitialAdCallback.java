package com.google.android.gms.ads.mediation;

// Stand-in for Google Mobile Ads' mediation MediationInterstitialAdCallback.
public interface MediationInterstitialAdCallback extends MediationAdCallback {
}
