package com.google.android.gms.ads.mediation;

// Stand-in for Google Mobile Ads' mediation MediationAdCallback: what an adapter reports about a shown ad.
public interface MediationAdCallback {
    void reportAdClicked();

    void onAdOpened();

    void onAdClosed();
}
