/*
 * Returns the PendingIntent that a RemoteAction fires when the user picks it.
 */
package app.util2;

import android.app.PendingIntent;
import android.app.RemoteAction;

public final class RemoteActionExtractor {

    public static android.app.PendingIntent extractActionIntent(RemoteAction action) {
        return action.getActionIntent();
    }
}
