/*
 * Maps an EXIF orientation to a rotation angle and applies it with a Matrix.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

/**
 * Turns a decoded photo upright by its EXIF orientation.
 */
public class ImageRotator {

    /**
     * A turned copy for the 90, 180 and 270 degree orientations; the bitmap itself otherwise.
     */
    public static Bitmap applyExifRotation(Bitmap bitmap, int orientation) {
        // Flipped, transposed and undefined orientations all map to 0 and leave the bitmap
        // untouched.
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        // Filtered copy whose width and height swap for 90 and 270; the input bitmap is not
        // recycled.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
