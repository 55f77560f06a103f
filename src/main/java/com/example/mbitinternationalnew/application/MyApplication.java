/*
 * Holds the state that the app's screens share, in static and instance fields, and sets up
 * libraries when the process starts. onCreate stores the instance and works out a two-letter
 * country from the SIM, the network, CDMA properties or the locale. It then starts locale
 * handling, the downloader, ads, Firebase and crash reporting, and, when storage may be written,
 * deletes the crop and audio temp folders. loadGalleryImages scans MediaStore into a bucket map
 * that the picker reads through getAlbumMap, getAlbumImages and getCachedBasePath.
 * buildTemplateJsonWithSong and showInterstitialThen turn the chosen images, song and bundle
 * overrides into messages for the Unity player.
 */
package com.example.mbitinternationalnew.application;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.request.target.ViewTarget;
import com.crashlytics.android.Crashlytics;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.example.mbitinternationalnew.Trimer.activity.VideoTrimActivityByTime;
import com.example.mbitinternationalnew.activity.ExploreActivity;
import com.example.mbitinternationalnew.activity.GridActivity;
import com.example.mbitinternationalnew.activity.HomeActivity;
import com.example.mbitinternationalnew.activity.IntroStartActivity;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.activity.MaterialParticleActivity;
import com.example.mbitinternationalnew.activity.MbitMainActivity;
import com.example.mbitinternationalnew.activity.MbitSearchActivity;
import com.example.mbitinternationalnew.activity.MyCreationPlayer;
import com.example.mbitinternationalnew.activity.OnlineSongActivity;
import com.example.mbitinternationalnew.activity.PhotoStorySearchActivity;
import com.example.mbitinternationalnew.activity.PhotoStorySeeallActivity;
import com.example.mbitinternationalnew.activity.QuotesActivity;
import com.example.mbitinternationalnew.activity.SelectMusicActivity;
import com.example.mbitinternationalnew.activity.SettingsActivity;
import com.example.mbitinternationalnew.activity.SongSearchActivity;
import com.example.mbitinternationalnew.adapter.VideoAdapter;
import com.example.mbitinternationalnew.foldergallery.activity.ImageSelectionActivity;
import com.example.mbitinternationalnew.foldergallery.activity.SampleCropActivity;
import com.example.mbitinternationalnew.general_my_creation.activity.GeneralMyCreation;
import com.example.mbitinternationalnew.insatgram.activity.MainActivitySaverInstagram;
import com.example.mbitinternationalnew.model.LanguageItemContainer.LanguageItem;
import com.example.mbitinternationalnew.model.UserFeedBackModel;
import com.example.mbitinternationalnew.photocollage.activity.PhotoCollageSeeAllActivity;
import com.example.mbitinternationalnew.photocollage.activity.PuzzleViewActivity;
import com.example.mbitinternationalnew.videogallerynew.activity.VideoGallaryActivity;
import com.example.mbitinternationalnew.whtsapp.activity.WhtsappVideoPlayerActivity;
import app.collage.CollageBackgroundAdapter;
import app.nativeads.NativeAdListener2;
import app.nativeads.NativeAdLoader;
import app.nativeads.NativeAdTemplate;
import app.util2.Logger;
import app.util2.PrefsStore;
import app.util2.StoragePaths;
import ads.BannerAdView;
import com.fogg.photovideomaker.R;
import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.LocalePreference;
import com.franmontiel.localechanger.matcher.LanguageMatchingAlgorithm;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;

import model.CropItem;
import model.SelectedImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application object that holds state shared across screens. It also keeps static references to
 * live activities so that it can finish them after ad and Unity hand-offs. getInstance returns
 * null until onCreate runs.
 */
public class MyApplication extends MultiDexApplication implements LifecycleObserver {
    /**
     * Flags of the editing flow. On every process start onCreate sets isProcessing, isCompleted,
     * isEditing and isPreviewing to false and currentImagePath to an empty string.
     */
    public static boolean isProcessing;
    public static boolean isCompleted;
    public static String currentImagePath;
    public static boolean isEditing;
    public static boolean isPreviewing;
    public static boolean isRestored;
    /**
     * Becomes true in onCreate once the ad, Firebase and crash-reporting setup has been tried,
     * whether or not that setup threw.
     */
    public static boolean appStarted;
    public static SampleCropActivity sampleCropActivity;
    public static boolean isSingleImageMode;
    /**
     * onCreate sets this to true on every start, together with isFirstSession.
     */
    public static boolean isFreshStart;
    /**
     * onCreate and resetCreationData both set this to an empty string. It is static, so every
     * screen sees the same song path.
     */
    public static String selectedSongPath;
    public static int selectedIndex;
    public static boolean isSelectionChanged;
    public static OnlineSongActivity onlineSongActivity;
    public static Activity setRingtonActivity;
    public static Activity notificationActivityNew;
    /**
     * Set once at the top of onCreate. getInstance and getAppContext read it.
     */
    private static MyApplication instance;
    /**
     * Filled from stored preferences in onCreate. Until then, or when reading them throws, all
     * three stay at 0 and not at their preference defaults.
     */
    public static int showAdSetting;
    public static int callTimeSetting;
    public static int nativeAdPlaceSetting;
    public static Activity searchActivity;
    public static SongSearchActivity songSearchActivity;
    public static boolean notificationPending;
    public static Activity notificationActivity;
    // The other version's pushed-theme screen: the pushed theme's JSON, the sound it plays, its
    // download flags and count.
    public static String unusedStringAp, emptyStringAm;
    public static boolean flagN, flagV, flagTa, flagAr;
    public static int counterS;
    // and of its newer kind: the push's JSON and its download flags.
    public static String notificationData;
    public static boolean notificationFlag, downloadRunning, bundleDownloadRunning, firstLoad;
    public static String selectedCategory;
    public static String songName;
    /**
     * onCreate sets this to true and clears isExitRequested on each start.
     */
    public static boolean isAppCreated;
    public static String selectedTheme;
    public static Activity mainActivityPartical;
    public static boolean isExitRequested;
    public static boolean isFirstSession;
    /**
     * onCreate replaces both maps with new empty ones on each start. Before onCreate runs they are
     * null.
     */
    public static HashMap<String, String> countryImagesMap;
    public static LocaleChanger localeChanger;
    public static HashMap<String, String> secondaryMap;
    public static MainActivity mainActivity;
    public static MainActivity unityActivity, unityPlayerActivity;
    // The video-to-MP3 trimmer's cut videos (in appFolder), deleted once their audio is out.
    public static String tempFolder = ".videoToMp3Temp";
    public static ImageSelectionActivity imageSelectionActivity;
    public static int selectedPosition;
    public static boolean isCropping;

