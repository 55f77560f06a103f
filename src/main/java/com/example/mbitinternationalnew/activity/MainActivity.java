package com.example.videostatus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.config.ConfigStore;
import com.example.videostatus.download.SongDownloadManager;
import com.example.videostatus.fcm.notification.utils.NotificationUtils;
import com.example.videostatus.fragment.CategoryFragment;
import com.example.videostatus.network.NetworkUtils;
import com.example.videostatus.playback.SongPlaybackManager;
import com.example.videostatus.utils.AdRequestFactory;
import app.util2.Logger;
import com.example.videostatus.utils.PermissionHelper;
import com.example.videostatus.utils.PrefManager;
import com.example.mbitinternationalnew.view.DonutProgress;
import com.fogg.photovideomaker.R;
import com.fenronor.sdk.gameadzonesdk;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.internal.ads.dqf;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.evvario.bridge.AndroidPluginClass;
import com.unity3d.player.UnityPlayer;

/**
 * Hosts the Unity player view and is the single listener for song download and playback events. It
 * passes each event on to whichever app screens are currently registered on MyApplication and
 * skips any that are null.
 */
public class UnityPlayerActivity extends AppCompatActivity
        implements SongDownloadManager.SongDownloadListener,SongPlaybackManager.PlaybackListener
{
    static AdView bannerAdView;
    public static LinearLayout mainLayout;
    public static Context appContext;
    /**
     * Picks the Unity unlock message sent after a reward. "0" goes to UnlockParticle and "1" to
     * UnlockTransaction, compared ignoring case. Any other value sends nothing. It must be
     * non-null whenever an unlock is paid out to Unity.
     */
    public static String unlockType;
    public static UnityPlayerActivity instance;
    /**
     * Passed unchanged as the argument of whichever Unity unlock message is sent.
     */
    public static  String unityMessageArg;



    String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    public SongPlaybackManager playbackManager = new SongPlaybackManager();
    public SongDownloadManager downloadManager = new SongDownloadManager();
    public ConfigStore configStore = new ConfigStore();
    FrameLayout adContainer;
    /**
     * This flag and the two below form the storage-permission retry cycle driven from onResume and
     * onRequestPermissionsResult.
     */
    private boolean permissionDenied = false;
    private boolean permissionRetryPending = false;
    private boolean openedAppSettings = false;


    private RewardedVideoAd rewardedVideoAd;
    AdSize adSize;
    /**
     * Set only by the reward callback and cleared when the ad closes, so one earned reward pays
     * out exactly one unlock.
     */
    private boolean rewardGranted;
    /**
     * When true, the reward goes to MyApplication.rewardCallback instead of a Unity message.
     */
    private boolean directUnlock;
    private BroadcastReceiver registrationReceiver;
    protected UnityPlayer unityPlayer;

     @Override
    public void onRequestPermissionsResult(int requestCode, String[] requestedPermissions, int[] grantResults) {
        // Only a denial with no rationale to show leads to the settings dialog. A plain denial
        // leaves permissionDenied false, so the next onResume simply asks again.
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] != 0) {
                if (grantResults[0] == -1 && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    this.permissionDenied = true;
                    requestStoragePermission(true);
                }
            }
        }
    }

    /**
     * If the permission is already granted, this goes straight to PermissionHelper.onStorageReady.
     * Otherwise it either shows the settings dialog or issues the system request.
     */
    private void requestStoragePermission(boolean showSettingsDialog) {
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            PermissionHelper.onStorageReady(this);
        } else if (showSettingsDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
            builder.a("Necessary permission");
            builder.a(false);
            builder.b("Allow Required Permission");
            builder.a("settings", new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    // Marks the trip to system settings so onResume can arm a re-check once the
                    // user comes back.
                    UnityPlayerActivity.this.openedAppSettings = true;
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + UnityPlayerActivity.this.getPackageName()));
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setFlags(268435456);
                    UnityPlayerActivity.this.startActivityForResult(intent, 111);
                }
            });
            // Leaving without the permission closes this activity.
            builder.b("Exit", new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    UnityPlayerActivity.this.finish();
                }
            });
            builder.b();
        } else {
            ActivityCompat.a(this, this.permissions);
        }
    }
    @Override
    public final void onSongSelected(String uri) {
        // Both screens get the same selection, and either may be absent.
        if (MyApplication.mainActivity != null) {
            MyApplication.mainActivity.onSongSelected(uri);
        }
        if (MyApplication.searchActivity != null) {
            MyApplication.searchActivity.onSongSelected(uri);
        }
    }

    @Override
    public final void onSongDownloadProgress(int categoryIndex, String uri, float progress) {
        Logger.debug("SongDownload", "onSongProgress : " + String.valueOf(progress));
        if (MyApplication.onlineSongActivity != null) {
            OnlineSongActivity onlineSongActivity = MyApplication.onlineSongActivity;
            Logger.info("SongDownload", "Progress : " + String.valueOf(progress));
            // Looks the page up by the tag a view pager gives its fragments, which ends in the
            // page position. So categoryIndex has to equal that page's position.
            Fragment page = onlineSongActivity.f().a("android:switcher:2131231397:" + String.valueOf(categoryIndex));
            Logger.info("SongDownload", "page : " + String.valueOf(page));
            if (page != null) {
                OnlineSongFragment fragment = (OnlineSongFragment) page;
                Logger.info("BF", "onProgress() called cat_idx = " + categoryIndex + " VisiablePage = " + OnlineSongFragment.visiblePage);
                Logger.info("MMM", "updateProgress()");
                Logger.info("MMM", "uri = " + String.valueOf(uri));
                Logger.info("MMM", "prg = " + String.valueOf(progress));
                // Stops at the first row whose download uri matches.
                for (int index = 0; index < fragment.musicDatas.size(); index++) {
                    if (fragment.musicDatas.get(index).songDownloadUri.equals(uri)) {
                        Logger.info("MMM", "IDX = " + String.valueOf(index));
                        // Child views only exist for the visible rows, so offset by the first visible position
                        View childAt = fragment.recyclerView.getChildAt(index - fragment.layoutManager.k());
                        Logger.info("UUU", "B IF index = " + index + " progress = " + progress);
                        // No child view means the row is off screen, so the update is dropped
                        // rather than searching further.
                        if (childAt == null) {
                            Logger.info("UUU", "IN IF v == null");
                            break;
                        }
                        Logger.info("UUU", "IN IF v != null");
                        ((ImageView) childAt.findViewById(R.id.iv_dowload)).setVisibility(8);
                        DonutProgress donutProgress = (DonutProgress) childAt.findViewById(R.id.donut_progress);
                        donutProgress.setVisibility(0);
                        donutProgress.setProgress(progress);
                        break;
                    }
                }
            }
        }
        if (MyApplication.songSearchActivity != null) {
            MyApplication.songSearchActivity.updateProgress(uri, progress);
        }
        // The ringtone screen updates its own rows through CategoryFragment.updateProgress.
        if (MyApplication.setRingtonActivity != null) {
            SetRingtonActivity setRingtonActivity = MyApplication.setRingtonActivity;
            Logger.info("SongDownload", "Progress : " + String.valueOf(progress));
            Fragment ringtonePage = setRingtonActivity.f().a("android:switcher:2131231397:" + String.valueOf(categoryIndex));
            Logger.info("SongDownload", "page : " + String.valueOf(ringtonePage));
            if (ringtonePage != null) {
                ((CategoryFragment) ringtonePage).updateProgress(categoryIndex, uri, progress);
            }
        }
    }

    @Override
    public final void onSongDownloadComplete(int categoryIndex, String uri, String path) {
        if (MyApplication.onlineSongActivity != null) {
            OnlineSongActivity onlineSongActivity = MyApplication.onlineSongActivity;
            Fragment page = onlineSongActivity.f().a("android:switcher:2131231397:" + String.valueOf(categoryIndex));
            if (page != null) {
                OnlineSongFragment fragment = (OnlineSongFragment) page;
                // Stays -1 when the adapter is null or the uri isn't in the list. getChildAt then
                // gets an out-of-range index and returns null, so the view change is skipped.
                int foundIndex = -1;
                // The row's model is marked downloaded even when the row has no visible view.
                if (fragment.adapter != null) {
                    Logger.info("FFF", "mAdapter != null");
                    Logger.info("FFF", "mMusicDatas.size() = " + fragment.musicDatas.size());
                    for (int index = 0; index < fragment.musicDatas.size(); index++) {
                        Logger.info("FFF", "mMusicDatas.get(" + index + ").SongDownloadUri = " + fragment.musicDatas.get(index).songDownloadUri);
                        Logger.info("FFF", "\t\t\t\t\t\t\t\t\t uri = " + String.valueOf(uri));
                        if (fragment.musicDatas.get(index).songDownloadUri.equals(uri)) {
                            fragment.musicDatas.get(index).isDownloading = false;
                            fragment.musicDatas.get(index).isDownloaded = true;
                            fragment.musicDatas.get(index).downloadedPath = path;
                            Logger.info("FFF", "Found At idx = " + String.valueOf(index));
                            foundIndex = index;
                            break;
                        }
                    }
                } else {
                    Logger.info("FFF", "mAdapter == null");
                }
                View childAt = fragment.recyclerView.getChildAt(foundIndex - fragment.layoutManager.k());
                Logger.info("UUU", "B IF index = " + String.valueOf(foundIndex));
                // A visible row swaps its download button and progress ring for the use-music
                // control.
                if (childAt != null) {
                    ((LinearLayout) childAt.findViewById(R.id.ll_download)).setVisibility(8);
                    ((DonutProgress) childAt.findViewById(R.id.donut_progress)).setVisibility(8);
                    ((LinearLayout) childAt.findViewById(R.id.llUseMusic)).setVisibility(0);
                }
            }
        }
        if (MyApplication.songSearchActivity != null) {
            MyApplication.songSearchActivity.onSongDownloaded(uri, path);
        }
        if (MyApplication.setRingtonActivity != null) {
            SetRingtonActivity setRingtonActivity = MyApplication.setRingtonActivity;
            // Cleared whenever the ringtone screen exists, even if its page isn't found.
            MyApplication.ringtoneDownloading = false;
            Fragment ringtonePage = setRingtonActivity.f().a("android:switcher:2131231397:" + String.valueOf(categoryIndex));
            if (ringtonePage != null) {
                CategoryFragment fragment = (CategoryFragment) ringtonePage;
                // markDownloaded reports the row index used for the visible-view lookup below.
                int index = fragment.markDownloaded(uri, path);
                View childAt = fragment.recyclerView.getChildAt(index - fragment.layoutManager.k());
                Logger.info("UUU", "B IF index = " + String.valueOf(index));
                if (childAt != null) {
                    ((LinearLayout) childAt.findViewById(R.id.ll_download)).setVisibility(8);
                    ((DonutProgress) childAt.findViewById(R.id.donut_progress)).setVisibility(8);
                    ((LinearLayout) childAt.findViewById(R.id.llUseMusic)).setVisibility(0);
                }
            }
        }
    }

    @Override
    public final void onSongDownloadNotify(int categoryIndex, String uri) {
        if (MyApplication.onlineSongActivity != null) {
            OnlineSongActivity onlineSongActivity = MyApplication.onlineSongActivity;
            Logger.debug("SongDownload", "onNotify");
            Fragment page = onlineSongActivity.f().a("android:switcher:2131231397:" + String.valueOf(categoryIndex));
            if (page != null) {
                OnlineSongFragment fragment = (OnlineSongFragment) page;
                for (int index = 0; index < fragment.musicDatas.size(); index++) {
                    if (fragment.musicDatas.get(index).songDownloadUri.equals(uri)) {
                        Logger.info("MMM", "IDX = " + String.valueOf(index));
                        View childAt = fragment.recyclerView.getChildAt(index - fragment.layoutManager.k());
                        if (childAt == null) {
                            Logger.info("UUU", "IN IF v == null");
                            break;
                        }
                        Logger.info("UUU", "IN IF v != null");
                        ((ImageView) childAt.findViewById(R.id.iv_dowload)).setVisibility(0);
                        ((DonutProgress) childAt.findViewById(R.id.donut_progress)).setVisibility(8);
                        ((LinearLayout) childAt.findViewById(R.id.llUseMusic)).setVisibility(8);
                        break;
                    }
                }
            }
        }
        if (MyApplication.songSearchActivity != null) {
            SongSearchActivity songSearchActivity = MyApplication.songSearchActivity;
            for (int index = 0; index < songSearchActivity.songList.size(); index++) {
                if (songSearchActivity.songList.get(index).songDownloadUri.equals(uri)) {
                    Logger.info("MMM", "IDX = " + String.valueOf(index));
                    View childAt = songSearchActivity.recyclerView.getChildAt(index - songSearchActivity.layoutManager.k());
                    if (childAt == null) {
                        Logger.info("UUU", "IN IF v == null");
                        break;
                    }
                    Logger.info("UUU", "IN IF v != null");
                    ((ImageView) childAt.findViewById(R.id.iv_dowload)).setVisibility(0);
                    ((DonutProgress) childAt.findViewById(R.id.donut_progress)).setVisibility(8);
                    ((LinearLayout) childAt.findViewById(R.id.llUseMusic)).setVisibility(8);
                    break;
                }
            }
        }
        if (MyApplication.setRingtonActivity != null) {
            SetRingtonActivity setRingtonActivity = MyApplication.setRingtonActivity;
            MyApplication.ringtoneDownloading = false;
            Logger.debug("SongDownload", "onNotify");
            Fragment ringtonePage = setRingtonActivity.f().a("android:switcher:2131231397:" + String.valueOf(categoryIndex));
            if (ringtonePage != null) {
                CategoryFragment fragment = (CategoryFragment) ringtonePage;
                for (int index = 0; index < fragment.musicDatas.size(); index++) {
                    if (fragment.musicDatas.get(index).songDownloadUri.equals(uri)) {
                        Logger.info("MMM", "IDX = " + String.valueOf(index));
                        View childAt = fragment.recyclerView.getChildAt(index - fragment.layoutManager.k());
                        if (childAt == null) {
                            Logger.info("UUU", "IN IF v == null");
                            // This branch is last, so returning ends the method just as break
                            // would.
                            return;
                        }
                        Logger.info("UUU", "IN IF v != null");
                        ((ImageView) childAt.findViewById(R.id.iv_dowload)).setVisibility(0);
                        ((DonutProgress) childAt.findViewById(R.id.donut_progress)).setVisibility(8);
                        ((LinearLayout) childAt.findViewById(R.id.llUseMusic)).setVisibility(8);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final void onPlaybackTimeout(String uri) {
        // Cleared before any screen is notified, even when none is open.
        MyApplication.themeDownloading = false;
        if (MyApplication.mainActivity != null) {
            MyApplication.mainActivity.onPlaybackTimeout(uri);
        }

        if (MyApplication.searchActivity != null) {
            MyApplication.searchActivity.onPlaybackTimeout(uri);
        }
        if (MyApplication.notificationActivity != null) {
            NotificationActivity notificationActivity = MyApplication.notificationActivity;
            Logger.info("AASS", "onTimeOut() called");
            notificationActivity.indicator.setVisibility(8);
            notificationActivity.counterText.setVisibility(8);
            notificationActivity.downloadMask.setVisibility(8);
            notificationActivity.infoButton.setVisibility(8);
            notificationActivity.playRingtoneButton.setVisibility(8);
            notificationActivity.useThemeText.setVisibility(8);
            notificationActivity.thumbDownloadView.setVisibility(0);
            AdRequestFactory.pendingDownloads.clear();
            AdRequestFactory.downloadedItems.clear();
            AdRequestFactory.downloadCount = 0;
            notificationActivity.isDownloaded = false;
        }
    }

    @Override
    public final void onSongStarted(String uri) {
        MyApplication.themeDownloading = false;
        if (MyApplication.mainActivity != null) {
            MyApplication.mainActivity.onSongStarted(uri);
        }
        if (MyApplication.searchActivity != null) {
            MyApplication.searchActivity.onSongStarted(uri);
        }
        if (MyApplication.notificationActivity != null) {
            NotificationActivity notificationActivity = MyApplication.notificationActivity;
            notificationActivity.indicator.setVisibility(8);
            notificationActivity.counterText.setVisibility(8);
            notificationActivity.downloadMask.setVisibility(0);
            notificationActivity.infoButton.setVisibility(0);
            notificationActivity.playRingtoneButton.setVisibility(0);
            notificationActivity.useThemeText.setVisibility(0);
            notificationActivity.isDownloaded = true;
        }
    }

    @Override
    public final void onPlaybackProgress(String uri, float progress) {
        Logger.info("DOWNCHEK", "onProgress : " + String.valueOf(progress));
        if (MyApplication.mainActivity != null) {
            MyApplication.mainActivity.onPlaybackProgress(uri, progress);
        }

        if (MyApplication.searchActivity != null) {
            MyApplication.searchActivity.onPlaybackProgress(uri, progress);
        }

        if (MyApplication.notificationActivity != null) {
            NotificationActivity notificationActivity = MyApplication.notificationActivity;
            Logger.debug("onProgressDialog", String.valueOf(progress));
            notificationActivity.thumbDownloadView.setVisibility(8);
            notificationActivity.downloadMask.setVisibility(0);
            notificationActivity.indicator.setVisibility(0);
            notificationActivity.counterText.setVisibility(0);
            // The float is concatenated as is, so 42.0f shows as "42.0%" and 7.5f as "7.5%".
            notificationActivity.counterText.setText(progress + "%");
        }
    }
    /**
     * Shows the loaded ad if there is one. If none is loaded but the network check passes, the
     * unlock is paid out at once and a fresh load starts. With no network, only a toast appears.
     * The first call, before any ad object exists, only creates and loads one.
     */
    public final void showRewardedVideo(boolean unlockDirectly) {
        try {

            // Stored before showing so the close callback knows where to send the reward.
            this.directUnlock = unlockDirectly;
            if (this.rewardedVideoAd != null) {
                if (this.rewardedVideoAd.a()) {
                    this.rewardedVideoAd.b();
                } else if (new NetworkUtils().checkNetwork(this, true)) {
                    if (!this.directUnlock) {
                        if (unlockType.equalsIgnoreCase("0")) {
                            UnityPlayer.UnitySendMessage("UnlockParticle", "UnloackParticalsFromAndroid", unityMessageArg);
                        } else if (unlockType.equalsIgnoreCase("1")) {
                            UnityPlayer.UnitySendMessage("UnlockTransaction", "UnlockTransactionFromAndroid", unityMessageArg);
                        }
                    } else {
                        MyApplication.rewardCallback.onRewardUnlocked();
                    }
                    loadRewardedAd();
                } else {
                    Toast.makeText(this, "No Internet connection!", 0).show();
                }
            } else {
                setupRewardedVideo();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds the ad object, attaches the reward listener and starts the first load. It is called
     * from onCreate unless everything is already unlocked, or later from showRewardedVideo.
     */
    private void setupRewardedVideo() {
        this.rewardedVideoAd = dqf.a().a(this);
        this.rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            public final void onRewardedVideoAdFailedToLoad(int errorCode) {
            }

            public final void c() {
            }

            public final void e() {
            }

            public final void a() {
                Logger.info("VideoAds", "onRewardedVideoAdLoaded");
            }


            public final void f(){
                Logger.info("VideoAds", "onRewardedVideoCompleted");
            }

            public final void b() {
            }

            public final void d() {
                Logger.info("VideoAds", "onRewardedVideoAdClosed");
                // Closing without an earned reward pays nothing. Either way, a new ad is loaded
                // for the next request.
                if (UnityPlayerActivity.this.rewardGranted) {
                    UnityPlayerActivity.this.rewardGranted = false;
                    if (!UnityPlayerActivity.this.directUnlock) {
                        if (UnityPlayerActivity.unlockType.equalsIgnoreCase("0")) {
                            UnityPlayer.UnitySendMessage("UnlockParticle", "UnloackParticalsFromAndroid", UnityPlayerActivity.unityMessageArg);
                        } else if (UnityPlayerActivity.unlockType.equalsIgnoreCase("1")) {
                            UnityPlayer.UnitySendMessage("UnlockTransaction", "UnlockTransactionFromAndroid", UnityPlayerActivity.unityMessageArg);
                        }
                    } else {
                        MyApplication.rewardCallback.onRewardUnlocked();
                    }
                }
                UnityPlayerActivity.this.loadRewardedAd();
            }

            public final void onRewarded(RewardItem rewardItem) {
                Logger.info("VideoAds", "onRewarded");
                UnityPlayerActivity.this.rewardGranted = true;
            }
        });
        loadRewardedAd();
    }
    private void loadRewardedAd() {
        RewardedVideoAd videoAd = this.rewardedVideoAd;
        String string = getString(R.string.admob_rewared_video_ad);
        new AdRequestFactory();
        videoAd.loadAd(string, AdRequestFactory.buildAdRequest(this));
    }

    /**
     * Creates the receiver and stores it in the field. onCreate calls this before onResume
     * registers the field, so registration never sees null.
     */
    private BroadcastReceiver registrationReceiver(){
        return registrationReceiver= new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                try {
                    if (intent.getAction().equals("registrationComplete")) {
                        Logger.info("FCM","Subscribe Call");

                            // Subscribes this device to the "global" topic
                            FirebaseMessaging messaging = FirebaseMessaging.a();
                            String str = "global";
                            if ("global".startsWith("/topics/")) {
                                Log.w("FirebaseMessaging", "Format /topics/topic-name is deprecated. Only 'topic-name' should be used in subscribeToTopic.");
                                str = "global".substring(8);
                            }

                            // Topic names must match the quoted pattern of 1 to 900 allowed
                            // characters. A mismatch throws, and the surrounding catch only logs
                            // it.
                            if (str == null || !FirebaseMessaging.a.matcher(str).matches()) {
                                StringBuilder sb = new StringBuilder(String.valueOf(str).length() + 78);
                                sb.append("Invalid topic name: ").append(str).append(" does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}");
                                throw new IllegalArgumentException(sb.toString());
                            }
                            FirebaseInstanceId firebaseInstanceId = messaging.b;
                            String prefix = String.valueOf("S!");
                            String topicName = String.valueOf(str);
                            firebaseInstanceId.a(topicName.length() != 0 ? prefix.concat(topicName) : new String(prefix));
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

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(com.c.a.c.a.a(context));
    }

    public void onCreate(Bundle bundle) {
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(1);
        Logger.info("AdTest", "OnCreate Unityplyaer");
        super.onCreate(bundle);
        setContentView(R.layout.unity_ui);
        this.rewardGranted = false;
        appContext = this;
        instance=this;
        // A splash interstitial is loaded only when the stored splash-ad setting is non-zero, and
        // the default 0 turns it off.
        if (PrefManager.getInstance(this).getInt("pref_key_splash_ad", 0) != 0) {
            AndroidPluginClass.LoadInterstitialAdForSplash(UnityPlayerActivity.this);

        } else {
            Logger.info("AdTest", "Ads display Stop");
        }
        getWindow().setFormat(2);
        try {
            // The SDK is initialised only with a network connection. Any failure is logged and
            // startup continues.
            if (NetworkUtils.isNetworkAvailable(this)) {
                gameadzonesdk.InitializeSDK(this, "YOUR_FENRONOR_APP_ID");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Falls back to "0" if the stored value can't be read.
            MyApplication.forceCallApi = PrefManager.getInstance(this).getString("pref_key_fource_call_api", "0");
            Logger.info("ShowAdCount", "My App Fource API Call : " + MyApplication.forceCallApi);
        } catch (Exception e2) {
            MyApplication.forceCallApi = "0";
            e2.printStackTrace();
        }
        try {
            String  str = "Not From Notification";
            // A launch carrying a "details" extra stores it on MyApplication and sets
            // notificationPending.
            if (getIntent().hasExtra("details")) {
                 MyApplication.notificationPending = true;
                MyApplication.notificationDetails= getIntent().getStringExtra("details");
                str = getIntent().getStringExtra("details");
            }
            Logger.info("FCMThemeNotification", str);
        } catch (Exception e3) {
            e3.printStackTrace();
        }

        this.playbackManager.listener = this;
        this.downloadManager.listener = this;



        // Index 0 puts the Unity view beneath any other children of fram_main.
        this.unityPlayer = new UnityPlayer(this);
        ((FrameLayout) findViewById(R.id.fram_main)).addView(unityPlayer, 0);
        unityPlayer.requestFocus();
        // Must run before onResume, which registers the field this sets.
        registrationReceiver();
        try {
            // When everything is already unlocked, no rewarded ad is prepared, and
            // showRewardedVideo creates one on its first call.
            if(!PrefManager.getInstance(this).getBoolean("pref_key_all_unlock", false))
            {
                setupRewardedVideo();


            }else{
                Logger.info("VideoAds","All Partical Unlock");
            }


        } catch (Exception e4) {
            e4.printStackTrace();
        }

    }

    public void onDestroy() {
        UnityPlayer player = this.unityPlayer;
        if (player != null) {
            // Unity is shut down before the activity's own teardown.
            player.quit();
        }

        super.onDestroy();
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        // Input goes to Unity, and its result decides whether the event counts as handled.
        return this.unityPlayer.injectEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.unityPlayer.injectEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.unityPlayer.injectEvent(event);
    }

    public void onPause() {
        super.onPause();
        UnityPlayer player = this.unityPlayer;
        if (player != null) {
            player.pause();
        }

    }

    public void onResume() {
        super.onResume();
        try{
            // Both actions share one receiver, which tells them apart by action.
            LocalBroadcastManager.getInstance(this).registerReceiver(this.registrationReceiver, new IntentFilter("registrationComplete"));
            LocalBroadcastManager.getInstance(this).registerReceiver(this.registrationReceiver, new IntentFilter("pushNotification"));
            NotificationUtils.clearNotifications(this);
        }catch (Exception e){
            e.printStackTrace();
            Logger.info("UnityError",e.getMessage());
        }

        this.unityPlayer.resume();
        // Below API 23, storage permission is granted at install, so storage is treated as ready
        // at once.
        if (Build.VERSION.SDK_INT >= 23) {
            // Asks again unless the user blocked the permission, or a return from settings has
            // armed a retry. Both flags are cleared before asking.
            if (!this.permissionDenied || this.permissionRetryPending) {
                this.permissionRetryPending = false;
                this.openedAppSettings = false;
                requestStoragePermission(false);
            }
       } else {
         PermissionHelper.onStorageReady(this);
        }
        // Runs after the check above, so a return from settings only arms the retry. The re-check
        // happens on the following resume.
        if (this.openedAppSettings) {
            this.permissionRetryPending = true;
        }

    }

    public boolean onTouchEvent(MotionEvent event) {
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
