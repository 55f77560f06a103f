/*
 * Checks read-storage access on API 23 and later and, when it is missing, asks for the whole
 * permission list with request code 123. If the system wants a rationale, a cancellable dialog
 * explains first and its yes button makes the request; otherwise the request is made at once.
 * Either way the method returns false, so the caller must wait for the activity's permission
 * result. Below API 23 it always returns true.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import com.fogg.photovideomaker.R;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

public class PermissionChecker {

    /**
     * Requested together whenever read storage is missing, so the user is asked for camera and
     * audio as well.
     */
    public static final String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.CAMERA

    };

    /**
     * The context is cast to Activity, so passing any other context throws ClassCastException on
     * API 23 and later.
     */
    public static boolean checkStoragePermission(final Context context) {
        boolean hasStorage = true;
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                hasStorage = false;
            } else {
                hasStorage = true;
            }
            if (!hasStorage) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setCancelable(true);
                    alertDialog.setTitle(R.string.permission_necessary);
                    alertDialog.setMessage(R.string.external_storage_and_camera_permission_are_necessary);
                    alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context, permissions, 123);
                        }
                    });
                    AlertDialog alert = alertDialog.create();
                    alert.show();


                } else {
                    ActivityCompat.requestPermissions((Activity) context,
                            permissions,
                            123);
                }
                // Returns false even though a request is under way; the outcome arrives later in
                // the activity's permission callback for code 123.
                return false;
            }
        }

        return hasStorage;
    }
}
