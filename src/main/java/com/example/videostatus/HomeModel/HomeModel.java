/*
 * Holds one decoded JSON object whose keys are bound to fields through Gson's SerializedName and
 * Expose annotations, and sends selected values to the rest of the app when its setters run. Gson
 * fills fields by reflection without calling setters, so a freshly parsed instance changes nothing
 * until some caller invokes the setters on it. Numeric settings are parsed with Integer.parseInt
 * and written as ints through RemoteConfig on MyApplication.appContext, and three of them are also
 * copied into static fields of MyApplication. Many tag flags are written unchanged as strings
 * through RemoteConfig on MyApplication.adFlagContext, while the splash waiting time is written as
 * text and also passed to the Unity player; the remaining fields are plain holders.
 */
package com.example.videostatus.HomeModel;

import com.example.videostatus.appliaction.MyApplication;
import com.example.mbitinternationalnew.util.RemoteConfig;
import app.util2.DebugLog;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.unity3d.player.UnityPlayer;

/**
 * Mutable holder with only the implicit no-argument constructor, so every field stays null until
 * Gson or a setter fills it. The boxed Boolean and Integer types let a missing JSON key stay null
 * instead of turning into false or zero.
 */
public class HomeModel {
    /**
     * Null when the response has no "status" key, because the type is boxed.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * Kept as text even though its setter treats it as a whole number, so only the setter can fail
     * on a non-numeric value.
     */
    @SerializedName("adpreviewback")
    @Expose
    private String adpreviewback;
    @SerializedName("splashad")
    @Expose
    private String splashad;
    @SerializedName("ringandwallad")
    @Expose
    private String ringandwallad;
    @SerializedName("imgcropad")
    @Expose
    private String imgcropad;
    /**
     * Free text that is only held and logged, never persisted.
     */
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Decimal integer text; its setter stores the parsed value and also copies it into
     * MyApplication.apiCallInterval.
     */
    @SerializedName("apicallinterval")
    @Expose
    private String apicallinterval;
    @SerializedName("moregame")
    @Expose
    private String moregame;
    @SerializedName("nativeadplace")
    @Expose
    private String nativeadplace;
    @SerializedName("setwallpaper")
    @Expose
    private String setwallpaper;
    @SerializedName("setringtones")
    @Expose
    private String setringtones;

    /**
     * Boxed, so an absent "error" key reads back as null rather than 0.
     */
    @SerializedName("error")
    @Expose
    private Integer error;
    /**
     * Nested object that Gson decodes recursively from the "data" key using the AllData field
     * types.
     */
    @SerializedName("data")
    @Expose
    private AllData data;

    /**
     * Gson matches JSON keys on the SerializedName value, not the field name, so this field can be
     * renamed freely, but editing the annotation string changes which key is read.
     */
    @SerializedName("tag_int_for_tiktok_saver_v4.4")
    @Expose
    private String tag_on_off_tiktok_saver;

    /**
     * This field and the three dialog flags after it are only held on the instance; their setters
     * write nothing to RemoteConfig.
     */
    @SerializedName("tag_on_off_exit_dialog_tamplate_ad")
    @Expose
    private String tag_on_off_exit_dialog_tamplate_ad;

    @SerializedName("tag_on_off_preview_dialog_tamplate_ad")
    @Expose
    private String tag_on_off_preview_dialog_tamplate_ad;

    @SerializedName("tag_on_off_dialog_tamplate_ad")
    @Expose
    private String tag_on_off_dialog_tamplate_ad;

    @SerializedName("tag_on_off_slider_native_ad")
    @Expose
    private String tag_on_off_slider_native_ad;

    @SerializedName("tag_on_off_play_ringtone_dialog_tamplate_ad")
    @Expose
    private String tag_on_off_play_ringtone_dialog_tamplate_ad;

    /**
     * Filled from a key that starts "tag_int_for", while the field and accessors use the
     * tag_on_off naming; the setter writes it under the separate key "tag_home_int_ad".
     */
    @SerializedName("tag_int_for_home_theme_click_v4.4")
    @Expose
    private String tag_on_off_home_theme_click;

    @SerializedName("tag_int_for_notification_theme_v4.4")
    @Expose
    private String tag_on_off_notification_theme;

    @SerializedName("tag_int_for_main_theme_click_v4.4")
    @Expose
    private String tag_on_off_main_theme_click;

    @SerializedName("tag_int_for_insta_saver_v4.4")
    @Expose
    private String tag_on_off_insta_saver;

    @SerializedName("tag_int_for_mp3_cutter_v4.4")
    @Expose
    private String tag_on_off_mp3_cutter;

    @SerializedName("tag_int_for_crop_photo_click_v4.4")
    @Expose
    private String tag_on_off_crop_photo_click;

