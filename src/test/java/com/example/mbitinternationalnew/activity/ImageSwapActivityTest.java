/*
 * Tests the photo reorder screen. setUp adds three cropped paths to MyApplication.cropPathList
 * after EditorFlow.reset. A test drags a row through the screen's itemTouchCallback, presses Done,
 * and checks the list's new order and the call recorded for Unity. EditorFlow opens the screen
 * from the editor footer, finds the intent that was started, and lists the Unity calls made.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.EditorFlow;
import com.fogg.photovideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import model.CropItem;

import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.row;
import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reorder screen opens from the editor's footer on the Unity host. */
@RunWith(RobolectricTestRunner.class)
public class ImageSwapActivityTest {

    @Before
    public void setUp() {
        EditorFlow.reset();
        // Three distinct paths make any change in order visible through cropPaths.
        for (String path : new String[]{"/c/a.jpg", "/c/b.jpg", "/c/c.jpg"}) {
            CropItem item = new CropItem();
            item.setPath(path);
            MyApplication.cropPathList.add(item);
        }
    }

    /**
     * Reads the paths in list order. An item whose path was never set gives null.
     */
    static List<String> cropPaths() {
        List<String> paths = new ArrayList<>();
        for (CropItem item : MyApplication.cropPathList) paths.add(item.getPath());
        return paths;
    }

    @Test
    public void aDraggedPhotoKeepsItsNewPlaceAndUnityGetsTheNewOrder() {
        // Reorder in the editor footer starts ImageSwapActivity with an isSlideshow extra, and the
        // screen is built from that intent.
        EditorFlow.footer(R.id.btnReorder);
        Intent opened = EditorFlow.started(ImageSwapActivity.class);
        assertTrue(opened.hasExtra("isSlideshow"));
        ImageSwapActivity swap = Robolectric.buildActivity(ImageSwapActivity.class, opened).setup().get();
        RecyclerView grid = swap.recyclerView;
        RecyclerView.ViewHolder first = row(grid, 0), second = row(grid, 1);
        // Moving row 0 onto row 1 swaps a and b. Done writes the order back and sends it to Unity
        // as the paths joined by ?.
        swap.itemTouchCallback.onMoved(grid, first, 0, second, 1, 0, 0);
        swap.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("/c/b.jpg", "/c/a.jpg", "/c/c.jpg"), cropPaths());
        assertEquals(Collections.singletonList("LoadSlideshowBundle.reselectImage(/c/b.jpg?/c/a.jpg?/c/c.jpg)"), unity());
        assertTrue(swap.isFinishing());
    }

    @Test
    public void aPhotoNotYetCroppedKeepsItsPlace() {
        // An item with no path is placed at index 1.
        MyApplication.cropPathList.add(1, new CropItem());
        ImageSwapActivity swap = Robolectric.buildActivity(ImageSwapActivity.class).setup().get();
        RecyclerView grid = swap.recyclerView;
        // The same drag over a and b: after Done, b and a take the slots that hold paths, indexes
        // 0 and 2, and the pathless item stays at index 1.
        swap.itemTouchCallback.onMoved(grid, row(grid, 0), 0, row(grid, 1), 1, 0, 0);
        swap.findViewById(R.id.btnDone).performClick();
        assertEquals(Arrays.asList("/c/b.jpg", null, "/c/a.jpg", "/c/c.jpg"), cropPaths());
    }

    @Test
    public void aParticleSlideshowShowsItsImageCountAndReloadsTheTemplate() {
        MyApplication.getInstance().themeType = "particle";
        MyApplication.getInstance().templateLoaded = true;
        // A particle theme with a loaded template and a slideshowImageCount of "2" shows only the
        // first two of the three photos.
        MyApplication.getInstance().slideshowImageCount = "2";
        ImageSwapActivity swap = Robolectric.buildActivity(ImageSwapActivity.class, new Intent().putExtra("isSlideshow", true)).setup().get();
        assertEquals(2, swap.recyclerView.getAdapter().getItemCount());
        swap.findViewById(R.id.btnDone).performClick();

        // Done sends only those two paths to TemplateLoader.ChangeImages and clears
        // templateLoaded.
        assertEquals(Collections.singletonList("TemplateLoader.ChangeImages(/c/a.jpg?/c/b.jpg)"), unity());
        assertFalse(MyApplication.getInstance().templateLoaded);
    }
}
