/*
 * Writes a fake mp3 into the ringtone folder on external storage and registers a 5000 ms duration
 * for it with ShadowMediaPlayer. It opens AudioCreationActivity through the ringtone screen's
 * my-creation button and checks that the activity lists, plays and deletes that file. ServerRule
 * is active for the whole test.
 */
package com.example.mbitinternationalnew.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.ringtone.activity.RingtoneMainActivity;
import com.fogg.photovideomaker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import testing.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved ringtones, opened from the ringtone screen: listed from the folder the ringtone saver writes, played, deleted. */
@RunWith(RobolectricTestRunner.class)
public class AudioCreationActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void savedRingtonesListPlayAndDelete() throws Exception {
        File tone = new File(Environment.getExternalStorageDirectory(), "Music/MBit Video Status/Acme Ringtone/bell.mp3");
        tone.getParentFile().mkdirs();
        Files.write(tone.toPath(), "audio".getBytes());
        // Robolectric's MediaPlayer can only prepare a data source that has media info registered,
        // so the file's Uri is given a 5000 ms length first.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(tone)), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Activity ringtones = Robolectric.buildActivity(RingtoneMainActivity.class).setup().get();
        ringtones.findViewById(R.id.imgMyCreation).performClick();
        // The activity is built from the very intent the ringtone screen started, so it sees the
        // same extras a real tap would pass.
        AudioCreationActivity saved = Robolectric.buildActivity(AudioCreationActivity.class, shadowOf(ringtones).getNextStartedActivity()).setup().get();
        assertEquals(1, saved.musicList.size());
        // The listed name is the file name without its extension: "bell.mp3" becomes "bell".
        assertEquals("bell", saved.musicList.get(0).getArtist());

        RecyclerView list = saved.findViewById(R.id.rvAudio);
        // Measuring and laying out the list makes it create view holders; without this, the holder
        // lookup below finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.image_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(saved.player.isPlaying());
        // Deleting removes the file from storage and, with the list now empty, shows the empty
        // text.
        row.findViewById(R.id.ivDelete).performClick();
        assertFalse(tone.exists());
        assertEquals(View.VISIBLE, saved.emptyText.getVisibility());
    }
}
