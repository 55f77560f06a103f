/*
 * Covers the older pushed-theme screen. Its payload sits in MyApplication.unusedStringAp, and
 * NetworkUtils.getMediaItem parses it into the sound and picture paths that every check reads. The
 * Wallpaper shadow stands in for WallpaperManager and records the bitmap that is set, and the
 * payload URLs point at files served by ServerRule. setUp deletes both local files, so each test
 * starts with the theme not downloaded. downloadThenUseTheme runs TheameDownloadService by hand
 * from the intent the screen starts, while setsRingtoneAndWallpaper copies the files into place
 * first. yes confirms whichever dialog the last button opened.
 */
package com.example.videostatus.activity;

import android.app.AppOpsManager;
import android.app.WallpaperManager;
import android.app.IWallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.provider.Settings;
import android.view.View;

import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.videostatus.model.MediaItem;
import com.example.videostatus.network.NetworkUtils;
import com.example.videostatus.service.TheameDownloadService;
import com.example.videostatus.util.AdRequestFactory;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.util2.PrefsStore;
import testing.MediaStoreProvider;
import testing.ServerRule;

import static testing.Ui.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pushed theme: downloaded by the theme service, handed to Unity, its sound set as ringtone and its picture as wallpaper. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NotificationActivityTest.Wallpaper.class)
public class NotificationActivityTest {
    /** The device's wallpaper service, keeping the picture set; Robolectric's own shadow can't load on SDK 35. */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Static so the test can read the last picture set through any manager instance; it is
         * kept across tests.
         */
        static Bitmap bitmap;

        /**
         * Empty, so building a manager needs no real wallpaper service.
         */
        @Implementation
        protected void __constructor__(IWallpaperManager service, Context context, Handler handler) {
        }

        @Implementation
        protected int setBitmap(Bitmap picture, Rect crop, boolean backup, int which) {
            bitmap = picture;
            // Returns a non-zero id, as a successful set does.
            return 1;
        }

