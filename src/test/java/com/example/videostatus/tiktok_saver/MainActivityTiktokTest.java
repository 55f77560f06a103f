package com.example.videostatus.tiktok_saver;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import static testing.Ui.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The TikTok saver: saved videos newest first; a copied post link's video is saved and listed. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTiktokTest {
    static final byte[] VIDEO = "mp4 video bytes".getBytes();
    HttpServer server;
    String base;
    File saved;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/v.mp4") ? VIDEO : path.equals("/tiktok/post")
                    ? ("<script>{\"playAddr\":\"" + base.replace("/", "\\u002F") + "\\u002Fv.mp4\"}</script>").getBytes() : "<html></html>".getBytes();
            exchange.getResponseHeaders().add("Content-Type", path.endsWith(".mp4") ? "video/mp4" : "text/html");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Storage stays where the app's folder was first found, as on a device.
        ShadowEnvironment.setExternalStorageDirectory(new File(MyApplication.appFolderPath).getParentFile().toPath());
        saved = new File(MainActivityTiktok.SAVE_DIR);
        saved.mkdirs();
        for (File file : saved.listFiles()) file.delete();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    File video(String name, long modified) throws Exception {
        File file = new File(saved, name);
        Files.write(file.toPath(), VIDEO);
        file.setLastModified(modified);
        return file;
    }

    void copy(MainActivityTiktok screen, String text) {
        ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", text));
        screen.downloadLayout.performClick();
    }

    @Test
    public void listsSavedNewestFirstAndSavesCopiedLink() throws Exception {
        video("old.mp4", 1_000_000_000_000L);
        video("new.mp4", 1_600_000_000_000L);
        MainActivityTiktok screen = Robolectric.buildActivity(MainActivityTiktok.class).setup().get();
        waitFor(() -> screen.recyclerView.getAdapter().getItemCount() == 2);
        assertTrue(screen.recyclerView.getAdapter() instanceof GridVideoAdapter);
        assertEquals("new.mp4", screen.videoItems.get(0).name);
        layout(screen.recyclerView);
        screen.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertArrayEquals(VIDEO, screen.getContentResolver().openInputStream(play.getData()).readAllBytes());

        copy(screen, base + "/tiktok/post");
        ShadowDialog.getLatestDialog().findViewById(R.id.downloadWithoutWatermarkButton).performClick();
        waitFor(() -> screen.videoItems.size() == 3);
        assertEquals(screen.getString(R.string.video_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.videoItems.get(0).name.startsWith("tiktok_"));
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(screen.videoItems.get(0).path).toPath()));
    }

    @Test
    public void badLinksAndVanishedVideos() throws Exception {
        File gone = video("gone.mp4", 1_000_000_000_000L);
        MainActivityTiktok screen = Robolectric.buildActivity(MainActivityTiktok.class).setup().get();
        waitFor(() -> screen.recyclerView.getAdapter().getItemCount() == 1);

        copy(screen, "hello there");
        assertEquals(screen.getString(R.string.invalid_post_link), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        copy(screen, base + "/tiktok/nothing");
        ShadowDialog.getLatestDialog().findViewById(R.id.downloadWithoutWatermarkButton).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.invalid_post_link), ShadowToast.getTextOfLatestToast());
        assertEquals(1, saved.list().length);

        // A video deleted elsewhere is dropped when tapped; with none left the grid gives way to the list.
        gone.delete();
        layout(screen.recyclerView);
        screen.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(0, screen.tabMode);
        assertEquals(0, screen.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void sharedTextGivesItsLink() {
        MainActivityTiktok screen = Robolectric.buildActivity(MainActivityTiktok.class).setup().get();
        ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", "Look https://vm.tiktok.com/ZS1/ on TikTok"));
        assertEquals("https://vm.tiktok.com/ZS1/", screen.getClipboardUrl());
    }
}
