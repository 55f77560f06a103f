/*
 * Static helper that turns vibration on or off for a NotificationChannel before it is registered.
 */
package app.notification;

import android.app.NotificationChannel;

public final class ChannelVibration
{
	public static void setVibrationEnabled(NotificationChannel channel, boolean enabled)
	{
		channel.enableVibration(enabled);
	}
}
