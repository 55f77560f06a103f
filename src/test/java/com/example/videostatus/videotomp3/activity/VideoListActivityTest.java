/*
 * Checks the Video to MP3 picker against rows put into the test MediaStore. The rows form one tab
 * per parent folder, only .mp4 files are listed, and a tapped row opens the trimmer with that
 * file's URI. With no rows, the empty label and a toast show. open() waits until the loading view
 * is gone before anything is read.
 */
package com.example.videostatus.videotomp3.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.videostatus.videotomp3.fragment.AudioListFragment;
import com.fogg.photovideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import testing.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Video to MP3: the phone's MP4 videos in a tab per folder; a tapped one opens the trimmer. */
@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
    @Before
    public void setUp() {
        // Installed before each test, so the rows added through MediaStoreProvider.add are what
        // the screen's query returns.
        MediaStoreProvider.install();
    }

    static VideoListActivity open() throws InterruptedException {
        VideoListActivity screen = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        // Waits while the loading view is visible, up to 250 × 20 ms, about 5 s, idling the main
        // looper so the load's result is posted to the screen.
        for (int i = 0; i < 250 && screen.findViewById(R.id.rl_load_sound_activity).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    @Test
    public void listsMp4sByFolderAndOpensTrimmer() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // All four rows carry the video/mp4 type, yet Clips is expected to hold one row, so d.mkv
        // is left out because of its file name, not its MIME type.
        for (String path : new String[]{"DCIM/Camera/a.mp4", "DCIM/Camera/b.mp4", "Movies/Clips/c.mp4", "Movies/Clips/d.mkv"}) {
            MediaStoreProvider.add("video", new File(root, path).getPath(), "video/mp4", 5000);
        }
        VideoListActivity screen = open();
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // Two tabs: Camera (a.mp4, b.mp4) and Clips (c.mp4), named after the parent folder.
        assertEquals(2, pager.getAdapter().getCount());
        Map<String, Integer> rows = new HashMap<>();
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (!(page instanceof AudioListFragment)) continue;
            RecyclerView list = (RecyclerView) page.getView();
            // Each page's title is looked up through its TabIndex argument, so the map pairs a
            // folder name with that page's row count.
            rows.put(pager.getAdapter().getPageTitle(page.getArguments().getInt("TabIndex")).toString(), list.getAdapter().getItemCount());
        }
        assertEquals(Map.of("Camera", 2, "Clips", 1), rows);

        // The Clips list is the only page with exactly one row.
        RecyclerView clips = screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AudioListFragment).map(f -> (RecyclerView) f.getView())
                .filter(list -> list.getAdapter().getItemCount() == 1).findFirst().get();
        // A RecyclerView creates view holders only when laid out, so it is measured and laid out
        // at 1080x1920 before row 0 is fetched.
        clips.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        clips.layout(0, 0, 1080, 1920);
        clips.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent trim = shadowOf(screen).getNextStartedActivity();
        assertEquals(TrimmerActivity.class.getName(), trim.getComponent().getClassName());
        // The trimmer receives the file URI as a string under SelectedVideoUri, the same key
        // TrimmerActivityTest sends.
        assertEquals(Uri.fromFile(new File(root, "Movies/Clips/c.mp4")).toString(), trim.getStringExtra("SelectedVideoUri"));
    }

    @Test
    public void noVideos() throws Exception {
        VideoListActivity screen = open();
        // With no rows, the empty-state label is visible and the same text is shown as a toast.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no_music_found).getVisibility());
        assertEquals(screen.getString(R.string.no_music_found_on_mobile), ShadowToast.getTextOfLatestToast());
    }
}
