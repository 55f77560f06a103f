/*
 * Robolectric tests for GeneralMyCreation, opened the way Settings' row opens it. Before the
 * screen opens, files are written under external storage and either registered in the test
 * MediaStore (videos) or given ShadowMediaPlayer info (audio). page selects a pager tab and finds
 * its fragment by the pager tag, and row lays a list out so its holders exist. The pages used are
 * 0 for made videos, 2 for saved statuses and 5 for cut audio.
 */
package com.example.mbitinternationalnew.general_my_creation.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.activity.MyCreationPlayer;
import com.example.mbitinternationalnew.activity.SettingsActivity;
import com.example.mbitinternationalnew.mp3cutter.activity.AudioListActivity;
import com.fogg.photovideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import testing.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My creations: the made videos, saved statuses and cut audio, each listed, played and deleted. */
@RunWith(RobolectricTestRunner.class)
public class GeneralMyCreationTest {
    /**
     * The external storage root that the test files are written under.
     */
    File root;

    @Before
    public void setUp() {
        // A fresh test MediaStore for each test, so rows from other tests are not listed.
        MediaStoreProvider.install();
        root = Environment.getExternalStorageDirectory();
    }

    /** Settings' "My creation" row opens the screen. */
    static GeneralMyCreation open() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.llMyCreation).performClick();
        // The intent Settings started, so the screen gets the same extras as from Settings.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        GeneralMyCreation screen = Robolectric.buildActivity(GeneralMyCreation.class, intent).setup().get();
        // Lets the screen's posted loading work run before the test reads its pages.
        idle();
        return screen;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment page(GeneralMyCreation screen, int index) {
        // Idled after switching so that the page's fragment has been created and tagged.
        screen.viewPager.setCurrentItem(index);
        idle();
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Measure and layout force rows to bind; otherwise no holder exists at the position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        // The bytes are not decodable media; listing goes by the MediaStore rows and, for audio,
        // by the ShadowMediaPlayer info.
        Files.write(file.toPath(), "media".getBytes());
        return file;
    }

    @Test
    public void madeVideoListsPlaysAndDeletes() throws Exception {
        // Files in this folder are listed on page 0.
        File file = write(new File(root, "Movies/MBit Video Status/made.mp4"));
        Uri made = MediaStoreProvider.add("video", file.getPath(), "video/mp4", 3000);
        GeneralMyCreation screen = open();
        RecyclerView list = page(screen, 0).getView().findViewById(R.id.rvAlubmPhotos);
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).itemView.performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyCreationPlayer.class.getName(), play.getComponent().getClassName());
        MyCreationPlayer player = Robolectric.buildActivity(MyCreationPlayer.class, play).setup().get();
        // Only the last segment is compared, so the player's Uri may differ in authority or path.
        assertEquals(made.getLastPathSegment(), player.videoUri.getLastPathSegment());
        row(list, 0).itemView.findViewById(R.id.ivDelete).performClick();
        // Delete only takes effect after the confirming dialog's button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        idle();
        // The file is removed from disk and the row from the list.
        assertFalse(file.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void videoMadeWhileAwayIsListedOnReturn() throws Exception {
        // Built directly and set up before the video exists, so only the pause and resume can
        // bring it into the list.
        ActivityController<GeneralMyCreation> away = Robolectric.buildActivity(GeneralMyCreation.class).setup();
        RecyclerView list = page(away.get(), 0).getView().findViewById(R.id.rvAlubmPhotos);
        MediaStoreProvider.add("video", write(new File(root, "Movies/MBit Video Status/made.mp4")).getPath(), "video/mp4", 3000);
        away.pause().resume();
        // Up to 100 rounds of 20 ms for the reload to set the list's adapter.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void savedStatusListsAndPlays() throws Exception {
        // Files in this folder are listed on page 2.
        Uri saved = MediaStoreProvider.add("video", write(new File(root, "DCIM/Clip Vault/status.mp4")).getPath(), "video/mp4", 3000);
        GeneralMyCreation screen = open();
        RecyclerView list = page(screen, 2).getView().findViewById(R.id.recyclerview_wa_video);
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).itemView.findViewById(R.id.ivThumb).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        VideoPlayerActivityNew player = Robolectric.buildActivity(VideoPlayerActivityNew.class, play).setup().get();
        idle();
        // The player shows videos in a RecyclerView whose row holds the VideoView; its shadow
        // reports the Uri that was set.
        VideoView video = row(player.findViewById(R.id.rvVideo), 0).itemView.findViewById(R.id.player);
        assertEquals(saved.getLastPathSegment(), Uri.parse(shadowOf(video).getVideoURIString()).getLastPathSegment());
    }

    @Test
    public void cutAudioListsPlaysAndDeletes() throws Exception {
        File cut = write(new File(root, "Music/MBit Video Status/Tunebox Mp3 Cutter/cut.mp3"));
        // Without registered info the shadow player rejects the data source; the info gives a 5000
        // ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(cut)), new ShadowMediaPlayer.MediaInfo(5000, 0));
        GeneralMyCreation screen = open();
        RecyclerView list = page(screen, 5).getView().findViewById(R.id.rv_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).itemView.findViewById(R.id.image_layout).performClick();
        idle();
        // Tapping the row's image starts playback owned by the screen.
        assertTrue(screen.isPlaying());
        row(list, 0).itemView.findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        // Checked without idling, so the delete and the list update happen within the click.
        assertFalse(cut.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void emptyPagesOfferToCreate() {
        GeneralMyCreation screen = open();
        // With no files the page shows its empty view.
        assertEquals(View.VISIBLE, page(screen, 0).getView().findViewById(R.id.rl_novideo).getVisibility());
        // The audio page's create button opens AudioListActivity.
        page(screen, 5).getView().findViewById(R.id.iv_create_mp3_now).performClick();
        assertEquals(AudioListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
