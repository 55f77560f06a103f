/*
 * Tests SelectMusicActivity's two tabs, online songs from the local server and songs on the
 * device, up to the point where a chosen song is handed to the editor. The hand-off is checked
 * through UnityPlayer.sentMessages, MyApplication's music fields and the activity finishing.
 * slideshowSoundType, set before each flow, decides which button message follows the path message.
 * Setup resets the media store, the message list and the app folder.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.EditorFlow;
import com.example.mbitinternationalnew.fragment.LocalMusicFragment;
import com.example.mbitinternationalnew.fragment.OnlineMusicFragment;
import com.example.mbitinternationalnew.fragment.SongFolderFragment;
import com.example.mbitinternationalnew.fragment.ThemeListFragment;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import app.util2.AppStorage;
import testing.MediaStoreProvider;
import testing.ServerRule;

import static testing.Ui.row;
import static testing.Ui.waitFor;
import static com.example.mbitinternationalnew.activity.LocalMusicPagerActivityTest.deviceSong;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectMusicActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        MediaStoreProvider.install();
        // Clearing the list first means lastMessage counts only this test's messages.
        UnityPlayer.sentMessages.clear();
        // Deleting the app folder removes songs downloaded by earlier tests, so the online song
        // starts undownloaded.
        MbitMainActivityTest.deleteTree(MyApplication.appFolder);
    }

    static String[] lastMessage(int fromEnd) {
        // fromEnd 0 is the newest message and 1 the one before it; with 5 messages, fromEnd 1
        // reads index 3.
        return UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1 - fromEnd);
    }

    @Test
    public void onlineTabListsServerSongsAndChosenOneGoesToTheEditor() throws Exception {
        MyApplication.getInstance().slideshowSoundType = "S";
        EditorFlow.footer(R.id.btnMusic);
        // The editor's music footer button was tapped, and this picks up the intent it started.
        Intent opened = EditorFlow.started(SelectMusicActivity.class);
        assertNotNull(opened);
        SelectMusicActivity activity = Robolectric.buildActivity(SelectMusicActivity.class, opened).setup().get();
        // mTabFragments holds the online tab at index 0 and the device tab at index 1.
        OnlineMusicFragment online = (OnlineMusicFragment) activity.mTabFragments.get(0);
        waitFor(() -> online.tabLayout.getTabCount() == 2);
        assertEquals("Romantic", online.tabLayout.getTabAt(0).getText());
        assertEquals("Party", online.tabLayout.getTabAt(1).getText());
        ThemeListFragment romantic = (ThemeListFragment) online.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        waitFor(() -> romantic.adapter != null);
        assertEquals(1, romantic.themes.size());
        assertEquals("Sunshine Tune", romantic.themes.get(0).title);
        LocalMusicFragment device = (LocalMusicFragment) activity.mTabFragments.get(1);
        // No device songs were added here, so the device tab shows its empty text.
        waitFor(() -> device.noMusicText.getVisibility() == View.VISIBLE);

        File song = new File(new AppStorage().getThemeSongDir(), "so10502.mp3");
        // The 30000 ms duration given to the file is what appears as 30 in the messages and
        // audioEndTime below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(30000, 0));
        row(romantic.recyclerView, 0).findViewById(R.id.image_layout).performClick();
        waitFor(() -> romantic.themes.get(0).isDownloaded);
        assertEquals(new File("stubs/contentserver/data/files/so10502.mp3").length(), song.length());
        row(romantic.recyclerView, 0).findViewById(R.id.tvUseMusic).performClick();
        // The path message ends in "?0?30"; sound type "S" makes the button message
        // soundButtonManage.
        assertArrayEquals(new String[]{"Slideshow_Audio", "GetSelectedMusicPath", song.getPath() + "?0?30"}, lastMessage(1));
        assertArrayEquals(new String[]{"LoadSlideshowBundle", "soundButtonManage", "true"}, lastMessage(0));
        assertEquals(song.getPath(), MyApplication.getInstance().musicPath);
        assertEquals(30, MyApplication.getInstance().audioEndTime);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deviceTabListsFoldersAndCopyOfChosenSongGoesToTheEditor() throws Exception {
        // Two songs in two folders give the device tab two folder tabs; only Morning.mp3 in
        // Download is used.
        deviceSong("Music", "Evening.mp3", 40000);
        Uri chosen = deviceSong("Download", "Morning.mp3", 40000);
        // The device's MediaStore opens the row's file (Robolectric can't close a provider's descriptor on JDK 17 without --add-opens java.base/java.io).
        File chosenFile = new File(Environment.getExternalStorageDirectory(), "Download/Morning.mp3");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(chosen, new FileInputStream(chosenFile));
        MyApplication.getInstance().slideshowSoundType = "g";
        ActivityController<SelectMusicActivity> controller = Robolectric.buildActivity(SelectMusicActivity.class).setup();
        SelectMusicActivity activity = controller.get();
        activity.tabLayout.getTabAt(1).select();
        LocalMusicFragment device = (LocalMusicFragment) activity.mTabFragments.get(1);
        waitFor(() -> device.tabLayout != null && device.tabLayout.getTabCount() == 2);
        // Folder tab order isn't fixed, so the Download page is found by its label: if tab 0 reads
        // "Download", page is 0 and Music sits at 1.
        int page = device.tabLayout.getTabAt(0).getText().toString().equals("Download") ? 0 : 1;
        assertEquals("Music", device.tabLayout.getTabAt(1 - page).getText().toString());
        // Moving the pager to that page creates its fragment before the tag lookup.
        device.viewPager.setCurrentItem(page);
        SongFolderFragment download = (SongFolderFragment) device.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page);
        waitFor(() -> download.songAdapter != null);
        assertEquals(1, download.songAdapter.getItemCount());

        row(download.recyclerView, 0).findViewById(R.id.image_layout).performClick();
        waitFor(device::isPlayingNow);
        row(download.recyclerView, 0).findViewById(R.id.tvUseMusic).performClick();
        // The copy completes later, so the test waits for both messages before reading them.
        waitFor(() -> UnityPlayer.sentMessages.size() == 2);
        String[] sent = lastMessage(1);
        // The copy's path is everything before the first '?', leaving the "?0?30" suffix to
        // compare.
        String copy = sent[2].substring(0, sent[2].indexOf('?'));
        assertArrayEquals(new String[]{"Slideshow_Audio", "GetSelectedMusicPath", copy + "?0?30"}, sent);
        assertArrayEquals(new String[]{"LoadSlideshowBundle", "GridsoundButtonManage", "true"}, lastMessage(0));
        // The copy must sit under the external files dir's tempSound path and keep the .mp3
        // extension.
        assertTrue(copy.startsWith(new File(activity.getExternalFilesDir(null), "tempSound").getPath()) && copy.endsWith(".mp3"));
        // Byte equality with the source shows the copy holds the whole song.
        assertArrayEquals(Files.readAllBytes(chosenFile.toPath()), Files.readAllBytes(new File(copy).toPath()));
        assertTrue(activity.isFinishing());
        // Destroying the activity runs its teardown inside this test.
        controller.destroy();
    }
}
