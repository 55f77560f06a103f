/*
 * Tests the per-piece filter screen reached from the collage editor. Setup reports OpenGL ES
 * support on the ActivityManager so the GPU image view can be created under Robolectric. The test
 * opens the editor on two photos, selects the second piece, builds the filter screen from the
 * intent the editor started, picks a filter and saves, then checks which bitmap and drawable the
 * piece holds afterwards.
 */
package com.example.mbitinternationalnew.photocollage.filters;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.example.mbitinternationalnew.photocollage.activity.CollageFlow;
import com.example.mbitinternationalnew.photocollage.activity.PuzzleViewActivity;
import com.example.mbitinternationalnew.foldergallery.activity.EditorFlow;
import com.fogg.photovideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import effects.BlackWhiteFilter;

import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.photo;
import static com.example.mbitinternationalnew.photocollage.activity.CollageFlow.photos;
import static testing.Ui.row;
import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.started;
import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterActivityTest {
    @Before
    public void setUp() {
        EditorFlow.reset();
        // A device with OpenGL ES 2.0, which GPUImage's view asks for.
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        // Installs this configuration as the device's, so getDeviceConfigurationInfo returns it to
        // the filter screen.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    /**
     * Filter on a tapped piece opens the filter screen with that piece's photo; a tap on "B&W"
     * previews the black and white filter; Save gives the piece the captured photo (the GPU's
     * stand-in draws no filter) and closes the screen.
     */
    @Test
    public void filterOnAPieceOpensItsPhotoAndPreviewsThePickedFilter() throws Exception {
        PuzzleViewActivity editor = CollageFlow.editor(CollageFlow.twoPieces(photo("DCIM/Camera", "red.jpg", 40, 60, Color.RED), photo("DCIM/Camera", "green.jpg", 60, 40, Color.GREEN)));
        // The second piece's bitmap is kept to check that the filter screen receives this very
        // object and that the piece still holds it after saving.
        Bitmap second = photos(editor).get(1);
        CollageFlow.tap(editor, 1);
        // Row 2 is checked by its label before the tap, so a reordered control list fails here
        // instead of opening another screen.
        assertEquals(editor.getString(R.string.filter), ((TextView) row(editor.pieceControlList, 2).findViewById(R.id.txtTool)).getText().toString());
        row(editor.pieceControlList, 2).performClick();
        // A one-element array lets the lambda store the intent, since a lambda cannot assign a
        // local variable; it holds the intent once the wait succeeds.
        Intent[] open = new Intent[1];
        waitFor(() -> (open[0] = started(FilterActivity.class)) != null);

        FilterActivity screen = Robolectric.buildActivity(FilterActivity.class, open[0]).setup().get();
        // assertSame shows the screen works on the piece's own bitmap object.
        assertSame(second, screen.sourceBitmap);
        // The filter list has 19 entries, and row 4 is the black and white filter.
        assertEquals(19, screen.filterAdapter.getItemCount());
        row(screen.filterRecyclerView, 4).performClick();
        assertTrue(screen.gpuImageView.getFilter() instanceof BlackWhiteFilter);
        // The drawable shown before saving, to compare with the one after.
        Object shown = editor.puzzleView.getPuzzlePieces().get(1).getDrawable();
        screen.findViewById(R.id.imgSave).performClick();
        assertTrue(screen.isFinishing());
        // Save gives the piece a new drawable, while photos(editor) still returns the original
        // bitmap at index 1.
        assertNotSame(shown, editor.puzzleView.getPuzzlePieces().get(1).getDrawable());
        assertSame(second, photos(editor).get(1));
    }
}