    @SerializedName("tag_int_for_more_app_v4.4")
    @Expose
    private String tag_on_off_more_app;

    @SerializedName("tag_int_for_search_theme_v4.4")
    @Expose
    private String tag_on_off_search_theme;

    @SerializedName("tag_int_for_after_create_video_v4.4")
    @Expose
    private String tag_on_off_after_create_video;

    @SerializedName("tag_int_for_whatsapp_saver_v4.4")
    @Expose
    private String tag_on_off_whatsapp_saver;

    @SerializedName("tag_int_for_video_to_mp3_v4.4")
    @Expose
    private String tag_on_off_video_to_mp3;

    /**
     * The accessors for this field are named getTag_set_wallpaper_int_ad_on_off and
     * setTag_set_wallpaper_int_ad_on_off, not after the field.
     */
    @SerializedName("tag_int_for_set_wallpaper_v4.4")
    @Expose
    private String tag_on_off_set_wallpaper;

    @SerializedName("tag_int_for_home_lets_play_v4.4")
    @Expose
    private String tag_on_off_home_lets_play;

    @SerializedName("tag_int_for_home_see_all_game_v4.4")
    @Expose
    private String tag_on_off_home_see_all_game;

    @SerializedName("tag_int_for_home_see_all_ringtone_v4.4")
    @Expose
    private String tag_on_off_home_see_all_ringtone;

    @SerializedName("tag_int_for_home_see_all_wallpaper_v4.4")
    @Expose
    private String tag_on_off_home_see_all_wallpaper;

    /**
     * Read from "tag_banner_for_whole_app_v4.4"; the field name does not match the key, and the
     * setter only stores the value.
     */
    @SerializedName("tag_banner_for_whole_app_v4.4")
    @Expose
    private String tag_admob_fb_banner_flag;

    /**
     * Plain holder; nothing here parses or checks the banner type text.
     */
    @SerializedName("tag_admob_banner_type")
    @Expose
    private String tag_admob_banner_type;

    @SerializedName("tag_native_ad_for_song_list_v4.4")
    @Expose
    private String tag_native_ad_for_song_list;

    /**
     * This field and the other camel-case banner fields below are plain holders. Their setters
     * write nothing to RemoteConfig, so any reader must get them from this instance.
     */
    @SerializedName("tag_banner_home_screen_v4.4")
    @Expose
    private String tagBannerHomeScreenV44;

    @SerializedName("tag_banner_main_screen_v4.4")
    @Expose
    private String tagBannerMainScreenV44;

    @SerializedName("tag_banner_getmore_app_v4.4")
    @Expose
    private String tagBannerGetmoreAppV44;

    @SerializedName("tag_banner_trending_game_v4.4")
    @Expose
    private String tagBannerTrendingGameV44;

    @SerializedName("tag_banner_menu_screen_v4.4")
    @Expose
    private String tagBannerMenuScreenV44;

    @SerializedName("tag_banner_song_search_v4.4")
    @Expose
    private String tagBannerSongSearchV44;

    @SerializedName("tag_banner_notification_v4.4")
    @Expose
    private String tagBannerNotificationV44;

    @SerializedName("tag_banner_insta_saver_v4.4")
    @Expose
    private String tagBannerInstaSaverV44;

    @SerializedName("tag_banner_flag_as_inapp_v4.4")
    @Expose
    private String tagBannerFlagAsInappV44;

    @SerializedName("tag_banner_set_ringtone_v4.4")
    @Expose
    private String tagBannerSetRingtoneV44;

    @SerializedName("tag_banner_set_as_wallapaper_v4.4")
    @Expose
    private String tagBannerSetAsWallapaperV44;

    @SerializedName("tag_banner_mp3_cutter_v4.4")
    @Expose
    private String tagBannerMp3CutterV44;

    @SerializedName("tag_banner_preview_v4.4")
    @Expose
    private String tagBannerPreviewV44;

    @SerializedName("tag_banner_photo_crop_v4.4")
    @Expose
    private String tagBannerPhotoCropV44;

    @SerializedName("tag_banner_edit_text_v4.4")
    @Expose
    private String tagBannerEditTextV44;

    @SerializedName("tag_banner_wallpaper_list_v4.4")
    @Expose
    private String tagBannerWallpaperListV44;

    @SerializedName("tag_banner_particle_store_v4.4")
    @Expose
    private String tagBannerParticleStoreV44;

    @SerializedName("tag_banner_search_theme_v4.4")
    @Expose
    private String tagBannerSearchThemeV44;

    @SerializedName("tag_banner_whatsapp_saver_v4.4")
    @Expose
    private String tagBannerWhatsappSaverV44;

    @SerializedName("tag_banner_video_viewer_v4.4")
    @Expose
    private String tagBannerVideoViewerV44;

