/*
 * Blurs a bitmap: blur reads all pixels into one int array, runs pass along rows and then along
 * columns, and writes the result back. pass keeps running per-channel sums over a sliding window,
 * and add puts a packed ARGB pixel into those sums or takes it out.
 */
package app.cropper;

import android.graphics.Bitmap;

/**
 * Box blur of the given radius, one horizontal and one vertical pass over the pixels.
 */
public class FastBlur {

    public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // With reuse allowed and a mutable input, the caller's bitmap is changed and returned;
        // otherwise an ARGB_8888 copy is.
        Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // Step 1 with line stride w walks rows; step w with line stride 1 walks the columns of the
        // row-blurred array.
        pix = pass(pass(pix, w, h, radius, 1, w), w, h, radius, w, 1);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each pixel with its neighbours along one axis: step between them, lineStep between lines. */
    private static int[] pass(int[] in, int w, int h, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        int lines = step == 1 ? h : w, len = step == 1 ? w : h;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            long[] sum = new long[4];
            // The window [i - radius, i + radius] slides along the line, clipped at its ends.
            for (int k = 0; k <= Math.min(len - 1, radius); k++) add(sum, in[base + k * step], 1);
            for (int i = 0; i < len; i++) {
                // Window size after clipping: len 5 and radius 1 give 2 at i 0 and 3 at i 2.
                int n = Math.min(len - 1, i + radius) - Math.max(0, i - radius) + 1;
                out[base + i * step] = (int) (sum[0] / n) << 24 | (int) (sum[1] / n) << 16 | (int) (sum[2] / n) << 8 | (int) (sum[3] / n);
                if (i + radius + 1 < len) add(sum, in[base + (i + radius + 1) * step], 1);
                if (i - radius >= 0) add(sum, in[base + (i - radius) * step], -1);
            }
        }
        return out;
    }

    private static void add(long[] sum, int c, int sign) {
        // Alpha uses >>> so it stays in 0–255 instead of going negative.
        sum[0] += sign * (c >>> 24);
        sum[1] += sign * ((c >> 16) & 0xff);
        sum[2] += sign * ((c >> 8) & 0xff);
        sum[3] += sign * (c & 0xff);
    }
}
