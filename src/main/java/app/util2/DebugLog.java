/*
 * Sends text to the Android log at debug, info, warning, error or verbose level, but only while
 * the static enabled flag is true; the flag is checked on every call, so setting it takes effect
 * at once. The Object-taking names forward to the four level methods, except verbose, which calls
 * the log itself.
 */
package app.util2;

import android.util.Log;

public class DebugLog {

    /**
     * Off by default, so nothing is logged until a caller sets it to true.
     */
    public static boolean enabled = false;

    public static void logDebug(String tag, String s) {

        if (enabled) {

            // Joining with an empty string turns a null message into the text null and any object
            // into its toString output.
            Log.d(tag, "" + s);
        }
    }

    public static void logError(String tag, String s) {

        if (enabled) {

            Log.e(tag, "" + s);
        }
    }

    public static void logInfo(String tag, String s) {

        if (enabled) {

            Log.i(tag, "" + s);
        }
    }

    public static void logWarning(String tag, String s) {

        if (enabled) {

            Log.w(tag, "" + s);
        }
    }

    // The same calls under the other names the screens use.

    public static void log(String tag, Object s) {
        logDebug(tag, "" + s);
    }

    public static void debug(String tag, Object s) {
        logDebug(tag, "" + s);
    }

    public static void logD(String tag, Object s) {
        logDebug(tag, "" + s);
    }

    public static void print(String tag, Object s) {
        logDebug(tag, "" + s);
    }

    public static void logMessage(String tag, Object s) {
        logDebug(tag, "" + s);
    }

    public static void verbose(String tag, Object s) {
        if (enabled) {
            Log.v(tag, "" + s);
        }
    }

    public static void info(String tag, Object s) {
        logInfo(tag, "" + s);
    }

    public static void logI(String tag, Object s) {
        logInfo(tag, "" + s);
    }

    public static void error(String tag, Object s) {
        logError(tag, "" + s);
    }
}
