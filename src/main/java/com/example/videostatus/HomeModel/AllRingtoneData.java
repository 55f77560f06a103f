/*
 * Groups the Gson model types for the ringtone part of a response: Ringtone is one category
 * holding a list of Sound entries, RingtonesPath holds one path string, and Sound describes a
 * single audio item. All three are non-static inner classes, so Java code that creates them
 * directly needs an enclosing AllRingtoneData instance. Every field is read and written by plain
 * accessors with no validation.
 */
package com.example.videostatus.HomeModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AllRingtoneData {


    /**
     * One entry of the ringtones list in AllData, holding a category name and id together with its
     * own sounds.
     */
    public class Ringtone {
        @SerializedName("Category_Name")
        @Expose
        private String categoryName;
        /**
         * Boxed Integer, so a missing or JSON null value stays null rather than becoming 0.
         */
        @SerializedName("Sound_Category_Id")
        @Expose
        private Integer soundCategoryId;
        /**
         * Null when the category arrives without a sounds key; an empty JSON array gives an empty
         * list instead.
         */
        @SerializedName("sounds")
        @Expose
        private ArrayList<Sound> sounds = null;

        /**
         * @return The categoryName
         */
        public String getCategoryName() {
            return categoryName;
        }

        /**
         * @param categoryName The Category_Name
         */
        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        /**
         * @return The soundCategoryId
         */
        public Integer getSoundCategoryId() {
            return soundCategoryId;
        }

        /**
         * @param soundCategoryId The Sound_Category_Id
         */
        public void setSoundCategoryId(Integer soundCategoryId) {
            this.soundCategoryId = soundCategoryId;
        }

        /**
         * @return The sounds
         */
        public ArrayList<Sound> getSounds() {
            // Returns the list reference itself, so edits through it change this Ringtone.
            return sounds;
        }

        /**
         * @param sounds The sounds
         */
        public void setSounds(ArrayList<Sound> sounds) {
            this.sounds = sounds;
        }

    }

    /**
     * Filled from the ringtones_path key of AllData; it uses the same sound_path key as
     * ThemesPath, but the two are separate objects.
     */
    public class RingtonesPath {
        @SerializedName("sound_path")
        @Expose
        private String soundPath;

        /**
         * @return The soundPath
         */
        public String getSoundPath() {
            return soundPath;
        }

        /**
         * @param soundPath The sound_path
         */
        public void setSoundPath(String soundPath) {
            this.soundPath = soundPath;
        }

    }

    /**
     * A single audio item inside a Ringtone's sounds list.
     */
    public class Sound {

        @SerializedName("Sound_Id")
        @Expose
        private Integer soundId;
        /**
         * Stored exactly as the JSON gives it; nothing in this class joins it with the path in
         * RingtonesPath.
         */
        @SerializedName("Sound_full_url")
        @Expose
        private String soundFullUrl;
        @SerializedName("Sound_Name")
        @Expose
        private String soundName;
        /**
         * Typed as Integer here, whereas Theme_ keeps its sound_size value as a String.
         */
        @SerializedName("Sound_Size")
        @Expose
        private Integer soundSize;
        /**
         * Uses the same JSON key as the field in Ringtone, so a Sound holds its own copy of a
         * category id.
         */
        @SerializedName("Sound_Category_Id")
        @Expose
        private Integer soundCategoryId;

        /**
         * @return The soundCategoryId
         */
        public Integer getSoundCategoryId() {
            return soundCategoryId;
        }

        /**
         * @param soundCategoryId The Sound_Category_Id
         */
        public void setSoundCategoryId(Integer soundCategoryId) {
            this.soundCategoryId = soundCategoryId;
        }

        /**
         * @return The soundFullUrl
         */
        public String getSoundFullUrl() {
            return soundFullUrl;
        }

        /**
         * @param soundFullUrl The Sound_full_url
         */
        public void setSoundFullUrl(String soundFullUrl) {
            this.soundFullUrl = soundFullUrl;
        }

        /**
         * @return The soundId
         */
        public Integer getSoundId() {
            return soundId;
        }

        /**
         * @param soundId The Sound_Id
         */
        public void setSoundId(Integer soundId) {
            this.soundId = soundId;
        }

        /**
         * @return The soundName
         */
        public String getSoundName() {
            return soundName;
        }

        /**
         * @param soundName The Sound_Name
         */
        public void setSoundName(String soundName) {
            this.soundName = soundName;
        }

        /**
         * @return The soundSize
         */
        public Integer getSoundSize() {
            return soundSize;
        }

        /**
         * @param soundSize The Sound_Size
         */
        public void setSoundSize(Integer soundSize) {
            this.soundSize = soundSize;
        }

    }

}
