/*
 * Handles the alarm broadcast. It reloads the notification time, message and image URL from
 * SubscriptionPrefs, with defaults if that read throws, and turns the message into a Spanned
 * stored in a static field. If the slideshow preference "pref_is_notification_active" is "1", it
 * starts a LocalNotificationTask with the image URL and time.
 */
package com.example.mbitinternationalnew.localnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import subscription.SubscriptionPrefs;

import com.example.mbitinternationalnew.activity.HtmlHelper;

import app.util2.PrefsStore;
import app.util2.DebugLog;

import notification.LocalNotificationTask;

public class MyBroadcastReceiver extends BroadcastReceiver {
    /**
     * Static, so every receiver instance and any other class see the message parsed by the most
     * recent broadcast.
     */
    public static Spanned notificationMessageHtml;
    /**
     * These initial values are replaced on every onReceive, either from the preferences or from
     * the catch-block defaults.
     */
    public static String notificationMessage = "Theme Create";
    public static String notificationTime = "12:00";
    public String notificationImageUrl;
    public String placeholder = "";


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("MyBroadcastReceiver","onReceive");
        Log.e("MyBroadcastReceiver","packge-->"+context.getPackageName());
        try{
            notificationTime = SubscriptionPrefs.getInstance(context).getString("send_local_notification_time", "12:00");
            notificationMessage = SubscriptionPrefs.getInstance(context).getString("msg_for_local_notification", "Mbit Create Video Status");
            notificationImageUrl = SubscriptionPrefs.getInstance(context).getString("img_url_for_local_notification", "");

        }catch (Exception e){
            DebugLog.logDebug("MyBroadcastReceiver", "Ex : " + e.getMessage());
            notificationTime = "12:00";
            notificationMessage = "Mbit Create Video Status";
            notificationImageUrl = "";

            e.printStackTrace();
        }
        DebugLog.logDebug("MyBroadcastReceiver", "Try Complate");
        // From API 24 the message is parsed through HtmlHelper with flags 0; older devices use the
        // single-argument Html.fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationMessageHtml = HtmlHelper.fromHtml(notificationMessage, 0);
        } else {
            notificationMessageHtml = Html.fromHtml(notificationMessage);
        }

        // The default "1" means notifications count as active until the preference is stored with
        // another value; the comparison ignores case.
        if (PrefsStore.forSlideshow(context).getString("pref_is_notification_active", "1").equalsIgnoreCase("1")) {
            Log.d("MyBroadcastReceiver", "Local Notification Not On");
            // Only the image URL and time go into the task's constructor; the message is not
            // passed.
            LocalNotificationTask localNotificationTask = new LocalNotificationTask(context, notificationImageUrl, notificationTime);
            localNotificationTask.execute();
        }else{
            Log.d("MyBroadcastReceiver", "Local Notification Not Off");
        }

    }
}
