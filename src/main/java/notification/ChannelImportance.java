/*
 * Assigns the given importance level, such as IMPORTANCE_HIGH, to a notification channel.
 */
package notification;

import android.app.NotificationChannel;

public final class ChannelImportance {

    public static void setImportance(NotificationChannel channel, int importance) {
        channel.setImportance(importance);
    }

}
