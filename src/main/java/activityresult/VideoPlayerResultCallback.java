/*
 * Routes each activity result to VideoPlayerActivityNew.forwardDeleteResult, together with the
 * activity captured at construction.
 */
package activityresult;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.example.mbitinternationalnew.general_my_creation.activity.VideoPlayerActivityNew;

public final class VideoPlayerResultCallback implements ActivityResultCallback {
    public final VideoPlayerActivityNew activity;

    public VideoPlayerResultCallback(VideoPlayerActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object result) {
        // The raw ActivityResultCallback type delivers Object, so anything other than an
        // ActivityResult fails here with a ClassCastException.
        VideoPlayerActivityNew.forwardDeleteResult(activity, (ActivityResult) result);
    }
}