    /**
     * The chosen images, in order. The field is final, so the list that getImageList hands out is
     * always this same object; clearImageLists, clearAll and removeSelectedImage only change its
     * contents. Its positions line up with cropPathList.
     */
    public static final ArrayList<SelectedImage> selectedImages = new ArrayList<>();
    /**
     * The ten locales that LocaleChanger may apply, passed in onCreate. Arrays.asList gives a
     * fixed-size list, so adding to or removing from it throws.
     */
    public static final List<Locale> SUPPORTED_LOCALES = Arrays.asList(new Locale("en", "US"), new Locale("ar", "IQ"), new Locale("gu", "IN"), new Locale("hi", "IN"), new Locale("kn", "IN"), new Locale("ml", "IN"), new Locale("mr", "IN"), new Locale("pa", "IN"), new Locale("ta", "IN"), new Locale("te", "IN"));
    public static ArrayList<String> cachedPaths = new ArrayList<>();
    /**
     * These paths are fixed when the class is first loaded.
     */
    public static File externalStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
    /**
     * appFolder and appFolderPath are built from this name when the class loads, so assigning a
     * new name later does not change either of them.
     */
    public static String appFolderName = "MBit Video Status";
    public static File appFolder = new File(externalStorageDir, appFolderName);
    /**
     * Same folder as appFolder, as a string without a trailing separator.
     */
    public static String appFolderPath = Environment.getExternalStorageDirectory() + File.separator + appFolderName;
    public static boolean isPremium = false;
    public static boolean showBannerAd = true;
    public static boolean showNativeAd = true;
    public static boolean showInterstitialAd = true;
    public static boolean showRewardAd = true;
    public static boolean showSplashAd = true;
    public static boolean isDownloading = false;
    public static boolean isUploading = false;
    public static int downloadCount = 0;
    public static String defaultMarker = "?";
    public static int maxItems = 50;
    /**
     * Crop entries that line up with selectedImages by position. removeSelectedImage removes the
     * same position from both lists, and clearImageLists empties both.
     */
    public static ArrayList<CropItem> cropPathList = new ArrayList<>();
    public static boolean isBucketSelected = false;

    /**
     * Bucket ids of known folders, set by loadGalleryImages when a scanned path lies in that
     * folder. Each stays null until an image in a matching folder has been seen.
     */
    public static String cameraAlbumId = null;
    public static String whatsappAlbumId = null;
    public static String xenderAlbumId = null;
    public static String screenshotAlbumId = null;

    public static int cameraBucketIndex = -1;
    public static int screenshotBucketIndex = -1;

    public static boolean isTwoFingerClicked = false;
    public static String updateActionName = "com.master.pkmaster.custom_action_app_update";
    public static boolean isAdEnabled = true;
    public static int adCounter = 0;
    public static boolean isFirstAdCall = true;
    public static String searchQuery = "";
    public static boolean isSearchOpen = false;
    public static boolean isDialogShown = false;
    // Bundle particle JSON is sent to Unity only once
    public static boolean isBundleJsonPending = true;
    public static HashMap<String, Integer> localeIndexMap = new HashMap<>();
    public static boolean isThemeChanged = false;

    /**
     * Maps a bucket id to its images in the scan's order (path descending). loadGalleryImages
     * builds it, and clearAll sets it to null until the rescan replaces it.
     */
    public HashMap<String, ArrayList<SelectedImage>> albumImages;
    public ArrayList<String> p_ArrayListImageBucketNames = new ArrayList<>();
    public boolean p_isNeedToReinitialize = false;
    public int minBucketIndex = Integer.MAX_VALUE;
    /**
     * getCachedBasePath and setBasePath read and write this. Every scan that returns rows
     * overwrites it with the bucket of the first row, so a choice made before clearAll gives way
     * to the first bucket of the new scan.
     */
    public String manuallySelectedBucketID = "";

