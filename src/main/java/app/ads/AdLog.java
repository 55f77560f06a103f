/*
 * Passes the tag and message straight to DebugLog.logDebug without adding anything.
 */
package app.ads;

import app.util2.DebugLog;

/**
 * Debug log lines of the ad screens.
 */
public class AdLog {
    public static void log(String tag, String message) {
        DebugLog.logDebug(tag, message);
    }
}
