/*
 * Static helper that registers a NotificationChannel with the NotificationManager so notifications
 * can be posted to it.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public final class ChannelRegistrar
{
	public static void createChannel(NotificationManager manager, NotificationChannel channel)
	{
		manager.createNotificationChannel(channel);
	}
}
