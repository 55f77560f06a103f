package com.example.mbitinternationalnew.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.homescreennewmodel.ThemeListFragment;
import com.example.mbitinternationalnew.model.ThemeItem2;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import subscription.SubscriptionPrefs;
import testing.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** A returning user (policy accepted): the launcher's MainActivity opens home, as it does on a phone. */
    static HomeActivity openHome() {
        Application app = RuntimeEnvironment.getApplication();
        SubscriptionPrefs.getInstance(app).putString("accept_privacy_policy", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedShowsServerThemesByCategory() throws Exception {
        HomeActivity home = openHome();
        waitFor(() -> home.tabLayout.getTabCount() > 0);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < home.tabLayout.getTabCount(); i++) tabs.add(home.themeList.get(i).getName());
        assertEquals(List.of("Trending", "Love", "English"), tabs);
        ThemeListFragment first = (ThemeListFragment) home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + home.viewPager.getId() + ":0");
        waitFor(() -> first.adapter != null);
        RecyclerView grid = first.recyclerView;
        assertTrue(grid.getAdapter().getItemCount() >= 1);
        assertEquals("Piano Story", first.items.get(0).getTitle());
    }

    static ThemeListFragment tab(HomeActivity home, int i) throws InterruptedException {
        waitFor(() -> home.tabLayout.getTabCount() > i);
        ThemeListFragment fragment = (ThemeListFragment) home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + home.viewPager.getId() + ":" + i);
        waitFor(() -> fragment.adapter != null);
        return fragment;
    }

    @Test
    public void choosingThemeDownloadsItAndHandsUnityItsUnpackedImages() throws Exception {
        HomeActivity home = openHome();
        home.tabLayout.getTabAt(1).select();
        ThemeListFragment love = tab(home, 1);
        ThemeItem2 theme = love.items.get(0);
        assertEquals("Piano Story", theme.getTitle());
        assertFalse(theme.isDownloaded());
        love.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(MyApplication.isDownloading);
        waitFor(() -> !MyApplication.isDownloading);
        assertTrue(theme.isDownloaded());
        for (String path : new String[]{theme.getSongPath(), theme.getImageZipPath(), theme.getParticleEncryptedPath(), theme.getTransitionEncryptedPath()}) {
            assertTrue(path, new File(path).length() > 0);
        }
        UnityPlayer.sentMessages.clear();
        love.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] sent = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
        assertEquals("LoadWholeData", sent[1]);
        JSONArray images = new JSONObject(sent[2]).getJSONArray("imagesPath");
        assertEquals(2, images.length());
        assertTrue(new File(images.getString(0)).isFile());
        assertEquals(new File(theme.getImageDirPath(), "Piano Story"), new File(images.getString(0)).getParentFile());
        assertTrue(home.isFinishing());
    }
}
