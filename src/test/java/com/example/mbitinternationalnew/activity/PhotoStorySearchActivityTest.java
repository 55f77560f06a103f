/*
 * Exercises theme search: home's search icon opens PhotoStorySearchActivity, typed text filters
 * the themes home already listed, and the online button asks the local server for more. A second
 * test stops the server before a download and checks that the item is left undownloaded.
 * HomeActivityTest.freshStart runs before each test, so each test starts from the same fresh
 * state.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Intent;
import android.view.View;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.model.ThemeItem2;
import com.fogg.photovideomaker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testing.ServerRule;

import static com.example.mbitinternationalnew.activity.HomeActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testing.Ui.row;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoStorySearchActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void freshInstall() {
        HomeActivityTest.freshStart();
    }

    /**
     * Titles are sorted in natural order, so the assertions don't depend on the order the list
     * holds them in.
     */
    static List<String> shown(PhotoStorySearchActivity search) {
        List<String> titles = new ArrayList<>();
        for (ThemeItem2 item : search.filteredItems) titles.add(item.getTitle());
        titles.sort(null);
        return titles;
    }

    @Test
    public void searchFindsThemesByNameInTheHomeListThenOnServer() throws Exception {
        HomeActivity home = HomeActivityTest.openHome();
        waitFor(() -> home.tabLayout.getTabCount() > 0);
        home.searchIcon.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        PhotoStorySearchActivity search = Robolectric.buildActivity(PhotoStorySearchActivity.class, next).setup().get();
        waitFor(() -> search.adapter != null);

        // Upper-case "PIANO" matching "Piano Story" shows that the filter ignores case.
        search.searchInput.setText("PIANO");
        waitFor(() -> search.filteredItems.size() == 1);
        assertEquals(List.of("Piano Story"), shown(search));

        // Dosti Story is in a language this user did not pick, so only the server finds it.
        search.searchInput.setText("dosti");
        // Waiting for an empty list lets the local filter finish; the adapter count then confirms
        // nothing is drawn.
        waitFor(() -> search.filteredItems.isEmpty());
        assertEquals(0, search.adapter.getItemCount());
        search.onlineSearchButton.performClick();
        waitFor(() -> search.filteredItems.size() == 1);
        assertEquals(List.of("Dosti Story"), shown(search));

        // Themes already listed are not added twice by a later online search.
        search.searchInput.setText("story");
        search.onlineSearchButton.performClick();
        // Waiting on both the hidden loading view and the size keeps the check from running
        // mid-search. The five sorted titles show Dosti and Piano appear once each.
        waitFor(() -> search.loadingLayout.getVisibility() == View.GONE && search.filteredItems.size() >= 5);
        assertEquals(List.of("Dosti Story", "Holi Story", "Piano Story", "Pyaar Story", "Sunday Story"), shown(search));
    }

    @Test
    public void aFailedDownloadLeavesTheThemeToDownloadAgain() throws Exception {
        HomeActivity home = HomeActivityTest.openHome();
        waitFor(() -> home.tabLayout.getTabCount() > 0);
        home.searchIcon.performClick();
        PhotoStorySearchActivity search = Robolectric.buildActivity(PhotoStorySearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> search.adapter != null);
        search.searchInput.setText("PIANO");
        waitFor(() -> search.filteredItems.size() == 1);
        // Stopping the server after the list is shown makes only the thumbnail's download fail.
        server.server.stop();
        row(search.searchList, 0).findViewById(R.id.ivThumb).performClick();
        // MyApplication.isDownloading is the shared flag; it goes false when the attempt ends,
        // even when the attempt failed.
        waitFor(() -> !MyApplication.isDownloading);
        assertFalse(search.filteredItems.get(0).isDownloaded());
    }
}
