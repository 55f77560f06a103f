/*
 * Reads the local-notification time, message and image URL from SubscriptionPrefs, falling back to
 * fixed defaults if that read throws. It then parses the "hour:minute" time and schedules a daily
 * repeating wake-up alarm that broadcasts to MyBroadcastReceiver. The previous alarm for the same
 * PendingIntent is cancelled first, so running the service again replaces the schedule instead of
 * adding a second one.
 */
package com.example.mbitinternationalnew.localnotification;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import subscription.SubscriptionPrefs;

import java.util.Calendar;
import java.util.StringTokenizer;

public class AlarmService extends IntentService {
    /**
     * These fields are overwritten on every onHandleIntent call, from SubscriptionPrefs or from
     * the defaults in the catch block.
     */
    public String notificationTime;
    public String notificationImageUrl;
    public String notificationMessage;

    public AlarmService() {
        // Used to name the worker thread, important only for debugging.
        super("AlarmService");
    }

    @Override
    public void onHandleIntent(Intent intent) {

        try {
            notificationTime = SubscriptionPrefs.getInstance(getApplicationContext()).getString("send_local_notification_time", "12:00");
            notificationMessage = SubscriptionPrefs.getInstance(getApplicationContext()).getString("msg_for_local_notification", "Mbit Create Video Status");
            notificationImageUrl = SubscriptionPrefs.getInstance(getApplicationContext()).getString("img_url_for_local_notification", "");
        } catch (Exception e) {
            notificationTime = "12:00";
            notificationMessage = "Mbit Create Video Status";
            notificationImageUrl = "";
            e.printStackTrace();
        }

        // The default "12:00" parses to hour 12 and minute 0. A stored value without a colon makes
        // the second nextToken throw NoSuchElementException, and a non-numeric part throws
        // NumberFormatException; neither is caught here.
        StringTokenizer tokens = new StringTokenizer(notificationTime, ":");
        int hour = Integer.parseInt(tokens.nextToken());
        int minute = Integer.parseInt(tokens.nextToken());


        Intent myIntent = new Intent(this, MyBroadcastReceiver.class);
        myIntent.putExtra("test", "mbit");

        int flags = 0;
        // From API 23 the PendingIntent is marked immutable, and FLAG_UPDATE_CURRENT refreshes the
        // extras of an existing matching PendingIntent rather than creating another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;

        }
        // Request code 0 and the same receiver intent make this match the PendingIntent from
        // earlier runs, which is what lets the cancel below remove the old alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, myIntent, flags);

        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pendingIntent);

        // Starts from today's date and the current milliseconds; the hour and minute are replaced,
        // the seconds are zeroed, and a time already passed today moves to the next day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        // For example, at 14:30 with a time of 12:00, today's 12:00 has already passed, so the
        // first trigger becomes 12:00 tomorrow.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // 86,400,000 ms is one day; it fits in an int, so the multiplication does not overflow
        // before it widens to long.
        long interval = 24 * 60 * 60 * 1000; // in millis

        // Inexact repeating lets the system shift deliveries to batch them, and RTC_WAKEUP wakes
        // the device at the wall-clock trigger time.
        alarm.setInexactRepeating
                (AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, pendingIntent);
    }
}
