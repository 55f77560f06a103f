package com.example.mbitinternationalnew.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.fogg.photovideomaker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import subscription.SubscriptionPrefs;
import testing.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Home's premium icon opens the plans; Play Billing (the stand-in) sells nothing, so Continue buys nothing and pro stays locked. */
    @Test
    public void premiumShowsThePlansAndStaysUnpaid() {
        HomeActivity home = HomeActivityTest.openHome();
        home.findViewById(R.id.imgPremiumIcon).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ProActivity.class.getName(), open.getComponent().getClassName());
        while (shadowOf(home).getNextStartedActivity() != null) ; // home's permission request
        // The feature list's auto-scroll reposts itself at once, so the looper never runs dry:
        // no visible() (it idles the looper), and the looper is stepped one task at a time.
        ActivityController<ProActivity> screen = Robolectric.buildActivity(ProActivity.class, open).create().start().postCreate(null).resume();
        ProActivity pro = screen.get();
        for (int i = 0; i < 100; i++) shadowOf(Looper.getMainLooper()).runOneTask();

        assertEquals("Weekly", pro.weeklyRadio.getText().toString());
        assertEquals("Monthly", pro.monthlyRadio.getText().toString());
        assertEquals("Yearly", pro.yearlyRadio.getText().toString());
        assertTrue(pro.yearlyRadio.isChecked());
        assertFalse(pro.billingReady);

        ((RadioButton) pro.findViewById(R.id.btnMonth)).performClick();
        pro.findViewById(R.id.btnContinue).performClick();
        assertEquals("Sorry server not connected!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pro).getNextStartedActivity());
        assertEquals("0", SubscriptionPrefs.getInstance(pro).getString("tag_beely_sub_active", "0"));

        // Back leaves the plans, and the auto-scroll ends with the screen: the looper runs dry.
        pro.onBackPressed();
        screen.pause().stop().destroy();
        for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
