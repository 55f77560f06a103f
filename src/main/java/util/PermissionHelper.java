/*
 * Asks for runtime permissions and reports the answer. hasPermissions checks the array and, at the
 * first missing one, requests them under REQUEST_CODE; handleResult takes the result for that code
 * and calls the Callback.
 */
package util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions of the home screen: asks for the missing ones and reports the user's answer
 * to the screen's Callback.
 */
public class PermissionHelper {
    /**
     * handleResult ignores results carrying any other request code.
     */
    public static final int REQUEST_CODE = 1212;

    public interface Callback {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    /** True when all are granted; otherwise asks for the missing ones and returns false. */
    public static boolean hasPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Requests the whole array, not only the missing permission.
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
                return false;
            }
        }
        return true;
    }

    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, Callback callback) {
        if (requestCode != REQUEST_CODE) return;
        // Any single denial reports denied; an empty grantResults array reports granted, since the
        // loop finds no denial.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionDenied();
                return;
            }
        }
        callback.onPermissionGranted();
    }
}
