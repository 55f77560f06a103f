/*
 * Static entry points with a Context and string arguments, several logged as called from Unity.
 * They move a finished video into Movies/appFolderName, through MediaStore on API 29+ and by
 * direct file copy below it, and ask the media scanner to index the results. They report back with
 * UnityPlayer.UnitySendMessage, toggle MainActivity views and touch flags, and open editors and
 * dialogs. When a video is done, LoadVideo either shows the interstitial prepared earlier by
 * LoadIntAds or LoadInterstitialAdForSplash, or goes straight to finishCreation. All state lives
 * in static fields shared across calls: the current context and video path or URI, the loaded ad,
 * and an optional dismissal listener.
 */
package com.evvario.bridge;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.activity.MyCreationPlayer;
import com.example.mbitinternationalnew.activity.TextEditorActivity;
import com.example.mbitinternationalnew.activity.TextEditorParticleActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.unity3d.player.UnityPlayer;

import app.dialog.AdsWaitingDialog;
import app.dialog.DiscardChangesDialog;
import app.dialog.RewardedVideoDialog;

import ads.AdListener2;
import ads.InterstitialAd2;

import subscription.SubscriptionPrefs;

import app.util2.DebugLog;
import app.util2.PrefsStore;

import video.VideoCreator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Has no instance state; every field is static, so values written by one call are read by later
 * calls, possibly from other threads.
 */
public class AndroidPluginClass {
    /**
     * Created and shown by LoadVideo just before an interstitial; the delayed task there dismisses
     * it 1500 ms later if it is still visible.
     */
    public static AdsWaitingDialog waitingDialog;
    /**
     * Assigned in LoadVideo on the UI thread and read by ShowIntAd and both ad-dismissal listeners
     * to call finishCreation; it is null until LoadVideo has run once.
     */
    public static Context currentContext;
    /**
     * Recorded on the UI thread by prepareSongForCreateVideo.
     */
    public static Context songContext;
    /**
     * Set by createVideo, and by WithAudiocreateVideo only after its move succeeds.
     */
    public static String currentVideoName = "";
    /**
     * Absolute path <external storage>/Movies/<appFolderName>/<name>, set by createVideo and
     * scanned again by RefressGellary; empty string until createVideo runs.
     */
    public static String currentVideoPath ="";
    public static Uri currentVideoUri;

    /**
     * Non-null only after LoadIntAds builds an ad or the splash ad reports loaded; each dismissal
     * listener clears it, so a given ad instance is shown once.
     */
    public static InterstitialAd2 interstitialAd;
    /**
     * When non-null, ad dismissal is forwarded here instead of to finishCreation; LoadVideo clears
     * it before ShowIntAd so the creation flow always ends in finishCreation.
     */
    public static AdListener2 adListener;

