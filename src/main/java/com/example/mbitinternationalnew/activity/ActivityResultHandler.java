/*
 * Adapts an activity-result callback to AudioCreationActivity: each delivered result is cast to
 * ActivityResult and passed, with the held activity, to its static handleActivityResult.
 */
package com.example.mbitinternationalnew.activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class ActivityResultHandler implements ActivityResultCallback {
    public final AudioCreationActivity activity;

    public ActivityResultHandler(AudioCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object p0) {
        AudioCreationActivity.handleActivityResult(activity, (ActivityResult) p0);
    }
}
