/*
 * Tests the ringtone cutter with real ffmpeg and ffprobe on the host: a generated 10-second tone
 * is opened in RingtoneCropActivity, handles are dragged on the range bar, and Done must write a
 * clip of the chosen length into the cutter folder and open AudioCreationActivity.
 * ShadowMediaPlayer is given the song's duration so the player can prepare it. The first test also
 * checks that Back opens AudioListActivity; the second puts a run-counting script in place of the
 * app's ffmpeg copy and shows that a WAV is cut with one run.
 */
package com.example.videostatus.mp3cutter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.example.mbitinternationalnew.activity.AudioCreationActivity;
import com.example.mbitinternationalnew.mp3cutter.activity.AudioListActivity;
import com.fogg.photovideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ringtone cutter: the range chosen on the bar is cut from the song with ffmpeg into the cutter folder. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneCropActivityTest {
    /** Length in seconds of a media file, as ffprobe reads it. */
    public static double seconds(File file) throws Exception {
        // ffprobe prints only the duration, such as "4.000000" for a 4-second file, which is read
        // to the end of the stream, trimmed and parsed.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).start();
        return Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim());
    }

    static void drag(View bar, float fromX, float toX) {
        // All three events share one timestamp; y=5 keeps each of them inside the bar's 100-pixel
        // height, so the gesture runs from fromX to toX.
        long t = SystemClock.uptimeMillis();
        for (MotionEvent event : new MotionEvent[]{MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0),
                MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, 5, 0), MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 5, 0)}) {
            bar.dispatchTouchEvent(event);
        }
    }

    @Test
    public void cutsChosenRangeAndBackOpensList() throws Exception {
        File song = new File(Environment.getExternalStorageDirectory(), "Music/Songs/tone.mp3");
        song.getParentFile().mkdirs();
        // The sine source at -q:a 9 writes a 10-second MP3, and exit code 0 confirms ffmpeg
        // succeeded.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=duration=10", "-q:a", "9", song.getPath()).start().waitFor());
        // Registers a 10000 ms duration for this file's uri, so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(org.robolectric.RuntimeEnvironment.getApplication(), Uri.fromFile(song)), new ShadowMediaPlayer.MediaInfo(10000, 0));
        Intent open = new Intent().putExtra("PlayerSongPath", song.getPath()).putExtra("PlayerSongName", "tone").putExtra("SongDuration", 10000L);

        // This first cutter exists only to test Back and is destroyed before the cutting run.
        ActivityController<RingtoneCropActivity> back = Robolectric.buildActivity(RingtoneCropActivity.class, open).setup();
        back.get().onBackPressed();
        assertEquals(AudioListActivity.class.getName(), shadowOf(back.get()).getNextStartedActivity().getComponent().getClassName());
        back.destroy();

        ActivityController<RingtoneCropActivity> controller = Robolectric.buildActivity(RingtoneCropActivity.class, open).setup();
        RingtoneCropActivity cutter = controller.get();
        // Advances the main looper by 200 ms so delayed startup work runs before the bar is
        // touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View bar = cutter.findViewById(R.id.music_controller_view);
        // A fixed 1000-pixel width maps the 10000 ms song to 10 ms per pixel: dragging the end
        // handle from 999 to 600 and the start from 0 to 200 gives 6000 and 2000, checked on the
        // static fields.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 100);
        drag(bar, 999, 600);
        drag(bar, 0, 200);
        assertEquals(2000, RingtoneCropActivity.startTime);
        assertEquals(6000, RingtoneCropActivity.endTime);

        // The Done button sits inside the action view of the send menu item.
        cutter.toolbar.getMenu().findItem(R.id.menu_send).getActionView().findViewById(R.id.btnDone).performClick();
        // The cut runs off the main thread; the loop sleeps 20 ms and idles up to 500 times, about
        // 10 seconds, until an activity is started.
        for (int i = 0; i < 500 && shadowOf(cutter).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent next = shadowOf(cutter).getNextStartedActivity();
        assertEquals(AudioCreationActivity.class.getName(), next.getComponent().getClassName());
        File cut = new File(Environment.getExternalStorageDirectory(), "Music/MBit Video Status/Tunebox Mp3 Cutter/tone.mp3");
        // 6000 minus 2000 gives a 4-second clip, accepted within 0.3 seconds.
        assertEquals(4.0, seconds(cut), 0.3);
        assertTrue(cutter.isFinishing());
        controller.destroy();
    }

    /** A song in another format is re-encoded to MP3 by a single ffmpeg run. */
    @Test
    public void otherFormatIsCutByOneFfmpegRun() throws Exception {
        File song = new File(Environment.getExternalStorageDirectory(), "Music/Songs/tone.wav");
        song.getParentFile().mkdirs();
        // Without a quality option ffmpeg writes a plain WAV, so the cutter gets a non-MP3 input.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=duration=10", song.getPath()).start().waitFor());
        // The app's own ffmpeg copy: a script that notes each run before running the system's ffmpeg.
        File runs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "runs.txt");
        File ffmpeg = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ffmpeg");
        // The script appends one line to runs.txt per run, then execs the system ffmpeg with the
        // same arguments, so the output is real and every run is counted.
        Files.write(ffmpeg.toPath(), ("#!/bin/sh\necho run >> '" + runs + "'\nexec ffmpeg \"$@\"\n").getBytes());
        assertTrue(ffmpeg.setExecutable(true));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(song)), new ShadowMediaPlayer.MediaInfo(10000, 0));
        RingtoneCropActivity cutter = Robolectric.buildActivity(RingtoneCropActivity.class, new Intent().putExtra("PlayerSongPath", song.getPath())
                .putExtra("PlayerSongName", "tone").putExtra("SongDuration", 10000L)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View bar = cutter.findViewById(R.id.music_controller_view);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 100);
        // Only the end handle moves: 999 to 400 gives 4000 ms while the start stays at 0, so a
        // 4-second clip.
        drag(bar, 999, 400);

        cutter.toolbar.getMenu().findItem(R.id.menu_send).getActionView().findViewById(R.id.btnDone).performClick();
        for (int i = 0; i < 500 && shadowOf(cutter).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(AudioCreationActivity.class.getName(), shadowOf(cutter).getNextStartedActivity().getComponent().getClassName());
        // The output is tone.mp3 even though the input was a WAV.
        assertEquals(4.0, seconds(new File(Environment.getExternalStorageDirectory(), "Music/MBit Video Status/Tunebox Mp3 Cutter/tone.mp3")), 0.3);
        // One line in runs.txt means ffmpeg ran once for the whole cut and re-encode.
        assertEquals(1, Files.readAllLines(runs.toPath()).size());
    }
}