    // Shared state read and written by the screens.
    public static String CurrentAdNetwork = "0";
    public static String adNetworkType = "0";
    public static String adProvider = "0";
    public static String bannerAdMode = "0";
    public static String bannerAdSource = "0";
    public static String bannerAdType = "0";
    public static String bannerLoadMode = "0";
    public static String bannerMethod = "0";
    public static String bannerMode = "0";
    public static String appOpenAdFlag = "1";
    /**
     * The separator between image paths in the string given to buildTemplateJsonWithSong. That
     * method puts a backslash before it when splitting, because split takes a regex and "?" is a
     * regex quantifier there.
     */
    public static String pathSeparator = "?";
    public static String analyticsTag = "";
    public static String createEventName = "";
    public static String creationSource = "";
    public static String currentScreenSource = "";
    public static String editingSource = "";
    public static String sourceTag = "";
    public static String templateSource = "";
    public static String videoCreateEvent = "";
    public static String videoCreateSource = "";
    public static String videoCreateTag = "";
    public static String lastEventName = "";
    public static String homeOpenedFlag = "";
    public static String downloadAlbumId = null;
    public static String instaSaverAlbumId = null;
    /**
     * loadGalleryImages sets this to the bucket of the first row of each scan that returns rows.
     */
    public static String recentAlbumId = "";
    public static String statusSaverAlbumId = null;
    public static String currentRingtonePath = "";
    public static String previewSongPath = "";
    public static String selectedThumbnail = "";
    public static String selectedTemplateId = "";
    public static String pendingPath = "";
    public static String particleName = "";
    public static String effectBundlePath = "";
    public static String effectPrefabName = "";
    /**
     * buildTemplateJsonWithSong copies filterBundlePathOverride, filterPrefabOverride,
     * particleBundlePathOverride and transitionBundleName into the template JSON, and
     * resetSelection sets them to empty strings.
     */
    public static String filterBundlePathOverride = "";
    public static String filterPrefabName = "";
    public static String filterPrefabOverride = "";
    public static String particleBundlePath = "";
    public static String particleBundlePathOverride = "";
    public static String particlePath = "";
    public static String particlePrefabName = "";
    public static String particlePrefabOverride = "";
    public static String songFilterBundlePath = "";
    public static String songFilterPrefabName = "";
    public static String songParticleBundlePath = "";
    public static String songParticlePrefabName = "";
    public static String transitionBundleName = "";
    public static boolean adsEnabled = true;
    public static boolean bannerAdsEnabled = true;
    public static boolean downloading;
    public static boolean interstitialAdsEnabled = true;
    public static boolean isAdLoading;
    public static boolean isAdsEnabled = true;
    public static boolean isBannerDisplay = true;
    public static boolean isExternalEditing;
    public static boolean isFirstLaunch;
    public static boolean isFromCreate;
    public static boolean isFromInsta;
    public static boolean isIntDisplay = true;
    public static boolean isLeavingHome;
    public static boolean isNewCreation;
    public static boolean isPremium1;
    public static boolean isRewardPending;
    /**
     * onMoveToForeground clears this on each return to the foreground.
     */
    public static boolean isSplashShown;
    public static boolean isVideoAdDisplay = true;
    public static boolean isVideoCreationStarted;
    public static boolean showAds = true;
    public static int appOpenAdLoadLimit = 3;
    public static int cropMode;
    public static int notificationRefreshMinutes = 60;
    public static int refreshHours = 6;
    public static int ringtoneRefreshMinutes = 60;
    public static int savedPosition;
    /**
     * The display size in pixels, read once in onCreate. onConfigurationChanged does not update
     * them, and both are 0 before onCreate.
     */
    public static int screenHeight;
    public static int screenWidth;
    public static int selectionLimit = 50;
    public static int selectedTabIndex = -1;
    public static int selectedTabPosition = -1;
    public static HashMap<String, Integer> categoryCountMap = new HashMap<>();
    public static HashMap<String, Integer> categoryCounts = new HashMap<>();
    public static HashMap<String, Integer> categoryScrollPositions = new HashMap<>();
    public static HashMap<String, Integer> lastVisiblePositions = new HashMap<>();
    public static HashMap<String, Integer> scrollPositions = new HashMap<>();
    public static Activity pendingActivity;
    public static Activity previousActivity;
    public static Activity secondaryActivity;
    /**
     * The screen that last called onActivityResumed or setCurrentActivity. loadInterstitialAd
     * builds its ad on this activity.
     */
    public static Activity currentActivity;
    public String admobIntIdAfterCreateVideo = "YOUR_ADMOB_INT_ID_AFTER_CREATE_VIDEO";
    public String admobIntIdCropPhoto = "YOUR_ADMOB_INT_ID_CROP_PHOTO";
    public String admobIntIdGridScreen = "YOUR_ADMOB_INT_ID_GRID_SCREEN";
    public String admobIntIdHomeScreen = "YOUR_ADMOB_INT_ID_HOME_SCREEN";
    public String admobIntIdMbitTheme = "YOUR_ADMOB_INT_ID_MBIT_THEME";
    public String admobIntIdNotification = "YOUR_ADMOB_INT_ID_NOTIFICATION";
    public String admobIntIdPhotoCollage = "YOUR_ADMOB_INT_ID_PHOTO_COLLAGE";
    public String admobIntIdSearchTheme = "YOUR_ADMOB_INT_ID_SEARCH_THEME";
    public String admobIntIdSetWallpaper = "YOUR_ADMOB_INT_ID_SET_WALLPAPER";
    public String admobIntIdSlideshow = "YOUR_ADMOB_INT_ID_SLIDESHOW";
    public String admobIntIdSplash = "YOUR_ADMOB_INT_ID_SPLASH";
    /**
     * The five native load methods below each pass one of these ids twice: exit, preview-back,
     * header-slider, theme-list and create-video.
     */
    public String admobNativeIdCreateVideo = "YOUR_ADMOB_NATIVE_ID_CREATE_VIDEO";
    public String admobNativeIdExit = "YOUR_ADMOB_NATIVE_ID_EXIT";
    public String admobNativeIdHeaderSlider = "YOUR_ADMOB_NATIVE_ID_HEADER_SLIDER";
    public String admobNativeIdPreviewBack = "YOUR_ADMOB_NATIVE_ID_PREVIEW_BACK";
    public String admobNativeIdThemeList = "YOUR_ADMOB_NATIVE_ID_THEME_LIST";
    public String adxNativeIdThemeList = "YOUR_ADX_NATIVE_ID_THEME_LIST";
    public String adxIntIdAfterCreateVideo = "YOUR_ADX_INT_ID_AFTER_CREATE_VIDEO";
    public String adxIntIdCropPhoto = "YOUR_ADX_INT_ID_CROP_PHOTO";
    public String adxIntIdExit = "YOUR_ADX_INT_ID_EXIT";
    public String adxIntIdGridScreen = "YOUR_ADX_INT_ID_GRID_SCREEN";
    public String adxIntIdHomeScreen = "YOUR_ADX_INT_ID_HOME_SCREEN";
    public String adxIntIdMbitTheme = "YOUR_ADX_INT_ID_MBIT_THEME";
    public String adxIntIdNotification = "YOUR_ADX_INT_ID_NOTIFICATION";
    public String adxIntIdParticleScreen = "YOUR_ADX_INT_ID_PARTICLE_SCREEN";
    public String adxIntIdPhotoCollage = "YOUR_ADX_INT_ID_PHOTO_COLLAGE";
    public String adxIntIdSearchTheme = "YOUR_ADX_INT_ID_SEARCH_THEME";
    public String adxIntIdSetWallpaper = "YOUR_ADX_INT_ID_SET_WALLPAPER";
    public String adxIntIdSlideshow = "YOUR_ADX_INT_ID_SLIDESHOW";
    public String adxIntIdSplash = "YOUR_ADX_INT_ID_SPLASH";
    public String appOpenAdUnitId = "YOUR_APP_OPEN_AD_UNIT_ID";
    public String premiumThemeRewardedId = "YOUR_PREMIUM_THEME_REWARDED_ID";
    public String watermarkRewardedId = "YOUR_WATERMARK_REWARDED_ID";
    public String feedbackNode = "";
    public String finishEventName = "";
    public String appOpenAdMode = "";
    public String backPressFlag = "";
    public String backPressedFlag = "";
    public String cdnSoundBaseUrl = "";
    /**
     * An upper-case copy of the country worked out in onCreate. The default "us" is stored as "us"
     * in preferences and held here as "US".
     */
    public String countryCode = "";
    public String createSourceScreen = "";
    public String createdFrom = "";
    public String createdSource = "";
    public String createdVideoEvent = "";
    public String createdVideoFrom = "";
    public String creationDoneFlag = "";
    public String creationType = "";
    public String creatorName = "";
    public String creatorSubtitle = "";
    public String currentTemplatePath = "";
    public String currentTheme = "";
    public String dailyFeedSource = "";
    public String homeFlag = "";
    public String imageLimit = "50";
    public String imageMode = "";
    public String itemType = "";
    public String lastBackAction = "";
    public String lastFilterName = "";
    public String lastImageName = "";
    public String lastSelection = "";
    public String lastVideoName = "";
    public String modelType = "";
    public String musicPath = "";
    public String navTarget = "";
    public String noOfImages = "50";
    public String particleLabel = "";
    public String pendingAdKey = "";
    public String pendingMusicPath = "";
    public String pendingSong = "";
    public String pendingSongPath = "";
    public String pendingThemeId = "";
    public String pendingValue = "";
    public String premiumCachePath = "";
    public String premiumThemeId = "";
    public String premiumThemeName = "";
    public String qualityValue = "";
    public String refreshFlag = "";
    public String returnFromSearch = "";
    public String savedName = "";
    public String selectCount = "50";
    public String selectedAuthor = "";
    public String selectedPath = "";
    public String selectedSong = "";
    public String selectedSubtitle = "";
    public String selectedThemeName = "";
    public String selectedTitle = "";
    public String selectedType = "";
    public String selectedValue = "";
    public String sessionFlag = "";
    public String slideshowImageCount = "50";
    public String slideshowSoundType = "";
    public String slideshowSource = "";
    public String songPath = "";
    public String sourceType = "";
    public String templateJson = "";
    public String templatePath = "";
    public String themeInfo = "";
    public String themeType = "";
    public String trimTitle = "";
    public String videoCreateType = "";
    public String videoCreatedFrom = "";
    public String videoLimit = "50";
    public String audioFile = "";
    public String croppingSize = "";
    public int adState;
    public int afterUserActionAdCount = 3;
    public int clickCount;
    public int homeVisitCount;
    public int imageCount;
    public int imageTotal;
    public int interstitialCounter;
    public int maxSelectCount;
    public int rewardAdType;
    public int selectedCount;
    public int selectedThemePosition;
    public int selectionIndex;
    public int themeStartIndex;
    public int gridStartPage;
    public long audioStartTime;
    public long audioEndTime;
    public boolean hasParticles;
    public boolean hasVideo;
    public boolean isArticleLoaded;
    public boolean isNotificationActive;
    public boolean isParticle;
    public boolean isParticleTheme;
    public boolean isSelectingMusic;
    public boolean isUpdateChecked;
    public boolean isVideoMode;
    public boolean pendingFlag;
    public boolean photoStoryLoaded;
    public boolean playbackDisabled;
    public boolean policyAccepted;
    public boolean rewardEarned;
    public boolean showRateUs;
    public boolean skipResume;
    public boolean storeScreenFlag;
    public boolean subscriptionChecked;
    public boolean templateLoaded;
    public boolean templateSent;
    public boolean themeDataLoaded;
    public boolean useCropImages;
    public boolean useDirectoryImages;
    public boolean usesParticles;
    public String[] dripBundleParts;
    public String[] dripImages;
    public String[] dripLabels;
    public String[] dripNameParts;
    public String[] dripNames;
    public String[] dripPathParts;
    public String[] dripPaths;
    public String[] dripPrefabParts;
    public String[] dripPrimaryValues;
    public String[] dripSecondaryValues;
    public String[] dripTexts;
    public String[] removeImages;
    public JSONArray imagePaths;
    public JSONArray imagePathsArray;
    public JSONArray pendingJsonArray;
    public Object appData;
    public Object cachedResultA;
    public Object cachedResultB;
    public Activity backgroundActivity;
    public Activity openedActivity;
    public Activity parentActivity;
    public BannerAdView bannerAd;
    public BannerAdView bannerAdLoader;
    public BannerAdView bannerAdView;
    public BannerAdView customBannerAd;
    public BannerAdView preloadedBanner;
    public BannerAdView sharedBannerAd;
    /**
     * The load methods below fill these; each stays null until its method is called, and each
     * later call replaces the object.
     */
    public NativeAdTemplate exitNativeAd;
    public NativeAdLoader playerNativeAd;
    public NativeAdTemplate previewBackNativeAd;
    public NativeAdLoader wallpaperNativeAd;
    public NativeAdLoader collageNativeAd;
    /**
     * The screen that receives the callbacks of the preloaded ads. While it is null,
     * preloadedAdListener drops every callback.
     */
    public NativeAdListener2 nativeAdListener;
    public MbitSearchActivity downloadCallback;
    public ExploreActivity exploreActivity;
    public GeneralMyCreation generalMyCreation;
    public MainActivitySaverInstagram instaSaverActivity;
    public IntroStartActivity introStartActivity;
    public MaterialParticleActivity materialParticleActivity;
    public MbitSearchActivity mbitSearchActivity;
    public MyCreationPlayer myCreationPlayer;
    public PuzzleViewActivity puzzleViewActivity;
    public QuotesActivity quotesActivity;
    public SelectMusicActivity selectMusicActivity;
    public SettingsActivity settingsActivity;
    public VideoTrimActivityByTime videoTrimActivity;
    public WhtsappVideoPlayerActivity whatsappVideoPlayerActivity;
    public UserFeedBackModel feedbackModel;
    public ArrayList<LanguageItem> selectedLanguages = new ArrayList<>();
    public ArrayList<LanguageItem> selectedThemeLanguages = new ArrayList<>();
    public CollageBackgroundAdapter.BackgroundType bannerSizeType;
    public CollageBackgroundAdapter.BackgroundType bannerSizeMode;
    public int minChangedIndex;
    public int firstChangedIndex;
    public static GridActivity gridActivity;
    public static HomeActivity homeActivity;
    public static MbitMainActivity mbitMainActivity;
    public static PhotoCollageSeeAllActivity photoCollageSeeAllActivity;
    public static PhotoStorySearchActivity photoStorySearchActivity;
    public static PhotoStorySeeallActivity photoStorySeeAllActivity;
    public static VideoGallaryActivity videoGalleryActivity;
    public static ArrayList<Object> selectedItems = new ArrayList<>();

