/*
 * Renders a view into a fresh ARGB_8888 bitmap and writes it as JPEG, reporting the outcome
 * through SaveCallback.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes what a view shows, background included, to a JPEG file.
 */
public class ImageSaver {

    public static void save(View view, File file, int quality, SaveCallback callback) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A view not yet laid out has zero size, which makes createBitmap throw; the catch
            // reports that as onFailure.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bitmap.recycle();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            callback.onFailure();
            return;
        }
        // Runs only after the stream is closed, on the calling thread.
        callback.onSuccess();
    }
}
