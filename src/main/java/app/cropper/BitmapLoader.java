/*
 * Decodes an image from a content URI with its EXIF rotation applied, and scales a bitmap so it
 * covers a target size. loadOriented reads the stored pixel size, decodes the full image through
 * MediaStore, reads the orientation tag and returns a rotated copy, or null when decoding or
 * reading fails. centerCrop is a stand-alone helper that BlurHelper uses to fill a target
 * rectangle before blurring.
 */
package app.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

import app.util2.DebugLog;
import app.util2.UriPathResolver;

public class BitmapLoader {
    /**
     * Errors after the bounds pass become null: an IOException while reading EXIF, any other
     * Exception, and OutOfMemoryError, which is an Error and so needs its own catch.
     */
    public static Bitmap loadOriented(Context context, Uri source) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, and these
        // sizes later limit the region copied by createBitmap; an IOException here is only printed
        // and decoding goes on.
        bounds.inJustDecodeBounds = true;

        try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(source, "r")) {
            FileDescriptor fd = descriptor.getFileDescriptor();
            BitmapFactory.decodeFileDescriptor(fd, null, bounds);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            Bitmap decodedBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), source);
            // get exif info
            try {
                try (InputStream inputStream = context.getContentResolver().openInputStream(source)) {

                    ExifInterface exifInterface = null;
                    // From API 24 ExifInterface can read the content stream directly, while older
                    // levels need a file path, which UriPathResolver derives from the URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        exifInterface = new ExifInterface(inputStream);

                    } else {
                        String path = UriPathResolver.getImagePath(context, source);
                        exifInterface = new ExifInterface(path);
                    }

                    String attribute = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
                    // A missing tag counts as normal orientation, so rotation stays 0; mirrored or
                    // transposed values also fall through the switch with rotation 0.
                    int orientation = attribute != null ? Integer.parseInt(attribute) : ExifInterface.ORIENTATION_NORMAL;
                    int rotation = 0;
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotation = 270;
                            break;
                    }

                    Matrix matrix = new Matrix();
                    // createBitmap measures the rotated rectangle and shifts it back to the
                    // origin, so for 90 or 270 the width and height swap, e.g. a 3000x4000 image
                    // becomes 4000x3000.
                    matrix.setRotate(rotation, decodedBitmap.getWidth() / 2f, decodedBitmap.getHeight() / 2f);
                    Bitmap o = Bitmap.createBitmap(decodedBitmap, 0, 0, bounds.outWidth, bounds.outHeight, matrix, true);
                    DebugLog.logDebug("TagEx", (o == null ? "Null" : "NotNull"));
                    return o;
                }
            } catch (IOException exception) {
                DebugLog.logDebug("TagEx", "Err->" + exception.getMessage());
                exception.printStackTrace();
                return null;
            }
        } catch (Exception e) {
            DebugLog.logDebug("TagEx", "Err2->" + e.getMessage());
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            DebugLog.logDebug("TagEx", "Err3->" + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Crops an image to the given width and height, keeping the content in the center.
     */
    public static Bitmap centerCrop(Bitmap bitmap, int width, int height) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // no crop needed if the width & height match already
        if (bitmapWidth == width && bitmapHeight == height) {
            return bitmap;
        }

        // Scales by the larger ratio so the image covers the whole target and is centred, and the
        // canvas clips the overflow on one axis. Example: 1000x500 into 720x1280 gives scale 2.56,
        // so a 2560x1280 rect at left -920, top 0.
        float xScale = (float) width / bitmapWidth;
        float yScale = (float) height / bitmapHeight;
        float scale = Math.max(xScale, yScale);

        float scaledWidth = scale * bitmapWidth;
        float scaledHeight = scale * bitmapHeight;
        float left = (width - scaledWidth) / 2;
        float top = (height - scaledHeight) / 2;

        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // The new bitmap copies the source config; only the early return above hands the caller
        // back the same instance.
        Bitmap dest = Bitmap.createBitmap(width, height, bitmap.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(bitmap, null, targetRect, null);
        return dest;
    }
}
