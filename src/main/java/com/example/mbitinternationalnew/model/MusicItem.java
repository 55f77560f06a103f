/*
 * Holds a sound item's server fields and derives its paths on the device, computing them again on
 * each call. The song and the thumbnail sit in AppStorage's download folder, under the names
 * MyApplication.getFileName takes from their URLs. The particle bundle is gameObjectName.mbit in
 * the particles folder, and its decrypted copy sits in the part-data folder under the same stem.
 * Many getters alias one field, so several names return the same value, and the path getters
 * derive from the URLs and gameObjectName rather than from the stored path strings.
 */
package com.example.mbitinternationalnew.model;

import com.example.mbitinternationalnew.application.MyApplication;

import java.io.File;

import app.util2.AppStorage;
import app.util2.OfflineJsonCache;

/**
 * One song, sound theme or ringtone of the music, search and ringtone lists, built by
 * OfflineJsonCache from the server's sound JSON. The screens read the same value under several
 * names; the public fields are the ones the ringtone screens use directly.
 */
public class MusicItem {

    private int id;
    private String premium = "0";
    private String bundleUrl = "";
    private String smallThumb = "";
    private String bigThumb = "";
    private String soundFile = "";
    /**
     * title and name are public. setThemeName writes title, and every name getter except
     * getAudioName reads title, not name.
     */
    public String title = "";
    public String name = "";
    private String themeInfo = "";
    private String gameObjectName = "";
    private String themeCounter = "0";
    private String appVersion = "";
    private String bundleFileName = "";
    private String bundlePath = "";
    private String musicDir = "";
    private String zipPath = "";
    public String filePath = "";
    public String uri = "";
    /**
     * The public field isDownloading is separate from the isDownloading() method, which reads
     * downloading. isDownloaded() reads isAvailableOffline.
     */
    public boolean isAvailableOffline;
    public boolean downloading;
    public boolean isDownloading;
    public boolean downloaded;
    /**
     * progress is a long, while setProgress takes an int and both progress getters narrow the
     * value back to int.
     */
    public long progress;
    private boolean playing;
    private boolean infoShown;
    private boolean menuOpen;
    private boolean ringtonePending;
    private boolean ad;
    private String artistName = "";
    private String category = "";
    private int soundSize;
    private String displayName = "";

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * getId and getThemeId return the same int id.
     */
    public int getThemeId() {
        return id;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public void setThemeBundle(String bundleUrl) {
        this.bundleUrl = bundleUrl;
    }

    public void setBundleUrl(String bundleUrl) {
        this.bundleUrl = bundleUrl;
    }

    /**
     * getDownloadUrl and getParticleUrl both return bundleUrl, which either setThemeBundle or
     * setBundleUrl can write.
     */
    public String getDownloadUrl() {
        return bundleUrl;
    }

    public void setSmallThumb(String smallThumb) {
        this.smallThumb = smallThumb;
    }

    /**
     * Both thumbnail getters return smallThumb, which is also the URL getThumbSdcardPath names its
     * file after.
     */
    public String getThumbUrl() {
        return smallThumb;
    }

    public String getThumbnailUrl() {
        return smallThumb;
    }

    /** The theme's preview image: the thumbnail its download brings (FileDownloader), a file Unity opens and the wallpaper screen sets and shares. */
    public String getImagePath() {
        return getThumbSdcardPath();
    }

    public void setBigThumb(String bigThumb) {
        this.bigThumb = bigThumb;
    }

    /**
     * getImagePath, getPreviewImagePath and getAnimFilePath all derive from smallThumb through
     * getThumbSdcardPath, not from bigThumb.
     */
    public String getPreviewImagePath() {
        return getThumbSdcardPath();
    }

    public void setSoundFile(String soundFile) {
        this.soundFile = soundFile;
    }

    public String getSongUrl() {
        return soundFile;
    }

    public void setThemeName(String title) {
        this.title = title;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getThemeName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public String getSongTitle() {
        return title;
    }

    /**
     * getAudioName reads displayName, set by setDisplayName.
     */
    public String getAudioName() {
        return displayName;
    }

    public String getName() {
        return title;
    }

    public void setThemeInfo(String themeInfo) {
        this.themeInfo = themeInfo;
    }

    public void setGameObjectName(String gameObjectName) {
        this.gameObjectName = gameObjectName;
    }

    /**
     * gameObjectName also serves as the file stem. With "fx", getParticleSdcardPath ends in
     * fx.mbit, and getDecryptedPath uses fx in the part-data folder.
     */
    public String getParticleName() {
        return gameObjectName;
    }

    public String getBundleName() {
        return gameObjectName;
    }

    public String getFileKey() {
        return gameObjectName;
    }

    public void setThemeCounter(String themeCounter) {
        this.themeCounter = themeCounter;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBundleFileName(String bundleFileName) {
        this.bundleFileName = bundleFileName;
    }

    public void setFileName(String bundleFileName) {
        this.bundleFileName = bundleFileName;
    }

    /**
     * setBundleFileName and setFileName write the same field, which getFileName and
     * getEncryptedName both read.
     */
    public String getFileName() {
        return bundleFileName;
    }

    public String getEncryptedName() {
        return bundleFileName;
    }

    public void setBundlePath(String bundlePath) {
        this.bundlePath = bundlePath;
    }

    /**
     * getBundlePath and getEncryptedPath both derive from gameObjectName through
     * getParticleSdcardPath. The value given to setBundlePath is stored apart from them.
     */
    public String getBundlePath() {
        return getParticleSdcardPath();
    }

    public String getEncryptedPath() {
        return getParticleSdcardPath();
    }

    public String getAnimFilePath() {
        return getThumbSdcardPath();
    }

    public void setMusicDir(String musicDir) {
        this.musicDir = musicDir;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * getPath reads the public filePath field, while getAudioPath and getSoundFilePath derive the
     * downloaded song's path instead.
     */
    public String getPath() {
        return filePath;
    }

    public String getAudioPath() {
        return getSongSdcardPath();
    }

    public String getSoundFilePath() {
        return getSongSdcardPath();
    }

    /** The theme's particle bundle once decrypted, beside the particle store's. */
    public String getDecryptedPath() {
        // Uses the same stem as getParticleSdcardPath, in the folder getPartDataDir returns for
        // the application instance.
        return OfflineJsonCache.getPartDataDir(MyApplication.getInstance()) + File.separator + gameObjectName + ".unity3d";
    }

    public void setAvailableOffline(boolean isAvailableOffline) {
        this.isAvailableOffline = isAvailableOffline;
    }

    public boolean isAvailableOffline() {
        return isAvailableOffline;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public boolean isDownloaded() {
        return isAvailableOffline;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * The cast keeps the low 32 bits of the long. Values from setProgress always fit, but a larger
     * value written straight into the public field would not.
     */
    public int getProgress() {
        return (int) progress;
    }

    public int getDownloadProgress() {
        return (int) progress;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setInfoShown(boolean infoShown) {
        this.infoShown = infoShown;
    }

    public boolean isInfoShown() {
        return infoShown;
    }

    public void setMenuOpen(boolean menuOpen) {
        this.menuOpen = menuOpen;
    }

    public boolean isMenuOpen() {
        return menuOpen;
    }

    public void setRingtonePending(boolean ringtonePending) {
        this.ringtonePending = ringtonePending;
    }

    public boolean isAd() {
        return ad;
    }

    /**
     * isAd, isNativeAd and isAltViewType all read ad. Nothing in this class writes it, so they
     * return false unless the field is filled by reflection.
     */
    public boolean isNativeAd() {
        return ad;
    }

    public boolean isAltViewType() {
        return ad;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getCategory() {
        return category;
    }

    public String getSourceType() {
        return category;
    }

    /** A theme's particle bundle is its Theme_Bundle; ringtones have none. */
    public String getParticleUrl() {
        return bundleUrl;
    }

    // Where FileDownloader saves a theme's files: the song and the (animated) thumbnail in the
    // download folder, the encrypted particle bundle as <GameobjectName>.mbit in the particle folder.
    public String getParticleSdcardPath() {
        // With particles folder P and gameObjectName "fx", the path is P/fx.mbit.
        return OfflineJsonCache.getParticlesDir() + File.separator + gameObjectName + ".mbit";
    }

    public String getSongSdcardPath() {
        // The file name comes from MyApplication.getFileName of the URL, so two URLs that give the
        // same name share one downloaded file.
        return new AppStorage().getDownloadPath() + File.separator + MyApplication.getFileName(soundFile);
    }

    public String getThumbSdcardPath() {
        return new AppStorage().getDownloadPath() + File.separator + MyApplication.getFileName(smallThumb);
    }

    public void setSoundSize(int soundSize) {
        this.soundSize = soundSize;
    }

    public int getSoundSize() {
        return soundSize;
    }

    public int getSoundFileSize() {
        return soundSize;
    }

    /**
     * getSize, getSoundSize and getSoundFileSize all return soundSize.
     */
    public int getSize() {
        return soundSize;
    }

}
