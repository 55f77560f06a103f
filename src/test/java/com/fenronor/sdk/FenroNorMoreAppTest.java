/*
 * Checks the more-apps entry point after the SDK is initialised on a host activity. A proxy
 * listener records each callback's name joined to its first argument. With the static request URL
 * and error code as they start, Show opens nothing and reports a failure with 1. Once a URL is set
 * and the error code is 0, Show starts the FenroNorMoreApp activity, and the statics are set back
 * afterwards.
 */
package com.fenronor.sdk;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The more-apps page opens only once a page was served; without one the listener hears the failure. */
@RunWith(RobolectricTestRunner.class)
public class FenroNorMoreAppTest {
    @Test
    public void showOpensPageOnlyWhenServed() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        gameadzonesdk.InitializeSDK(host, "app");
        List<String> heard = new ArrayList<>();
        // The proxy turns every listener call into one string, name plus first argument, so
        // onMoreAppAdFailedToLoad(1) is recorded as "onMoreAppAdFailedToLoad1".
        FenroNorMoreApp.setMoreAppListener((FenroNorMoreApp.MoreAppListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FenroNorMoreApp.MoreAppListener.class}, (proxy, method, args) -> heard.add(method.getName() + (args == null ? "" : args[0]))));

        FenroNorMoreApp.Show();
        // No page has been served yet, so no activity is started and only the failure callback is
        // heard.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(List.of("onMoreAppAdFailedToLoad1"), heard);

        FenroNorMoreApp.MoreAppRequestStr = "http://127.0.0.1:1/more";
        FenroNorMoreApp.errorCode = 0;
        // With MoreAppRequestStr set to any URL and errorCode 0, Show starts the activity; the URL
        // is not contacted for this check.
        FenroNorMoreApp.Show();
        assertEquals(FenroNorMoreApp.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // MoreAppRequestStr and errorCode are static, so they are put back to the not-served
        // values for later tests in the same JVM.
        FenroNorMoreApp.MoreAppRequestStr = "NoUrl";
        FenroNorMoreApp.errorCode = 1;
    }
}
