/*
 * Adapts an activity-result callback for the GeneralMyCreation screen. Each result is cast to
 * ActivityResult and handed, with the stored activity, to that activity's static
 * forwardDeleteResult method.
 */
package activityresult;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.example.mbitinternationalnew.general_my_creation.activity.GeneralMyCreation;

public final class GeneralMyCreationResultCallback implements ActivityResultCallback {
    public final GeneralMyCreation activity;

    public GeneralMyCreationResultCallback(GeneralMyCreation activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        GeneralMyCreation.forwardDeleteResult(activity, (ActivityResult) result);
    }
}
