/*
 * A static pass-through: isOnline answers exactly what ThemeResponseHandler.isOnline answers for
 * the given context.
 */
package app.util2;

import android.content.Context;

import app.download.ThemeResponseHandler;

/**
 * The network check under the name some screens use.
 */
public class NetworkUtils {

    public static boolean isOnline(Context context) {
        return ThemeResponseHandler.isOnline(context);
    }
}
