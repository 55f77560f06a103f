/*
 * Other screens drive this activity through its public methods. A picked theme or image set goes
 * through handleThemeClick or openCropActivity. Those park the step in the pending fields while
 * the home interstitial shows and run it when the ad is dismissed; with no ad loaded, or with the
 * subscription flag set, they run it at once. The steps, and the crop, music and panel callbacks,
 * all end in UnitySendMessage calls that load data into the Unity scene, and flagCap records
 * whether a creation is open. Lifecycle, focus, configuration and input events are forwarded to
 * the UnityPlayer made in onCreate.
 */
package com.example.mbitinternationalnew.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.bridge.AndroidPluginClass;
import com.example.mbitinternationalnew.Trimer.activity.VideoTrimActivityByTime;
import com.example.mbitinternationalnew.adapter.RoundParticleAdapter;
import com.example.mbitinternationalnew.adapter.TemplateAdapter;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.ImageSelectionActivity;
import com.example.mbitinternationalnew.foldergallery.activity.SampleCropActivity;
import com.example.mbitinternationalnew.foldergallery.activity.SampleCropSlideshowActivity;
import com.example.mbitinternationalnew.model.ParticleCategory;
import com.example.mbitinternationalnew.model.ParticleModel;
import com.example.mbitinternationalnew.model.ThemeItem2;
import com.example.mbitinternationalnew.photocollage.activity.SharePuzzleActivity;
import com.example.mbitinternationalnew.videogallerynew.activity.VideoGallaryActivity;
import com.fogg.photovideomaker.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import ads.AdListener2;
import ads.InterstitialAd2;
import app.ads.RewardedAdListener;
import app.dialog.AdsWaitingDialog;
import app.dialog.ExportQualityDialog;
import app.util2.Logger;
import common.AdCallback;
import subscription.SubscriptionPrefs;

