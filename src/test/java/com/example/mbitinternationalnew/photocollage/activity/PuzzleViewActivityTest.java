/*
 * Tests the collage editor and the picker limits it depends on, reusing
 * PhotoCollageSeeAllActivityTest's helpers and CollageFlow to open the editor on the two-piece
 * template. The first test checks that the picker holds one slot per piece, refuses Done with none
 * picked, and that the editor fills every piece when given fewer or more photos than pieces. The
 * second checks that the ratio tools resize the collage inside its wrapper and that close restores
 * a square. The third checks that a crop dialog does not survive recreation of the editor.
 */
package com.example.mbitinternationalnew.photocollage.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import gallery.OfflineCategoryFragment;
import testing.ServerRule;

import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.photo;
import static com.example.mbitinternationalnew.photocollage.activity.CollageFlow.photos;
import static testing.Ui.row;
import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.started;
import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleViewActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        EditorFlow.reset();
    }

    /** The editor for the two-piece template with these photos. */
    static PuzzleViewActivity editor(Uri... photos) throws Exception {
        // Any number of photos goes straight into the two-piece intent, so callers can pass one or
        // three to test the mismatched cases.
        return CollageFlow.editor(CollageFlow.twoPieces(photos));
    }

    /** "red", "green" or "blue": the strongest channel at the middle of a piece's photo. */
    static String colour(Bitmap bitmap) {
        // Only the centre pixel is read; the test photos are a single colour, so the centre stands
        // for the whole piece.
        int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Red is tested first, then green, and everything else falls to "blue", so a dark or mixed
        // pixel also reads as "blue".
        return Color.red(c) > 200 ? "red" : Color.green(c) > 200 ? "green" : "blue";
    }

    @Test
    public void pickerHoldsAsManyPhotosAsPiecesAndTheEditorFillsEveryPiece() throws Exception {
        Uri red = photo("DCIM/Camera", "red.jpg", 40, 40, Color.RED);
        Uri green = photo("DCIM/Camera", "green.jpg", 40, 40, Color.GREEN);
        Uri blue = photo("DCIM/Camera", "blue.jpg", 40, 40, Color.BLUE);
        PhotoCollageSeeAllActivity screen = PhotoCollageSeeAllActivityTest.open();
        OfflineCategoryFragment templates = (OfflineCategoryFragment) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        waitFor(() -> templates.adapter != null);
        row(templates.recyclerView, 0).performClick();
        ImageSelectionActivity picker = Robolectric.buildActivity(ImageSelectionActivity.class, started(ImageSelectionActivity.class)).setup().get();
        waitFor(() -> picker.viewPager.getAdapter() != null);
        // Before any pick the picker holds one null slot per piece: the two-piece template gives
        // [null, null].
        assertEquals(Arrays.asList(null, null), picker.selectedUris);

        // Done with no photo: a toast, no editor.
        picker.doneButton.performClick();
        assertEquals(picker.getString(R.string.msg_atleast_one_img), ShadowToast.getTextOfLatestToast());
        // No editor intent was started, so the toast is the only result of the empty Done.
        assertNull(started(PuzzleViewActivity.class));

        // Three taps on a two-piece template: the third photo takes the last slot, two stay picked.
        for (int i = 0; i < 3; i++) {
            PhotoCollageSeeAllActivityTest.pick(picker, i);
        }
        // Three taps leave the size at 2: once every slot is full a tap replaces the last slot
        // instead of growing the list.
        assertEquals(2, picker.selectedUris.size());
        assertTrue(picker.selectedUris.stream().allMatch(u -> u != null));
        picker.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, started(PuzzleViewActivity.class).getStringArrayListExtra("KEY_DATA_RESULT").size());

        // The editor: one photo for two pieces is used in both; of three, only the first two are laid out.
        List<Bitmap> one = photos(editor(red));
        // Given one photo for two pieces, both pieces hold the very same Bitmap object, which
        // assertSame checks by identity.
        assertSame(one.get(0), one.get(1));
        assertEquals("red", colour(one.get(0)));
        List<Bitmap> three = photos(editor(red, green, blue));
        // Compared as a set because the order in which pieces receive their photos is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("red", "green")), new HashSet<>(Arrays.asList(colour(three.get(0)), colour(three.get(1)))));
    }

    @Test
    public void aRatioResizesTheCollageToItsProportionAndCloseRestoresIt() throws Exception {
        PuzzleViewActivity editor = editor(photo("DCIM/Camera", "red.jpg", 40, 40, Color.RED), photo("DCIM/Camera", "green.jpg", 40, 40, Color.GREEN));
        // The template starts square.
        assertEquals(editor.puzzleView.getWidth(), editor.puzzleView.getHeight());
        // Row 2 of the tool list opens the ratio list that the loop taps.
        row(editor.toolList, 2).performClick();
        // 16:9 fills the width; 9:16 fills the height of the space for the collage.
        for (int[] ratio : new int[][]{{8, 16, 9}, {7, 9, 16}}) {
            row(editor.radioList, ratio[0]).performClick();
            // Width times height-part must equal height times width-part within width-part plus
            // height-part; for 16:9 with width 1080 the exact height is 607.5, and 1080*9=9720
            // against 607*16=9712 differ by 8, within 25.
            waitFor(() -> Math.abs(editor.puzzleView.getWidth() * ratio[2] - editor.puzzleView.getHeight() * ratio[1]) <= ratio[1] + ratio[2]);
            assertTrue(Math.abs(editor.puzzleView.getWidth() * ratio[2] - editor.puzzleView.getHeight() * ratio[1]) <= ratio[1] + ratio[2]);
            // The longer side fills the wrapper: 16:9 takes the wrapper's full width, 9:16 its
            // full height.
            assertEquals(ratio[1] > ratio[2] ? editor.wrapPuzzleView.getWidth() : editor.wrapPuzzleView.getHeight(),
                    ratio[1] > ratio[2] ? editor.puzzleView.getWidth() : editor.puzzleView.getHeight());
        }
        editor.findViewById(R.id.imgCloseLayout).performClick();
        waitFor(() -> editor.puzzleView.getWidth() == editor.puzzleView.getHeight());
        assertEquals(editor.puzzleView.getWidth(), editor.puzzleView.getHeight());
        // Close resets the ratio to exactly 1, not just a square view.
        assertEquals(1f, editor.puzzleView.getAspectRatio().getRatio(), 0f);
    }

    /** Crop on a tapped piece shows the crop dialog; when rotation recreates the editor, the dialog closes, having no photo to crop. */
    @Test
    public void aCropDialogRecreatedWithTheEditorCloses() throws Exception {
        // Kept as a controller so the editor can be recreated below.
        ActivityController<PuzzleViewActivity> controller = Robolectric.buildActivity(PuzzleViewActivity.class,
                CollageFlow.twoPieces(photo("DCIM/Camera", "red.jpg", 40, 40, Color.RED), photo("DCIM/Camera", "green.jpg", 40, 40, Color.GREEN))).setup();
        PuzzleViewActivity editor = controller.get();
        // A tap is only meaningful once touch is enabled and both pieces have their bitmaps.
        waitFor(() -> editor.touchEnabled && photos(editor).stream().allMatch(b -> b != null));
        // Selecting piece 0 makes the piece control list act on it; row 1 of that list opens the
        // crop dialog.
        CollageFlow.tap(editor, 0);
        row(editor.pieceControlList, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("CropDialogFragment"));

        // The fragment manager restores the dialog with the new editor; the check after idling
        // shows that it has been dismissed.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("CropDialogFragment"));
    }
}
