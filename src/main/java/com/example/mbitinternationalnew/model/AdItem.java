/*
 * One app entry whose strings start empty, so the getters return null only if a setter was given
 * null. Pairs of setters write the same field, so theme-style and app-style names fill one item.
 */
package com.example.mbitinternationalnew.model;

/**
 * One app of the "more apps" lists: name, package, thumbnails, and whether it is installed.
 */
public class AdItem {

    private String name = "";
    private String packageName = "";
    private String smallThumbnail = "";
    private String bigThumbnail = "";
    /**
     * installed stays false until setInstalled is called.
     */
    private boolean installed;

    public void setName(String name) {
        this.name = name;
    }

    public void setThemeName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setThemeInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * getUrl returns the package name, not a web address.
     */
    public String getUrl() {
        return packageName;
    }

    public void setSmallThumbnail(String smallThumbnail) {
        this.smallThumbnail = smallThumbnail;
    }

    public void setThumbnailSmall(String smallThumbnail) {
        this.smallThumbnail = smallThumbnail;
    }

    public String getSmallThumbnail() {
        return smallThumbnail;
    }

    /**
     * getIconUrl and getSmallThumbnail both read smallThumbnail, which setSmallThumbnail and
     * setThumbnailSmall both write.
     */
    public String getIconUrl() {
        return smallThumbnail;
    }

    public void setBigThumbnail(String bigThumbnail) {
        this.bigThumbnail = bigThumbnail;
    }

    public void setThumbnailBig(String bigThumbnail) {
        this.bigThumbnail = bigThumbnail;
    }

    public String getBigThumbnail() {
        return bigThumbnail;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isInstalled() {
        return installed;
    }

}
