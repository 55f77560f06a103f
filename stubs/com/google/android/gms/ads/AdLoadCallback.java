package com.google.android.gms.ads;

// Stand-in for Google Mobile Ads' AdLoadCallback: every stand-in load ends in onAdFailedToLoad.
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}

    /** Answers a load on the main thread the way the SDK does when no ad fills. */
    public static void failLater(final AdLoadCallback<?> callback) {
        if (callback == null) return;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }
}
