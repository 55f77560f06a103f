package com.example.mbitinternationalnew.activity;

import android.content.Context;
import android.provider.Settings;

/**
 * Settings.System.canWrite exists only from API level 23; callers on older versions must not reach
 * this.
 */
public final class WriteSettingsHelper {

    /**
     * Check if the app has permission to write to system settings
     * @param context The context
     * @return true if the app has permission, false otherwise
     */
    public static boolean canWriteSettings(Context context) {
        return Settings.System.canWrite(context);
    }
}
