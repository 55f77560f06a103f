package com.example.mbitinternationalnew.application;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    @After
    public void tearDown() {
        MyApplication.appOpenAdLoadLimit = 3;
    }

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
        assertEquals(3, loadsOverStarts(manager, 5));
        assertNull(manager.appOpenAd);

        // A limit of 0 means no limit.
        MyApplication.appOpenAdLoadLimit = 0;
        assertEquals(4, loadsOverStarts(new AppOpenManager(MyApplication.getInstance()), 4));
    }
}
