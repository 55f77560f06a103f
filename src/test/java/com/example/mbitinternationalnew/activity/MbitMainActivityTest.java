package com.example.mbitinternationalnew.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.fragment.MbitThemeFragment;
import com.fogg.photovideomaker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import testing.ServerRule;

import static org.junit.Assert.assertEquals;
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
    public void listsServerThemesByCategoryAndDownloadsChosenOne() throws Exception {
        MbitMainActivity activity = start();
        waitFor(() -> activity.tabLayout.getTabCount() == 3);
        assertEquals("New", activity.tabLayout.getTabAt(0).getText());
        assertEquals("Love", activity.tabLayout.getTabAt(1).getText());
        assertEquals("Birthday", activity.tabLayout.getTabAt(2).getText());

        MbitThemeFragment love = page(activity, 1);
        waitFor(() -> love.adapter != null);
        assertEquals(2, love.items.size());
        assertEquals("Love Beats", love.items.get(0).getThemeName());
        assertEquals("Dil Ki Baat", love.items.get(1).getThemeName());

        RecyclerView list = love.recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.ivThumb).performClick();
        waitFor(() -> love.items.get(0).isDownloaded());

        row.findViewById(R.id.ivThumb).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
