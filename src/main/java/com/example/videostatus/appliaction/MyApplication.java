package com.example.videostatus.appliaction;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.request.target.ViewTarget;
import com.crashlytics.android.Crashlytics;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.example.videostatus.BundlePartical.mbitbundle.MainActivityPartical;
import com.example.videostatus.BundlePartical.storage.BundleStorage;
import com.example.videostatus.activity.ExitAct;
import com.example.videostatus.activity.MainActivity;
import com.example.videostatus.activity.MyCreationPlayer;
import com.example.videostatus.activity.NotificationActivity;
import com.example.videostatus.activity.NotificationActivityNew;
import com.example.videostatus.activity.OnlineSongActivity;
import com.example.videostatus.activity.SampleCropActivity;
import com.example.videostatus.activity.SearchActivity;
import com.example.videostatus.activity.SetAsRingtoneActivity;
import com.example.videostatus.activity.SetAsWallpaperActivity;
import com.example.videostatus.activity.SetRingtonActivity;
import com.example.videostatus.activity.SongSearchActivity;
import com.example.videostatus.activity.UnityPlayerActivity;
import com.example.videostatus.activity.WallpaperActivity;
import com.example.videostatus.editor.image.util.FileUtils;
import com.example.videostatus.foldergallery.activity.ImageSelectionActivity;
import com.example.videostatus.locale.LocaleHelper;
import com.example.videostatus.model.CropItem;
import com.example.videostatus.model.ImageData;
import com.example.videostatus.util.AdRequestFactory;
import com.example.videostatus.util.AppConfig;
import com.example.videostatus.util.Logger;
import com.example.videostatus.util.PrefManager;
import com.fogg.photovideomaker.R;
import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.LocalePreference;
import com.franmontiel.localechanger.matcher.LanguageMatchingAlgorithm;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.unity3d.player.UnityPlayer;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application object that holds state shared across screens. It also keeps static references to
 * live activities so that it can finish them after ad and Unity hand-offs. getInstance returns
 * null until onCreate runs.
 */
public class MyApplication extends MultiDexApplication {
    public static boolean isProcessing;
    public static boolean isCompleted;
    public static String currentImagePath;
    public static boolean isEditing;
    public static boolean isPreviewing;
    public static boolean isRestored;
    public static boolean appStarted;
    public static SampleCropActivity sampleCropActivity;
    public static boolean isSingleImageMode;
    public static boolean isFreshStart;
    public static String selectedSongPath;
    public static int selectedIndex;
    public static boolean isSelectionChanged;
    public static OnlineSongActivity onlineSongActivity;
    public static SetRingtonActivity setRingtonActivity;
    public static NotificationActivityNew notificationActivityNew;
    private static MyApplication instance;
    public static int showAdSetting;
    public static int callTimeSetting;
    public static int nativeAdPlaceSetting;
    public static SearchActivity searchActivity;
    public static SongSearchActivity songSearchActivity;
    public static boolean notificationPending;
    public static NotificationActivity notificationActivity;
    public static String selectedCategory;
    public static String songName;
    public static boolean isAppCreated;
    public static String selectedTheme;
    public static MainActivityPartical mainActivityPartical;
    public static boolean isExitRequested;
    public static boolean isFirstSession;
    public static HashMap<String, String> countryImagesMap;
    public static LocaleHelper localeChanger;
    public static HashMap<String, String> secondaryMap;
    public static MainActivity mainActivity;
    public static ImageSelectionActivity imageSelectionActivity;
    public static int selectedPosition;
    public static boolean isCropping;

    public static final ArrayList<ImageData> p_Og = new ArrayList<>();
    public static final List<Locale> SUPPORTED_LOCALES = Arrays.asList(new Locale("en", "US"), new Locale("ar", "IQ"), new Locale("gu", "IN"), new Locale("hi", "IN"), new Locale("kn", "IN"), new Locale("ml", "IN"), new Locale("mr", "IN"), new Locale("pa", "IN"), new Locale("ta", "IN"), new Locale("te", "IN"));
    public static ArrayList<String> cachedPaths = new ArrayList<>();
    /**
     * These paths are fixed when the class is first loaded.
     */
    public static File externalStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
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
    public static ArrayList<CropItem> cropPaths = new ArrayList<>();
    public static boolean isBucketSelected = false;

