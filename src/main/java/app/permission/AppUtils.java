/*
 * Static helpers for storage permission, status bar colour and sharing images. shareImages returns
 * early on a null or empty list, then picks the URIs to send: internal ones and any on Android Q
 * and later are passed as they are, while older external file paths become FileProvider content
 * URIs. All of them then go out in a single send-multiple intent with a wildcard type.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.fogg.photovideomaker.R;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.util.ArrayList;

public class AppUtils {

    public static void requestStoragePermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                },
                requestCode);
    }

    /**
     * The result comes from the rationale check for write storage, which reports whether the
     * system would show an explanation, not whether access is granted.
     */
    public static boolean hasStoragePermission(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Drawing system bar backgrounds and clearing translucent status are both needed for
     * setStatusBarColor to take effect.
     */
    public static void setTransparentStatusBar(Activity activity) {
        Window w = activity.getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.setStatusBarColor(activity.getResources().getColor(R.color.wa_colorPrimaryDark));
    }

    public static void shareImages(AppCompatActivity activity, ArrayList<Uri> images, boolean isInternal) {
        if (images == null || images.size() == 0) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (isInternal) {
            for (Uri image : images) {
                uris.add(image);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                for (Uri image : images) {
                    uris.add(image);
                }
            } else {
                // File paths below Android Q are shared through the FileProvider
                for (Uri image : images) {
                    // The package name is used as the provider authority, so the manifest's
                    // FileProvider must declare that authority; paths outside its configured roots
                    // make getUriForFile throw IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(activity,
                            activity.getPackageName(),
                            new File(image.getPath()));
                    uris.add(uri);
                }
            }
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        // A wildcard type lets mixed image and video URIs go out in one send.
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        activity.startActivity(intent);
    }
}
