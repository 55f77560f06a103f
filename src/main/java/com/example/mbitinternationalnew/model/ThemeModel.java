package com.example.mbitinternationalnew.model;

/**
 * One theme as a notification or the theme dialog gives it: its files, where they are downloaded
 * and where their bundles go. The two parsers set the same value under different names.
 */
public class ThemeModel {

    private String themeType = "";
    private String model = "";
    private String themeName = "";
    private String thumbnailUrl = "";
    private String gameObjectName = "";
    private String withImage = "";
    private String noOfImages = "";
    private String soundUrl = "";
    private String soundPath = "";
    private String hasImages = "0";
    private String transitionPrefab = "";
    private String transitionUrl = "";
    private String transitionZipPath = "";
    private String transitionBundlePath = "";
    private String particlePrefab = "";
    private String particleUrl = "";
    private String particleZipPath = "";
    private String particleBundlePath = "";
    private String imagesUrl = "";
    private String bundleZipPath = "";
    private String defaultImageDir = "";
    private String imagesZipPath = "";
    private String bundleUrl = "";
    private String bundlePath = "";
    private String dripImages = "";
    private String removeImages = "";
    private String text = "";
    private String imageUrl = "";
    private boolean downloaded;
    private boolean downloading;
    private int progress;

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public String getThemeType() {
        return themeType;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setThumbnail(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setGameObjectName(String gameObjectName) {
        this.gameObjectName = gameObjectName;
    }

    public String getGameObjectName() {
        return gameObjectName;
    }

    public void setImageMode(String withImage) {
        this.withImage = withImage;
    }

    public void setWithImage(String withImage) {
        this.withImage = withImage;
    }

    public String getImageMode() {
        return withImage;
    }

    public String getWithImage() {
        return withImage;
    }

    public void setNoOfImages(String noOfImages) {
        this.noOfImages = noOfImages;
    }

    public String getNoOfImages() {
        return noOfImages;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }

    public String getSoundPath() {
        return soundPath;
    }

    public void setHasImages(String hasImages) {
        this.hasImages = hasImages;
    }

    public void setImageFlag(String hasImages) {
        this.hasImages = hasImages;
    }

    public void setTransitionPrefabName(String transitionPrefab) {
        this.transitionPrefab = transitionPrefab;
    }

    public void setTransitionPrefab(String transitionPrefab) {
        this.transitionPrefab = transitionPrefab;
    }

    public String getTransitionPrefabName() {
        return transitionPrefab;
    }

    public String getTransitionPrefab() {
        return transitionPrefab;
    }

    public void setTransitionUrl(String transitionUrl) {
        this.transitionUrl = transitionUrl;
    }

    public String getTransitionUrl() {
        return transitionUrl;
    }

    public void setTransitionZipPath(String transitionZipPath) {
        this.transitionZipPath = transitionZipPath;
    }

    public void setTransitionDownloadPath(String transitionZipPath) {
        this.transitionZipPath = transitionZipPath;
    }

    public String getTransitionZipPath() {
        return transitionZipPath;
    }

    public String getTransitionDownloadPath() {
        return transitionZipPath;
    }

    public void setTransitionBundlePath(String transitionBundlePath) {
        this.transitionBundlePath = transitionBundlePath;
    }

    public String getTransitionBundlePath() {
        return transitionBundlePath;
    }

    public void setParticlePrefabName(String particlePrefab) {
        this.particlePrefab = particlePrefab;
    }

    public void setParticlePrefab(String particlePrefab) {
        this.particlePrefab = particlePrefab;
    }

    public String getParticlePrefabName() {
        return particlePrefab;
    }

    public String getParticlePrefab() {
        return particlePrefab;
    }

    public void setParticleUrl(String particleUrl) {
        this.particleUrl = particleUrl;
    }

    public String getParticleUrl() {
        return particleUrl;
    }

    public void setParticleZipPath(String particleZipPath) {
        this.particleZipPath = particleZipPath;
    }

    public void setParticleDownloadPath(String particleZipPath) {
        this.particleZipPath = particleZipPath;
    }

    public String getParticleZipPath() {
        return particleZipPath;
    }

    public String getParticleDownloadPath() {
        return particleZipPath;
    }

    public void setParticleBundlePath(String particleBundlePath) {
        this.particleBundlePath = particleBundlePath;
    }

    public String getParticleBundlePath() {
        return particleBundlePath;
    }

    public void setImagesUrl(String imagesUrl) {
        this.imagesUrl = imagesUrl;
    }

    public void setImageBundleUrl(String imagesUrl) {
        this.imagesUrl = imagesUrl;
    }

    public String getImagesUrl() {
        return imagesUrl;
    }

    public String getImageBundleUrl() {
        return imagesUrl;
    }

    public void setBundleZipPath(String bundleZipPath) {
        this.bundleZipPath = bundleZipPath;
    }

    public void setBundleDownloadPath(String bundleZipPath) {
        this.bundleZipPath = bundleZipPath;
    }

    public String getBundleZipPath() {
        return bundleZipPath;
    }

    public String getBundleDownloadPath() {
        return bundleZipPath;
    }

    public void setDefaultImageDir(String defaultImageDir) {
        this.defaultImageDir = defaultImageDir;
    }

    public void setImageFolder(String defaultImageDir) {
        this.defaultImageDir = defaultImageDir;
    }

    public String getDefaultImageDir() {
        return defaultImageDir;
    }

    public String getImageFolder() {
        return defaultImageDir;
    }

    public void setImagesZipPath(String imagesZipPath) {
        this.imagesZipPath = imagesZipPath;
    }

    public void setImageZipPath(String imagesZipPath) {
        this.imagesZipPath = imagesZipPath;
    }

    public String getImagesZipPath() {
        return imagesZipPath;
    }

    public String getImageZipPath() {
        return imagesZipPath;
    }

    public void setBundleUrl(String bundleUrl) {
        this.bundleUrl = bundleUrl;
    }

    public void setThemeBundleUrl(String bundleUrl) {
        this.bundleUrl = bundleUrl;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public void setBundlePath(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    public String getBundlePath() {
        return bundlePath;
    }

    public void setDripImages(String dripImages) {
        this.dripImages = dripImages;
    }

    public String getDripImages() {
        return dripImages;
    }

    public void setRemoveImages(String removeImages) {
        this.removeImages = removeImages;
    }

    public String getRemoveImages() {
        return removeImages;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

}
