package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

// Stand-in for Google Mobile Ads' mediation MediationNativeAdConfiguration.
public class MediationNativeAdConfiguration extends MediationAdConfiguration {
    public MediationNativeAdConfiguration(Context context, Bundle serverParameters, Bundle mediationExtras) {
        super(context, serverParameters, mediationExtras);
    }
}
