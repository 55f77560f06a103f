/*
 * Drives the native-ad fallback chain when no ad network can fill, so the house ad built from a
 * cached MoreApps.json list is shown. It checks the app's preloaded exit ad first, heard through
 * MyApplication.nativeAdListener, then a type-2 NativeAdTemplate given its own listener. The
 * listener records each event's source string, so the lists compare the order of fallback steps.
 */
package app.nativeads;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTemplateTest {

    @Test
    public void afterTheNetworksFailTheHouseAdShowsTheFirstAppNotInstalled() throws Exception {
        MyApplication app = MyApplication.getInstance();
        // The house-ad list is read from asset_slideshow/MoreApps.json under the app's data
        // folder, so it is written there before any ad loads.
        File cache = new File(app.getApplicationInfo().dataDir, "asset_slideshow/MoreApps.json");
        cache.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(cache)) {
            // The first entry is this app's own package and the second is another app. The shown
            // ad must be "Block Puzzle", which proves the installed app is passed over.
            out.write("[{\"Theme_Info\": \"" + app.getPackageName() + "\", \"Theme_Name\": \"This app\", \"Thumnail_Small\": \"\"},"
                    + " {\"Theme_Info\": \"com.example.puzzle\", \"Theme_Name\": \"Block Puzzle\", \"Thumnail_Small\": \"\"}]");
        }

        // The exit dialog's ad, preloaded by the app: Admob only, then the house ad; the screen
        // listening at the time hears how it went.
        final List<String> heard = new ArrayList<>();
        NativeAdListener2 listener = new NativeAdListener2() {
            public void onAdLoaded(String source) { heard.add(source); }
            public void onAdFailed(String source) { heard.add(source); }
            public void onAdClicked(String source) { heard.add(source); }
        };
        app.nativeAdListener = listener;
        app.loadExitNativeAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("admob_native_ad_failed_", "our_native_ad_load_"), heard);
        View ad = app.exitNativeAd.getAdView(-1);
        assertEquals("Block Puzzle", ((TextView) ad.findViewById(R.id.primary)).getText().toString());
        ad.findViewById(R.id.cta).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        // The call-to-action opens a link ending in id= plus the advertised package.
        assertTrue(store.getDataString().endsWith("id=com.example.puzzle"));

        // Type 2 tries Admob, then Facebook, then the house ad, and tells its listener each step.
        heard.clear();
        // The app-level listener is removed, so the events recorded next come only through the
        // listener handed to the template.
        app.nativeAdListener = null;
        NativeAdTemplate template = new NativeAdTemplate(app, 2, "unit", "placement", "adx", listener, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("admob_native_ad_failed_", "fan_native_ad_failed_", "our_native_ad_load_"), heard);
        assertEquals("Block Puzzle", ((TextView) template.getAdView(1).findViewById(R.id.primary)).getText().toString());
    }
}
