/*
 * Turns the app-icon badge on or off for a notification channel.
 */
package notification;

import android.app.NotificationChannel;

public final class ChannelBadge {
    public static void setShowBadge(NotificationChannel channel, boolean showBadge) {
        channel.setShowBadge(showBadge);
    }
}
