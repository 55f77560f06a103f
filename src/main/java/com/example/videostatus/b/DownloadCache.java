package com.example.videostatus.b;

import android.content.Context;

/**
 * The song download service's context, kept for its downloads.
 */
public class DownloadCache {
    public final Context context;

    public DownloadCache(Context context) {
        this.context = context;
    }
}
