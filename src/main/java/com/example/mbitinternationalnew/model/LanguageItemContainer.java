/*
 * Wraps the language list. The list starts empty, so getLanguageList stays non-null when the JSON
 * lacks that key. Each LanguageItem exposes its id and its name under three getter names each, and
 * its selection through two accessor pairs over one flag.
 */
package com.example.mbitinternationalnew.model;

import java.util.ArrayList;

/**
 * The server's language list (getLanguages), read by Gson; also cached and stored as JSON.
 */
public class LanguageItemContainer {

    private ArrayList<LanguageItem> languageList = new ArrayList<>();

    public ArrayList<LanguageItem> getLanguageList() {
        return languageList;
    }

    /**
     * One content language: its id (the code the themes' language lists hold), name, picture and
     * region ("india" or "international"). The list's tick is its selection.
     */
    public static class LanguageItem {

        /**
         * id is an Integer, so it is null when the JSON has no id, and unboxing it into an int
         * then throws NullPointerException.
         */
        private Integer id;
        private String name;
        private String imageUrl;
        private String region;
        /**
         * selected holds the tick on the device. isSelected/setSelected and isChecked/setChecked
         * both read and write it, and it stays false after parsing unless the JSON sets it.
         */
        private boolean selected;

        public Integer getId() {
            return id;
        }

        public Integer getCode() {
            return id;
        }

        public Integer getLanguageId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDisplayName() {
            return name;
        }

        public String getLanguageName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getRegion() {
            return region;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isChecked() {
            return selected;
        }

        public void setChecked(boolean selected) {
            this.selected = selected;
        }
    }
}