/**
 * The launcher. It hosts the Unity player, which draws and renders the videos, with the Android
 * panels laid over it, and stays alive underneath the other screens: they reach it through
 * MyApplication.mainActivity to load themes and images into Unity. On the first run it opens the
 * intro and the privacy policy; once the policy is accepted it opens HomeActivity.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Static and set from onCreate, so it holds the views of the latest instance.
     */
    public static LinearLayout mainLayout;
    /**
     * Holds this activity, not the application context.
     */
    public static Context appContext;
    /**
     * Picks the Unity unlock message sent after a reward. "0" goes to UnlockParticle and "1" to
     * UnlockTransaction, compared ignoring case. Any other value sends nothing. It must be
     * non-null whenever an unlock is paid out to Unity.
     */
    public static String unlockType;
    /**
     * Set in onCreate to the latest instance.
     */
    public static MainActivity instance;
    /**
     * Passed unchanged as the argument of whichever Unity unlock message is sent.
     */
    public static  String unityMessageArg;

    FrameLayout adContainer;
    private BroadcastReceiver registrationReceiver;
    /**
     * Made in onCreate. Every input, focus, configuration and lifecycle event below is forwarded
     * to it.
     */
    protected UnityPlayer unityPlayer;

    // The Android layers over the Unity view.
    public View topLayout, androidLayout, androidGridLayout, bottomLayout;
    public FrameLayout adContainer2;
    public SeekBar zoomSeekBar;

    // Interstitials shown between steps: the count shown so far and the limit of this session.
    public int adDisplayCount = 0;
    /**
     * initialize replaces this with the stored AD_LIMIT_KEY value, so a stored "3" makes it 3;
     * until then it is 2.
     */
    public int adDisplayLimit = 2;
    /**
     * Non-null from the load until the ad is dismissed. While it is set, each step waits for the
     * ad.
     */
    public InterstitialAd2 interstitialAd;
    /**
     * The loaded rewarded ad. It is null when none is ready, after a failed load, or right after
     * an ad is shown.
     */
    public RewardedAd appOpenId;
    public AdsWaitingDialog waitingDialog;

    // The theme being edited.
    public String cachedPath = "";
    public String lastParticlePath = "";
    public String selectedParticleName = "";
    public String selectedCategory = "";
    public String currentTabName = "";
    public String gameObjectName = "";
    public String defaultThemeId = "";
    public int imageHeight, imageWidth, sourceType, indexO;
    /**
     * True while a creation is open in the editor. The hand-offs into Unity set it, backToHome and
     * onPlayerOpened clear it, and shouldShowBackDialog reads it.
     */
    public boolean flagCap = false;
    public boolean isLoading = false;
    public ArrayList<ThemeItem2> itemList = new ArrayList<>();
    public ArrayList<ThemeItem2> particleList = new ArrayList<>();
    public ArrayList<ThemeItem2> availableItems = new ArrayList<>();
    public ArrayList<ParticleModel> currentParticles = new ArrayList<>();
    public ArrayList<ParticleCategory> bundleList = new ArrayList<>();
    public ArrayList<String> imagePaths = new ArrayList<>();
    public TemplateAdapter templateAdapter;
    public RoundParticleAdapter particleAdapter;

    // The step that runs after the interstitial (or at once when none is loaded).
    private Activity pendingActivity;
    private String pendingData;
    private int pendingWidth, pendingHeight, pendingAction;
    /**
     * Set by openCropActivity. runPending starts it before any stored step and clears both.
     */
    private Intent pendingIntent;

    /**
     * Shows the consent form once the consent information is up to date.
     */
    public static void showConsentForm(MainActivity activity) {
        // The form is shown only when consent is required; its dismissal goes to
        // ConsentFormDismissListener.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentFormDismissListener(activity));
    }

    /**
     * The form was dismissed: any error is logged, and the ads start either way.
     */
    public static void forwardConsentError(MainActivity activity, FormError formError) {
        if (formError != null) {
            logConsentError(formError);
        }
        activity.initializeAds();
    }

    public static void logConsentError(FormError formError) {
        // Logs the error code and message, or "no error" when the argument is null.
        Logger.info("Consent", formError == null ? "no error" : formError.getErrorCode() + " : " + formError.getMessage());
    }

    /**
     * Creates the receiver and stores it in the field. onCreate calls this before onResume
     * registers the field, so registration never sees null.
     */
    private BroadcastReceiver registrationReceiver(){
        // The new receiver is both stored in the field and returned.
        return registrationReceiver= new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                try {
                    // A null action throws here, and the catch below only prints it.
                    if (intent.getAction().equals("registrationComplete")) {
                        Logger.info("FCM","Subscribe Call");

                            // Subscribes this device to the "global" topic
                            FirebaseMessaging.getInstance().subscribeToTopic("global");
                            return;
                        }
                    // Push messages are only logged here.
                    if (intent.getAction().equals("pushNotification")) {
                        Logger.info("FCM"," "+ intent.getStringExtra("message"));
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
    }
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.unityPlayer.configurationChanged(configuration);
    }

    /**
     * Sets the statics that other screens use, adds the Unity view beneath the Android panels, and
     * wires the editor footer and panels. It then starts the consent check and the alarm service,
     * and finally opens the first screen.
     */
    public void onCreate(Bundle bundle) {
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(1);
        Logger.info("AdTest", "OnCreate Unityplyaer");
        super.onCreate(bundle);
        setContentView(R.layout.unity_ui);
        // appContext and instance keep this activity in static fields. onDestroy clears
        // MyApplication.mainActivity only if it still points at this instance.
        appContext = this;
        instance=this;
        MyApplication.mainActivity = this;
        // A splash interstitial is loaded only when the stored splash-ad setting is non-zero, and
        // the default 0 turns it off.
        if (!SubscriptionPrefs.getInstance(this).getString("pref_key_splash_ad", "0").equals("0")) {
            // showAdsWaitingDialog later shows AndroidPluginClass.interstitialAd when it is
            // non-null.
            AndroidPluginClass.LoadInterstitialAdForSplash(MainActivity.this);

        } else {
            Logger.info("AdTest", "Ads display Stop");
        }
        getWindow().setFormat(2);

        // Index 0 puts the Unity view beneath any other children of fram_main.
        this.unityPlayer = new UnityPlayer(this);
        ((FrameLayout) findViewById(R.id.fram_main)).addView(unityPlayer, 0);
        unityPlayer.requestFocus();
        mainLayout = findViewById(R.id.mainLayout);
        topLayout = findViewById(R.id.topLayout);
        androidLayout = findViewById(R.id.androidLayout);
        androidGridLayout = findViewById(R.id.androidGridLayout);
        bottomLayout = findViewById(R.id.bottomLayout);
        // The editor's footer (Unity's ActivateFooter shows it): the music picker, the picked photos' order, the export sheet.
        findViewById(R.id.btnMusic).setOnClickListener(v -> startActivity(new Intent(this, SelectMusicActivity.class)));
        findViewById(R.id.btnReorder).setOnClickListener(v -> startActivity(new Intent(this, ImageSwapActivity.class).putExtra("isSlideshow", true)));
        findViewById(R.id.btnExport).setOnClickListener(v -> new ExportQualityDialog().show(getSupportFragmentManager(), "ExportQualityDialog"));
        adContainer2 = findViewById(R.id.adContainer2);
        zoomSeekBar = findViewById(R.id.zoomSeekBar);
        // The editor panels: the templates and the particles of the theme being made.
        RecyclerView templates = findViewById(R.id.rvTemplates);
        templates.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        templateAdapter = new TemplateAdapter(this);
        templates.setAdapter(templateAdapter);
        RecyclerView particles = findViewById(R.id.rvParticles);
        particles.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets a fifth of the screen width, which is 216 px on a 1080 px screen.
        particleAdapter = new RoundParticleAdapter(this, getResources().getDisplayMetrics().widthPixels / 5);
        particles.setAdapter(particleAdapter);
        // Must run before onResume, which registers the field this sets.
        registrationReceiver();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The consent status is refreshed on every start. The ad SDK starts only through
        // initializeAds, which forwardConsentError calls even after a form error.
        consentInformation.requestConsentInfoUpdate(this, new ConsentRequestParameters.Builder().build(),
                new ConsentUpdateSuccessListener(this), new ConsentUpdateFailureListener());

        // The daily local notification is scheduled (again) on each start.
        startService(new Intent(this, com.example.mbitinternationalnew.localnotification.AlarmService.class));

        // The first run goes through the intro and the privacy policy; later runs open home.
        if (SubscriptionPrefs.getInstance(this).getString("accept_privacy_policy", "0").equals("1")) {
            // The policy is accepted ("1"), so home opens. Otherwise "yes" in tag_back_from_policy
            // skips the intro and reopens the policy.
            openHome(this);
        } else if (SubscriptionPrefs.getInstance(this).getString("tag_back_from_policy", "no").equals("yes")) {
            startActivity(new Intent(this, PrivacyPolicyNewActivity.class));
        } else {
            startActivity(new Intent(this, IntroStartActivity.class));
        }
    }

    /**
     * Starts the ads once consent is settled.
     */
    public final void initializeAds() {
        com.google.android.gms.ads.MobileAds.initialize(this);
    }

    /**
     * Opens home, passing on what this start was given (a notification's "details", a deep link).
     */
    private void openHome(Activity from) {
        Intent intent = new Intent(from, HomeActivity.class);
        // Extras are copied only when the starting intent has any.
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        // Started from from, which is the policy screen when startFrom calls this method.
        from.startActivity(intent);
    }

    /**
     * The intro's start button: a waiting dialog covers the intro while the splash interstitial
     * gets its chance, then the privacy policy opens.
     */
    public void showAdsWaitingDialog(final AppCompatActivity activity) {
        try {
            // A new dialog replaces any earlier one in the field.
            waitingDialog = new AdsWaitingDialog();
            waitingDialog.show(activity.getSupportFragmentManager(), "adsWaitingDailog");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The splash interstitial gets 1500 ms. The null check below runs only once, so an ad that
        // arrives later is not shown from here.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Dismissed only while it is still showing; a dialog whose show failed, or one
                    // that is already gone, is skipped.
                    if (waitingDialog != null && waitingDialog.isVisible()) {
                        waitingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The splash interstitial, when one has loaded, shows first; the policy opens once
                // it is closed.
                if (AndroidPluginClass.interstitialAd != null) {
                    // Set just before show and cleared on dismissal, so only the closing of this
                    // ad opens the policy.
                    AndroidPluginClass.adListener = new AdListener2() {
                        @Override
                        public void onAdLoaded() {}

                        @Override
                        public void onAdDismissed() {
                            AndroidPluginClass.adListener = null;
                            openPolicy(activity);
                        }

                        @Override
                        public void onAdShown() {}

                        @Override
                        public void onAdClicked() {}
                    };
                    AndroidPluginClass.interstitialAd.show();
                } else {
                    openPolicy(activity);
                }
            }
        }, 1500);
    }

    private void openPolicy(Activity activity) {
        activity.startActivity(new Intent(activity, PrivacyPolicyNewActivity.class));
        // The calling screen is finished, so Back does not return to it.
        activity.finish();
    }

    /**
     * The policy was accepted on activity: the acceptance is stored and home opens.
     */
    public void startFrom(Activity activity) {
        // The acceptance is stored only when policyAccepted is set. Home opens either way; without
        // it, the stored value stays the same and the next start takes the first-run route again.
        if (MyApplication.getInstance().policyAccepted) {
            SubscriptionPrefs.getInstance(activity).putString("accept_privacy_policy", "1");
        }
        openHome(activity);
        // Finishing the policy screen keeps Back from reopening it.
        activity.finish();
    }

    /**
     * First visit of home in this run: loads the interstitial shown between steps and the
     * rewarded ad.
     */
    public void initialize() {
        // Counted on every call.
        MyApplication.getInstance().homeVisitCount++;
        adDisplayLimit = Integer.parseInt(SubscriptionPrefs.getInstance(this).getString(SubscriptionPrefs.AD_LIMIT_KEY, "2"));
        loadInterstitialAd();
        loadRewardedInterstitialAd();
    }

    /**
     * Loads the interstitial shown between steps; a shown one is dropped when it is dismissed.
     */
    public void loadInterstitialAd() {
        // The ad needs a listener that refers to the ad itself, and a local variable cannot be
        // read in its own initializer, so the ad goes through adHolder.
        final InterstitialAd2 ad = new InterstitialAd2(this, MyApplication.getInstance().admobIntIdHomeScreen,
                getString(R.string.fb_interstitial_home_screen_id), MyApplication.getInstance().adxIntIdHomeScreen, 1, new AdListener2() {
            @Override
            public void onAdLoaded() {
                // adHolder[0] is assigned only after the constructor returns, so this expects the
                // load to finish after that.
                interstitialAd = adHolder[0];
            }

            @Override
            public void onAdDismissed() {
                // The count of shown ads grows, the ad is dropped so that later steps do not wait
                // for it, and the parked step runs.
                adDisplayCount++;
                // Nothing is reloaded here; launchCropScreen loads a new ad when this field is
                // null.
                interstitialAd = null;
                runPending();
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdClicked() {
            }
        });
        adHolder[0] = ad;
    }

    /**
     * A single slot, written once per load and read by that load's listener.
     */
    private final InterstitialAd2[] adHolder = new InterstitialAd2[1];

    /**
     * Sets whether the editor works on a single theme ("S"), a slideshow of many images ("m") or
     * the gallery ("g"). Music, image and sound screens read it from MyApplication.slideshowSoundType.
     */
    public void applyMode(String mode) {
        // buildTemplateJson sends music to Slideshow_Audio in "g" mode and to SelectMusic in every
        // other mode.
        MyApplication.getInstance().slideshowSoundType = mode;
    }

    /**
     * The step after a theme or item was picked; an interstitial goes first when one is loaded.
     * Actions: 0 drip theme, 2 and 6 template JSON, 4 photo story, into Unity; 1 image picker
     * (data is the image count), 3 particle video picker; -2 only the ad ("BackFromPreview" then
     * returns to the screen in navTarget).
     */
    public void handleThemeClick(Activity activity, String data, int width, int height, int action) {
        // A stored "1" in tag_beely_sub_active, in any case, skips the ad and runs the step now;
        // so does having no ad loaded.
        if (interstitialAd != null && !SubscriptionPrefs.getInstance(activity).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            // The step is parked here, and runPending starts it when the ad is dismissed.
            pendingActivity = activity;
            pendingData = data;
            pendingWidth = width;
            pendingHeight = height;
            pendingAction = action;
            interstitialAd.show();
            return;
        }
        runAfterAd(activity, data, width, height, action);
    }

    /**
     * Only the interstitial's dismissal calls this method.
     */
    private void runPending() {
        // An intent parked by openCropActivity goes first and also clears the parked step. It is
        // started from this activity, not from the caller.
        if (pendingIntent != null) {
            Intent intent = pendingIntent;
            pendingIntent = null;
            pendingActivity = null;
            startActivity(intent);
        } else if (pendingActivity != null) {
            Activity activity = pendingActivity;
            // Cleared before running, so a second dismissal cannot repeat the step.
            pendingActivity = null;
            runAfterAd(activity, pendingData, pendingWidth, pendingHeight, pendingAction);
        }
    }

    /**
     * Runs a step directly. The Unity actions end by closing home or the caller, so the editor
     * beneath them shows.
     */
    private void runAfterAd(Activity activity, String data, int width, int height, int action) {
        MyApplication app = MyApplication.getInstance();
        // Action 5, and any other value not listed, falls to the default case.
        switch (action) {
            case 0:
                UnityPlayer.UnitySendMessage("LoadDripData", "LoadDripTheme", data);
                // Closing home uncovers this activity, where Unity now holds the theme.
                finishHome();
                break;
            case 1:
                // The screen the picker (3: the gallery) opens from, closed by the hand-off to the editor.
                MyApplication.previousActivity = activity;
                // An empty data falls back to app.noOfImages.
                activity.startActivity(new Intent(activity, ImageSelectionActivity.class)
                        .putExtra("NoOfImages", data.equals("") ? app.noOfImages : data).putExtra("isSlideShow", true));
                break;
            case 2:
                UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", data);
                applyMode("m");
                flagCap = true;
                // The caller is finished unless it is this activity.
                if (activity != this) activity.finish();
                break;
            case 3:
                MyApplication.previousActivity = activity;
                // The particle video picker is always given "8".
                activity.startActivity(new Intent(activity, VideoGallaryActivity.class).putExtra("NoOfImages", "8"));
                break;
            case 4:
                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", data);
                finishHome();
                break;
            case 6:
                UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", data);
                finishHome();
                break;
            default:
                // Only "BackFromPreview" does anything; -2 with any other data does nothing after
                // the ad.
                if ("BackFromPreview".equals(data)) {
                    backToHome(activity);
                }
                break;
        }
    }

    /**
     * Does nothing when no home screen is tracked.
     */
    private void finishHome() {
        if (MyApplication.homeActivity != null) {
            MyApplication.homeActivity.finish();
        }
    }

    /**
     * Leaves the editor: Unity goes back to its home, the picks are cleared and the screen the
     * editor was opened from (navTarget) opens again.
     */
    private void backToHome(Activity activity) {
        flagCap = false;
        UnityPlayer.UnitySendMessage("TemplateLoader", "BackToHome", "");
        MyApplication.getInstance().getImageList().clear();
        MyApplication.cropPathList.clear();
        String target = MyApplication.getInstance().navTarget;
        Class<?> screen = HomeActivity.class;
        // navTarget values "2" to "6" pick a list screen. Any other value, including "1", opens
        // HomeActivity.
        if (target.equals("2")) screen = PhotoStorySeeallActivity.class;
        else if (target.equals("3")) screen = PhotoStorySearchActivity.class;
        else if (target.equals("4")) screen = MbitMainActivity.class;
        else if (target.equals("5")) screen = MbitSearchActivity.class;
        else if (target.equals("6")) screen = MaterialParticleActivity.class;
        // "isPreview" is true for every screen except home.
        activity.startActivity(new Intent(activity, screen).putExtra("isPreview", screen != HomeActivity.class));
        // Reset to "1", so the next exit goes home unless a screen sets it again.
        MyApplication.getInstance().navTarget = "1";
    }

    /**
     * After the images are picked: the crop screen (actions 1 to 3) or, for a video, the trimmer
     * (action 4), with an interstitial first when one is loaded. width and height are passed on
     * as "hw".
     */
    public void openCropActivity(Activity activity, String path, int width, int height, String seq, boolean fromStore, String uniqueId, boolean slideShow, String adTag, int action) {
        Intent intent;
        if (action == 4) {
            // Only the path and the width go to the trimmer, as "SelectedVideoUri" and "Time".
            intent = new Intent(activity, VideoTrimActivityByTime.class).putExtra("SelectedVideoUri", path).putExtra("Time", width);
        } else {
            // Action 2 opens SampleCropActivity, and any other action opens
            // SampleCropSlideshowActivity. For action 1, "height" and "width" are fixed at 1280
            // and 720. Otherwise "height" carries width and "width" carries height, so 400 by 300
            // sends a height of 400, a width of 300 and an "hw" of [400, 300]. The last flag is
            // "isVideoModel" for action 3 and "isSlideShow" for the others.
            intent = new Intent(activity, action == 2 ? SampleCropActivity.class : SampleCropSlideshowActivity.class)
                    .putExtra("path", path).putExtra("seq", seq).putExtra("hw", new int[]{width, height})
                    .putExtra("height", action == 1 ? 1280 : width).putExtra("width", action == 1 ? 720 : height)
                    .putExtra("isFromStore", fromStore).putExtra("UniqueIDNo", uniqueId)
                    .putExtra(action == 3 ? "isVideoModel" : "isSlideShow", slideShow);
        }
        Logger.info("AdTest", adTag + " : " + action);
        if (interstitialAd != null && !SubscriptionPrefs.getInstance(activity).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            // runPending starts it when the ad is dismissed; the caller stays open.
            pendingIntent = intent;
            interstitialAd.show();
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * The cropped images (joined with "?") go into Unity with the theme being made, then the
     * tracked screens above the editor close, as after the picker's own hand-off.
     */
    public void onCropFinished(Activity activity, int mode, String paths) {
        MyApplication app = MyApplication.getInstance();
        String data = app.templateJson;
        try {
            // A JSON template has its imagesPath replaced: "a.jpg?b.jpg" becomes
            // ["a.jpg","b.jpg"].
            if (data.startsWith("{")) {
                JSONObject json = new JSONObject(data);
                JSONArray images = new JSONArray();
                // The ? is escaped because split takes a regex.
                for (String path : paths.split("\\?")) images.put(path);
                json.put("imagesPath", images);
                // A DripBundlePath key selects the drip loader; all other templates go to
                // TemplateLoader.
                if (json.has("DripBundlePath")) {
                    UnityPlayer.UnitySendMessage("LoadDripData", "LoadDripTheme", json.toString());
                } else {
                    UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", json.toString());
                }
            } else if (!data.equals("")) {
                // A templateJson that is neither JSON nor empty is a theme path: it and the images
                // go as two messages, the theme first.
                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", data);
                UnityPlayer.UnitySendMessage("ImageTransection", "LoadImagesForSlideshow", paths);
            } else {
                // With no template, Unity gets only the paths.
                UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedImgPath", paths);
            }
        } catch (Exception e) {
            // Malformed JSON is only printed; the screens beneath still close.
            e.printStackTrace();
        }
        Logger.info("Crop", "mode " + mode + " : " + paths);
        flagCap = true;
        ImageSelectionActivity.finishTrackedActivities();
        if (activity != this) {
            activity.finish();
        }
    }

    /**
     * The image picker opened for a user without a subscription: the interstitial shown on the
     * way to the crop screen (openCropActivity) is loaded again when the last one was used.
     */
    public void launchCropScreen() {
        // A null field means the last ad was shown or none has loaded yet.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    /**
     * Picks a song for the video: its path with start and end seconds goes to the Unity object
     * of the current mode; action 0 and 1 use the whole song, 2 a converted copy, 3 a trimmed
     * part.
     */
    public void buildTemplateJson(Activity activity, String tag, String path, long start, long end, int action) {
        // Only action 3 uses both times. The other actions send 0 up to start, so start acts as
        // the end: action 0 with start 180 sends "path?0?180", while action 3 with 10 and 40 sends
        // "path?10?40".
        long from = action == 3 ? start : 0;
        long to = action == 3 ? end : start;
        MyApplication.getInstance().audioStartTime = from;
        MyApplication.getInstance().audioEndTime = to;
        String message = path + "?" + from + "?" + to;
        // Gallery mode "g" sends to Slideshow_Audio; every other mode, including "S" and "m",
        // sends to SelectMusic.
        if (MyApplication.getInstance().slideshowSoundType.equals("g")) {
            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", message);
        } else {
            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", message);
        }
        Logger.info("Music", tag + " : " + message);
        // The music screen closes; a null caller, or this activity, stays open.
        if (activity != null && activity != this) {
            activity.finish();
        }
    }

    /**
     * A template, particle or image set picked in the editor panels; mode 0 and 1 carry a
     * template JSON, 2 to 5 reuse the picked images, 6 a particle "thumbnail?category".
     */
    public void applyThemePreview(MainActivity activity, int mode, String data, boolean fromPanel) {
        // Mode 6 sends data to ChangeTemplate. Mode 1 or lower loads the template JSON, using
        // templateJson when data is empty. Modes 2 to 5, and any above 6, send currentTemplatePath
        // and ignore data.
        if (mode == 6) {
            lastParticlePath = data;
            UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeTemplate", data);
        } else if (mode <= 1) {
            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", data.equals("") ? MyApplication.getInstance().templateJson : data);
        } else {
            UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImageTemplate", MyApplication.getInstance().currentTemplatePath);
        }
        flagCap = true;
    }

    public void loadCreateVideoNativeAd() {
        MyApplication.getInstance().loadNotificationNativeAd(this);
    }

    public void loadRewardedInterstitialAd() {
        // Each load replaces appOpenId: with the new ad when it loads, or with null when it fails.
        RewardedAd.load(this, MyApplication.getInstance().premiumThemeRewardedId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                appOpenId = rewardedAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                appOpenId = null;
            }
        });
    }

    /**
     * Shows the rewarded ad; with none loaded the caller hears that it failed.
     */
    public void showRewardedInterstitial(AdCallback callback) {
        if (appOpenId == null) {
            callback.onFailed();
            return;
        }
        // onRewarded runs only when the user earns the reward. The ad is dropped and a new one
        // starts loading at once, so the same ad is never shown twice.
        appOpenId.show(this, rewardItem -> callback.onRewarded());
        appOpenId = null;
        loadRewardedInterstitialAd();
    }

    public void showRewardedInterstitialAd(RewardedAdListener listener) {
        if (appOpenId == null) {
            listener.onAdFailed();
            return;
        }
        // The same flow as showRewardedInterstitial, with onRewardEarned as the reward callback.
        appOpenId.show(this, rewardItem -> listener.onRewardEarned());
        appOpenId = null;
        loadRewardedInterstitialAd();
    }

    /**
     * Unity reports the zoom range of the video being edited.
     */
    public void updateSeekBar(float min, float max) {
        if (zoomSeekBar != null) {
            // The range is truncated to an int: a min of 1.0 and a max of 3.5 give a maximum of 2.
            zoomSeekBar.setMax((int) (max - min));
            zoomSeekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back from the preview asks first only while a creation is open.
     */
    public boolean shouldShowBackDialog() {
        return flagCap;
    }

    /**
     * The made video opened in the player: the editor is done with this creation.
     */
    public void onPlayerOpened() {
        flagCap = false;
    }

    /**
     * A saved collage goes to its share screen.
     */
    public void openSharedUri(Activity activity, String uri) {
        // The caller and the image selection screen, when it is set, both close, leaving the share
        // screen.
        activity.startActivity(new Intent(activity, SharePuzzleActivity.class).putExtra("uri", uri));
        if (MyApplication.imageSelectionActivity != null) {
            MyApplication.imageSelectionActivity.finish();
        }
        activity.finish();
    }

    /**
     * The favourite templates changed (Unity's favourite button): the template panel redraws.
     */
    public void refreshFavorites() {
        if (templateAdapter != null) {
            templateAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A collage was opened; the creations lists reload themselves when they are shown next.
     */
    public void refreshCreations() {
        MyApplication.getInstance().refreshFlag = "1";
    }

    /**
     * The particle video picker opened: the particles of the current category are shown again.
     */
    public void loadSoundFiles() {
        if (particleAdapter != null) {
            particleAdapter.notifyDataSetChanged();
        }
    }

    // A theme being downloaded: Unity shows nothing for it, so the main screen only logs it.
    public void onDownloadStarted(String themeId) {
        Logger.info("ThemeDownload", "start " + themeId);
    }

    public void onDownloadProgress(String themeId, long progress) {
        Logger.info("ThemeDownload", themeId + " : " + progress);
    }

    public void onDownloadFailed(String themeId) {
        Logger.info("ThemeDownload", "failed " + themeId);
    }

    public void onDownloadComplete(int position, String themeId) {
        Logger.info("ThemeDownload", "done " + themeId);
    }

    public void onDestroy() {
        UnityPlayer player = this.unityPlayer;
        if (player != null) {
            // Unity is shut down before the activity's own teardown.
            player.quit();
        }
        // Cleared only while it still points here, so a newer instance stays registered.
        if (MyApplication.mainActivity == this) {
            MyApplication.mainActivity = null;
        }

        super.onDestroy();
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        // Input goes to Unity, and its result decides whether the event counts as handled.
        return this.unityPlayer.injectEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is not called, so the activity's default key handling is skipped.
        return this.unityPlayer.injectEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key releases take the same path.
        return this.unityPlayer.injectEvent(event);
    }

    public void onPause() {
        super.onPause();
        UnityPlayer player = this.unityPlayer;
        if (player != null) {
            // Unity pauses with the activity and resumes in onResume.
            player.pause();
        }

    }

    public void onResume() {
        super.onResume();
        // The receivers are registered again on every resume.
        try{
            // Both actions share one receiver, which tells them apart by action.
            LocalBroadcastManager.getInstance(this).registerReceiver(this.registrationReceiver, new IntentFilter("registrationComplete"));
            LocalBroadcastManager.getInstance(this).registerReceiver(this.registrationReceiver, new IntentFilter("pushNotification"));
        }catch (Exception e){
            e.printStackTrace();
            Logger.info("UnityError",e.getMessage());
        }

        this.unityPlayer.resume();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view handled reach Unity here.
        return this.unityPlayer.injectEvent(event);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.unityPlayer.windowFocusChanged(hasFocus);
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Multiple-key events (action 2) don't reach onKeyDown or onKeyUp, so they go to Unity
        // directly. All other events take the normal dispatch, which reaches those methods.
        if (keyEvent.getAction() == 2) {
            return this.unityPlayer.injectEvent(keyEvent);
        }
        return super.dispatchKeyEvent(keyEvent);
    }

}
