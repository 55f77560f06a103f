/*
 * Walks from the explore hub into QuotesActivity, opens the first trending quote in
 * ViewQuotesActivity, and checks sharing: a full download, the same list after home has stored its
 * feed, and two failure toasts. openFirstTrendingQuote holds the shared path and its checks, so
 * every test starts from the same viewer.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;


import com.example.mbitinternationalnew.fragment.QuotesFragment;
import com.example.mbitinternationalnew.model.QuoteItem;
import com.fogg.photovideomaker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import testing.ServerRule;

import static testing.Ui.row;
import static testing.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuotesActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** Opens quotes from the hub (the Unity host running) and taps the first trending quote. */
    static ViewQuotesActivity openFirstTrendingQuote() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        ExploreActivity explore = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        explore.photoQuotesLayout.performClick();
        QuotesActivity quotes = Robolectric.buildActivity(QuotesActivity.class, shadowOf(explore).getNextStartedActivity()).setup().get();
        // Three tabs mean the category list has arrived; Trending and Motivation are the first
        // two.
        waitFor(() -> quotes.tabLayout.getTabCount() == 3);
        assertEquals("Trending", quotes.tabLayout.getTabAt(0).getText());
        assertEquals("Motivation", quotes.tabLayout.getTabAt(1).getText());
        QuotesFragment trending = (QuotesFragment) quotes.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
        waitFor(() -> trending.adapter != null);
        assertEquals(1, trending.quoteList.size());
        assertEquals("Never Give Up", trending.quoteList.get(0).getFileName());

        row(trending.recyclerView, 0).performClick();
        Intent view = shadowOf(quotes).getNextStartedActivity();
        assertEquals(ViewQuotesActivity.class.getName(), view.getComponent().getClassName());
        // The tapped row's index travels as the "pos" extra; -1 would only come back if the extra
        // were missing.
        assertEquals(0, view.getIntExtra("pos", -1));
        android.os.Parcel parcel = android.os.Parcel.obtain();
        // Writing the intent to a parcel throws if an extra can't be parcelled, so this checks
        // that the viewer intent can be marshalled; the parcel is recycled at once.
        view.writeToParcel(parcel, 0);
        parcel.recycle();
        return Robolectric.buildActivity(ViewQuotesActivity.class, view).setup().get();
    }

    @Test
    public void trendingQuoteOpensAndShareDownloadsIt() throws Exception {
        ViewQuotesActivity viewer = openFirstTrendingQuote();
        QuoteItem quote = viewer.quotes.get(0);
        assertEquals("Never Give Up", quote.getFileName());

        viewer.shareButton.performClick();
        waitFor(() -> quote.isDownloaded());
        assertEquals("Download Successfully", ShadowToast.getTextOfLatestToast());
        // The saved file must be as long as the file the local server serves from its data folder,
        // showing the whole download was written.
        assertEquals(new File("stubs/contentserver/data/files/big.png").length(), new File(quote.getEncryptedPath()).length());
    }

    /** Home's feed, stored first, stays out of the quotes cache: quotes still list the server's quotes. */
    @Test
    public void quotesOpenedAfterHomeListTheServersQuotes() throws Exception {
        HomeActivityTest.openHome();
        File feed = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "home_api/home_data.json");
        // Waiting until home's feed file exists makes sure it is written before quotes open, which
        // is the order this test needs.
        waitFor(feed::exists);
        openFirstTrendingQuote();
    }

    @Test
    public void shareOfflineOrFromAMissingFileTellsTheUser() throws Exception {
        ViewQuotesActivity viewer = openFirstTrendingQuote();
        ConnectivityManager cm = (ConnectivityManager) viewer.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // The active network is saved so it can be restored; setting null makes the app see no
        // connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        viewer.shareWhatsAppButton.performClick();
        assertEquals(viewer.getString(R.string.please_check_your_internet_connection), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(network);
        QuoteItem quote = viewer.quotes.get(0);
        // Pointing the big image at a file the server doesn't have makes the share download fail.
        quote.setBigThumb(server.server.url() + "files/gone.png");
        viewer.shareButton.performClick();
        waitFor(() -> "Download Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!quote.isDownloaded());
    }
}
