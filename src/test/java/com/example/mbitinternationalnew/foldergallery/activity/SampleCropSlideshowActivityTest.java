/*
 * Test for SampleCropSlideshowActivity, which crops the picker's photos one at a time. The intent
 * carries "?"-joined Uris and positions plus the template's height and width. Each Done click
 * crops the current photo into MyApplication.cropPathList and moves currentIndex on. After the
 * last photo, all crop paths go to Unity in one message and the screen finishes.
 */
package com.example.mbitinternationalnew.foldergallery.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.photo;
import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.size;
import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.unity;
import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SampleCropSlideshowActivityTest {

    @Before
    public void setUp() {
        EditorFlow.reset();
    }

    @Test
    public void eachPhotoIsCroppedInTurnAndTheCropsGoToTheUnityHost() throws Exception {
        Uri first = photo("Pictures/Trip", "a.jpg", 40, 60);
        Uri second = photo("DCIM/Camera", "b.jpg", 90, 60);
        EditorFlow.unityHost();
        // As the picker opens it for two new photos in a 720 x 1280 template.
        Intent intent = new Intent().putExtra("path", first + "?" + second).putExtra("seq", "0?1")
                .putExtra("height", 1280).putExtra("width", 720);
        SampleCropSlideshowActivity crop = Robolectric.buildActivity(SampleCropSlideshowActivity.class, intent).setup().get();
        for (int i = 1; i <= 2; i++) {
            // A copy of i, because the lambda needs an effectively final value.
            int done = i;
            shadowOf(Looper.getMainLooper()).idle();
            crop.findViewById(R.id.btnDone).performClick();
            // After the first Done one crop exists and currentIndex is 1. After the second there
            // are two crops and the index stays at 1, the last photo, hence Math.min(done, 1).
            waitFor(() -> MyApplication.cropPathList.size() == done && crop.currentIndex == Math.min(done, 1));
        }
        waitFor(crop::isFinishing);

        assertEquals(2, MyApplication.cropPathList.size());
        assertEquals(first, MyApplication.cropPathList.get(0).getUri());
        assertEquals(second, MyApplication.cropPathList.get(1).getUri());
        String a = MyApplication.cropPathList.get(0).getPath(), b = MyApplication.cropPathList.get(1).getPath();
        for (String path : new String[]{a, b}) {
            assertTrue(new File(path).getParent().endsWith(MyApplication.appFolderName + "/CropTempImg"));
        }
        // Each crop has the template's 9:16 shape.
        assertEquals("34x60", size(a));
        assertEquals("34x60", size(b));
        // A single message carries both paths in selection order.
        assertEquals(Collections.singletonList("SelectImage.GetSelectedImgPath(" + a + "?" + b + ")"), unity());
        assertTrue(crop.isFinishing());
    }
}
