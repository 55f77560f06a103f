/*
 * Only logs, at info level, the local class name of the activity.
 */
package util;

import android.app.Activity;

import app.util2.DebugLog;

/**
 * Reached once the home screen holds its permissions: granted by the user, or at install below
 * API 23.
 */
public class LegacyPermissionHelper {
    public static void onPermissionsGranted(Activity activity) {
        DebugLog.logInfo("Permissions", "granted for " + activity.getLocalClassName());
    }
}
