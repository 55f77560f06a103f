/*
 * Exercises the home screen end to end while ServerRule is active. It covers category tabs and
 * theme lists, theme downloads and their hand-off to Unity or the photo picker, failed downloads,
 * and the offline JSON cache. It also covers the exit, language and update dialogs and themes
 * opened from a push. openHome reaches HomeActivity the way the app does: it sets up MainActivity
 * with the privacy policy already accepted, then builds the activity that MainActivity started.
 * Tests share static MyApplication state and one app folder, so freshStart resets both before each
 * test. waitFor pumps the main looper while background downloads finish.
 */
package com.example.mbitinternationalnew.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.homescreennewmodel.ThemeListFragment;
import com.example.mbitinternationalnew.model.ThemeItem2;
import com.example.mbitinternationalnew.foldergallery.activity.ImageSelectionActivity;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import android.app.Dialog;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.ExitDialog;
import app.dialog.LanguageSelectDialog;
import app.dialog.ThemeDialog;
import app.dialog.UpdateDialog;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import subscription.SubscriptionPrefs;
import testing.ServerRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** A fresh install: no files from an earlier test in the shared app folder, no download running. */
    @Before
    public void freshInstall() {
        freshStart();
    }

    static void freshStart() {
        // The flag is cleared so that asserts on the busy flag start from false, even if an
        // earlier test left a download running.
        MyApplication.isDownloading = false;
        deleteTree(MyApplication.appFolder);
    }

    /**
     * Deletion is depth-first, because File.delete only removes an empty directory. A plain or
     * missing file has a null listFiles and is simply deleted.
     */
    static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteTree(child);
        file.delete();
    }

    /** A returning user (policy accepted): the launcher's MainActivity opens home, as it does on a phone. */
    static HomeActivity openHome() {
        return openHome(new Intent());
    }

    /** As a tap on a pushed notification: the launcher gets its extras and hands them to home. */
    static HomeActivity openHome(Intent launch) {
        Application app = RuntimeEnvironment.getApplication();
        // With the policy marked accepted, MainActivity forwards to HomeActivity instead of the
        // intro or policy screens.
        SubscriptionPrefs.getInstance(app).putString("accept_privacy_policy", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // MainActivity only records the start. The test builds home from that exact intent, so
        // home gets whatever extras the launcher passed on.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // setup() runs create, start and resume, so the tabs begin loading before the caller waits
        // on them.
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times. Each round advances 50 ms of looper time and sleeps 50 ms of real
        // time so background threads can progress, which is about 10 s at worst. It never fails on
        // timeout, so the asserts after a call report a condition that was not met.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // A final idle runs whatever the last round's background work posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedShowsServerThemesByCategory() throws Exception {
        HomeActivity home = openHome();
        waitFor(() -> home.tabLayout.getTabCount() > 0);
        List<String> tabs = new ArrayList<>();
        // Names are read from themeList, the model behind the tabs, which is indexed in the same
        // order as the tabs.
        for (int i = 0; i < home.tabLayout.getTabCount(); i++) tabs.add(home.themeList.get(i).getName());
        assertEquals(List.of("Trending", "Love", "English"), tabs);
        // Page 0's fragment is found by the pager's android:switcher tag, and it exists once the
        // tabs are built.
        ThemeListFragment first = (ThemeListFragment) home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + home.viewPager.getId() + ":0");
        // The adapter is only set after the page's themes load, so items and recyclerView are
        // ready after this wait.
        waitFor(() -> first.adapter != null);
        RecyclerView grid = first.recyclerView;
        assertTrue(grid.getAdapter().getItemCount() >= 1);
        assertEquals("Piano Story", first.items.get(0).getTitle());
    }

    /** Selects tab i, as a user does; its page loads when it shows. */
    static ThemeListFragment tab(HomeActivity home, int i) throws InterruptedException {
        // Waits until tab i exists, because tabs only appear after the category list loads.
        waitFor(() -> home.tabLayout.getTabCount() > i);
        home.tabLayout.getTabAt(i).select();
        // Selecting the tab makes the pager create page i, so the lookup straight after finds its
        // fragment.
        ThemeListFragment fragment = (ThemeListFragment) home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + home.viewPager.getId() + ":" + i);
        waitFor(() -> fragment.adapter != null);
        return fragment;
    }

    @Test
    public void choosingThemeDownloadsItAndHandsUnityItsUnpackedImages() throws Exception {
        HomeActivity home = openHome();
        ThemeListFragment love = tab(home, 1);
        ThemeItem2 theme = love.items.get(0);
        assertEquals("Piano Story", theme.getTitle());
        assertFalse(theme.isDownloaded());
        // The tap sets the global busy flag before returning, as the assert straight after shows,
        // and the download itself finishes in the background.
        love.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(MyApplication.isDownloading);
        waitFor(() -> !MyApplication.isDownloading);
        assertTrue(theme.isDownloaded());
        // Every asset must be non-empty on disk: the song, the image zip, and the particle and
        // transition files. The path is passed as the assert message, so a failure names the file.
        for (String path : new String[]{theme.getSongPath(), theme.getImageZipPath(), theme.getParticleEncryptedPath(), theme.getTransitionEncryptedPath()}) {
            assertTrue(path, new File(path).length() > 0);
        }
        // Cleared so that the last message read below comes from the second tap only.
        UnityPlayer.sentMessages.clear();
        // A tap on a downloaded theme sends LoadWholeData to Unity with JSON whose imagesPath
        // lists the unpacked images, and it finishes home.
        love.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] sent = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
        assertEquals("LoadWholeData", sent[1]);
        JSONArray images = new JSONObject(sent[2]).getJSONArray("imagesPath");
        assertEquals(2, images.length());
        assertTrue(new File(images.getString(0)).isFile());
        // Both images sit in a story10303 folder under the theme's image dir.
        assertEquals(new File(theme.getImageDirPath(), "story10303"), new File(images.getString(0)).getParentFile());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aStoryThemeDownloadsThroughItsTaskAndGoesOnToPhotoSelection() throws Exception {
        HomeActivity home = openHome();
        ThemeListFragment english = tab(home, 2);
        assertEquals("English", home.themeList.get(2).getName());
        // The English page's order is not pinned, so the row is found by title: 0 if Holi Story is
        // first, otherwise 1.
        int row = english.items.get(0).getTitle().equals("Holi Story") ? 0 : 1;
        ThemeItem2 theme = english.items.get(row);
        english.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        waitFor(() -> !MyApplication.isDownloading);
        assertTrue(theme.isDownloaded());
        assertTrue(new File(theme.getSongPath()).isFile());
        assertTrue(new File(theme.getThemeZipPath()).isFile());
        english.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        // A story theme goes to photo selection instead of Unity, with its image count passed as
        // the string "5" under NoOfImages.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("NoOfImages"));
    }

    @Test
    public void aFailedDownloadClearsTheRowAndTheBusyFlag() throws Exception {
        HomeActivity home = openHome();
        ThemeListFragment trending = tab(home, 0);
        // Stopping the server after the list has loaded makes only the download fail.
        server.server.stop();
        trending.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> !MyApplication.isDownloading);
        // A failure must leave no half state: the busy flag is off, the row is neither downloading
        // nor downloaded, and a no-internet toast is shown.
        assertFalse(MyApplication.isDownloading);
        assertFalse(trending.items.get(0).isDownloading());
        assertFalse(trending.items.get(0).isDownloaded());
        assertEquals(home.getString(R.string.no_internet_con), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeUsesAFreshCacheRefetchesAStaleOneAndOffersRetryWithNeither() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This first open, with the server up, fills the on-disk cache that the later opens rely
        // on.
        openHome();
        PrefsStore prefs = PrefsStore.getInstance(app);
        // Stale (older than refreshHours) and online: fetched again, and the load time is stamped.
        prefs.putString("pref_last_load_time_home", "1000");
        HomeActivity stale = openHome();
        waitFor(() -> stale.tabLayout.getTabCount() > 0);
        assertTrue(Long.parseLong(prefs.getString("pref_last_load_time_home", "0")) > 1000);
        // From here on the server stays down, so every later list comes from disk or not at all.
        server.server.stop();
        // Fresh: shown from disk without the server.
        HomeActivity fresh = openHome();
        waitFor(() -> fresh.tabLayout.getTabCount() > 0);
        // The same three categories as online show that the cached JSON was used.
        assertEquals(3, fresh.tabLayout.getTabCount());
        // Stale and offline: the fetch fails and the cache is shown as it is.
        prefs.putString("pref_last_load_time_home", "1000");
        HomeActivity offline = openHome();
        waitFor(() -> offline.tabLayout.getTabCount() > 0);
        assertEquals(3, offline.tabLayout.getTabCount());
        // No cache and no server: only the retry panel.
        OfflineJsonCache.clearThemeAndPhotoStoryDirs();
        HomeActivity empty = openHome();
        // With neither cache nor server, the wait ends when the retry panel shows and the content
        // is hidden.
        waitFor(() -> empty.retryLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.retryLayout.getVisibility());
        assertEquals(View.GONE, empty.contentLayout.getVisibility());
    }

    @Test
    public void backShowsExitDialogCancelTellsUnityYesCloses() throws Exception {
        HomeActivity home = openHome();
        // Kept before back is pressed, because Yes must finish MainActivity as well as home.
        MainActivity main = MyApplication.mainActivity;
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The exit dialog is a DialogFragment under the tag exitAndMoreDilog, spelt as the code
        // uses it.
        ExitDialog exit = (ExitDialog) home.getSupportFragmentManager().findFragmentByTag("exitAndMoreDilog");
        UnityPlayer.sentMessages.clear();
        // Cancelling sends NothingIsChanged to Unity and leaves home open, so a second back press
        // can show the dialog again.
        exit.getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NothingIsChanged", UnityPlayer.sentMessages.get(0)[1]);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        exit = (ExitDialog) home.getSupportFragmentManager().findFragmentByTag("exitAndMoreDilog");
        // Yes finishes home and the MainActivity behind it.
        exit.yesButton.performClick();
        assertTrue(home.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void languageDialogSavesTheChosenIdsAndReopensHome() throws Exception {
        HomeActivity home = openHome();
        home.languageIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LanguageSelectDialog dialog = (LanguageSelectDialog) home.getSupportFragmentManager().findFragmentByTag("LanguageDialog");
        // Waits for both the adapter and the full language list, which are loaded from the server.
        waitFor(() -> dialog.languageList.getAdapter() != null && !dialog.allLanguages.isEmpty());
        // Done with the preselected choices saves 305,334 as the language list and a photo-story
        // list that starts with 304,335, then restarts home and finishes this instance.
        dialog.doneButton.performClick();
        PrefsStore prefs = PrefsStore.forSlideshow(home);
        assertEquals("305,334", prefs.getString("pref_key_language_list", ""));
        assertTrue(prefs.getString("pref_key_photo_story_theme_language_list", "").startsWith("304,335"));
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void languageDialogFromTheOfflineCacheSavesAndReopensHome() throws Exception {
        HomeActivity home = openHome();
        home.languageIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LanguageSelectDialog online = (LanguageSelectDialog) home.getSupportFragmentManager().findFragmentByTag("LanguageDialog");
        waitFor(() -> online.languageList.getAdapter() != null);
        // The online open loads the languages once. After the server stops, the second open must
        // still get an adapter and Done must still finish home.
        online.dismiss();
        server.server.stop();
        home.languageIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LanguageSelectDialog offline = (LanguageSelectDialog) home.getSupportFragmentManager().findFragmentByTag("LanguageDialog");
        waitFor(() -> offline.languageList.getAdapter() != null);
        offline.doneButton.performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aChosenLanguageThatIsTheLastCategoryBecomesATabBesideTheOthers() throws Exception {
        // As the language dialog stores them: Hindi's themes are fetched, and Hindi is home's last category.
        PrefsStore prefs = PrefsStore.getInstance(RuntimeEnvironment.getApplication());
        // The stored ids include Hindi's 287, and the stored names list Hindi and Gujarati. Only
        // Hindi becomes a tab, placed right after Trending and ahead of Love and English.
        prefs.putString("pref_key_photo_story_theme_language_list", "287,304");
        prefs.putString("pref_key_langugage_list_theme", "[{\"id\":287,\"name\":\"Hindi\"},{\"id\":338,\"name\":\"Gujarati\"}]");
        HomeActivity home = openHome();
        waitFor(() -> home.tabLayout.getTabCount() > 0);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < home.tabLayout.getTabCount(); i++) tabs.add(home.themeList.get(i).getName());
        assertEquals(List.of("Trending", "Hindi", "Love", "English"), tabs);
    }

    @Test
    public void updateDialogOnlyWhenTheStoredVersionIsNewerOncePerRun() throws Exception {
        // A stored version of 1.0 counts as not newer, so the first open shows no update dialog.
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).putString("pref_key_latest_app_version", "1.0");
        openHome();
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        // isUpdateChecked limits the check to one per run, so it is cleared here to let the next
        // open check again.
        MyApplication.getInstance().isUpdateChecked = false;
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).putString("pref_key_latest_app_version", "9.5");
        openHome();
        Dialog shown = ShadowDialog.getLatestDialog();
        // Version 9.5 counts as newer, so the dialog is shown and open.
        assertTrue(shown instanceof UpdateDialog && shown.isShowing());
        shown.dismiss();
        // A third open in the same run has already checked, so no new dialog appears, and the
        // latest dialog is the one just dismissed.
        openHome();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pushedThemeOpensItsDialogWhichDownloadsAndAppliesIt() throws Exception {
        String files = server.server.url() + "files/";
        // The details are built as a push carries them, with each file URL under the server's
        // files/ path.
        JSONObject details = new JSONObject().put("theme_type", "particle").put("model", "video").put("Theme_Name", "Piano Story")
                .put("Thumnail_Small", files + "small.png").put("GameobjectName", "story10303").put("with_img", "with_img").put("no_of_img", "4")
                .put("Sound_File", files + "st10303.mp3").put("Theme_Bundle", files + "v10303.zip")
                .put("tran_path", files + "tr10401.unity3d").put("tran_pref", "tr10401").put("particle_path", files + "p6601.unity3d").put("particle_pref", "p6601");
        // A push missing a key the model needs opens nothing.
        HomeActivity broken = openHome(new Intent().putExtra("details", "{\"theme_type\": \"particle\", \"model\": \"video\"}"));
        // A push missing keys the model needs gives null from parseNotificationJson. Even after 6
        // s, no ThemeDialog appears.
        assertNull(broken.parseNotificationJson(broken.getIntent().getStringExtra("details")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ThemeDialog);

        openHome(new Intent().putExtra("details", details.toString()));
        // Advancing 6 s of looper time covers any delay before the theme dialog is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ThemeDialog dialog = (ThemeDialog) ShadowDialog.getLatestDialog();
        assertEquals("Piano Story", dialog.categoryText.getText().toString());
        // The first Create downloads the theme. Once model reports downloaded, a second Create
        // sends LoadWholeData with two images from the story10303 folder.
        dialog.createButton.performClick();
        waitFor(() -> dialog.model.isDownloaded());
        UnityPlayer.sentMessages.clear();
        dialog.createButton.performClick();
        String[] sent = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
        assertEquals("LoadWholeData", sent[1]);
        JSONArray images = new JSONObject(sent[2]).getJSONArray("imagesPath");
        assertEquals(2, images.length());
        assertEquals("story10303", new File(images.getString(0)).getParentFile().getName());
    }
}
