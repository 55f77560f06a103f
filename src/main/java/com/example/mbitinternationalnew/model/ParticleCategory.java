/*
 * Holds one category's id, name, image, icon resource and count in plain fields, and exposes each
 * field under several setter and getter names so that different screens can fill and read it
 * without mapping. Every alias reads or writes the same field: a value set through setCategoryId
 * is what getId returns, and a write through any of the four image setters replaces what all four
 * image getters return. Strings start as "" (or "0" for the count and "1" for the page), so the
 * getters return null only if a caller sets null.
 */
package com.example.mbitinternationalnew.model;

/**
 * One category tab (themes, songs, particles, quotes): its id, name, image and theme count.
 * The screens read the same value under several names.
 */
public class ParticleCategory {

    private String id = "";
    private String name = "";
    private String image = "";
    private int iconRes;
    /**
     * Kept as text rather than a number. getThemeCount, getCount, getTotalCount and getSongList
     * all return this one value, and it reads "0" until a setter replaces it.
     */
    private String themeCount = "0";
    /**
     * No setter writes this field, so getPage always returns "1".
     */
    private String page = "1";
    private String parentId = "";
    private String order = "";
    private boolean downloaded;
    private boolean selected;
    private boolean languageCategory;

    public void setId(String id) {
        this.id = id;
    }

    public void setCategoryId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the same id that setId and setCategoryId write, so the two naming styles can be
     * mixed.
     */
    public String getCategoryId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getCategoryName() {
        return name;
    }

    /**
     * Returns the display name, not the id, as getKey also does, so anything keyed by these
     * getters is keyed by name.
     */
    public String getCategoryKey() {
        return name;
    }

    public String getKey() {
        return name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageUrl(String image) {
        this.image = image;
    }

    public void setImagePath(String image) {
        this.image = image;
    }

    public void setIconUrl(String image) {
        this.image = image;
    }

    public String getImageUrl() {
        return image;
    }

    public String getIconUrl() {
        return image;
    }

    public String getImagePath() {
        return image;
    }

    public String getThumbnailUrl() {
        return image;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setThemeCount(String themeCount) {
        this.themeCount = themeCount;
    }

    public void setCount(String themeCount) {
        this.themeCount = themeCount;
    }

    public String getThemeCount() {
        return themeCount;
    }

    public String getCount() {
        return themeCount;
    }

    public String getTotalCount() {
        return themeCount;
    }

    public String getSongList() {
        return themeCount;
    }

    public String getPage() {
        return page;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLanguageCategory(boolean languageCategory) {
        this.languageCategory = languageCategory;
    }

}
