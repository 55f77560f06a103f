/*
 * Tests the device-music picker. deviceSong copies a stub mp3 onto external storage, registers it
 * in a fake MediaStore, and gives ShadowMediaPlayer the same duration. The activity builds one tab
 * per folder that holds songs. A song must be previewed, and must last at least ten seconds,
 * before Use sends its uri and range to Unity through SelectMusic and the screen closes. With no
 * songs, the screen says none were found. setUp installs the provider and clears Unity's recorded
 * messages before each test.
 */
package com.example.mbitinternationalnew.activity;

import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import com.example.mbitinternationalnew.fragment.SongFolderFragment2;
import testing.MediaStoreProvider;

import static testing.Ui.row;
import static testing.Ui.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicPagerActivityTest {

    @Before
    public void setUp() {
        MediaStoreProvider.install();
        UnityPlayer.sentMessages.clear();
    }

    /** A song of the given length on the device, in the MediaStore as the device's scanner puts it. */
    static Uri deviceSong(String folder, String name, int durationMs) throws Exception {
        // The folder name becomes the song's tab, and the file's bytes come from a stub mp3.
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        Files.copy(new File("stubs/contentserver/data/files/s501.mp3").toPath(), file.toPath());
        Uri uri = MediaStoreProvider.add("audio", file.getPath(), "audio/mpeg", durationMs);
        // Gives the shadow player the same duration as the MediaStore row, so playback and the
        // length check agree.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri.toString()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return uri;
    }

    @Test
    public void deviceSongsByFolderAndChosenOneGoesToTheEditor() throws Exception {
        deviceSong("Music", "Evening.mp3", 40000);
        Uri chosen = deviceSong("Download", "Morning.mp3", 40000);
        // MainActivity is set up first, as the app does before this screen opens.
        Robolectric.buildActivity(MainActivity.class).setup();
        MyApplication.getInstance().slideshowSoundType = "m";
        ActivityController<LocalMusicPagerActivity> controller = Robolectric.buildActivity(LocalMusicPagerActivity.class).setup();
        LocalMusicPagerActivity activity = controller.get();
        // Tabs exist once the folder scan finishes. The null check covers the time before
        // tabLayout is assigned.
        waitFor(() -> activity.tabLayout != null && activity.tabLayout.getTabCount() == 2);
        // Folder order is not fixed, so the names are compared as a set and the Download page is
        // then found by its title.
        assertEquals(new HashSet<>(Arrays.asList("Music", "Download")),
                new HashSet<>(Arrays.asList(activity.tabLayout.getTabAt(0).getText().toString(), activity.tabLayout.getTabAt(1).getText().toString())));
        int page = activity.tabLayout.getTabAt(0).getText().toString().equals("Download") ? 0 : 1;
        activity.viewPager.setCurrentItem(page);
        SongFolderFragment2 download = (SongFolderFragment2) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page);
        waitFor(() -> download.adapter != null);
        assertEquals(1, download.adapter.getItemCount());

        // Tapping the image starts a preview, and the control bar becomes visible while it plays.
        row(download.recyclerView, 0).findViewById(R.id.image_layout).performClick();
        waitFor(activity::isAudioPlaying);
        assertEquals(View.VISIBLE, activity.controllerLayout.getVisibility());
        // Use sends SelectMusic.GetSelectedMusicPath with the uri, a start of 0 and 30, joined by
        // ?, and then finishes the screen.
        row(download.recyclerView, 0).findViewById(R.id.tvUseMusic).performClick();
        assertArrayEquals(new String[]{"SelectMusic", "GetSelectedMusicPath", chosen + "?0?30"},
                UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1));
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void songNotPlayingOrUnderTenSecondsIsNotHandedOn() throws Exception {
        // An 8-second song is below the 10-second minimum.
        deviceSong("Music", "Jingle.mp3", 8000);
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<LocalMusicPagerActivity> controller = Robolectric.buildActivity(LocalMusicPagerActivity.class).setup();
        LocalMusicPagerActivity activity = controller.get();
        waitFor(() -> activity.tabLayout != null && activity.tabLayout.getTabCount() == 1);
        SongFolderFragment2 music = (SongFolderFragment2) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        waitFor(() -> music.adapter != null);

        // Before any preview, Use only shows first_sel_music.
        row(music.recyclerView, 0).findViewById(R.id.tvUseMusic).performClick();
        assertEquals(activity.getString(R.string.first_sel_music), ShadowToast.getTextOfLatestToast());
        row(music.recyclerView, 0).findViewById(R.id.image_layout).performClick();
        waitFor(activity::isAudioPlaying);
        row(music.recyclerView, 0).findViewById(R.id.tvUseMusic).performClick();
        // After a preview, the length check rejects the song with its own toast, so nothing
        // reaches Unity and the screen stays open.
        assertEquals("Please select minimum 10 second sound !", ShadowToast.getTextOfLatestToast());
        assertTrue(UnityPlayer.sentMessages.isEmpty());
        assertFalse(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void noSongOnTheDeviceSaysSo() throws Exception {
        // No song is registered, so the finished scan leaves the list empty.
        LocalMusicPagerActivity activity = Robolectric.buildActivity(LocalMusicPagerActivity.class).setup().get();
        waitFor(() -> activity.loadingLayout.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.noMusicText.getVisibility());
        assertEquals(activity.getString(R.string.no_music_found), ShadowToast.getTextOfLatestToast());
    }
}