    /**
     * Returns the text after the last "/". A path with no "/" is returned whole, since lastIndexOf
     * gives -1. For example, "/a/b/c.jpg" gives "c.jpg".
     */
    public static String getFileName(String path) {
        // A path that ends in "/" gives an empty string, because the substring starts past the
        // last character.
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * The file name of a download URL: the text after the last "/", without any query string.
     */
    public static String getFileNameFromUrl(String url) {
        String name = getFileName(url);
        // Only the first "?" counts. For example, "a/b/song.mp3?v=2" first gives "song.mp3?v=2",
        // and cutting at the "?" leaves "song.mp3".
        return name.contains("?") ? name.substring(0, name.indexOf("?")) : name;
    }

    /**
     * Deletes only files directly in the app folder whose names start with "game_capturing". A
     * missing folder makes listFiles return null, and nothing happens.
     */
    public static void deleteCapturingFiles() {
        String path = appFolderPath + File.separator;
        File[] files = new File(path).listFiles();
        if (files != null)
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    // Subfolders are not entered. A directory whose name matches is passed to
                    // delete, which removes a directory only when it is empty.
                    if (files[i].getName().startsWith("game_capturing")) {
                        files[i].delete();
                    }
                }
            }
    }


    /**
     * Removes the image at nPosition and, when one exists, the crop at the same position, then
     * logs the new sizes. Later items in both lists shift down by one, so every position after
     * nPosition changes.
     */
    public static void removeSelectedImage(int nPosition) {
        try {

            // selectedImages and cropPathList are indexed in parallel, so one position removes from both.
            // Out-of-range positions are ignored. A negative one throws and is caught here.
            if (nPosition < selectedImages.size()) {
                selectedImages.remove(nPosition);
                Logger.debug("@@_@@", "Size of Og : " + selectedImages.size());
            }

            // An empty crop list is skipped, so an image that has no crops is still removed from
            // the selection.
            if (cropPathList != null && cropPathList.size() > 0) {
                if (nPosition < cropPathList.size()) {
                    cropPathList.remove(nPosition);
                    Logger.debug("@@_@@", "Size of mCropPathMap : " + cropPathList.size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The same item may be added more than once.
     */
    public static void addSelectedImage(SelectedImage imageItem) {
        selectedImages.add(imageItem);
        Logger.debug("@@_@@", "Size of Og : " + selectedImages.size());
    }


    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Returns the shared list itself and not a copy, so changes a caller makes show in
     * selectedImages.
     */
    public static ArrayList<SelectedImage> getImageList() {
        return selectedImages;
    }

    /**
     * The application context of the running instance.
     */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * Null until some screen calls onActivityResumed or setCurrentActivity.
     */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * A resumed screen becomes the current activity.
     */
    public static void onActivityResumed(Activity activity) {
        // The last caller wins, so this tracks whichever screen resumed most recently.
        setCurrentActivity(activity);
    }

    /**
     * Sets the audio file at path as the phone's ringtone. Screens call this once write-settings
     * access is granted, with the path recorded when the ringtone was picked.
     */
    public static void setRingtone(String path, Activity activity) {
        VideoAdapter.setAsRingtone(path, activity);
    }

    /**
     * Decrypts the asset named assetName into outFile with the app's cipher (see StoragePaths).
     * Failures, such as a missing asset, are only logged, and outFile is then left as it was.
     */
    public static void decryptAssetToFile(Context context, String assetName, File outFile, String tag) {
        try {
            InputStream in = context.getAssets().open(assetName);
            // The whole asset is read and decrypted in memory before any file is opened, so a
            // failure to read or decrypt writes nothing to disk.
            byte[] data = StoragePaths.applyBlowfish(Cipher.DECRYPT_MODE, context, in);
            // Parent folders are made first so that FileOutputStream can create outFile inside a
            // folder that did not exist.
            outFile.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(outFile);
            out.write(data);
            out.close();
        } catch (Exception e) {
            Logger.error(tag, "decrypt failed : " + e.getMessage());
        }
    }

    /**
     * The JSON that Unity's TemplateLoader reads to build a video: the chosen images (or a video
     * with its start and end), the song with its length in seconds, and the prefab. Overrides set
     * by the screens for filter, particle and transition bundles are carried along.
     */
    public static String buildTemplateJsonWithSong(Context context, String imagesPath, String videoPath, String videoStart, String videoEnd, String songPath, String prefabName) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Finds the song length in seconds. MediaPlayer.create returns null for a file it
            // cannot open, which leaves 0. getDuration is in milliseconds and integer division
            // truncates, so 185400 ms gives 185.
            long songSeconds = 0;
            try {
                android.media.MediaPlayer player = android.media.MediaPlayer.create(context, Uri.fromFile(new File(songPath)));
                if (player != null) {
                    songSeconds = player.getDuration() / 1000;
                    player.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            JSONArray images = new JSONArray();
            // For example, with pathSeparator "?", the string "?a.jpg?b.jpg" splits into "",
            // "a.jpg" and "b.jpg", and the empty piece is dropped. The same check drops pieces
            // from a doubled separator.
            for (String path : imagesPath.split("\\" + pathSeparator)) {
                if (!path.equals("")) images.put(path);
            }
            jsonObject.put("imagesPath", images);
            jsonObject.put("PrefabName", prefabName);
            jsonObject.put("SongPath", songPath);
            // The audio always runs from 0 to the song's full length. AudioEndTime goes in as a
            // number, while the other times are strings.
            jsonObject.put("AudioStartTime", "0");
            jsonObject.put("AudioEndTime", songSeconds);
            jsonObject.put("VideoPath", videoPath);
            // An empty start becomes "0" and an empty end becomes "10000". IsVideo is "1" only
            // when videoPath is not empty.
            jsonObject.put("videoStartPosition", videoStart.equals("") ? "0" : videoStart);
            jsonObject.put("videoEndPosition", videoEnd.equals("") ? "10000" : videoEnd);
            jsonObject.put("IsVideo", videoPath.equals("") ? "0" : "1");
            jsonObject.put("ParticleBundlePath", particleBundlePathOverride);
            jsonObject.put("FilterBundlePath", filterBundlePathOverride);
            jsonObject.put("FilterPrefabName", filterPrefabOverride);
            jsonObject.put("TransitionBundlePath", transitionBundleName);
            jsonObject.put("CurrentSize", "0");
            jsonObject.put("IsUserPlusModual", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Records an analytics event. No analytics service is linked here, so the event goes to the log.
     */
    public void logEvent(String name, Bundle params) {
        // lastEventName holds the name of the most recent call; the params bundle is only written
        // to the log.
        lastEventName = name;
        Logger.info("Analytics", name + " " + params);
    }

    /**
     * The native ads loaded here ahead of the screens and dialogs that show them report to the
     * screen listening at the time (nativeAdListener, e.g. the wallpaper viewer), if any.
     */
    private final NativeAdListener2 preloadedAdListener = new NativeAdListener2() {
        @Override
        public void onAdLoaded(String source) {
            if (nativeAdListener != null) nativeAdListener.onAdLoaded(source);
        }

        @Override
        public void onAdFailed(String source) {
            if (nativeAdListener != null) nativeAdListener.onAdFailed(source);
        }

        @Override
        public void onAdClicked(String source) {
            if (nativeAdListener != null) nativeAdListener.onAdClicked(source);
        }
    };

    /**
     * Each call builds a new template and replaces the one in exitNativeAd. All five load methods
     * pass the string resource fb_native_ad_id_for_exit and the shared preloadedAdListener.
     */
    public void loadExitNativeAd() {
        exitNativeAd = new NativeAdTemplate(this, 0, admobNativeIdExit, getString(R.string.fb_native_ad_id_for_exit), admobNativeIdExit, preloadedAdListener, false);
    }

    /**
     * Has the same form as the exit ad, with the preview-back unit id.
     */
    public void loadPreviewNativeAd() {
        previewBackNativeAd = new NativeAdTemplate(this, 0, admobNativeIdPreviewBack, getString(R.string.fb_native_ad_id_for_exit), admobNativeIdPreviewBack, preloadedAdListener, false);
    }

    /**
     * Uses the header-slider unit id, held in wallpaperNativeAd.
     */
    public void loadWallpaperNativeAd() {
        wallpaperNativeAd = new NativeAdLoader(this, 0, admobNativeIdHeaderSlider, getString(R.string.fb_native_ad_id_for_exit), admobNativeIdHeaderSlider, preloadedAdListener, false);
    }

    /**
     * The collage editor's native ad, loaded when the editor opens.
     */
    public void loadCollageNativeAd() {
        // Uses the theme-list unit id.
        collageNativeAd = new NativeAdLoader(this, 0, admobNativeIdThemeList, getString(R.string.fb_native_ad_id_for_exit), admobNativeIdThemeList, preloadedAdListener, false);
    }

    /**
     * The player's native ad, loaded while a video is made. The activity is not needed to load it.
     */
    public void loadNotificationNativeAd(Activity activity) {
        playerNativeAd = new NativeAdLoader(this, 0, admobNativeIdCreateVideo, getString(R.string.fb_native_ad_id_for_exit), admobNativeIdCreateVideo, preloadedAdListener, false);
    }

    /**
     * A bucket that exists returns the live list from the map, so changes to it show in the map. A
     * missing bucket returns a fresh empty list that is not stored.
     */
    public final ArrayList<SelectedImage> getAlbumImages(String bucketId) {
        ArrayList<SelectedImage> images = getAlbumMap().get(bucketId);
        if (images == null) {
            return new ArrayList<>();
        } else {
            return images;
        }
    }

    /**
     * When the map is null, a new empty map is returned on every call, and writes to it are lost.
     */
    public final HashMap<String, ArrayList<SelectedImage>> getAlbumMap() {
        if (albumImages != null) {
            return albumImages;
        } else {
            return new HashMap<>();
        }
    }

    /**
     * The album the picker shows; the first album of the last scan until one is chosen.
     */
    public String getCachedBasePath() {
        return manuallySelectedBucketID;
    }

    /**
     * The next loadGalleryImages that returns rows overwrites this choice.
     */
    public void setBasePath(String bucketId) {
        manuallySelectedBucketID = bucketId;
    }

    /**
     * Drops the bucket map and selection, then rescans MediaStore on the calling thread.
     */
    public final void clearAll() {
        // System.gc is only a request to the runtime. The rescan then runs on this thread, so
        // clearAll returns only after the whole query has been read.
        this.p_ArrayListImageBucketNames.clear();
        this.albumImages = null;
        selectedImages.clear();
        System.gc();
        loadGalleryImages();

    }

    private ads.InterstitialAd2 themeInterstitial;
    private boolean themeInterstitialLoaded;
    private int adAction;
    private String adActionPath;

    /**
     * Loads, on the current screen, the interstitial that showInterstitialThen shows.
     */
    public final void loadInterstitialAd() {
        // The loaded flag is cleared first, so showInterstitialAd does not show the new ad before
        // its onAdLoaded. If building the ad throws, the exception is printed, themeInterstitial
        // keeps its earlier value and the flag stays false.
        try {
            themeInterstitialLoaded = false;
            themeInterstitial = new ads.InterstitialAd2(currentActivity, getString(R.string.admob_interstitial_adv), "", "", 0, new ads.AdListener2() {
                @Override
                public void onAdLoaded() {
                    themeInterstitialLoaded = true;
                }

                @Override
                public void onAdClosed() {
                    runAdAction();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loaded interstitial and runs the step once it closes, or runs it at once when none
     * has loaded. Step 0 hands Unity the pushed theme as "sound?anim?extra", step 10 the newer kind
     * as "ringtone?wallpaper?bundle id".
     */
    public final void showInterstitialThen(String path, int action) {
        // The step and path are stored before the ad shows, because runAdAction reads them later
        // from onAdClosed. A second call before the ad closes replaces them.
        adAction = action;
        adActionPath = path;
        if (themeInterstitial != null && themeInterstitialLoaded) {
            // The flag is cleared before show, so one load leads to at most one show.
            themeInterstitialLoaded = false;
            themeInterstitial.show();
        } else {
            runAdAction();
        }
    }

    private void runAdAction() {
        // Both steps send to the Unity object "CategoryManagement" with the stored path as the
        // message. Any step other than 0 or 10 does nothing.
        if (adAction == 0) {
            com.unity3d.player.UnityPlayer.UnitySendMessage("CategoryManagement", "OnLoadUserData", adActionPath);
        } else if (adAction == 10) {
            com.unity3d.player.UnityPlayer.UnitySendMessage("CategoryManagement", "OnAssetBundleLoadWithUserData", adActionPath);
        }
    }

    /**
     * Empties the chosen images and their crops before a new story is made.
     */
    public void clearImageLists() {
        selectedImages.clear();
        cropPathList.clear();
    }

    /**
     * Forgets the template, song and images of the last creation.
     */
    public void resetCreationData() {
        // selectedSongPath is static, so clearing it here clears it for every screen.
        clearImageLists();
        templateJson = "";
        songPath = "";
        pendingSongPath = "";
        selectedSongPath = "";
    }

    /**
     * Forgets the particle, filter and transition picked for the last creation.
     */
    public void resetSelection() {
        // Chained assignments give every listed field an empty string. After this, the template
        // JSON carries empty particle, filter and transition bundle fields.
        particleBundlePathOverride = particlePrefabOverride = "";
        filterBundlePathOverride = filterPrefabOverride = filterPrefabName = "";
        transitionBundleName = "";
    }

    /**
     * Clears the template JSON and the bundle picks; the images and song stay.
     */
    public void resetTemplate() {
        templateJson = "";
        resetSelection();
    }

    /**
     * Called when the app comes to the foreground (ON_START of the process lifecycle).
     */
    public void onMoveToForeground() {
        Logger.info("AdTest", "onMoveToForeground");
        isSplashShown = false;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets LocaleChanger reapply the selected locale after a system configuration change.
        LocaleChanger.onConfigurationChanged();
    }

    @Override
    public void onCreate() {
        // instance is set right after super.onCreate, before anything in this method that could
        // call getInstance or getAppContext.
        super.onCreate();
        instance = this;
        Logger.info("AdTest", "OnCreate MyApplication");

        isAppCreated = true;
        isExitRequested = false;
        // The country is taken from the first source that gives exactly two letters: SIM country,
        // then network country (via getCarrierCountry on CDMA phones), then the current locale,
        // then "us". It is always stored in lower case.
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        // This local shadows the countryCode field, which is written only at the end through
        // this.countryCode.
        String countryCode = null;
        if (telephonyManager != null) {
            String simCountry = telephonyManager.getSimCountryIso();
            // An empty ISO string, as on a phone with no SIM, fails the length check and moves on
            // to the network country. A SIM value such as "IN" is stored as "in".
            if (simCountry != null && simCountry.length() == 2) {
                countryCode = simCountry.toLowerCase();
            } else
            {
                String networkOperator = null;
                if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    networkOperator = getCarrierCountry();
                } else {
                    networkOperator = telephonyManager.getNetworkCountryIso();
                }
                if (networkOperator != null && networkOperator.length() == 2) {
                    countryCode = networkOperator.toLowerCase();
                }
            }
        }
        if (countryCode == null) {
            String networkOperator;
            // From API 24 the configuration holds a list of locales, and the first entry is the
            // primary one; older versions have a single locale field. A locale with only a
            // language has an empty country, fails the length check and gives "us".
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                networkOperator = getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                networkOperator = getResources().getConfiguration().locale.getCountry();
            }
            if (networkOperator != null && networkOperator.length() == 2) {
                countryCode = networkOperator.toLowerCase();
            } else {
                countryCode = "us";
            }
        }
        Logger.debug("DefauleCountry", "country: " + countryCode);
        // Stored in lower case in preferences and kept in upper case in the field.
        PrefsStore.getInstance(this).putString("pref_key_default_country", countryCode);
        this.countryCode = countryCode.toUpperCase();

        // Only locales in SUPPORTED_LOCALES are applied. LanguageMatchingAlgorithm picks among
        // them by language.
        LocaleChanger.initialize(getApplicationContext(), SUPPORTED_LOCALES, new LanguageMatchingAlgorithm(), LocalePreference.PreferSupportedLocale);

        Logger.debug("DefauleCountry", "country2: " + Locale.getDefault().getCountry());


        // Read and connect timeouts are 20 * 1000 = 20000 ms each. The database keeps download
        // records between runs.
        PRDownloaderConfig downloaderConfig = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .setReadTimeout(20 * 1000)
                .setConnectTimeout(20 * 1000)
                .build();
        // Must run before any PRDownloader download starts; the database keeps download records
        // between runs.
        PRDownloader.initialize(this, downloaderConfig);



        // Set on every process start: the session counts as first and fresh, and the song choice
        // starts empty at index 0.
        isFirstSession = true;
        isFreshStart = true;
        selectedSongPath = "";
        selectedIndex = 0;
        isSelectionChanged = false;

        try {
            if (!notificationPending) {
                notificationPending = false;
            }
        } catch (Exception e) {
            notificationPending = false;
            e.printStackTrace();
        }

        try {
            // AppOpenManager is built with the application, and no reference to it is kept here.
            // This object is then added as an observer of the whole process's lifecycle, not of a
            // single activity. If either call throws, the three settings below are skipped and
            // stay at 0.
            new AppOpenManager(this);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
            // Ad settings come from stored preferences, with defaults 2, 5 and 7 when not yet
            // saved.
            showAdSetting = PrefsStore.getInstance(this).prefs.getInt("pref_key_show_ad", 2);
            callTimeSetting = PrefsStore.getInstance(this).prefs.getInt("pref_key_call_time", 5);
            nativeAdPlaceSetting = PrefsStore.getInstance(this).prefs.getInt("pref_key_native_ad_place", 7);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // All three calls share one try, so if one throws the calls after it are skipped.
            // appStarted is set either way.
            MobileAds.initialize(this);
            FirebaseApp.initializeApp(this);
            Fabric.with(this, new Crashlytics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        appStarted = true;
        isProcessing = false;
        isCompleted = false;
        isEditing = false;
        isPreviewing = false;
        currentImagePath = "";
        isSingleImageMode = false;
        isCropping = false;

        // Glide accepts the tag id only before any request into a view has set a tag, so this must
        // run before any image loading.
        try {
            ViewTarget.setTagId(R.id.glide_tag);
        } catch (IllegalArgumentException e) {
            // Already set by an earlier start in this process.
            e.printStackTrace();
        }
        countryImagesMap = new HashMap<String, String>();
        secondaryMap = new HashMap<String, String>();
        // Read once at start; a later rotation does not change these values.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        // Without write permission onCreate stops here, and the temporary folders below are kept
        // until a later start with permission.
        try {
            // An exception from the permission check is handled like a denial, so the temp folders
            // are kept.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        try {
            // CropTempImg holds crop output. loadGalleryImages keeps it out of the gallery, and it
            // is deleted here on each start that has write permission.
            String p = appFolderPath + File.separator + "CropTempImg" + File.separator;
            deleteRecursively(new File(p));

        } catch (Exception ignored) {
        }

        try {
            // The same clean-up for the temp audio folder named by StoragePaths.tempAudioName.
            String p = appFolderPath + File.separator + StoragePaths.tempAudioName + File.separator;
            deleteRecursively(new File(p));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Maps the CDMA home operator's country code to a two-letter country

    // Maps the CDMA home operator's country code to a two-letter country
    @SuppressLint("PrivateApi")
    private static String getCarrierCountry() {
        ArrayList<Integer> carrierCode = new ArrayList<>();
        String carrierCountry = null;
        try {
            // SystemProperties is reached by reflection. Its get is static, so Method.invoke
            // ignores the target object passed to it.
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Method method = sp.getMethod("get", new Class[]{String.class});
            // Any failure leaves carrierCountry null, and onCreate then falls back to the locale.
            // That includes a missing property or a value shorter than three characters, such as
            // "31", whose substring throws.
            String cNumeric = (String) method.invoke(sp, new Object[]{"ro.cdma.home.operator.numeric"});
            try {
                // The first three digits are the mobile country code. For example, "310260" gives
                // 310, which maps to "US".
                int cid = Integer.parseInt(cNumeric.substring(0, 3));
                carrierCode.add(cid);
                // Codes not listed in the switch give null.
                switch (carrierCode.get(0)) {
                    case 310:
                    case 311:
                    case 312:
                    case 316:
                        carrierCountry = "US";
                        break;
                    case 204:
                        carrierCountry = "NL";
                        break;
                    case 262:
                        carrierCountry = "DE";
                        break;
                    case 232:
                        carrierCountry = "AT";
                        break;
                    case 247:
                        carrierCountry = "LV";
                        break;
                    case 255:
                        carrierCountry = "UA";
                        break;
                    case 330:
                        carrierCountry = "PR";
                        break;
                    case 634:
                        carrierCountry = "SD";
                        break;
                    case 450:
                        carrierCountry = "KR";
                        break;
                    case 455:
                        carrierCountry = "MO";
                        break;
                    case 460:
                        carrierCountry = "CN";
                        break;
                    case 414:
                        carrierCountry = "MM";
                        break;
                    case 434:
                        carrierCountry = "UZ";
                        break;
                    case 283:
                        carrierCountry = "AM";
                        break;
                    case 619:
                        carrierCountry = "SL";
                        break;
                }
            } catch (Exception e) {
            }
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        } catch (NullPointerException e) {
        }
        return carrierCountry;
    }

    private ArrayList<String> bucketIds;


    /**
     * Builds albumImages and bucketIds from a MediaStore query of external images and records the
     * bucket ids of known folders. The query and the loop both run on the calling thread, and
     * toasts go through the application context.
     */
    public final void loadGalleryImages() {
        Cursor p_cursorImage = null;
        try {
            // Both collections are replaced before the query, so a failed query leaves them empty
            // rather than holding the previous scan.
            this.bucketIds = new ArrayList<>();
            this.albumImages = new HashMap<>();
            String[] projection = {MediaStore.MediaColumns.DATA,
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.DATA};

            // Rows under CropTempImg are excluded here and again in the loop by prefix. Sorting by
            // path descending fixes the order of images within each bucket.
            p_cursorImage = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + " not like '%/CropTempImg/%'", null, MediaStore.Images.Media.DATA + " DESC");
        } catch (Exception e) {
            Logger.info("Excepation", "Error : " + e.getMessage());
            e.printStackTrace();
        }

        try {
            if (p_cursorImage != null) {
                if ((p_cursorImage.moveToFirst())) {
                    // The two bucket column indexes are looked up once before the loop; the path
                    // and _ID columns are looked up on every row.
                    int bucketColumnIndex = p_cursorImage.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int bucketDataPath = p_cursorImage.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                    // Holds the bucket of the first row in path order.
                    manuallySelectedBucketID = p_cursorImage.getString(bucketDataPath);
                    recentAlbumId = manuallySelectedBucketID;
                    String CropTempImg = appFolderPath + File.separator + "CropTempImg";
                    // Folder prefixes built from the storage roots. Each one is matched against
                    // every path with contains.
                    String testView = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                            + File.separator + "Camera";
                    File path = Environment.getExternalStorageDirectory();
                    String whatsAppPathPrefix = path.getAbsolutePath() + File.separator
                            + "WhatsApp"
                            + File.separator
                            + "Media"
                            + File.separator
                            + "WhatsApp Images";
                    String xenderPathPrefix = path.getAbsolutePath() + File.separator
                            + "Xender"
                            + File.separator
                            + "image";
                    do {
                        SelectedImage imageitem = new SelectedImage();
                        String imagePath = p_cursorImage.getString(p_cursorImage.getColumnIndex(MediaStore.Images.Media.DATA));
                        // The content URI is the images collection URI with the row's _ID
                        // appended.
                        imageitem.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, p_cursorImage.getLong(p_cursorImage.getColumnIndex(MediaStore.Images.Media._ID))));
                        // GIFs and crop temp images are skipped, so they belong to no bucket.
                        if (!imagePath.endsWith(".gif") && !imagePath.startsWith(CropTempImg)) {
                            String bucketName = p_cursorImage.getString(bucketColumnIndex);
                            String bucketId = p_cursorImage.getString(bucketDataPath);
                            // bucketIds keeps each bucket id once, in the order first seen.
                            if (!bucketIds.contains(bucketId)) {
                                bucketIds.add(bucketId);
                            }
                            // A bucket seen for the first time gets a new list, which the put
                            // below stores. For a known bucket, the put stores the same list
                            // again.
                            ArrayList<SelectedImage> p_ArrayListFolderItem = albumImages.get(bucketId);
                            if (p_ArrayListFolderItem == null) {
                                p_ArrayListFolderItem = new ArrayList<>();
                            }

                            imageitem.folderName = bucketName;
                            p_ArrayListFolderItem.add(imageitem);
                            // Each matching row overwrites the static id, so the last matching row
                            // in the sort order wins. A scan with no match keeps the value from an
                            // earlier scan.
                            if (imagePath.contains(testView)) {
                                cameraAlbumId = bucketId;
                            } else if (imagePath.contains(whatsAppPathPrefix)) {
                                whatsappAlbumId = bucketId;
                            } else if (imagePath.contains(xenderPathPrefix)) {
                                xenderAlbumId = bucketId;
                            } else if (imagePath.contains("Screenshot")) {
                                screenshotAlbumId = bucketId;
                            } else if (imagePath.contains("MbitInstaSaver")) {
                                instaSaverAlbumId = bucketId;
                            } else if (imagePath.contains("Acme Clips Saver")) {
                                statusSaverAlbumId = bucketId;
                            } else if (imagePath.contains(File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator)) {
                                downloadAlbumId = bucketId;
                            }

                            albumImages.put(bucketId, p_ArrayListFolderItem);
                        }
                    } while (p_cursorImage.moveToNext());
                }
            } else {
                // A null cursor or an exception shows the toast. A cursor with no rows shows
                // nothing and leaves the map empty.
                Toast.makeText(this, getString(R.string.no_img_found), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            // The map keeps the rows that were added before the failure.
            Toast.makeText(this, getString(R.string.no_img_found), Toast.LENGTH_LONG).show();
        }


    }


    /**
     * Children are deleted before their directory, because File.delete fails on a non-empty
     * directory.
     */
    public final void deleteRecursively(File fileOrDirectory) {
        // A path that does not exist is not a directory, and delete on it does nothing.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursively(child);
        // The result of delete is ignored, so a file that cannot be removed stays without any
        // notice.
        fileOrDirectory.delete();
    }
}
