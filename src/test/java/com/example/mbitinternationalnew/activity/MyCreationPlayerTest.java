/*
 * Drives the saved-video player under Robolectric through three cases. In the first, a video
 * rendered by Unity is moved into the Movies folder, played and shared. In the second, an empty
 * video list shows a dialog and closes the screen. In the third, the liked-story list reacts to a
 * story whose image zip cannot be unpacked. Every test obtains the host activity through
 * EditorFlow.unityHost before it calls the plugin bridge or builds the player, and reads the
 * recorded flow through EditorFlow's started, unity and waitFor.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import com.evvario.bridge.AndroidPluginClass;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.EditorFlow;
import com.fogg.photovideomaker.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import app.util2.AppStorage;
import app.util2.OfflineJsonCache;
import testing.MediaStoreProvider;
import testing.Ui;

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
        // Runs before each test so the EditorFlow state that started, unity and waitFor read
        // begins afresh for this test.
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
        // The bridge gets the folder and the file name separately. The checks below expect the
        // same name under Movies/appFolderName and the rendered file gone, so the video is moved
        // rather than copied.
        AndroidPluginClass.createVideo(host, "1", rendered.getParent(), "video_1.mp4", "en");
        // Advances the main looper three seconds so that delayed posts from createVideo run before
        // the wait for Unity's success message for id 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> unity().contains("addAudio.addAudioSuccess(1)"));
        File saved = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES + "/" + MyApplication.appFolderName + "/video_1.mp4");
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
        assertFalse(rendered.exists());

        // Unity's export done: the player opens on the newest video, the one just made.
        AndroidPluginClass.LoadVideo(host);
        shadowOf(Looper.getMainLooper()).idle();
        // The intent recorded for the player is reused to build the activity as the system would
        // start it.
        Intent opened = started(MyCreationPlayer.class);
        Uri row = AndroidPluginClass.currentVideoUri;
        // Registers a 5000 ms duration for the row's data source, which gives the shadow media
        // player the info the getDuration check below reads.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host, row), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MyCreationPlayer player = Robolectric.buildActivity(MyCreationPlayer.class, opened).setup().get();
        assertEquals(row, player.videoUri);
        // The fake surface holder does not create a surface by itself, so each registered callback
        // is told directly. The data source check that follows relies on the player reacting to
        // surfaceCreated.
        for (SurfaceHolder.Callback callback : shadowOf(player.videoSurface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(player.videoSurface.getHolder());
        }
        assertEquals(DataSource.toDataSource(host, row), shadowOf(player.mediaPlayer).getDataSource());
        assertEquals(5000, player.mediaPlayer.getDuration());

        // Sharing goes through a chooser that wraps an ACTION_SEND intent whose stream is the same
        // media row the player plays.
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
        // An empty video_info bundle names no video to open.
        intent.putExtra("video_info", new Bundle());
        MyCreationPlayer player = Robolectric.buildActivity(MyCreationPlayer.class, intent).setup().get();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Video Not Found", dialog.getTitle().toString());
        // Clicking the positive button and then idling the looper lets the dialog's click handler
        // run, after which the activity is finishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }

    /**
     * A downloaded song story whose image zip unpacks nothing: its tap shows "Somthing is Wrong" and the player stays.
     * Once that story's download is over, another story's download starts instead of being told to wait.
     */
    @Test
    public void aSongStoryWhoseImagesAreMissingShowsTheErrorToast() throws Exception {
        EditorFlow.unityHost();
        // The liked list as the home feed cached it: two song stories with their own pictures.
        JSONArray stories = new JSONArray();
        // Stories 7 and 8 differ only in their ids and file names, so the rows can be told apart
        // only through getThemeId.
        for (int id : new int[]{7, 8}) {
            JSONObject info = new JSONObject().put("theme_type", "particle").put("with_img", "with_img").put("mbit_int_song", "st" + id + ".mp3")
                    .put("particle_path", "http://x/p" + id + ".unity3d").put("particle_pref", "p" + id);
            stories.put(new JSONObject().put("Id", id).put("Theme_Name", "Pyaar Story").put("SoundName", "Pyaar")
                    .put("GameobjectName", "story" + id).put("Cat_Id", "10").put("Thumnail_Small", "s.png").put("Theme_Bundle", "http://x/v" + id + ".zip")
                    .put("App_Version", "http://x/st" + id + ".mp3").put("Theme_Info", info.toString()));
        }
        // The stories are saved under the randomlist name, and the player's liked list is expected
        // to contain both of them.
        OfflineJsonCache.savePhotoStoryJson(stories.toString(), "randomlist");
        // Story 7's song and particle are on the device, and its image zip is not a zip; one saved video opens the player.
        AppStorage storage = new AppStorage();
        File video = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES + "/" + MyApplication.appFolderName + "/made.mp4");
        video.getParentFile().mkdirs();
        // The same placeholder bytes go to story 7's song, particle and image zip and to the
        // video. The files exist, which is what the first tap checks, but the zip cannot be
        // unpacked.
        for (File file : new File[]{new File(storage.getAssetsDir(), "st7.mp3"), new File(OfflineJsonCache.getParticlesDir(), "p7.unity3d"), new File(storage.getZipDir(), "v7.zip"), video}) {
            Files.write(file.toPath(), "not a zip".getBytes());
        }
        // Registers the video in the test media store so the player has one saved video and opens
        // normally.
        MediaStoreProvider.add("video", video.getPath(), "video/mp4", 5000);
        MyCreationPlayer player = Robolectric.buildActivity(MyCreationPlayer.class, new Intent().putExtra("video_info", new Bundle())).setup().get();
        // Nothing here fixes the list's order, so story 7's row index is looked up and the other
        // story's row is 1 - seven.
        int seven = "7".equals(player.likeList.get(0).getThemeId()) ? 0 : 1;

        // The first tap finds every file present and marks the story downloaded; the second opens it.
        Ui.row(player.likeRecycler, seven).findViewById(R.id.ivThumb).performClick();
        // The first tap's file check completes asynchronously, so the second tap must wait until
        // the story is marked downloaded.
        waitFor(() -> player.likeList.get(seven).isDownloaded());
        Ui.row(player.likeRecycler, seven).findViewById(R.id.ivThumb).performClick();
        assertEquals("Somthing is Wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(player.isFinishing());

        // Tapping story 8 after story 7's attempt has ended shows its progress ring, which means
        // its download started rather than being told to wait.
        View other = Ui.row(player.likeRecycler, 1 - seven);
        other.findViewById(R.id.ivThumb).performClick();
        assertEquals(View.VISIBLE, other.findViewById(R.id.donut_progress).getVisibility());
    }
}
