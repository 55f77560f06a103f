/*
 * Drives the song search screen against the test server. The music picker caches its online song
 * list, and its search button hands off to the search screen. Typing filters that list after a
 * delay, and the online search button merges server results into it. setUp wipes the app folder so
 * an earlier test's cache cannot satisfy the waits. openSearch and type are the shared helpers,
 * and the last test downloads a result and checks the message recorded by UnityPlayer.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import app.util2.AppStorage;
import app.util2.OfflineJsonCache;
import testing.ServerRule;

import static testing.Ui.row;
import static testing.Ui.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongSearchActivityTest {
    /**
     * JUnit applies this rule around every test, so the rule's server is set up before setUp runs
     * and taken down after the test.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** The program's storage folder outlives one test. */
    @Before
    public void setUp() {
        // Deleting the folder makes the waits below see this test's own loads rather than files
        // left by an earlier test.
        MbitMainActivityTest.deleteTree(MyApplication.appFolder);
    }

    /** The music picker loads its online songs, then its search button opens the search screen. */
    static SongSearchActivity openSearch() throws InterruptedException {
        SelectMusicActivity picker = Robolectric.buildActivity(SelectMusicActivity.class).setup().get();
        // The picker loads in the background, so the helper polls the offline cache for the
        // "searchlist" entry before it taps search.
        waitFor(() -> OfflineJsonCache.readThemeMbitJson("searchlist") != null);
        picker.searchButton.performClick();
        // The tap starts the search screen through an intent. The helper takes that intent from
        // the shadow and builds the activity from it, so any extras the picker set are carried
        // over.
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertTrue(picker.isFinishing());
        SongSearchActivity search = Robolectric.buildActivity(SongSearchActivity.class, next).setup().get();
        // The server's list holds two songs, and the later tests count against that.
        assertEquals(2, search.songs.size());
        return search;
    }

    /** Types the text; the list filters half a second later (filteredSongs is set as the list is told, which shows or hides it). */
    static void type(SongSearchActivity search, String text, int matches) throws InterruptedException {
        search.searchInput.setText(text);
        // Advancing the main looper by the 500 ms delay fires the filter, and waitFor then covers
        // any work posted after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // With zero matches the list must also be GONE, and otherwise VISIBLE, so every call
        // checks the visibility rule as well as the count.
        waitFor(() -> search.filteredSongs.size() == matches && search.songRecyclerView.getVisibility() == (matches == 0 ? View.GONE : View.VISIBLE));
    }

    @Test
    public void findsSongsByNameInTheListAndOnTheServer() throws Exception {
        SongSearchActivity search = openSearch();
        // "dance" matches one title regardless of case.
        type(search, "dance", 1);
        assertEquals(1, search.filteredSongs.size());
        assertEquals("Dance Night", search.filteredSongs.get(0).title);

        // "Love" matches nothing locally, so the list is hidden before the online search starts.
        type(search, "Love", 0);
        search.onlineSearchButton.performClick();
        // The server's match is added to songs, taking it from 2 to 3, and the filter runs again
        // so exactly one of the three matches.
        waitFor(() -> search.songs.size() == 3 && search.filteredSongs.size() == 1);
        assertEquals("Love Beats", search.filteredSongs.get(0).title);
        assertEquals(View.VISIBLE, search.songRecyclerView.getVisibility());
        assertEquals(View.GONE, search.loadingLayout.getVisibility());
    }

    @Test
    public void serverResultsShowWhenNoListWasSaved() throws Exception {
        // The screen is built without the picker's intent, so songs start empty and only the
        // server can fill the list.
        SongSearchActivity search = Robolectric.buildActivity(SongSearchActivity.class).setup().get();
        search.searchInput.setText("Love");
        search.onlineSearchButton.performClick();
        // The adapter may not exist until results arrive, hence the null check before counting.
        waitFor(() -> search.songRecyclerView.getAdapter() != null && search.songRecyclerView.getAdapter().getItemCount() == 1);
        assertEquals("Love Beats", search.filteredSongs.get(0).title);
    }

    @Test
    public void noServerMatchKeepsTheListAndShortTextSendsNoRequest() throws Exception {
        SongSearchActivity search = openSearch();
        type(search, "zzzz", 0);
        search.onlineSearchButton.performClick();
        waitFor(() -> search.loadingLayout.getVisibility() == View.GONE);
        // A server miss shows a toast, leaves the two local songs untouched and shows the
        // empty-state view.
        assertEquals(search.getString(R.string.no_search_found), ShadowToast.getTextOfLatestToast());
        assertEquals(2, search.songs.size());
        assertEquals(View.VISIBLE, search.findViewById(R.id.list_empty).getVisibility());

        ShadowToast.reset();
        // "da" has two characters. It still filters locally to one song, but the online button
        // refuses it with a toast, and the loading overlay never appears.
        type(search, "da", 1);
        search.onlineSearchButton.performClick();
        assertEquals("Maximum 3 latter Search", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.loadingLayout.getVisibility());
        assertEquals(View.VISIBLE, search.songRecyclerView.getVisibility());
    }

    @Test
    public void downloadedSearchResultGoesToUnityWithItsLength() throws Exception {
        // sentMessages is static and shared across tests, so it is cleared here and the assertion
        // reads its last entry.
        UnityPlayer.sentMessages.clear();
        // The sound type is set on the shared application before the screen opens, because the
        // screen reads it when a song is used.
        MyApplication.getInstance().slideshowSoundType = "m";
        SongSearchActivity search = openSearch();
        type(search, "sunshine", 1);
        File song = new File(new AppStorage().getMusicDirectory(), "so10502.mp3");
        // The shadow MediaPlayer cannot decode files, so the download's path is registered with a
        // 30500 ms duration. The message then reports 30, the whole seconds with the fraction
        // dropped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(30500, 0));

        row(search.songRecyclerView, 0).findViewById(R.id.iv_dowload).performClick();
        // The download runs off the main thread, and the item's isDownloaded flag shows when the
        // file is in place.
        waitFor(() -> search.filteredSongs.get(0).isDownloaded);
        assertEquals(new File("stubs/contentserver/data/files/so10502.mp3").length(), song.length());
        row(search.songRecyclerView, 0).findViewById(R.id.tvUseMusic).performClick();
        // The message is the target, the method, then the path, start 0 and the 30-second length
        // joined with '?'.
        assertArrayEquals(new String[]{"SelectMusic", "GetSelectedMusicPath", song.getPath() + "?0?30"},
                UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1));
        // Choosing a song closes the search screen.
        assertTrue(search.isFinishing());
    }
}
