package com.google.android.gms.ads;

// Stand-in for Google Mobile Ads' LoadAdError. NO_FILL is the answer of every load here: no ad ever fills.
public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** The error every stand-in load reports. */
    public static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }

    public ResponseInfo getResponseInfo() { return new ResponseInfo(); }
}
