/*
 * Posts a notification with id 7 and sets notification_bar to true. It then opens
 * NotificationActivityInsta from the intent inside the PendingIntent that createAutoDownloadIntent
 * builds for that id. Finally it checks that the start cancelled the notification, cleared the
 * setting and finished the screen at once.
 */
package com.example.videostatus.insta_saver.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tapping the auto-download notification clears it, turns the notification bar setting off and closes. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityInstaTest {
    @Test
    public void tapClearsNotificationAndFlag() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id only serves to build the notification; what matters is that id 7 matches
        // the intent.
        manager.notify(7, new Notification.Builder(context, "x").setSmallIcon(android.R.drawable.ic_media_play).build());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("notification_bar", true).commit();

        // getSavedIntent takes the intent out of the PendingIntent, so the activity starts as a
        // tap would start it.
        NotificationActivityInsta screen = Robolectric.buildActivity(NotificationActivityInsta.class,
                shadowOf(NotificationActivityInsta.createAutoDownloadIntent(7, context)).getSavedIntent()).setup().get();

        assertEquals(0, shadowOf(manager).size());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notification_bar", true));
        assertTrue(screen.isFinishing());
    }
}
