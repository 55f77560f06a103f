/*
 * Covers the launcher and the calls that route theme taps and cropped photos. The first run goes
 * through the intro, an ad wait and the privacy policy to home. Deep links are passed on to home.
 * handleThemeClick chooses Unity or the photo picker by its last argument, and onCropFinished
 * sends images to Unity and closes the screens the picker came through. Each step reads the next
 * activity a screen started and builds it from that intent. setUp clears the interstitial and
 * Unity's recorded messages, so the theme steps run without an ad and lastMessage only sees this
 * test's calls.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import com.evvario.bridge.AndroidPluginClass;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.ImageSelectionActivity;
import com.example.mbitinternationalnew.localnotification.AlarmService;
import com.example.mbitinternationalnew.videogallerynew.activity.VideoGallaryActivity;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import subscription.SubscriptionPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        AndroidPluginClass.interstitialAd = null;
        UnityPlayer.sentMessages.clear();
    }

    /**
     * Fails with the launching screen's name if nothing was started. Otherwise it checks the class
     * and returns the intent so the next screen can be built from it.
     */
    private static Intent launched(android.app.Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started after " + activity.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String[] lastMessage() {
        // Returns the newest message: target object, method and payload.
        return UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
    }

    @Test
    public void firstRunGoesThroughIntroAndPolicyToHomeThenStraightHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first launch also starts AlarmService.
        assertEquals(AlarmService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        IntroStartActivity intro = Robolectric.buildActivity(IntroStartActivity.class, launched(main, IntroStartActivity.class)).setup().get();
        Button start = intro.findViewById(R.id.btnLetsStart);
        assertEquals(intro.getString(R.string.lets_start), start.getText().toString());

        // Start shows the adsWaitingDailog dialog and starts nothing yet. After 1.5 s of looper
        // time, intro opens the policy and finishes.
        start.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(intro.getSupportFragmentManager().findFragmentByTag("adsWaitingDailog"));
        assertNull(shadowOf(intro).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent toPolicy = launched(intro, PrivacyPolicyNewActivity.class);
        assertTrue(intro.isFinishing());

        PrivacyPolicyNewActivity policy = Robolectric.buildActivity(PrivacyPolicyNewActivity.class, toPolicy).setup().get();
        // Leaving at the policy: the next start comes back to it.
        launched(Robolectric.buildActivity(MainActivity.class).setup().get(), PrivacyPolicyNewActivity.class);

        policy.findViewById(R.id.btnLetsStart).performClick();
        launched(policy, HomeActivity.class);
        assertTrue(policy.isFinishing());
        // Accepting stores "1" under accept_privacy_policy, so the next launch goes straight home.
        assertEquals("1", SubscriptionPrefs.getInstance(policy).getString("accept_privacy_policy", "0"));

        launched(Robolectric.buildActivity(MainActivity.class).setup().get(), HomeActivity.class);
    }

    @Test
    public void deepLinkReachesMainActivityAndHome() {
        String url = "https://photovideomaker.example/theme/42";
        LaunchAppIndexing link = Robolectric.buildActivity(LaunchAppIndexing.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        Intent toMain = launched(link, MainActivity.class);
        // The link's URL travels under deeplinkurl to MainActivity and then on to home.
        assertEquals(url, toMain.getStringExtra("deeplinkurl"));
        assertTrue(link.isFinishing());

        SubscriptionPrefs.getInstance(link).putString("accept_privacy_policy", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertEquals(url, launched(main, HomeActivity.class).getStringExtra("deeplinkurl"));
    }

    @Test
    public void themeStepsWithoutAnAdGoToUnityOrThePicker() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Consumes the start made by MainActivity's launch, so launched below only sees the
        // picker.
        shadowOf(main).getNextStartedActivity();

        String theme = "{\"PrefabName\":\"Rose\"}";
        // Step 6 sends the theme JSON to TemplateLoader.LoadWholeData unchanged.
        main.handleThemeClick(main, theme, 720, 1280, 6);
        assertEquals("TemplateLoader", lastMessage()[0]);
        assertEquals("LoadWholeData", lastMessage()[1]);
        assertEquals(theme, lastMessage()[2]);

        // Step 1 opens the picker and passes the string argument as NoOfImages.
        main.handleThemeClick(main, "5", 720, 1280, 1);
        assertEquals("5", launched(main, ImageSelectionActivity.class).getStringExtra("NoOfImages"));

        // The picked and cropped images go into the particle theme's JSON for Unity.
        MyApplication.getInstance().templateJson = theme;
        // The cropped paths, joined by ?, become imagesPath in order inside the stored
        // templateJson, which keeps its other keys.
        main.onCropFinished(main, 1, "/sdcard/a.jpg?/sdcard/b.jpg");
        assertEquals("LoadWholeData", lastMessage()[1]);
        JSONObject sent = new JSONObject(lastMessage()[2]);
        assertEquals("Rose", sent.getString("PrefabName"));
        assertEquals("/sdcard/b.jpg", sent.getJSONArray("imagesPath").getString(1));
    }

    @Test
    public void cropHandOffClosesTheScreensThePickerCameThrough() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExploreActivity explore = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        explore.particleViewLayout.performClick();
        MaterialParticleActivity particles = Robolectric.buildActivity(MaterialParticleActivity.class, launched(explore, MaterialParticleActivity.class)).setup().get();
        // A downloaded particle's tap, as ParticleAdapter makes it, opens the gallery.
        main.handleThemeClick(particles, "", 0, 0, 3);
        VideoGallaryActivity gallery = Robolectric.buildActivity(VideoGallaryActivity.class, launched(particles, VideoGallaryActivity.class)).setup().get();

        // Finishing the crop closes the gallery, particle list and explore screens but leaves
        // MainActivity running.
        main.onCropFinished(main, 1, "/sdcard/a.jpg");
        assertTrue(gallery.isFinishing() && particles.isFinishing() && explore.isFinishing());
        assertFalse(main.isFinishing());
    }
}
