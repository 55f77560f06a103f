/*
 * Runs GameZopActivity against ServerRule's local server. With the server up, it waits for the
 * list adapter and checks both the cached JSON and the two listed games. It then checks that
 * tapping a game starts a Chrome custom tab on the server's game page. With the server stopped and
 * nothing cached, the retry view shows and the loading view hides.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fogg.photovideomaker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import testing.ServerRule;

import static testing.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameZopActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void listsGamesAndOpensOneInACustomTab() throws Exception {
        GameZopActivity games = Robolectric.buildActivity(GameZopActivity.class).setup().get();
        // The list is loaded asynchronously, so the test polls until the adapter is set.
        waitFor(() -> games.gamesList.getAdapter() != null);
        assertTrue(GameZopActivity.readJsonFile(games.cacheFileName).contains("Block Puzzle"));
        assertEquals(2, games.themes.size());
        // Layout makes the RecyclerView create view holders, so position 0 can be looked up.
        games.gamesList.measure(0, 0);
        games.gamesList.layout(0, 0, 1080, 1920);
        View first = games.gamesList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Block Puzzle", ((TextView) first.findViewById(R.id.tvName)).getText().toString());

        first.performClick();
        Intent tab = shadowOf(games).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(server.server.url() + "files/game.html", tab.getDataString());
        assertEquals("com.android.chrome", tab.getPackage());
        // The custom-tabs session extra is what marks the intent as a custom tab rather than a
        // plain browser view.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void offlineWithNoCacheShowsRetry() throws Exception {
        // The server is stopped before the activity starts, so its first fetch fails.
        server.server.stop();
        GameZopActivity games = Robolectric.buildActivity(GameZopActivity.class).setup().get();
        waitFor(() -> games.retryLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, games.loadingLayout.getVisibility());
    }
}