    @SerializedName("tag_banner_img_viewer_v4.4")
    @Expose
    private String tagBannerImgViewerV44;

    @SerializedName("tag_banner_img_selection_v4.4")
    @Expose
    private String tagBannerImgSelectionV44;

    @SerializedName("tag_banner_ringtone_crop_act_v4.4")
    @Expose
    private String tagBannerRingtoneCropActV44;

    @SerializedName("tag_banner_local_music_v4.4")
    @Expose
    private String tagBannerLocalMusicV44;

    @SerializedName("tag_banner_my_player_v4.4")
    @Expose
    private String tagBannerMyPlayerV44;

    @SerializedName("tag_banner_my_creation_v4.4")
    @Expose
    private String tagBannerMyCreationV44;

    @SerializedName("tag_banner_gen_my_creation_v4.4")
    @Expose
    private String tagBannerGenMyCreationV44;

    @SerializedName("tag_banner_online_song_v4.4")
    @Expose
    private String tagBannerOnlineSongV44;

    /**
     * Kept as text and never parsed here, so whatever string arrives, null included, is what the
     * setter stores and passes on.
     */
    @SerializedName("splashwaitingtimev3.9")
    @Expose
    private String splashwaitingtime;

    @SerializedName("tag_banner_notification_new_v4.4")
    @Expose
    private String tagBannerNotificationNewV44;

    /**
     * Held as a String; any conversion to a number has to happen at the point of use.
     */
    @SerializedName("tag_slider_time")
    @Expose
    private String tag_slider_time;


    public String getTag_admob_banner_type() {
        return tag_admob_banner_type;
    }

    public void setTag_admob_banner_type(String tag_admob_banner_type) {
        this.tag_admob_banner_type = tag_admob_banner_type;
    }

    public String getTag_slider_time() {
        return tag_slider_time;
    }

    public void setTag_slider_time(String tag_slider_time) {
        this.tag_slider_time = tag_slider_time;
    }

    /**
     * Returns null when the key was absent, so unboxing the result straight into a boolean throws
     * NullPointerException.
     */
    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getTagBannerHomeScreenV44() {
        return tagBannerHomeScreenV44;
    }

    public void setTagBannerHomeScreenV44(String tagBannerHomeScreenV44) {
        this.tagBannerHomeScreenV44 = tagBannerHomeScreenV44;
    }

    public String getTagBannerMainScreenV44() {
        return tagBannerMainScreenV44;
    }

    public void setTagBannerMainScreenV44(String tagBannerMainScreenV44) {
        this.tagBannerMainScreenV44 = tagBannerMainScreenV44;
    }

    public String getTagBannerGetmoreAppV44() {
        return tagBannerGetmoreAppV44;
    }

    public void setTagBannerGetmoreAppV44(String tagBannerGetmoreAppV44) {
        this.tagBannerGetmoreAppV44 = tagBannerGetmoreAppV44;
    }

    public String getTagBannerTrendingGameV44() {
        return tagBannerTrendingGameV44;
    }

    public void setTagBannerTrendingGameV44(String tagBannerTrendingGameV44) {
        this.tagBannerTrendingGameV44 = tagBannerTrendingGameV44;
    }

    public String getTagBannerMenuScreenV44() {
        return tagBannerMenuScreenV44;
    }

    public void setTagBannerMenuScreenV44(String tagBannerMenuScreenV44) {
        this.tagBannerMenuScreenV44 = tagBannerMenuScreenV44;
    }

    public String getTagBannerSongSearchV44() {
        return tagBannerSongSearchV44;
    }

    public void setTagBannerSongSearchV44(String tagBannerSongSearchV44) {
        this.tagBannerSongSearchV44 = tagBannerSongSearchV44;
    }

    public String getTagBannerNotificationV44() {
        return tagBannerNotificationV44;
    }

    public void setTagBannerNotificationV44(String tagBannerNotificationV44) {
        this.tagBannerNotificationV44 = tagBannerNotificationV44;
    }

    public String getTagBannerInstaSaverV44() {
        return tagBannerInstaSaverV44;
    }

    public void setTagBannerInstaSaverV44(String tagBannerInstaSaverV44) {
        this.tagBannerInstaSaverV44 = tagBannerInstaSaverV44;
    }

    public String getTagBannerFlagAsInappV44() {
        return tagBannerFlagAsInappV44;
    }

    public void setTagBannerFlagAsInappV44(String tagBannerFlagAsInappV44) {
        this.tagBannerFlagAsInappV44 = tagBannerFlagAsInappV44;
    }

    public String getTagBannerSetRingtoneV44() {
        return tagBannerSetRingtoneV44;
    }

    public void setTagBannerSetRingtoneV44(String tagBannerSetRingtoneV44) {
        this.tagBannerSetRingtoneV44 = tagBannerSetRingtoneV44;
    }

