/*
 * Checks that a pushed text theme opens OnlyShareTexteActivity, shows the text with its markup
 * rendered, and shares a cached image of the card with the store link, reusing the push and
 * chooser helpers from OnlyShareImageActivityTest.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import testing.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OnlyShareTexteActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Pushed text: shown styled on the card; More shares a snapshot of the card through the chooser, with the app's link. */
    @Test
    public void pushedTextIsSharedAsAnImage() throws Exception {
        // This class has no @Before, so the FileProvider cache is cleared by hand to keep URIs
        // rooted in this test's cache folder.
        new OnlyShareImageActivityTest().freshFileProvider();
        Intent open = OnlyShareImageActivityTest.pushedShare("{\"theme_type\":\"text\",\"model\":\"share\",\"text\":\"Happy <b>Diwali</b>\"}");
        assertEquals(OnlyShareTexteActivity.class.getName(), open.getComponent().getClassName());
        OnlyShareTexteActivity share = Robolectric.buildActivity(OnlyShareTexteActivity.class, open).setup().get();
        // "Happy <b>Diwali</b>" reads back as "Happy Diwali": the bold tag is applied, not
        // printed.
        assertEquals("Happy Diwali", share.textEditor.getText().toString());

        share.moreButton.performClick();
        Intent send = OnlyShareImageActivityTest.sharedBy(share);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The link at the end is built from this app's package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + share.getPackageName()));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.fogg.photovideomaker.provider", stream.getAuthority());
        assertTrue(new File(share.getCacheDir(), "images/" + share.fileName).length() > 0);
    }
}
