/*
 * Tests the ringtone screen against ServerRule's content server and an installed MediaStore
 * provider. Categories load into tabs, and a row's first tap downloads the tone into the ringtone
 * directory while a second tap plays it. Using a tone goes through the write-settings permission
 * before the default ringtone is set. The second test seeds CategoryCache with a recent load time,
 * then cuts the network and the server to check the messages the user sees. firstCategory is the
 * shared wait for the tabs and the first fragment's adapter.
 */
package com.example.mbitinternationalnew.ringtone.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;


import com.fogg.photovideomaker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import app.cache.CategoryCache;
import app.dialog.InfoDialog;
import app.ringtone.RingtoneFragment;
import app.util2.AppStorage;
import app.util2.PrefsStore;
import music.PlaybackState;
import testing.MediaStoreProvider;
import testing.ServerRule;

import static testing.Ui.row;
import static testing.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RingtoneMainActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // Installed before each test so that MediaStore access from the activity resolves to a
        // provider.
        MediaStoreProvider.install();
    }

    static RingtoneFragment firstCategory(RingtoneMainActivity activity) throws InterruptedException {
        // Tabs appear only after the categories arrive, and the page fragment only after that, so
        // the waits run in this order.
        waitFor(() -> activity.tabLayout.getTabCount() > 0);
        RingtoneFragment first = (RingtoneFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        // The fragment is looked up by the FragmentPagerAdapter tag format for page 0.
        waitFor(() -> first.adapter != null);
        return first;
    }

    @Test
    public void listsRingtonesDownloadsPlaysAndSetsOne() throws Exception {
        RingtoneMainActivity activity = Robolectric.buildActivity(RingtoneMainActivity.class).setup().get();
        RingtoneFragment romantic = firstCategory(activity);
        assertEquals(2, activity.tabLayout.getTabCount());
        assertEquals("Romantic", activity.categories.get(0).getUrl());
        // The second category's JSON is already cached even though its tab was never opened.
        assertNotNull(CategoryCache.getJson("Funny"));
        assertEquals("Soft Piano", romantic.musicList.get(0).title);

        // On a row that is not yet offline, a tap on the image starts the download.
        row(romantic.recyclerView, 0).findViewById(R.id.image_layout).performClick();
        File ringtone = new File(new AppStorage().getRingtoneDir(), "Soft Piano.mp3");
        waitFor(() -> romantic.musicList.get(0).isAvailableOffline);
        // Comparing lengths with the served file confirms the download completed rather than only
        // creating the file.
        assertEquals(new File("stubs/contentserver/data/files/r9801.mp3").length(), ringtone.length());
        View row = row(romantic.recyclerView, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.llUseMusic).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ll_download).getVisibility());

        // ShadowMediaPlayer needs media info registered for a data source before it can prepare
        // it; here the info is a 3000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ringtone.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Now that the tone is offline, the same tap plays it from the downloaded path.
        row.findViewById(R.id.image_layout).performClick();
        assertTrue(PlaybackState.mediaPlayer.isPlaying());
        assertEquals(ringtone.getPath(), PlaybackState.currentPath);

        AppOpsManager appOps = activity.getSystemService(AppOpsManager.class);
        // With WRITE_SETTINGS denied, Set Ringtone must send the user to the system settings
        // screen instead of setting the tone.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        row(romantic.recyclerView, 0).findViewById(R.id.tvUseMusic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        InfoDialog dialog = (InfoDialog) activity.getSupportFragmentManager().findFragmentByTag(InfoDialog.TAG);
        dialog.getView().findViewById(R.id.btnSetRingtone).performClick();
        // The settings screen is started for a result, so the activity resumes the flow when that
        // result arrives.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The permission is granted before the result is delivered, so the resumed flow can now
        // set the ringtone.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        // The success toast comes from asynchronous work, so the test waits for the toast instead
        // of asserting it at once.
        waitFor(() -> activity.getString(R.string.rintone_seted).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void offlineTapAndFailedLoadMoreTellTheUser() throws Exception {
        // The caches are seeded in the shape the server returns; the theme's SoundFile points at
        // this test's server.
        CategoryCache.saveCategoryJson("[{\"Id\":\"1\",\"Category_Name\":\"Romantic\",\"themes_total_count\":\"5\"}]");
        CategoryCache.saveThemeJson("[{\"Id\":9801,\"Theme_Name\":\"Soft Piano\",\"SoundFile\":\"" + server.server.url() + "files/r9801.mp3\"}]", "Romantic");
        CategoryCache.saveThemeJson("[]", "searchlist");
        // Together with the caches above, the current time stored as the last ringtone load time
        // is what the single-row list asserted below relies on.
        PrefsStore.forSlideshow(RuntimeEnvironment.getApplication()).saveString("pref_last_load_time_ringtone", String.valueOf(System.currentTimeMillis()));
        RingtoneMainActivity activity = Robolectric.buildActivity(RingtoneMainActivity.class).setup().get();
        RingtoneFragment romantic = firstCategory(activity);
        assertEquals(1, romantic.musicList.size());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored before the load-more part.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the download tap see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        row(romantic.recyclerView, 0).findViewById(R.id.iv_dowload).performClick();
        assertEquals(activity.getString(R.string.no_internet_con), ShadowToast.getTextOfLatestToast());
        // No download flag is set when the connection check fails.
        assertFalse(romantic.musicList.get(0).isDownloading);
        shadowOf(cm).setActiveNetworkInfo(network);

        // With the server stopped, loadMoreFromServer fails and sets loadFailed.
        server.server.stop();
        romantic.loadMoreFromServer();
        waitFor(() -> romantic.loadFailed);
        assertEquals("No Internet Connection!", ShadowToast.getTextOfLatestToast());
        // After the single tone, position 1 is the footer row, which offers a retry button.
        assertEquals(View.VISIBLE, row(romantic.recyclerView, 1).findViewById(R.id.btnRetry).getVisibility());
    }
}
