package ads;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {

    @Test
    public void noFillLeavesTheContainerEmptyAfterTypeTwosFacebookTry() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();

        BannerAdView banner = new BannerAdView(context, "unit", "placement", "2");
        looper.runOneTask();
        assertFalse("type 2 goes on to Facebook after Admob's no-fill", looper.isIdle());
        looper.idle();
        assertEquals(0, ((ViewGroup) banner.getAdView()).getChildCount());

        BannerAdView plain = new BannerAdView(context, "unit", "placement", "0");
        looper.runOneTask();
        assertTrue("type 0 stops after Admob", looper.isIdle());
        assertEquals(0, ((ViewGroup) plain.getAdView()).getChildCount());
    }
}
