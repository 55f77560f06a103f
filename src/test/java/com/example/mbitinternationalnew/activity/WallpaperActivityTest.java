/*
 * Walks the wallpaper screens against ServerRule's local content server. The explore screen opens
 * the wallpaper list, and a tap on a row opens the viewer, which saves the image under DCIM and
 * offers it through a set-as-wallpaper chooser. A second test checks that a failed page load can
 * be retried once the server is back on the same port. A third checks that an ad loaded later does
 * not move the viewer off the wallpaper being shown. setUp installs the test media store before
 * any screen saves an image.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Parcel;
import android.widget.ImageView;


import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.fragment.WallpaperFragment;
import com.example.mbitinternationalnew.model.SlideshowItem;
import com.fogg.photovideomaker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;

import contentserver.ContentServer;
import testing.MediaStoreProvider;
import testing.ServerRule;

import static testing.Ui.row;
import static testing.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        MediaStoreProvider.install();
    }

    @Test
    public void listsWallpapersDownloadsOneAndOffersToSetIt() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        ExploreActivity explore = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        explore.wallpaperLayout.performClick();
        WallpaperActivity wallpapers = Robolectric.buildActivity(WallpaperActivity.class, shadowOf(explore).getNextStartedActivity()).setup().get();
        waitFor(() -> wallpapers.tabLayout.getTabCount() == 2);
        assertEquals("Nature", wallpapers.tabLayout.getTabAt(0).getText());
        WallpaperFragment nature = (WallpaperFragment) wallpapers.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        waitFor(() -> nature.adapter != null);
        assertEquals(2, nature.wallpaperList.size());

        row(nature.recyclerView, 0).performClick();
        Intent open = shadowOf(wallpapers).getNextStartedActivity();
        assertEquals(ViewWallpaperActivity.class.getName(), open.getComponent().getClassName());
        // Writing the intent to a parcel throws if an extra cannot be parcelled, as would happen
        // when the system starts the viewer. The parcel is released straight after.
        Parcel parcel = Parcel.obtain();
        open.writeToParcel(parcel, 0);
        parcel.recycle();
        ViewWallpaperActivity viewer = Robolectric.buildActivity(ViewWallpaperActivity.class, open).setup().get();
        // Each pager page is tagged View plus its position. The image loads asynchronously, so its
        // drawable is polled.
        ImageView image = viewer.viewPager.findViewWithTag("View0").findViewById(R.id.imageView);
        waitFor(() -> image.getDrawable() != null);

        viewer.downloadBtn.performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Acme Wallpapers/w1.png");
        waitFor(() -> saved.length() > 0);
        assertEquals("Download Complete!", ShadowToast.getTextOfLatestToast());

        viewer.setAsWallpaperBtn.performClick();
        // A one-element array lets the lambda keep the chooser it finds, while other started
        // activities are passed over.
        Intent[] chooser = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(viewer).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) chooser[0] = next;
            return chooser[0] != null;
        });
        Intent attach = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The attach intent carries the generic image type and points at the file just saved.
        assertEquals(saved.getPath(), attach.getData().getPath());
    }

    /** A page that fails to load leaves a retry row at the end of the list; retry loads the page. */
    @Test
    public void retryAfterAFailedPageLoadsIt() throws Exception {
        WallpaperActivity wallpapers = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        waitFor(() -> wallpapers.tabLayout.getTabCount() == 2);
        WallpaperFragment nature = (WallpaperFragment) wallpapers.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        waitFor(() -> nature.adapter != null);
        // The port is kept so the restarted server answers at the address the fragment already
        // uses.
        int port = URI.create(server.server.url()).getPort();
        server.server.stop();
        // With the server stopped, the next page request fails and sets loadError.
        nature.loadMore();
        waitFor(() -> nature.loadError);

        server.server = ContentServer.start(port, new File("stubs/contentserver/data"));
        // Row 2 comes after the two loaded wallpapers and holds the retry button. After a
        // successful retry the list holds 4 items and hasMore is true.
        row(nature.recyclerView, 2).findViewById(R.id.btnRetry).performClick();
        waitFor(() -> nature.hasMore);
        assertEquals(4, nature.wallpaperList.size());
    }

    @Test
    public void anAdLoadedLaterKeepsTheShownWallpaperCurrent() {
        ArrayList<SlideshowItem> wallpapers = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            SlideshowItem wallpaper = new SlideshowItem();
            wallpaper.setBigThumb("w" + i + ".png");
            wallpapers.add(wallpaper);
        }
        // Opens the viewer on five items at position 0, then moves it to item 3 before any ad
        // arrives.
        ViewWallpaperActivity viewer = Robolectric.buildActivity(ViewWallpaperActivity.class,
                new Intent().putExtra("arr", wallpapers).putExtra("pos", 0)).setup().get();
        viewer.viewPager.setCurrentItem(3);
        MyApplication.getInstance().loadWallpaperNativeAd();
        // isLoaded is set directly so the ad counts as ready when onAdLoaded is called.
        MyApplication.getInstance().wallpaperNativeAd.isLoaded = true;
        viewer.adapterListener.onAdLoaded("admob");
        // The page now current must still show w3.png after the ad has been added to the items.
        assertEquals("w3.png", viewer.items.get(viewer.viewPager.getCurrentItem()).getName());
    }
}
