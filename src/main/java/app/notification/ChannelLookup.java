/*
 * Static helper that returns the channel registered under the given id, or null when none is
 * registered.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class ChannelLookup
{
	public static NotificationChannel getChannel(NotificationManager manager, String channelName)
	{
		return manager.getNotificationChannel(channelName);
	}
}
