/*
 * Wraps a Context in a final field so list code can reach resources and services.
 */
package music;

import android.content.Context;

/**
 * Keeps the screen context for the song lists.
 */
public class ActivityHelper {
    public final Context context;

    public ActivityHelper(Context context) {
        this.context = context;
    }
}
