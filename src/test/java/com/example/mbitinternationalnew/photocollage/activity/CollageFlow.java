package com.example.mbitinternationalnew.photocollage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.application.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import testing.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/** What the collage tests share: solid-colour photos in the device's storage, the editor, waiting, and what was started. */
public final class CollageFlow {
    private CollageFlow() {
    }

    /** A fresh device: the test MediaStore, no picks left from an earlier test, no album pinned. */
    public static void reset() {
        MediaStoreProvider.install();
        MyApplication.getImageList().clear();
        MyApplication.cropPathList.clear();
        MyApplication.mainActivity = null;
        MyApplication.cameraAlbumId = MyApplication.whatsappAlbumId = MyApplication.xenderAlbumId = null;
        MyApplication.screenshotAlbumId = MyApplication.downloadAlbumId = MyApplication.instaSaverAlbumId = MyApplication.statusSaverAlbumId = null;
    }

    /** A w x h JPEG of one colour written under folder of the device's storage and listed in its MediaStore. */
    public static Uri photo(String folder, String name, int w, int h, int color) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return MediaStoreProvider.add("images", file.getAbsolutePath(), "image/jpeg", 0);
    }

    /** Runs the main looper (its clock moving on) until done holds, at most 30 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last activity of that class the app started since the last call (null: none). */
    public static Intent started(Class<? extends Activity> screen) {
        Intent found = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                found = next;
            }
        }
        return found;
    }

    /** Lays a list out on a phone-sized screen and returns the row at position. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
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
}
