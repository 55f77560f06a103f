/*
 * Checks the classic theme browser: category tabs and theme lists from the test server,
 * downloading a theme, handing it to Unity, the wallpaper screen, and offline use from the cached
 * list. start() grants storage permissions and builds the activity, page() switches the pager and
 * returns that page's fragment, and downloaded() combines them to get a theme onto disk.
 * Activities, statics in MyApplication and the recorded Unity messages are shared across tests, so
 * setUp resets them all. deleteTree also serves the other test classes.
 */
package com.example.mbitinternationalnew.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;


import com.example.mbitinternationalnew.foldergallery.activity.EditorFlow;
import com.example.mbitinternationalnew.fragment.MbitThemeFragment;
import com.example.mbitinternationalnew.model.MusicItem;
import com.unity3d.player.UnityPlayer;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import app.util2.OfflineJsonCache;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import testing.ServerRule;

import static testing.Ui.row;
import static testing.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MbitMainActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Statics of the running program (its storage folder too) outlive one test's activities. */
    @Before
    public void setUp() {
        MyApplication.isDownloading = false;
        MyApplication.mbitMainActivity = null;
        MyApplication.selectedTabPosition = -1;
        MyApplication.categoryCountMap.clear();
        // Tests read message 0 as the first message their own clicks produced, so earlier messages
        // must be gone.
        UnityPlayer.sentMessages.clear();
        // Removing the folder makes every theme start out not downloaded.
        deleteTree(MyApplication.appFolder);
    }

    /**
     * Both storage permissions are granted before the activity is built, so it starts as on a
     * device where the user has already allowed them.
     */
    static MbitMainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MbitMainActivity.class).setup().get();
    }

    static MbitThemeFragment page(MbitMainActivity activity, int position) {
        // The fragment for a page is created only after the main looper runs, so setCurrentItem is
        // followed by an idle before the lookup by tag.
        activity.viewPager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return (MbitThemeFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + position);
    }

    @Test
    public void listsServerThemesByCategoryAndHandsChosenOneToUnity() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        MbitMainActivity activity = start();
        waitFor(() -> activity.tabLayout.getTabCount() == 3);
        assertEquals("New", activity.tabLayout.getTabAt(0).getText());
        assertEquals("Love", activity.tabLayout.getTabAt(1).getText());
        assertEquals("Birthday", activity.tabLayout.getTabAt(2).getText());

        MbitThemeFragment love = page(activity, 1);
        waitFor(() -> love.adapter != null);
        assertEquals(2, love.items.size());
        MusicItem theme = love.items.get(0);
        assertEquals("Love Beats", theme.getName());
        assertEquals("Dil Ki Baat", love.items.get(1).getName());
        assertFalse(theme.isDownloaded());
        // The New tab lists the same "Love Beats" theme as its own MusicItem. The check at the end
        // of this block shows that downloading it from the Love tab also marks the New tab's copy
        // as downloaded.
        MbitThemeFragment newest = page(activity, 0);
        waitFor(() -> newest.adapter != null);
        assertEquals("Love Beats", newest.items.get(0).getName());

        // The first thumb click on a theme that isn't on disk downloads its song, thumbnail and
        // particle files.
        row(love.recyclerView, 0).findViewById(R.id.ivThumb).performClick();
        waitFor(theme::isDownloaded);
        assertTrue(new File(theme.getSongSdcardPath()).exists());
        assertTrue(new File(theme.getThumbSdcardPath()).exists());
        assertTrue(new File(theme.getParticleSdcardPath()).exists());
        // The second theme is neither downloaded nor in progress, so a click fetches only the row
        // it was made on.
        assertFalse(love.items.get(1).isDownloaded() || love.items.get(1).isDownloading());
        assertTrue(newest.items.get(0).isDownloaded());

        // Cleared again so that message 0 comes from the second click alone.
        UnityPlayer.sentMessages.clear();
        // Once the theme is on disk, a thumb click sends LoadWholeData to TemplateLoader. The JSON
        // it sends carries the song path and the thumbnail as the first image path, and the
        // browser then finishes.
        row(love.recyclerView, 0).findViewById(R.id.ivThumb).performClick();
        waitFor(() -> !UnityPlayer.sentMessages.isEmpty());
        String[] sent = UnityPlayer.sentMessages.get(0);
        assertEquals("TemplateLoader", sent[0]);
        assertEquals("LoadWholeData", sent[1]);
        assertEquals(theme.getSongSdcardPath(), new JSONObject(sent[2]).getString("SongPath"));
        assertEquals(theme.getThumbSdcardPath(), new JSONObject(sent[2]).getJSONArray("imagesPath").getString(0));
        assertTrue(activity.isFinishing());
    }

    /** The first theme of the Love tab, downloaded; its row. */
    static View downloaded(MbitMainActivity activity) throws InterruptedException {
        // The Love tab is page 1, and a single thumb click is enough because its themes start out
        // not downloaded after setUp.
        MbitThemeFragment love = page(activity, 1);
        waitFor(() -> love.adapter != null);
        row(love.recyclerView, 0).findViewById(R.id.ivThumb).performClick();
        // The method reference is bound to item 0 at this point and is then polled until the
        // download completes.
        waitFor(love.items.get(0)::isDownloaded);
        return row(love.recyclerView, 0);
    }

    /** The info panel's wallpaper screen shows the theme's preview image, sets it as wallpaper and shares it. */
    @Test
    public void previewImageIsSetAsWallpaperAndShared() throws Exception {
        // The app's folder (a static) lies in the storage of the JVM's first test: the device's storage is there.
        ShadowEnvironment.setExternalStorageDirectory(MyApplication.appFolder.getParentFile().toPath());
        MbitMainActivity activity = start();
        waitFor(() -> activity.tabLayout.getTabCount() == 3);
        // The info and wallpaper buttons are found inside the downloaded row, so the theme's
        // preview image is already on disk when the wallpaper screen opens.
        View row = downloaded(activity);
        row.findViewById(R.id.ivInfo).performClick();
        row.findViewById(R.id.ivSetasWallpaper).performClick();
        SetAsWallpaperActivity wallpaper = Robolectric.buildActivity(SetAsWallpaperActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The preview is loaded asynchronously, so the test waits until the ImageView holds a
        // decoded bitmap.
        waitFor(() -> wallpaper.previewImage.getDrawable() instanceof BitmapDrawable);
        wallpaper.setAsWallpaperButton.performClick();
        // Both buttons start a chooser, and the real intent is wrapped in EXTRA_INTENT.
        Intent set = shadowOf(wallpaper).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, set.getAction());
        wallpaper.shareButton.performClick();
        Intent share = shadowOf(wallpaper).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared content URI must yield as many bytes as the image file holds, which shows
        // that it points at the same file.
        assertEquals(new File(wallpaper.imagePath).length(), wallpaper.getContentResolver().openInputStream(image).available());
    }

    /** An edit of a classic theme: discarding it opens the classic themes again. */
    @Test
    public void discardingAnEditOfAThemeFromHereReturnsHere() throws Exception {
        // The MainActivity instance is kept, because EditorFlow.discard needs a host to work out
        // where discarding leads.
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        MbitMainActivity activity = start();
        waitFor(() -> activity.tabLayout.getTabCount() == 3);
        // Clicking a downloaded theme hands it to Unity and finishes the browser. Discarding the
        // edit must then reopen MbitMainActivity.
        downloaded(activity).findViewById(R.id.ivThumb).performClick();
        waitFor(activity::isFinishing);
        assertEquals(MbitMainActivity.class.getName(), EditorFlow.discard(host).getComponent().getClassName());
    }

    @Test
    public void cachedListShowsOfflineWithDownloadedThemesAndNoCacheShowsRetry() throws Exception {
        MbitMainActivity online = start();
        waitFor(() -> online.tabLayout.getTabCount() == 3);
        MbitThemeFragment love = page(online, 1);
        waitFor(() -> love.adapter != null);
        MusicItem complete = love.items.get(0), noBundle = love.items.get(1);
        // Empty files are created in place of downloads: the first theme gets all three, and the
        // second gets everything except a particle file. Only the first counts as downloaded
        // offline, so existence of all three files decides the state and file size doesn't.
        for (String path : new String[]{complete.getSongSdcardPath(), complete.getThumbSdcardPath(), complete.getParticleSdcardPath(),
                noBundle.getSongSdcardPath(), noBundle.getThumbSdcardPath()}) {
            new File(path).getParentFile().mkdirs();
            new File(path).createNewFile();
        }
        // With the server stopped, the second browser can only draw on what the first one cached.
        server.server.stop();

        MbitMainActivity offline = start();
        // This is asserted without waiting: with a cached list, the tabs are present as soon as
        // setup returns.
        assertEquals(3, offline.tabLayout.getTabCount());
        MbitThemeFragment cached = page(offline, 1);
        waitFor(() -> cached.adapter != null);
        assertEquals("Love Beats", cached.items.get(0).getName());
        assertTrue(cached.items.get(0).isDownloaded());
        assertFalse(cached.items.get(1).isDownloaded());

        // With the cache folder deleted as well, nothing is left to show, so the browser must show
        // its retry layout with no tabs. Retrying while the server is still down leaves it the
        // same way.
        deleteTree(new File(OfflineJsonCache.getThemeMbitDir()));
        MbitMainActivity noCache = start();
        waitFor(() -> noCache.retryLayout.getVisibility() == View.VISIBLE);
        assertEquals(0, noCache.tabLayout.getTabCount());
        noCache.retryButton.performClick();
        waitFor(() -> noCache.retryLayout.getVisibility() == View.VISIBLE);
        assertEquals(0, noCache.tabLayout.getTabCount());
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. listFiles
     * returns null for plain files and missing paths, so a root that doesn't exist is simply
     * skipped.
     */
    static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }
}
