/*
 * Mutable bean for one category, filled through setters with an id, a display name and a wallpaper
 * count; the name starts as an empty string, not null, until setName is called.
 */
package com.example.mbitinternationalnew.model;

/**
 * One wallpaper category tab, built by OfflineJsonCache from the server's JSON.
 */
public class WallpaperCategory {

    private int id;
    private String name = "";
    private int wallpaperCount;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setWallpaperCount(int wallpaperCount) {
        this.wallpaperCount = wallpaperCount;
    }

    /**
     * Returns the count stored by setWallpaperCount.
     */
    public int getThemeCount() {
        return wallpaperCount;
    }

}
