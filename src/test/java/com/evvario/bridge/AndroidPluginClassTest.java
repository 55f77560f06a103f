/*
 * Calls AndroidPluginClass's static entry points with a real MainActivity as host, the way Unity
 * would. It checks the effects: slideshow preferences, UnityPlayer.sentMessages, dialogs, started
 * activities and MyApplication counters. setUp clears the bridge's static ad fields and the
 * message list, since both are static and would otherwise carry over between tests.
 */
package com.evvario.bridge;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.activity.MyCreationPlayer;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.util2.PrefsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calls the bridge as Unity does, from the host's side. */
@RunWith(RobolectricTestRunner.class)
public class AndroidPluginClassTest {
    private MainActivity main;

    @Before
    public void setUp() {
        AndroidPluginClass.interstitialAd = null;
        AndroidPluginClass.adListener = null;
        UnityPlayer.sentMessages.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Consumes the intent MainActivity starts during setup, so later getNextStartedActivity
        // calls see only what the test triggers.
        shadowOf(main).getNextStartedActivity();
    }

    private static String[] lastMessage() {
        // Each message is an array; the tests read index 1 as the method name and index 2 as its
        // argument.
        return UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
    }

    @Test
    public void favouriteButtonTogglesTheTemplate() {
        // Favourites are stored as one "?"-separated string. With cachedPath "b" already present
        // in "a?b", the toggle removes it to leave "a", and Unity is told "1".
        main.cachedPath = "b";
        PrefsStore.forSlideshow(main).saveString("pref_fav_bundle", "a?b");
        AndroidPluginClass.FavourtiteTemplateManager(main);
        assertEquals("a", PrefsStore.forSlideshow(main).getString("pref_fav_bundle", ""));
        assertEquals("ChangefavouriteButtonSprite", lastMessage()[1]);
        assertEquals("1", lastMessage()[2]);

        // A second toggle adds "b" back at the end, restoring "a?b", and Unity is told "0".
        AndroidPluginClass.FavourtiteTemplateManager(main);
        assertEquals("a?b", PrefsStore.forSlideshow(main).getString("pref_fav_bundle", ""));
        assertEquals("0", lastMessage()[2]);
    }

    @Test
    public void noEditableTextPanelClosesOnOk() {
        // The count is recorded first so the OK tap can be shown to add exactly one.
        int clicks = MyApplication.getInstance().clickCount;
        AndroidPluginClass.NoEditableTextPanel(main, "");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        panel.findViewById(R.id.btnOk).performClick();
        assertFalse(panel.isShowing());
        assertEquals(clicks + 1, MyApplication.getInstance().clickCount);
    }

    @Test
    public void madeVideoOpensThePlayerWithOrWithoutTheInterstitial() {
        MyApplication app = MyApplication.getInstance();
        // Starting with flagCap true and clickCount 0 means below the ad threshold. The player
        // opens directly, flagCap is reset and appOpenAdMode becomes "1".
        main.flagCap = true;
        app.clickCount = 0;
        AndroidPluginClass.LoadIntAds();
        AndroidPluginClass.LoadVideo(main);
        shadowOf(Looper.getMainLooper()).idle();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCreationPlayer.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBundleExtra("video_info").getBoolean("is_from_preview"));
        assertFalse(main.flagCap);
        assertEquals("1", app.appOpenAdMode);

        // Past the click threshold the waiting dialog shows first; the interstitial never filled,
        // so the player still opens once the wait is over.
        app.clickCount = app.afterUserActionAdCount + 1;
        AndroidPluginClass.LoadIntAds();
        AndroidPluginClass.LoadVideo(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("adsWaitingDailog"));
        assertNull(shadowOf(main).getNextStartedActivity());
        // Advancing the main looper's clock by 1500 ms lets the waiting period run out; only then
        // is the player started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MyCreationPlayer.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // After the ad path, the click counter is back at 0 and the bridge no longer holds an
        // interstitial.
        assertEquals(0, app.clickCount);
        assertNull(AndroidPluginClass.interstitialAd);
    }
}
