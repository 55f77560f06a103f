/*
 * Drives the grid template browser under Robolectric while ServerRule is active. Each test starts
 * MainActivity and then GridActivity, waits for the three category tabs, moves to the second page
 * and works with its GridFragment. A free template downloads on the first tap and opens
 * ImageSelectionActivity on the second tap. A premium template shows a rewarded-ad dialog, and it
 * only downloads once a subscription flag is stored. The tests share their state through static
 * MyApplication fields, so setUp resets those fields before every test.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Intent;
import android.os.Looper;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.ImageSelectionActivity;
import com.example.mbitinternationalnew.fragment.GridFragment;
import com.example.mbitinternationalnew.model.GridItem;
import com.fogg.photovideomaker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import subscription.SubscriptionPrefs;
import testing.ServerRule;

import static testing.Ui.row;
import static testing.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GridActivityTest {
    /**
     * JUnit applies this rule around every test method, so the names and files the grid fetches
     * below are read while it is active.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // The app folder, download flag, selected tab and category counts are static and live on
        // between tests in one run, so each is reset before any activity is built.
        MbitMainActivityTest.deleteTree(MyApplication.appFolder);
        MyApplication.isDownloading = false;
        MyApplication.selectedTabPosition = -1;
        MyApplication.categoryCounts.clear();
    }

    /** The grid browser with the Unity host running; returns its "Love" page once listed. */
    static GridFragment openLove() throws InterruptedException {
        // MainActivity is set up before GridActivity, so the host is already running when the grid
        // loads its tabs.
        Robolectric.buildActivity(MainActivity.class).setup();
        GridActivity grid = Robolectric.buildActivity(GridActivity.class).setup().get();
        // Exactly three tabs means the category list has arrived, and the name checks after this
        // pin the tabs' order.
        waitFor(() -> grid.tabLayout.getTabCount() == 3);
        assertEquals("Trending", grid.tabLayout.getTabAt(0).getText());
        assertEquals("Love", grid.tabLayout.getTabAt(1).getText());
        assertEquals("Family", grid.tabLayout.getTabAt(2).getText());
        // Page 1 is Love. Idling the main looper lets the pager attach that page's fragment before
        // the lookup below.
        grid.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so position
        // 1 finds the Love page.
        GridFragment love = (GridFragment) grid.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":1");
        // The adapter is only set once the page's list has loaded, so after this wait items holds
        // both templates.
        waitFor(() -> love.adapter != null);
        assertEquals("Grid Love", love.items.get(0).getName());
        assertEquals("Grid Smile", love.items.get(1).getName());
        return love;
    }

    @Test
    public void freeTemplateDownloadsThenUnzipsIntoPhotoPickerWithItsSize() throws Exception {
        GridFragment love = openLove();
        GridItem template = love.items.get(0);
        assertFalse(template.isDownloaded());
        // The first tap on a row that is not downloaded starts the download. The second tap, made
        // after the download finishes, opens the photo picker.
        row(love.recyclerView, 0).findViewById(R.id.ivThumb).performClick();
        waitFor(template::isDownloaded);
        assertTrue(new File(template.getDownloadPath()).exists());
        // Only the tapped template is fetched, and its neighbour stays undownloaded.
        assertFalse(love.items.get(1).isDownloaded());

        row(love.recyclerView, 0).findViewById(R.id.ivThumb).performClick();
        Intent next = shadowOf(love.getActivity()).getNextStartedActivity();
        assertEquals(ImageSelectionActivity.class.getName(), next.getComponent().getClassName());
        // The picker receives the template's size as int extras: 1280 under "hight" and 720 under
        // "width", with the keys spelt as the code reads them.
        assertEquals(1280, next.getIntExtra("hight", 0));
        assertEquals(720, next.getIntExtra("width", 0));
        // The archive was unpacked under the unzip dir, and themeInfo names both the bundle and
        // the song.
        assertTrue(new File(template.getUnzipDir(), "Grid Love/grid.unity3d").exists());
        assertTrue(MyApplication.getInstance().themeInfo.contains("grid.unity3d"));
        assertTrue(MyApplication.getInstance().themeInfo.contains("song.mp3"));
    }

    @Test
    public void premiumTemplateWaitsForRewardedAdUnlessSubscribed() throws Exception {
        GridFragment love = openLove();
        GridItem premium = love.items.get(1);
        // Tapping the premium row shows the "Watch Video Ads" dialog instead of downloading. The
        // idle lets the dialog attach.
        row(love.recyclerView, 1).findViewById(R.id.ivThumb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(love.getActivity().getSupportFragmentManager().findFragmentByTag("Watch Video Ads"));
        // The looper is advanced 10 s and the thread sleeps briefly so that delayed and background
        // work can run. Even so, nothing downloads, because no reward was earned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MyApplication.isDownloading);
        assertFalse(premium.isDownloaded());
        assertFalse(new File(premium.getDownloadPath()).exists());

        // With the subscription flag set to "1", the same tap skips the ad and the template
        // downloads.
        SubscriptionPrefs.getInstance(love.getActivity()).putString("tag_beely_sub_active", "1");
        row(love.recyclerView, 1).findViewById(R.id.ivThumb).performClick();
        waitFor(premium::isDownloaded);
        assertTrue(new File(premium.getDownloadPath()).exists());
    }
}
