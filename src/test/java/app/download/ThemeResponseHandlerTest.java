/*
 * Checks how ThemeResponseHandler turns one server answer into files in OfflineJsonCache. The
 * answer carries path prefixes and a list of categories. Each test builds the answer as a JSON
 * literal and passes it to a handler method with the test application as context. It then reads
 * the stored tab list and the per-category theme JSON back through OfflineJsonCache, so every
 * assertion sees only what was written to the cache.
 */
package app.download;

import com.example.mbitinternationalnew.model.ParticleCategory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.util2.OfflineJsonCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ThemeResponseHandlerTest {

    /** The theme list answer as the home screen stores it: a category the server counts as empty gets no tab and no file. */
    @Test
    public void aCategoryCountedEmptyIsLeftOut() throws Exception {
        // One theme object is reused in both categories. Its bundle name is relative, so the
        // stored copy should carry the bundle_path prefix, which the last assertion checks as
        // b/a.zip.
        String theme = "{\"Id\": 1, \"Theme_Name\": \"A\", \"Thumnail_Small\": \"a.png\", \"Theme_Bundle\": \"a.zip\", \"App_Version\": \"a.mp3\","
                + " \"Theme_Info\": \"{\\\"mbit_int_song\\\": \\\"a.mp3\\\"}\"}";
        JSONObject answer = new JSONObject("{\"category_path\": \"c/\", \"bundle_path\": \"b/\", \"thumb_big_path\": \"t/\", \"thumb_small_path\": \"s/\","
                + " \"sound_path\": \"m/\", \"newTheme\": [], \"data\": ["
                + "{\"Id\": \"7\", \"Cat_Name\": \"Empty\", \"themes_total_count\": \"0\", \"themes\": [" + theme + "]},"
                + "{\"Id\": \"8\", \"Cat_Name\": \"Full\", \"themes_total_count\": \"1\", \"themes\": [" + theme + "]}]}");
        new ThemeResponseHandler().storeTrendingThemesFiltered(answer, RuntimeEnvironment.getApplication());
        ArrayList<ParticleCategory> tabs = OfflineJsonCache.parseCategoriesWithImage(OfflineJsonCache.readPhotoStoryTabJson());
        assertEquals(1, tabs.size());
        assertEquals("Full", tabs.get(0).getName());
        // Null means no per-category file was written under the left-out category's name.
        assertNull(OfflineJsonCache.readPhotoStoryModelJson("Empty"));
        assertEquals("b/a.zip", new org.json.JSONArray(OfflineJsonCache.readPhotoStoryModelJson("Full")).getJSONObject(0).getString("Theme_Bundle"));
    }

    /** Home's trending answer: a new theme with theme info but no song key takes the info's song, and the categories are stored. */
    @Test
    public void aNewThemeWithoutSongKeyTakesTheInfoSong() throws Exception {
        // This theme has no App_Version key, only the song inside the nested Theme_Info string.
        // The expected m/n.mp3 is sound_path joined to that song name.
        String theme = "{\"Id\": 2, \"Theme_Name\": \"N\", \"Thumnail_Small\": \"n.png\", \"Theme_Info\": \"{\\\"mbit_int_song\\\": \\\"n.mp3\\\"}\"}";
        JSONObject answer = new JSONObject("{\"category_path\": \"c/\", \"bundle_path\": \"b/\", \"thumb_big_path\": \"t/\", \"thumb_small_path\": \"s/\","
                + " \"sound_path\": \"m/\", \"newTheme\": [" + theme + "], \"data\": ["
                + "{\"Id\": \"9\", \"Cat_Name\": \"Kept\", \"themes_total_count\": \"1\", \"themes\": [" + theme + "]}]}");
        new ThemeResponseHandler().storeTrendingThemes(answer, RuntimeEnvironment.getApplication());
        // The newTheme entry is read back under the Trending name. The same theme inside category
        // Kept gets the same song, so both the trending path and the category path fill the
        // missing key.
        assertEquals("m/n.mp3", new org.json.JSONArray(OfflineJsonCache.readPhotoStoryModelJson("Trending")).getJSONObject(0).getString("App_Version"));
        assertEquals("m/n.mp3", new org.json.JSONArray(OfflineJsonCache.readPhotoStoryModelJson("Kept")).getJSONObject(0).getString("App_Version"));
    }
}
