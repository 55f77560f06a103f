/*
 * Fetches an optional image on a worker thread, then back on the main thread, only while the app
 * is not in the foreground, posts a high-priority notification that opens MainActivity. The
 * constructor stores the context, image URL and "H:M" alarm time, and execute() passes
 * doInBackground's Bitmap, or null, to onPostExecute. A decoded image gives a big-picture
 * notification with a large icon; otherwise only the title from
 * MyBroadcastReceiver.notificationMessageHtml shows. On Android O and later the channel is set up
 * through the channel helper classes before posting.
 */
package notification;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.localnotification.MyBroadcastReceiver;
import com.fogg.photovideomaker.R;

import androidx.core.app.NotificationCompat;

import app.download.ThemeResponseHandler;

import app.notification.ChannelRegistrar;
import app.notification.ChannelVibrationPattern;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import app.util2.DebugLog;

public class LocalNotificationTask extends AsyncTask<String, Void, Bitmap> {

    public Context context;
    public String imageUrl;
    public String alarmTime;
    /**
     * Static, so every task posts to the same channel; channelId is the key the system looks the
     * channel up by, while channelName is the label users see.
     */
    public static String channelName = "my_package_channel";
    public static String channelId = "my_package_channel_1";

    public LocalNotificationTask(Context context, String imageUrl, String alarmTime) {
        this.context = context;
        Log.d("MyBroadcastReceiver", "image url : " + imageUrl);
        this.imageUrl = imageUrl;
        this.alarmTime = alarmTime;
    }

    /**
     * Runs on a worker thread and returns null unless the network is up, imageUrl is not the text
     * "null" in any letter case, and the stream decodes, so onPostExecute must cope with null.
     */
    @Override
    public Bitmap doInBackground(String... params) {
        DebugLog.logDebug("MyBroadcastReceiver", "doInBackground");
        Bitmap bitmap = null;
        if (ThemeResponseHandler.isNetworkAvailable(context)) {
            if (!imageUrl.equalsIgnoreCase("null")) {
                try {
                    URL url = new URL(imageUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    // The five-second limit covers establishing the connection only.
                    connection.setConnectTimeout(5000);
                    connection.connect();
                    InputStream inputStream = connection.getInputStream();
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Runs on the main thread with doInBackground's result.
     */
    @Override
    public void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        DebugLog.logDebug("MyBroadcastReceiver", "onPostExecute");
        // alarmTime must be two colon-separated integers such as "08:30"; a missing token or a
        // non-number throws here, before anything is posted.
        StringTokenizer tokenizer = new StringTokenizer(alarmTime, ":");
        int hours = Integer.parseInt(tokenizer.nextToken());
        int minute = Integer.parseInt(tokenizer.nextToken());
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        currentCal.setTime(date);
        if (calendar.before(currentCal)) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        // Fills in importance for this process alone, so any foreground activity of the app
        // suppresses the notification.
        ActivityManager.getMyMemoryState(myProcess);
        // only notify while this process is not in the foreground
        boolean isInactive = myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        if (isInactive) {
            // Tapping the notification opens MainActivity carrying isAlaram=true.
            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.putExtra("isAlaram", true);
            PendingIntent pendingIntent;
            // FLAG_IMMUTABLE exists from API 23; with request code 0 and FLAG_UPDATE_CURRENT, each
            // run reuses one PendingIntent and refreshes its extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist from API 26, and a notification on an unregistered channel is not
            // shown there, so the channel is registered before notify.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                ChannelLights.enableLights(channel, true);
                ChannelImportance.setImportance(channel, NotificationManager.IMPORTANCE_HIGH);
                ChannelBadge.setShowBadge(channel, true);
                // Milliseconds alternating off and on, starting with a 100 ms wait before the
                // first buzz.
                long vibrate[] = new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400};
                ChannelVibrationPattern.setVibrationPattern(channel, vibrate);
                ChannelRegistrar.createChannel(notificationManager, channel);
            }
            // Without an image only the small icon and the title appear.
            if (bitmap == null) {
                // Id 0 makes each post replace the previous one; priority 1 is high, visibility 1
                // is public, defaults -1 enables all default sound, vibration and lights, and
                // auto-cancel dismisses it on tap.
                notificationManager.notify(0, new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setContentTitle(MyBroadcastReceiver.notificationMessageHtml)
                        .setContentIntent(pendingIntent)
                        .setPriority(1)
                        .setVisibility(1)
                        .setDefaults(-1)
                        .setAutoCancel(true)
                        .build());
            } else {
                // The same bitmap serves as the collapsed large icon and the expanded picture.
                notificationManager.notify(0, new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setLargeIcon(bitmap)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                        .setContentTitle(MyBroadcastReceiver.notificationMessageHtml)
                        .setContentIntent(pendingIntent)
                        .setPriority(1)
                        .setVisibility(1)
                        .setDefaults(-1)
                        .setAutoCancel(true)
                        .build());
            }
            DebugLog.logDebug("MyBroadcastReceiver", "Local_Notification_Show");
            // Records the Local_Notification_Show event only after a notification was posted.
            MyApplication.getInstance().logEvent("Local_Notification_Show", new Bundle());
        }
    }
}
