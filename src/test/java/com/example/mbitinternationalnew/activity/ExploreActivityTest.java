/*
 * Taps each tile of ExploreActivity and checks which activity its intent targets. tap clicks a
 * tile and returns the next started intent. The create-video tile must also pass NoOfImages as the
 * string "8".
 */
package com.example.mbitinternationalnew.activity;

import android.content.Intent;
import android.widget.LinearLayout;

import com.example.mbitinternationalnew.insatgram.activity.MainActivitySaverInstagram;
import com.example.mbitinternationalnew.ringtone.activity.RingtoneMainActivity;
import com.example.mbitinternationalnew.videogallerynew.activity.VideoGallaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExploreActivityTest {

    static Intent tap(ExploreActivity explore, LinearLayout tile) {
        tile.performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so each tap returns
        // only the intent its own click started.
        return shadowOf(explore).getNextStartedActivity();
    }

    /** Each tool of the hub opens its own screen; "create video" asks the gallery for 8 pictures. */
    @Test
    public void eachTileStartsItsScreen() {
        ExploreActivity explore = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        assertEquals(QuotesActivity.class.getName(), tap(explore, explore.photoQuotesLayout).getComponent().getClassName());
        assertEquals(WallpaperActivity.class.getName(), tap(explore, explore.wallpaperLayout).getComponent().getClassName());
        assertEquals(RingtoneMainActivity.class.getName(), tap(explore, explore.ringtoneLayout).getComponent().getClassName());
        assertEquals(GameZopActivity.class.getName(), tap(explore, explore.gameZoneLayout).getComponent().getClassName());
        assertEquals(MainActivitySaverInstagram.class.getName(), tap(explore, explore.storySaverLayout).getComponent().getClassName());
        Intent create = tap(explore, explore.createVideoLayout);
        assertEquals(VideoGallaryActivity.class.getName(), create.getComponent().getClassName());
        // The picture count is passed as a String extra, so it is compared with "8", not 8.
        assertEquals("8", create.getStringExtra("NoOfImages"));
    }
}
