/*
 * Filters incoming OneSignal push notifications before they are displayed. A stored preference can
 * silence them all; otherwise a notification with a playStoreVersionCode field is shown only when
 * that value exceeds the installed versionName, and any other notification passes through. Each
 * path calls complete once, with null to suppress or the received notification to show it.
 */
package com.example.mbitinternationalnew.fcm.notification;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import app.util2.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignalNotificationReceivedHandler implements OneSignal.OSRemoteNotificationReceivedHandler {

    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notification) {

        Log.e("OneSignalExample", "remoteNotificationReceived call : ");
        JSONObject data = notification.getNotification().getAdditionalData();

        // The preference defaults to "1", so notifications stay on until the stored value is "0",
        // compared case-insensitively.
        if (PrefsStore.forSlideshow(context).getString("pref_is_notification_active", "1").equalsIgnoreCase("0")) {
            Log.d("OneSignal", "Notification off");
            notification.complete(null);
        } else {
            Log.d("OneSignal", "Notification on");
            if (data != null && data.has("playStoreVersionCode")) {
                try {
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    // Versions compare as floats, so "1.10" becomes 1.1 and ranks below "1.9"; a
                    // name like "1.2.3" throws NumberFormatException.
                    float appCurrentVersion = Float.parseFloat(pInfo.versionName);
                    float playStoreVersion = Float.parseFloat(data.getString("playStoreVersionCode"));
                    // Drop the notification unless the advertised version is newer than the installed one
                    if (!(playStoreVersion > appCurrentVersion))
                        notification.complete(null);
                    else
                        notification.complete(notification.getNotification());
                } catch (PackageManager.NameNotFoundException | JSONException | NumberFormatException e) {
                    // If the package lookup, JSON read or version parse fails, the notification is kept as
                    // received.
                    e.printStackTrace();
                    notification.complete(notification.getNotification());
                }

            } else {
                notification.complete(notification.getNotification());
            }
        }
    }

}
