package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

// Stand-in for Google Mobile Ads' mediation MediationAdLoadCallback: an adapter answers a load with the ad (and gets its callback) or an error.
public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {
    MediationAdCallbackT onSuccess(MediationAdT mediationAd);

    void onFailure(AdError adError);
}
