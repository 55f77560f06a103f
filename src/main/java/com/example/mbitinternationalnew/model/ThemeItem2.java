/*
 * Holds every field of one theme record and exposes each field under many getter names, so each
 * screen reads the name it expects while the value is stored once. Setters fill the raw fields,
 * but several getters return a field their name does not suggest, so check which field a getter
 * reads before relying on it. For example, getSongUrl and getFallbackImageZipUrl return
 * appVersion, getKey returns catId, and getFilePath returns the encrypted bundlePath while
 * getBundlePath returns the decrypted unityPath. String fields start as "" (premium and the
 * counter as "0"), so the getters return "" or "0" rather than null until something is set. The
 * download state (downloaded, downloading, progress) and playing are plain mutable fields with no
 * link to the path fields.
 */
package com.example.mbitinternationalnew.model;

/**
 * One theme of the home, see-all and search lists (photo story, particle, drip, ...), built by
 * OfflineJsonCache from the server's theme JSON. The screens read the same value under several
 * names: each getter below returns the value its name means. Downloaded files are the
 * "encrypted" paths; the "bundle" paths are the decrypted Unity bundles made from them.
 */
public class ThemeItem2 {

    /**
     * Stored as an int, but getId and getThemeId return it as text through String.valueOf: 42
     * becomes "42", and an unset id reads "0".
     */
    private int id;
    private String name = "";
    private String themeName = "";
    private String themeBundle = "";
    private String smallThumb = "";
    private String bigThumb = "";
    private String gameObjectName = "";
    /**
     * A text flag that setPremium, setLockStatus and setAdFlag all write. isPremium is true only
     * for exactly "1", so "0", "", "true" or null all read as not premium.
     */
    private String premium = "0";
    private String themeCounter = "0";
    private String catId = "";
    private String themeLang = "";
    /**
     * Despite its name, this is also returned as the song URL and as the fallback image zip URL,
     * besides getAppVersion.
     */
    private String appVersion = "";
    /**
     * Local path of the file that appVersion names. getLocalFilePath, getSongPath, getAudioPath,
     * getAudioFilePath and getSoundFilePath all return it.
     */
    private String appVersionPath = "";
    private String themeType = "";
    private String withImage = "";
    /**
     * Kept as text. getImageCount, getImageLimit, getLimit and getCount return it unparsed, so
     * callers must parse it themselves and cope with the "" default.
     */
    private String imageCount = "";
    private String withImageFlag = "0";
    private String transitionPrefab = "";
    private String transitionUrl = "";
    /**
     * The downloaded, still-encrypted transition file. transitionUnityPath below holds the
     * decrypted bundle, and the particle and filter fields that follow repeat the same
     * encrypted/decrypted split.
     */
    private String transitionPath = "";
    private String transitionUnityPath = "";
    private String particlePrefab = "";
    private String particleUrl = "";
    private String particlePath = "";
    private String particleUnityPath = "";
    /**
     * Also returned as the image zip URL, the story images URL and the images URL, so one server
     * value serves all four names.
     */
    private String videoUrl = "";
    private String zipName = "";
    private String zipPath = "";
    /**
     * The folder the image zip unpacks into, read by getImageFolderPath and getImageDirPath.
     * extractPath below is a separate field read by getExtractPath, getImageZipPath and
     * getImagesPath, so setting one of them leaves the other unchanged.
     */
    private String extractDir = "";
    private String extractPath = "";
    private String filterUrl = "";
    private String filterPrefab = "";
    private String filterPath = "";
    private String filterUnityPath = "";
    private String dripImage = "";
    private String removeImage = "";
    /**
     * The encrypted theme file. getFilePath, getEncryptedPath, getThemeZipPath, getSourcePath and
     * their siblings return this field, not unityPath.
     */
    private String bundlePath = "";
    /**
     * The decrypted bundle. getBundlePath returns this field rather than bundlePath, so the field
     * names and getter names cross.
     */
    private String unityPath = "";
    private String songUrl = "";
    private String thumbPath = "";
    private String effectName = "";
    private String effectPath = "";
    private String dripNames = "";
    private String extraId = "";
    /**
     * Read by both isAd and isNativeAd, so the two checks can never disagree.
     */
    private boolean ad;
    private boolean available;
    private boolean downloaded;
    private boolean downloading;
    private int progress;
    private boolean playing;

