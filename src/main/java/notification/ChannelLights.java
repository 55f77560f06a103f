/*
 * Switches the notification light on or off for a channel.
 */
package notification;

import android.app.NotificationChannel;

public final class ChannelLights {
    public static void enableLights(NotificationChannel channel, boolean enabled) {
        channel.enableLights(enabled);
    }
}
