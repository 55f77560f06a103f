/*
 * Static file helpers: recursive folder deletion, and copying a file into DCIM/Clip Vault on
 * external storage with a plain byte loop. The constructor only fills the shared static context.
 */
package app.util2;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the savers and the collage editor. Saved copies go to "DCIM/Clip Vault", the
 * folder MediaFileSaver and MediaItem.getSavedPath use.
 */
public class FileUtils {

    public static Context context;

    public FileUtils(Context context) {
        // The application context is kept, so the static field never holds a screen.
        FileUtils.context = context.getApplicationContext();
    }

    /** Deletes the folder with all it holds; true when it is gone. */
    public static boolean deleteDir(File dir) {
        // listFiles gives null for a plain file or an unreadable folder, which ends the recursion;
        // the last line then deletes that file.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // A child that fails to delete is not reported. Only the folder's own delete
                // decides the result, and that delete fails while the folder still has contents.
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    /** Copies the file into the saved folder; null when that fails. */
    public static File copy(File file) {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + File.separator + "Clip Vault");
        dir.mkdirs();
        // FileOutputStream truncates the target, so a file of the same name already in the folder
        // is replaced.
        File target = new File(dir, file.getName());
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return target;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File saveFile(File file) {
        return copy(file);
    }
}
