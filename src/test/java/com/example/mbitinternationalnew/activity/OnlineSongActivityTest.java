/*
 * Exercises the online song picker against the local content server that ServerRule runs. The
 * tests check that two categories are listed, that a song downloads into the theme song folder and
 * its path goes to Unity and to the caller, that only complete files count as downloaded, and that
 * a failed download stays on offer. openFirstCategory is the shared step: it waits for the tabs
 * and the first category's two songs and returns that page. Each test then works through rows of
 * that fragment's recycler view.
 */
package com.example.mbitinternationalnew.activity;

import android.view.View;


import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.fragment.OnlineSongFragment;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import app.util2.AppStorage;
import music.SongItem;
import testing.ServerRule;

import static testing.Ui.row;
import static testing.Ui.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineSongActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The program's storage folder outlives one test. */
    @Before
    public void setUp() {
        // Deleting the app folder keeps song files left by an earlier test from counting as
        // downloaded here.
        MbitMainActivityTest.deleteTree(MyApplication.appFolder);
    }

    /** Opens the song picker as the editor does and waits for the first category's songs. */
    static OnlineSongFragment openFirstCategory(OnlineSongActivity activity) throws InterruptedException {
        // The tabs are filled from the server answer after setup returns, so the helper polls
        // until both exist.
        waitFor(() -> activity.tabLayout.getTabCount() == 2);
        assertEquals("Love", activity.tabLayout.getTabAt(0).getText());
        assertEquals("Birthday", activity.tabLayout.getTabAt(1).getText());
        // The page's fragment is found by the tag FragmentPagerAdapter gives page 0 of the view
        // pager.
        OnlineSongFragment love = (OnlineSongFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        waitFor(() -> love.songAdapter != null);
        assertEquals(2, love.songs.size());
        assertEquals("Love Beats", love.songs.get(0).title);
        assertEquals("Dil Ki Baat", love.songs.get(1).title);
        return love;
    }

    @Test
    public void listsCategoriesDownloadsSongAndHandsItToUnity() throws Exception {
        // sentMessages is static, so it is cleared first to make its last entry this test's
        // message.
        UnityPlayer.sentMessages.clear();
        OnlineSongActivity activity = Robolectric.buildActivity(OnlineSongActivity.class).setup().get();
        OnlineSongFragment love = openFirstCategory(activity);
        File song = new File(new AppStorage().getThemeSongDir(), "s501.mp3");
        assertFalse(song.exists());

        row(love.recyclerView, 0).findViewById(R.id.iv_dowload).performClick();
        waitFor(() -> love.songs.get(0).isDownloaded);
        // The downloaded file must have the same length in bytes as the file the server holds.
        assertEquals(new File("stubs/contentserver/data/files/s501.mp3").length(), song.length());
        View row = row(love.recyclerView, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.llUseMusic).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ll_download).getVisibility());

        row.findViewById(R.id.tvUseMusic).performClick();
        // Use Music sends the file's path to Unity's SelectMusic object, finishes the picker and
        // returns the same path as audio_path.
        assertArrayEquals(new String[]{"SelectMusic", "GetSelectedMusicPath", song.getPath()},
                UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1));
        assertTrue(activity.isFinishing());
        assertEquals(song.getPath(), shadowOf(activity).getResultIntent().getStringExtra("audio_path"));
    }

    @Test
    public void onlyWholeSongFilesCountAndOneTheServerLacksTurnsBack() throws Exception {
        UnityPlayer.sentMessages.clear();
        File dir = new File(new AppStorage().getThemeSongDir());
        // s501.mp3 is copied whole while s502.mp3 is 100 zero bytes. Only the first is expected to
        // count as downloaded, so a short file with the right name is not taken as the song.
        Files.copy(new File("stubs/contentserver/data/files/s501.mp3").toPath(), new File(dir, "s501.mp3").toPath());
        Files.write(new File(dir, "s502.mp3").toPath(), new byte[100]);
        OnlineSongActivity activity = Robolectric.buildActivity(OnlineSongActivity.class).setup().get();
        OnlineSongFragment love = openFirstCategory(activity);
        assertTrue(love.songs.get(0).isDownloaded);
        assertFalse(love.songs.get(1).isDownloaded);
        assertEquals(View.VISIBLE, row(love.recyclerView, 0).findViewById(R.id.llUseMusic).getVisibility());
        assertEquals(View.VISIBLE, row(love.recyclerView, 1).findViewById(R.id.ll_download).getVisibility());
        SongItem gone = love.songs.get(1);
        // Points the second song at a file name the server does not serve, so its download fails.
        gone.soundUrl = server.server.url() + "files/gone.mp3";

        row(love.recyclerView, 1).findViewById(R.id.iv_dowload).performClick();
        // isDownloading is true right after the click and is polled until it clears.
        assertTrue(gone.isDownloading);
        waitFor(() -> !gone.isDownloading);
        assertFalse(gone.isDownloaded);
        View row = row(love.recyclerView, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_download).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_dowload).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.donut_progress).getVisibility());
        // No file is left behind under the failed song's name.
        assertFalse(new File(dir, "gone.mp3").exists());

        activity.onBackPressed();
        // Going back without a choice sends GetNullSong with an empty path. It is the first
        // message because the list was cleared at the start.
        assertArrayEquals(new String[]{"SelectMusic", "GetNullSong", ""}, UnityPlayer.sentMessages.get(0));
    }

    /** A category page the system recreates, after rotation, lists its songs again. */
    @Test
    public void aRecreatedCategoryListsItsSongsAgain() throws Exception {
        ActivityController<OnlineSongActivity> screen = Robolectric.buildActivity(OnlineSongActivity.class).setup();
        openFirstCategory(screen.get());
        // Recreating the activity rebuilds its pager fragments, and openFirstCategory is run again
        // on the new activity to check that the songs reload.
        screen.recreate();
        openFirstCategory(screen.get());
    }
}
