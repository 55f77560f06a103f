/*
 * Receives Firebase Cloud Messaging callbacks and turns them into local broadcasts, saved
 * preferences and notifications. onMessageReceived stops early on data carrying App_Version, then
 * passes any notification body to handleNotificationBody and the data payload to
 * handleDataPayload. handleDataPayload reads a nested "data" object and stores flags in
 * PrefsStore. It then either broadcasts "pushNotification" and replays the last notification, or
 * routes through showNotification. showNotification splits into the app-update path
 * (checkVersionAndNotify, then showUpdateNotification) and the NotificationHelper text or
 * big-image path. onNewToken stores the token in the "ah_firebase" preferences and broadcasts
 * "registrationComplete".
 */
package com.example.mbitinternationalnew.fcm.notification.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import androidx.core.app.NotificationCompat;

import app.notification.ChannelDescriber;
import app.notification.ChannelLookup;
import app.notification.ChannelRegistrar;
import app.notification.ChannelVibration;
import app.notification.ChannelVibrationPattern;

import helper.NotificationHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util2.PrefsStore;
import app.util2.DebugLog;

/**
 * The two overrides, onMessageReceived and onNewToken, are the entry points from the Firebase
 * library, and the other instance methods are reached from them.
 */
public class FirebaseNOtificationMessagingService extends FirebaseMessagingService {
    /**
     * Replaced with a new NotificationHelper on every text-only or big-image call.
     * handleDataPayload and handleNotificationBody use their own local helper instead, so this
     * field only holds the helper from the most recent showNotification path.
     */
    public NotificationHelper notificationHelper;

    // Only logs the token; nothing is sent anywhere
    public final void sendRegistrationToServer(String token) {
        DebugLog.logError("Firebase", "sendRegistrationToServer: " + token);
    }

    /**
     * Routes one message by its type string. For "Update Msg", expId is read as the
     * "title?message" text for checkVersionAndNotify, and handleDataPayload passes its TimeStamp
     * value there. Any other type is shown only while pref_is_notification_active is "1", which is
     * also the default when the key is unset. A null type throws NullPointerException.
     */
    public final void showNotification(String type, String imgUrl, String shortExp, String expId, Intent intent) {
        DebugLog.logError("Firebase", "showNotification call ");
        if (type.equals("Update Msg")) {
            saveLatestAppVersion(imgUrl);
            saveLatestAppFeature(shortExp);/* imgUrl = version, shortExp = Appdesc */

            checkVersionAndNotify(imgUrl, getApplicationContext(), expId);
        } else if (PrefsStore.forSlideshow(getApplicationContext()).getString("pref_is_notification_active", "1").equals("1")) {
            // TextUtils.isEmpty treats null and "" alike, so either one falls back to the
            // text-only notification.
            if (TextUtils.isEmpty(imgUrl)) {
                showNotificationMessage(getApplicationContext(), type, shortExp, expId, intent);
            } else {
                showNotificationMessageWithBigImage(getApplicationContext(), type, shortExp, expId, intent, imgUrl);
            }
        }
    }

