package com.onesignal;

import android.content.Context;

// Stand-in for OneSignal: only the handler type the app implements for received notifications.
public class OneSignal {
    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent);
    }
}
