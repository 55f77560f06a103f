/*
 * Follows the home screen's load to the "More apps" list in settings. The home screen caches the
 * server's MoreApps JSON through OfflineJsonCache, and OnlineAdsActivity draws its list from that
 * cache. Each activity is built from the intent its predecessor queued: MainActivity, then
 * HomeActivity, SettingsActivity and OnlineAdsActivity. The test ends by checking that the install
 * button sends the user to the store.
 */
package com.example.mbitinternationalnew.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fogg.photovideomaker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.util2.OfflineJsonCache;
import subscription.SubscriptionPrefs;
import testing.ServerRule;

import static testing.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineAdsActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The home screen's load brings the "MoreApps" list; settings' More apps shows it and sends to the store. */
    @Test
    public void moreAppsListsTheServersAppsAndOpensTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the privacy policy marked accepted, MainActivity's next started activity is
        // HomeActivity, which the following line relies on.
        SubscriptionPrefs.getInstance(app).putString("accept_privacy_policy", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The settings screen must not open until the home screen has cached the MoreApps list,
        // because the list screen reads the cache.
        waitFor(() -> OfflineJsonCache.readSlideshowJson("MoreApps") != null);

        home.settingIcon.performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.llMoreApps).performClick();
        OnlineAdsActivity moreApps = Robolectric.buildActivity(OnlineAdsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // A RecyclerView binds no rows until it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition would return null.
        moreApps.adsRecycler.measure(0, 0);
        moreApps.adsRecycler.layout(0, 0, 1080, 1920);
        assertEquals(1, moreApps.adsRecycler.getAdapter().getItemCount());
        View row = moreApps.adsRecycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Photo Editor", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        Button install = row.findViewById(R.id.btnInstall);
        assertEquals("Install", install.getText().toString());

        // Install opens an ACTION_VIEW on the store's details page for the listed app's package.
        install.performClick();
        Intent store = shadowOf(moreApps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.photoeditor", store.getDataString());
    }
}
