/*
 * Tests the Instagram saver screen against an in-process HTTP server on the loopback address. Its
 * paths serve two post pages as JSON, a video file, a thumbnail and two 404 pages, one with a body
 * and one empty. download builds the activity, types a link and presses the download button.
 * waitFor polls while idling the main looper so background work can post its results. The checks
 * cover a saved video and its database row, an empty caption, refused links, and the
 * clipboard-watching service that reopens the saver.
 */
package com.example.mbitinternationalnew.insatgram.activity;

import android.Manifest;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.example.mbitinternationalnew.insatgram.database.PostsDatabaseHelper;
import com.example.mbitinternationalnew.insatgram.util.AutoDownloadService;
import com.fogg.photovideomaker.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import testing.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Instagram saver: a post link is read from a local server, its video saved and the post listed. */
@RunWith(RobolectricTestRunner.class)
public class MainActivitySaverInstagramTest {
    /**
     * A new server is created for each test in setUp and stopped in tearDown.
     */
    HttpServer server;
    String base;

    @Before
    public void setUp() throws Exception {
        MediaStoreProvider.install();
        // Both storage permissions are granted before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Post clip has id 42, a video URL and a caption. Post bare below is the same with id 43
        // and no edge_media_to_caption.
        serve("/p/clip/", ("{\"graphql\":{\"shortcode_media\":{\"id\":\"42\",\"is_video\":true,\"video_url\":\"" + base + "/clip.mp4\","
                + "\"display_resources\":[{\"src\":\"" + base + "/thumb.jpg\"}],\"owner\":{\"username\":\"maker\",\"profile_pic_url\":\"" + base + "/thumb.jpg\"},"
                + "\"edge_media_to_caption\":{\"edges\":[{\"node\":{\"text\":\"a caption\"}}]}}}}").getBytes(), 200);
        serve("/p/bare/", ("{\"graphql\":{\"shortcode_media\":{\"id\":\"43\",\"is_video\":true,\"video_url\":\"" + base + "/clip.mp4\","
                + "\"display_resources\":[{\"src\":\"" + base + "/thumb.jpg\"}],\"owner\":{\"username\":\"maker\",\"profile_pic_url\":\"" + base + "/thumb.jpg\"}}}}").getBytes(), 200);
        serve("/clip.mp4", "video bytes".getBytes(), 200);
        serve("/thumb.jpg", "image bytes".getBytes(), 200);
        serve("/p/private/", "<html>Page Not Found</html>".getBytes(), 404);
        // The two 404 paths differ only in their body: private carries HTML and gone carries none.
        // The refusal test expects a different message for each.
        serve("/p/gone/", new byte[0], 404);
        server.start();
    }

    void serve(String path, byte[] body, int code) {
        server.createContext(path, exchange -> {
            // For HttpServer a length of -1 means no body follows, while 0 would announce a
            // chunked body of unknown length.
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            if (body.length > 0) exchange.getResponseBody().write(body);
            // Closing the exchange ends the response, so the client does not keep waiting for
            // more.
            exchange.close();
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about ten seconds, idling the main looper each time so
        // posted callbacks run. On timeout it returns quietly and leaves the following assertion
        // to fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    MainActivitySaverInstagram download(String link) throws Exception {
        MainActivitySaverInstagram saver = Robolectric.buildActivity(MainActivitySaverInstagram.class).setup().get();
        saver.linkInput.setText(link);
        saver.downloadButton.performClick();
        return saver;
    }

    @Test
    public void postLinkSavesVideoAndListsPost() throws Exception {
        MainActivitySaverInstagram saver = download(base + "/p/clip");
        // The saved file's name is the post id from the JSON, 42, plus .mp4.
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/MbitInstaSaver/42.mp4");
        waitFor(() -> saver.postList.size() == 1 && saver.availableMedia.size() == 1);
        assertEquals("video bytes", new String(Files.readAllBytes(saved.toPath())));
        assertEquals(1, saver.availableMedia.size());
        // The row is read straight from the saver's database to confirm that the owner's username
        // was stored under id 42.
        try (Cursor row = new PostsDatabaseHelper(saver).getReadableDatabase().rawQuery("SELECT username FROM posts WHERE id = ?", new String[]{"42"})) {
            assertTrue(row.moveToFirst());
            assertEquals("maker", row.getString(0));
        }
    }

    /** A post with no caption is saved and listed with an empty caption. */
    @Test
    public void postWithoutCaptionIsSaved() throws Exception {
        MainActivitySaverInstagram saver = download(base + "/p/bare");
        waitFor(() -> saver.postList.size() == 1);
        assertEquals("", saver.postList.get(0).getCaption());
    }

    @Test
    public void badLinksAreRefused() throws Exception {
        // An empty link is refused at once, so no wait is needed before the toast check.
        MainActivitySaverInstagram saver = download("");
        assertEquals(saver.getString(R.string.invalid_post_link), ShadowToast.getTextOfLatestToast());
        // Resetting the toasts makes the next waitFor wait for a new toast rather than find the
        // old one.
        ShadowToast.reset();
        download(base + "/p/gone");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(saver.getString(R.string.invalid_post_link), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        download(base + "/p/private");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // A 404 with a page-not-found body gives the private-page message, while the empty 404
        // above gave the invalid-link message.
        assertEquals(saver.getString(R.string.private_page), ShadowToast.getTextOfLatestToast());
    }

    /** The saver starts auto download; a post link copied elsewhere then opens the saver to fetch it. */
    @Test
    public void autoDownloadOpensSaverForCopiedPostLink() {
        MainActivitySaverInstagram saver = Robolectric.buildActivity(MainActivitySaverInstagram.class).setup().get();
        // Building the saver starts AutoDownloadService, which the next line creates by hand from
        // the recorded intent.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AutoDownloadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(AutoDownloadService.class, service).create();
        ClipboardManager clipboard = (ClipboardManager) saver.getSystemService(Context.CLIPBOARD_SERVICE);
        // Plain text on the clipboard starts no activity.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "some text"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A post link copied to the clipboard starts the saver with from_service set.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://www.instagram.com/p/abc/"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivitySaverInstagram.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("from_service", false));
    }
}
