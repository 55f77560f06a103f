/*
 * Robolectric test that passes OneSignal received-push events through
 * OneSignalNotificationReceivedHandler and checks whether each push is dropped. The Received
 * subclass records whether complete was handed null. dropped builds one from a JSON data string,
 * runs the handler on the application and reads that flag back.
 */
package com.example.mbitinternationalnew.fcm.notification;

import android.app.Application;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util2.PrefsStore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OneSignalNotificationReceivedHandlerTest {

    /** The received push as OneSignal hands it in; complete(null) drops it. */
    static class Received extends OSNotificationReceivedEvent {
        /**
         * Set only by complete, so a handler that never calls complete leaves it false and the
         * push reads as kept.
         */
        boolean dropped;

        Received(String data) throws Exception {
            // A null data string passes a null JSON object rather than reaching the JSONObject
            // constructor.
            super(new OSNotification(data == null ? null : new JSONObject(data)));
        }

        @Override
        public void complete(OSNotification notification) {
            // Any non-null notification counts as kept, even one other than the event's own.
            dropped = notification == null;
        }
    }

    static boolean dropped(String data) throws Exception {
        Received event = new Received(data);
        new OneSignalNotificationReceivedHandler().remoteNotificationReceived(RuntimeEnvironment.getApplication(), event);
        return event.dropped;
    }

    /** A push naming a version is kept only when that version is newer than the installed 1.0; with notifications off every push is dropped. */
    @Test
    public void oldVersionPushIsDropped() throws Exception {
        // 1.0 equals the installed version, so it is not newer and the push is dropped.
        assertTrue(dropped("{\"playStoreVersionCode\":\"1.0\"}"));
        assertFalse(dropped("{\"playStoreVersionCode\":\"1.5\"}"));
        // A push without the version key, or with no data at all, is kept.
        assertFalse(dropped("{\"details\":\"x\"}"));
        assertFalse(dropped(null));

        Application app = RuntimeEnvironment.getApplication();
        // Written after the other cases so that those run with notifications on.
        PrefsStore.forSlideshow(app).storeString("pref_is_notification_active", "0");
        assertTrue(dropped("{\"playStoreVersionCode\":\"1.5\"}"));
    }
}
