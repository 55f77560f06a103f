/*
 * Robolectric tests for ImageSelectionActivity, the photo picker that opens over the Unity host.
 * open starts it with an intent and waits until its folder pager has an adapter or the activity is
 * finishing. pick moves the pager, finds the grid fragment by its pager tag, waits for the
 * thumbnail and taps it. Picks end up in MyApplication's image list and then in the intent to
 * SampleCropSlideshowActivity or in a CropOptionsDialog.
 */
package com.example.mbitinternationalnew.foldergallery.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.dialog.CropOptionsDialog;
import picker.fragment.ImageGridFragment;

import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.photo;
import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.row;
import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.started;
import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectionActivityTest {

    @Before
    public void setUp() {
        // Picks and crops live in MyApplication statics, which would otherwise carry over between
        // tests.
        EditorFlow.reset();
    }

    /** The picker as the grid templates open it (a count and a crop size), over the Unity host. */
    public static ImageSelectionActivity open(Intent intent) throws Exception {
        // Also drains MainActivity's own starts, so started later reports only what the picker
        // launches.
        EditorFlow.unityHost();
        ImageSelectionActivity activity = Robolectric.buildActivity(ImageSelectionActivity.class, intent).setup().get();
        // Folders load off the main thread; finishing covers an empty gallery, where the picker
        // toasts and closes.
        waitFor(() -> activity.viewPager.getAdapter() != null || activity.isFinishing());
        return activity;
    }

    /** Taps the index-th photo of the folder tab at page, once its thumbnail has loaded. */
    public static void pick(ImageSelectionActivity activity, int page, int index) throws Exception {
        activity.viewPager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        // The "android:switcher:<pager id>:<page>" tag names the fragment a FragmentPagerAdapter
        // created for that page; the page is set and idled first so that fragment exists.
        Fragment grid = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page);
        // The grid's photos start at adapter position 1, hence index + 1.
        ImageView thumb = row(((ImageGridFragment) grid).recyclerView, index + 1).itemView.findViewById(R.id.imageView1);
        waitFor(() -> thumb.getDrawable() != null);
        thumb.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photosPickedFromTwoFoldersGoToTheCropScreen() throws Exception {
        Uri camera = photo("DCIM/Camera", "a.jpg", 40, 60);
        Uri trip = photo("Pictures/Trip", "b.jpg", 60, 40);
        ImageSelectionActivity activity = open(new Intent().putExtra("NoOfImages", "2").putExtra("hight", 1280).putExtra("width", 720));
        assertEquals(2, activity.tabLayout.getTabCount());
        // Trip comes first even though the Camera photo was written first.
        assertEquals("Trip", activity.tabLayout.getTabAt(0).getText());
        pick(activity, 0, 0);
        pick(activity, 1, 0);
        // The count in the title follows the picks; the trailing space is part of the text.
        assertEquals("Select Image (2) ", activity.titleText.getText().toString());

        activity.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Order follows the picks: the Trip photo from page 0, then the Camera photo from page 1.
        assertEquals(Arrays.asList(trip, camera), Arrays.asList(MyApplication.getImageList().get(0).getUri(), MyApplication.getImageList().get(1).getUri()));
        Intent crop = started(SampleCropSlideshowActivity.class);
        // Paths and selection positions are each joined with "?", in the same order.
        assertEquals(trip + "?" + camera, crop.getStringExtra("path"));
        assertEquals("0?1", crop.getStringExtra("seq"));
        // The intent's "hight" comes out as "height"; "width" keeps its name.
        assertEquals(1280, crop.getIntExtra("height", 0));
        assertEquals(720, crop.getIntExtra("width", 0));
    }

    @Test
    public void aFullSelectionWrapsToTheFirstFreeSlot() throws Exception {
        Uri[] photos = new Uri[5];
        for (int i = 0; i < 5; i++) photos[i] = photo("Pictures/Trip", "p" + i + ".jpg", 30, 30);
        ImageSelectionActivity activity = open(new Intent().putExtra("NoOfImages", "3"));
        for (int i = 0; i < 3; i++) pick(activity, 0, i);
        // After three picks the position is on the last slot, 2.
        assertEquals(2, activity.scrollPosition);

        // The first slot is emptied in the strip, then the last slot is chosen again: the next pick
        // fills it and the one after goes round to the free first slot.
        row(activity.recyclerView, 0).itemView.findViewById(R.id.ivRemove).performClick();
        row(activity.recyclerView, 2).itemView.findViewById(R.id.ivThumb).performClick();
        pick(activity, 0, 3);
        assertEquals(0, activity.scrollPosition);
        // Traced: picks 0 to 2 fill the slots with photos 4, 3 and 2. Removing slot 0 and choosing
        // slot 2 means pick 3 (photos[1]) replaces slot 2, and pick 4 (photos[0]) goes to the free
        // slot 0.
        pick(activity, 0, 4);
        // Newest path first: p4 is shown first, so the grid's index i is photos[4 - i].
        assertEquals(Arrays.asList(photos[0], photos[3], photos[1]), activity.selectedUris);
    }

    /** A drip slideshow with all its photos picked offers the crop choice for every one of them. */
    @Test
    public void aFullDripSelectionGoesOnToTheCrop() throws Exception {
        Uri a = photo("Pictures/Trip", "a.jpg", 30, 30);
        Uri b = photo("Pictures/Trip", "b.jpg", 30, 30);
        // Set before opening so the picker reads it; with isSlideShow, Done shows the crop choice
        // instead of starting the crop screen.
        MyApplication.getInstance().themeType = "drip";
        ImageSelectionActivity activity = open(new Intent().putExtra("NoOfImages", "2").putExtra("isSlideShow", true));
        pick(activity, 0, 0);
        pick(activity, 0, 1);
        activity.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CropOptionsDialog choice = (CropOptionsDialog) activity.getSupportFragmentManager().findFragmentByTag("CustomCropDialog");
        // b comes first because grid index 0 is the newest photo.
        assertEquals(b + "?" + a, choice.path);
        assertEquals("0?1", choice.seq);
    }

    @Test
    public void emptyGalleryEmptySelectionAndTheFiftyLimit() throws Exception {
        // With no photos in the store the picker toasts and finishes, which ends open's wait.
        ImageSelectionActivity none = open(new Intent().putExtra("NoOfImages", "2"));
        assertEquals("No image found", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());

        photo("Pictures/Trip", "a.jpg", 30, 30);
        ImageSelectionActivity empty = open(new Intent().putExtra("NoOfImages", "2"));
        // Done with nothing picked only toasts; no crop screen is started.
        empty.doneButton.performClick();
        assertEquals("Please select at least one image", ShadowToast.getTextOfLatestToast());
        assertNull(started(SampleCropSlideshowActivity.class));

        // Up to 50 photos: Done offers auto or manual crop first.
        ImageSelectionActivity many = open(new Intent().putExtra("NoOfImages", "50"));
        pick(many, 0, 0);
        many.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CropOptionsDialog choice = (CropOptionsDialog) many.getSupportFragmentManager().findFragmentByTag("CustomCropDialog");
        // Manual crop starts the slideshow crop screen with the single picked path at position
        // "0".
        choice.rootView.findViewById(R.id.btnManualCropDialog).performClick();
        Intent crop = started(SampleCropSlideshowActivity.class);
        assertEquals(MyApplication.getImageList().get(0).getUri().toString(), crop.getStringExtra("path"));
        assertEquals("0", crop.getStringExtra("seq"));
    }
}
