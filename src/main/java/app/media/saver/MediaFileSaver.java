/*
 * Copies a finished image or video into the device gallery under DCIM/Clip Vault and returns the
 * media store uri for it. copyToGallery chooses its route by API level. From Q it inserts a media
 * store row with a relative path and streams the bytes through that row's file descriptor. Below Q
 * it creates the folder itself, inserts a row naming the absolute path and copies the file with
 * channels. saveAndScan wraps that copy, then asks the media scanner to index a path built from
 * the source file's name, turning any exception into a null result.
 */
package app.media.saver;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

import app.util2.DebugLog;

public class MediaFileSaver {

    public Context context;

    public MediaFileSaver(Context context) {
        this.context = context;
    }

    /**
     * On Q and later the bytes are read from fileDownloadUri and filename names the item. Below Q,
     * fileSrc is copied under its own name. Returns the new media uri, or null if the insert
     * produced none or the copy failed.
     */
    public Uri copyToGallery(File fileSrc, boolean isVideo, Uri fileDownloadUri, String filename) throws IOException {
        DebugLog.logError("moveFile", "Image Folder ");

        String mimeType = "image/*";
        if (isVideo) {
            mimeType = "video/*";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri uri = null;

            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                // RELATIVE_PATH places the item in DCIM/Clip Vault by a path relative to the
                // shared volume rather than an absolute filesystem path.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "Clip Vault");
                if (isVideo) {
                    // insert may return null. The openFileDescriptor call below then throws, the
                    // inner catch skips the delete, and null is returned.
                    uri = context.getContentResolver().insert(MediaStore.Video.Media.getContentUri("external"), values);
                } else {
                    uri = context.getContentResolver().insert(MediaStore.Images.Media.getContentUri("external"), values);
                }
                DebugLog.logError("DownloadUri", " > " + uri);
                DebugLog.logError("DownloadUri", " > " + fileDownloadUri);

                InputStream fis = null;
                int count;

                try {
                    // A bare path (no scheme) is read as the file it names.
                    fis = context.getContentResolver().openInputStream(fileDownloadUri.getScheme() == null ? Uri.fromFile(fileSrc) : fileDownloadUri);
                    // The "rwt" mode opens for writing and truncates, so the new item starts empty
                    // before the 1024-byte chunk loop fills it.
                    ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "rwt");
                    FileOutputStream fos1 = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                    byte data[] = new byte[1024];

                    while ((count = fis.read(data)) != -1) {
                        fos1.write(data, 0, count);
                    }
                    fis.close();
                    fos1.flush();
                    fos1.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (uri != null) {
                        // Removes the inserted row so a failed copy leaves no empty gallery entry.
                        context.getContentResolver().delete(uri, null, null);
                    }
                    return null;
                }

                // The values object is reused for the final update. Clearing it keeps the insert
                // columns out of the update, which only sets IS_PENDING to 0.
                values.clear();
                if (isVideo) {
                    values.put(MediaStore.Video.Media.IS_PENDING, 0);
                } else {
                    values.put(MediaStore.Images.Media.IS_PENDING, 0);
                }
                context.getContentResolver().update(uri, values, null, null);
                return uri;

            } catch (Exception e) {
                // Reached when insert or update throws. uri then holds whatever insert produced,
                // possibly null, and that value is returned below.
                e.printStackTrace();
                DebugLog.logError("moveFile", "Fail to create file");
            }
            return uri;

        } else {
            File filedcimFolder = new File(Environment.getExternalStorageDirectory()
                    + File.separator + Environment.DIRECTORY_DCIM);
            // mkdir creates one level only, so DCIM is made before the Clip Vault folder inside
            // it.
            if (!filedcimFolder.exists()) {
                filedcimFolder.mkdir();
            }
            DebugLog.logError("moveFile", filedcimFolder.getAbsolutePath() + "  " + filedcimFolder.exists());
            File fileimageFolder = new File(Environment.getExternalStorageDirectory()
                    + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Clip Vault");
            if (!fileimageFolder.exists()) {
                fileimageFolder.mkdir();
            }
            DebugLog.logError("moveFile", fileimageFolder.getAbsolutePath() + "  " + fileimageFolder.exists());
            // The row is inserted before any bytes are copied, with DATA naming the same
            // destination path that the channel copy below writes to.
            ContentValues content = new ContentValues(7);
            String destLink = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Clip Vault" + File.separator + fileSrc.getName();
            content.put(MediaStore.MediaColumns.DISPLAY_NAME, fileSrc.getName());
            content.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            content.put(MediaStore.MediaColumns.DATA, destLink);
            DebugLog.logError("URIIIIIIIII_v", "> " + destLink);
            Uri uri = null;
            ContentResolver resolver = context.getContentResolver();
            if (isVideo) {
                uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);
            } else {
                uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
            }
            DebugLog.logError("URIIIIIIIII_v", "> " + uri);
            FileChannel src = null;
            FileChannel dest = null;
            try {
                dest = new FileOutputStream(destLink).getChannel();
                src = new FileInputStream(fileSrc).getChannel();
                // transferTo is called once, from offset 0 for the whole source size. The finally
                // block closes both channels whether or not it throws, and an IOException then
                // reaches the caller.
                src.transferTo(0, src.size(), dest);
            } finally {
                if (src != null) {
                    src.close();
                }
                if (dest != null) {
                    dest.close();
                }
            }
            return uri;
        }
    }

    /**
     * Runs copyToGallery, then requests indexing of DCIM/Clip Vault plus fileSrc's name, both
     * through MediaScannerConnection and through the ACTION_MEDIA_SCANNER_SCAN_FILE broadcast. The
     * returned uri is the one copyToGallery produced.
     */
    public Uri saveAndScan(File fileSrc, boolean isVideo, Uri fileDownloadUri, String fileName) {
        try {
            String fileFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Clip Vault" + File.separator;
            Uri uri = copyToGallery(fileSrc, isVideo, fileDownloadUri, fileName);

            // The completion callback only logs. The scan is not awaited, so the method can return
            // before indexing finishes.
            MediaScannerConnection.scanFile(context, new String[]{fileFolder + fileSrc.getName()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.e("ExternalStorage", "Scanned " + path + ":");
                    Log.e("ExternalStorage", "-> uri=" + uri);
                }
            });


            Intent Scanintent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Scanintent.setData(Uri.fromFile(new File(fileFolder + fileSrc.getName())));
            context.sendBroadcast(Scanintent);
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
