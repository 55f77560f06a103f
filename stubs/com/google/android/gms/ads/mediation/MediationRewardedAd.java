package com.google.android.gms.ads.mediation;

import android.content.Context;

// Stand-in for Google Mobile Ads' mediation MediationRewardedAd.
public interface MediationRewardedAd {
    void showAd(Context context);
}
