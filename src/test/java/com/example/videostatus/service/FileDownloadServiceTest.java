/*
 * Queues one download task in MusicPlayer's static queue, starts FileDownloadService and polls
 * until the service stops itself. It then checks that the song arrived byte for byte from the
 * local server and that the queue and its index were reset.
 */
package com.example.videostatus.service;

import android.os.Looper;

import com.example.videostatus.b.DownloadTask;
import com.example.videostatus.b.MusicPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import testing.ServerRule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The song download service works through its queue and stops once it is empty. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadServiceTest {
    @Rule
    public ServerRule server = new ServerRule();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void queuedSongArrivesAndServiceStops() throws Exception {
        DownloadTask task = new DownloadTask();
        task.url = server.server.url() + "files/r9801.mp3";
        task.path = folder.getRoot() + "/songs";
        task.fileName = "song.mp3";
        // The task goes into the shared queue before the service starts, so the service finds it
        // on its first run.
        MusicPlayer.queue.add(task);

        FileDownloadService service = Robolectric.buildService(FileDownloadService.class).create().startCommand(0, 1).get();
        // Polls up to 400 × 20 ms, about 8 s, idling the main looper so that work posted there,
        // including the stop, runs.
        for (int i = 0; i < 400 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(task.done);
        assertArrayEquals(Files.readAllBytes(new File("stubs/contentserver/data/files/r9801.mp3").toPath()),
                Files.readAllBytes(new File(task.path, "song.mp3").toPath()));
        // Queue and index are static, so they must be back to empty and 0 for later tests to start
        // clean.
        assertEquals(0, MusicPlayer.queue.size());
        assertEquals(0, MusicPlayer.queueIndex);
    }
}
