/*
 * Static helper that sets the user-visible description of a NotificationChannel.
 */
package app.notification;

import android.app.NotificationChannel;

public final class ChannelDescriber
{
	public static void setDescription(NotificationChannel channel, String description)
	{
		channel.setDescription(description);
	}
}
