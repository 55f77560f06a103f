/*
 * Handles push-service callbacks: a new registration token is saved under "regId" in the
 * "ah_firebase" preferences and broadcast locally, and each incoming message is routed by whether
 * NotificationHelper reports the app as in the background. In the foreground, the message text is
 * broadcast as "pushNotification" and an alert plays. In the background, a system notification is
 * posted instead. Data payloads need AppName, AppDes, ImgUrl and TimeStamp inside a "data" object.
 * Unless AppName is "Update Msg", ImgUrl is treated as a version number, stored through
 * PrefManager and, in the background, compared with the installed versionName to decide whether to
 * offer a store update.
 */
package com.example.videostatus.fcm.notification.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.example.videostatus.activity.UnityPlayerActivity;
import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.fcm.notification.util.NotificationHelper;
import com.example.videostatus.util.PrefManager;
import app.util2.Logger;
import com.fogg.photovideomaker.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.c;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

   private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

   /**
    * Assigned only in the background "Update Msg" branch, where a new helper replaces any earlier
    * one on each message.
    */
   private NotificationHelper notificationHelper;

   /**
    * Called when a new registration token has been generated.
    *
    * @param refreshedToken The newly generated token.
    */
   @Override
   public final void a(String refreshedToken)
   {
      // The base class gets the token before it is stored and broadcast here.
      super.a(refreshedToken);

      Logger.print("HHH", "refreshedToken = "+refreshedToken);

      // saving reg id to shared preferences
      storeRegIdInPref(refreshedToken);

      Logger.log(TAG, "sendRegistrationToServer: " + refreshedToken);

      // Notify UI that registration has completed
      Intent registrationComplete = new Intent("registrationComplete");
      // Receivers of the "registrationComplete" action read the new token from the "token" extra.
      registrationComplete.putExtra("token", refreshedToken);
      androidx.j.a.a_2.a(this).a(registrationComplete);
   }

   /**
    * Covers both Notification Payload and Data Payload
    */
   @Override
   public final void a(c remoteMessage)
   {
      if(remoteMessage.b() !=null)
      {
         Logger.log(TAG, "Notification Body: " + remoteMessage.b().a);
         String message = remoteMessage.b().a;

         // Only the foreground case reacts in this block; in the background, nothing here is shown
         // or stored.
         if(!NotificationHelper.isAppInBackground(getApplicationContext()))
         {
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            androidx.j.a.a_2.a(this).a(pushNotification);
            new NotificationHelper(getApplicationContext()).alert();
         }
      }

      if(remoteMessage.a().size() >0)
      {
         Logger.log(TAG, "Data Payload: " + remoteMessage.a().toString());

         try
         {
            // Everything below relies on the string form parsing as JSON with a nested "data"
            // object; any failure ends in one of the log-only catch blocks, so no notification is
            // posted.
            JSONObject jsonObject = new JSONObject(remoteMessage.a().toString());
            Logger.log(TAG, "push json: " + jsonObject.toString());

            try
            {
               // Each getString throws JSONException when its key is absent, which skips all
               // remaining handling through the catch at the end.
               JSONObject data = jsonObject.getJSONObject("data");
               String appName = data.getString("AppName");
               String message = data.getString("AppDes");
               String imageUrl = data.getString("ImgUrl");
               // required field; throws if missing
               data.getString("TimeStamp");

               try
               {
                  // ApiCall is optional; when present, its raw string is stored under
                  // "pref_key_fource_call_api" and a failure here does not stop the rest.
                  if(data.has("ApiCall"))
                  {
                     String mForceCallApi = data.getString("ApiCall");
                     PrefManager.getInstance(this).putString("pref_key_fource_call_api", mForceCallApi);
                  }
               }
               catch (JSONException e)
               {
                  e.printStackTrace();
               }

               // Starts empty so the background path attaches a "details" extra only when the
               // payload supplied a non-empty value.
               String details = "";

               try
               {
                  if(data.has("Details"))
                  {
                     details = data.getString("Details");
                  }

                  // "Update Msg" works as a marker value: every other AppName has its AppDes saved
                  // as the description preference.
                  if(!appName.equals("Update Msg"))
                  {
                     PrefManager.getInstance(this).putString("pref_key_description", message);
                  }
               }
               catch (JSONException e)
               {
                  e.printStackTrace();
               }

               // App in foreground: broadcast the message to the UI
               if(!NotificationHelper.isAppInBackground(getApplicationContext()))
               {
                  Intent pushNotification = new Intent("pushNotification");
                  pushNotification.putExtra("message", message);
                  androidx.j.a.a_2.a(this).a(pushNotification);
                  new NotificationHelper(getApplicationContext()).alert();

                  // In the foreground, version and feature are saved and
                  // MyApplication.updateAction is broadcast, but no update notification is posted.
                  if(!appName.equals("Update Msg"))
                  {
                     saveLatestAppVersion(imageUrl);
                     saveLatestAppFeature(message);
                     Intent pushAppUpdate = new Intent(MyApplication.updateAction);
                     androidx.j.a.a_2.a(this).a(pushAppUpdate);
                  }
               }
               else
               {
                  // The tap target is built on every background message but is used only by the
                  // "Update Msg" branch below.
                  Intent onClickIntent = new Intent(getApplicationContext(), UnityPlayerActivity.class);
                  onClickIntent.putExtra("message", message);

                  if (!details.equalsIgnoreCase(""))
                  {
                     onClickIntent.putExtra("details", details);
                  }

                  if(!appName.equals("Update Msg"))
                  {
                     saveLatestAppVersion(imageUrl);
                     saveLatestAppFeature(message);
                     // imageUrl is passed as the version string; if it is not numeric, the
                     // NumberFormatException reaches the Exception catch below after both
                     // preferences have already been saved.
                     ShowAppUpdateNotification(getApplicationContext(), imageUrl);
                  }
                  else
                  {
                     // Whether or not ImgUrl is empty, a fresh helper posts appName and message,
                     // and the tap intent starts a new task after clearing any existing one.
                     if (TextUtils.isEmpty(imageUrl))
                     {
                        notificationHelper = new NotificationHelper(getApplicationContext());
                        onClickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        notificationHelper.showNotification(appName, message, onClickIntent);
                     }
                     else
                     {
                        Logger.print(TAG, "showNotificationMessageWithBigImage Call");
                        notificationHelper = new NotificationHelper(getApplicationContext());
                        onClickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        notificationHelper.showNotification(appName, message, onClickIntent);
                     }
                  }
               }
            }
            catch (JSONException e)
            {
               Logger.log(TAG, "Json Exception: " + e.getMessage());
            }
            catch (Exception e)
            {
               Logger.log(TAG, "Exception: " + e.getMessage());
            }
         }
         catch (Exception e)
         {
            Logger.log(TAG, "Exception: " + e.getMessage());
         }
      }
   }

   private void storeRegIdInPref(String token)
   {
      // Mode 0 is private to the app; commit writes synchronously, so the token is on disk when
      // this returns.
      SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", 0);
      SharedPreferences.Editor editor = pref.edit();
      editor.putString("regId", token);
      editor.commit();
   }

   /**
    * Offers a store update only when versionCode, parsed as a float, is greater than the installed
    * versionName. Example: "2.5" against "2.4" posts a notification, and "2.4" against "2.4" does
    * nothing. Because both values are floats, "1.10" parses as 1.1, which is not greater than an
    * installed "1.9".
    */
   private void ShowAppUpdateNotification(Context mContext, String versionCode)
   {
      String appUpdateNotificationTitle = "Update MBit";
      String appUpdateNotificationDesc = "Update App and Enjoy new video theme!";
      String CHANNEL_ID = "com.photo.slideshow.birthdaywishes.appupdate_id";
      String applicationName = "com.photo.slideshow.birthdaywishes.appupdate";

      // This parse sits outside the try, so a non-numeric value propagates to the caller.
      float playStoreVersionCode = Float.parseFloat(versionCode);
      try
      {
         // The installed versionName must also parse as a float; a NumberFormatException from it
         // is not caught by this method.
         float currentAppVersionName = Float.parseFloat(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);

         Logger.print("VER", "playStoreVersionCode = "+playStoreVersionCode);
         Logger.print("VER", "currentAppVersionName = "+currentAppVersionName);

         // Stored before the comparison, so the latest announced version is kept even when it is
         // not newer.
         PrefManager.getInstance(mContext).putString("pref_key_latest_version", versionCode);

         if(playStoreVersionCode > currentAppVersionName)
         {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id means each new update notification replaces the previous one instead of
            // stacking.
            int notificationId = 1003;
            androidx.core.app.f.d mBuilder;

            // From Android O on, a notification needs a channel; it is created only the first
            // time, and later calls reuse it as already registered.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
               if(notificationManager.getNotificationChannel(CHANNEL_ID) == null)
               {
                  NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, applicationName, NotificationManager.IMPORTANCE_HIGH);
                  notificationChannel.setDescription("com.photo.slideshow.birthdaywishes_appupdate_channel");
                  notificationChannel.enableVibration(true);
                  notificationChannel.setVibrationPattern(new long[]{0});
                  notificationManager.createNotificationChannel(notificationChannel);
               }

               mBuilder = new androidx.core.app.f.d(mContext, CHANNEL_ID);

               Intent goToMarket;
               try
               {
                  // The market URI opens this package's store listing.
                  goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName()));
               }
               catch (ActivityNotFoundException e)
               {
                  goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName()));
               }

               // A tap reuses the target activity if it is already on top, clearing any activities
               // above it.
               goToMarket.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
               // Request code 0 with no flags means one PendingIntent of this form is shared by
               // every post.
               PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, goToMarket, 0);

               androidx.core.app.f.d builder = mBuilder.a(appUpdateNotificationTitle)
                       .b(appUpdateNotificationDesc)
                       .a(R.drawable.icon_update)
                       .b(Color.WHITE)
                       .a(true);
               builder.f_3 = pendingIntent;
               builder.c(null)
                       .a(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon))
                       .a(new long[]{0});
            }
            else
            {
               // Below Android O, the builder is set up the same way; the only difference is the
               // field set at the end of the chain.
               mBuilder = new androidx.core.app.f.d(mContext, CHANNEL_ID);

               Intent goToMarket;
               try
               {
                  goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName()));
               }
               catch (ActivityNotFoundException e)
               {
                  goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName()));
               }

               goToMarket.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
               PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, goToMarket, 0);

               androidx.core.app.f.d builder = mBuilder.a(appUpdateNotificationTitle)
                       .b(appUpdateNotificationDesc)
                       .a(R.drawable.icon_update)
                       .b(Color.WHITE)
                       .a(true);
               builder.f_3 = pendingIntent;
               // priority high
               builder.c(null)
                       .a(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon))
                       .a(new long[]{0})
                       .l = 1;
            }

            // Reached only when the announced version is newer than the installed one.
            notificationManager.notify(notificationId, mBuilder.b());
         }
      }
      catch (PackageManager.NameNotFoundException e)
      {
         // Raised when the package lookup for this app's own package fails; the notification is
         // skipped.
         e.printStackTrace();
      }
   }

   private void saveLatestAppVersion(String latestVersion)
   {
      // Note the key differs from "pref_key_latest_version", which ShowAppUpdateNotification
      // writes separately.
      PrefManager.getInstance(getApplicationContext()).putString("pref_key_latest_app_version", latestVersion);
   }

   private void saveLatestAppFeature(String mLatestAppFeature)
   {
      PrefManager.getInstance(getApplicationContext()).putString("pref_key_latest_app_feature", mLatestAppFeature);
   }
}
