package com.google.android.gms.ads.mediation;

import android.content.Context;

// Stand-in for Google Mobile Ads' mediation MediationInterstitialAd.
public interface MediationInterstitialAd {
    void showAd(Context context);
}
