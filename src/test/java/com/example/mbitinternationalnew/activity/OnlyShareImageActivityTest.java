/*
 * Drives the push-to-share path under Robolectric: a JSON "details" extra goes into MainActivity,
 * the intent it starts builds HomeActivity, and the intent home starts next builds the share
 * screen. ServerRule serves the image, and the static helpers pushedShare and sharedBy are reused
 * by the text-share test. FileProvider's static root cache is cleared before each test, so content
 * URIs resolve against the current test's cache folder.
 */
package com.example.mbitinternationalnew.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import subscription.SubscriptionPrefs;
import testing.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlyShareImageActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** FileProvider keeps each authority's roots in a static cache, which outlives Robolectric's per-test data folder. */
    @Before
    public void freshFileProvider() throws Exception {
        // Reflection reaches the static cache map. Clearing it makes the next URI lookup rebuild
        // its roots; otherwise a URI could point into a folder from an earlier test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A push's "details" reaches the launcher, which opens home, which opens the share screen it names. */
    static Intent pushedShare(String details) {
        Application app = RuntimeEnvironment.getApplication();
        // The accepted-policy flag is stored before MainActivity is built, so the chain from
        // launcher to home runs with it already set.
        SubscriptionPrefs.getInstance(app).putString("accept_privacy_policy", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("details", details)).setup().get();
        // Each hop builds the next activity from the intent the previous one started, so the order
        // main, home, share matters.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Intent share = shadowOf(home).getNextStartedActivity();
        while (shadowOf(app).getNextStartedActivity() != null) ; // home's permission request
        return share;
    }

    static Intent sharedBy(android.app.Activity activity) throws InterruptedException {
        // Sharing finishes later, so this polls until the activity has started something, then
        // unwraps the intent the chooser carries in EXTRA_INTENT.
        HomeActivityTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Pushed image: WhatsApp (installed) gets the image through the app's file provider; a missing app only gets a toast. */
    @Test
    public void pushedImageIsSharedToTheChosenApp() throws Exception {
        String url = server.server.url() + "files/big.png";
        Intent open = pushedShare("{\"theme_type\":\"image\",\"model\":\"share\",\"image_url\":\"" + url + "\"}");
        assertEquals(OnlyShareImageActivity.class.getName(), open.getComponent().getClassName());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Registering the package makes the package manager report it as installed, so the first
        // button shares instead of showing a toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);

        OnlyShareImageActivity share = Robolectric.buildActivity(OnlyShareImageActivity.class, open).setup().get();
        HomeActivityTest.waitFor(() -> share.thumbImage.getDrawable() != null);
        share.whatsAppButton.performClick();
        Intent send = sharedBy(share);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("image/jpg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.fogg.photovideomaker.provider", stream.getAuthority());
        // The URI path keeps the server's file name, matching the copy checked next in the cache
        // folder.
        assertTrue(stream.getPath().endsWith("/images/big.png"));
        assertTrue(new File(share.getCacheDir(), "images/big.png").length() > 0);

        share.instagramButton.performClick();
        // The toast comes later, hence the wait; no package was installed for this button.
        HomeActivityTest.waitFor(() -> "Please install Instagram".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Please install Instagram", ShadowToast.getTextOfLatestToast());
    }
}
