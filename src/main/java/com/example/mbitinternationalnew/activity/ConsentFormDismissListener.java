/*
 * Forwards a consent form dismissal to MainActivity's static forwardConsentError. It passes the
 * activity captured at construction along with the FormError received.
 */
package com.example.mbitinternationalnew.activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentFormDismissListener implements ConsentForm.OnConsentFormDismissedListener {

    public final MainActivity activity;

    public ConsentFormDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        MainActivity.forwardConsentError(activity, formError);
    }
}
