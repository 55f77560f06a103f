/*
 * Robolectric test of the slideshow picker's auto-crop path. Two photos of opposite shapes are
 * picked, the crop-options dialog's auto button is tapped, and the test waits until Unity has been
 * messaged. It then checks that MyApplication.cropPathList holds both crops in pick order, each
 * 720x1280, and that Unity got one GetSelectedImgPath call joining the two paths with "?".
 * EditorFlow supplies the helpers and the reset that runs before each test.
 */
package app.cropper;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.EditorFlow;
import com.example.mbitinternationalnew.foldergallery.activity.ImageSelectionActivity;
import com.example.mbitinternationalnew.foldergallery.activity.ImageSelectionActivityTest;
import com.fogg.photovideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.util.Collections;

import app.dialog.CropOptionsDialog;

import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.photo;
import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.size;
import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.unity;
import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageCropperTest {

    @Before
    public void setUp() {
        EditorFlow.reset();
    }

    @Test
    public void autoCropFitsEachSlideshowPhotoOnA720x1280FrameAndHandsThemToUnity() throws Exception {
        // 120x40 is landscape and 40x120 is portrait, so each has to be fitted into the portrait
        // 720x1280 frame from a different direction.
        Uri wide = photo("Pictures/Trip", "wide.jpg", 120, 40);
        Uri tall = photo("Pictures/Trip", "tall.jpg", 40, 120);
        // Robolectric's MediaStore.Images.Media.getBitmap makes its bitmap from size hints, not the file.
        ShadowBitmapFactory.provideWidthAndHeightHints(wide, 120, 40);
        ShadowBitmapFactory.provideWidthAndHeightHints(tall, 40, 120);
        // A slideshow theme of two photos, as the home feed opens the picker.
        ImageSelectionActivity picker = ImageSelectionActivityTest.open(new Intent().putExtra("NoOfImages", "2").putExtra("isSlideShow", true));
        // Picks are made in this order; the assertions below expect cropPathList in the same
        // order.
        ImageSelectionActivityTest.pick(picker, 0, 0);
        ImageSelectionActivityTest.pick(picker, 0, 1);
        picker.doneButton.performClick();
        // Running the main looper lets the work posted by the done click complete, so the dialog
        // fragment is attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The crop choice dialog is found under the tag "CustomCropDialog".
        CropOptionsDialog choice = (CropOptionsDialog) picker.getSupportFragmentManager().findFragmentByTag("CustomCropDialog");
        choice.rootView.findViewById(R.id.btnAutoCropDialog).performClick();
        // Cropping ends asynchronously, so the assertions wait until at least one Unity message
        // has arrived.
        waitFor(() -> !unity().isEmpty());

        assertEquals(2, MyApplication.cropPathList.size());
        assertEquals(wide, MyApplication.cropPathList.get(0).getUri());
        assertEquals(tall, MyApplication.cropPathList.get(1).getUri());
        String a = MyApplication.cropPathList.get(0).getPath(), b = MyApplication.cropPathList.get(1).getPath();
        assertEquals("720x1280", size(a));
        assertEquals("720x1280", size(b));
        // singletonList means exactly one message. Its argument is the first path, "?", then the
        // second path, in that order.
        assertEquals(Collections.singletonList("SelectImage.GetSelectedImgPath(" + a + "?" + b + ")"), unity());
    }
}
