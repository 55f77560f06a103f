/*
 * Callbacks for native ad outcomes; each one passes a string tag, so one listener can tell several
 * networks and events apart.
 */
package app.nativeads;

/**
 * Told by NativeAdLoader and NativeAdTemplate what became of a native ad. The argument tags the
 * network and event (for example "admob_load_native_ad_for_" or "fan_native_ad_failed_").
 */
public interface NativeAdListener2 {
    void onAdLoaded(String source);

    void onAdFailed(String source);

    void onAdClicked(String source);
}
