/*
 * Three strings that start empty. getImageUrl reads thumb, and getJsonData returns themeInfo
 * exactly as set, without parsing it.
 */
package com.example.mbitinternationalnew.model;

/**
 * One collage/wallpaper list entry, built by OfflineJsonCache from the server's JSON.
 */
public class CategoryItem {

    private String themeName = "";
    private String thumb = "";
    private String themeInfo = "";

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getImageUrl() {
        return thumb;
    }

    public void setThemeInfo(String themeInfo) {
        this.themeInfo = themeInfo;
    }

    public String getJsonData() {
        return themeInfo;
    }

}
