/*
 * Tests the status saver hub opened from Explore: files in the statuses folder are sorted into
 * video and image pages, saved into DCIM/Clip Vault, listed in a Saved page, deleted, shared
 * through a FileProvider uri, and opened in the player. openHub grants the storage permission and
 * delivers the result to the hub by hand, because Robolectric shows no system dialog. row lays out
 * a RecyclerView at a fixed size so a view holder exists for the asked position.
 * MediaStoreProvider is installed before each test, and FileProvider's static root cache is
 * cleared before and after each one.
 */
package com.example.mbitinternationalnew.whtsapp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.activity.ExploreActivity;
import com.fogg.photovideomaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import testing.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static testing.Ui.waitFor;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The status saver hub: statuses of WhatsApp's folder listed, saved to DCIM/Clip Vault, deleted. */
@RunWith(RobolectricTestRunner.class)
public class WhtsappStatusMainActivityTest {
    /**
     * Created by the tests that need listed files and left absent by the one that checks the
     * placeholder.
     */
    File statuses;

    @Before
    public void setUp() {
        MediaStoreProvider.install();
        statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    }

    /** FileProvider keeps the storage roots it first reads for the whole process; each test has its own. */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a private static map of FileProvider reached by reflection; clearing it makes
        // the next use read the roots again.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Explore's tile opens the hub; the user grants the permission it asks, and the tabs show. */
    static WhtsappStatusMainActivity openHub() {
        Activity explore = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        explore.findViewById(R.id.lltExploreWhtsappStatusSaver).performClick();
        Intent intent = shadowOf(explore).getNextStartedActivity();
        WhtsappStatusMainActivity hub = Robolectric.buildActivity(WhtsappStatusMainActivity.class, intent).setup().get();
        // The shadow records the permission request; its first entry must be
        // READ_EXTERNAL_STORAGE.
        String[] asked = shadowOf(hub).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        // Granting on the application makes later permission checks pass, and calling
        // onRequestPermissionsResult with PERMISSION_GRANTED delivers what the system would after
        // the user accepts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        hub.onRequestPermissionsResult(201, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // Idling runs the work the hub posts after the grant, before the tabs are inspected.
        idle();
        return hub;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Without a measure and layout pass the list creates no view holders and
        // findViewHolderForAdapterPosition returns null; 1080 by 1920 gives room for the first
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void statusesListSaveAndDelete() throws Exception {
        statuses.mkdirs();
        Files.write(new File(statuses, "clip.mp4").toPath(), "video bytes".getBytes());
        Files.write(new File(statuses, "pic.jpg").toPath(), "picture".getBytes());
        // One video, one image and a text file; counts of one in each list show the text file
        // lands in neither.
        Files.write(new File(statuses, "notes.txt").toPath(), "other".getBytes());
        WhtsappStatusMainActivity hub = openHub();

        RecyclerView videos = hub.videoFragment.getView().findViewById(R.id.recyclerview_wa_image);
        RecyclerView photos = hub.imageFragment.getView().findViewById(R.id.recyclerview_wa_image);
        assertEquals(1, videos.getAdapter().getItemCount());
        assertEquals(1, photos.getAdapter().getItemCount());
        assertEquals(View.GONE, hub.videoFragment.getView().findViewById(R.id.rl_novideo).getVisibility());

        // Save: the copy lands in DCIM/Clip Vault through the MediaStore, and the row offers delete.
        row(videos, 0).itemView.findViewById(R.id.ivDownload).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Clip Vault/clip.mp4");
        // The saved copy's contents must match the status file byte for byte.
        assertEquals("video bytes", new String(Files.readAllBytes(saved.toPath())));
        assertEquals(hub.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
        // The button's tag holds the drawable id it shows; ic_delete means the row now offers
        // delete.
        assertEquals(R.drawable.ic_delete, row(videos, 0).itemView.findViewById(R.id.ivDownload).getTag());

        // The Saved tab lists it (scanned off the main thread; opening the tab rescans once its first scan is shown).
        RecyclerView savedList = hub.savedFragment.getView().findViewById(R.id.rvView);
        // The Saved list gets its adapter once its first scan is shown; only then is its page
        // opened, which rescans.
        waitFor(() -> savedList.getAdapter() != null);
        // Page 2 is the Saved tab.
        hub.viewPager.setCurrentItem(2);
        waitFor(() -> savedList.getAdapter().getItemCount() > 0);
        assertEquals(1, savedList.getAdapter().getItemCount());

        // Delete from the Saved tab: confirm, the MediaStore row and its file go, the Videos tab offers save again.
        row(savedList, 0).itemView.findViewById(R.id.ivDelete).performClick();
        // The latest dialog is the delete confirmation; its positive button confirms.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(saved.exists());
        assertEquals(hub.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        // The tag back to whtsapp_download shows the Videos row offers save again once its copy is
        // gone.
        assertEquals(R.drawable.whtsapp_download, row(videos, 0).itemView.findViewById(R.id.ivDownload).getTag());
    }

    /** Sharing a status hands the other app a content uri of the app's file provider, which it can read. */
    @Test
    public void sharingAStatusHandsOverAUriOtherAppsCanOpen() throws Exception {
        statuses.mkdirs();
        Files.write(new File(statuses, "clip.mp4").toPath(), "video bytes".getBytes());
        WhtsappStatusMainActivity hub = openHub();
        RecyclerView videos = hub.videoFragment.getView().findViewById(R.id.recyclerview_wa_image);
        row(videos, 0).itemView.findViewById(R.id.ivShare).performClick();
        // Share starts a chooser; the send intent sits inside its EXTRA_INTENT.
        Intent send = shadowOf(hub).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // A device creates the provider that the uri names; the other app reads the status through it.
        ProviderInfo provider = hub.getPackageManager().resolveContentProvider(stream.getAuthority(), PackageManager.GET_META_DATA);
        Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        // Reading through the resolver shows the uri maps back to the status file's bytes.
        try (InputStream in = hub.getContentResolver().openInputStream(stream)) {
            assertEquals("video bytes", new String(in.readAllBytes()));
        }
    }

    @Test
    public void missingFolderShowsPlaceholderAndOpenButton() {
        // No files are written here, so the statuses folder does not exist.
        WhtsappStatusMainActivity hub = openHub();
        View page = hub.videoFragment.getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_novideo).getVisibility());
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.recyclerview_wa_image)).getAdapter().getItemCount());
        // With no such app installed under Robolectric, the button shows a toast instead of
        // launching anything.
        page.findViewById(R.id.btnOpenWhatsApp).performClick();
        assertEquals(hub.getString(R.string.whatsapp_na), ShadowToast.getTextOfLatestToast());
        // The image page shows the same open button for the missing folder.
        assertEquals(View.VISIBLE, hub.imageFragment.getView().findViewById(R.id.btnOpenWhatsApp).getVisibility());
    }

    /** A GIF status, listed with the videos, opens in the player as an image. */
    @Test
    public void aGifStatusPlaysAsAnImage() throws Exception {
        statuses.mkdirs();
        // The bytes are not a real GIF; the test relies only on the file being listed with the
        // videos and opened, not decoded.
        Files.write(new File(statuses, "fun.gif").toPath(), "gif bytes".getBytes());
        WhtsappStatusMainActivity hub = openHub();
        RecyclerView videos = hub.videoFragment.getView().findViewById(R.id.recyclerview_wa_image);
        row(videos, 0).itemView.findViewById(R.id.ivThumb).performClick();
        // The player is built from the intent the thumbnail tap started.
        WhtsappVideoPlayerActivity player = Robolectric.buildActivity(WhtsappVideoPlayerActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        View page = row(player.recyclerView, 0).itemView;
        // For this item the player's page shows the image view and hides the video view.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rltImgView).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rltVideoView).getVisibility());
    }
}
