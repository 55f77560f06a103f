/*
 * Groups Robolectric shadows that give tests device behaviour. Retrofit callbacks are delivered
 * through the main looper, media-scanner callbacks are answered at once, and GPUImageView captures
 * return the view's bitmap. Each nested class is an @Implements shadow whose @Implementation
 * methods replace the real ones in every test.
 */
package testing;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Executor;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/** What the device does and Robolectric leaves out; robolectric.properties applies these to every test. */
public class DeviceShadows {
    /**
     * Retrofit runs callbacks on the main thread on a device, but takes Robolectric's JVM for plain
     * Java and runs them on OkHttp threads (hence instrumentedPackages=retrofit2).
     */
    @Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
    public static class RetrofitPlatform {
        @Implementation
        protected Executor defaultCallbackExecutor() {
            // The executor posts each callback to the main looper, so in a test a callback runs
            // only when that looper is idled (for example by Ui.waitFor), never on the calling
            // thread.
            return new Handler(Looper.getMainLooper())::post;
        }
    }

    /** The device's media scanner answers each scanned file; Robolectric's only records it. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                // The callback gets each path with a file Uri built from it, in the order of paths
                // and on the caller's thread before scanFile returns. mimeTypes is ignored, and a
                // null callback means nothing is reported.
                if (callback != null) callback.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        }
    }

    /**
     * The device's GPU draws GPUImage's filters; here there is none (GPUImage's GL thread stops), so
     * a capture gives back the image the view holds, unfiltered, instead of waiting for that thread.
     */
    @Implements(GPUImageView.class)
    public static class GpuImageView extends ShadowViewGroup {
        /**
         * Robolectric injects the GPUImageView instance this shadow stands behind.
         */
        @RealObject
        private GPUImageView view;

        @Implementation
        protected Bitmap capture() {
            // Reads GPUImage's private currentBitmap by reflection and returns that very Bitmap
            // object, so a caller that draws on or recycles it changes the view's image as well.
            return ReflectionHelpers.getField(view.getGPUImage(), "currentBitmap");
        }
    }
}
