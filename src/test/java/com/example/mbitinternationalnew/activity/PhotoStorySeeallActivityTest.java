/*
 * Covers PhotoStorySeeallActivity's tab setup: the categories the server sends, a chosen language
 * added as an extra tab, and the retry view when no data arrives. Each tab's page is a
 * ThemeListFragment2 that loads its own themes, so the tests select a tab and then wait for its
 * adapter. freshStart runs before every test.
 */
package com.example.mbitinternationalnew.activity;

import android.view.View;

import com.example.mbitinternationalnew.fragment.ThemeListFragment2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.util2.PrefsStore;
import testing.ServerRule;

import static com.example.mbitinternationalnew.activity.HomeActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhotoStorySeeallActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void freshInstall() {
        HomeActivityTest.freshStart();
    }

    static ThemeListFragment2 page(PhotoStorySeeallActivity seeAll, int i) throws InterruptedException {
        seeAll.tabLayout.getTabAt(i).select();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so the
        // fragment at position i is found by that tag.
        ThemeListFragment2 fragment = (ThemeListFragment2) seeAll.getSupportFragmentManager().findFragmentByTag("android:switcher:" + seeAll.viewPager.getId() + ":" + i);
        // The fragment is looked up once, right after its tab is selected, and then polled until
        // its adapter exists.
        waitFor(() -> fragment.adapter != null);
        return fragment;
    }

    @Test
    public void seeAllPagesTheServersCategoriesAndTrendingLoadsNoMore() throws Exception {
        PhotoStorySeeallActivity seeAll = Robolectric.buildActivity(PhotoStorySeeallActivity.class).setup().get();
        waitFor(() -> seeAll.tabLayout.getTabCount() > 0);
        List<String> tabs = new ArrayList<>();
        // Tab labels are read from categories at the same index, so tabs and categories must stay
        // in step.
        for (int i = 0; i < seeAll.tabLayout.getTabCount(); i++) tabs.add(seeAll.categories.get(i).getName());
        assertEquals(List.of("Trending", "Love", "English"), tabs);
        ThemeListFragment2 trending = page(seeAll, 0);
        assertEquals(-1, trending.page);
        assertEquals("Piano Story", trending.themeItems.get(0).getTitle());
        ThemeListFragment2 english = page(seeAll, 2);
        assertEquals(11, english.page);
        assertEquals(2, english.themeItems.size());
        // A non-subscriber gets an ad slot after the first theme; the whole category is loaded, so no loading row.
        assertTrue(english.displayItems.get(1).isAd());
        // Worked count: 2 themes plus 1 ad slot gives 3 adapter items, with no extra row.
        assertEquals(3, english.adapter.getItemCount());
    }

    @Test
    public void aChosenLanguageThatIsTheLastCategoryBecomesATab() throws Exception {
        PrefsStore prefs = PrefsStore.getInstance(RuntimeEnvironment.getApplication());
        // Of the chosen ids, only 287 has a name in the stored list, and it becomes the Hindi tab;
        // 304 has no entry there, and Gujarati is listed but not chosen, so neither gets a tab.
        prefs.putString("pref_key_photo_story_theme_language_list", "287,304");
        prefs.putString("pref_key_langugage_list_theme", "[{\"id\":287,\"name\":\"Hindi\"},{\"id\":338,\"name\":\"Gujarati\"}]");
        PhotoStorySeeallActivity seeAll = Robolectric.buildActivity(PhotoStorySeeallActivity.class).setup().get();
        waitFor(() -> seeAll.tabLayout.getTabCount() > 0);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < seeAll.tabLayout.getTabCount(); i++) tabs.add(seeAll.categories.get(i).getName());
        // The language tab sits right after Trending, ahead of the server's categories.
        assertEquals(List.of("Trending", "Hindi", "Love", "English"), tabs);
    }

    @Test
    public void withNeitherCacheNorServerSeeAllOffersRetry() throws Exception {
        // Stopping the server before the activity is built makes the very first load fail.
        server.server.stop();
        PhotoStorySeeallActivity seeAll = Robolectric.buildActivity(PhotoStorySeeallActivity.class).setup().get();
        waitFor(() -> seeAll.retryLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, seeAll.loadingLayout.getVisibility());
        // Retry with the server still down must end on the retry view again.
        seeAll.retryButton.performClick();
        waitFor(() -> seeAll.retryLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, seeAll.retryLayout.getVisibility());
    }
}
