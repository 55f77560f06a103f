package org.wysaid.nativePort;

import android.graphics.Bitmap;

// Stand-in for wysaid's CGE native filter library: keeps the image-loading callback it is given
// (no native filter engine runs here).
public class CGENativeLibrary {
    static LoadImageCallback loadImageCallback;
    static Object callbackArg;

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        callbackArg = arg;
    }

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bitmap, Object arg);
    }
}
