/*
 * Runs the app's Retrofit API against a local ContentServer that serves JSON from a temporary
 * folder, chosen through the content.server system property. api() starts the server on a free
 * port, sets the property and builds the client the way screens do. stop() clears the property and
 * stops the server so that later tests see the default address. One test checks filtering by
 * language and category, paging and case-insensitive search; the other checks how the property
 * rewrites the base URL.
 */
package com.example.mbitinternationalnew.network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class APIClientTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    ContentServer server;

    @After
    public void stop() {
        // The property is cleared even when no server was started, because
        // contentServerSettingReplacesOnlyTheHost sets it without calling api().
        System.clearProperty("content.server");
        if (server != null) server.stop();
    }

    /** The app's API as the screens build it, against a server on this data folder. */
    APIClient.ApiInterface api(File data) throws Exception {
        server = ContentServer.start(0, data);
        System.setProperty("content.server", server.url());
        // The property is set before the Retrofit client is built, so the client's base URL
        // already points at the local server.
        return APIClient.createV4Retrofit(RuntimeEnvironment.getApplication()).create(APIClient.ApiInterface.class);
    }

    /**
     * Joins the Theme_Name values with commas, e.g. "Love 21,Love 22", so a whole page can be
     * compared in one assertion.
     */
    static String names(JsonArray themes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < themes.size(); i++) b.append(i == 0 ? "" : ",").append(themes.get(i).getAsJsonObject().get("Theme_Name").getAsString());
        return b.toString();
    }

    /** 25 Hindi (1) themes and 2 Gujarati (20) ones in "Love", 1 Hindi in "Sad": lists come filtered by language and category, 20 a page. */
    @Test
    public void themesComeFilteredByLanguageAndCategoryPageByPageAndSearchedByName() throws Exception {
        StringBuilder love = new StringBuilder();
        // Ids 1 to 27: ids 26 and 27 get language "20" and the other 25 get "1". This gives 25
        // Hindi and 2 Gujarati themes under "Love".
        for (int i = 1; i <= 27; i++)
            love.append(i == 1 ? "" : ",").append("{\"Id\":").append(i).append(",\"Theme_Name\":\"Love ").append(i)
                    .append("\",\"Theme_lang\":\"").append(i > 25 ? "20" : "1").append("\",\"Thumnail_Small\":\"s.png\"}");
        File data = folder.newFolder("data");
        new File(data, "themes").mkdir();
        // The file is named 5.json to match the "5" that every call passes as its first argument.
        Files.write(new File(data, "themes/5.json").toPath(), ("[{\"Id\":1,\"Cat_Name\":\"Love\",\"themes\":[" + love
                + "]},{\"Id\":2,\"Cat_Name\":\"Sad\",\"themes\":[{\"Id\":30,\"Theme_Name\":\"Tears\",\"Theme_lang\":\"1\"}]}]").getBytes(StandardCharsets.UTF_8));
        APIClient.ApiInterface api = api(data);

        JsonObject page1 = api.loadMoreList("5", "1", "1", "1").execute().body();
        JsonArray cats = page1.getAsJsonArray("data");
        assertEquals(1, cats.size());
        JsonObject cat = cats.get(0).getAsJsonObject();
        assertEquals("Love", cat.get("Cat_Name").getAsString());
        // The total counts all 25 Hindi themes, while the page holds only the first 20.
        assertEquals("25", cat.get("themes_total_count").getAsString());
        assertEquals(20, cat.getAsJsonArray("themes").size());
        assertEquals("Love 1", names(cat.getAsJsonArray("themes")).split(",")[0]);
        assertEquals(server.url() + "files/", page1.get("thumb_small_path").getAsString());
        // Page 2 holds the remainder, 25 - 20 = 5 themes: numbers 21 to 25.
        JsonObject page2 = api.loadMoreList("5", "2", "1", "1").execute().body().getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("Love 21,Love 22,Love 23,Love 24,Love 25", names(page2.getAsJsonArray("themes")));

        // Gujarati only, every category: "Sad" has none and is left out.
        cats = api.loadMoreList("5", "1", "20", "").execute().body().getAsJsonArray("data");
        assertEquals(1, cats.size());
        assertEquals("Love 26,Love 27", names(cats.get(0).getAsJsonObject().getAsJsonArray("themes")));
        // "1,20" accepts both languages, and category "2" keeps only "Sad", whose one theme is
        // "Tears".
        cats = api.loadMoreList("5", "1", "1,20", "2").execute().body().getAsJsonArray("data");
        assertEquals("Tears", names(cats.get(0).getAsJsonObject().getAsJsonArray("themes")));

        // Search ignores case: "TEARS" finds "Tears".
        JsonObject found = api.searchtheme("5", "TEARS").execute().body();
        assertTrue(found.get("status").getAsBoolean());
        assertEquals("Tears", names(found.getAsJsonArray("data")));
        JsonObject none = api.searchtheme("5", "party").execute().body();
        // A search with no hit still returns an empty data array, with status false.
        assertFalse(none.get("status").getAsBoolean());
        assertEquals(0, none.getAsJsonArray("data").size());
    }

    /** Without the content.server setting the app keeps its own API address; with it, only scheme and host change. */
    @Test
    public void contentServerSettingReplacesOnlyTheHost() {
        // A null context is accepted here, and without the property the client keeps the app's own
        // address.
        assertEquals("https://content.example/master/api/v4/", APIClient.createV4Retrofit(null).baseUrl().toString());
        System.setProperty("content.server", "http://127.0.0.1:8080");
        // Only scheme, host and port are replaced; the /master/api/v7/ path is kept.
        assertEquals("http://127.0.0.1:8080/master/api/v7/", APIClient.createV7Retrofit(null).baseUrl().toString());
    }
}
