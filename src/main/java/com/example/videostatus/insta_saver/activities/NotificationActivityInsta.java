/*
 * Handles a tap on an auto-download notification. It removes that notification, switches the
 * notification-bar preference off and closes again without showing anything.
 */
package com.example.videostatus.insta_saver.activities;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.preferences.PreferenceHelper;

import java.util.Objects;

public class NotificationActivityInsta extends AppCompatActivity {

    @SuppressLint("WrongConstant")
    public static PendingIntent createAutoDownloadIntent(int notificationId, Context context) {
        Intent intent = new Intent(context, NotificationActivityInsta.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("AUTO_DOWNLOAD", notificationId);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing extra yields -1 as the id to cancel.
        Objects.requireNonNull(mNotificationManager).cancel(getIntent().getIntExtra("AUTO_DOWNLOAD", -1));
        SharedPreferences.Editor editor = new PreferenceHelper(this).edit();
        editor.apply();
        // The "notification_bar" flag is stored as false.
        editor.putBoolean("notification_bar", false).apply();
        finish();
    }
}
