/*
 * Groups the Gson model types for wallpapers: Wallpaper is one category carrying a list of
 * Wallpaper_ items, WallpapersPath holds the three path strings sent under wallpapers_path, and
 * Wallpaper_ is a single item with its title and small_thumb and big_thumb strings. All three are
 * non-static inner classes, so Java code that creates them directly needs an enclosing
 * WallpaperData instance. The accessors read and write the fields directly, with no copies or
 * checks.
 */
package com.example.videostatus.HomeModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WallpaperData {

    /**
     * One entry of the wallpapers list in AllData, holding an id, an image, a name and its own
     * list of items.
     */
    public class Wallpaper {

        /**
         * Boxed Integer, so a missing id stays null rather than 0.
         */
        @SerializedName("id")
        @Expose
        private Integer id;
        /**
         * Declared as Object, so it keeps whatever JSON type arrives; with default Gson a string
         * stays a String and a number becomes a Double.
         */
        @SerializedName("image")
        @Expose
        private Object image;
        @SerializedName("name")
        @Expose
        private String name;
        /**
         * Null when the key is absent; an empty JSON array gives an empty list.
         */
        @SerializedName("wallpaper")
        @Expose
        private ArrayList<Wallpaper_> wallpaper = null;

        /**
         * @return The id
         */
        public Integer getId() {
            return id;
        }

        /**
         * @param id The id
         */
        public void setId(Integer id) {
            this.id = id;
        }

        /**
         * @return The image
         */
        public Object getImage() {
            return image;
        }

        /**
         * @param image The image
         */
        public void setImage(Object image) {
            this.image = image;
        }

        /**
         * @return The name
         */
        public String getName() {
            return name;
        }

        /**
         * @param name The name
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @return The wallpaper
         */
        public ArrayList<Wallpaper_> getWallpaper() {
            // Returns the list reference itself, so changes made through it change this Wallpaper.
            return wallpaper;
        }

        /**
         * @param wallpaper The wallpaper
         */
        public void setWallpaper(ArrayList<Wallpaper_> wallpaper) {
            this.wallpaper = wallpaper;
        }

    }

    /**
     * Filled from the wallpapers_path key of AllData; each string is null when its key is missing.
     */
    public class WallpapersPath {
        @SerializedName("small_image_path")
        @Expose
        private String smallImagePath;
        @SerializedName("big_image_path")
        @Expose
        private String bigImagePath;
        @SerializedName("category_image_path")
        @Expose
        private String categoryImagePath;

        /**
         * @return The smallImagePath
         */
        public String getSmallImagePath() {
            return smallImagePath;
        }

        /**
         * @param smallImagePath The small_image_path
         */
        public void setSmallImagePath(String smallImagePath) {
            this.smallImagePath = smallImagePath;
        }

        /**
         * @return The bigImagePath
         */
        public String getBigImagePath() {
            return bigImagePath;
        }

        /**
         * @param bigImagePath The big_image_path
         */
        public void setBigImagePath(String bigImagePath) {
            this.bigImagePath = bigImagePath;
        }

        /**
         * @return The categoryImagePath
         */
        public String getCategoryImagePath() {
            return categoryImagePath;
        }

        /**
         * @param categoryImagePath The category_image_path
         */
        public void setCategoryImagePath(String categoryImagePath) {
            this.categoryImagePath = categoryImagePath;
        }

    }

    /**
     * A single item inside a Wallpaper's wallpaper list.
     */
    public class Wallpaper_ {

        /**
         * Declared as Object, so a JSON null, a string and a number all fit without a parse error,
         * and callers check the runtime type before use.
         */
        @SerializedName("title")
        @Expose
        private Object title;
        /**
         * Stored exactly as sent; nothing in this class joins it with smallImagePath from
         * WallpapersPath.
         */
        @SerializedName("small_thumb")
        @Expose
        private String smallThumb;
        /**
         * Stored exactly as sent, like smallThumb, and null when the key is missing.
         */
        @SerializedName("big_thumb")
        @Expose
        private String bigThumb;

        /**
         * @return The title
         */
        public Object getTitle() {
            return title;
        }

        /**
         * @param title The title
         */
        public void setTitle(Object title) {
            this.title = title;
        }

        /**
         * @return The smallThumb
         */
        public String getSmallThumb() {
            return smallThumb;
        }

        /**
         * @param smallThumb The small_thumb
         */
        public void setSmallThumb(String smallThumb) {
            this.smallThumb = smallThumb;
        }

        /**
         * @return The bigThumb
         */
        public String getBigThumb() {
            return bigThumb;
        }

        /**
         * @param bigThumb The big_thumb
         */
        public void setBigThumb(String bigThumb) {
            this.bigThumb = bigThumb;
        }

    }

}
