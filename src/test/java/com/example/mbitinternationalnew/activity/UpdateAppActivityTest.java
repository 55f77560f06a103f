/*
 * Checks that the update screen reached from Settings compares the version stored in the slideshow
 * preferences with the installed 1.0. It offers the store link and release notes only when the
 * stored version is newer, and shows the app info otherwise.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fogg.photovideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util2.PrefsStore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppActivityTest {

    /** Settings' About opens the update screen: a stored newer version (installed 1.0) offers the store update with its notes, the same one only the app info. */
    @Test
    public void updateIsOfferedOnlyForANewerVersion() {
        SettingsActivity settings = SettingsActivityTest.settings();
        PrefsStore prefs = PrefsStore.forSlideshow(settings);
        prefs.saveString("pref_key_latest_app_version", "1.5");
        // The notes are split on '?'. The first part is dropped, and each remaining part becomes a
        // line that starts with "* " and ends with a newline, as asserted below.
        prefs.saveString("pref_key_description", "New in 1.5?Faster export?More themes");
        // Tapping About yields the intent that opens the screen, and the same intent is reused for
        // the second build.
        Intent open = SettingsActivityTest.tap(settings, R.id.llAbout);
        UpdateAppActivity update = Robolectric.buildActivity(UpdateAppActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, update.updateButton.getVisibility());
        assertEquals("VIDEO MAKER 1.5", update.versionText.getText().toString());
        assertEquals("* Faster export\n* More themes\n", update.whatsNewText.getText().toString());
        update.updateButton.performClick();
        // The update button opens this package's page in the store through the market scheme.
        assertEquals("market://details?id=" + update.getPackageName(), shadowOf(update).getNextStartedActivity().getDataString());

        prefs.saveString("pref_key_latest_app_version", "1.0");
        // The preferences are read when the activity is built, so a fresh instance sees 1.0, equal
        // to the installed version, and hides the update.
        UpdateAppActivity same = Robolectric.buildActivity(UpdateAppActivity.class, open).setup().get();
        assertEquals(View.GONE, same.updateButton.getVisibility());
        assertEquals(same.getString(R.string.app_info_heder), ((TextView) same.findViewById(R.id.tvHeader)).getText().toString());
        assertEquals(same.getString(R.string.app_info), same.whatsNewText.getText().toString());
    }
}
