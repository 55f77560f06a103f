/*
 * Tests two MyApplication jobs: grouping the media store's images into albums keyed by folder, and
 * building the JSON a template starts with. The scan test fills MediaStoreProvider with images
 * from several folders. It then checks the album map, the remembered camera and WhatsApp album
 * ids, and the album cached as the base. The template test fixes every MediaPlayer duration so the
 * song length in the JSON is known.
 */
package com.example.mbitinternationalnew.application;

import android.os.Environment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import testing.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /**
     * Album ids are the hashCode of the lowercased folder path, written as a string.
     */
    private static String bucket(String folder) {
        return String.valueOf(folder.toLowerCase().hashCode());
    }

    @Test
    public void galleryScanGroupsImagesIntoAlbumsAndFindsCameraAndWhatsApp() {
        MediaStoreProvider.install();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
        String whatsApp = root + "/WhatsApp/Media/WhatsApp Images";
        String pictures = root + "/Pictures";
        MediaStoreProvider.add("images", camera + "/a.jpg", "image/jpeg", 0);
        MediaStoreProvider.add("images", camera + "/b.jpg", "image/jpeg", 0);
        MediaStoreProvider.add("images", whatsApp + "/c.jpg", "image/jpeg", 0);
        MediaStoreProvider.add("images", pictures + "/d.jpg", "image/jpeg", 0);
        // The GIF is expected to be left out, since Pictures counts one image.
        MediaStoreProvider.add("images", pictures + "/e.gif", "image/gif", 0);
        // Images in the app's own crop-temp folder are excluded too, so six rows make three
        // albums.
        MediaStoreProvider.add("images", MyApplication.appFolderPath + "/CropTempImg/f.jpg", "image/jpeg", 0);
        // Both ids are static and set by the scan, and clearing them first shows that this scan
        // set them.
        MyApplication.cameraAlbumId = null;
        MyApplication.whatsappAlbumId = null;

        MyApplication app = MyApplication.getInstance();
        app.loadGalleryImages();

        assertEquals(3, app.getAlbumMap().size());
        assertEquals(2, app.getAlbumImages(bucket(camera)).size());
        assertEquals("Camera", app.getAlbumImages(bucket(camera)).get(0).folderName);
        assertEquals(1, app.getAlbumImages(bucket(pictures)).size());
        assertEquals(bucket(camera), MyApplication.cameraAlbumId);
        assertEquals(bucket(whatsApp), MyApplication.whatsappAlbumId);
        // The album first in path order (descending) is the one the picker opens on.
        String last = java.util.Collections.max(java.util.Arrays.asList(camera + "/b.jpg", whatsApp + "/c.jpg", pictures + "/d.jpg"));
        // All three paths share the storage root, so the comparison falls to "DCIM", "Pictures"
        // and "WhatsApp". The WhatsApp images folder is therefore the cached base.
        assertEquals(bucket(new File(last).getParent()), app.getCachedBasePath());
    }

    @Test
    public void templateJsonCarriesImagesSongLengthAndDefaults() throws Exception {
        // Every source reports 95400 ms, so AudioEndTime comes out as 95, the whole seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(95400, 0));
        String song = new File(MyApplication.appFolder, "song.mp3").getAbsolutePath();
        // Image paths come as one string with each path ending in '?'. The trailing '?' adds no
        // empty entry, so there are two paths.
        JSONObject json = new JSONObject(MyApplication.buildTemplateJsonWithSong(MyApplication.getInstance(),
                "/p/1.jpg?/p/2.jpg?", "", "", "", song, "7"));

        assertEquals(2, json.getJSONArray("imagesPath").length());
        assertEquals("/p/2.jpg", json.getJSONArray("imagesPath").getString(1));
        assertEquals(song, json.getString("SongPath"));
        assertEquals(95, json.getLong("AudioEndTime"));
        assertEquals("7", json.getString("PrefabName"));
        assertEquals("0", json.getString("IsVideo"));
        assertEquals("0", json.getString("videoStartPosition"));
        // Without a video, IsVideo is "0" and the positions default to "0" and "10000".
        assertEquals("10000", json.getString("videoEndPosition"));

        json = new JSONObject(MyApplication.buildTemplateJsonWithSong(MyApplication.getInstance(),
                "", "/v/clip.mp4", "2000", "8000", song, ""));
        assertEquals("1", json.getString("IsVideo"));
        assertEquals("8000", json.getString("videoEndPosition"));
        assertFalse(json.getJSONArray("imagesPath").length() > 0);
        assertTrue(json.has("TransitionBundlePath"));
    }
}
