/*
 * Checks the theme search screen, which is reached from the theme browser's search menu item. It
 * filters the cached themes as the user types, can merge online results into its list, downloads a
 * chosen result and passes it to Unity. openSearch stores the language preference before the
 * browser starts, so the cached list matches that setting. type() sets the input and advances the
 * main looper's clock so the filtering runs. setUp clears the same shared statics as
 * MbitMainActivityTest, because both classes reach the same browser and download state.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.EditorFlow;
import com.example.mbitinternationalnew.model.MusicItem;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import com.example.mbitinternationalnew.foldergallery.activity.EditorFlow;
import app.util2.PrefsStore;
import testing.ServerRule;

import static testing.Ui.row;
import static testing.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MbitSearchActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        MbitMainActivityTest.deleteTree(MyApplication.appFolder);
        MyApplication.isDownloading = false;
        MyApplication.mbitMainActivity = null;
        MyApplication.selectedTabPosition = -1;
        MyApplication.categoryCountMap.clear();
        UnityPlayer.sentMessages.clear();
    }

    /** The theme browser (its themes cached in the chosen languages), then its search menu item. */
    static MbitSearchActivity openSearch(String languages) throws InterruptedException {
        // The tests use two preference values. With "1" the search screen opens with two themes,
        // and with "1,20" it opens with four, as the network test's final count shows.
        PrefsStore.forSlideshow(RuntimeEnvironment.getApplication()).saveString("pref_key_language_list", languages);
        MbitMainActivity themes = MbitMainActivityTest.start();
        waitFor(() -> themes.tabLayout.getTabCount() == 3);
        shadowOf(themes).clickMenuItem(R.id.search);
        Intent next = shadowOf(themes).getNextStartedActivity();
        assertEquals(MbitSearchActivity.class.getName(), next.getComponent().getClassName());
        // The intent the menu click queued is checked and then replayed to build the search
        // screen.
        return Robolectric.buildActivity(MbitSearchActivity.class, next).setup().get();
    }

    static List<String> names(List<MusicItem> items) {
        List<String> names = new ArrayList<>();
        for (MusicItem item : items) names.add(item.getName());
        return names;
    }

    static void type(MbitSearchActivity search, String text) {
        search.searchInput.setText(text);
        // The text change alone doesn't filter. The looper's clock is moved 600 ms ahead so any
        // step posted with a delay gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void typingFiltersCachedThemesAndOnlineSearchAddsNewOnesFirstOnce() throws Exception {
        MbitSearchActivity search = openSearch("1");
        assertEquals(List.of("Love Beats", "Happy Birthday"), names(search.displayList));

        // Matching ignores case: "love" leaves only "Love Beats" of the two cached themes.
        type(search, "love");
        waitFor(() -> search.displayList.size() == 1);
        assertEquals("Love Beats", search.displayList.get(0).getName());

        type(search, "Janamdin");
        // Online search puts the server's new match "Janamdin Party" at index 0 of musicItems,
        // which grows from 2 to 3. The typed filter then shows only that theme.
        search.onlineSearchButton.performClick();
        waitFor(() -> search.musicItems.size() == 3);
        assertEquals("Janamdin Party", search.musicItems.get(0).getName());
        waitFor(() -> names(search.displayList).equals(List.of("Janamdin Party")));

        type(search, "Happy");
        search.onlineSearchButton.performClick();
        // The typed filter alone already shows it: wait for the server's answer to be merged too.
        waitFor(() -> search.loadingLayout.getVisibility() == View.GONE && names(search.displayList).equals(List.of("Happy Birthday")));
        // Searching online for a theme already in the list adds nothing. The count stays at 3, and
        // the id check rejects any duplicate.
        assertEquals(3, search.musicItems.size());
        HashSet<Integer> ids = new HashSet<>();
        for (MusicItem item : search.musicItems) assertTrue(ids.add(item.getId()));
    }

    @Test
    public void onlineSearchNeedsThreeLettersAndNetwork() throws Exception {
        MbitSearchActivity search = openSearch("1,20");
        // Two letters fail the three-letter minimum before any request is made.
        type(search, "Ha");
        search.onlineSearchButton.performClick();
        assertEquals("Minimum 3 letter search", ShadowToast.getTextOfLatestToast());

        ConnectivityManager network = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the search is refused with a
        // toast and the list keeps its four items.
        shadowOf(network).setActiveNetworkInfo(null);
        type(search, "Happy");
        search.onlineSearchButton.performClick();
        assertEquals(search.getString(R.string.no_internet_con), ShadowToast.getTextOfLatestToast());
        assertEquals(4, search.musicItems.size());
    }

    @Test
    public void chosenResultDownloadsThenGoesToUnityAndDiscardingTheEditReturnsHere() throws Exception {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        MbitSearchActivity search = openSearch("1,20");
        type(search, "Beats");
        // "Beats" matches only "Love Beats" among the four themes, which becomes row 0 of the
        // filtered list.
        waitFor(() -> search.displayList.size() == 1);
        MusicItem theme = search.displayList.get(0);
        row(search.recyclerView, 0).findViewById(R.id.ivThumb).performClick();
        waitFor(theme::isDownloaded);
        assertEquals("Love Beats", theme.getName());

        row(search.recyclerView, 0).findViewById(R.id.ivThumb).performClick();
        waitFor(() -> !UnityPlayer.sentMessages.isEmpty());
        String[] sent = UnityPlayer.sentMessages.get(0);
        assertEquals("LoadWholeData", sent[1]);
        assertEquals(theme.getSongSdcardPath(), new JSONObject(sent[2]).getString("SongPath"));

        // Because the theme was chosen from search, discarding the edit must reopen
        // MbitMainActivity's search screen and not the browser.
        assertEquals(MbitSearchActivity.class.getName(), EditorFlow.discard(host).getComponent().getClassName());
    }

    @Test
    public void failedDownloadLeavesThemeToDownloadAgain() throws Exception {
        MbitSearchActivity search = openSearch("1,20");
        // The server is stopped after the list has loaded, so only the download fails.
        server.server.stop();
        MusicItem theme = search.displayList.get(0);
        row(search.recyclerView, 0).findViewById(R.id.ivThumb).performClick();
        // Waiting for the global flag isn't enough: the looper is idled so the per-theme state
        // that is posted back to the main thread is also settled.
        waitFor(() -> !MyApplication.isDownloading);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(theme.isDownloaded());
        assertFalse(theme.isDownloading());
    }
}
