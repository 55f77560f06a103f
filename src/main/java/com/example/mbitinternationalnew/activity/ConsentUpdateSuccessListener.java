/*
 * When consent information updates successfully, calls MainActivity's static showConsentForm with
 * the activity captured at construction; the success callback carries no data of its own.
 */
package com.example.mbitinternationalnew.activity;

import com.google.android.ump.ConsentInformation;

public final class ConsentUpdateSuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {

    public final MainActivity activity;

    public ConsentUpdateSuccessListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        MainActivity.showConsentForm(activity);
    }
}
