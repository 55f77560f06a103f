package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

// Stand-in for Google's User Messaging Platform (UMP consent) entry point: here no consent is ever required, so the update
// succeeds at once (on the main thread), no form is available, and showing one dismisses with no error.
public class UserMessagingPlatform {
    private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation() {
        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             final OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            // Params and the failure listener are ignored; the real SDK asks a server and may
            // report failure.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onSuccess.onConsentInfoUpdateSuccess();
                }
            });
        }

        @Override
        public int getConsentStatus() { return NOT_REQUIRED; }

        @Override
        public boolean isConsentFormAvailable() { return false; }

        @Override
        public boolean canRequestAds() { return true; }
    };

    public static ConsentInformation getConsentInformation(Context context) { return CONSENT_INFORMATION; }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        final ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentFormDismissed(null);
            }
        });
    }
}
