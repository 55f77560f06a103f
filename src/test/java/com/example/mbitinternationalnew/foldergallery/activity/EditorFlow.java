/*
 * Static helpers that the editor tests in this package combine. reset clears MyApplication's
 * static picks, crops and album ids and Unity's sent-message log; tests call it first because this
 * state lives in statics that outlive a test. photo writes a JPEG and registers it with the test
 * MediaStore. unityHost, footer and discard drive MainActivity and AndroidPluginClass, and started
 * and unity read back what was launched or sent. Most steps idle the main looper so posted work
 * completes before the next one.
 */
package com.example.mbitinternationalnew.foldergallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evvario.bridge.AndroidPluginClass;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dialog.DiscardChangesDialog;
import testing.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/** What the editor's tests share: photos in the device's storage, the Unity host, waiting, and what was started or sent. */
public final class EditorFlow {
    /**
     * Not instantiable; everything is static.
     */
    private EditorFlow() {
    }

    /** A fresh device: the test MediaStore, no picks or crops left from an earlier test, Unity's log empty. */
    public static void reset() {
        // Installed before any photo is added so that photo's rows go into this test's store.
        MediaStoreProvider.install();
        MyApplication.getImageList().clear();
        MyApplication.cropPathList.clear();
        // Album ids are cached in statics and would otherwise carry over from an earlier test.
        MyApplication.mainActivity = null;
        MyApplication.cameraAlbumId = MyApplication.whatsappAlbumId = MyApplication.xenderAlbumId = null;
        MyApplication.screenshotAlbumId = MyApplication.downloadAlbumId = MyApplication.instaSaverAlbumId = MyApplication.statusSaverAlbumId = null;
        UnityPlayer.sentMessages.clear();
    }

    /** A w x h JPEG written under folder of the device's storage and listed in its MediaStore. */
    public static Uri photo(String folder, String name, int w, int h) throws Exception {
        return photo(folder, name, w, h, Color.BLUE);
    }

    /** The same, of one colour. */
    public static Uri photo(String folder, String name, int w, int h, int color) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A quality of 90 keeps the w x h size, which size later reads back from the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The returned Uri is the MediaStore row, which the picker tests compare their picks
        // against.
        return MediaStoreProvider.add("images", file.getAbsolutePath(), "image/jpeg", 0);
    }

    /** The launcher, the Unity host that stays under every editor screen. */
    public static MainActivity unityHost() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the starts MainActivity made during setup, so later started calls see only what
        // the test triggers.
        started(null);
        return main;
    }

    /** The Unity host with the editor's footer shown, as Unity's ActivateFooter shows it, and the footer's control clicked. */
    public static MainActivity footer(int control) {
        MainActivity main = unityHost();
        AndroidPluginClass.ActivateFooter(main, "");
        // Idled so that the footer posted by ActivateFooter exists before its control is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(control).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Unity's back from the editor, then Discard on the sheet that asks: the screen the app opens next. */
    public static Intent discard(MainActivity host) {
        AndroidPluginClass.mShowBackFromPreviewDailog(host);
        shadowOf(Looper.getMainLooper()).idle();
        // Drops earlier starts so that the next started activity read at the end is the one
        // Discard launched.
        started(null);
        ((DiscardChangesDialog) host.getSupportFragmentManager().findFragmentByTag("BackFromPreview")).getView().findViewById(R.id.btnBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null if Discard started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper (its clock moving on) until done holds, at most about ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms of looper clock plus 20 ms of real sleep give about 10 s. The sleep
        // lets background threads finish work that they then post to the looper.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Runs whatever was posted when the condition came true; a timeout throws nothing, so the
        // caller's asserts fail instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last activity of that class the app started since the last call (null: none); a null class drops them all. */
    public static Intent started(Class<? extends Activity> screen) {
        Intent found = null;
        // Consumes every queued start, so a second call returns null until something new starts.
        // When several match, the last one wins.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Starts with no component, such as implicit intents, never match.
            if (screen != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                found = next;
            }
        }
        return found;
    }

    /** The messages sent to Unity, as "object.method(argument)". */
    public static List<String> unity() {
        List<String> sent = new ArrayList<>();
        for (String[] message : UnityPlayer.sentMessages) {
            // Each entry holds the object, the method and the argument, in that order.
            sent.add(message[0] + "." + message[1] + "(" + message[2] + ")");
        }
        return sent;
    }

    /** Lays a list out on a phone-sized screen and returns the row at position. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Without a measure and a layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The width and height of an image file. */
    public static String size(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read. A file that cannot be decoded leaves both sizes at -1, giving
        // "-1x-1".
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth + "x" + options.outHeight;
    }
}
