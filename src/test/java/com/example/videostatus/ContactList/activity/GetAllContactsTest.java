/*
 * Tests the contact picker over a fake phone book registered under ContactsContract.AUTHORITY.
 * Contacts.rows is static, so each test fills it before open() builds GetAllContacts. open() polls
 * until the loading layout hides and then lays out the list so rows exist. The first test checks
 * sorting, duplicate and number-less rows, and the Done result. The second covers the empty state,
 * a Done with nothing picked, the drag scroll bar, search, and picking every contact.
 */
package com.example.videostatus.ContactList.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.videostatus.ContactList.dragscrollbar.DragScrollBar;
import com.fogg.photovideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contact picker: the phone book's numbers listed once each by name; the picked ones go back with the song. */
@RunWith(RobolectricTestRunner.class)
public class GetAllContactsTest {
    /** The phone book: one row per number (display_name, data1). */
    public static class Contacts extends ContentProvider {
        /**
         * Shared between the test and whichever provider instance Robolectric creates; setUp
         * clears it so tests do not leak rows.
         */
        static final List<String[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every row gets the same raw and contact ids and no photo, so only the name and
            // number differ between rows.
            MatrixCursor cursor = new MatrixCursor(new String[]{"display_name", "data1", "raw_contact_id", "contact_id", "photo_uri"});
            // A null number is passed through as is, which is how the test adds a contact that has
            // no number.
            for (String[] row : rows) cursor.addRow(new Object[]{row[0], row[1], 1, 1, null});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        Contacts.rows.clear();
        // Registering under ContactsContract.AUTHORITY routes every contacts query from the screen
        // to Contacts.query.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    static GetAllContacts open() throws InterruptedException {
        GetAllContacts screen = Robolectric.buildActivity(GetAllContacts.class,
                new Intent().putExtra("SetVideoURI", "/sdcard/tone.mp3")).setup().get();
        // Polls for up to 250 rounds of 20 ms, about 5 s, while the loading layout is visible.
        // Each round idles the main looper so the background load's result is delivered.
        for (int i = 0; i < 250 && screen.loadingLayout.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The list is laid out so that view holders exist before the caller taps or reads rows.
        layout(screen.contactsList);
        return screen;
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so the result lists the visible rows, not the whole
        // adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvContactName)).getText().toString());
        }
        return names;
    }

    static void tap(GetAllContacts screen, int row) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // must scroll to it and lay out first.
        View item = screen.contactsList.findViewHolderForAdapterPosition(row).itemView;
        item.performClick();
    }

    @Test
    public void listsSortedOnceAndReturnsPicked() throws Exception {
        // Bob has two rows whose numbers differ only by spaces and a hyphen, and he is expected
        // once. Carl has no number and is expected not to appear. Alice is expected ahead of Bob
        // despite her lower-case name.
        Contacts.rows.addAll(Arrays.asList(new String[]{"Bob", "555-12 34"}, new String[]{"alice", "777"},
                new String[]{"Bob", "5551234"}, new String[]{"carl", null}));
        GetAllContacts screen = open();
        assertEquals(Arrays.asList("alice", "Bob"), names(screen.contactsList));
        assertEquals(View.VISIBLE, screen.doneButton.getVisibility());

        // Alice is tapped once, and Bob is tapped twice, which unpicks him, so only 777 is
        // returned.
        tap(screen, 0);
        tap(screen, 1);
        tap(screen, 1);
        View check = screen.contactsList.getChildAt(0).findViewById(R.id.checkContact);
        // The check drawable is identified by the resource it was created from, which shows that
        // row 0 is picked.
        assertEquals(R.drawable.icon_check, shadowOf(((android.widget.ImageView) check).getDrawable()).getCreatedFromResId());
        screen.doneButton.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // CheckAllSelect is false because only one of the two contacts is picked.
        assertFalse(result.getBooleanExtra("CheckAllSelect", true));
        assertEquals(Arrays.asList("777"), result.getStringArrayListExtra("Data_V"));
        assertEquals("/sdcard/tone.mp3", result.getStringExtra("songPath"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noneAllSearchAndDrag() throws Exception {
        GetAllContacts empty = open();
        // With no rows, the empty layout shows and Done is hidden.
        assertEquals(View.VISIBLE, empty.emptyLayout.getVisibility());
        assertEquals(View.GONE, empty.doneButton.getVisibility());

        // Thirty contacts with the index as the number and the name "n", a letter, then the index.
        // For example, i = 28 gives 'a' + 2 = 'c', so the name is "nc28".
        for (int i = 0; i < 30; i++) Contacts.rows.add(new String[]{"n" + (char) ('a' + i % 26) + i, "" + i});
        GetAllContacts screen = open();
        screen.doneButton.performClick();
        assertEquals(screen.getString(R.string.please_sel_any_contact), ShadowToast.getTextOfLatestToast());
        // Done with nothing picked only shows a toast and keeps the screen open.
        assertFalse(screen.isFinishing());

        // The scroll bar's handle dragged to the bottom scrolls to the last row and shows its initial.
        DragScrollBar bar = screen.findViewById(R.id.dragScrollBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar's parent is laid out so the bar has a height onto which the drag is mapped.
        layout((View) bar.getParent());
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
        // The drag moves from near the top to y 1919, the last pixel of the 1920-high layout,
        // which maps to the end of the list.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1919, 0));
        // The list is laid out again so that the scroll is reflected in its visible positions.
        layout(screen.contactsList);
        assertEquals(29, ((LinearLayoutManager) screen.contactsList.getLayoutManager()).findLastVisibleItemPosition());
        TextView bubble = (TextView) bar.getChildAt(1);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        // Child 1 of the bar is the bubble, which shows the upper-cased first letter of the row
        // reached; every name starts with "n".
        assertEquals("N", bubble.getText().toString());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1919, 0));
        // The bubble hides once the finger lifts.
        assertEquals(View.GONE, bubble.getVisibility());

        screen.searchView.setQuery("nc28", false);
        // Filtering is asynchronous, so the test polls for up to 100 rounds of 10 ms until a
        // single row remains.
        for (int i = 0; i < 100 && screen.contactsList.getAdapter().getItemCount() != 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layout(screen.contactsList);
        assertEquals(Arrays.asList("nc28"), names(screen.contactsList));

        screen.searchView.setQuery("", false);
        for (int i = 0; i < 100 && screen.contactsList.getAdapter().getItemCount() != 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each row is scrolled into view and laid out before its tap, because tap needs a view
        // holder.
        for (int i = 0; i < 30; i++) {
            screen.contactsList.scrollToPosition(i);
            layout(screen.contactsList);
            tap(screen, i);
        }
        screen.doneButton.performClick();
        Intent result = shadowOf(screen).getResultIntent();
        // With every contact picked, CheckAllSelect is true and no Data_V number list is sent.
        assertTrue(result.getBooleanExtra("CheckAllSelect", false));
        assertFalse(result.hasExtra("Data_V"));
    }
}