    public String getTagBannerSetAsWallapaperV44() {
        return tagBannerSetAsWallapaperV44;
    }

    public void setTagBannerSetAsWallapaperV44(String tagBannerSetAsWallapaperV44) {
        this.tagBannerSetAsWallapaperV44 = tagBannerSetAsWallapaperV44;
    }

    public String getTagBannerMp3CutterV44() {
        return tagBannerMp3CutterV44;
    }

    public void setTagBannerMp3CutterV44(String tagBannerMp3CutterV44) {
        this.tagBannerMp3CutterV44 = tagBannerMp3CutterV44;
    }

    public String getTagBannerPreviewV44() {
        return tagBannerPreviewV44;
    }

    public void setTagBannerPreviewV44(String tagBannerPreviewV44) {
        this.tagBannerPreviewV44 = tagBannerPreviewV44;
    }

    public String getTagBannerPhotoCropV44() {
        return tagBannerPhotoCropV44;
    }

    public void setTagBannerPhotoCropV44(String tagBannerPhotoCropV44) {
        this.tagBannerPhotoCropV44 = tagBannerPhotoCropV44;
    }

    public String getTagBannerEditTextV44() {
        return tagBannerEditTextV44;
    }

    public void setTagBannerEditTextV44(String tagBannerEditTextV44) {
        this.tagBannerEditTextV44 = tagBannerEditTextV44;
    }

    public String getTagBannerWallpaperListV44() {
        return tagBannerWallpaperListV44;
    }

    public void setTagBannerWallpaperListV44(String tagBannerWallpaperListV44) {
        this.tagBannerWallpaperListV44 = tagBannerWallpaperListV44;
    }

    public String getTagBannerParticleStoreV44() {
        return tagBannerParticleStoreV44;
    }

    public void setTagBannerParticleStoreV44(String tagBannerParticleStoreV44) {
        this.tagBannerParticleStoreV44 = tagBannerParticleStoreV44;
    }

    public String getTagBannerSearchThemeV44() {
        return tagBannerSearchThemeV44;
    }

    public void setTagBannerSearchThemeV44(String tagBannerSearchThemeV44) {
        this.tagBannerSearchThemeV44 = tagBannerSearchThemeV44;
    }

    public String getTagBannerWhatsappSaverV44() {
        return tagBannerWhatsappSaverV44;
    }

    public void setTagBannerWhatsappSaverV44(String tagBannerWhatsappSaverV44) {
        this.tagBannerWhatsappSaverV44 = tagBannerWhatsappSaverV44;
    }

    public String getTagBannerVideoViewerV44() {
        return tagBannerVideoViewerV44;
    }

    public void setTagBannerVideoViewerV44(String tagBannerVideoViewerV44) {
        this.tagBannerVideoViewerV44 = tagBannerVideoViewerV44;
    }

    public String getTagBannerImgViewerV44() {
        return tagBannerImgViewerV44;
    }

    public void setTagBannerImgViewerV44(String tagBannerImgViewerV44) {
        this.tagBannerImgViewerV44 = tagBannerImgViewerV44;
    }

    public String getTagBannerImgSelectionV44() {
        return tagBannerImgSelectionV44;
    }

    public void setTagBannerImgSelectionV44(String tagBannerImgSelectionV44) {
        this.tagBannerImgSelectionV44 = tagBannerImgSelectionV44;
    }

    public String getTagBannerRingtoneCropActV44() {
        return tagBannerRingtoneCropActV44;
    }

    public void setTagBannerRingtoneCropActV44(String tagBannerRingtoneCropActV44) {
        this.tagBannerRingtoneCropActV44 = tagBannerRingtoneCropActV44;
    }

    public String getTagBannerLocalMusicV44() {
        return tagBannerLocalMusicV44;
    }

    public void setTagBannerLocalMusicV44(String tagBannerLocalMusicV44) {
        this.tagBannerLocalMusicV44 = tagBannerLocalMusicV44;
    }

    public String getTagBannerMyPlayerV44() {
        return tagBannerMyPlayerV44;
    }

    public void setTagBannerMyPlayerV44(String tagBannerMyPlayerV44) {
        this.tagBannerMyPlayerV44 = tagBannerMyPlayerV44;
    }

    public String getTagBannerMyCreationV44() {
        return tagBannerMyCreationV44;
    }

    public void setTagBannerMyCreationV44(String tagBannerMyCreationV44) {
        this.tagBannerMyCreationV44 = tagBannerMyCreationV44;
    }

    public String getTagBannerGenMyCreationV44() {
        return tagBannerGenMyCreationV44;
    }

    public void setTagBannerGenMyCreationV44(String tagBannerGenMyCreationV44) {
        this.tagBannerGenMyCreationV44 = tagBannerGenMyCreationV44;
    }

