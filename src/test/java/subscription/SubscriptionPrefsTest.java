/*
 * Builds FacebookMainActivity under Robolectric twice, once before and once after the subscription
 * flag is stored, and checks that the ad container goes from visible to gone.
 */
package subscription;

import android.view.View;

import com.example.mbitinternationalnew.facebook.activity.FacebookMainActivity;
import com.fogg.photovideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionPrefsTest {
    /** The subscription the purchase stores through SubscriptionPrefs is what the savers read through ConfigManager: no banner for a subscriber. */
    @Test
    public void subscriberGetsNoBannerOnTheSaver() {
        FacebookMainActivity free = Robolectric.buildActivity(FacebookMainActivity.class).setup().get();
        assertEquals(View.VISIBLE, free.findViewById(R.id.ad_view_container).getVisibility());
        // Stored in the application-wide SubscriptionPrefs instance rather than in an activity, so
        // the value is already there when the next activity is set up.
        SubscriptionPrefs.getInstance(RuntimeEnvironment.getApplication()).putString("tag_beely_sub_active", "1");
        // A second activity is built after the write so that its setup runs with the flag already
        // stored; the first activity is only used to show the free state.
        FacebookMainActivity paid = Robolectric.buildActivity(FacebookMainActivity.class).setup().get();
        assertEquals(View.GONE, paid.findViewById(R.id.ad_view_container).getVisibility());
    }
}
