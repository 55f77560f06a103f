package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

// Stand-in for Google Mobile Ads' mediation MediationRewardedAdConfiguration.
public class MediationRewardedAdConfiguration extends MediationAdConfiguration {
    public MediationRewardedAdConfiguration(Context context, Bundle serverParameters, Bundle mediationExtras) {
        super(context, serverParameters, mediationExtras);
    }
}
