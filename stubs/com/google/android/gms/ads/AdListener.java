package com.google.android.gms.ads;

// Stand-in for Google Mobile Ads' AdListener (both the LoadAdError and the older int failure callbacks).
public abstract class AdListener {
    public void onAdClosed() {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}

    @Deprecated
    public void onAdFailedToLoad(int errorCode) {}

    public void onAdLeftApplication() {}

    public void onAdOpened() {}

    public void onAdLoaded() {}

    public void onAdClicked() {}

    public void onAdImpression() {}

    /** Answers a load on the main thread the way the SDK does when no ad fills. */
    static void failLater(final AdListener listener) {
        if (listener == null) return;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoadAdError error = LoadAdError.noFill();
                listener.onAdFailedToLoad(error);
                listener.onAdFailedToLoad(error.getCode());
            }
        });
    }
}
