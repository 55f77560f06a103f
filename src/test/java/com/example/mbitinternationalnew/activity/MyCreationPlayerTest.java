/*
 * Follows a video from Unity's render folder to the player screen. AndroidPluginClass.createVideo
 * moves the rendered file into the Movies folder and reports success back to Unity. LoadVideo then
 * opens MyCreationPlayer on the newest video and leaves its URI in
 * AndroidPluginClass.currentVideoUri. EditorFlow supplies the host activity, the record of
 * messages sent to Unity, and lookups of started activities. The second test opens the player with
 * an empty video bundle and expects the not-found dialog.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.evvario.bridge.AndroidPluginClass;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.EditorFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.started;
import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.unity;
import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCreationPlayerTest {

    @Before
    public void setUp() {
        EditorFlow.reset();
    }

    @Test
    public void theExportedVideoIsSavedToMoviesAndOpensInThePlayer() throws Exception {
        MainActivity host = EditorFlow.unityHost();
        // Unity has rendered the video into its own folder and asks the app to finish it.
        File rendered = new File(host.getFilesDir(), "render/video_1.mp4");
        rendered.getParentFile().mkdirs();
        byte[] video = "a rendered video".getBytes();
        try (FileOutputStream out = new FileOutputStream(rendered)) {
            out.write(video);
        }
        // The "1" passed here comes back in the success message, addAudioSuccess(1), that the test
        // waits for.
        AndroidPluginClass.createVideo(host, "1", rendered.getParent(), "video_1.mp4", "en");
        // Moving the main looper three seconds ahead lets any delayed steps of the export run
        // before the test polls for Unity's reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> unity().contains("addAudio.addAudioSuccess(1)"));
        File saved = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES + "/" + MyApplication.appFolderName + "/video_1.mp4");
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
        // The bytes reach Movies/<app folder name>/video_1.mp4 unchanged, and the source file is
        // gone, so the export moves the file rather than copying it.
        assertFalse(rendered.exists());

        // Unity's export done: the player opens on the newest video, the one just made.
        AndroidPluginClass.LoadVideo(host);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = started(MyCreationPlayer.class);
        Uri row = AndroidPluginClass.currentVideoUri;
        // ShadowMediaPlayer only accepts data sources it has media info for, so a 5000 ms duration
        // is registered for the URI before the player uses it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host, row), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MyCreationPlayer player = Robolectric.buildActivity(MyCreationPlayer.class, opened).setup().get();
        assertEquals(row, player.videoUri);
        // Robolectric's fake surface holder doesn't call its callbacks on its own, so
        // surfaceCreated is called here to make the player set its data source.
        for (SurfaceHolder.Callback callback : shadowOf(player.videoSurface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(player.videoSurface.getHolder());
        }
        assertEquals(DataSource.toDataSource(host, row), shadowOf(player.mediaPlayer).getDataSource());
        assertEquals(5000, player.mediaPlayer.getDuration());

        // Sharing wraps an ACTION_SEND that carries the same video URI inside a chooser.
        player.shareMoreIcon.performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(row, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withNoVideosThePlayerSaysSoAndGoesBack() {
        EditorFlow.unityHost();
        Intent intent = new Intent();
        // An empty bundle under "video_info" leaves the player with no video to show.
        intent.putExtra("video_info", new android.os.Bundle());
        MyCreationPlayer player = Robolectric.buildActivity(MyCreationPlayer.class, intent).setup().get();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Video Not Found", dialog.getTitle().toString());
        // Confirming the "Video Not Found" dialog finishes the player. The looper is idled so the
        // click's effect runs before the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }
}
