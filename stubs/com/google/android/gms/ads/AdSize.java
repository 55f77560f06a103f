package com.google.android.gms.ads;

import android.content.Context;

// Stand-in for Google Mobile Ads' AdSize: width and height in dp.
public class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    /** Full width; the height follows the screen (50 dp here). */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored adaptive banner: the given width, a height of about 15 % of it, 50 to 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // The SDK picks this height itself; this formula is only the stub's.
        return new AdSize(width, Math.max(50, Math.min(90, Math.round(width * 0.15f))));
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