    public String getTag_native_ad_for_song_list() {
        return tag_native_ad_for_song_list;
    }

    public void setTag_native_ad_for_song_list(String tag_native_ad_for_song_list) {
        this.tag_native_ad_for_song_list = tag_native_ad_for_song_list;
    }

    public String getTagBannerOnlineSongV44() {
        return tagBannerOnlineSongV44;
    }

    public void setTagBannerOnlineSongV44(String tagBannerOnlineSongV44) {
        this.tagBannerOnlineSongV44 = tagBannerOnlineSongV44;
    }

    public String getAdpreviewback() {
        return adpreviewback;
    }

    /**
     * The field is assigned before the parse, so if parseInt throws NumberFormatException (null,
     * "", "1.5" or " 2"), the field keeps the new text but neither the preference nor the static
     * field is updated. For "2", the int 2 is stored under "pref_key_show_ad" and
     * MyApplication.adPreviewBack becomes 2. The static copy lets readers use the value without
     * going back to RemoteConfig.
     */
    public void setAdpreviewback(String adpreviewback) {
        this.adpreviewback = adpreviewback;
        int value = Integer.parseInt(this.adpreviewback);
        RemoteConfig.getInstance(MyApplication.appContext).putInt("pref_key_show_ad", value);
        MyApplication.adPreviewBack = value;
    }

    public String getSplashad() {
        return splashad;
    }

    /**
     * Same parse-then-store order as setAdpreviewback, under "pref_key_splash_ad". There is no
     * static copy, so readers must go through RemoteConfig on appContext.
     */
    public void setSplashad(String splashad) {
        this.splashad = splashad;
        int value = Integer.parseInt(this.splashad);
        RemoteConfig.getInstance(MyApplication.appContext).putInt("pref_key_splash_ad", value);
    }

    public String getRingandwallad() {
        return ringandwallad;
    }

    /**
     * Stores the parsed int under "pref_key_ringwallad". Bad text throws before the write and
     * leaves the field already changed.
     */
    public void setRingandwallad(String ringandwallad) {
        this.ringandwallad = ringandwallad;
        int value = Integer.parseInt(this.ringandwallad);
        RemoteConfig.getInstance(MyApplication.appContext).putInt("pref_key_ringwallad", value);
    }

    public String getImgcropad() {
        return imgcropad;
    }

    /**
     * Stores the parsed int under "pref_key_imgcrop_ad"; there is no range check, so "-1" is
     * written as -1.
     */
    public void setImgcropad(String imgcropad) {
        this.imgcropad = imgcropad;
        int value = Integer.parseInt(this.imgcropad);
        RemoteConfig.getInstance(MyApplication.appContext).putInt("pref_key_imgcrop_ad", value);
    }

    public String getMessage() {
        return message;
    }

    /**
     * Logs the incoming text under the PREF_DISPLAY_ADS_FIRST_LUANCH tag before storing it, so the
     * log shows the value even when it is null.
     */
    public void setMessage(String message) {
        DebugLog.print("PREF_DISPLAY_ADS_FIRST_LUANCH", "message : " + message);
        this.message = message;
    }

    public String getApicallinterval() {
        return apicallinterval;
    }

    /**
     * For "30", the int 30 goes to "pref_key_call_time" and to MyApplication.apiCallInterval in
     * that order. A failed parse updates neither, so both keep their earlier values while the
     * field already holds the bad text.
     */
    public void setApicallinterval(String apicallinterval) {
        this.apicallinterval = apicallinterval;
        int value = Integer.parseInt(this.apicallinterval);
        RemoteConfig.getInstance(MyApplication.appContext).putInt("pref_key_call_time", value);
        MyApplication.apiCallInterval = value;
    }

    public String getMoregame() {
        return moregame;
    }

    /**
     * Stores the parsed int under "pref_key_more_game" on appContext. This is a different key and
     * context from the "tag_moregame_int_ad" string that setTag_on_off_more_app writes.
     */
    public void setMoregame(String moregame) {
        this.moregame = moregame;
        int value = Integer.parseInt(this.moregame);
        RemoteConfig.getInstance(MyApplication.appContext).putInt("pref_key_more_game", value);
    }

    public String getNativeadplace() {
        return nativeadplace;
    }

    /**
     * Writes the parsed int both to "pref_key_native_ad_place" and to MyApplication.nativeAdPlace,
     * so the static field and the preference always receive the same number from one call.
     */
    public void setNativeadplace(String nativeadplace) {
        this.nativeadplace = nativeadplace;
        int value = Integer.parseInt(this.nativeadplace);
        RemoteConfig.getInstance(MyApplication.appContext).putInt("pref_key_native_ad_place", value);
        MyApplication.nativeAdPlace = value;
    }

    public String getSetwallpaper() {
        return setwallpaper;
    }

