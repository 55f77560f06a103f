/*
 * Drives the bridge calls end to end with the ffmpeg found on the machine. It builds a song and a
 * silent video with ffmpeg, then has AndroidPluginClass prepare the song and create the video. It
 * checks that the song ends up under the video and that Unity is sent addAudioSuccess. A second
 * pass, with no prepared song, still expects that message.
 */
package video;

import android.os.Looper;

import com.evvario.bridge.AndroidPluginClass;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import testing.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unity's export calls as the bridge hands them to VideoCreator, with the machine's ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class VideoCreatorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Merges stderr into stdout and reads all output before waitFor, so a full pipe cannot stall
     * the process. The exit code is ignored, so callers judge by the output or the files produced.
     */
    private static String ffmpeg(String... args) throws Exception {
        String[] command = new String[args.length + 2];
        command[0] = "ffmpeg";
        command[1] = "-hide_banner";
        System.arraycopy(args, 0, command, 2, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        return out;
    }

    private static boolean hasAudio(File video) throws Exception {
        // Given only an input, ffmpeg prints the stream list and stops for lack of an output; an
        // "Audio:" line means there is an audio stream.
        return ffmpeg("-i", video.getAbsolutePath()).contains("Audio:");
    }

    /**
     * Polls without touching the looper, with 300 rounds of 50 ms giving up to 15 s. Callers whose
     * work needs the main looper idle it inside done.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Each sent message is an array of strings; this matches when any element equals method
     * exactly.
     */
    private static boolean told(String method) {
        for (String[] message : UnityPlayer.sentMessages) {
            if (Arrays.asList(message).contains(method)) return true;
        }
        return false;
    }

    @Test
    public void songIsLaidUnderTheVideoAndWithoutOneTheVideoStillGoesOn() throws Exception {
        // Installed before the activity is built, so MediaStore calls from setup and from the
        // bridge reach the in-memory provider.
        MediaStoreProvider.install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String dir = folder.getRoot().getAbsolutePath();
        File song = new File(dir, "song.mp3");
        File video = new File(dir, "made.mp4");
        // A 3 s sine tone as MP3, longer than the 2 s, 64×64, 10 fps video made next, which has no
        // audio.
        ffmpeg("-f", "lavfi", "-i", "sine=duration=3", "-c:a", "libmp3lame", song.getAbsolutePath());
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=2:size=64x64:rate=10", "-c:v", "mpeg4", video.getAbsolutePath());
        // Ensures that the later hasAudio(video) can only pass because of the bridge.
        assertFalse(hasAudio(video));
        // Cleared so that told sees only messages from this run.
        UnityPlayer.sentMessages.clear();

        AndroidPluginClass.prepareSongForCreateVideo(main, song.getAbsolutePath(), "64", "64", "2", "made");
        // The wait polls without idling the main looper and ends once preparation has set a
        // non-empty path.
        waitFor(() -> !VideoCreator.preparedSongPath.equals(""));
        // The folder and file name point at made.mp4 itself, the file that hasAudio checks
        // afterwards.
        AndroidPluginClass.createVideo(main, "particle", dir, "made.mp4", "en");
        // Advances the main looper's clock by 3 s so that delayed posts from createVideo run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The prepared song is used up once it is under the video.
        waitFor(() -> VideoCreator.preparedSongPath.equals(""));
        assertTrue(hasAudio(video));
        // Idles inside the condition so that main-looper work leading to the message runs while
        // polling.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return told("addAudioSuccess");
        });

        // No prepared song: the video goes on as Unity wrote it.
        File silent = new File(dir, "silent.mp4");
        // Made after the song was used up, so no song is prepared when createVideo runs.
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=1:size=64x64:rate=10", "-c:v", "mpeg4", silent.getAbsolutePath());
        UnityPlayer.sentMessages.clear();
        AndroidPluginClass.createVideo(main, "particle", dir, "silent.mp4", "en");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return told("addAudioSuccess");
        });
        // The bridge keeps the name passed to the last createVideo, even when there was no song to
        // add.
        assertEquals("silent.mp4", AndroidPluginClass.currentVideoName);
    }
}
