/*
 * Handles a failed consent-information update by passing its FormError to MainActivity's static
 * logConsentError; no activity reference is kept.
 */
package com.example.mbitinternationalnew.activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

public final class ConsentUpdateFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {

    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
        MainActivity.logConsentError(formError);
    }
}
