/*
 * Static helper that sets a channel's vibration pattern, given as alternating off and on durations
 * in milliseconds.
 */
package app.notification;

import android.app.NotificationChannel;

public final class ChannelVibrationPattern
{
	public static void setVibrationPattern(NotificationChannel channel, long[] pattern)
	{
		channel.setVibrationPattern(pattern);
	}
}
