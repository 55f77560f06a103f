package com.example.videostatus.tiktok_saver;

import android.os.Environment;

/**
 * Whether the shared storage, where saved videos go, can be written.
 */
public class StorageChecker {

    public boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
