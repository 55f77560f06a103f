/*
 * Carries one quote image's file name, its full and small image URLs, the path of its downloaded
 * encrypted file, the path of its decrypted image and a downloaded flag. Each getter reads one
 * stored field under the name a screen expects: getDownloadUrl and getImageUrl both return
 * bigThumb, and getFilePath matches getDecryptedPath.
 */
package com.example.mbitinternationalnew.model;

/**
 * One quote image of the quotes screens, built by OfflineJsonCache from the server's JSON. The grid
 * hands its list to the viewer as an intent extra, hence Serializable.
 */
public class QuoteItem implements java.io.Serializable {

    private String themeName = "";
    private String bigThumb = "";
    private String smallThumb = "";
    /**
     * The encrypted file's path, returned by getEncryptedPath. It is separate from imagePath,
     * which holds the decrypted copy that getDecryptedPath and getFilePath return.
     */
    private String mbitPath = "";
    private String imagePath = "";
    private boolean downloaded;
    private boolean ad;

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    /**
     * The file name is whatever setThemeName stored, and it defaults to "".
     */
    public String getFileName() {
        return themeName;
    }

    public void setBigThumb(String bigThumb) {
        this.bigThumb = bigThumb;
    }

    public String getDownloadUrl() {
        return bigThumb;
    }

    public String getImageUrl() {
        return bigThumb;
    }

    public void setSmallThumb(String smallThumb) {
        this.smallThumb = smallThumb;
    }

    public String getThumbUrl() {
        return smallThumb;
    }

    public void setMbitPath(String mbitPath) {
        this.mbitPath = mbitPath;
    }

    public String getEncryptedPath() {
        return mbitPath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getDecryptedPath() {
        return imagePath;
    }

    public String getFilePath() {
        return imagePath;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isAd() {
        return ad;
    }

}
