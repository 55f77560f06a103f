/*
 * Inserts an image row into MediaStore, then streams the file's bytes into that row through the
 * content resolver. The folder is set by RELATIVE_PATH or by DATA, depending on the Android
 * version. Failures inside the insert and copy come back as null rather than as an exception.
 */
package app.util2;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where saved collages go: the gallery folder DCIM/&lt;folderName&gt;, which the saved-photos
 * list reads back from MediaStore.
 */
public class StorageConfig {

    /**
     * Public and mutable: changing it before saveToGallery changes the DCIM subfolder that later
     * saves go to.
     */
    public String folderName = "Photo Collage";

    /**
     * Adds the image file to the gallery under DCIM/folderName and returns its content Uri, or
     * null when that fails.
     */
    public Uri saveToGallery(File file, Context context) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        // The type is always JPEG, whatever the file actually holds.
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // From Android 10 on, MediaStore places the file from the relative path. Older versions
        // need the absolute DATA path and a folder that the app has made itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + folderName);
        } else {
            File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + File.separator + folderName);
            dir.mkdirs();
            values.put(MediaStore.MediaColumns.DATA, new File(dir, file.getName()).getAbsolutePath());
        }
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // No row was created, so there is nothing to write the bytes into.
            if (uri == null) {
                return null;
            }
            try (InputStream in = new FileInputStream(file); OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
