/*
 * A static bridge to the application-wide logger; a null or empty value sends an empty Bundle, so
 * the event has no parameters.
 */
package lib.ads;

import android.os.Bundle;

import com.example.mbitinternationalnew.application.MyApplication;

/**
 * Logs a named analytics event through the application, with the value (when not empty) as its
 * "value" parameter.
 */
public class AnalyticsLogger {
    public static void logEvent(String name, String value) {
        Bundle params = new Bundle();
        if (value != null && !value.isEmpty()) {
            params.putString("value", value);
        }
        MyApplication.getInstance().logEvent(name, params);
    }
}
