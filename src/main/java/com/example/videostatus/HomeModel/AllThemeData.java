/*
 * Groups the Gson model types for themes: ThemeData is one category holding a list of Theme_
 * entries, ThemesPath holds the path strings sent under themes_path, and Theme_ describes a single
 * theme. Theme_ mixes fields filled from JSON with five fields that carry no annotations; with a
 * default Gson instance those five still map to keys matching their Java names, while with
 * excludeFieldsWithoutExposeAnnotation they change only through their setters. Many flags and
 * counters are Strings, so they hold the JSON value as text rather than as a boolean or number.
 */
package com.example.videostatus.HomeModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AllThemeData {
    /**
     * One entry of the themes list in AllData: a category image, an id, a name and the themes
     * under it.
     */
    public class ThemeData {

        @SerializedName("Category_image")
        @Expose
        private String categoryImage;
        /**
         * Declared as Object, so Gson fills it with whatever JSON type arrives; with default Gson
         * settings a JSON number becomes a Double and a JSON string a String.
         */
        @SerializedName("Id")
        @Expose
        private Object id;
        @SerializedName("Cat_Name")
        @Expose
        private String catName;
        /**
         * Null when the category has no themes key; an empty JSON array gives an empty list.
         */
        @SerializedName("themes")
        @Expose
        private ArrayList<Theme_> themes = null;

        /**
         * @return The categoryImage
         */
        public String getCategoryImage() {
            return categoryImage;
        }

        /**
         * @param categoryImage The Category_image
         */
        public void setCategoryImage(String categoryImage) {
            this.categoryImage = categoryImage;
        }

        /**
         * @return The id
         */
        public Object getId() {
            // Returns the raw Object, so callers check its runtime type before treating it as a
            // number or text.
            return id;
        }

        /**
         * @param id The Id
         */
        public void setId(Integer id) {
            // A value stored here is an Integer, while a value read from a JSON number arrives as
            // whatever type Gson chose at parse time.
            this.id = id;
        }

        /**
         * @return The catName
         */
        public String getCatName() {
            return catName;
        }

        /**
         * @param catName The Cat_Name
         */
        public void setCatName(String catName) {
            this.catName = catName;
        }

        /**
         * @return The themes
         */
        public ArrayList<Theme_> getThemes() {
            // Returns the list reference itself, so changes made through it are seen by every
            // holder of this ThemeData.
            return themes;
        }

        /**
         * @param themes The themes
         */
        public void setThemes(ArrayList<Theme_> themes) {
            this.themes = themes;
        }

    }

    /**
     * Five independent path strings, each null when its key is absent from themes_path.
     */
    public class ThemesPath {
        @SerializedName("category_path")
        @Expose
        private String categoryPath;
        @SerializedName("thumb_small_path")
        @Expose
        private String thumbSmallPath;
        @SerializedName("thumb_big_path")
        @Expose
        private String thumbBigPath;
        @SerializedName("bundle_path")
        @Expose
        private String bundlePath;
        /**
         * Same key as RingtonesPath.soundPath, but filled from the themes_path object rather than
         * ringtones_path.
         */
        @SerializedName("sound_path")
        @Expose
        private String soundPath;

        /**
         * @return The categoryPath
         */
        public String getCategoryPath() {
            return categoryPath;
        }

        /**
         * @param categoryPath The category_path
         */
        public void setCategoryPath(String categoryPath) {
            this.categoryPath = categoryPath;
        }

        /**
         * @return The thumbSmallPath
         */
        public String getThumbSmallPath() {
            return thumbSmallPath;
        }

        /**
         * @param thumbSmallPath The thumb_small_path
         */
        public void setThumbSmallPath(String thumbSmallPath) {
            this.thumbSmallPath = thumbSmallPath;
        }

        /**
         * @return The thumbBigPath
         */
        public String getThumbBigPath() {
            return thumbBigPath;
        }

        /**
         * @param thumbBigPath The thumb_big_path
         */
        public void setThumbBigPath(String thumbBigPath) {
            this.thumbBigPath = thumbBigPath;
        }

        /**
         * @return The bundlePath
         */
        public String getBundlePath() {
            return bundlePath;
        }

        /**
         * @param bundlePath The bundle_path
         */
        public void setBundlePath(String bundlePath) {
            this.bundlePath = bundlePath;
        }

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
     * A single theme inside a ThemeData's themes list, holding its JSON fields together with
     * per-item state that the setters update.
     */
    public class Theme_ {

        @SerializedName("Id")
        @Expose
        private Integer id;
        /**
         * Declared as Object, so it keeps whatever JSON type arrives: with default Gson, objects
         * become maps, arrays become lists and numbers become Doubles.
         */
        @SerializedName("Theme_Bundle")
        @Expose
        private Object themeBundle;
        @SerializedName("Thumnail_Small")
        @Expose
        private String thumnailSmall;
        /**
         * Held as text, so any check on it compares Strings rather than reading a boolean.
         */
        @SerializedName("isNewRealise")
        @Expose
        private String isNewRealise;
        @SerializedName("Thumnail_Big")
        @Expose
        private String thumnailBig;
        @SerializedName("Theme_Info")
        @Expose
        private String themeInfo;
        @SerializedName("Theme_lang")
        @Expose
        private String themeLang;
        /**
         * Boxed Integer, so a missing key leaves it null instead of 0.
         */
        @SerializedName("Cat_Id")
        @Expose
        private Integer catId;
        /**
         * A String, so the counter is kept as the JSON text and has to be parsed before any
         * arithmetic.
         */
        @SerializedName("Theme_Counter")
        @Expose
        private String themeCounter;
        @SerializedName("Theme_Name")
        @Expose
        private String themeName;
        /**
         * Kept as text like isNewRealise, so it is compared as a String and not tested as a
         * boolean.
         */
        @SerializedName("Is_Preimum")
        @Expose
        private String isPreimum;
        @SerializedName("App_Version")
        @Expose
        private String appVersion;
        /**
         * A String here, while Sound in AllRingtoneData stores its size as an Integer.
         */
        @SerializedName("sound_size")
        @Expose
        private String soundSize;
        @SerializedName("GameobjectName")
        @Expose
        private String gameobjectName;
        @SerializedName("SoundFile")
        @Expose
        private String soundFile;
        private boolean isDownloading;
        /**
         * Starts false and changes only when setAvailableOffline is called or when a matching key
         * comes through default Gson parsing.
         */
        private boolean isAvailableOffline;

        /**
         * Local path strings, null until their setters are called or a key with the same field
         * name is parsed.
         */
        private String mSongSdcardPath;
        private String mThumbSdcardPath;
        /**
         * Defaults to 0; setProgress stores any int with no range check, so negative or very large
         * values are kept as given.
         */
        private int Progress;
        /**
         * An explicit no-argument constructor; being a non-static inner class, it still needs an
         * enclosing AllThemeData instance when called from Java.
         */
        public Theme_() {
        }

        public int getProgress() {
            return Progress;
        }

        public void setProgress(int progress) {
            Progress = progress;
        }

        /**
         * @return The id
         */
        public Integer getId() {
            return id;
        }

        /**
         * @param id The Id
         */
        public void setId(Integer id) {
            this.id = id;
        }

        /**
         * @return The themeBundle
         */
        public Object getThemeBundle() {
            return themeBundle;
        }

        /**
         * @param themeBundle The Theme_Bundle
         */
        public void setThemeBundle(Object themeBundle) {
            this.themeBundle = themeBundle;
        }

        /**
         * @return The thumnailSmall
         */
        public String getThumnailSmall() {
            return thumnailSmall;
        }

        /**
         * @param thumnailSmall The Thumnail_Small
         */
        public void setThumnailSmall(String thumnailSmall) {
            this.thumnailSmall = thumnailSmall;
        }

        /**
         * @return The isNewRealise
         */
        public String getIsNewRealise() {
            return isNewRealise;
        }

        /**
         * @param isNewRealise The isNewRealise
         */
        public void setIsNewRealise(String isNewRealise) {
            this.isNewRealise = isNewRealise;
        }

        /**
         * @return The thumnailBig
         */
        public String getThumnailBig() {
            return thumnailBig;
        }

        /**
         * @param thumnailBig The Thumnail_Big
         */
        public void setThumnailBig(String thumnailBig) {
            this.thumnailBig = thumnailBig;
        }

        /**
         * @return The themeInfo
         */
        public String getThemeInfo() {
            return themeInfo;
        }

        /**
         * @param themeInfo The Theme_Info
         */
        public void setThemeInfo(String themeInfo) {
            this.themeInfo = themeInfo;
        }

        /**
         * @return The themeLang
         */
        public String getThemeLang() {
            return themeLang;
        }

        /**
         * @param themeLang The Theme_lang
         */
        public void setThemeLang(String themeLang) {
            this.themeLang = themeLang;
        }

        /**
         * @return The catId
         */
        public Integer getCatId() {
            return catId;
        }

        /**
         * @param catId The Cat_Id
         */
        public void setCatId(Integer catId) {
            this.catId = catId;
        }

        /**
         * @return The themeCounter
         */
        public String getThemeCounter() {
            return themeCounter;
        }

        /**
         * @param themeCounter The Theme_Counter
         */
        public void setThemeCounter(String themeCounter) {
            this.themeCounter = themeCounter;
        }

        /**
         * @return The themeName
         */
        public String getThemeName() {
            return themeName;
        }

        /**
         * @param themeName The Theme_Name
         */
        public void setThemeName(String themeName) {
            this.themeName = themeName;
        }

        /**
         * @return The isPreimum
         */
        public String getIsPreimum() {
            return isPreimum;
        }

        /**
         * @param isPreimum The Is_Preimum
         */
        public void setIsPreimum(String isPreimum) {
            this.isPreimum = isPreimum;
        }

        /**
         * @return The appVersion
         */
        public String getAppVersion() {
            return appVersion;
        }

        /**
         * @param appVersion The App_Version
         */
        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        /**
         * @return The soundSize
         */
        public String getSoundSize() {
            return soundSize;
        }

        /**
         * @param soundSize The sound_size
         */
        public void setSoundSize(String soundSize) {
            this.soundSize = soundSize;
        }

        /**
         * @return The gameobjectName
         */
        public String getGameobjectName() {
            return gameobjectName;
        }

        /**
         * @param gameobjectName The GameobjectName
         */
        public void setGameobjectName(String gameobjectName) {
            this.gameobjectName = gameobjectName;
        }

        /**
         * @return The soundFile
         */
        public String getSoundFile() {
            return soundFile;
        }

        /**
         * @param soundFile The SoundFile
         */
        public void setSoundFile(String soundFile) {
            this.soundFile = soundFile;
        }

        public boolean isDownloading() {
            return isDownloading;
        }

        /**
         * Nothing here ties this flag to isAvailableOffline, so both can be true at once unless
         * the caller keeps them apart.
         */
        public void setDownloading(boolean downloading) {
            isDownloading = downloading;
        }

        public boolean isAvailableOffline() {
            return isAvailableOffline;
        }

        public void setAvailableOffline(boolean availableOffline) {
            isAvailableOffline = availableOffline;
        }

        public String getmSongSdcardPath() {
            return mSongSdcardPath;
        }

        /**
         * Stores the given path unchanged, with no check that it exists or is non-null.
         */
        public void setmSongSdcardPath(String mSongSdcardPath) {
            this.mSongSdcardPath = mSongSdcardPath;
        }

        public String getmThumbSdcardPath() {
            return mThumbSdcardPath;
        }

        public void setmThumbSdcardPath(String mThumbSdcardPath) {
            this.mThumbSdcardPath = mThumbSdcardPath;
        }
    }
}
