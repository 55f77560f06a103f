package com.google.android.gms.ads;

// Stand-in for Google Mobile Ads' VideoOptions (the SDK's default video behaviour; no video plays here).
public final class VideoOptions {
    private VideoOptions() {}

    public static final class Builder {
        public VideoOptions build() { return new VideoOptions(); }
    }
}
