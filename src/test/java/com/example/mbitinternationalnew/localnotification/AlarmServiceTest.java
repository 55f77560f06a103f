/*
 * Checks the local reminder chain on Robolectric. AlarmService reads the time and message from
 * SubscriptionPrefs and schedules a daily alarm whose pending intent targets MyBroadcastReceiver,
 * and the receiver posts the notification. Because the shadow alarm manager never fires, the test
 * calls the receiver by hand with the alarm's saved intent. It then turns notifications off
 * through PrefsStore and calls the receiver again to confirm that nothing is posted.
 */
package com.example.mbitinternationalnew.localnotification;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.fcm.notification.service.FirebaseNOtificationMessagingServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

import app.util2.PrefsStore;
import subscription.SubscriptionPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {

    /**
     * Polls up to 100 rounds of 20 ms (about 2 s) until the requested number of notifications
     * exists. It never fails by itself. In the switched-off case it waits the full time, and the
     * size assertion afterwards decides the result.
     */
    static void waitFor(ShadowNotificationManager notifications, int count) throws InterruptedException {
        for (int i = 0; i < 100 && notifications.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The service schedules the daily alarm at the set time; the alarm fires the receiver, which posts the reminder on its channel, opening the launcher; switched off, nothing is posted. */
    @Test
    public void alarmPostsTheLocalNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets the foreground flag kept by the FCM test helper to background before anything is
        // posted.
        FirebaseNOtificationMessagingServiceTest.inForeground(false);
        SubscriptionPrefs.getInstance(app).putString("send_local_notification_time", "18:30");
        SubscriptionPrefs.getInstance(app).putString("msg_for_local_notification", "Make your <b>Diwali</b> video");
        // handleIntent runs the IntentService's work synchronously on this thread, so the alarm is
        // already scheduled on the next line.
        Robolectric.buildIntentService(AlarmService.class, new Intent(app, AlarmService.class)).create().handleIntent();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The trigger time is read back in the default time zone, so "18:30" in prefs must come
        // out as hour 18 and minute 30.
        assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MyBroadcastReceiver.class.getName(), fired.getComponent().getClassName());
        // The receiver is called with the alarm's own saved intent, in place of an actual
        // delivery.
        new MyBroadcastReceiver().onReceive(app, fired); // the system delivers the alarm's broadcast
        waitFor(notifications, 1);
        Notification reminder = notifications.getNotification(0);
        assertEquals("my_package_channel_1", reminder.getChannelId());
        // The stored message's HTML is reduced to text: "Make your <b>Diwali</b> video" becomes
        // "Make your Diwali video".
        assertEquals("Make your Diwali video", reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("isAlaram", false));

        // Cancelling the first reminder means that a size of 0 afterwards proves the second call
        // posted nothing.
        manager.cancelAll();
        PrefsStore.forSlideshow(app).storeString("pref_is_notification_active", "0");
        new MyBroadcastReceiver().onReceive(app, fired);
        waitFor(notifications, 1);
        assertEquals(0, notifications.size());
    }
}
