/*
 * Stores a template's fields, with empty-string and false defaults, and many getters alias a few
 * fields. The file path is derived, not stored: getZipPath and getEncryptedPath both return
 * getDownloadPath, which is rebuilt on each call from AppStorage's download folder and
 * soundFileName. Download state is kept in mutable flags and progress that are written and read
 * back through setters and getters.
 */
package com.example.mbitinternationalnew.model;

/**
 * One grid template, built by OfflineJsonCache from the server's theme JSON. The screens read
 * the same value under several names.
 */
public class GridItem {

    /**
     * id is an int, but getId returns it as text, so id 42 reads as "42".
     */
    private int id;
    private String themeName = "";
    private String bigThumb = "";
    private String smallThumb = "";
    private String catId = "";
    private String themeInfo = "";
    private String gameObjectName = "";
    private String soundFile = "";
    private String soundFileName = "";
    private int soundSize;
    private String appVersion = "";
    private String prefabName = "";
    private String mbitPath = "";
    private String soundPath = "";
    private String bigThumbPath = "";
    private String unityPath = "";
    private boolean selected;
    private boolean playing;
    private boolean availableOffline;
    private boolean downloading;
    private int progress;
    /**
     * premium is a string flag that defaults to "0", and getPremiumFlag returns it unchanged.
     */
    private String premium = "0";
    private boolean ad;

    public void setId(int id) {
        this.id = id;
    }

    public String getId() {
        return String.valueOf(id);
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getName() {
        return themeName;
    }

    /**
     * getName and getFileName both read themeName.
     */
    public String getFileName() {
        return themeName;
    }

    public void setBigThumb(String bigThumb) {
        this.bigThumb = bigThumb;
    }

    /**
     * getPortraitUrl and getLandscapeUrl both return bigThumb, so there is one image for both
     * orientations.
     */
    public String getPortraitUrl() {
        return bigThumb;
    }

    public String getLandscapeUrl() {
        return bigThumb;
    }

    public void setSmallThumb(String smallThumb) {
        this.smallThumb = smallThumb;
    }

    public String getSquareUrl() {
        return smallThumb;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setThemeInfo(String themeInfo) {
        this.themeInfo = themeInfo;
    }

    /**
     * getSizesJson returns themeInfo unparsed.
     */
    public String getSizesJson() {
        return themeInfo;
    }

    public void setGameObjectName(String gameObjectName) {
        this.gameObjectName = gameObjectName;
    }

    public void setSoundFile(String soundFile) {
        this.soundFile = soundFile;
    }

    /**
     * getDownloadUrl and getFileSource both return the SoundFile value.
     */
    public String getDownloadUrl() {
        return soundFile;
    }

    public String getFileSource() {
        return soundFile;
    }

    public void setSoundFileName(String soundFileName) {
        this.soundFileName = soundFileName;
    }

    public void setSoundSize(int soundSize) {
        this.soundSize = soundSize;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPrefabName(String prefabName) {
        this.prefabName = prefabName;
    }

    public void setMbitPath(String mbitPath) {
        this.mbitPath = mbitPath;
    }

    public String getZipPath() {
        return getDownloadPath();
    }

    public String getEncryptedPath() {
        return getDownloadPath();
    }

    /** The template file as ProgressDownloader saves it: the downloads folder, under the SoundFile's name. */
    public String getDownloadPath() {
        // A new AppStorage is asked on every call, so the path follows any change to its folder.
        // With folder D and soundFileName "a.zip", the result is D/a.zip.
        return new app.util2.AppStorage().getDownloadPath() + "/" + soundFileName;
    }

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }

    public String getSoundPath() {
        return soundPath;
    }

    public void setBigThumbPath(String bigThumbPath) {
        this.bigThumbPath = bigThumbPath;
    }

    public void setUnityPath(String unityPath) {
        this.unityPath = unityPath;
    }

    /**
     * getUnzipDir and getExtractedPath both read unityPath.
     */
    public String getUnzipDir() {
        return unityPath;
    }

    public String getExtractedPath() {
        return unityPath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setAvailableOffline(boolean availableOffline) {
        this.availableOffline = availableOffline;
    }

    public boolean isAvailableOffline() {
        return availableOffline;
    }

    /**
     * isDownloaded and isAvailableOffline read the same flag, so there is no separate downloaded
     * state.
     */
    public boolean isDownloaded() {
        return availableOffline;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public String getPremiumFlag() {
        return premium;
    }

    /**
     * Nothing in this class writes ad, so isAd returns false unless the field is filled by
     * reflection.
     */
    public boolean isAd() {
        return ad;
    }

}
