/*
 * Drives the Video to MP3 trimmer under Robolectric. A real 10 s clip is made with ffmpeg, its
 * length is registered with the metadata reader, the 2 s to 6 s range is saved, and the test then
 * checks the next screen, its folder extra and the length of the MP3 written. A video whose length
 * cannot be read makes the trimmer finish at once.
 */
package com.example.videostatus.videotomp3.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;

import com.example.mbitinternationalnew.activity.AudioCreationActivity;
import com.fogg.photovideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.function.BooleanSupplier;

import static com.example.videostatus.mp3cutter.activity.RingtoneCropActivityTest.seconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video to MP3's trimmer: the part between the bars is cut with ffmpeg and its sound saved as MP3. */
@RunWith(RobolectricTestRunner.class)
public class TrimmerActivityTest {
    /** Opens the trimmer on the video, its length (10 s) known to the metadata reader, and saves 2 s to 6 s. */
    static TrimmerActivity trim(File video) {
        Uri uri = Uri.fromFile(video);
        // The length is registered before the activity is built, because setup() runs onCreate,
        // and that is where the trimmer reads the duration; 10000 ms lets the bars reach 2000 and
        // 6000.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, new Intent().putExtra("SelectedVideoUri", uri.toString())).setup().get();
        ((SeekBar) trimmer.findViewById(R.id.sbTrimStart)).setProgress(2000);
        ((SeekBar) trimmer.findViewById(R.id.sbTrimEnd)).setProgress(6000);
        // Save is a toolbar action view, so the click goes to that view; a menu item selection
        // would not reach its listener.
        trimmer.toolbar.getMenu().findItem(R.id.action_save).getActionView().performClick();
        return trimmer;
    }

    /**
     * Polls up to 500 times with a 20 ms sleep, about 10 s of real time, and idles the main looper
     * after each sleep so results posted from the conversion are delivered; the final assert fails
     * if the condition never came true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void savesSoundOfChosenPart() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/Clips/clip.mp4");
        video.getParentFile().mkdirs();
        // Builds a 10 s clip with a test-pattern picture and a sine tone; -g 1 makes every frame a
        // keyframe, so the cut can start at 2 s. The exit code must be 0, so ffmpeg has to be on
        // the PATH.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=10:size=64x48:rate=10",
                "-f", "lavfi", "-i", "sine=duration=10", "-g", "1", "-c:v", "mpeg4", "-c:a", "aac", video.getPath()).start().waitFor());
        TrimmerActivity trimmer = trim(video);
        waitFor(() -> shadowOf(trimmer).peekNextStartedActivity() != null);
        Intent next = shadowOf(trimmer).getNextStartedActivity();
        assertEquals(AudioCreationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Video To Mp3", next.getStringExtra("FolderName"));
        // The range 6000 - 2000 ms gives 4.0 s, within 0.3 s. The MP3 takes the video's base name,
        // clip, under the Video To Mp3 music folder.
        assertEquals(4.0, seconds(new File(Environment.getExternalStorageDirectory(), "Music/MBit Video Status/Video To Mp3/clip.mp3")), 0.3);
        assertTrue(trimmer.isFinishing());
    }

    @Test
    public void videoWithoutLengthIsRefused() {
        Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "Movies/Clips/nolength.mp4"));
        // No duration is registered for nolength.mp4, so the trimmer is expected to be finishing
        // by the end of setup().
        assertTrue(Robolectric.buildActivity(TrimmerActivity.class, new Intent().putExtra("SelectedVideoUri", uri.toString())).setup().get().isFinishing());
    }
}
