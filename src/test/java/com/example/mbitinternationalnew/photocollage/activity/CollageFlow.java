package com.example.mbitinternationalnew.photocollage.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.example.mbitinternationalnew.foldergallery.activity.EditorFlow.waitFor;

/** What the collage tests share beside EditorFlow's photos, waiting and started screens: the editor and its pieces. */
public final class CollageFlow {
    private CollageFlow() {
    }

    /** The intent the picker starts the editor with for the two-piece template (theme 20) and these photos. */
    public static Intent twoPieces(Uri... photos) {
        ArrayList<String> paths = new ArrayList<>();
        for (Uri photo : photos) {
            paths.add(photo.toString());
        }
        return new Intent(RuntimeEnvironment.getApplication(), PuzzleViewActivity.class).putStringArrayListExtra("KEY_DATA_RESULT", paths)
                .putExtra("type", 0).putExtra("piece_size", 2).putExtra("theme_id", 20);
    }

    /** The editor as the picker starts it, once every piece shows a photo. */
    public static PuzzleViewActivity editor(Intent intent) throws Exception {
        PuzzleViewActivity editor = Robolectric.buildActivity(PuzzleViewActivity.class, intent).setup().get();
        waitFor(() -> editor.touchEnabled && photos(editor).stream().allMatch(b -> b != null));
        return editor;
    }

    /** The bitmap each piece of the editor shows, in piece order (null: none). */
    public static List<Bitmap> photos(PuzzleViewActivity editor) {
        List<Bitmap> bitmaps = new ArrayList<>();
        editor.puzzleView.getPuzzlePieces().forEach(p -> bitmaps.add(p.getDrawable() == null ? null : ((BitmapDrawable) p.getDrawable()).getBitmap()));
        return bitmaps;
    }

    /** Taps the middle of a piece, which makes it the handled piece and shows the piece tools. */
    public static void tap(PuzzleViewActivity editor, int piece) {
        RectF area = editor.puzzleView.getArea(piece);
        long now = SystemClock.uptimeMillis();
        editor.puzzleView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, area.centerX(), area.centerY(), 0));
        editor.puzzleView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, area.centerX(), area.centerY(), 0));
    }
}
