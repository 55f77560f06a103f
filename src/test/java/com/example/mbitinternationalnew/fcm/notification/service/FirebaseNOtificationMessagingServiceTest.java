/*
 * Robolectric tests that feed FCM data messages built by push into
 * FirebaseNOtificationMessagingService.onMessageReceived. They read the results back from the
 * shadow NotificationManager, local broadcasts and the slideshow prefs. inForeground fakes the
 * process importance that the service sees through ActivityManager, and each test sets it before
 * sending, because that decides which path a push takes. ServerRule serves the image for the
 * big-picture case.
 */
package com.example.mbitinternationalnew.fcm.notification.service;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.mbitinternationalnew.activity.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util2.PrefsStore;
import testing.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirebaseNOtificationMessagingServiceTest {
    /**
     * Its server's url() is the address of the picture the second push in the first test loads.
     */
    @Rule
    public ServerRule server = new ServerRule();
    Application app;
    NotificationManager notifications;
    FirebaseNOtificationMessagingService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Built and created through Robolectric so onCreate has run before any message arrives.
        service = Robolectric.buildService(FirebaseNOtificationMessagingService.class).create().get();
    }

    /** Puts the app's process in the foreground (true) or leaves it in the background (false). */
    public static void inForeground(boolean foreground) {
        Application app = RuntimeEnvironment.getApplication();
        // One running-process entry for this package and this pid; only its importance changes
        // between foreground and background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), new String[]{app.getPackageName()});
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Replaces the whole process list, so the most recent call decides the state.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** An FCM data message as the service reads it: the push fields in a JSON object under "data". */
    static RemoteMessage push(String title, String message, String imageUrl, String timeStamp) {
        Bundle bundle = new Bundle();
        // Fields are pasted into the JSON without escaping, so test values must not contain quotes
        // or backslashes.
        bundle.putString("data", "{\"AppName\":\"" + title + "\",\"AppDes\":\"" + message + "\",\"ImgUrl\":\"" + imageUrl + "\",\"TimeStamp\":\"" + timeStamp + "\"}");
        return new RemoteMessage(bundle);
    }

    /** In the foreground a push becomes a notification with its title and text (and its picture) that opens the launcher with the message; switched off in Settings, nothing is posted. */
    @Test
    public void pushRaisesTheNotificationOpeningTheLauncher() {
        inForeground(true);
        // An empty image URL gives a plain notification; the time stamp "1" is an ordinary value
        // here.
        service.onMessageReceived(push("New themes", "Diwali themes are here", "", "1"));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("New themes", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Diwali themes are here", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent recovers the Intent wrapped in the content PendingIntent.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Diwali themes are here", open.getStringExtra("message"));

        // An image the rule can serve turns the notification into BigPictureStyle; it is read at
        // index 0 of all posted notifications.
        service.onMessageReceived(push("New wallpapers", "Fresh picks", server.server.url() + "files/big.png", "2"));
        Notification picture = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New wallpapers", picture.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(Notification.BigPictureStyle.class.getName(), picture.extras.getString(Notification.EXTRA_TEMPLATE));

        // Cleared first so that a count of zero proves the switched-off push posted nothing.
        notifications.cancelAll();
        PrefsStore.forSlideshow(app).storeString("pref_is_notification_active", "0");
        service.onMessageReceived(push("New themes", "Diwali themes are here", "", "1"));
        assertEquals(0, shadowOf(notifications).size());
    }

    /** In the background the push goes to the screens as a broadcast, and the last notification is shown again. */
    @Test
    public void backgroundPushIsBroadcast() {
        inForeground(true);
        // Posts a notification while in the foreground so there is a last one for the background
        // path to show again.
        service.onMessageReceived(push("Earlier", "Earlier push", "", "1"));
        // Cleared, so the Earlier notification seen at the end must have been posted again by the
        // background push.
        notifications.cancelAll();
        List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("pushNotification"));

        inForeground(false);
        service.onMessageReceived(push("New themes", "Diwali themes are here", "", "1"));
        // Idling the main looper delivers the local broadcast to the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("Diwali themes are here"), received);
        // The title is Earlier and not New themes: the background push re-posts the previous
        // notification instead of its own.
        assertEquals("Earlier", shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /** An update push stores the version and notes and prompts a store update only when the version is newer than the installed 1.0. */
    @Test
    public void updatePushPromptsOnlyForANewerVersion() {
        inForeground(true);
        // The title "Update Msg" marks an update push. The image field carries the version 1.5,
        // the message carries the notes, and the time stamp holds title and text split at "?".
        service.onMessageReceived(push("Update Msg", "?Faster export", "1.5", "Update ready?Get the new themes"));
        // Update prompts are posted under id 1003.
        Notification update = shadowOf(notifications).getNotification(1003);
        assertEquals("Update ready", update.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Get the new themes", update.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The prompt opens the store page for this package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(update.contentIntent).getSavedIntent().getDataString());
        PrefsStore prefs = PrefsStore.forSlideshow(app);
        assertEquals("1.5", prefs.getString("pref_key_latest_app_version", null));
        assertEquals("?Faster export", prefs.getString("pref_key_description", null));

        notifications.cancelAll();
        // Version 1.0 is not newer than the installed 1.0, so no prompt and no other notification
        // is posted.
        service.onMessageReceived(push("Update Msg", "", "1.0", "Update ready?Get the new themes"));
        assertNull(shadowOf(notifications).getNotification(1003));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