    /**
     * Stores the parsed int under "pref_key_set_wallpaper". This is separate from the tag flag
     * that setTag_set_wallpaper_int_ad_on_off writes under adFlagContext.
     */
    public void setSetwallpaper(String setwallpaper) {
        this.setwallpaper = setwallpaper;
        int value = Integer.parseInt(this.setwallpaper);
        RemoteConfig.getInstance(MyApplication.appContext).putInt("pref_key_set_wallpaper", value);
    }

    public String getSetringtones() {
        return setringtones;
    }

    /**
     * Stores the parsed int under "pref_key_set_ringtone"; input such as "+1" parses to 1, but any
     * non-numeric text throws.
     */
    public void setSetringtones(String setringtones) {
        this.setringtones = setringtones;
        int value = Integer.parseInt(this.setringtones);
        RemoteConfig.getInstance(MyApplication.appContext).putInt("pref_key_set_ringtone", value);
    }


    /**
     * Boxed like status; a missing key yields null, not 0.
     */
    public Integer getError() {
        return error;
    }

    public void setError(Integer error) {
        this.error = error;
    }

    /**
     * Returns the nested object as decoded, or null when the response has no "data" key.
     */
    public AllData getData() {
        return data;
    }

    public void setData(AllData data) {
        this.data = data;
    }

    public String getTag_on_off_exit_dialog_tamplate_ad() {
        return tag_on_off_exit_dialog_tamplate_ad;
    }

    /**
     * This and the other template-ad flag setters only assign the field; no preference is written.
     */
    public void setTag_on_off_exit_dialog_tamplate_ad(String tag_on_off_exit_dialog_tamplate_ad) {
        this.tag_on_off_exit_dialog_tamplate_ad = tag_on_off_exit_dialog_tamplate_ad;
    }

    public String getTag_on_off_preview_dialog_tamplate_ad() {
        return tag_on_off_preview_dialog_tamplate_ad;
    }

    public void setTag_on_off_preview_dialog_tamplate_ad(String tag_on_off_preview_dialog_tamplate_ad) {
        this.tag_on_off_preview_dialog_tamplate_ad = tag_on_off_preview_dialog_tamplate_ad;
    }

    public String getTag_on_off_dialog_tamplate_ad() {
        return tag_on_off_dialog_tamplate_ad;
    }

    public void setTag_on_off_dialog_tamplate_ad(String tag_on_off_dialog_tamplate_ad) {
        this.tag_on_off_dialog_tamplate_ad = tag_on_off_dialog_tamplate_ad;
    }

    public String getTag_on_off_play_ringtone_dialog_tamplate_ad() {
        return tag_on_off_play_ringtone_dialog_tamplate_ad;
    }

    public void setTag_on_off_play_ringtone_dialog_tamplate_ad(String tag_on_off_play_ringtone_dialog_tamplate_ad) {
        this.tag_on_off_play_ringtone_dialog_tamplate_ad = tag_on_off_play_ringtone_dialog_tamplate_ad;
    }

    public String getTag_on_off_home_theme_click() {
        return tag_on_off_home_theme_click;
    }

    /**
     * The string is written unchanged, with no parsing, under "tag_home_int_ad" on adFlagContext.
     * This is a different context from the one the numeric settings use, so readers must use the
     * same context to see it.
     */
    public void setTag_on_off_home_theme_click(String tag_on_off_home_theme_click) {
        this.tag_on_off_home_theme_click = tag_on_off_home_theme_click;
        RemoteConfig.getInstance(MyApplication.adFlagContext).putString("tag_home_int_ad", this.tag_on_off_home_theme_click);
    }

    public String getTag_on_off_main_theme_click() {
        return tag_on_off_main_theme_click;
    }

    /**
     * Written unchanged under "tag_main_int_ad" on adFlagContext.
     */
    public void setTag_on_off_main_theme_click(String tag_on_off_main_theme_click) {
        this.tag_on_off_main_theme_click = tag_on_off_main_theme_click;
        RemoteConfig.getInstance(MyApplication.adFlagContext).putString("tag_main_int_ad", this.tag_on_off_main_theme_click);
    }

    /**
     * This getter and its setter are named after the stored flag rather than the field
     * tag_on_off_set_wallpaper, so code that looks accessors up by field name will not find them.
     */
    public String getTag_set_wallpaper_int_ad_on_off() {
        return tag_on_off_set_wallpaper;
    }

    /**
     * Stores the value under "tag_set_wallpaper_int_ad" on adFlagContext. Its JSON source is
     * "tag_int_for_set_wallpaper_v4.4".
     */
    public void setTag_set_wallpaper_int_ad_on_off(String tag_on_off_set_wallpaper) {
        this.tag_on_off_set_wallpaper = tag_on_off_set_wallpaper;

        RemoteConfig.getInstance(MyApplication.adFlagContext).putString("tag_set_wallpaper_int_ad", this.tag_on_off_set_wallpaper);
    }

