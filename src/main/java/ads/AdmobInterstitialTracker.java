/*
 * Turns an interstitial ad unit id into a named analytics event when that ad loads or closes. Each
 * event goes through MyApplication.logEvent with an empty Bundle, and most are mirrored to Logger
 * under the IntMediation tag. trackLoad and trackClose have the same shape: an if-else chain
 * compares the id against the application's admob id fields and three string resources, then a
 * second, separate chain compares it against the adx id fields. Within a chain the first matching
 * branch wins and later ones are skipped, and an id that matches nothing sends no event. The
 * stored Context is used only to read the string resources.
 */
package ads;

import android.content.Context;
import android.os.Bundle;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import app.util2.Logger;

/**
 * Holds no state besides the Context, so one instance can serve any number of load and close
 * callbacks; every call reads the ids from MyApplication.getInstance() again, so changes to those
 * fields show up on the next call.
 */
public class AdmobInterstitialTracker {

    /**
     * Must be non-null before either tracking method runs, because every resource comparison calls
     * getString on it, and those comparisons are reached by any id that misses the field checks
     * before them.
     */
    public Context context;

    /**
     * Stores the context as given; no resources are read until a tracking call.
     */
    public AdmobInterstitialTracker(Context context) {
        this.context = context;
    }

    /**
     * Called with the unit id of an interstitial that has just loaded. adId must be non-null,
     * since equals is called on it and a null throws NullPointerException at the first comparison.
     * Sends at most one event per chain, so at most two logEvent calls per call.
     */
    public void trackLoad(String adId) {

        // Written on every call before any matching, so the raw id reaches the log even when no
        // analytics event follows.
        Logger.log("FirebaseEvent", "ID : " + adId);

        // First chain, admob ids. Order decides the outcome when two compared values are equal: if
        // admobIntIdGridScreen and admobIntIdSlideshow held the same id, only int_load_grid_screen
        // would fire and the slideshow branch would never be reached.
        if (adId.equals(MyApplication.getInstance().admobIntIdAfterCreateVideo)) {
            // A fresh empty Bundle means the event carries no parameters, so the event name alone
            // records both the network and the screen.
            MyApplication.getInstance().logEvent("int_load_after_video_creation", new Bundle());
            Logger.log("IntMediation", "int_load_after_video_creation");
        } else if (adId.equals(context.getString(R.string.admob_interstitial_whatsapp_saver_id))) {
            MyApplication.getInstance().logEvent("int_load_whatsapp_saver", new Bundle());
            Logger.log("IntMediation", "int_load_whatsapp_saver");
        } else if (adId.equals(MyApplication.getInstance().admobIntIdGridScreen)) {
            MyApplication.getInstance().logEvent("int_load_grid_screen", new Bundle());
            Logger.log("IntMediation", "int_load_grid_screen");
        } else if (adId.equals(MyApplication.getInstance().admobIntIdSlideshow)) {
            MyApplication.getInstance().logEvent("int_load_slideshow_screen", new Bundle());
            Logger.log("IntMediation", "int_load_slideshow_screen");
        } else if (adId.equals(context.getString(R.string.admob_interstitial_insta_saver_id))) {
            MyApplication.getInstance().logEvent("int_load_insta_saver", new Bundle());
            Logger.log("IntMediation", "int_load_insta_saver");
        } else if (adId.equals(MyApplication.getInstance().admobIntIdCropPhoto)) {
            MyApplication.getInstance().logEvent("int_load_crop_photo_done", new Bundle());
            Logger.log("IntMediation", "int_load_crop_photo_done");
        } else if (adId.equals(MyApplication.getInstance().admobIntIdNotification)) {
            MyApplication.getInstance().logEvent("int_load_notification_screen", new Bundle());
            Logger.log("IntMediation", "int_load_notification_screen");
        } else if (adId.equals(context.getString(R.string.admob_interstitial_fb_saver_id))) {
            MyApplication.getInstance().logEvent("int_load_fb_saver_screen", new Bundle());
            Logger.log("IntMediation", "int_load_fb_saver_screen");
        } else if (adId.equals(MyApplication.getInstance().admobIntIdHomeScreen)) {
            MyApplication.getInstance().logEvent("int_load_home_screen", new Bundle());
            Logger.log("IntMediation", "int_load_home_screen");
        } else if (adId.equals(MyApplication.getInstance().admobIntIdSetWallpaper)) {
            MyApplication.getInstance().logEvent("int_load_set_wallpaper", new Bundle());
            Logger.log("IntMediation", "int_load_set_wallpaper");
        } else if (adId.equals(MyApplication.getInstance().admobIntIdSplash)) {
            MyApplication.getInstance().logEvent("int_load_splash_screen_new", new Bundle());
            Logger.log("IntMediation", "int_load_splash_screen_new");
        } else if (adId.equals(MyApplication.getInstance().admobIntIdNotification)) {
            MyApplication.getInstance().logEvent("int_load_notification_new", new Bundle());
            Logger.log("IntMediation", "int_load_notification_new");
        } else if (adId.equals(MyApplication.getInstance().admobIntIdSearchTheme)) {
            MyApplication.getInstance().logEvent("int_load_preview_theme_change", new Bundle());
            Logger.log("IntMediation", "int_load_notification_new");
        } else if (adId.equals(MyApplication.getInstance().admobIntIdMbitTheme)) {
            MyApplication.getInstance().logEvent("int_load_explore_item", new Bundle());
        } else if (adId.equals(MyApplication.getInstance().admobIntIdPhotoCollage)) {
            MyApplication.getInstance().logEvent("int_load_photo_collage", new Bundle());
        }

        // Second chain is a separate if, not part of the first, so it runs even after a
        // first-chain match. For example, an id equal to the whatsapp saver resource sends both
        // int_load_whatsapp_saver and int_adx_load_whatsapp_saver.
        if (adId.equals(MyApplication.getInstance().adxIntIdAfterCreateVideo)) {
            MyApplication.getInstance().logEvent("int_adx_load_after_video_creation", new Bundle());
            Logger.log("IntMediation", "int_adx_load_after_video_creation");
        } else if (adId.equals(context.getString(R.string.admob_interstitial_whatsapp_saver_id))) {
            MyApplication.getInstance().logEvent("int_adx_load_whatsapp_saver", new Bundle());
            Logger.log("IntMediation", "int_adx_load_whatsapp_saver");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdGridScreen)) {
            MyApplication.getInstance().logEvent("int_adx_load_grid_screen", new Bundle());
            Logger.log("IntMediation", "int_adx_load_grid_screen");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdSlideshow)) {
            MyApplication.getInstance().logEvent("int_adx_load_slideshow_screen", new Bundle());
            Logger.log("IntMediation", "int_adx_load_slideshow_screen");
        } else if (adId.equals(context.getString(R.string.admob_interstitial_insta_saver_id))) {
            MyApplication.getInstance().logEvent("int_adx_load_insta_saver", new Bundle());
            Logger.log("IntMediation", "int_adx_load_insta_saver");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdCropPhoto)) {
            MyApplication.getInstance().logEvent("int_adx_load_crop_photo_done", new Bundle());
            Logger.log("IntMediation", "int_adx_load_crop_photo_done");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdNotification)) {
            MyApplication.getInstance().logEvent("int_adx_load_notification_screen", new Bundle());
            Logger.log("IntMediation", "int_adx_load_notification_screen");
        } else if (adId.equals(context.getString(R.string.admob_interstitial_fb_saver_id))) {
            MyApplication.getInstance().logEvent("int_adx_load_fb_saver_screen", new Bundle());
            Logger.log("IntMediation", "int_adx_load_fb_saver_screen");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdHomeScreen)) {
            MyApplication.getInstance().logEvent("int_adx_load_home_screen", new Bundle());
            Logger.log("IntMediation", "int_adx_load_home_screen");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdSetWallpaper)) {
            MyApplication.getInstance().logEvent("int_adx_load_set_wallpaper", new Bundle());
            Logger.log("IntMediation", "int_adx_load_set_wallpaper");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdSplash)) {
            MyApplication.getInstance().logEvent("int_adx_load_splash", new Bundle());
            Logger.log("IntMediation", "int_adx_load_splash");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdExit)) {
            MyApplication.getInstance().logEvent("int_adx_load_exit", new Bundle());
            Logger.log("IntMediation", "int_adx_load_exit");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdParticleScreen)) {
            MyApplication.getInstance().logEvent("int_adx_load_particle", new Bundle());
            Logger.log("IntMediation", "int_adx_load_particle");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdMbitTheme)) {
            MyApplication.getInstance().logEvent("int_adx_load_mbit_theme_screen", new Bundle());
            Logger.log("IntMediation", "int_adx_load_mbit_theme_screen");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdSearchTheme)) {
            MyApplication.getInstance().logEvent("int_adx_load_search", new Bundle());
            Logger.log("IntMediation", "int_adx_load_search");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdSplash)) {
            MyApplication.getInstance().logEvent("int_adx_load_splash_screen_new", new Bundle());
            Logger.log("IntMediation", "int_adx_load_splash_screen_new");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdNotification)) {
            MyApplication.getInstance().logEvent("int_adx_load_notification_new", new Bundle());
            Logger.log("IntMediation", "int_adx_load_notification_new");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdSearchTheme)) {
            MyApplication.getInstance().logEvent("int_adx_load_preview_theme_change", new Bundle());
            Logger.log("IntMediation", "int_load_notification_new");
        } else if (adId.equals(MyApplication.getInstance().admobIntIdMbitTheme)) {
            MyApplication.getInstance().logEvent("int_adx_load_explore_item", new Bundle());
        } else if (adId.equals(MyApplication.getInstance().adxIntIdPhotoCollage)) {
            MyApplication.getInstance().logEvent("int_adx_load_photo_collage", new Bundle());
        }
    }

    /**
     * Same two-chain matching as trackLoad, with close event names and without the unconditional
     * FirebaseEvent log, so an id that matches neither chain leaves no trace. adId must be
     * non-null for the same reason as in trackLoad.
     */
    public void trackClose(String adId) {
        // Branch order matches trackLoad's first chain, so an id resolves to the same screen on
        // load and on close. Reordering one method without the other could pair a load from one
        // screen with a close from another.
        if (adId.equals(MyApplication.getInstance().admobIntIdAfterCreateVideo)) {
            // Load/close pairs differ only by name; for the grid screen the sequence is
            // int_load_grid_screen then int_close_grid_screen.
            MyApplication.getInstance().logEvent("int_close_after_video_creation", new Bundle());
            Logger.log("IntMediation", "int_close_after_video_creation");
        } else if (adId.equals(context.getString(R.string.admob_interstitial_whatsapp_saver_id))) {
            MyApplication.getInstance().logEvent("int_close_whatsapp_saver", new Bundle());
            Logger.log("IntMediation", "int_close_whatsapp_saver");
        } else if (adId.equals(MyApplication.getInstance().admobIntIdGridScreen)) {
            MyApplication.getInstance().logEvent("int_close_grid_screen", new Bundle());
            Logger.log("IntMediation", "int_close_grid_screen");
        } else if (adId.equals(MyApplication.getInstance().admobIntIdSlideshow)) {
            MyApplication.getInstance().logEvent("int_close_slideshow_screen", new Bundle());
            Logger.log("IntMediation", "int_close_slideshow_screen");
        } else if (adId.equals(context.getString(R.string.admob_interstitial_insta_saver_id))) {
            MyApplication.getInstance().logEvent("int_close_insta_saver", new Bundle());
            Logger.log("IntMediation", "int_close_insta_saver");
        } else if (adId.equals(MyApplication.getInstance().admobIntIdCropPhoto)) {
            MyApplication.getInstance().logEvent("int_close_crop_photo_done", new Bundle());
            Logger.log("IntMediation", "int_close_crop_photo_done");
        } else if (adId.equals(MyApplication.getInstance().admobIntIdNotification)) {
            MyApplication.getInstance().logEvent("int_close_notification_screen", new Bundle());
            Logger.log("IntMediation", "int_close_notification_screen");
        } else if (adId.equals(context.getString(R.string.admob_interstitial_fb_saver_id))) {
            MyApplication.getInstance().logEvent("int_close_fb_saver_screen", new Bundle());
            Logger.log("IntMediation", "int_close_fb_saver_screen");
        } else if (adId.equals(MyApplication.getInstance().admobIntIdHomeScreen)) {
            MyApplication.getInstance().logEvent("int_close_home_screen", new Bundle());
            Logger.log("IntMediation", "int_close_home_screen");
        } else if (adId.equals(MyApplication.getInstance().admobIntIdSetWallpaper)) {
            MyApplication.getInstance().logEvent("int_close_set_wallpaper", new Bundle());
            Logger.log("IntMediation", "int_close_set_wallpaper");
        } else if (adId.equals(MyApplication.getInstance().admobIntIdSplash)) {
            MyApplication.getInstance().logEvent("int_close_splash_screen_new", new Bundle());
            Logger.log("IntMediation", "int_close_splash_screen_new");
        } else if (adId.equals(MyApplication.getInstance().admobIntIdNotification)) {
            MyApplication.getInstance().logEvent("int_close_notification_new", new Bundle());
            Logger.log("IntMediation", "int_close_notification_new");
        } else if (adId.equals(MyApplication.getInstance().admobIntIdSearchTheme)) {
            MyApplication.getInstance().logEvent("int_close_preview_theme_change", new Bundle());
        } else if (adId.equals(MyApplication.getInstance().admobIntIdMbitTheme)) {
            MyApplication.getInstance().logEvent("int_close_explore_item", new Bundle());
        } else if (adId.equals(MyApplication.getInstance().admobIntIdPhotoCollage)) {
            MyApplication.getInstance().logEvent("int_close_photo_collage", new Bundle());
        }

        // Runs whatever the first chain matched, as in trackLoad, so one id can produce both an
        // admob and an adx close event.
        if (adId.equals(MyApplication.getInstance().adxIntIdAfterCreateVideo)) {
            MyApplication.getInstance().logEvent("int_adx_close_after_video_creation", new Bundle());
            Logger.log("IntMediation", "int_adx_close_after_video_creation");
        } else if (adId.equals(context.getString(R.string.admob_interstitial_whatsapp_saver_id))) {
            MyApplication.getInstance().logEvent("int_adx_close_whatsapp_saver", new Bundle());
            Logger.log("IntMediation", "int_adx_close_whatsapp_saver");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdGridScreen)) {
            MyApplication.getInstance().logEvent("int_adx_close_grid_screen", new Bundle());
            Logger.log("IntMediation", "int_adx_close_grid_screen");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdSlideshow)) {
            MyApplication.getInstance().logEvent("int_adx_close_slideshow_screen", new Bundle());
            Logger.log("IntMediation", "int_adx_close_slideshow_screen");
        } else if (adId.equals(context.getString(R.string.admob_interstitial_insta_saver_id))) {
            MyApplication.getInstance().logEvent("int_adx_close_insta_saver", new Bundle());
            Logger.log("IntMediation", "int_adx_close_insta_saver");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdCropPhoto)) {
            MyApplication.getInstance().logEvent("int_adx_close_crop_photo_done", new Bundle());
            Logger.log("IntMediation", "int_adx_close_crop_photo_done");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdNotification)) {
            MyApplication.getInstance().logEvent("int_adx_close_notification_screen", new Bundle());
            Logger.log("IntMediation", "int_adx_close_notification_screen");
        } else if (adId.equals(context.getString(R.string.admob_interstitial_fb_saver_id))) {
            MyApplication.getInstance().logEvent("int_adx_close_fb_saver_screen", new Bundle());
            Logger.log("IntMediation", "int_adx_close_fb_saver_screen");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdHomeScreen)) {
            MyApplication.getInstance().logEvent("int_adx_close_home_screen", new Bundle());
            Logger.log("IntMediation", "int_adx_close_home_screen");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdSetWallpaper)) {
            MyApplication.getInstance().logEvent("int_adx_close_set_wallpaper", new Bundle());
            Logger.log("IntMediation", "int_adx_close_set_wallpaper");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdSplash)) {
            MyApplication.getInstance().logEvent("int_adx_close_splash", new Bundle());
            Logger.log("IntMediation", "int_adx_close_splash");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdExit)) {
            MyApplication.getInstance().logEvent("int_adx_close_exit", new Bundle());
            Logger.log("IntMediation", "int_adx_close_exit");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdParticleScreen)) {
            MyApplication.getInstance().logEvent("int_adx_close_particle", new Bundle());
            Logger.log("IntMediation", "int_adx_close_particle");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdMbitTheme)) {
            MyApplication.getInstance().logEvent("int_adx_close_mbit_theme_screen", new Bundle());
            Logger.log("IntMediation", "int_adx_close_mbit_theme_screen");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdSearchTheme)) {
            MyApplication.getInstance().logEvent("int_adx_close_search", new Bundle());
            Logger.log("IntMediation", "int_adx_close_search");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdSplash)) {
            MyApplication.getInstance().logEvent("int_adx_close_splash_screen_new", new Bundle());
            Logger.log("IntMediation", "int_adx_close_splash_screen_new");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdNotification)) {
            MyApplication.getInstance().logEvent("int_adx_close_notification_new", new Bundle());
            Logger.log("IntMediation", "int_adx_close_notification_new");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdSearchTheme)) {
            MyApplication.getInstance().logEvent("int_adx_close_preview_theme_change", new Bundle());
            Logger.log("IntMediation", "int_load_notification_new");
        } else if (adId.equals(MyApplication.getInstance().adxIntIdMbitTheme)) {
            MyApplication.getInstance().logEvent("int_adx_close_explore_item", new Bundle());
        } else if (adId.equals(MyApplication.getInstance().adxIntIdPhotoCollage)) {
            MyApplication.getInstance().logEvent("int_adx_close_photo_collage", new Bundle());
        }
    }
}
