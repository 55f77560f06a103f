/*
 * Tests the time-limited trimmer end to end with the ffmpeg and ffprobe binaries on the test
 * machine's path. A 35-second clip generated by ffmpeg is registered in a fake MediaStore, opened
 * with a 30-second limit and trimmed. The file path sent to Unity is then probed for its length. A
 * second case feeds a text file named .mp4 and expects the trim_failed toast and no Unity message.
 */
package com.example.mbitinternationalnew.Trimer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import testing.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTrimActivityByTimeTest {

    @Before
    public void setUp() {
        // The fake MediaStore is installed before any activity queries it.
        MediaStoreProvider.install();
        Robolectric.buildActivity(MainActivity.class).setup();
        // templateJson is blanked and messages cleared so each test starts from the same shared
        // state.
        MyApplication.getInstance().templateJson = "";
        UnityPlayer.sentMessages.clear();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 times, 25 ms apart (about 10 seconds), running the main looper each pass
        // so callbacks posted from the worker thread get delivered.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A final check after the loop fails the test when the wait ran out.
        assertTrue(done.getAsBoolean());
    }

    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Output is read to the end before waiting, and is also the failure message if the exit
        // code is not 0.
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    /** Opens the trimmer on a device video, as the gallery does, and taps Done. */
    static VideoTrimActivityByTime trim(File video) {
        // Registers a MediaStore video row with a duration of 35000 ms, matching the generated
        // clip.
        Uri row = MediaStoreProvider.add("video", video.getPath(), "video/mp4", 35000);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoTrimActivityByTime.class)
                .putExtra("SelectedVideoUri", row.toString()).putExtra("Time", 30);
        VideoTrimActivityByTime trimmer = Robolectric.buildActivity(VideoTrimActivityByTime.class, open).setup().get();
        trimmer.findViewById(R.id.btnDone).performClick();
        return trimmer;
    }

    @Test
    public void cutsAtMostTheLimitAndHandsTheClipOn() throws Exception {
        File clip = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/long.mp4");
        clip.getParentFile().mkdirs();
        // A 32x32 test pattern at 2 frames per second for 35 seconds. "-g 1" makes every frame a
        // keyframe, so a cut can fall right at 30 seconds.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=32x32:rate=2", "-t", "35", "-c:v", "mpeg4", "-g", "1", "-y", clip.getPath());
        trim(clip);
        waitFor(() -> !UnityPlayer.sentMessages.isEmpty());
        String[] sent = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
        assertEquals("GetSelectedImgPath", sent[1]);
        double seconds = Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", sent[2]));
        // The cut must be longer than 29 seconds and at most 30 seconds plus 0.01 of container
        // rounding.
        assertTrue(seconds > 29 && seconds <= 30.01);
    }

    @Test
    public void unreadableVideoShowsTheError() throws Exception {
        File broken = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/broken.mp4");
        broken.getParentFile().mkdirs();
        Files.write(broken.toPath(), "not a video".getBytes());
        VideoTrimActivityByTime trimmer = trim(broken);
        waitFor(() -> trimmer.getString(R.string.trim_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UnityPlayer.sentMessages.isEmpty());
    }
}
