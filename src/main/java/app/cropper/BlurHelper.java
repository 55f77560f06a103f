/*
 * Builds a blurred backdrop by centre-cropping a bitmap to the target size and then blurring it
 * twice.
 */
package app.cropper;

import android.graphics.Bitmap;

public class BlurHelper {

    public static Bitmap blur(Bitmap sentBitmap, int width, int height) {
        Bitmap ccc = BitmapLoader.centerCrop(sentBitmap, width, height);
        ccc = FastBlur.blur(ccc, 25, true);
        ccc = FastBlur.blur(ccc, 25, true);
        return ccc;
    }

}