        /**
         * Accepts the size hint without effect.
         */
        @Implementation
        protected void suggestDesiredDimensions(int width, int height) {
        }
    }

    @Rule
    public ServerRule server = new ServerRule();
    static final File SOUND = new File("stubs/contentserver/data/files/r9801.mp3"), PICTURE = new File("stubs/contentserver/data/files/w1.png");
    /**
     * Parsed from the pushed payload in setUp; soundPath and animPath are where the app keeps the
     * downloaded files.
     */
    MediaItem theme;

    @Before
    public void setUp() {
        MediaStoreProvider.install();
        String files = server.server.url() + "files/";
        // soundSize carries the stub file's real length in bytes, and extra 7 ends up as the last
        // field sent to Unity.
        MyApplication.unusedStringAp = "{\"name\":\"Love\",\"tier\":\"0\",\"thumbUrl\":\"" + files + "small.png\",\"soundUrl\":\"" + files
                + "r9801.mp3\",\"soundSize\":" + SOUND.length() + ",\"animUrl\":\"" + files + "w1.png\",\"extra\":\"7\"}";
        theme = NetworkUtils.getMediaItem(MyApplication.unusedStringAp);
        // delete just returns false for an absent file, so this also works on a first run.
        new File(theme.soundPath).delete();
        new File(theme.animPath).delete();
    }

    static void yes() {
        // Clicks the yes button of the most recently shown dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
    }

    @Test
    public void downloadThenUseTheme() throws Exception {
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals(View.GONE, screen.useThemeText.getVisibility());
        // The first tap only starts TheameDownloadService; the screen downloads nothing itself.
        screen.thumbDownloadView.performClick();
        Intent start = shadowOf(screen).getNextStartedService();
        assertEquals(TheameDownloadService.class.getName(), start.getComponent().getClassName());
        // While the service is pending, another tap gives the please-wait toast.
        screen.thumbDownloadView.performClick();
        assertEquals(screen.getString(R.string.please_wait), ShadowToast.getTextOfLatestToast());

        // The service is built from the captured intent and run here, because Robolectric does not
        // run started services on its own.
        TheameDownloadService service = Robolectric.buildService(TheameDownloadService.class, start).create().startCommand(0, 1).get();
        // The service stops itself once its work is done, which marks the end of the download.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // The first status recorded by AdRequestFactory is marked downloaded, and no requests are
        // left.
        assertTrue(AdRequestFactory.statuses.get(0).downloaded);
        assertEquals(0, AdRequestFactory.requests.size());
        assertArrayEquals(Files.readAllBytes(SOUND.toPath()), Files.readAllBytes(new File(theme.soundPath).toPath()));
        assertArrayEquals(Files.readAllBytes(PICTURE.toPath()), Files.readAllBytes(new File(theme.animPath).toPath()));
        // The done list stores the theme name in brackets, e.g. [Love].
        assertTrue(PrefsStore.getInstance(screen).getString("pref_key_download_done", "").contains("[Love]"));

        // A new screen reads the finished state: use is shown and download is hidden.
        screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.useThemeText.getVisibility());
        assertEquals(View.GONE, screen.thumbDownloadView.getVisibility());
        screen.useThemeText.performClick();
        String[] sent = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
        // OnLoadUserData gets the sound path, picture path and extra value joined by ?, e.g.
        // ...r9801.mp3?...w1.png?7.
        assertArrayEquals(new String[]{"CategoryManagement", "OnLoadUserData", theme.soundPath + "?" + theme.animPath + "?7"}, sent);

        // Back starts MainActivity with ChangeTheme set to 1.
        screen.onBackPressed();
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("ChangeTheme", 0));
    }

    @Test
    public void setsRingtoneAndWallpaper() throws Exception {
        new File(theme.soundPath).getParentFile().mkdirs();
        // Copying both files into place makes the theme count as downloaded without running the
        // service.
        Files.copy(SOUND.toPath(), new File(theme.soundPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(PICTURE.toPath(), new File(theme.animPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        screen.infoButton.performClick();
        assertEquals(View.VISIBLE, screen.themeInfoLayout.getVisibility());

        AppOpsManager appOps = screen.getSystemService(AppOpsManager.class);
        // With WRITE_SETTINGS denied, confirming opens the manage-write-settings screen with an
        // explanatory toast instead of setting the ringtone.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), screen.getPackageName(), AppOpsManager.MODE_ERRORED);
        screen.setRingtoneButton.performClick();
        yes();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        assertEquals(screen.getString(R.string.sys_setings_msg), ShadowToast.getTextOfLatestToast());

        // Once allowed, the same confirm sets the ringtone in the background; waitFor polls for
        // the done toast.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), screen.getPackageName(), AppOpsManager.MODE_ALLOWED);
        screen.setRingtoneButton.performClick();
        yes();
        String set = screen.getString(R.string.rintone_seted);
        waitFor(() -> set.equals(ShadowToast.getTextOfLatestToast()));
        // The default ringtone URI points at a media store row from MediaStoreProvider, whose
        // _data path must hold the theme sound's bytes.
        try (Cursor row = screen.getContentResolver().query(RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE), new String[]{"_data"}, null, null, null)) {
            row.moveToFirst();
            assertArrayEquals(Files.readAllBytes(SOUND.toPath()), Files.readAllBytes(new File(row.getString(0)).toPath()));
        }
        // Setting the ringtone also hides the info panel.
        assertEquals(View.GONE, screen.themeInfoLayout.getVisibility());

        screen.setWallpaperButton.performClick();
        yes();
        assertEquals(screen.getString(R.string.wallpaper_done), ShadowToast.getTextOfLatestToast());
        // The bitmap captured by the shadow's setBitmap is 320 pixels high.
        assertEquals(320, Wallpaper.bitmap.getHeight());
    }

    /** Stopped while it waits, the download service ends its worker, not the whole app. */
    @Test
    public void stoppedDownloadServiceLeavesTheAppRunning() throws Exception {
        // Destroying right after startCommand stops the service while its worker is still waiting;
        // the test passes if nothing fails after that.
        Robolectric.buildService(TheameDownloadService.class).create().startCommand(0, 1).destroy();
        // Gives the worker 200 ms to react to the stop while the test is still running.
        Thread.sleep(200);
    }
}
