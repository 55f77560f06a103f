/*
 * Holds one notification theme as public fields, with getters and setters on top. Because the
 * fields are public, callers can skip the accessors and read or write the fields directly, and
 * both routes reach the same value. Alias pairs, such as setBundleDownloadPath and
 * setBundleZipPath, or getImageFolder and getDefaultImageDir, read and write one field each, so
 * whichever name one screen uses, the other screen sees the change. Unlike the list model classes,
 * no field has a default, so every String reads null until it is set, and callers must check
 * before use.
 */
package com.example.mbitinternationalnew.model;

/**
 * One theme from a notification payload ("details"), as HomeActivity and ThemeDialog parse it.
 * The two screens name some fields differently; each such pair reads and writes one field.
 */
public class ThemeModel {
    /**
     * setImageFlag and setHasImages both write imageFlag, which has no getter and can be read only
     * as the public field.
     */
    public String model, themeType, themeName, thumbnail, gameObjectName, withImage, imageFlag, noOfImages;
    /**
     * The fields are grouped by downloadable part, each with a URL, a download (zip) path and a
     * bundle or folder path, with separate accessors for each.
     */
    public String soundUrl, soundPath, bundleUrl, bundleZipPath, bundlePath, imagesUrl, imagesZipPath, imageFolder;
    /**
     * The transition fields follow the same URL, zip path and bundle path pattern.
     * getTransitionPrefab and getTransitionPrefabName return the same prefab name.
     */
    public String transitionPrefab, transitionUrl, transitionZipPath, transitionBundlePath;
    /**
     * The particle fields repeat the transition pattern, and each prefab, URL and zip-path alias
     * pair reads or writes one field.
     */
    public String particlePrefab, particleUrl, particleZipPath, particleBundlePath;
    /**
     * Stored as raw text, so dripImages and removeImages are returned unsplit.
     */
    public String dripImages, removeImages, text, imageUrl;
    /**
     * downloading has a setter but no getter, so it is read only through the public field;
     * downloaded is read by isDownloaded.
     */
    public boolean downloaded, downloading;
    public int progress;

    public String getModel() { return model; }
    public void setModel(String v) { model = v; }
    public String getThemeType() { return themeType; }
    public void setThemeType(String v) { themeType = v; }
    public String getThemeName() { return themeName; }
    public void setThemeName(String v) { themeName = v; }
    /**
     * Reads the thumbnail field that both setThumbnail and setThumbnailUrl write.
     */
    public String getThumbnailUrl() { return thumbnail; }
    public void setThumbnail(String v) { thumbnail = v; }
    public void setThumbnailUrl(String v) { thumbnail = v; }
    public String getGameObjectName() { return gameObjectName; }
    public void setGameObjectName(String v) { gameObjectName = v; }
    public String getWithImage() { return withImage; }
    public String getImageMode() { return withImage; }
    public void setWithImage(String v) { withImage = v; }
    public void setImageMode(String v) { withImage = v; }
    public void setImageFlag(String v) { imageFlag = v; }
    public void setHasImages(String v) { imageFlag = v; }
    public String getNoOfImages() { return noOfImages; }
    public void setNoOfImages(String v) { noOfImages = v; }
    public String getSoundUrl() { return soundUrl; }
    public void setSoundUrl(String v) { soundUrl = v; }
    public String getSoundPath() { return soundPath; }
    public void setSoundPath(String v) { soundPath = v; }
    public String getBundleUrl() { return bundleUrl; }
    public void setBundleUrl(String v) { bundleUrl = v; }
    public void setThemeBundleUrl(String v) { bundleUrl = v; }
    /**
     * The download path and the zip path are the same bundleZipPath field, and the same holds for
     * the transition and particle pairs below.
     */
    public String getBundleDownloadPath() { return bundleZipPath; }
    public String getBundleZipPath() { return bundleZipPath; }
    public void setBundleDownloadPath(String v) { bundleZipPath = v; }
    public void setBundleZipPath(String v) { bundleZipPath = v; }
    public String getBundlePath() { return bundlePath; }
    public void setBundlePath(String v) { bundlePath = v; }
    public String getImagesUrl() { return imagesUrl; }
    public String getImageBundleUrl() { return imagesUrl; }
    public void setImagesUrl(String v) { imagesUrl = v; }
    public void setImageBundleUrl(String v) { imagesUrl = v; }
    public String getImagesZipPath() { return imagesZipPath; }
    public String getImageZipPath() { return imagesZipPath; }
    public void setImagesZipPath(String v) { imagesZipPath = v; }
    public void setImageZipPath(String v) { imagesZipPath = v; }
    /**
     * The image folder and the default image dir are one field, so setting either one changes what
     * both getters return.
     */
    public String getImageFolder() { return imageFolder; }
    public String getDefaultImageDir() { return imageFolder; }
    public void setImageFolder(String v) { imageFolder = v; }
    public void setDefaultImageDir(String v) { imageFolder = v; }
    public String getTransitionPrefab() { return transitionPrefab; }
    public String getTransitionPrefabName() { return transitionPrefab; }
    public void setTransitionPrefab(String v) { transitionPrefab = v; }
    public void setTransitionPrefabName(String v) { transitionPrefab = v; }
    public String getTransitionUrl() { return transitionUrl; }
    public void setTransitionUrl(String v) { transitionUrl = v; }
    public String getTransitionDownloadPath() { return transitionZipPath; }
    public String getTransitionZipPath() { return transitionZipPath; }
    public void setTransitionDownloadPath(String v) { transitionZipPath = v; }
    public void setTransitionZipPath(String v) { transitionZipPath = v; }
    public String getTransitionBundlePath() { return transitionBundlePath; }
    public void setTransitionBundlePath(String v) { transitionBundlePath = v; }
    public String getParticlePrefab() { return particlePrefab; }
    public String getParticlePrefabName() { return particlePrefab; }
    public void setParticlePrefab(String v) { particlePrefab = v; }
    public void setParticlePrefabName(String v) { particlePrefab = v; }
    public String getParticleUrl() { return particleUrl; }
    public void setParticleUrl(String v) { particleUrl = v; }
    public String getParticleDownloadPath() { return particleZipPath; }
    public String getParticleZipPath() { return particleZipPath; }
    public void setParticleDownloadPath(String v) { particleZipPath = v; }
    public void setParticleZipPath(String v) { particleZipPath = v; }
    public String getParticleBundlePath() { return particleBundlePath; }
    public void setParticleBundlePath(String v) { particleBundlePath = v; }
    public String getDripImages() { return dripImages; }
    public void setDripImages(String v) { dripImages = v; }
    public String getRemoveImages() { return removeImages; }
    public void setRemoveImages(String v) { removeImages = v; }
    public String getText() { return text; }
    public void setText(String v) { text = v; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String v) { imageUrl = v; }
    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean v) { downloaded = v; }
    public void setDownloading(boolean v) { downloading = v; }
    /**
     * Any int is stored without a range check.
     */
    public void setProgress(int v) { progress = v; }
}