    public static String bucketIdBucket = null;
    public static String bucketIdWhatsApp = null;
    public static String bucketIdXender = null;
    public static String bucketIdScreenshot = null;

    public static int cameraBucketIndex = -1;
    public static int screenshotBucketIndex = -1;

    public static boolean isTwoFingerClicked = false;
    public static String updateAction = "com.master.pkmaster.custom_action_app_update";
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

    public HashMap<String, ArrayList<ImageData>> p_ArrayListFolderItemHashMap;
    public ArrayList<String> p_ArrayListImageBucketNames = new ArrayList<>();
    public boolean p_isNeedToReinitialize = false;
    public int minBucketIndex = Integer.MAX_VALUE;
    public String manuallySelectedBucketID = "";

    /**
     * Returns the text after the last "/". A path with no "/" is returned whole, since lastIndexOf
     * gives -1. For example, "/a/b/c.jpg" gives "c.jpg".
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * Deletes only files directly in the app folder whose names start with "game_capturing". A
     * missing folder makes listFiles return null, and nothing happens.
     */
    public static void deleteGameCaptureFiles() {
        String path = appFolderPath + File.separator;
        File[] files = new File(path).listFiles();
        if (files != null)
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].getName().startsWith("game_capturing")) {
                        files[i].delete();
                    }
                }
            }
    }


    public static void removeSelectedImage(int nPosition) {
        try {

            // p_Og and cropPaths are indexed in parallel, so one position removes from both.
            // Out-of-range positions are ignored. A negative one throws and is caught here.
            if (nPosition < p_Og.size()) {
                // selectionCount counts how many times an item sits in p_Og, so removal undoes the
                // increment from addSelectedImage.
                p_Og.remove(nPosition).selectionCount -= 1;
                Logger.debug("@@_@@", "Size of Og : " + p_Og.size());
            }

            if (cropPaths != null && cropPaths.size() > 0) {
                if (nPosition < cropPaths.size()) {
                    cropPaths.remove(nPosition);
                    Logger.debug("@@_@@", "Size of mCropPathMap : " + cropPaths.size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The same item may be added more than once; selectionCount rises by one each time.
     */
    public static void addSelectedImage(ImageData imageItem) {
        p_Og.add(imageItem);
        Logger.debug("@@_@@", "Size of Og : " + p_Og.size());
        imageItem.selectionCount += 1;
    }


    public static MyApplication getInstance() {
        return instance;
    }

    public static ArrayList<ImageData> getSelectedImages() {
        return p_Og;
    }

    private InterstitialAd interstitialAd;

    /**
     * Does nothing when no ad object exists yet.
     */
    private void requestInterstitial() {


        Logger.info("AdTest", "requestInterstitial");
        try {

            if (interstitialAd != null) {
                InterstitialAd interstitialAdd = interstitialAd;
                new AdRequestFactory();
                interstitialAdd.loadAd(AdRequestFactory.buildAdRequest(MyApplication.this));
            } else {
                Logger.info("AdTest", "requestInterstitial Null");
            }
        }
 catch (Exception e) {
            e.printStackTrace();
        }

    }

    private int adAction;
    private String adActionPath;

    // Shows a loaded interstitial, or else runs the action selected by adAction right away
    public final void showInterstitialThen(String path, int action) {
        Logger.info("AdTest", "LoadInterstitialAd My Creation : " + action);
        try {

            adAction = action;
            adActionPath = path;
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                return;
            }

            // A null ad means loadInterstitialAd failed or never ran. It builds a new ad and
            // listener instead of only requesting one.
            if (interstitialAd == null) {
                loadInterstitialAd();
            } else {
                if (!interstitialAd.isLoaded()) {
                    requestInterstitial();
                }
            }
            if (adAction == 0) {
                sendLoadDataToUnity(adActionPath);
            } else if (adAction == 1) {
                openMyCreationPlayer();
            } else if (adAction == 2) {
                openMainActivityWithTheme();
            } else if (adAction == 3) {
                selectImageInUnity(adActionPath);
            } else if (adAction == 4) {
                openMainActivity();
            } else if (adAction == 5) {
                openSetAsWallpaperActivity();
            } else if (adAction == 6) {
                openSetAsRingtoneActivity();
            } else if (adAction == 7) {
                openRingtoneSetActivity();
            } else if (adAction == 8) {
                handleImageSelectionResult();
            } else if (adAction == 9) {
                openBundleActivity();
            } else if (adAction == 10) {
                sendLoadedToUnity(adActionPath);
            } else if (adAction == 11) {
                openWallpaperActivity();
            } else if (adAction == 12) {
                openExitActivity();
            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }


    /**
     * A bucket that exists returns the live list from the map, so changes to it show in the map. A
     * missing bucket returns a fresh empty list that is not stored.
     */
    public final ArrayList<ImageData> getImagesForBucket(String bucketId) {
        ArrayList<ImageData> images = getImagesByBucket().get(bucketId);
        if (images == null) {
            return new ArrayList<>();
        } else {
            return images;
        }
    }

    /**
     * When the map is null, a new empty map is returned on every call, and writes to it are lost.
     */
    public final HashMap<String, ArrayList<ImageData>> getImagesByBucket() {
        if (p_ArrayListFolderItemHashMap != null) {
            return p_ArrayListFolderItemHashMap;
        } else {
            return new HashMap<>();
        }
    }

    /**
     * The language is sent first, then the bundle particle JSON (once per process), then the data.
     * The bundle JSON stays pending while loadBundleJson returns null, so it is retried on the
     * next call.
     */
    public final void sendLoadedToUnity(String data) {
        try {
            UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", PrefManager.getInstance(this).getString("pref_key_selected_langugae", "English"));
            if (isBundleJsonPending) {
                String finalJsonString = loadBundleJson();
                Logger.debug("finalJsonString", finalJsonString);
                if (finalJsonString != null) {
                    UnityPlayer.UnitySendMessage("LoadJsonData", "LoadJson", finalJsonString);
                    Logger.info("Particle", "Particle Json : " + finalJsonString);
                    // Cleared only after a non-null JSON was sent.
                    isBundleJsonPending = false;
                }
            }
            UnityPlayer.UnitySendMessage("CategoryManagement", "OnAssetBundleLoadWithUserData", data);
            Logger.debug("finalJsonString", data);
            if (notificationActivityNew != null) {
                Logger.info("NotificationTest", "notificationActivityNew Finish");
                // Clearing the flag before finish marks the pending notification as handled.
                notificationPending = false;
                notificationActivityNew.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike sendLoadedToUnity, this also passes the splash wait time, kept as a string with
     * default "1.5". It finishes the main, search and notification screens once Unity has the
     * data.
     */
    public final void sendLoadDataToUnity(String data) {

        try {
            UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", PrefManager.getInstance(this).getString("pref_key_selected_langugae", "English"));
            if (isBundleJsonPending) {
                String finalJsonString = loadBundleJson();
                Logger.debug("finalJsonString", finalJsonString);
                if (finalJsonString != null) {
                    UnityPlayer.UnitySendMessage("LoadJsonData", "LoadJson", finalJsonString);
                    isBundleJsonPending = false;
                }
            }
            UnityPlayer.UnitySendMessage("CategoryManagement", "OnLoadUserData", data);
            String waitingSplash = PrefManager.getInstance(this).getString("pref_key_waiting_splash", "1.5");
            UnityPlayer.UnitySendMessage("CategoryManagement", "waitingLuanchTime", waitingSplash);
            Logger.info("waitingsplash", "waitingsplash : " + waitingSplash);
            if (mainActivity != null) {
                mainActivity.finish();
            }
            if (searchActivity != null) {
                searchActivity.finish();
            }
            if (notificationActivity != null) {
                Logger.info("NotificationTest", "notificationActivity Finish");
                notificationPending = false;
                notificationActivity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Drops the bucket map and selection, then rescans MediaStore on the calling thread.
     */
    public final void clearAllData() {
        this.p_ArrayListImageBucketNames.clear();
        this.p_ArrayListFolderItemHashMap = null;
        p_Og.clear();
        System.gc();
        loadImagesFromMediaStore();

    }

    public final void selectImageInUnity(String path) {
        // In single image mode the first call loads default data into Unity and clears the mode.
        // Later calls only send the selected path.
        if (isSingleImageMode) {
            try {
                if (UnityPlayerActivity.mainLayout != null) {
                    UnityPlayerActivity.mainLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            isSingleImageMode = false;
            UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", PrefManager.getInstance(this).getString("pref_key_selected_langugae", "English"));
            // A path containing "?" is treated as several images and sent with the multiple-image
            // message.
            UnityPlayer.UnitySendMessage("CategoryManagement", path.contains("?") ? "LoadDefaultMultipleImageData" : "LoadDefaultData", path);
            if (isBundleJsonPending) {
                String finalJsonString = loadBundleJson();
                Logger.debug("finalJsonString", finalJsonString);
                if (finalJsonString != null) {
                    UnityPlayer.UnitySendMessage("LoadJsonData", "LoadJson", finalJsonString);
                    isBundleJsonPending = false;
                }
            }
            return;
        }
        UnityPlayer.UnitySendMessage("SelectImage", path.contains("?") ? "GetSelectedMultipleImagePath" : "GetSelectedImgPath", path);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets LocaleChanger reapply the selected locale after a system configuration change.
        LocaleChanger.onConfigurationChanged();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Logger.info("AdTest", "OnCreate MyApplication");

        isAppCreated = true;
        loadInterstitialAd();
        isExitRequested = false;
        // The country is taken from the first source that gives exactly two letters: SIM country,
        // then network country (via getCarrierCountry on CDMA phones), then the current locale,
        // then "us". It is always stored in lower case.
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        String countryCode = null;
        if (telephonyManager != null) {
            String simCountry = telephonyManager.getSimCountryIso();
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
        PrefManager.getInstance(this).putString("pref_key_default_country", countryCode);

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
        PRDownloader.initialize(this, downloaderConfig);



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

        adAction = 0;
        try {
            new LifecycleHandler(this);
            // Ad settings come from stored preferences, with defaults 2, 5 and 7 when not yet
            // saved.
            showAdSetting = PrefManager.getInstance(this).getInt("pref_key_show_ad", 2);
            callTimeSetting = PrefManager.getInstance(this).getInt("pref_key_call_time", 5);
            nativeAdPlaceSetting = PrefManager.getInstance(this).getInt("pref_key_native_ad_place", 7);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            MobileAds.initialize(this, getString(R.string.admob_app_id));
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
        ViewTarget.setTagId(R.id.glide_tag);
        countryImagesMap = new HashMap<String, String>();
        secondaryMap = new HashMap<String, String>();

        // Without write permission onCreate stops here, and the temporary folders below are kept
        // until a later start with permission.
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        try {
            FileUtils obj = new FileUtils();
            String p = FileUtils.getAppDirPath() + "CropTempImg" + File.separator;
            obj.deleteDirectory(new File(p));

        } catch (Exception ignored) {
        }

        try {
            FileUtils obj = new FileUtils();
            String p = FileUtils.getAppDirPath() + AppConfig.tempFolderName + File.separator;
            obj.deleteDirectory(new File(p));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Maps the CDMA home operator's country code to a two-letter country
    @SuppressLint("PrivateApi")
    private static String getCarrierCountry() {
        ArrayList<Integer> carrierCode = new ArrayList<>();
        String carrierCountry = null;
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Method method = sp.getMethod("get", new Class[]{String.class});
            String cNumeric = (String) method.invoke(sp, new Object[]{"ro.cdma.home.operator.numeric"});
            try {
                // The first three digits are the mobile country code. For example, "310260" gives
                // 310, which maps to "US".
                int cid = Integer.parseInt(cNumeric.substring(0, 3));
                carrierCode.add(cid);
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
     * Merges the particle JSON of every downloaded bundle into one object, built on the first
     * bundle that has a JSON file. Inside it, ParticalInfo entries are kept only when their
     * BundlePath file exists on disk. Returns null when the bundle list is null or no listed
     * bundle has JSON. For example, a list "a?b" yields a's object with b's first ParticalDetails
     * entry appended.
     */
    private static String loadBundleJson() {
        String data = "";
        String bundleDownloadedList = BundleStorage.getDownloadedBundles();

        JSONObject finalJsonObject = null;
        if (bundleDownloadedList != null) {
            String[] stringArray = bundleDownloadedList.split("\\?");
            for (String name : stringArray) {
                if (BundleStorage.isBundleJsonAvailable(name)) {
                    if (finalJsonObject == null) {
                        String data2 = BundleStorage.readBundleJson(name);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(data2);
                            // This is set before the ParticalDetails array is read. If that read
                            // throws, the unfiltered object is still used as the base for later
                            // bundles.
                            finalJsonObject = jsonObject;
                            JSONArray array = jsonObject.getJSONArray("ParticalDetails");
                            for (int k = 0; k < array.length(); k++) {
                                JSONObject object = array.getJSONObject(k);
                                JSONArray jsonArray = object.getJSONArray("ParticalInfo");
                                JSONArray finalJsonArray = new JSONArray();
                                for (int m = 0; m < jsonArray.length(); m++) {
                                    String bundlePath = jsonArray.getJSONObject(m).getString("BundlePath");
                                    File file = new File(bundlePath);
                                    if (file.exists()) {
                                        finalJsonArray.put(jsonArray.get(m));
                                    }
                                }
                                // Replacing ParticalInfo in place mutates finalJsonObject itself,
                                // because object is a live child of it.
                                object.put("ParticalInfo", finalJsonArray);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            JSONArray array = finalJsonObject.getJSONArray("ParticalDetails");
                            Logger.debug("BundleArray", array.toString());

                            String data2 = BundleStorage.readBundleJson(name);
                            JSONObject jsonObject = new JSONObject(data2);
                            JSONArray jsonArray = jsonObject.getJSONArray("ParticalDetails");
                            for (int k = 0; k < jsonArray.length(); k++) {
                                JSONObject object = jsonArray.getJSONObject(k);
                                JSONArray jsonArray2 = object.getJSONArray("ParticalInfo");
                                JSONArray finalJsonArray = new JSONArray();
                                for (int m = 0; m < jsonArray2.length(); m++) {
                                    String bundlePath = jsonArray2.getJSONObject(m).getString("BundlePath");
                                    File file = new File(bundlePath);
                                    if (file.exists()) {
                                        finalJsonArray.put(jsonArray2.get(m));
                                    }
                                }
                                object.put("ParticalInfo", finalJsonArray);
                            }
                            // Only the first ParticalDetails entry of each later bundle is
                            // appended to the first bundle's array. Any further entries in that
                            // bundle are filtered but then dropped.
                            array.put(jsonArray.getJSONObject(0));
                            Logger.debug("BundleArray", array.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        } else {
            return null;
        }
        if (finalJsonObject == null) {
            return null;
        } else {
            data = finalJsonObject.toString();
        }
        return data;
    }

    public final void loadImagesFromMediaStore() {
        Cursor p_cursorImage = null;
        try {
            // Both collections are replaced before the query, so a failed query leaves them empty
            // rather than holding the previous scan.
            this.bucketIds = new ArrayList<>();
            this.p_ArrayListFolderItemHashMap = new HashMap<>();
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
                    int bucketColumnIndex = p_cursorImage.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int bucketDataPath = p_cursorImage.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
                    // Holds the bucket of the first row in path order.
                    manuallySelectedBucketID = p_cursorImage.getString(bucketDataPath);
                    new FileUtils();
                    String CropTempImg = FileUtils.getCropTempDirPath();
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
                        ImageData imageitem = new ImageData();
                        imageitem.path = p_cursorImage.getString(p_cursorImage.getColumnIndex(MediaStore.Images.Media.DATA));
                        imageitem.thumbPath = p_cursorImage.getString(p_cursorImage.getColumnIndex(MediaStore.Images.Media.DATA));
                        // GIFs and crop temp images are skipped, so they belong to no bucket.
                        if (!imageitem.path.endsWith(".gif") && !imageitem.path.startsWith(CropTempImg)) {
                            String bucketName = p_cursorImage.getString(bucketColumnIndex);
                            String bucketId = p_cursorImage.getString(bucketDataPath);
                            // bucketIds keeps each bucket id once, in the order first seen.
                            if (!bucketIds.contains(bucketId)) {
                                bucketIds.add(bucketId);
                            }
                            ArrayList<ImageData> p_ArrayListFolderItem = p_ArrayListFolderItemHashMap.get(bucketId);
                            if (p_ArrayListFolderItem == null) {
                                p_ArrayListFolderItem = new ArrayList<>();
                            }

                            imageitem.folderName = bucketName;
                            p_ArrayListFolderItem.add(imageitem);
                            // Each matching row overwrites the static id, so the last matching row
                            // in the sort order wins. A scan with no match keeps the value from an
                            // earlier scan.
                            if (imageitem.path.contains(testView)) {
                                bucketIdBucket = bucketId;
                            } else if (imageitem.path.contains(whatsAppPathPrefix)) {
                                bucketIdWhatsApp = bucketId;
                            } else if (imageitem.path.contains(xenderPathPrefix)) {
                                bucketIdXender = bucketId;
                            } else if (imageitem.path.contains("Screenshot")) {
                                bucketIdScreenshot = bucketId;
                            }

                            p_ArrayListFolderItemHashMap.put(bucketId, p_ArrayListFolderItem);
                        }
                    } while (p_cursorImage.moveToNext());
                }
            } else {
                // A null cursor or an exception shows the toast. A cursor with no rows shows
                // nothing and leaves the map empty.
                Toast.makeText(this, getString(R.string.no_img_found), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.no_img_found), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Every call builds a new ad object and replaces the previous one, with a fresh listener.
     */
    public final void loadInterstitialAd() {
        Logger.info("AdTest", "LoadInterstitialAd My Creation");
        try {

            interstitialAd = new InterstitialAd(MyApplication.this);
            interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_adv));
            AdListener listener = new AdListener() {

                @Override
                public final void onAdClosed() {
                    Logger.info("AdTest", "onAdClosed");
                    // The next ad is requested before the pending action runs, so one is loading
                    // while the user continues.
                    requestInterstitial();
                    // The same code-to-action table is kept in showInterstitialThen. Both lists
                    // must change together, or an action runs differently depending on whether an
                    // ad was shown.
                    if (adAction == 0) {
                        sendLoadDataToUnity(adActionPath);
                    } else if (adAction == 1) {
                        openMyCreationPlayer();
                    } else if (adAction == 2) {
                        openMainActivityWithTheme();
                    } else if (adAction == 3) {
                        selectImageInUnity(adActionPath);
                    } else if (adAction == 4) {
                        openMainActivity();
                    } else if (adAction == 5) {
                        openSetAsWallpaperActivity();
                    } else if (adAction == 6) {
                        openSetAsRingtoneActivity();
                    } else if (adAction == 7) {
                        openRingtoneSetActivity();
                    } else if (adAction == 8) {
                        handleImageSelectionResult();
                    } else if (adAction == 9) {
                        openBundleActivity();
                    } else if (adAction == 10) {
                        sendLoadedToUnity(adActionPath);
                    } else if (adAction == 11) {
                        openWallpaperActivity();
                    } else if (adAction == 12) {
                        openExitActivity();
                    }
                }

                @Override
                public final void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Logger.info("AdTest", "onAdFailedToLoad");
                }

                @Override
                public final void onAdLoaded() {
                    super.onAdLoaded();
                    Logger.info("AdTest", "OnAdLoaded");
                }

            };
            interstitialAd.setAdListener(listener);
            requestInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public final void openExitActivity() {
        // Application context has no task of its own, so every activity started from here needs
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(this, ExitAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        mainActivity.finish();
    }


    public final void openBundleActivity() {
        Intent intent = new Intent(this, MainActivityPartical.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Same Unity hand-off as selectImageInUnity, but it uses adActionPath. It also finishes the
     * image selection and crop screens afterwards.
     */
    public final void handleImageSelectionResult() {
        if (isSingleImageMode) {
            try {
                if (UnityPlayerActivity.mainLayout != null) {
                    UnityPlayerActivity.mainLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            isSingleImageMode = false;
            UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", PrefManager.getInstance(this).getString("pref_key_selected_langugae", "English"));
            UnityPlayer.UnitySendMessage("CategoryManagement", adActionPath.contains("?") ? "LoadDefaultMultipleImageData" : "LoadDefaultData", adActionPath);
            if (isBundleJsonPending) {
                String finalJsonString = loadBundleJson();
                Logger.debug("finalJsonString", finalJsonString);
                if (finalJsonString != null) {
                    UnityPlayer.UnitySendMessage("LoadJsonData", "LoadJson", finalJsonString);
                    isBundleJsonPending = false;
                }
            }
        } else {
            UnityPlayer.UnitySendMessage("SelectImage", adActionPath.contains("?") ? "GetSelectedMultipleImagePath" : "GetSelectedImgPath", adActionPath);
        }
        try {
            if (imageSelectionActivity != null) {
                imageSelectionActivity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (sampleCropActivity != null) {
                sampleCropActivity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void openRingtoneSetActivity() {
        Logger.info("AdTest", "SetRingtoneAct");
        Intent intent = new Intent(this, SetRingtonActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public final void openWallpaperActivity() {
        Logger.info("AdTest", "SetWallapaperAct");
        Intent intent = new Intent(this, WallpaperActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Set adActionPath and songName before using action 6. Both are read here.
     */
    public final void openSetAsRingtoneActivity() {
        Logger.info("AdTest", "OpenRingtoneAct");
        Intent intent = new Intent(this, SetAsRingtoneActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PlayerSongPath", adActionPath);
        intent.putExtra("PlayerSongName", songName);
        startActivity(intent);
    }

    public final void openSetAsWallpaperActivity() {
        Logger.info("AdTest", "OpenWallpaperAct");
        Intent intent = new Intent(this, SetAsWallpaperActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PreviewImagePath", adActionPath);
        startActivity(intent);

    }

    public final void openMainActivity() {
        Logger.info("AdTest", "luanchApp");
        Logger.info("NotificationTest", "MainActivity Call");
        Intent intent = new Intent(this, com.example.videostatus.activity.MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The ChangeTheme extra is also set by openMainActivityWithTheme; both start MainActivity
        // the same way.
        intent.putExtra("ChangeTheme", 1);
        startActivity(intent);
    }

    public final void openMyCreationPlayer() {
        try {
            adAction = 1;
            Logger.verbose("MBIT", " My App finishCreation");
            Intent i = new Intent(this, MyCreationPlayer.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle mbundle = new Bundle();
            mbundle.putBoolean("is_from_preview", true);
            mbundle.putInt("video_index", 0);
            i.putExtra("video_info", mbundle);
            startActivity(i);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void openMainActivityWithTheme() {

        try {
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent.putExtra("ChangeTheme", 1);
            startActivity(mainIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Children are deleted before their directory, because File.delete fails on a non-empty
     * directory.
     */
    public final void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        fileOrDirectory.delete();
    }
}
