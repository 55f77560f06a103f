/*
 * Runs the paste-link tab against a JDK HttpServer on a free loopback port. The server serves a
 * page whose meta tag points at a small video, the video itself, and a page with no video. Each
 * test opens the screen, pastes or downloads, and polls for the final toast, because downloads
 * finish off the main thread. The contexts are registered before the server starts in setUp, and
 * tearDown stops it.
 */
package com.example.mbitinternationalnew.facebook.activity;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.fogg.photovideomaker.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import lib.app.core.facebook.fragment.PasteLinkFragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Facebook downloader: a pasted link's page (local server) gives its og:video, which is downloaded and listed. */
@RunWith(RobolectricTestRunner.class)
public class FacebookMainActivityTest {
    HttpServer server;
    String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 asks the system for a free port, which is read back to build base. A backlog of 0
        // uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The page's og:video content is built from base, so it can only be served once the port
        // is known.
        serve("/watch/1", ("<html><head><meta property=\"og:video\" content=\"" + base + "/v/1.mp4\"/></head></html>").getBytes());
        serve("/v/1.mp4", "video bytes".getBytes());
        serve("/watch/text", "<html><body>no video here</body></html>".getBytes());
        server.start();
    }

    void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            // The exact body length is sent as Content-Length before the body, and closing the
            // exchange ends the response.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Opens the screen; the user grants both storage permissions it asks for. */
    static PasteLinkFragment open() {
        FacebookMainActivity screen = Robolectric.buildActivity(FacebookMainActivity.class).setup().get();
        // The screen's own permissions array is passed back with 0, PERMISSION_GRANTED, for both
        // entries, and idling then lets the granted path run.
        screen.onRequestPermissionsResult(200, screen.permissions, new int[]{0, 0});
        shadowOf(Looper.getMainLooper()).idle();
        return PasteLinkFragment.instance;
    }

    static void paste(PasteLinkFragment tab, String link) throws InterruptedException {
        tab.linkInput.setText(link);
        tab.getView().findViewById(R.id.btnDownload).performClick();
    }

    static void waitForToast(String text) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 s, idling the looper each time so posted toasts
        // appear. On timeout it returns quietly, so callers check the outcome themselves.
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void linkDownloadsVideoAndListsIt() throws Exception {
        PasteLinkFragment tab = open();
        assertEquals(View.VISIBLE, tab.emptyText.getVisibility());
        paste(tab, base + "/watch/1");
        waitForToast(tab.getString(R.string.download_success));
        // Exactly one file is saved in the DCIM subfolder, holding the served bytes.
        File[] files = new File(Environment.getExternalStorageDirectory(), "DCIM/Acme Facebook Downloader").listFiles();
        assertEquals(1, files.length);
        assertEquals("video bytes", new String(Files.readAllBytes(files[0].toPath())));
        assertEquals(1, tab.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, tab.emptyText.getVisibility());
    }

    @Test
    public void linksWithoutVideoAreRefused() throws Exception {
        PasteLinkFragment tab = open();
        // An empty link is refused at once without a request, so its toast is already there.
        paste(tab, "");
        assertEquals(tab.getString(R.string.invalid_video_link), ShadowToast.getTextOfLatestToast());
        // Reset so the next wait cannot be satisfied by the earlier toast.
        ShadowToast.reset();
        // A page without og:video is refused only after it is fetched, hence the wait.
        paste(tab, base + "/watch/text");
        waitForToast(tab.getString(R.string.invalid_video_link));
        assertEquals(tab.getString(R.string.invalid_video_link), ShadowToast.getTextOfLatestToast());
        assertEquals(0, tab.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void downloadEndsAfterTheScreenIsLeft() throws Exception {
        PasteLinkFragment tab = open();
        String done = tab.getString(R.string.download_success);
        tab.downloadVideo(base + "/v/1.mp4");
        // The fragment is removed right after the download starts, and the success toast must
        // still appear afterwards.
        tab.getParentFragmentManager().beginTransaction().remove(tab).commitNow();
        waitForToast(done);
        assertEquals(done, ShadowToast.getTextOfLatestToast());
    }
}
