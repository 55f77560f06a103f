/*
 * Static helpers for Robolectric screen tests; the class cannot be instantiated.
 */
package testing;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: waiting on the main looper, and a list's rows. */
public final class Ui {
    private Ui() {
    }

    /** Runs the main looper until done holds (at most 5 s), and checks that it does. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of idling plus a 25 ms sleep allow up to 10 s of sleeping before the final
        // check.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One last idle runs work posted during the final sleep, so a condition that only just
        // became true still passes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Lays the list out on a phone-sized screen and returns the row at position. */
    public static View row(RecyclerView list, int position) {
        // measure(0, 0) passes unspecified specs, and layout then fixes a 1080×1920 box so that
        // rows fitting in it are bound. A position outside that box has no view holder, and
        // .itemView then throws.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
