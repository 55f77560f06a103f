/*
 * Holds one wallpaper's name, its small and big image URLs, a local path and a native-ad flag. The
 * grid shows smallThumb through getImageUrl, while getName gives the viewer bigThumb, so the name
 * field is never what getName returns.
 */
package com.example.mbitinternationalnew.model;

/**
 * One wallpaper of the wallpaper screens, built by OfflineJsonCache from the server's JSON. The grid
 * hands its list to the viewer as an intent extra, hence Serializable.
 */
public class SlideshowItem implements java.io.Serializable {

    private String name = "";
    private String smallThumb = "";
    private String bigThumb = "";
    private String localPath = "";
    private boolean nativeAd;

    public void setName(String name) {
        this.name = name;
    }

    /** The viewer loads and saves the wallpaper under this: the full-size image's URL (big_thumb). */
    public String getName() {
        return bigThumb;
    }

    public void setSmallThumb(String smallThumb) {
        this.smallThumb = smallThumb;
    }

    /**
     * Returns the small thumbnail, not the full image that getName returns.
     */
    public String getImageUrl() {
        return smallThumb;
    }

    public void setBigThumb(String bigThumb) {
        this.bigThumb = bigThumb;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setNativeAd(boolean nativeAd) {
        this.nativeAd = nativeAd;
    }

    public boolean isNativeAd() {
        return nativeAd;
    }

}
