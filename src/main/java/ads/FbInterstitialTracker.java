/*
 * Turns Facebook interstitial placement ids into fb_load_ and fb_close_ analytics events, each
 * sent with an empty Bundle through MyApplication.logEvent. Every compared id is read from a
 * string resource through the stored Context. Each method is a single if-else chain, so a call
 * sends at most one event, and an id that matches none of the nine resources sends nothing. Unlike
 * AdmobInterstitialTracker, nothing is written to Logger.
 */
package ads;

import android.content.Context;
import android.os.Bundle;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

public class FbInterstitialTracker {
    /**
     * Must be non-null before either method runs, since every comparison, including the first,
     * calls getString on it.
     */
    public Context context;

    public FbInterstitialTracker(Context context) {
        this.context = context;
    }

    /**
     * adId must be non-null, because equals is called on it. Resources are looked up again on each
     * call: an unmatched id costs nine getString lookups, a first-branch match costs one.
     */
    public void trackLoad(String adId) {
        if (adId.equals(context.getString(R.string.fb_interstitial_after_create_video_id))) {
            MyApplication.getInstance().logEvent("fb_load_after_video_creation", new Bundle());
        } else if (adId.equals(context.getString(R.string.fb_interstitial_whatsapp_saver_id))) {
            MyApplication.getInstance().logEvent("fb_load_whatsapp_saver", new Bundle());
        } else if (adId.equals(context.getString(R.string.fb_interstitial_grid_screen_id))) {
            MyApplication.getInstance().logEvent("fb_load_grid_screen", new Bundle());
        } else if (adId.equals(context.getString(R.string.fb_interstitial_slideshow_screen_id))) {
            MyApplication.getInstance().logEvent("fb_load_slideshow_screen", new Bundle());
        } else if (adId.equals(context.getString(R.string.fb_interstitial_insta_saver_id))) {
            MyApplication.getInstance().logEvent("fb_load_insta_saver", new Bundle());
        } else if (adId.equals(context.getString(R.string.fb_interstitial_crop_photo_id))) {
            MyApplication.getInstance().logEvent("fb_load_crop_photo_done", new Bundle());
        } else if (adId.equals(context.getString(R.string.fb_interstitial_fb_saver_id))) {
            MyApplication.getInstance().logEvent("fb_load_fb_saver_screen", new Bundle());
        } else if (adId.equals(context.getString(R.string.fb_interstitial_home_screen_id))) {
            MyApplication.getInstance().logEvent("fb_load_home_screen", new Bundle());
        } else if (adId.equals(context.getString(R.string.fb_interstitial_set_wallpaper_id))) {
            MyApplication.getInstance().logEvent("fb_load_set_wallpaper", new Bundle());
        }
    }

    /**
     * Checks the same nine resources in the same order as trackLoad, so each placement's close
     * event pairs with its load event under the same screen name.
     */
    public void trackClose(String adId) {
        if (adId.equals(context.getString(R.string.fb_interstitial_after_create_video_id))) {
            MyApplication.getInstance().logEvent("fb_close_after_video_creation", new Bundle());
        } else if (adId.equals(context.getString(R.string.fb_interstitial_whatsapp_saver_id))) {
            MyApplication.getInstance().logEvent("fb_close_whatsapp_saver", new Bundle());
        } else if (adId.equals(context.getString(R.string.fb_interstitial_grid_screen_id))) {
            MyApplication.getInstance().logEvent("fb_close_grid_screen", new Bundle());
        } else if (adId.equals(context.getString(R.string.fb_interstitial_slideshow_screen_id))) {
            MyApplication.getInstance().logEvent("fb_close_slideshow_screen", new Bundle());
        } else if (adId.equals(context.getString(R.string.fb_interstitial_insta_saver_id))) {
            MyApplication.getInstance().logEvent("fb_close_insta_saver", new Bundle());
        } else if (adId.equals(context.getString(R.string.fb_interstitial_crop_photo_id))) {
            MyApplication.getInstance().logEvent("fb_close_crop_photo_done", new Bundle());
        } else if (adId.equals(context.getString(R.string.fb_interstitial_fb_saver_id))) {
            MyApplication.getInstance().logEvent("fb_close_fb_saver_screen", new Bundle());
        } else if (adId.equals(context.getString(R.string.fb_interstitial_home_screen_id))) {
            MyApplication.getInstance().logEvent("fb_close_home_screen", new Bundle());
        } else if (adId.equals(context.getString(R.string.fb_interstitial_set_wallpaper_id))) {
            MyApplication.getInstance().logEvent("fb_close_set_wallpaper", new Bundle());
        }
    }
}