    /**
     * Showing notification with text only
     */
    public final void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        notificationHelper = new NotificationHelper(context);
        // When launched, NEW_TASK | CLEAR_TASK starts MainActivity in a fresh task and drops any
        // activities already stacked in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.sendNotification(title, message, intent);
    }

    /**
     * Posts an update prompt that opens the app's store listing. The fixed id 1003 makes each new
     * update notification replace the previous one instead of stacking. Both SDK branches build
     * the same notification. The pre-Oreo one adds setPriority(1), which is PRIORITY_HIGH, because
     * there is no channel importance to carry urgency there; on those versions the builder ignores
     * the channel id.
     */
    public static void showUpdateNotification(Context context, int drawableId, String title, String body) {
        NotificationCompat.Builder notificationBuilder;
        String CHANNEL_ID = "com.photo.slideshow.birthdaywishes.appupdate_id";
        String CHANNEL_NAME = "com.photo.slideshow.birthdaywishes.appupdate";
        int notificationId = 1003;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only when the lookup returns null. Since a channel's settings
            // are fixed by the system once it exists, edits to these values reach only devices
            // where the channel has not been created yet.
            if (ChannelLookup.getChannel(manager, CHANNEL_ID) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                ChannelDescriber.setDescription(notificationChannel, "com.photo.slideshow.birthdaywishes_appupdate_channel");
                ChannelVibration.setVibrationEnabled(notificationChannel, true);
                ChannelVibrationPattern.setVibrationPattern(notificationChannel, new long[]{0});
                ChannelRegistrar.createChannel(manager, notificationChannel);
            }
            notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
            Intent intentMoreApp;
            try {
                intentMoreApp = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            } catch (ActivityNotFoundException anfe) {
                intentMoreApp = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            }
            intentMoreApp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent;
            // FLAG_IMMUTABLE is added only from Android M on, where the constant exists. Request
            // code 0 with FLAG_UPDATE_CURRENT makes repeated posts reuse one PendingIntent and
            // refresh its contents.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(context, 0, intentMoreApp, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, intentMoreApp, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // -1 sets every default flag, which is DEFAULT_ALL.
            notificationBuilder.setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(drawableId)
                    .setDefaults(-1)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setSound(null)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))  // large icon
                    .setVibrate(new long[]{0});
        } else {
            notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);

            Intent intentMoreApp;
            try {
                intentMoreApp = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            } catch (ActivityNotFoundException anfe) {
                intentMoreApp = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            }
            intentMoreApp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(context, 0, intentMoreApp, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, intentMoreApp, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            notificationBuilder.setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(drawableId)
                    .setDefaults(-1)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setSound(null)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon))  // large icon
                    .setVibrate(new long[]{0})
                    .setPriority(1);
        }

        Notification notification = notificationBuilder.build();
        manager.notify(notificationId /* ID of notification */, notification);
    }

    /**
     * Compares a pushed store version with the installed versionName and posts the update
     * notification only when the pushed one is strictly greater. shortDesc supplies the text only
     * when it splits into exactly two parts. "New themes?Try them" gives title "New themes" and
     * message "Try them". "a?b?c" gives three parts, and "abc?" gives one because split drops the
     * trailing empty part, so both keep the default title and message.
     */
    public static void checkVersionAndNotify(String playStoreAppVersionString, Context context, String shortDesc) {
        String title = "Update Beely";
        String message = "Update App and Enjoy new video themes!";
        float currentThisAppVersionName = 0;

        if (shortDesc.contains("?")) {
            String[] updateNotificationData = shortDesc.split("\\?");
            if (updateNotificationData.length == 2) {
                try {
                    title = updateNotificationData[0];
                    message = updateNotificationData[1];
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        try {
            // versionName must also parse as a float. Otherwise nothing below runs.
            currentThisAppVersionName = Float.parseFloat(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);//gets current version name from package
            // Versions compare as decimal numbers, so "2.5" beats "2.4". A non-numeric string
            // throws NumberFormatException, which the catch below handles.
            float playStoreVersionCode = Float.parseFloat(playStoreAppVersionString);
            DebugLog.logDebug("VER", "playStoreVersionCode = " + playStoreVersionCode);
            DebugLog.logDebug("VER", "currentAppVersionName = " + currentThisAppVersionName);
            // The version is saved only after both strings parse, but before the comparison, so it
            // is stored even when no notification follows. "1.10" parses to 1.1 and so counts as
            // lower than "1.9".
            PrefsStore.forSlideshow(context).saveString("pref_key_latest_version", playStoreAppVersionString);
            if (playStoreVersionCode > currentThisAppVersionName) {
                showUpdateNotification(context, R.drawable.icon_update, title, message);
            }
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            // A missing package or an unparsable version skips both the save and the notification.
            e.printStackTrace();
        }
    }

    /**
     * Showing notification with text and image
     */
    public final void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        DebugLog.logDebug("Firebase", "showNotificationMessageWithBigImage Call");
        // Uses the same per-call helper and intent flags as the text-only path. Only the helper
        // call differs, passing imageUrl along.
        notificationHelper = new NotificationHelper(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.sendBigImageNotification(title, message, intent, imageUrl);
    }

    // Saving reg id to shared preferences
    public final void storeRegistrationId(String regId) {
        // commit() writes synchronously, so the token is stored before the broadcast that follows
        // in onNewToken. Readers must use the same file "ah_firebase" and key "regId".
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", regId);
        editor.commit();
    }

    /**
     * Override methods of Firebase Service
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        DebugLog.logError("onMessageReceived", "onMessageReceived call");
        JSONObject jsonObject;

        if (remoteMessage == null) {
            return;
        }

        try {
            // This first pass converts the data map to JSON only to detect App_Version. Such
            // messages are counted as a "notification_reached" analytics event and go no further,
            // so neither the notification body nor the data handler sees them.
            if (remoteMessage.getData().size() > 0) {
                DebugLog.logDebug("Firebase", "Message data payload: " + remoteMessage.getData());
                Map<String, String> mapMessage = remoteMessage.getData();
                JSONObject object = new JSONObject(mapMessage);
                DebugLog.logError("JSON OBJECT", object.toString());

                if (object.has("App_Version")) {
                    MyApplication.getInstance().logEvent("notification_reached",new Bundle());
                    return;
                }

            }
        } catch (Exception e) {
            // A failure in this check is only logged, and processing continues with both handlers
            // below.
            DebugLog.logError( "firebase", "On Update Error " + e.getMessage());
            e.printStackTrace();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            DebugLog.logError("Firebase", "Notification Body: " + remoteMessage.getNotification().getBody());
            // A message can carry both a notification and a data payload. Each is handled
            // independently, with the notification body first.
            handleNotificationBody(remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            DebugLog.logError("Firebase", "Data Payload: " + remoteMessage.getData().toString());
            try {
                // handleDataPayload expects a nested "data" object inside this JSON. Parse errors,
                // and anything thrown later, are only logged.
                jsonObject = new JSONObject(remoteMessage.getData().toString());
                handleDataPayload(jsonObject);
            } catch (Exception e) {
                DebugLog.logError("Firebase", "Exception: " + e.getMessage());
            }
        }
    }

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        DebugLog.logDebug("HHH", "refreshedToken = " + refreshedToken);
        storeRegistrationId(refreshedToken);
        sendRegistrationToServer(refreshedToken);


        // Notify UI that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        // LocalBroadcastManager delivers only to receivers registered in this app's process, so
        // nothing happens if no UI has registered for "registrationComplete".
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Handle data payload of FCM messages
     */
    public final void handleDataPayload(JSONObject jsonData) {
        DebugLog.logError("Firebase", "push json: " + jsonData.toString());
        try {
            // A nested "data" object with AppName, AppDes, ImgUrl and TimeStamp strings is
            // required. If any of them is missing, getJSONObject or getString throws
            // JSONException, the outer catch logs it, and nothing is saved, broadcast or shown.
            JSONObject data = jsonData.getJSONObject("data");

            String title = data.getString("AppName");
            String message = data.getString("AppDes");
            String imageUrl = data.getString("ImgUrl");
            String timestamp = data.getString("TimeStamp");

            try {
                // ApiCall is optional, and its value is stored as-is under
                // pref_key_fource_call_api.
                if (data.has("ApiCall")) {
                    PrefsStore.forSlideshow(FirebaseNOtificationMessagingService.this).saveString("pref_key_fource_call_api", data.getString("ApiCall"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Any message with a Details key ends here, after the ApiCall save, so it is
                // neither broadcast nor shown. Without Details, an "Update Msg" title stores
                // AppDes as pref_key_description.
                if (data.has("Details")) {
                    data.getString("Details");
                    return;
                } else {
                    if (title.equals("Update Msg")) {
                        PrefsStore.forSlideshow(FirebaseNOtificationMessagingService.this).saveString("pref_key_description", message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // When isAppInForeground returns false, the message reaches UI receivers through the
            // "pushNotification" broadcast and showLastNotification. When it returns true, the
            // message goes through showNotification with an intent that opens MainActivity.
            if (!NotificationHelper.isAppInForeground(getApplicationContext())) {
                // broadcast the push message to the UI
                Intent resultIntent = new Intent("pushNotification");
                resultIntent.putExtra("message", message);
                LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
                NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
                notificationHelper.showLastNotification();

                // For update messages, ImgUrl carries the version string and AppDes the feature
                // text, the same meanings the update path in showNotification gives them.
                if (title.equals("Update Msg")) {
                    saveLatestAppVersion(imageUrl);
                    saveLatestAppFeature(message);
                    Intent updateCallIntent = new Intent(MyApplication.updateActionName);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(updateCallIntent);
                }
            } else {
                // show the push message as a notification
                Intent notificationIntent = new Intent(getApplicationContext(),MainActivity.class);
                notificationIntent.putExtra("message", message);
                showNotification(title, imageUrl, message, timestamp,notificationIntent);
            }
        } catch (JSONException e) {
            DebugLog.logError("Firebase", "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            DebugLog.logError("Firebase", "Exception: " + e.getMessage());
        }
    }

    /**
     * Handles only the notification body, and only when isAppInForeground returns false; otherwise
     * the body is dropped. It uses the same "pushNotification" action and "message" extra as
     * handleDataPayload, so one receiver can serve both.
     */
    public final void handleNotificationBody(String messageBody) {
        if (!NotificationHelper.isAppInForeground(getApplicationContext())) {
            // broadcast the message body to the UI
            Intent resultIntent = new Intent("pushNotification");
            resultIntent.putExtra("message", messageBody);
            LocalBroadcastManager.getInstance(this).sendBroadcast(resultIntent);
            NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
            notificationHelper.showLastNotification();
        }
    }

    /**
     * Stores the version string that an update message carries in ImgUrl. The key
     * pref_key_latest_app_version differs from pref_key_latest_version, which
     * checkVersionAndNotify writes.
     */
    public final void saveLatestAppVersion(String appVersion) {
        PrefsStore.forSlideshow(getApplicationContext()).saveString("pref_key_latest_app_version", appVersion);
    }

    /**
     * Holds the AppDes text of the latest update message under pref_key_latest_app_feature, and
     * each call overwrites the previous value.
     */
    public final void saveLatestAppFeature(String featureText) {
        PrefsStore.forSlideshow(getApplicationContext()).saveString("pref_key_latest_app_feature", featureText);
    }
}