    /**
     * Builds <external storage>/Movies/<appFolderName>/<path> and asks the scanner to index both
     * that file and currentVideoPath; scanning is asynchronous and the callbacks only log.
     */
    public static void RefressGellary(Context context,String path) {
        DebugLog.logDebug("RefressGellary","RefressGellary Call");
        // Example: appFolderName "X" and path "a.mp4" give <external storage>/Movies/X/a.mp4.
        File f = new File(Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_MOVIES
                + File.separator + MyApplication.appFolderName
                + File.separator + path + "");

        // On API 29+ currentVideoUri keeps the content URI that moveFile obtained from MediaStore,
        // so only older versions derive it from the file path here.
        if(Build.VERSION.SDK_INT < 29){
            currentVideoUri = Uri.fromFile(f);
        }

        // Each scan has its own try, so an exception from the first still lets the second run.
        try {
            MediaScannerConnection.scanFile(context,
                    new String[]{f.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            DebugLog.logInfo("ExternalStorage", "Scanned " + path + ":");
                            DebugLog.logInfo("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Scans the path recorded by createVideo; before createVideo has run it is an empty
        // string, and the callback logs that field rather than the scanned path argument.
        try {
            MediaScannerConnection.scanFile(context,
                    new String[]{currentVideoPath.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            DebugLog.logInfo("ExternalStorage", "Scanned " + currentVideoPath+ ":");
                            DebugLog.logInfo("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a scan of a single caller-supplied absolute path, used once a file has reached its
     * final location; failures are only logged.
     */
    public static void RefressGellaryAftrtMove(Context context,String filepath) {
        DebugLog.logInfo("LoadVideo"," RefressGellary call : "+filepath);

        try{
            MediaScannerConnection.scanFile(context,
                    new String[]{filepath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            DebugLog.logInfo("ExternalStorage", "Scanned " + path + ":");
                            DebugLog.logInfo("ExternalStorage", "-> uri=" + uri);
                        }
                    });

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies file into dir under the same name with one transferTo from position 0, then deletes
     * the source; the finally block closes both channels again, which is harmless for a channel
     * already closed.
     */
    private static void moveFile(File file, File dir) throws IOException {
        File newFile = new File(dir, file.getName());
        FileChannel outputChannel = null;
        FileChannel inputChannel = null;
        try {
            outputChannel = new FileOutputStream(newFile).getChannel();
            inputChannel = new FileInputStream(file).getChannel();
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);


            inputChannel.close();
            // The source is deleted only when the copy returned without throwing; on an exception
            // the original stays in place and the exception propagates.
            file.delete();


        } finally {
            if (inputChannel != null) inputChannel.close();
            if (outputChannel != null) outputChannel.close();
        }
    }

    /**
     * Moves an image into a fixed subfolder of DCIM. On API 29+ it inserts an Images row with
     * RELATIVE_PATH, streams the bytes into the row's descriptor, deletes the source and clears
     * IS_PENDING; copy errors there are only logged, so the row is still kept and updated. Below
     * API 29 it creates the folders, inserts a row with an absolute DATA path and copies by
     * channel, letting IOExceptions reach the caller.
     */
    public static void moveFileImage(File file, Context context) throws IOException {
        FileChannel outputChannel = null;
        FileChannel inputChannel = null;
        Log.e("moveFile","Image Folder ");

        if (Build.VERSION.SDK_INT >= 29) {
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                // A wildcard image MIME type is stored, since the file's real format is not
                // inspected.
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator+"MbitEraser");

                // get the content resolver
                ContentResolver cr = context.getContentResolver();

                Uri uri = cr.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
                Log.e("moveFile_image","Uri "+uri +"File created successfully");
                try {
                    FileInputStream fr = new FileInputStream(file);
                    ParcelFileDescriptor pfd = context.getContentResolver().
                            openFileDescriptor(uri, "rwt");
                    FileOutputStream fo = new FileOutputStream(pfd.getFileDescriptor());

                    FileChannel sourceChannel = fr.getChannel();
                    FileChannel destChannel = fo.getChannel();
                    sourceChannel.transferTo(0, sourceChannel.size(), destChannel);

                    fr.close();
                    fo.flush();
                    fo.close();

                    // The source is removed only after both streams closed without error; the log
                    // line shows whether the delete actually worked.
                    if(file.exists()){
                        file.delete();
                        DebugLog.logError("isFileExist", file.exists()+ "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Clearing values first makes the update change only IS_PENDING; 0 marks the item
                // as finished so other apps can see it.
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                cr.update(uri, values, null, null);


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // File.mkdir creates a single level, so DCIM is ensured before its subfolder; neither
            // result is checked, the logs show whether each folder exists.
            File folder = new File(Environment.getExternalStorageDirectory()
                    + File.separator + Environment.DIRECTORY_DCIM);

            if (!folder.exists()) {
                folder.mkdir();
            }
            DebugLog.logError("moveFile_image", folder.getAbsolutePath() + "  " + folder.exists());

            File folderMaunal = new File(Environment.getExternalStorageDirectory()
                    + File.separator + Environment.DIRECTORY_DCIM
                    + File.separator + "MbitEraser");

            if (!folderMaunal.exists()) {
                folderMaunal.mkdir();
            }
            DebugLog.logError("moveFile_image", folderMaunal.getAbsolutePath() + "  " + folderMaunal.exists());


            // 7 is only an initial capacity hint; three columns are put.
            ContentValues values = new ContentValues(7);
            String filePath = Environment.getExternalStorageDirectory()
                    + File.separator + Environment.DIRECTORY_DCIM
                    + File.separator + "MbitEraser"+File.separator+file.getName();



            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
            // Below API 29 MediaStore takes the absolute file location through the DATA column
            // instead of RELATIVE_PATH.
            values.put(MediaStore.MediaColumns.DATA, filePath);
            // The row is inserted before the file is written, and the returned URI is not kept.
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            DebugLog.logError("moveFile_image","File created successfully_belo10");

            try {
                // Opening FileOutputStream on the path creates the destination or truncates an
                // existing one.
                outputChannel = new FileOutputStream(filePath).getChannel();
                inputChannel = new FileInputStream(file).getChannel();
                inputChannel.transferTo(0, inputChannel.size(), outputChannel);


                inputChannel.close();
                // As in the API 29+ branch, the source is deleted only after transferTo returned;
                // the finally block still closes both channels if the copy throws.
                file.delete();

            } finally {
                if (inputChannel != null) inputChannel.close();
                if (outputChannel != null) outputChannel.close();
            }
        }
    }

    /**
     * Copies the finished video into Movies/appFolderName and deletes the source. On API 29 and
     * above this goes through MediaStore; an error is logged, the new row is removed and an
     * IOException is thrown. Below API 29 the folders are created, the row is inserted, and
     * IOExceptions from the copy propagate to the caller.
     */
    private static void moveFile(File file, File dir,Context context) throws IOException {
        FileChannel outputChannel = null;
        FileChannel inputChannel = null;

        if (Build.VERSION.SDK_INT >= 29) {
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName);

                // get the content resolver
                ContentResolver cr = context.getContentResolver();

                Uri uri = cr.insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
                // Published before the copy starts; the inner catch below resets it to null when
                // writing the bytes fails.
                currentVideoUri = uri;
                try {
                    FileInputStream fr = new FileInputStream(file);
                    ParcelFileDescriptor pfd = context.getContentResolver().
                            openFileDescriptor(uri, "rwt");
                    FileOutputStream fo = new FileOutputStream(pfd.getFileDescriptor());

                    FileChannel sourceChannel = fr.getChannel();
                    FileChannel destChannel = fo.getChannel();
                    sourceChannel.transferTo(0, sourceChannel.size(), destChannel);

                    fr.close();
                    fo.flush();
                    fo.close();



                    // The source file is deleted only after the copy closed cleanly, so a failed
                    // copy leaves the original for a retry.
                    if(file.exists()){
                        file.delete();
                        DebugLog.logError("isFileExist", file.exists()+ "");
                    }
                } catch (Exception e) {
                    // The rethrow skips the IS_PENDING update and lands in the outer catch, which
                    // wraps it.
                    if (uri != null) cr.delete(uri, null, null);
                    currentVideoUri = null;
                    throw e;
                }

                // Only IS_PENDING is written here; the other columns were set at insert time.
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                cr.update(uri, values, null, null);

                DebugLog.logError("moveFile","File created successfully");


            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logError("moveFile","Fail to create file");
                // Wrapping gives callers a single IOException type; WithAudiocreateVideo takes its
                // early return on it.
                throw new IOException(e);
            }
        } else {


            // Below API 29 the URI is derived from the target path before copying and is not reset
            // if the copy later throws.
            currentVideoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()
                    + File.separator + Environment.DIRECTORY_MOVIES
                    + File.separator + MyApplication.appFolderName
                    + File.separator + file.getName()));

            // Movies and then Movies/<appFolderName> are created one level at a time, because
            // mkdir does not create missing parents.
            File folder = new File(Environment.getExternalStorageDirectory()
                    + File.separator + Environment.DIRECTORY_MOVIES);

            if (!folder.exists()) {
                folder.mkdir();
            }
            DebugLog.logError("moveFile",folder.getAbsolutePath() + "  " + folder.exists());

            File folderMaunal = new File(Environment.getExternalStorageDirectory()
                    + File.separator + Environment.DIRECTORY_MOVIES
                    + File.separator + MyApplication.appFolderName);

            if (!folderMaunal.exists()) {
                folderMaunal.mkdir();
            }
            DebugLog.logError("moveFile",folderMaunal.getAbsolutePath() + "  " + folderMaunal.exists());

            ContentValues values = new ContentValues(7);
            String filePath = Environment.getExternalStorageDirectory()
                    + File.separator + Environment.DIRECTORY_MOVIES
                    + File.separator + MyApplication.appFolderName
                    + File.separator + file.getName();

            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
            values.put(MediaStore.MediaColumns.DATA, filePath);
            // The row is inserted before the bytes are written, and the returned URI is not used.
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

            try {
                // Creates or truncates the destination at the absolute path recorded in DATA.
                outputChannel = new FileOutputStream(filePath).getChannel();
                inputChannel = new FileInputStream(file).getChannel();
                inputChannel.transferTo(0, inputChannel.size(), outputChannel);


                inputChannel.close();
                // Deleting the source only after transferTo returns keeps the original when the
                // copy throws.
                file.delete();

            } finally {
                if (inputChannel != null) inputChannel.close();
                if (outputChannel != null) outputChannel.close();
            }
        }


    }

    /**
     * Moves path/name into Movies/<appFolderName>, records the name, requests a scan and then
     * tells the Unity object "addAudio" that it succeeded with "1".
     */
    public static void WithAudiocreateVideo(Context context,String path,String name) {
        DebugLog.logError("WithAudiocreateVideo",path);
        DebugLog.logError("WithAudiocreateVideo",name);
        DebugLog.logError("WithAudiocreateVideo","exist :  "+new File(path,name).exists());
        try {
            File f = new File(Environment.DIRECTORY_MOVIES
                    + File.separator + MyApplication.appFolderName);

            // When moveFile fails it throws, and this early return is taken. Unity is then never
            // told addAudioSuccess.
            moveFile(new File(path,name),f,context);

            // Recorded only once the move has succeeded, so a failed move leaves the previous name
            // in place.
            currentVideoName = name;

        } catch (IOException e) {
            e.printStackTrace();
            return;
        }


        try{
            // Built as Movies/<appFolderName>/<name> with no external storage root in front,
            // unlike currentVideoPath in createVideo.
            String path1 = Environment.DIRECTORY_MOVIES+ File.separator+MyApplication.appFolderName+File.separator+name;
            DebugLog.logError("isVideoExist",new File(path1).exists()+"  "+path1);
            // Scan errors are caught, so the success message below is still sent once the move
            // itself worked.
            MediaScannerConnection.scanFile(context,
                    new String[]{path1}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            DebugLog.logInfo("ExternalStorage", "Scanned " + path1 + ":");
                            DebugLog.logInfo("ExternalStorage", "-> uri=" + uri);
                        }
                    });

        }catch(Exception e){
            e.printStackTrace();
        }

        //Update unity that added audio to video.
        UnityPlayer.UnitySendMessage("addAudio", "addAudioSuccess", "1");
    }

    /**
     * context must be a MainActivity, or the cast throws ClassCastException; bottomLayout is made
     * visible on the UI thread because views may only be changed there.
     */
    public static void ActivateFooter(Context context,String msg) {
        DebugLog.logDebug("Filter","ActivateFooter Call From Unity");
        ((MainActivity) context).runOnUiThread(new Runnable() {
            public void run() {
                ((MainActivity) context).bottomLayout.setVisibility(View.VISIBLE);

            }
        });

    }


    /**
     * Records the name and the absolute target path, requests a scan of path/name, then after 3000
     * ms starts VideoCreator.createVideoTask with the same arguments. new Handler() binds to the
     * calling thread's Looper, so the caller must be a thread that has one, such as the UI thread.
     */
    public static void createVideo(Context context,String type,String path,String name,String language) {
        DebugLog.logDebug("createVideo","createVideo call");
        currentVideoName = name;
        try {


            String myPath = path+File.separator+name;
            // Example: name "v.mp4" with appFolderName "X" gives <external
            // storage>/Movies/X/v.mp4, which RefressGellary scans later.
            currentVideoPath =  Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName+File.separator+name;
            DebugLog.logDebug("AndroidPlugibClass","RefressGellary : "+myPath);
            MediaScannerConnection.scanFile(context,
                    new String[]{myPath.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            DebugLog.logInfo("ExternalStorage", "Scanned " + path + ":");
                            DebugLog.logInfo("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The task starts on the Handler's thread 3000 ms after the asynchronous scan request; a
        // scan failure does not stop it.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                VideoCreator.createVideoTask(context, type, path, name, language);
            }
        }, 3000);
    }

    /**
     * Stores the size string unparsed on the application object for other code to read.
     */
    public static void CroppingSizeIs(Context context,String size) {
        MyApplication.getInstance().croppingSize = size;
    }

    /**
     * Runs after a video is created. It deletes the temporary crop folder and capture files, then
     * on the UI thread logs analytics events, stores the context and either shows an interstitial
     * after a short waiting dialog or calls finishCreation directly.
     */
    public static void LoadVideo(Context context) {
        DebugLog.logInfo("LoadVideo"," LoadVideo call");
        try {

            // Cleanup failures are only logged, so a missing folder never blocks showing the
            // result.
            File dir = new File(MyApplication.appFolderPath + File.separator+"CropTempImg"+File.separator);
            MyApplication.getInstance().deleteRecursively(dir);
            MyApplication.getInstance().deleteCapturingFiles();
        }catch(Exception e){
            e.printStackTrace();
        }

        ((Activity)context).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    MyApplication.getInstance().logEvent("Final_Video_Created", new Bundle());
                    // A null or empty lastEventName logs only Final_Video_Created. Otherwise that
                    // name is logged too, plus a grouped total when it matches a pair or triple;
                    // for example Home_Grid_Video_Create also logs Total_Grid_Video_Create.
                    if(MyApplication.lastEventName != null && !MyApplication.lastEventName.equalsIgnoreCase("")) {
                        MyApplication.getInstance().logEvent(MyApplication.lastEventName, new Bundle());
                        if(MyApplication.lastEventName.equalsIgnoreCase("Home_Grid_Video_Create") || MyApplication.lastEventName.equalsIgnoreCase("SeeAll_Grid_Video_Create")){
                            MyApplication.getInstance().logEvent("Total_Grid_Video_Create", new Bundle());
                        }else if(MyApplication.lastEventName.equalsIgnoreCase("Home_Particle_Video_Create") || MyApplication.lastEventName.equalsIgnoreCase("SeeAll_Particle_Video_Create")){
                            MyApplication.getInstance().logEvent("Total_Particle_Video_Create", new Bundle());
                        }else if(MyApplication.lastEventName.equalsIgnoreCase("Home_MBit_Song_Video_Create") || MyApplication.lastEventName.equalsIgnoreCase("SeeAll_MBit_Song_Video_Create") || MyApplication.lastEventName.equalsIgnoreCase("Search_MBit_Song_Video_Create")){
                            MyApplication.getInstance().logEvent("Total_MBit_Song_Video_Create", new Bundle());
                        }else if(MyApplication.lastEventName.equalsIgnoreCase("Whatsapp_image_editing") || MyApplication.lastEventName.equalsIgnoreCase("Whatsapp_video_editing")){
                            MyApplication.getInstance().logEvent("Total_Whatsapp_Video_Create", new Bundle());
                        }else if(MyApplication.lastEventName.equalsIgnoreCase("insta_video_editing") || MyApplication.lastEventName.equalsIgnoreCase("insta_image_editing")){
                            MyApplication.getInstance().logEvent("Total_insta_Video_Create", new Bundle());
                        }else if(MyApplication.lastEventName.equalsIgnoreCase("FB_image_editing") || MyApplication.lastEventName.equalsIgnoreCase("FB_video_editing")){
                            MyApplication.getInstance().logEvent("Total_fb_Video_Create", new Bundle());
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                // Stored before any branch below, because ShowIntAd and the ad listeners call
                // finishCreation with this field rather than with a parameter.
                currentContext = context;

                // The ad path needs all of: clickCount above afterUserActionAdCount, isIntDisplay
                // set, a loaded interstitialAd, and a subscription flag that is not "1". Example:
                // clickCount 3 with threshold 2 passes the first test, while 2 with threshold 2
                // finishes immediately.
                if(MyApplication.getInstance().clickCount > MyApplication.getInstance().afterUserActionAdCount && MyApplication.isIntDisplay) {
                    if(interstitialAd != null && !SubscriptionPrefs.of(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                        try {
                            // If the dialog cannot be shown, the error is logged and the delayed
                            // ad step below still runs.
                            waitingDialog = new AdsWaitingDialog();
                            waitingDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "adsWaitingDailog");
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        // After 1500 ms the dialog is dismissed if still visible and adListener is
                        // cleared, so dismissal of the ad ends in finishCreation; ShowIntAd then
                        // rechecks its gate and finishes directly if the ad is gone.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if(waitingDialog != null && waitingDialog.isVisible()) {
                                        waitingDialog.dismiss();
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                                adListener = null;
                                ShowIntAd();
                            }
                         }, 1500);
                    }else{
                        finishCreation(currentContext);
                    }
                }else{
                    finishCreation(currentContext);
                }
            }
        });
    }

    /**
     * Alternates on each call using useCropImages. When the flag is false it sends the pending
     * JSON paths with ResetTransitionImage; when it is true it sends the cropped paths with
     * defaultTransitionImage. The flag is flipped before sending, so the next call takes the other
     * branch.
     */
    public static void SetuserImage(Context context,String imagePath) {
        DebugLog.logError("AndroidPluginClass : "," SetuserImage: ");
        ((MainActivity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    DebugLog.logError("changeimagewithParticale", " : " + MyApplication.getInstance().useCropImages);

                    if (!MyApplication.getInstance().useCropImages) {
                        DebugLog.logError("changeimagewithParticale", "system");
                        MyApplication.getInstance().useCropImages = true;
                        String path = "";
                        // Paths are joined with "?"; entries "a" and "b" give "a?b", and an empty
                        // array sends "".
                        for (int i = 0; i < MyApplication.getInstance().pendingJsonArray.length(); i++) {
                            if (MyApplication.getInstance().pendingJsonArray.getString(i) != null) {
                                if (i == 0) {
                                    path = MyApplication.getInstance().pendingJsonArray.getString(i);
                                } else {
                                    path = path + "?" + MyApplication.getInstance().pendingJsonArray.getString(i);
                                }
                            }
                        }
                        UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", path);
                        UnityPlayer.UnitySendMessage("TemplateLoader", "ResetTransitionImage", "");
                        DebugLog.logError("changeimagewithParticale", "path :" + path);
                    } else {
                        DebugLog.logError("changeimagewithParticale", "crop");
                        MyApplication.getInstance().useCropImages = false;
                        String path = "";
                        // Entries whose getPath() is null are skipped, but the separator rule
                        // depends on the index, so when entry 0 is skipped the result starts with
                        // "?".
                        for (int i = 0; i < MyApplication.cropPathList.size(); i++) {
                            if (MyApplication.cropPathList.get(i).getPath() != null) {
                                if (i == 0) {
                                    path = MyApplication.cropPathList.get(i).getPath();
                                } else {
                                    path = path + "?" + MyApplication.cropPathList.get(i).getPath();
                                }
                            }
                        }
                        UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", path);
                        UnityPlayer.UnitySendMessage("TemplateLoader", "defaultTransitionImage", "");
                        DebugLog.logError("changeimagewithParticale", "path :" + path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * msg is parsed as an int on the UI thread; a non-numeric msg throws NumberFormatException
     * there, since nothing catches it.
     */
    public static void currentThemeImages(Context context,String msg) {
        DebugLog.logDebug("currentThemeImages","ActivateFooter Call From Unity");
        ((MainActivity) context).runOnUiThread(new Runnable() {
            public void run() {
                MyApplication.getInstance().maxSelectCount = Integer.parseInt(msg);
                DebugLog.logError("SLIDDESHOWE", " currentThemeImages : "+msg);
            }
        });
    }


    /**
     * Both fields get the same msg; ResetSlideshowSound reads themeType to pick its Unity target,
     * and finishCreation clears it.
     */
    public static void currentThemeType(Context context,String msg) {
        DebugLog.logDebug("currentThemeImages","ActivateFooter Call From Unity");
        ((MainActivity) context).runOnUiThread(new Runnable() {
            public void run() {
                MyApplication.getInstance().themeType = msg;
                MyApplication.getInstance().selectedTheme = msg;
                DebugLog.logError("themeType", "currentThemeImages : "+msg);
            }
        });
    }

    /**
     * Sets FLAG_NOT_TOUCHABLE on the application's mainActivity window, not on the passed context,
     * which blocks all touches until EnableFooter clears the flag.
     */
    public static void DisableFooter(Context context,String msg) {
        DebugLog.logError("FooterCAll", "DisableFooter call");
        MyApplication.getInstance().mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                try{
                    MyApplication.getInstance().mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Opens the rewarded-video dialog labelled "Transition"; it differs from WatchVideoForFilter
     * only in its label and in the fourth argument, which is false here.
     */
    public static void WatchVideoForTransition(Context context,String appId,String adId) {
        RewardedVideoDialog.newInstance("Transition",appId,adId,false,false).show(((MainActivity)context).getSupportFragmentManager(), "RewardVideoConfirmDailog");
    }

    public static void WatchVideoForFilter(Context context,String appId,String adId) {
        RewardedVideoDialog.newInstance("Filter",appId,adId,true,false).show(((MainActivity)context).getSupportFragmentManager(), "RewardVideoConfirmDailog");
    }

    /**
     * The flag is cleared 250 ms after the UI thread picks up the request, so touches come back
     * only after that delay.
     */
    public static void EnableFooter(Context context,String msg) {
        DebugLog.logError("FooterCAll", "EnableFooter call");
        MyApplication.getInstance().mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try{
                            MyApplication.getInstance().mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                },250);
            }
        });
    }

    /**
     * The OK button increments clickCount, the counter that LoadVideo and ShowIntAd compare with
     * afterUserActionAdCount before showing an ad.
     */
    public static void NoEditableTextPanel(Context context,String msg) {
        DebugLog.logError("NoEditableTextPanel", "NoEditableTextPanel");
        ((Activity)context).runOnUiThread(new Runnable() {
            public void run() {
                final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context, R.style.bottomDialog);
                View sheetView = LayoutInflater.from(MyApplication.getInstance().mainActivity).inflate(R.layout.no_text_panel, null);
                mBottomSheetDialog.setContentView(sheetView);
                sheetView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyApplication.getInstance().clickCount++;
                        mBottomSheetDialog.dismiss();
                    }
                });
                mBottomSheetDialog.show();
            }
        });
    }

    /**
     * Passes the JSON string unchanged to TextEditorActivity under the "json" extra; EditInput
     * below does the same for the particle editor.
     */
    public static void SetTextData(Context context,String json) {
        DebugLog.logError("SetTextData", "call");
        ((Activity)context).runOnUiThread(new Runnable() {
            public void run() {
                Intent i = new Intent(context, TextEditorActivity.class);
                i.putExtra("json",json);
                context.startActivity(i);
            }
        });
    }

    public static void EditInput(Context context,String json) {
        ((Activity)context).runOnUiThread(new Runnable() {
            public void run() {
                Intent i = new Intent(context, TextEditorParticleActivity.class);
                i.putExtra("json",json);
                context.startActivity(i);
            }
        });
    }

    public static void LaunchHomeScreen(Context context) {
    }


    /**
     * A subscription flag of "1" tells Unity to drop the watermark for the session straight away;
     * any other value opens the rewarded-video dialog with the watermark prompt instead.
     */
    public static void RemoveWaterMark(Context context) {
        if(SubscriptionPrefs.of(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")){
            UnityPlayer.UnitySendMessage("SettingController", "RemoveWaterMarkForSession", "1");
        }else {
            RewardedVideoDialog.newInstance(context.getString(R.string.wana_remove_watermark), "", "", false,true).show(((MainActivity) context).getSupportFragmentManager(), "RewardVideoConfirmDailog");
        }
    }

    /**
     * Forwards the range to mainActivity.updateSeekBar on the UI thread because it changes a view.
     */
    public static void VideoZoomSliderValue(Context context,float min,float max) {
        DebugLog.logError("VideoZoomSliderValue", "call");
        ((Activity)context).runOnUiThread(new Runnable() {
            public void run() {
                MyApplication.getInstance().mainActivity.updateSeekBar(min,max);
            }
        });
    }

    /**
     * The discard dialog is shown only when mainActivity.shouldShowBackDialog() allows it;
     * otherwise the call does nothing.
     */
    public static void mShowBackFromPreviewDailog(Context context) {
        ((Activity)context).runOnUiThread(new Runnable() {
            public void run() {
                DebugLog.logDebug("FenroNor","mShowBackFromPreviewDailog call");
                if(MyApplication.getInstance().mainActivity.shouldShowBackDialog()) {
                    DiscardChangesDialog.newInstance().show(MyApplication.getInstance().mainActivity.getSupportFragmentManager(), "BackFromPreview");
                }
            }
        });
    }

    /**
     * Shows a centred short toast telling the user the export is still running.
     */
    public static void BackClickFromExport(Context context) {
        ((Activity)context).runOnUiThread(new Runnable() {
            public void run() {
                Toast toast= Toast.makeText(context,"Please wait, Video creating process running!",Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }
        });
    }

    /**
     * Sends height and width as one "?"-separated string, for example "1920?1080", with height
     * first.
     */
    public static void GetScreenSize(Context context) {
        DebugLog.logDebug("TestOne", "height : " + MyApplication.screenHeight + " width : " + MyApplication.screenWidth);
        UnityPlayer.UnitySendMessage("SetResolution", "SetScreenPreview",MyApplication.screenHeight+"?"+MyApplication.screenWidth);
    }


    /**
     * Toggles mainActivity.cachedPath in the "?"-separated favourites preference. With "a?b"
     * stored, selecting "b" saves "a" and sends "1"; selecting "c" saves "a?b?c" and sends "0".
     * With nothing stored, split yields one empty item, so selecting "c" saves just "c".
     */
    public static void FavourtiteTemplateManager(Context context) {
        ArrayList<String> favList = new ArrayList<String>();
        int flag = 0;
        String selectedTemplate = MyApplication.getInstance().mainActivity.cachedPath;
        String favString = PrefsStore.forSlideshow(context).getString("pref_fav_bundle", "");
        String[] items = favString.split("\\?");

        if(Arrays.asList(items).contains(selectedTemplate)){
            flag = 0;//non selected
            for(String item : items){
                if(!item.equals(selectedTemplate)){
                    favList.add(item);
                }
            }
        }else{
            flag = 1;// new selected
            Collections.addAll(favList, items);
            favList.add(selectedTemplate);
        }

        // flag 0 means the template was removed and sends "1"; flag 1 means it was added and sends
        // "0".
        UnityPlayer.UnitySendMessage("SettingController", "ChangefavouriteButtonSprite", (flag == 0) ? "1" : "0");


        String newFavString = "";
        for(String item : favList){
            // Testing for an empty result rather than for the first item means leading empty items
            // drop out of the joined string.
            if(newFavString.equals("")){
                newFavString = item;
            }else{
                newFavString = newFavString+"?"+item;
            }
        }
        DebugLog.logError("newFavString", newFavString);
        PrefsStore.forSlideshow(context).saveString("pref_fav_bundle", newFavString);

        ((MainActivity) context).runOnUiThread(new Runnable() {
            public void run() {
                MyApplication.getInstance().mainActivity.refreshFavorites();
            }
        });
    }

    public static void ResetSlideshowSound(Context context){
        // "S" uses musicPath, routed by theme type, and clears pendingMusicPath. "g" uses
        // musicPath too. Any other type sends nothing.
        if(MyApplication.getInstance().slideshowSoundType.equals("S")) {
            // duration returns milliseconds, and toSeconds truncates: 95400 ms becomes 95, so the
            // message is "<musicPath>?0?95"; an unreadable file gives 0.
            int duration = duration(MyApplication.getInstance().musicPath,context);
            long milliseconds = TimeUnit.MILLISECONDS.toSeconds(duration);
            if(MyApplication.getInstance().themeType.equalsIgnoreCase("particle")){
                UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", MyApplication.getInstance().musicPath+"?0?"+milliseconds);
            }else{
                UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", MyApplication.getInstance().musicPath+"?0?"+milliseconds);
            }
            MyApplication.getInstance().pendingMusicPath = "";
        }else if(MyApplication.getInstance().slideshowSoundType.equals("g")){
            int duration = duration(MyApplication.getInstance().musicPath,context);
            long milliseconds = TimeUnit.MILLISECONDS.toSeconds(duration);
            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", MyApplication.getInstance().musicPath+"?0?"+milliseconds);
        }
    }

    /**
     * Reads a track length in milliseconds by creating a MediaPlayer for the parsed URI and
     * releasing it at once; returns 0 when create returns null or anything throws.
     */
    private static int duration(String path,Context context) {
        try {
            MediaPlayer mp = MediaPlayer.create(context, Uri.parse(path));
            if (mp != null) {
                int duration = mp.getDuration();
                mp.release();
                return duration;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    /**
     * Ends a creation. It logs finishEventName and sets appOpenAdMode to "1". Without a
     * mainActivity it restarts MainActivity and finishes the caller; otherwise it opens
     * MyCreationPlayer, resets the per-creation state on the application and shows the Android
     * layouts again.
     */
    public static void finishCreation(Context context){
        try {

            MyApplication.getInstance().logEvent(MyApplication.getInstance().finishEventName, new Bundle());

        }catch(Exception e){
            e.printStackTrace();
        }
        try {
            MyApplication.getInstance().appOpenAdMode = "1";
            DebugLog.logInfo("LoadVideo"," finishCreation call");

            if(MyApplication.getInstance().mainActivity == null){
                try{


                    // Started with CLEAR_TOP and NEW_TASK, then the calling context is finished,
                    // which requires it to be an Activity; the return keeps the code below from
                    // touching the missing mainActivity.
                    Intent i = new Intent(context.getApplicationContext(), MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    ((Activity) context).finish();
                    return;

                }catch(Exception e){
                    e.printStackTrace();
                }
            }


            // The player receives a "video_info" bundle with is_from_preview true and video_index
            // 0.
            Intent i = new Intent(context, MyCreationPlayer.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_from_preview", true);
            bundle.putInt("video_index", 0);
            i.putExtra("video_info", bundle);
            context.startActivity(i);

            // Clearing these fields and setting creationDoneFlag to "1" lets the next creation
            // start from empty selections, theme and filter.
            MyApplication.getInstance().pendingMusicPath = "";
            MyApplication.getInstance().mainActivity.cachedPath = "";
            MyApplication.getInstance().selectedIndex = 0;
            MyApplication.getInstance().lastImageName = "";
            MyApplication.getInstance().lastVideoName = "";
            MyApplication.getInstance().themeType = "";
            MyApplication.getInstance().cachedResultA = null;
            MyApplication.getInstance().cachedResultB = null;
            MyApplication.getInstance().mainActivity.flagCap = false;
            MyApplication.getInstance().lastFilterName = "";
            MyApplication.transitionBundleName = "";
            MyApplication.filterPrefabName = "";

            MyApplication.getInstance().creationDoneFlag = "1";

            MyApplication.getInstance().mainActivity.androidLayout.setVisibility(View.VISIBLE);
            MyApplication.getInstance().mainActivity.androidGridLayout.setVisibility(View.VISIBLE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads the splash interstitial that MainActivity shows while the intro's waiting dialog is
     * up. interstitialAd is set only once an ad has loaded.
     */
    public static void LoadInterstitialAdForSplash(Context context) {
        // A one-element array lets the anonymous listener refer to the ad object being
        // constructed, which a plain local variable could not do inside its own initializer.
        final InterstitialAd2[] splashAd = new InterstitialAd2[1];
        splashAd[0] = new InterstitialAd2((Activity) context,
                MyApplication.getInstance().admobIntIdSplash,
                context.getString(R.string.fb_interstitial_home_screen_id),
                MyApplication.getInstance().adxIntIdSplash,
                1,
                new AdListener2() {
                    @Override
                    public void onAdLoaded() {
                        interstitialAd = splashAd[0];
                    }

                    @Override
                    public void onAdDismissed() {
                        // The ad is cleared before routing, so it cannot be shown again; dismissal
                        // goes to adListener when set, otherwise to finishCreation with
                        // currentContext.
                        interstitialAd = null;
                        if (adListener == null) {
                            finishCreation(currentContext);
                        } else {
                            adListener.onAdDismissed();
                        }
                    }

                    @Override
                    public void onAdShown() {}

                    @Override
                    public void onAdClicked() {}
                }
        );
    }

    /**
     * Repeats the click and display gate from LoadVideo and also requires a loaded ad; if any
     * check fails, the creation finishes directly.
     */
    public static void ShowIntAd(){
        if (MyApplication.getInstance().clickCount > MyApplication.getInstance().afterUserActionAdCount && MyApplication.isIntDisplay && interstitialAd != null) {
            interstitialAd.show();
        }else{
            finishCreation(currentContext);
        }
    }

    /**
     * Prepares the after-creation interstitial. It loads a native ad, sets appOpenAdMode to "0"
     * and reads a preference that defaults to "0". "off" disables the ad; any other value is
     * parsed as an int and passed as the fifth constructor argument, and a non-numeric value is
     * caught, leaving interstitialAd unchanged.
     */
    public static void LoadIntAds() {
        MyApplication.getInstance().loadNotificationNativeAd(null);
        MyApplication.getInstance().appOpenAdMode = "0";

        if(MyApplication.isIntDisplay) {
            String afterIntAddVideoCreated = PrefsStore.forSlideshow(MyApplication.getInstance().mainActivity).getString("tag_beely_story_int_after_create_video", "0");
            if (!afterIntAddVideoCreated.equalsIgnoreCase("off")) {
                try {
                    int clickSpeed = Integer.parseInt(afterIntAddVideoCreated);
                    interstitialAd = new InterstitialAd2(
                            MyApplication.getInstance().mainActivity,
                            MyApplication.getInstance().admobIntIdAfterCreateVideo,
                            MyApplication.getInstance().mainActivity.getString(R.string.fb_interstitial_after_create_video_id),
                            MyApplication.getInstance().adxIntIdAfterCreateVideo,
                            clickSpeed,
                            new AdListener2() {
                                @Override
                                public void onAdLoaded() {}

                                @Override
                                public void onAdDismissed() {
                                    // Resetting clickCount to 0 means LoadVideo's gate needs
                                    // clickCount to climb past afterUserActionAdCount again before
                                    // the next ad; the splash listener does not reset it.
                                    MyApplication.getInstance().clickCount = 0;
                                    interstitialAd = null;
                                    if (adListener == null) {
                                        finishCreation(currentContext);
                                    } else {
                                        adListener.onAdDismissed();
                                    }
                                }

                                @Override
                                public void onAdShown() {}

                                @Override
                                public void onAdClicked() {}
                            }
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Records songContext through runOnUiThread and then calls VideoCreator.prepareSongTask on the
     * calling thread. Off the UI thread the assignment is only queued, so the task may start
     * before songContext is set.
     */
    public static void prepareSongForCreateVideo(Context context,String songPath,String width,String height,String len,String name) {
        DebugLog.logDebug("prepareSongForCreateVideo","prepareSongForCreateVideo  :"+songPath);

        ((MainActivity) context).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    songContext = context;
                }catch(Exception e){
                    e.printStackTrace();
                    DebugLog.logDebug("Error","Ex : "+e.getMessage());
                }
            }
        });


        VideoCreator.prepareSongTask(context,songPath,width,height,len,name);
    }
}
