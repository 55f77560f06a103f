/*
 * Drives the particle store on a simulated device, from the explore screen to the video picker,
 * with the category and particle lists served by the test server that ServerRule runs. The test
 * picks the second category's fragment and clicks its first particle twice. The first click
 * downloads the particle, and the second click starts the picker. setUp empties the app folder and
 * resets the shared tab position, because particle files left by an earlier test would make a
 * particle count as enabled before any click.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Intent;
import android.os.Looper;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.fragment.MaterialParticleFragment;
import com.example.mbitinternationalnew.model.ParticleModel;
import com.example.mbitinternationalnew.videogallerynew.activity.VideoGallaryActivity;
import com.fogg.photovideomaker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import testing.ServerRule;

import static testing.Ui.row;
import static testing.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaterialParticleActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // MyApplication.appFolder is a static that outlives one test, so downloaded particle files
        // would otherwise carry over into the next test.
        MbitMainActivityTest.deleteTree(MyApplication.appFolder);
        MyApplication.selectedTabPosition = -1;
    }

    @Test
    public void exploreOpensParticlesByCategoryAndChosenOneDownloadsThenOpensVideoPicker() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        ExploreActivity explore = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        explore.particleViewLayout.performClick();
        // The intent queued by the explore click is passed back in, so the store is built with
        // exactly the extras the explore screen sent.
        MaterialParticleActivity store = Robolectric.buildActivity(MaterialParticleActivity.class, shadowOf(explore).getNextStartedActivity()).setup().get();
        // The tabs only appear once the server's category list has arrived, so the test waits
        // rather than asserting straight after setup.
        waitFor(() -> store.tabLayout.getTabCount() == 3);
        assertEquals("Trending", store.tabLayout.getTabAt(0).getText());
        assertEquals("Sparkle", store.tabLayout.getTabAt(1).getText());
        assertEquals("Hearts", store.tabLayout.getTabAt(2).getText());

        store.viewPager.setCurrentItem(1);
        // Idling the main looper lets the ViewPager commit the page-1 fragment before the fragment
        // manager is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so the
        // tag here finds the page at position 1.
        MaterialParticleFragment sparkle = (MaterialParticleFragment) store.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
        waitFor(() -> sparkle.recyclerView.getAdapter() != null);
        assertEquals("Gold Dust", sparkle.particles.get(0).getAuthor());
        assertEquals("Snow Fall", sparkle.particles.get(1).getAuthor());
        ParticleModel particle = sparkle.particles.get(0);
        // The particle starts disabled, which means not yet on disk, so the first click has to
        // download it rather than move on.
        assertFalse(particle.isEnabled());

        row(sparkle.recyclerView, 0).performClick();
        waitFor(particle::isEnabled);
        assertTrue(new File(particle.getDescription()).exists());
        // Only the clicked particle is fetched, and its neighbour stays disabled.
        assertFalse(sparkle.particles.get(1).isEnabled());

        // A click on a particle that is already enabled moves on instead of downloading again. It
        // starts VideoGallaryActivity with "8" as the NoOfImages extra and stores the particle's
        // category in MyApplication.selectedCategory.
        row(sparkle.recyclerView, 0).performClick();
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(VideoGallaryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8", next.getStringExtra("NoOfImages"));
        assertEquals(particle.getCategory(), MyApplication.selectedCategory);
    }
}
