package com.google.android.gms.ads.mediation;

import android.view.View;

// Stand-in for Google Mobile Ads' mediation MediationBannerAd.
public interface MediationBannerAd {
    View getView();
}
