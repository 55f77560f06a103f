/*
 * Drives the photo collage flow end to end under Robolectric with native graphics: Explore's
 * collage tile opens the template screen, a template opens the photo picker, the picked photos go
 * to the puzzle editor, and saving writes a JPEG and opens the share screen. Each step's Intent is
 * read back from the previous activity's shadow and passed to Robolectric.buildActivity, so the
 * activities are built one after another rather than through a real back stack. The open and pick
 * helpers are static so the editor tests in this package can reuse them. EditorFlow.reset runs
 * before each test, and ServerRule wraps each test.
 */
package com.example.mbitinternationalnew.photocollage.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.example.mbitinternationalnew.activity.ExploreActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.ImageSelectionActivity;
import com.example.mbitinternationalnew.foldergallery.activity.EditorFlow;
import com.fogg.photovideomaker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import gallery.OfflineCategoryFragment;
import picker.fragment.ImageGridFragment;
import testing.ServerRule;

import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.photo;
import static testing.Ui.row;
import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.started;
import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCollageSeeAllActivityTest {
    /**
     * The JUnit rule runs around every test, and open waits for the categories the screen shows
     * once loaded.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        EditorFlow.reset();
    }

    /** The collage screen as Explore opens it, once the server's categories are shown. */
    static PhotoCollageSeeAllActivity open() throws Exception {
        // setup() takes Explore through create, start and resume, so its views exist before the
        // tile is clicked.
        ExploreActivity explore = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        explore.photoCollageLayout.performClick();
        // The click launches nothing under Robolectric; the intent it would have started is taken
        // from Explore's shadow and used to build the collage screen with the same extras.
        PhotoCollageSeeAllActivity screen = Robolectric.buildActivity(PhotoCollageSeeAllActivity.class, shadowOf(explore).getNextStartedActivity()).setup().get();
        // Either outcome ends the wait: tabs once categories arrive, or the retry layout when
        // loading fails, so a caller can assert which one happened.
        waitFor(() -> screen.tabLayout.getTabCount() > 0 || screen.retryLayout.getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Taps the index-th photo of the picker's first folder, once its thumbnail has loaded. */
    static void pick(ImageSelectionActivity picker, int index) throws Exception {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages, so this finds page 0 of the picker's view pager.
        Fragment grid = picker.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        // Photo rows start at adapter position 1, so photo index 0 is row 1 and index 1 is row 2.
        ImageView thumb = row(((ImageGridFragment) grid).recyclerView, index + 1).findViewById(R.id.imageView1);
        // Tapping only once the thumbnail's drawable is set means the row is already bound to its
        // photo.
        waitFor(() -> thumb.getDrawable() != null);
        thumb.performClick();
        // Idling the main looper runs whatever the tap posted before the next pick or Done.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** RED or GREEN, the JPEG's colour without its small errors. */
    static int pure(int pixel) {
        // JPEG compression shifts channels slightly, so one channel above 200 with the other below
        // 60 counts as pure; a pixel of (250, 10, 5) becomes Color.RED, and anything else is
        // returned unchanged so a failing assertion shows the raw value.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 ? Color.RED : Color.green(pixel) > 200 && Color.red(pixel) < 60 ? Color.GREEN : pixel;
    }

    @Test
    public void photosPickedForATemplateBecomeASavedCollageAndAreShared() throws Exception {
        // Different shapes and colours (40x60 red, 60x40 green) let the two halves of the saved
        // collage be told apart.
        Uri red = photo("DCIM/Camera", "red.jpg", 40, 60, Color.RED);
        Uri green = photo("DCIM/Camera", "green.jpg", 60, 40, Color.GREEN);
        PhotoCollageSeeAllActivity screen = open();
        assertEquals(Arrays.asList("Grid", "Shapes"), Arrays.asList(screen.tabLayout.getTabAt(0).getText(), screen.tabLayout.getTabAt(1).getText()));

        // "Two Photos" asks the picker for two photos.
        OfflineCategoryFragment templates = (OfflineCategoryFragment) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        // The template page builds its adapter only after the categories load, so the count is
        // read once it exists.
        waitFor(() -> templates.adapter != null);
        assertEquals(2, templates.adapter.getItemCount());
        row(templates.recyclerView, 0).performClick();
        Intent pickIntent = started(ImageSelectionActivity.class);
        // The count travels as a string extra, so it is compared with "2", not the int 2.
        assertEquals("2", pickIntent.getStringExtra("NoOfImages"));
        assertTrue(pickIntent.getBooleanExtra("isPhotoCollage", false));

        // The picker is built from the exact intent the template row started, so it sees the same
        // count and collage flag.
        ImageSelectionActivity picker = Robolectric.buildActivity(ImageSelectionActivity.class, pickIntent).setup().get();
        waitFor(() -> picker.viewPager.getAdapter() != null);
        pick(picker, 0);
        pick(picker, 1);
        picker.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent editIntent = started(PuzzleViewActivity.class);
        List<String> picked = editIntent.getStringArrayListExtra("KEY_DATA_RESULT");
        // The list keeps the picker's slot order, while the set comparison checks that it holds
        // exactly the two photos made above, in either order.
        assertEquals(Arrays.asList(picker.selectedUris.get(0).toString(), picker.selectedUris.get(1).toString()), picked);
        assertEquals(new HashSet<>(Arrays.asList(red.toString(), green.toString())), new HashSet<>(picked));
        // Theme id 20 is what the template passes; the editor is then checked to lay out the same
        // theme.
        assertEquals(20, editIntent.getIntExtra("theme_id", 0));

        // The editor lays the two photos side by side, one piece each.
        PuzzleViewActivity editor = CollageFlow.editor(editIntent);
        assertEquals(20, editor.puzzleView.getPuzzleLayout().getThemeId());
        assertEquals(2, editor.puzzleView.getPuzzlePieces().size());
        editor.saveButton.performClick();
        // Saving is finished by posted work, so the looper is idled before the storage folder is
        // listed.
        shadowOf(Looper.getMainLooper()).idle();

        // Saved: a JPEG in <storage>/Photo Collage, copied into the gallery's DCIM/Photo Collage.
        File[] saved = new File(MyApplication.externalStorageDir, "Photo Collage").listFiles();
        // One save must produce exactly one file in the folder.
        assertEquals(1, saved.length);
        Intent shareIntent = started(SharePuzzleActivity.class);
        // The share screen gets the gallery copy as a string extra, which is parsed back into a
        // uri to query the MediaStore.
        Uri uri = Uri.parse(shareIntent.getStringExtra("uri"));
        // RELATIVE_PATH gives the gallery folder and DATA the file path that is decoded below.
        try (Cursor row = editor.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("DCIM/Photo Collage/", row.getString(0));
            Bitmap collage = BitmapFactory.decodeFile(row.getString(1));
            // A width equal to the editor view's width shows the collage is drawn at the view's
            // size.
            assertEquals(editor.puzzleView.getWidth(), collage.getWidth());
            // One piece per photo, side by side (in the order their loads finish): one half red, the other green.
            int left = collage.getPixel(collage.getWidth() / 4, collage.getHeight() / 2);
            int right = collage.getPixel(collage.getWidth() * 3 / 4, collage.getHeight() / 2);
            assertEquals(new HashSet<>(Arrays.asList(Color.RED, Color.GREEN)), new HashSet<>(Arrays.asList(pure(left), pure(right))));
        }
        // The editor finishes itself once it has handed off to the share screen.
        assertTrue(editor.isFinishing());

        SharePuzzleActivity share = Robolectric.buildActivity(SharePuzzleActivity.class, shareIntent).setup().get();
        share.findViewById(R.id.btnShare).performClick();
        // Share starts a chooser; the ACTION_SEND intent sits inside its EXTRA_INTENT, and its
        // stream must be the same MediaStore uri as above.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** A template page the system recreates, after rotation, lists its templates again. */
    @Test
    public void aRecreatedPageListsItsTemplatesAgain() throws Exception {
        ExploreActivity explore = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        explore.photoCollageLayout.performClick();
        // The controller is kept, not just the activity, so that recreate can be called on it.
        ActivityController<PhotoCollageSeeAllActivity> screen = Robolectric.buildActivity(PhotoCollageSeeAllActivity.class, shadowOf(explore).getNextStartedActivity()).setup();
        waitFor(() -> screen.get().tabLayout.getTabCount() > 0);
        // recreate destroys the activity and builds a new one from saved state, as a rotation
        // does; screen.get() then returns the new instance, so every later lookup goes through it.
        screen.recreate();
        waitFor(() -> screen.get().tabLayout.getTabCount() > 0);
        // The page is looked up again on the new activity's fragment manager because the restored
        // fragment is a new instance.
        OfflineCategoryFragment templates = (OfflineCategoryFragment) screen.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        waitFor(() -> templates.adapter != null);
        assertEquals(2, templates.adapter.getItemCount());
    }
}
