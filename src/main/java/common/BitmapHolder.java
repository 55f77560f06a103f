/*
 * A static field shared by both screens; it keeps the bitmap alive until it is overwritten or
 * cleared.
 */
package common;

import android.graphics.Bitmap;

/**
 * The bitmap the collage editor hands to FilterActivity.
 */
public class BitmapHolder {
    public static Bitmap bitmap;
}
