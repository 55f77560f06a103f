package com.example.mbitinternationalnew.activity;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.fragment.MbitThemeFragment;
import com.example.mbitinternationalnew.model.MusicItem;
import com.unity3d.player.UnityPlayer;
import com.fogg.photovideomaker.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import testing.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MbitMainActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    static MbitMainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MbitMainActivity.class).setup().get();
    }

    static MbitThemeFragment page(MbitMainActivity activity, int position) {
        activity.viewPager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (MbitThemeFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + position);
    }

    @Test
    public void listsServerThemesByCategoryAndHandsChosenOneToUnity() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        MbitMainActivity activity = start();
        waitFor(() -> activity.tabLayout.getTabCount() == 3);
        assertEquals("New", activity.tabLayout.getTabAt(0).getText());
        assertEquals("Love", activity.tabLayout.getTabAt(1).getText());
        assertEquals("Birthday", activity.tabLayout.getTabAt(2).getText());

        MbitThemeFragment love = page(activity, 1);
        waitFor(() -> love.adapter != null);
        assertEquals(2, love.items.size());
        MusicItem theme = love.items.get(0);
        assertEquals("Love Beats", theme.getName());
        assertEquals("Dil Ki Baat", love.items.get(1).getName());
        assertFalse(theme.isDownloaded());

        row(love.recyclerView, 0).findViewById(R.id.ivThumb).performClick();
        waitFor(theme::isDownloaded);
        assertTrue(new File(theme.getSongSdcardPath()).exists());
        assertTrue(new File(theme.getThumbSdcardPath()).exists());
        assertTrue(new File(theme.getParticleSdcardPath()).exists());

        UnityPlayer.sentMessages.clear();
        row(love.recyclerView, 0).findViewById(R.id.ivThumb).performClick();
        waitFor(() -> !UnityPlayer.sentMessages.isEmpty());
        String[] sent = UnityPlayer.sentMessages.get(0);
        assertEquals("TemplateLoader", sent[0]);
        assertEquals("LoadWholeData", sent[1]);
        assertEquals(theme.getSongSdcardPath(), new JSONObject(sent[2]).getString("SongPath"));
        assertTrue(activity.isFinishing());
    }

    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