    public void setId(int id) {
        this.id = id;
    }

    /**
     * A fresh string is built on each call, so compare the result with equals, not ==.
     */
    public String getId() {
        return String.valueOf(id);
    }

    public String getThemeId() {
        return String.valueOf(id);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPopularSongName() {
        return name;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    /**
     * Returns themeName. getName and getPopularSongName read the separate name field, so a title
     * and a name set apart can differ.
     */
    public String getTitle() {
        return themeName;
    }

    /** The theme's prefab (GameobjectName): its image zip unpacks into a folder of that name, as getPrefabName's callers read it. */
    public String getFolderName() {
        return gameObjectName;
    }

    public void setThemeBundle(String themeBundle) {
        this.themeBundle = themeBundle;
    }

    public String getThemeBundleUrl() {
        return themeBundle;
    }

    public String getThemeZipUrl() {
        return themeBundle;
    }

    public String getBundleUrl() {
        return themeBundle;
    }

    public void setSmallThumb(String smallThumb) {
        this.smallThumb = smallThumb;
    }

    public String getThumbUrl() {
        return smallThumb;
    }

    public String getThumbnailUrl() {
        return smallThumb;
    }

    public String getThumbnail() {
        return smallThumb;
    }

    public void setBigThumb(String bigThumb) {
        this.bigThumb = bigThumb;
    }

    public void setGameObjectName(String gameObjectName) {
        this.gameObjectName = gameObjectName;
    }

    public String getGameObjectName() {
        return gameObjectName;
    }

    public String getPrefabName() {
        return gameObjectName;
    }

    public String getAnimFileName() {
        return gameObjectName;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public void setLockStatus(String premium) {
        this.premium = premium;
    }

    public void setAdFlag(String premium) {
        this.premium = premium;
    }

    public String getIsPremium() {
        return premium;
    }

    public String getPremiumFlag() {
        return premium;
    }

    public String getPremium() {
        return premium;
    }

    public boolean isPremium() {
        // Calls equals on the constant, so a premium set to null yields false instead of throwing.
        return "1".equals(premium);
    }

    public void setThemeCounter(String themeCounter) {
        this.themeCounter = themeCounter;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    /**
     * Returns the category id, not a name, so grouping by getKey groups by catId.
     */
    public String getKey() {
        return catId;
    }

    public void setThemeLang(String themeLang) {
        this.themeLang = themeLang;
    }

    /**
     * Returned exactly as stored; splitting it into separate codes is left to the caller.
     */
    public String getLanguageCodes() {
        return themeLang;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getFallbackImageZipUrl() {
        return appVersion;
    }

    public void setAppVersionPath(String appVersionPath) {
        this.appVersionPath = appVersionPath;
    }

    public String getLocalFilePath() {
        return appVersionPath;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public String getThemeType() {
        return themeType;
    }

    public String getType() {
        return themeType;
    }

    public String getTemplateType() {
        return themeType;
    }

    public String getItemType() {
        return themeType;
    }

    public void setWithImage(String withImage) {
        this.withImage = withImage;
    }

    public String getImageMode() {
        return withImage;
    }

    /**
     * getImageMode, getParticleMode, getParticleType and getSubType all return withImage, so any
     * change to how that value is written affects every caller of the four.
     */
    public String getParticleMode() {
        return withImage;
    }

    public String getParticleType() {
        return withImage;
    }

    public String getSubType() {
        return withImage;
    }

    public void setImageCount(String imageCount) {
        this.imageCount = imageCount;
    }

    public String getImageCount() {
        return imageCount;
    }

    public String getImageLimit() {
        return imageCount;
    }

    public String getLimit() {
        return imageCount;
    }

    public String getCount() {
        return imageCount;
    }

    public void setWithImageFlag(String withImageFlag) {
        this.withImageFlag = withImageFlag;
    }

    public void setTransitionPrefab(String transitionPrefab) {
        this.transitionPrefab = transitionPrefab;
    }

    public String getTransitionPrefabName() {
        return transitionPrefab;
    }

    public void setTransitionUrl(String transitionUrl) {
        this.transitionUrl = transitionUrl;
    }

    /**
     * Returns transitionUrl, just as getTransactionPath returns transitionPath.
     */
    public String getTransactionUrl() {
        return transitionUrl;
    }

    public void setTransitionPath(String transitionPath) {
        this.transitionPath = transitionPath;
    }

    public String getTransactionPath() {
        return transitionPath;
    }

    public String getTransitionEncryptedPath() {
        return transitionPath;
    }

    public String getEncryptedTransitionPath() {
        return transitionPath;
    }

    public String getEncryptedTransitionBundlePath() {
        return transitionPath;
    }

    public void setTransitionUnityPath(String transitionUnityPath) {
        this.transitionUnityPath = transitionUnityPath;
    }

    /**
     * Returns the decrypted transitionUnityPath, while the four encrypted-path getters above
     * return transitionPath.
     */
    public String getTransitionBundlePath() {
        return transitionUnityPath;
    }

    public void setParticlePrefab(String particlePrefab) {
        this.particlePrefab = particlePrefab;
    }

    public String getParticlePrefabName() {
        return particlePrefab;
    }

    public String getParticleName() {
        return particlePrefab;
    }

    public void setParticleUrl(String particleUrl) {
        this.particleUrl = particleUrl;
    }

    public String getParticleUrl() {
        return particleUrl;
    }

    public String getParticlesUrl() {
        return particleUrl;
    }

    public void setParticlePath(String particlePath) {
        this.particlePath = particlePath;
    }

    public String getParticlePath() {
        return particlePath;
    }

    public String getParticlesPath() {
        return particlePath;
    }

    public String getParticleEncryptedPath() {
        return particlePath;
    }

    public String getEncryptedParticlePath() {
        return particlePath;
    }

    public String getEncryptedParticleBundlePath() {
        return particlePath;
    }

    public void setParticleUnityPath(String particleUnityPath) {
        this.particleUnityPath = particleUnityPath;
    }

    public String getParticleBundlePath() {
        return particleUnityPath;
    }

    /**
     * Returns the decrypted particleUnityPath, unlike this class's plain getFilePath, which
     * returns the encrypted bundlePath.
     */
    public String getParticleFilePath() {
        return particleUnityPath;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getImageZipUrl() {
        return videoUrl;
    }

    public String getStoryImagesUrl() {
        return videoUrl;
    }

    public String getImagesUrl() {
        return videoUrl;
    }

    public void setZipName(String zipName) {
        this.zipName = zipName;
    }

    public String getThemeBundleName() {
        return zipName;
    }

    public String getBundleName() {
        return zipName;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public String getZipPath() {
        return zipPath;
    }

    public String getZipFilePath() {
        return zipPath;
    }

    public void setExtractDir(String extractDir) {
        this.extractDir = extractDir;
    }

    public String getImageFolderPath() {
        return extractDir;
    }

    public String getImageDirPath() {
        return extractDir;
    }

    public void setExtractPath(String extractPath) {
        this.extractPath = extractPath;
    }

    public String getExtractPath() {
        return extractPath;
    }

    public String getImageZipPath() {
        return extractPath;
    }

    public String getImagesPath() {
        return extractPath;
    }

    public void setFilterUrl(String filterUrl) {
        this.filterUrl = filterUrl;
    }

    public String getFilterUrl() {
        return filterUrl;
    }

    /**
     * The filter URL is also handed out as the filter's key and its source.
     */
    public String getFilterKey() {
        return filterUrl;
    }

    public String getFilterSource() {
        return filterUrl;
    }

    public void setFilterPrefab(String filterPrefab) {
        this.filterPrefab = filterPrefab;
    }

    public String getFilterPrefabName() {
        return filterPrefab;
    }

    public String getFilterName() {
        return filterPrefab;
    }

    public void setFilterPath(String filterPath) {
        this.filterPath = filterPath;
    }

    public String getFilterPath() {
        return filterPath;
    }

    public String getFilterEncryptedPath() {
        return filterPath;
    }

    public String getEncryptedFilterPath() {
        return filterPath;
    }

    public String getEncryptedFilterBundlePath() {
        return filterPath;
    }

    public void setFilterUnityPath(String filterUnityPath) {
        this.filterUnityPath = filterUnityPath;
    }

    public String getFilterBundlePath() {
        return filterUnityPath;
    }

    /**
     * Returns the decrypted filterUnityPath, matching getFilterBundlePath, while the encrypted
     * filter getters read filterPath.
     */
    public String getFilterFilePath() {
        return filterUnityPath;
    }

    public void setDripImage(String dripImage) {
        this.dripImage = dripImage;
    }

    public String getDripImage() {
        return dripImage;
    }

    public void setRemoveImage(String removeImage) {
        this.removeImage = removeImage;
    }

    public void setBundlePath(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    /**
     * The encrypted theme file. Its decrypted counterpart comes from getDecryptedPath or
     * getBundlePath, which both read unityPath.
     */
    public String getFilePath() {
        return bundlePath;
    }

    public String getEncryptedBundlePath() {
        return bundlePath;
    }

    public String getThemeBundlePath() {
        return bundlePath;
    }

    public String getThemeZipPath() {
        return bundlePath;
    }

    public String getEncryptedPath() {
        return bundlePath;
    }

    public String getStoryEncryptedPath() {
        return bundlePath;
    }

    public String getSourcePath() {
        return bundlePath;
    }

    public void setUnityPath(String unityPath) {
        this.unityPath = unityPath;
    }

    public String getBundlePath() {
        return unityPath;
    }

    public String getStoryBundlePath() {
        return unityPath;
    }

    public String getThemePath() {
        return unityPath;
    }

    public String getThemeFilePath() {
        return unityPath;
    }

    public String getDecryptedPath() {
        return unityPath;
    }

    public String getDestPath() {
        return unityPath;
    }

    public String getBundleFilePath() {
        return unityPath;
    }

    public String getTemplatePath() {
        return unityPath;
    }

    /** The theme's song is the file its App_Version entry names, saved at appVersionPath. */
    public String getSongUrl() {
        return appVersion;
    }

    public String getSecondaryUrl() {
        return songUrl;
    }

    public String getPopularSong() {
        return songUrl;
    }

    public String getSongPath() {
        return appVersionPath;
    }

    public String getAudioPath() {
        return appVersionPath;
    }

    public String getAudioFilePath() {
        return appVersionPath;
    }

    public String getSoundFilePath() {
        return appVersionPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getImagePath() {
        return thumbPath;
    }

    public String getStaticImageFilePath() {
        return thumbPath;
    }

    public String getIconPath() {
        return thumbPath;
    }

    public String getMainPath() {
        return thumbPath;
    }

    public String getOverlayFilePath() {
        return thumbPath;
    }

    public String getImageName() {
        return thumbPath;
    }

    public String getParticleImageName() {
        return thumbPath;
    }

    public String getCachePath() {
        return thumbPath;
    }

    public String getEffectName() {
        return effectName;
    }

    public String getEffectPrefabName() {
        return effectName;
    }

    public String getEffectBundlePath() {
        return effectPath;
    }

    public String getEffectEncryptedPath() {
        return effectPath;
    }

    public String getEffectFilePath() {
        return effectPath;
    }

    public String getDripNames() {
        return dripNames;
    }

    public String getDripPaths() {
        return dripNames;
    }

    public String getDripBundles() {
        return dripNames;
    }

    public String getDripPrefabs() {
        return dripNames;
    }

    public String getDripPrimaryValues() {
        return dripNames;
    }

    public String getDripSecondaryValues() {
        return dripNames;
    }

    public String getExtraId() {
        return extraId;
    }

    /** What the search screen's filter matches: the theme's name, as the server's search does. */
    public String getSearchKeywords() {
        return themeName;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public boolean isAd() {
        return ad;
    }

    public boolean isNativeAd() {
        return ad;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isAvailableOffline() {
        return available;
    }

    public boolean isLoaded() {
        return available;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /**
     * This flag is independent of downloading and progress, and nothing here keeps the three
     * consistent, so code that finishes a download must clear downloading and set downloaded
     * itself.
     */
    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Any int is stored without a range check, and setDownloadProgress writes the same field.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setDownloadProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

}
