/*
 * Exercises the MP3 cutter from Explore through cutting to the creations list. Each test writes
 * songs under Music/Songs, either a real 30-second tone made by the ffmpeg command line or junk
 * bytes, and registers them with the test MediaStore and the shadow media player. open() reaches
 * the cutter the way Explore does. row() forces a layout so the first song's view holder exists,
 * and cut() plays the song, drags the end handle and saves. waitFor then polls until the cutter
 * either starts the next screen or shows the expected toast.
 */
package com.example.mbitinternationalnew.mp3cutter.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.activity.AudioCreationActivity;
import com.example.mbitinternationalnew.activity.ExploreActivity;
import com.fogg.photovideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.gartalio.fragment.AudioFragment;
import app.gartalio.list.GartaLioAdapter;
import testing.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The MP3 cutter: device songs by folder; a chosen range is cut with ffmpeg into the cutter folder and listed. */
@RunWith(RobolectricTestRunner.class)
public class AudioListActivityTest {
    File songs;

    @Before
    public void setUp() {
        MediaStoreProvider.install();
        // The folder name "Songs" becomes the cutter's first page title.
        songs = new File(Environment.getExternalStorageDirectory(), "Music/Songs");
        songs.mkdirs();
    }

    /** A song row in the MediaStore that the player knows (30 s). */
    File song(String name, boolean real) throws Exception {
        File file = new File(songs, name);
        if (real) {
            // ffmpeg's lavfi sine source produces 30 s of tone. The output extension (.mp3 or
            // .m4a) selects the format, and -q:a 9 keeps the file small. A non-zero exit status
            // fails the test here.
            assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=duration=30", "-q:a", "9", file.getPath()).start().waitFor());
        } else {
            Files.write(file.toPath(), "not audio".getBytes());
        }
        // Both registrations use 30000 ms so that the MediaStore duration and the player agree.
        // MediaInfo(30000, 0) gives the shadow player a 30 s length and no preparation delay.
        MediaStoreProvider.add("audio", file.getPath(), "audio/mpeg", 30000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(30000, 0));
        return file;
    }

    static AudioListActivity open() {
        Activity explore = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        explore.findViewById(R.id.lltExploreMp3Cutter).performClick();
        // The cutter is built from the intent Explore actually started, so it receives the same
        // extras.
        return Robolectric.buildActivity(AudioListActivity.class, shadowOf(explore).getNextStartedActivity()).setup().get();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static GartaLioAdapter.GartaLioViewHolder row(AudioListActivity cutter) {
        AudioFragment page = (AudioFragment) cutter.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = (RecyclerView) page.getView();
        // Measuring and laying out by hand at 1080x1920 makes the RecyclerView create and bind its
        // rows, so findViewHolderForAdapterPosition(0) has a holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (GartaLioAdapter.GartaLioViewHolder) list.findViewHolderForAdapterPosition(0);
    }

    /** Plays the row, drags the range's end handle to the middle and taps Save. */
    static void cut(AudioListActivity cutter) {
        // The same button is used twice: the first press starts playback and the later press
        // saves.
        row(cutter).useButton.performClick();
        // Advances 1100 ms of main-looper time so that playback has started before the range is
        // dragged.
        idle(1100);
        assertTrue(cutter.isPlaying());
        View bar = row(cutter).controllerView;
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN at the bar's right edge (width - 1) grabs the end handle, and MOVE and UP at half
        // the width leave roughly the first half of the song selected, whatever the bar's width.
        // All three events share one timestamp.
        for (MotionEvent event : new MotionEvent[]{MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, y, 0),
                MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0), MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0)}) {
            bar.dispatchTouchEvent(event);
        }
        row(cutter).useButton.performClick();
    }

    /**
     * Ends on either outcome: a started activity (success) or the given toast text. The success
     * tests pass "", so in practice only a started screen ends their wait. idle(0) runs only the
     * tasks that are already due.
     */
    static void waitFor(AudioListActivity cutter, String toast) throws InterruptedException {
        for (int i = 0; i < 500 && shadowOf(cutter).peekNextStartedActivity() == null && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            idle(0);
        }
    }

    @Test
    public void songsListByFolderAndCutIsListed() throws Exception {
        song("tone.mp3", true);
        AudioListActivity cutter = open();
        assertEquals("Songs", cutter.viewPager.getAdapter().getPageTitle(0));
        cut(cutter);
        waitFor(cutter, "");
        Intent next = shadowOf(cutter).getNextStartedActivity();
        assertEquals(AudioCreationActivity.class.getName(), next.getComponent().getClassName());
        // The cut is written into the cutter folder under Music; exactly one non-empty file must
        // be there.
        File[] cuts = new File(Environment.getExternalStorageDirectory(), "Music/MBit Video Status/Tunebox Mp3 Cutter").listFiles();
        assertEquals(1, cuts.length);
        assertTrue(cuts[0].length() > 0);
        // The creations screen, built from the cutter's intent, lists that single cut.
        AudioCreationActivity creations = Robolectric.buildActivity(AudioCreationActivity.class, next).setup().get();
        assertEquals(1, creations.musicList.size());
    }

    /** A device song in AAC (copied as temp.mp3) is cut to MP3 too. */
    @Test
    public void aacSongIsCut() throws Exception {
        song("tone.m4a", true);
        AudioListActivity cutter = open();
        cut(cutter);
        waitFor(cutter, "");
        assertEquals(AudioCreationActivity.class.getName(), shadowOf(cutter).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noSongsAndUncuttableSong() throws Exception {
        // With no songs registered, the empty-list message is shown.
        assertEquals(View.VISIBLE, open().findViewById(R.id.tv_no_music_found).getVisibility());
        // Plain text is listed and played like a song because its MediaStore and player entries
        // are valid. Only the ffmpeg cut fails, which gives the failure toast.
        song("broken.mp3", false);
        AudioListActivity cutter = open();
        cut(cutter);
        String failed = cutter.getString(R.string.audio_cut_failed);
        waitFor(cutter, failed);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void songGoneSinceListingIsNotCutFromTheLastCopy() throws Exception {
        File tone = song("tone.mp3", true);
        AudioListActivity first = open();
        cut(first);
        waitFor(first, "");
        // Started-activity intents are drained here so that the next cutter's wait does not end at
        // once on the first cut's leftover intent.
        shadowOf(first).getNextStartedActivity();
        AudioListActivity cutter = open();
        // The source is deleted after the second cutter has listed it. The cut must then fail
        // instead of reusing what the first cut left behind.
        tone.delete();
        cut(cutter);
        String failed = cutter.getString(R.string.audio_cut_failed);
        waitFor(cutter, failed);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }
}
