/*
 * Gson model for one response that carries themes, wallpapers and ringtones together, with each
 * list paired with an object holding its path strings. Fields are bound by their @SerializedName
 * keys, and @Expose only matters when the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation. The accessors read and write the fields directly, with no
 * checks or copies.
 */
package com.example.videostatus.HomeModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AllData {

    /**
     * Each list stays null when its key is absent from the JSON, so callers need a null check
     * before iterating.
     */
    @SerializedName("themes")
    @Expose
    private ArrayList<AllThemeData.ThemeData> themes = null;
    /**
     * The path objects come from keys of their own, so a list can be present while its path object
     * is null, or the other way round.
     */
    @SerializedName("themes_path")
    @Expose
    private AllThemeData.ThemesPath themesPath;
    @SerializedName("wallpapers")
    @Expose
    private ArrayList<WallpaperData.Wallpaper> wallpapers = null;
    @SerializedName("wallpapers_path")
    @Expose
    private WallpaperData.WallpapersPath wallpapersPath;
    @SerializedName("ringtones")
    @Expose
    private ArrayList<AllRingtoneData.Ringtone> ringtones = null;
    @SerializedName("ringtones_path")
    @Expose
    private AllRingtoneData.RingtonesPath ringtonesPath;

    /**
     * @return The ringtones
     */
    public ArrayList<AllRingtoneData.Ringtone> getRingtones() {
        // Returns the stored list itself, so changes made through it show up in this object.
        return ringtones;
    }

    /**
     * @param ringtones The ringtones
     */
    public void setRingtones(ArrayList<AllRingtoneData.Ringtone> ringtones) {
        // Stores the caller's list without copying it; passing null clears the field.
        this.ringtones = ringtones;
    }

    /**
     * @return The ringtonesPath
     */
    public AllRingtoneData.RingtonesPath getRingtonesPath() {
        return ringtonesPath;
    }

    /**
     * @param ringtonesPath The ringtones_path
     */
    public void setRingtonesPath(AllRingtoneData.RingtonesPath ringtonesPath) {
        this.ringtonesPath = ringtonesPath;
    }

    /**
     * @return The themes
     */
    public ArrayList<AllThemeData.ThemeData> getThemes() {
        return themes;
    }

    /**
     * @param themes The themes
     */
    public void setThemes(ArrayList<AllThemeData.ThemeData> themes) {
        this.themes = themes;
    }

    /**
     * @return The themesPath
     */
    public AllThemeData.ThemesPath getThemesPath() {
        return themesPath;
    }

    /**
     * @param themesPath The themes_path
     */
    public void setThemesPath(AllThemeData.ThemesPath themesPath) {
        this.themesPath = themesPath;
    }

    /**
     * @return The wallpapers
     */
    public ArrayList<WallpaperData.Wallpaper> getWallpapers() {
        return wallpapers;
    }

    /**
     * @param wallpapers The wallpapers
     */
    public void setWallpapers(ArrayList<WallpaperData.Wallpaper> wallpapers) {
        this.wallpapers = wallpapers;
    }

    /**
     * @return The wallpapersPath
     */
    public WallpaperData.WallpapersPath getWallpapersPath() {
        return wallpapersPath;
    }

    /**
     * @param wallpapersPath The wallpapers_path
     */
    public void setWallpapersPath(WallpaperData.WallpapersPath wallpapersPath) {
        this.wallpapersPath = wallpapersPath;
    }

}
