/*
 * Drives the newer pushed-theme screen against a local HTTP server that serves a ringtone, a
 * wallpaper and a zipped, Blowfish-encrypted bundle from the in-memory files map. setUp fills that
 * map and gives the app a fixed signature, so the test can build the same key the app derives. It
 * also empties the download folder and bundle storage, so every test starts with nothing
 * downloaded. open writes the push payload into MyApplication.notificationData and then builds the
 * activity, so the payload must be set before each open. The tests then check the files written,
 * the saved bundle JSON and the message sent to Unity.
 */
package com.example.videostatus.activity;

import android.content.pm.Signature;
import android.util.Base64;
import android.view.View;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.videostatus.BundlePartical.storage.BundleStorage;
import com.example.videostatus.util.AppConfig;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import testing.MediaStoreProvider;

import static testing.Ui.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The newer pushed theme: ringtone, wallpaper and particle bundle downloaded, the bundle unpacked and saved, then handed to Unity. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityNewTest {
    /**
     * Sample files from the stub content server, read in setUp so the server returns exactly these
     * bytes and the assertions can compare against them.
     */
    static final File TONE = new File("stubs/contentserver/data/files/r9801.mp3"), PICTURE = new File("stubs/contentserver/data/files/w1.png");
    /**
     * Particle details pushed with the theme; UniqueIDNo 42 becomes the last field sent to Unity,
     * and Hearts is the folder inside the zip and the name of the Bundles/Hearts.unity3d file.
     */
    static final String BUNDLE = "{\"ParticalDetails\":[{\"ParticalInfo\":[{\"prefbName\":\"Hearts\",\"ThemeName\":\"Hearts\",\"UniqueIDNo\":\"42\"}]}]}";
    /**
     * Maps a request path to its response body; filled in setUp and inside a test, and read by the
     * server thread on each request.
     */
    final Map<String, byte[]> files = new HashMap<>();
    HttpServer server;
    String base;

    @Before
    public void setUp() throws Exception {
        MediaStoreProvider.install();
        // Port 0 lets the system pick a free port, so base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // Paths not in files get a 404 with length -1, meaning no body, which is how
            // missing.zip makes a download fail.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        files.put("/tone.mp3", Files.readAllBytes(TONE.toPath()));
        files.put("/wall.png", Files.readAllBytes(PICTURE.toPath()));
        // The bundle comes encrypted with a key made from the app's signature.
        byte[] signature = {1, 2, 3};
        // Robolectric's package info is changed in place so the app, reading its own signature,
        // gets exactly these three bytes.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature(signature)};
        Cipher cipher = Cipher.getInstance("Blowfish");
        // The key bytes are the Base64 text of the SHA digest of the signature, so the app can
        // only decrypt the bundle if it derives its key the same way.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.encode(MessageDigest.getInstance("SHA").digest(signature), 0), "Blowfish"));
        // The Hearts.mbit entry holds the ciphertext of a known string, later checked in its
        // decrypted copy; the thumbnail reuses the wallpaper bytes.
        files.put("/hearts.zip", zip("Hearts/Hearts.mbit", cipher.doFinal("unity bundle".getBytes()), "Hearts/Thumbnail.png", files.get("/wall.png")));
        // Downloads and unpacked bundles survive between tests, so both are cleared to make the
        // theme count as not downloaded.
        for (File file : new File(AppConfig.getDownloadDirectory()).listFiles()) file.delete();
        delete(new File(BundleStorage.getRootDirectory()));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Removes a tree depth first, because a directory can't be deleted while it has children; a
     * plain file has null children and is just deleted.
     */
    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    /** A zip of the entries given as name, content, name, content... */
    static byte[] zip(Object... entries) throws Exception {
        // Arguments alternate name and bytes; the stream is closed before toByteArray so the zip's
        // central directory is included.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) entries[i]));
                zip.write((byte[]) entries[i + 1]);
            }
        }
        return bytes.toByteArray();
    }

    NotificationActivityNew open(String ringtone, String bundle) throws Exception {
        MyApplication.notificationData = new JSONArray().put(new JSONObject().put("title", "Hearts").put("ringtoneUrl", base + ringtone)
                .put("wallpaperUrl", base + "wall.png").put("bundleUrl", base + bundle).put("bundleFolder", "Love").put("bundleJson", BUNDLE)).toString();
        // setup runs create, start and resume, so the returned screen already shows whether the
        // theme is downloaded.
        return Robolectric.buildActivity(NotificationActivityNew.class).setup().get();
    }

    @Test
    public void downloadsUnpacksAndUsesTheme() throws Exception {
        // A bundle saved earlier in the category stays beside the new one.
        BundleStorage.saveBundle("Love", "{\"ParticalDetails\":[{\"ParticalInfo\":[{\"prefbName\":\"Stars\",\"UniqueIDNo\":\"7\"}]}]}");
        NotificationActivityNew screen = open("tone.mp3", "hearts.zip");
        // Nothing is downloaded yet, so the use button stays hidden until the thumbnail tap has
        // fetched everything.
        assertEquals(View.GONE, screen.useThemeText.getVisibility());
        screen.thumbView.performClick();
        // Downloads run off the main thread; waitFor polls until the use button appears.
        waitFor(() -> screen.useThemeText.getVisibility() == View.VISIBLE);

        String download = AppConfig.getDownloadDirectory();
        assertArrayEquals(files.get("/tone.mp3"), Files.readAllBytes(new File(download, "tone.mp3").toPath()));
        assertArrayEquals(files.get("/wall.png"), Files.readAllBytes(new File(download, "wall.png").toPath()));
        // The path is the category from bundleFolder, then the zip's name without .zip, then the
        // entry path: Love + hearts + Hearts/Hearts.mbit.
        File hearts = new File(BundleStorage.getRootDirectory() + "/Love/hearts/Hearts/Hearts.mbit");
        assertTrue(hearts.exists());
        JSONArray saved = new JSONObject(BundleStorage.readSavedBundle("Love")).getJSONArray("ParticalDetails").getJSONObject(0).getJSONArray("ParticalInfo");
        // The new entry is put first and the earlier Stars entry (UniqueIDNo 7) is kept second;
        // the new entry carries a BundlePath to the unpacked file.
        assertEquals(2, saved.length());
        assertEquals(hearts.getPath(), saved.getJSONObject(0).getString("BundlePath"));
        assertEquals("7", saved.getJSONObject(1).getString("UniqueIDNo"));

        // A second screen on the same payload finds the saved files and shows the use button at
        // once.
        NotificationActivityNew again = open("tone.mp3", "hearts.zip");
        assertEquals(View.VISIBLE, again.useThemeText.getVisibility());
        again.useThemeText.performClick();
        // The message joins ringtone path, wallpaper path and UniqueIDNo with ?, e.g.
        // .../tone.mp3?.../wall.png?42.
        assertArrayEquals(new String[]{"CategoryManagement", "OnAssetBundleLoadWithUserData", download + "/tone.mp3?" + download + "/wall.png?42"},
                UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1));
        // The .mbit is decrypted into files/Bundles under the prefbName with a .unity3d extension,
        // giving back the plaintext encrypted in setUp.
        assertEquals("unity bundle", new String(Files.readAllBytes(new File(again.getFilesDir(), "Bundles/Hearts.unity3d").toPath())));
    }

    @Test
    public void failedDownloadAndEscapingBundle() throws Exception {
        // A part that fails to download shows the download button again.
        NotificationActivityNew screen = open("tone.mp3", "missing.zip");
        // Ringtone and wallpaper exist, but the bundle URL answers 404.
        screen.thumbDownloadView.performClick();
        // Text in counterText shows the attempt ran; the download button coming back marks its
        // end.
        waitFor(() -> screen.counterText.length() > 0 && screen.thumbDownloadView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.useThemeText.getVisibility());
        // A failed bundle leaves nothing saved under the category.
        assertFalse(BundleStorage.hasSavedBundle("Love"));

        // A bundle entry that would land outside its folder is not written; the theme stays not downloaded.
        files.put("/evil.zip", zip("../../../escaped.txt", new byte[1]));
        NotificationActivityNew evil = open("tone.mp3", "evil.zip");
        evil.thumbDownloadView.performClick();
        waitFor(() -> evil.counterText.length() > 0 && evil.thumbDownloadView.getVisibility() == View.VISIBLE);
        // The zip itself is kept in Love/evil; its entry would resolve from root/Love/evil through
        // three ../ steps to the storage root's parent.
        assertTrue(new File(BundleStorage.getRootDirectory(), "Love/evil/evil.zip").exists());
        assertFalse(new File(new File(BundleStorage.getRootDirectory()).getParentFile(), "escaped.txt").exists());
        // A fresh screen still offers the download, so the partly fetched theme is not treated as
        // complete.
        assertEquals(View.VISIBLE, open("tone.mp3", "evil.zip").thumbDownloadView.getVisibility());
    }
}
