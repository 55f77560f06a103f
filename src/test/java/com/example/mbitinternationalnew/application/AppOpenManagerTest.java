/*
 * Checks when AppOpenManager starts loading an app-open ad. Each onStart may begin a load, seen as
 * a new loadCallback object, and appOpenAdLoadLimit caps loads per session, with 0 meaning no cap.
 * The second test creates the lifecycle-process provider so that returning from the background
 * reaches the manager as a process start. loadAttempts and the limit are static, so the tests
 * reset them and tearDown restores 3.
 */
package com.example.mbitinternationalnew.application;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    @After
    public void tearDown() {
        MyApplication.appOpenAdLoadLimit = 3;
    }

    /**
     * Each start is followed by idling the main looper so posted work runs. Collecting the
     * callbacks in a set counts each load once, even when a start leaves the previous callback in
     * place.
     */
    private static int loadsOverStarts(AppOpenManager manager, int starts) {
        Set<Object> loads = new HashSet<>();
        for (int i = 0; i < starts; i++) {
            manager.onStart();
            shadowOf(Looper.getMainLooper()).idle();
            if (manager.loadCallback != null) loads.add(manager.loadCallback);
        }
        return loads.size();
    }

    @Test
    public void withNoFillTheAppStartsLoadUpToTheSessionLimit() {
        AppOpenManager manager = new AppOpenManager(MyApplication.getInstance());
        MyApplication.appOpenAdLoadLimit = 3;
        AppOpenManager.loadAttempts = 0;
        // With no ad ever filled, five starts give only three loads under a limit of 3, and
        // appOpenAd stays null.
        assertEquals(3, loadsOverStarts(manager, 5));
        assertNull(manager.appOpenAd);

        // A limit of 0 means no limit.
        MyApplication.appOpenAdLoadLimit = 0;
        // With no cap, a fresh manager loads on each of its four starts, even though loadAttempts
        // was not reset.
        assertEquals(4, loadsOverStarts(new AppOpenManager(MyApplication.getInstance()), 4));
    }

    @Test
    public void comingBackToTheAppTriesAnAppOpenLoad() throws Exception {
        // A device creates the manifest's lifecycle-process provider, which sets ProcessLifecycleOwner going.
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo provider = app.getPackageManager().resolveContentProvider(app.getPackageName() + ".lifecycle-process", 0);
        Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The counter is reset after setup so that only the return trip counts.
        AppOpenManager.loadAttempts = 0;
        MyApplication.isSplashShown = true;

        // The user leaves the app (the process stops 700 ms after its last screen) and comes back.
        screen.pause().stop();
        // Advancing exactly the delay lets the deferred stop fire. Restarting sooner would not
        // count as leaving the app.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppOpenManager.loadAttempts > 0);
        // Coming back also clears isSplashShown, not just the load attempt.
        assertFalse(MyApplication.isSplashShown);
    }
}
