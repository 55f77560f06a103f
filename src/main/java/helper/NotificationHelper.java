/*
 * Every notification is made by builder, which sets the channel, icon, auto-cancel and default
 * sound, vibration and lights, and wraps the intent in a PendingIntent. It is then sent by post,
 * which registers the channel on Android 8 and later before notifying. The image variant downloads
 * while it runs; on the main thread the network call throws, and the catch posts the text
 * notification instead.
 */
package helper;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.fogg.photovideomaker.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import app.notification.ChannelRegistrar;
import app.util2.DebugLog;

/**
 * Posts the push notifications on their channel, each opening the intent it is given, and keeps
 * the last one so it can be shown again.
 */
public class NotificationHelper {
    public static final String CHANNEL_ID = "push_notification_channel";
    /**
     * One fixed id for every notification, so each post replaces the one already shown instead of
     * adding another.
     */
    public static final int NOTIFICATION_ID = 100;
    /**
     * Static, so it outlives any helper; it is filled by post and read by showLastNotification.
     */
    public static Notification lastNotification;
    public Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /** True when a process of this app runs with foreground importance. */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // The system may return null, which is taken to mean background.
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Each process's package list is searched, since a process can list more than one
            // package.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.pkgList != null && java.util.Arrays.asList(process.pkgList).contains(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public void sendNotification(String title, String message, Intent intent) {
        post(builder(title, message, intent));
    }

    /** The image is fetched first; when it can't be had the text notification is posted. */
    public void sendBigImageNotification(String title, String message, Intent intent, String imageUrl) {
        NotificationCompat.Builder builder = builder(title, message, intent);
        // try-with-resources closes the stream even when decoding fails.
        try (InputStream in = new URL(imageUrl).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it can't read as an image, and the builder is
            // then left as plain text.
            if (bitmap != null) {
                builder.setLargeIcon(bitmap).setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message));
            }
        } catch (Exception e) {
            // Any failure, such as a bad address or no network, is only logged; the text
            // notification still goes out below.
            DebugLog.logError("NotificationHelper", "image not loaded: " + e.getMessage());
        }
        post(builder);
    }

    public void showLastNotification() {
        // Nothing is shown until something has been posted in this process, because the static
        // field starts as null.
        if (lastNotification != null) {
            manager().notify(NOTIFICATION_ID, lastNotification);
        }
    }

    public final NotificationCompat.Builder builder(String title, String message, Intent intent) {
        // FLAG_IMMUTABLE is added from Android 6 on, and recent versions require a mutability
        // flag. With request code 0 and FLAG_UPDATE_CURRENT, every call reuses one PendingIntent
        // and overwrites its extras.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, flags));
    }

    public final void post(NotificationCompat.Builder builder) {
        NotificationManager manager = manager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelRegistrar.createChannel(manager, new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_HIGH));
        }
        // Stored before notify, so showLastNotification can later repost this exact notification.
        lastNotification = builder.build();
        manager.notify(NOTIFICATION_ID, lastNotification);
    }

    public final NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
