package com.example.mbitinternationalnew.model;

/**
 * One wallpaper of the wallpaper screens, built by OfflineJsonCache from the server's JSON.
 */
public class SlideshowItem {

    private String name = "";
    private String smallThumb = "";
    private String bigThumb = "";
    private String localPath = "";
    private boolean nativeAd;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSmallThumb(String smallThumb) {
        this.smallThumb = smallThumb;
    }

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
