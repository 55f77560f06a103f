/*
 * Tests for SampleCropActivity, the single-photo crop screen opened with a file path, a selection
 * position and an "hw" size. cropAt builds it and clicks the toolbar's crop action. A saved crop
 * is put into MyApplication.cropPathList at its place and sent to Unity as
 * SelectImage.GetSelectedImgPath with all crop paths joined by "?". The NATIVE graphics mode makes
 * Robolectric decode and draw real pixels, so output sizes can be checked.
 */
package com.example.mbitinternationalnew.foldergallery.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;

import model.CropItem;

import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.photo;
import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.size;
import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.unity;
import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SampleCropActivityTest {

    @Before
    public void setUp() {
        EditorFlow.reset();
    }

    /** Opens the crop screen on path with the given selection position, as the status screens do, and taps Crop. */
    static SampleCropActivity cropAt(String path, String seq) throws Exception {
        // Height first: the 1280/720 pair yields the 720x1280 output checked below.
        Intent intent = new Intent().putExtra("path", path).putExtra("seq", seq).putExtra("hw", new int[]{1280, 720});
        SampleCropActivity crop = Robolectric.buildActivity(SampleCropActivity.class, intent).setup().get();
        // Idled so the toolbar menu is inflated before its item is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = crop.findViewById(R.id.toolbar);
        // The crop item has a custom action view, so the view is clicked rather than the menu
        // item.
        toolbar.getMenu().findItem(R.id.menu_crop).getActionView().performClick();
        return crop;
    }

    @Test
    public void theCropIsSavedAtItsPlaceInTheSelectionAndHandedToUnity() throws Exception {
        photo("WhatsApp/Media/.Statuses", "s.jpg", 45, 80);
        EditorFlow.unityHost();
        // A photo cropped earlier stays second: the new one is the first of the selection.
        CropItem kept = new CropItem();
        kept.setPath("/kept.jpg");
        MyApplication.cropPathList.add(kept);
        String status = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses/s.jpg").getAbsolutePath();
        SampleCropActivity crop = cropAt(status, "0");
        // The save finishes asynchronously; the screen closing marks that it is done.
        waitFor(crop::isFinishing);

        assertEquals(2, MyApplication.cropPathList.size());
        String made = MyApplication.cropPathList.get(0).getPath();
        assertTrue(new File(made).getParent().endsWith(MyApplication.appFolderName + "/CropTempImg"));
        // The file name ends with the selection position between underscores.
        assertTrue(made.endsWith("_0_.jpg"));
        // A crop smaller than the video frame is laid on a full 720 x 1280 frame.
        assertEquals("720x1280", size(made));
        // One message, with the new crop's path before the kept one.
        assertEquals(Collections.singletonList("SelectImage.GetSelectedImgPath(" + made + "?/kept.jpg)"), unity());
    }

    @Test
    public void aFileThatIsNoImageShowsTheCropError() throws Exception {
        File broken = new File(Environment.getExternalStorageDirectory(), "Download/broken.jpg");
        broken.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(broken)) {
            out.write("not an image");
        }
        EditorFlow.unityHost();
        SampleCropActivity crop = cropAt(broken.getAbsolutePath(), "0");
        // A file that fails to decode only shows the toast; nothing is stored, nothing goes to
        // Unity and the screen stays open.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cannot decode"));
        assertTrue(MyApplication.cropPathList.isEmpty());
        assertTrue(unity().isEmpty());
        assertTrue(!crop.isFinishing());
    }
}