    public String getTag_on_off_notification_theme() {
        return tag_on_off_notification_theme;
    }

    /**
     * Logs the value under the same debug tag as setMessage, then stores it under
     * "tag_notification_int_ad".
     */
    public void setTag_on_off_notification_theme(String tag_on_off_notification_theme) {
        DebugLog.print("PREF_DISPLAY_ADS_FIRST_LUANCH", "Value : " + tag_on_off_notification_theme);
        this.tag_on_off_notification_theme = tag_on_off_notification_theme;

        RemoteConfig.getInstance(MyApplication.adFlagContext).putString("tag_notification_int_ad", this.tag_on_off_notification_theme);
    }

    public String getTag_on_off_insta_saver() {
        return tag_on_off_insta_saver;
    }

    /**
     * Written unchanged under "tag_insta_int_ad".
     */
    public void setTag_on_off_insta_saver(String tag_on_off_insta_saver) {
        this.tag_on_off_insta_saver = tag_on_off_insta_saver;
        RemoteConfig.getInstance(MyApplication.adFlagContext).putString("tag_insta_int_ad", this.tag_on_off_insta_saver);
    }

    public String getTag_on_off_whatsapp_saver() {
        return tag_on_off_whatsapp_saver;
    }

    /**
     * Written unchanged under "tag_whatsapp_int_ad".
     */
    public void setTag_on_off_whatsapp_saver(String tag_on_off_whatsapp_saver) {
        this.tag_on_off_whatsapp_saver = tag_on_off_whatsapp_saver;
        RemoteConfig.getInstance(MyApplication.adFlagContext).putString("tag_whatsapp_int_ad", this.tag_on_off_whatsapp_saver);
    }

    public String getTag_on_off_tiktok_saver() {
        return tag_on_off_tiktok_saver;
    }

    /**
     * Its JSON key is "tag_int_for_tiktok_saver_v4.4", but it is stored under the shorter
     * "tag_tiktok_int_ad".
     */
    public void setTag_on_off_tiktok_saver(String tag_on_off_tiktok_saver) {
        this.tag_on_off_tiktok_saver = tag_on_off_tiktok_saver;
        RemoteConfig.getInstance(MyApplication.adFlagContext).putString("tag_tiktok_int_ad", this.tag_on_off_tiktok_saver);
    }

    public String getTag_on_off_mp3_cutter() {
        return tag_on_off_mp3_cutter;
    }

    /**
     * The preference key "tag_mpcutter_int_ad" does not repeat the field name, so readers must use
     * this exact key.
     */
    public void setTag_on_off_mp3_cutter(String tag_on_off_mp3_cutter) {
        this.tag_on_off_mp3_cutter = tag_on_off_mp3_cutter;
        RemoteConfig.getInstance(MyApplication.adFlagContext).putString("tag_mpcutter_int_ad", this.tag_on_off_mp3_cutter);
    }

    public String getTag_on_off_video_to_mp3() {
        return tag_on_off_video_to_mp3;
    }

    /**
     * Stored under "tag_videotomp_int_ad", a shortened form that does not match the field name.
     */
    public void setTag_on_off_video_to_mp3(String tag_on_off_video_to_mp3) {
        this.tag_on_off_video_to_mp3 = tag_on_off_video_to_mp3;
        RemoteConfig.getInstance(MyApplication.adFlagContext).putString("tag_videotomp_int_ad", this.tag_on_off_video_to_mp3);
    }

    public String getTag_on_off_crop_photo_click() {
        return tag_on_off_crop_photo_click;
    }

    /**
     * Written unchanged under "tag_crop_photo_int_ad".
     */
    public void setTag_on_off_crop_photo_click(String tag_on_off_crop_photo_click) {
        this.tag_on_off_crop_photo_click = tag_on_off_crop_photo_click;
        RemoteConfig.getInstance(MyApplication.adFlagContext).putString("tag_crop_photo_int_ad", this.tag_on_off_crop_photo_click);
    }

    public String getTag_on_off_after_create_video() {
        return tag_on_off_after_create_video;
    }

    /**
     * Written unchanged under "tag_after_create_video_int_ad".
     */
    public void setTag_on_off_after_create_video(String tag_on_off_after_create_video) {
        this.tag_on_off_after_create_video = tag_on_off_after_create_video;
        RemoteConfig.getInstance(MyApplication.adFlagContext).putString("tag_after_create_video_int_ad", this.tag_on_off_after_create_video);
    }

    public String getTag_on_off_more_app() {
        return tag_on_off_more_app;
    }

