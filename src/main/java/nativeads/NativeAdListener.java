package nativeads;

import app.nativeads.NativeAdListener2;

/**
 * The native ad listener under the name some screens use; see NativeAdListener2.
 */
public interface NativeAdListener extends NativeAdListener2 {
}
