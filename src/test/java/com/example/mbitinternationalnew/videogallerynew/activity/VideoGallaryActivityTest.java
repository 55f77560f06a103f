/*
 * Follows a device video from the explore screen to the trimmer. A small file with a matching
 * MediaStoreProvider row stands for the video. Explore's create-video tile opens
 * VideoGallaryActivity, whose second tab lists video folders as inner tabs named after the parent
 * directory. The first folder's list shows the clip, and clicking it starts
 * VideoTrimActivityByTime with the MediaStore row's uri and a Time extra of 30.
 */
package com.example.mbitinternationalnew.videogallerynew.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.mbitinternationalnew.Trimer.activity.VideoTrimActivityByTime;
import com.example.mbitinternationalnew.activity.ExploreActivity;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.fogg.photovideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.ui.selection.VideoFolderFragment;
import app.ui.selection.VideoSelectFragment;
import testing.MediaStoreProvider;

import static testing.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoGallaryActivityTest {

    /** A device video (a file with its MediaStore row) is listed under its folder and opens the trimmer. */
    @Test
    public void videoTabListsDeviceVideosAndOpensTheTrimmer() throws Exception {
        MediaStoreProvider.install();
        File clip = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/clip.mp4");
        clip.getParentFile().mkdirs();
        // The file only has to exist with some content; what the gallery shows comes from the
        // MediaStore row added next.
        java.nio.file.Files.write(clip.toPath(), new byte[]{0, 0, 0, 24});
        Uri row = MediaStoreProvider.add("video", clip.getPath(), "video/mp4", 4000);

        Robolectric.buildActivity(MainActivity.class).setup();
        ExploreActivity explore = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        explore.createVideoLayout.performClick();
        // The gallery is built from the intent Explore started, so it gets the same extras a real
        // launch would.
        VideoGallaryActivity gallery = Robolectric.buildActivity(VideoGallaryActivity.class, shadowOf(explore).getNextStartedActivity()).setup().get();
        gallery.tabLayout.getTabAt(1).select();
        // Selecting the tab posts work to the main looper; idling runs it so the video fragment
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        VideoSelectFragment videos = gallery.getVideoFragment();
        // A single video gives a single folder tab, named after its directory.
        waitFor(() -> videos.tabLayout.getTabCount() == 1);
        assertEquals("Camera", videos.tabLayout.getTabAt(0).getText());
        VideoFolderFragment camera = (VideoFolderFragment) videos.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        waitFor(() -> camera.adapter != null);
        // A RecyclerView creates no view holders until it is measured and laid out; a measure spec
        // of 0 is UNSPECIFIED.
        camera.recyclerView.measure(0, 0);
        camera.recyclerView.layout(0, 0, 1080, 1920);
        View item = camera.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        // The listed name is the file name without its extension.
        assertEquals("clip", ((TextView) item.findViewById(R.id.tvMusicName)).getText().toString());

        item.performClick();
        Intent trim = shadowOf(gallery).getNextStartedActivity();
        assertEquals(VideoTrimActivityByTime.class.getName(), trim.getComponent().getClassName());
        // The trimmer receives the MediaStore row's uri as a string, not the file path.
        assertEquals(row, Uri.parse(trim.getStringExtra("SelectedVideoUri")));
        assertEquals(30, trim.getIntExtra("Time", 0));
    }
}