    /**
     * Stored under "tag_moregame_int_ad" on adFlagContext; this is not the "pref_key_more_game"
     * int that setMoregame writes on appContext.
     */
    public void setTag_on_off_more_app(String tag_on_off_more_app) {
        this.tag_on_off_more_app = tag_on_off_more_app;
        RemoteConfig.getInstance(MyApplication.adFlagContext).putString("tag_moregame_int_ad", this.tag_on_off_more_app);
    }

    public String getTag_on_off_home_lets_play() {
        return tag_on_off_home_lets_play;
    }

    /**
     * Unlike the "_int_ad" keys above, this setter and the three after it use the field name
     * itself as the preference key.
     */
    public void setTag_on_off_home_lets_play(String tag_on_off_home_lets_play) {
        this.tag_on_off_home_lets_play = tag_on_off_home_lets_play;
        RemoteConfig.getInstance(MyApplication.adFlagContext).putString("tag_on_off_home_lets_play", this.tag_on_off_home_lets_play);
    }

    public String getTag_on_off_home_see_all_game() {
        return tag_on_off_home_see_all_game;
    }

    public void setTag_on_off_home_see_all_game(String tag_on_off_home_see_all_game) {
        this.tag_on_off_home_see_all_game = tag_on_off_home_see_all_game;
        RemoteConfig.getInstance(MyApplication.adFlagContext).putString("tag_on_off_home_see_all_game", this.tag_on_off_home_see_all_game);
    }

    public String getTag_on_off_home_see_all_ringtone() {
        return tag_on_off_home_see_all_ringtone;
    }

    public void setTag_on_off_home_see_all_ringtone(String tag_on_off_home_see_all_ringtone) {
        this.tag_on_off_home_see_all_ringtone = tag_on_off_home_see_all_ringtone;
        RemoteConfig.getInstance(MyApplication.adFlagContext).putString("tag_on_off_home_see_all_ringtone", this.tag_on_off_home_see_all_ringtone);
    }

    public String getTag_on_off_home_see_all_wallpaper() {
        return tag_on_off_home_see_all_wallpaper;
    }

    public void setTag_on_off_home_see_all_wallpaper(String tag_on_off_home_see_all_wallpaper) {
        this.tag_on_off_home_see_all_wallpaper = tag_on_off_home_see_all_wallpaper;
        RemoteConfig.getInstance(MyApplication.adFlagContext).putString("tag_on_off_home_see_all_wallpaper", this.tag_on_off_home_see_all_wallpaper);
    }

    public String getTag_on_off_search_theme() {
        return tag_on_off_search_theme;
    }

    /**
     * Written unchanged under "tag_search_theme_int_ad".
     */
    public void setTag_on_off_search_theme(String tag_on_off_search_theme) {
        this.tag_on_off_search_theme = tag_on_off_search_theme;
        RemoteConfig.getInstance(MyApplication.adFlagContext).putString("tag_search_theme_int_ad", this.tag_on_off_search_theme);
    }

    public String getTag_on_off_slider_native_ad() {
        return tag_on_off_slider_native_ad;
    }

    /**
     * Unlike the neighbouring tag_on_off setters, this one writes nothing to RemoteConfig, so the
     * value exists only on this instance.
     */
    public void setTag_on_off_slider_native_ad(String tag_on_off_slider_native_ad) {
        this.tag_on_off_slider_native_ad = tag_on_off_slider_native_ad;
    }

    public String getSplashwaitingtime() {
        return splashwaitingtime;
    }

    /**
     * Calls setString rather than putString and uses appContext, then passes the same text to the
     * Unity GameObject "LaunchApp" through its "waitingLuanchTime" method. Unity receives it as a
     * string, so any parsing happens on that side. The preference is written before the message is
     * sent.
     */
    public void setSplashwaitingtime(String splashwaitingtime) {
        this.splashwaitingtime = splashwaitingtime;
        RemoteConfig.getInstance(MyApplication.appContext).setString("pref_key_waiting_splash", this.splashwaitingtime);
        UnityPlayer.UnitySendMessage("LaunchApp", "waitingLuanchTime", this.splashwaitingtime);
    }

    public String getTagBannerNotificationNewV44() {
        return tagBannerNotificationNewV44;
    }

    /**
     * Plain holder, like the other camel-case banner fields; nothing is persisted.
     */
    public void setTagBannerNotificationNewV44(String tagBannerNotificationNewV44) {
        this.tagBannerNotificationNewV44 = tagBannerNotificationNewV44;
    }

    public String getTag_admob_fb_banner_flag() {
        return tag_admob_fb_banner_flag;
    }

    /**
     * Only assigns the field; any banner decision based on it happens wherever the instance is
     * read.
     */
    public void setTag_admob_fb_banner_flag(String tag_admob_fb_banner_flag) {
        this.tag_admob_fb_banner_flag = tag_admob_fb_banner_flag;
    }
}
