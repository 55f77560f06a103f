/*
 * Runs the settings screen: it wires each settings row to an action, keeps a notification switch
 * in step with stored preferences and the system notification state, restores or manages a
 * subscription through the Play Billing client, and shows an auto-cycling slider of other apps
 * read from cached JSON. In onCreate the activity registers itself on the application singleton,
 * then calls initViews, init and bindClickListeners in that order, because the later two use views
 * the first one looks up. onResume calls init again, so the switch and slider are rebuilt every
 * time the screen returns to the front. Subscription state lives in SubscriptionPrefs under keys
 * written by the restore flow and read by manageSubscription. Locale handling goes through a
 * wrapping AppCompat delegate and, on older API levels, an override of the configuration.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.LocaleChangerAppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.general_my_creation.activity.GeneralMyCreation;
import com.fogg.photovideomaker.R;
import com.google.gson.Gson;
import com.smarteist.autoimageslider.SliderView;

import subscription.SubscriptionPrefs;

import androidx.core.app.NotificationManagerCompat;

import app.dialog.LanguageDialog;
import app.dialog.LanguageSelectDialog;
import app.dialog.RateUsDialog;
import app.dialog.SubscriptionInfoDialog;

import app.download.ThemeResponseHandler;

import com.franmontiel.localechanger.utils.ActivityRecreationHelper;

import adapter.SliderAdapter;

import app.util2.DebugLog;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;

import com.example.mbitinternationalnew.model.AdItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {
    /**
     * Replaced by a newly built client each time checkPurchaseHistory runs; read back in the query
     * callback through getBillingClient.
     */
    public com.android.billingclient.api.BillingClient billingClient;
    public Toolbar toolbar;
    public ArrayList<AdItem> moreApps;
    public RateUsDialog rateUsDialog;
    public SliderAdapter sliderAdapter;
    /**
     * Playback position saved in onPause and used to seek in onResume, so a video resumes where it
     * stopped.
     */
    public int videoPosition;
    public androidx.appcompat.app.AlertDialog appCompatHelper = null;
    public SliderView sliderView;
    public Switch notificationSwitch;
    public TextView versionText;
    public LocaleChangerAppCompatDelegate appCompatDelegate;
    public VideoView videoView;

    /**
     * Must run after initViews, since notificationSwitch and toolbar are dereferenced here and are
     * null until then. Every row registered here, plus the legal rows registered in initViews, is
     * routed through onClick.
     */
    public final void bindClickListeners() {
        findViewById(R.id.item_manage_sub).setOnClickListener(this);
        findViewById(R.id.item_restore_sub).setOnClickListener(this);
        findViewById(R.id.llNotification).setOnClickListener(this);
        findViewById(R.id.llHowToUse).setOnClickListener(this);
        findViewById(R.id.llFeedback).setOnClickListener(this);
        findViewById(R.id.llRateUs).setOnClickListener(this);
        findViewById(R.id.llMoreApps).setOnClickListener(this);
        findViewById(R.id.llMyCreation).setOnClickListener(this);
        findViewById(R.id.llExploreMbit).setOnClickListener(this);
        findViewById(R.id.llShareApp).setOnClickListener(this);
        findViewById(R.id.llAbout).setOnClickListener(this);
        findViewById(R.id.conProBanner).setOnClickListener(this);
        findViewById(R.id.llThemeLanguage).setOnClickListener(this);
        findViewById(R.id.llAppLanguage).setOnClickListener(this);

        // CompoundButton fires this only when the checked state really changes, whether the change
        // comes from a tap, from toggle in onClick or from setChecked in init.
        this.notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                if (z) {
                    PrefsStore.forSlideshow(SettingsActivity.this).storeString("pref_is_notification_active", "1");
                    // Only the enabling path sets the application flag; the disabling path below
                    // writes "0" to the preference but leaves the flag as it is.
                    MyApplication.getInstance().isNotificationActive = true;
                    return;
                }
                PrefsStore.forSlideshow(SettingsActivity.this).storeString("pref_is_notification_active", "0");
            }
        });
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SettingsActivity.this.onBackPressed();
            }
        });
    }


    /**
     * Looks up the views the rest of the class depends on and fills in the version label.
     */
    public final void initViews() {
        this.sliderView = (SliderView) findViewById(R.id.slideAdView);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.notificationSwitch = (Switch) findViewById(R.id.swNotification);
        // The colour string is parsed as ARGB and tints the switch track with SRC_IN, so the track
        // keeps its shape and takes only this colour.
        this.notificationSwitch.getTrackDrawable().setColorFilter(Color.parseColor("#4Dffffff"), PorterDuff.Mode.SRC_IN);
        this.versionText = (TextView) findViewById(R.id.tvAppVer);
        findViewById(R.id.llTermsofservice).setOnClickListener(this);
        findViewById(R.id.llPrivacy).setOnClickListener(this);
        findViewById(R.id.llCopyRights).setOnClickListener(this);
        findViewById(R.id.llFlagAsInappropriate).setOnClickListener(this);

        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            // The version name must parse as a float: "1.10" shows as "1.1" and "2" shows as
            // "2.0", while a name such as "1.2.3" throws NumberFormatException and the label keeps
            // its layout text.
            float appVersion = Float.parseFloat(versionName);
            this.versionText.setText("" + appVersion);

        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public final void showAppLanguageDialog() {
        new LanguageDialog().show(getSupportFragmentManager(), "AppLanguageDialog");
    }

    /**
     * Reads the installed version and the stored latest version only as parse checks. If either
     * fails to parse as a float, the catch skips the launch; otherwise UpdateAppActivity is always
     * started, whatever the two numbers are.
     */
    public final void checkForUpdate() {
        DebugLog.logError("checkForUpdate", "checkForUpdate call");
        try {
            String current_app_version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            float curr_app_version_float = Float.parseFloat(current_app_version);

            // Defaults to the installed version, so with nothing stored the value parses without
            // error.
            String server_app_version = PrefsStore.forSlideshow(SettingsActivity.this).getString("pref_key_latest_app_version", "" + curr_app_version_float);
            Float.parseFloat(server_app_version);

            startActivity(new Intent(SettingsActivity.this, UpdateAppActivity.class));
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static accessor used from inside the anonymous billing callbacks to reach the client built
     * by the current restore.
     */
    public static com.android.billingclient.api.BillingClient getBillingClient(SettingsActivity activity) {
        return activity.billingClient;
    }

    /**
     * Connects a fresh billing client and queries active subscriptions. Nothing happens for a
     * non-OK setup or query result apart from what the billing library logs; the outcome is shown
     * only through toasts, dialogs and SubscriptionPrefs writes.
     */
    public final void checkPurchaseHistory() {
        Log.e("InAppPur", "checkPurchaseHistory : ");
        try {
            billingClient = com.android.billingclient.api.BillingClient.newBuilder(this)
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                            // purchase updates are not handled on this screen
                        }
                    })
                    .enablePendingPurchases()
                    .build();

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {

                    // A response code of 0 is BillingResponseCode.OK; only then is the
                    // subscription query sent.
                    if (billingResult.getResponseCode() == 0) {
                        getBillingClient(SettingsActivity.this).queryPurchasesAsync(
                                QueryPurchasesParams.newBuilder().setProductType("subs").build(),
                                new PurchasesResponseListener() {
                                    @Override
                                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                        if (billingResult.getResponseCode() == 0) {

                                            if (!list.isEmpty()) {
                                                for (Purchase purchase : list) {

                                                    // An auto-renewing purchase counts as active. Every
                                                    // purchase in the list is handled in turn, so with
                                                    // several purchases the last one written wins the
                                                    // stored token, name and order id.
                                                    if (purchase.isAutoRenewing()) {
                                                        Log.i("btn_restore ", "->  issucessFully.");

                                                        Toast.makeText(SettingsActivity.this, "You are already vip user",
                                                                Toast.LENGTH_SHORT).show();

                                                        // These keys are what manageSubscription later
                                                        // reads: the active flag decides which page opens
                                                        // and the stored name becomes the sku parameter.
                                                        SubscriptionPrefs.getInstance(SettingsActivity.this).putString("tag_beely_sub_active", "1");
                                                        SubscriptionPrefs.getInstance(SettingsActivity.this).putString("tag_beely_sub_active_pur_token", purchase.getPurchaseToken());
                                                        // getProducts returns a list, so its toString is
                                                        // stored; a single product "a" is saved as "[a]".
                                                        SubscriptionPrefs.getInstance(SettingsActivity.this).putString("tag_beely_sub_active_name", purchase.getProducts().toString());
                                                        SubscriptionPrefs.getInstance(SettingsActivity.this).putString("tag_beely_sub_order_id", purchase.getOrderId());
                                                    } else {
                                                        // A purchase that is not auto-renewing has been
                                                        // cancelled; the flag is cleared and the dialog says
                                                        // pro features stay available until the renewal
                                                        // date. The work runs on the UI thread because the
                                                        // dialog needs it.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Log.i("btn_restore ", "->  Oops, No purchase found.");
                                                                SubscriptionPrefs.getInstance(SettingsActivity.this).putString("tag_beely_sub_active", "0");

                                                                SubscriptionInfoDialog.newInstance("You can use pro features till the next renewal date because subscription is cancelled but not yet expired",
                                                                        "If you want to continue use pro feature, Click on below button to go to the\nGoogle Play subscription settings to Resubscribe.")
                                                                        .show(getSupportFragmentManager(), "Subscription Info");

                                                            }
                                                        });
                                                    }
                                                }
                                            } else {
                                                // No subscriptions were returned. The outcome
                                                // depends on whether an earlier restore stored a
                                                // product name.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Log.i("btn_restore ", "->  Oops, No purchase found.");
                                                        SubscriptionPrefs.getInstance(SettingsActivity.this).getString("tag_beely_sub_active", "0");

                                                        // A stored name means the user subscribed before, so
                                                        // the dialog points them to the store settings to
                                                        // check the status instead of only clearing the
                                                        // flag.
                                                        if (!SubscriptionPrefs.getInstance(SettingsActivity.this).getString("tag_beely_sub_active_name", "").equalsIgnoreCase("")) {
                                                            SubscriptionInfoDialog.newInstance("But There is a problem with your subscription or may be expired. If expired than you need to resubscribe for pro member.",
                                                                    "Click on below button to go to the\nGoogle Play subscription settings to check your subscription status.")
                                                                    .show(getSupportFragmentManager(), "Subscription Info");

                                                        } else {
                                                            // With no stored name the user never had a restored
                                                            // subscription, so the flag is reset to "0" and a
                                                            // short toast is shown.
                                                            SubscriptionPrefs.getInstance(SettingsActivity.this).putString("tag_beely_sub_active", "0");
                                                            Toast.makeText(SettingsActivity.this, "you are not pro user!",
                                                                    Toast.LENGTH_SHORT).show();
                                                        }

                                                        Log.e("InAppPur", "--inActive getBillingResult: " + billingResult.getResponseCode());
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                    }
                }

                // A dropped connection is only logged; the next tap on restore builds and connects
                // a new client.
                @Override
                public void onBillingServiceDisconnected() {
                    Log.e("InAppPur", "onBillingServiceDisconnected");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Checking user has enabled notification or not
    public boolean isNotificationEnabled(Context context) {
        // The check is only done on Android 6.0 and above
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return NotificationManagerCompat.from(context.getApplicationContext())
                    .areNotificationsEnabled();
        }
        // Treated as enabled on older versions
        return true;
    }

    /**
     * Returns true when the package manager can find package info for the name and false on
     * NameNotFoundException, so an unknown or empty name counts as not installed.
     */
    public final boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the store subscription page in a browser or store app. The product-specific link is
     * built only when the stored flag is "1" and a product name was stored; every other case opens
     * the general subscriptions page.
     */
    public void manageSubscription() {
        Log.d("InAppPur", "Manage Subscription Call");

        String sub_active = SubscriptionPrefs.getInstance(SettingsActivity.this).getString("tag_beely_sub_active", "0");
        String client_token = SubscriptionPrefs.getInstance(SettingsActivity.this).getString("tag_beely_sub_active_name", "");

        // The flag is compared with equalsIgnoreCase, so only "1" counts as active; with defaults
        // "0" and "" the general page opens.
        if (sub_active.equalsIgnoreCase("1")) {
            if (!client_token.equalsIgnoreCase("")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + client_token + "&package=com.mbit.satatussaver.storysaver.hdwallpaper.video.downloader.allvideodownloader")));
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")));
            }
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")));
        }
    }

    /**
     * Queries billing only when checkConnectivity2 reports a connection; otherwise only a toast is
     * shown.
     */
    public void restorePurchase() {
        if (new ThemeResponseHandler().checkConnectivity2(this, false)) {
            checkPurchaseHistory();
        } else {
            Toast.makeText(this, "Please check your internet connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The About row runs the same path as the update check, so tapping it opens UpdateAppActivity
     * whenever both versions parse.
     */
    public final void showAbout() {
        checkForUpdate();
    }

    public final void openFeedback() {
        startActivity(new Intent(SettingsActivity.this, FeedbackDetailedActivity.class));
    }

    public final void openHowToUse() {
        startActivity(new Intent(this, HowToUseActivity.class));
    }

    /**
     * On API 25 and below the override locale is also pushed into the activity resources before
     * the superclass applies the configuration.
     */
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (Build.VERSION.SDK_INT <= 25) {
            applyLocale(overrideConfiguration.locale);
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Builds a plain-text share intent whose text is the share_text string followed by the store
     * listing link for this package name. Any failure to start it, such as no matching app, is
     * caught and printed.
     */
    public final void shareApp() {
        try {
            Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.putExtra("android.intent.extra.TEXT", getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getPackageName());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so it can be called with any context; exceptions from parsing or starting the intent,
     * such as ActivityNotFoundException, are caught and printed, so a tap with no browser does
     * nothing visible.
     */
    public static void openUrl(Context mContext, String url) {
        try {
            Uri link = Uri.parse(url);
            Intent policy = new Intent(Intent.ACTION_VIEW);
            policy.setData(link);
            mContext.startActivity(policy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a JSON array of app entries into AdItem objects and marks each one as installed or
     * not. Null input yields an empty list, never null.
     */
    public final ArrayList<AdItem> parseMoreApps(String data) {

        ArrayList<AdItem> list = new ArrayList<>();
        PackageManager pkgManager = getPackageManager();

        if (data != null) {
            try {
                JSONArray jsonArray = new JSONArray(data);

                // Each entry needs all four string keys; a missing key throws JSONException, which
                // ends the loop and returns only the entries parsed before it, so entries [ok,
                // broken, ok] give one item.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    AdItem adsItm = new AdItem();
                    adsItm.setThumbnailBig(jsonObject.getString("Thumnail_Big"));
                    adsItm.setThemeInfo(jsonObject.getString("Theme_Info"));
                    adsItm.setThemeName(jsonObject.getString("Theme_Name"));
                    adsItm.setThumbnailSmall(jsonObject.getString("Thumnail_Small"));

                    // Theme_Info is stored as the item info and is also looked up as a package
                    // name for the installed check.
                    String pkgName = jsonObject.getString("Theme_Info");
                    boolean appAlreadyInstalled = isPackageInstalled(pkgName, pkgManager);
                    adsItm.setInstalled(appAlreadyInstalled);
                    list.add(adsItm);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Reads the cached "MoreApps" JSON and, when it yields at least one item, attaches a new
     * adapter and starts the slider. With no cache or an empty list the slider is left untouched.
     */
    public final void loadMoreApps() {
        String json = OfflineJsonCache.readSlideshowJson("MoreApps");
        DebugLog.logError("MORE:::", ">>>>" + json);
        if (json != null) {
            moreApps = parseMoreApps(json);
            DebugLog.logError("MORE:::", "ss>>>>" + new Gson().toJson(moreApps));

            if (moreApps != null && moreApps.size() > 0) {
                this.sliderAdapter = new SliderAdapter(this, moreApps);
                this.sliderView.setSliderAdapter(this.sliderAdapter);
                this.sliderView.setIndicatorAnimation(com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType.WORM);
                this.sliderView.setSliderTransformAnimation(com.smarteist.autoimageslider.SliderAnimations.SIMPLETRANSFORMATION);
                this.sliderView.setAutoCycleDirection(2);
                try {
                    // The interval comes from a stored string in seconds, with "8" by default; a
                    // stored "5" scrolls every five seconds, while a non-numeric value skips
                    // setScrollTimeInSec and leaves the slider's own interval.
                    int storyTime = Integer.parseInt(PrefsStore.forSlideshow(this).getString("tag_beely_story_header_slider_move_time", "8"));
                    DebugLog.logDebug("SliderTime", "SLider Time : " + storyTime);
                    this.sliderView.setScrollTimeInSec(storyTime); //set scroll delay in seconds :
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Auto-cycling starts even when the interval could not be read, since the catch
                // only skips the setter.
                this.sliderView.startAutoCycle();
            }
        }
    }

    /**
     * Sets the locale on the current resource configuration.
     */
    public final void applyLocale(Locale locale) {
        Resources resources = getResources();
        android.content.res.Configuration conf = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        conf.setLocale(locale);
        // Called only from applyOverrideConfiguration, which limits it to API 25 and below, so
        // this branch runs on API 25 and the updateConfiguration branch on API 24 and lower.
        if (Build.VERSION.SDK_INT > 24) {
            getApplicationContext().createConfigurationContext(conf);
        } else {
            resources.updateConfiguration(conf, dm);
        }
    }

    /**
     * Runs from onCreate and from every onResume, so the switch is refreshed after the user
     * returns from the system notification settings.
     */
    public final void init() {
        // The switch shows the stored choice while the system lets the app post notifications
        if (isNotificationEnabled(this) && PrefsStore.forSlideshow(this).getString("pref_is_notification_active", "1").equals("1"))
            this.notificationSwitch.setChecked(true);
        else this.notificationSwitch.setChecked(false);

        // Because onCreate and onResume both call init, the slider adapter is built twice when the
        // screen first opens and again on each return to the screen.
        loadMoreApps();
    }

    /**
     * Counts the back press like a click, then finishes without calling the superclass.
     */
    public void onBackPressed() {
        MyApplication.getInstance().clickCount++;

        finish();
        // The hasVideo flag is consumed once: it is cleared before the home activity is recreated,
        // so later back presses do not recreate it again.
        if (MyApplication.getInstance().hasVideo) {
            MyApplication.getInstance().hasVideo = false;
            if (MyApplication.getInstance().homeActivity != null)
                ActivityRecreationHelper.recreate(MyApplication.getInstance().homeActivity, true);
        }
    }

    /**
     * Pauses and records the position only when a video view is present; the position is restored
     * in onResume.
     */
    public void onPause() {
        super.onPause();
        if (this.videoView != null) {
            this.videoView.pause();
            this.videoPosition = this.videoView.getCurrentPosition();
        }
    }

    /**
     * init runs before the video resumes; once listeners are bound, its setChecked call can fire
     * the switch listener and write the preference.
     */
    public void onResume() {
        super.onResume();
        init();
        if (this.videoView != null) {
            this.videoView.seekTo(this.videoPosition);
            Log.d("RESUME-POS", String.valueOf(this.videoPosition));
            this.videoView.start();
        }
    }

    /**
     * Dispatches every registered row by view id; ids without a case are ignored.
     */
    public void onClick(View v) {
        // Every handled or unhandled tap is counted on the application singleton, the same counter
        // onBackPressed increments.
        MyApplication.getInstance().clickCount += 1;

        switch (v.getId()) {
            case R.id.item_manage_sub:
                manageSubscription();
                break;
            case R.id.item_restore_sub:
                restorePurchase();
                break;
            case R.id.llFeedback:
                openFeedback();
                break;
            case R.id.llHowToUse:
                openHowToUse();
                break;
            case R.id.llShareApp:
                shareApp();
                break;
            case R.id.llNotification:
                notificationSwitch.toggle();
                break;
            case R.id.llAbout:
                showAbout();
                break;
            case R.id.llMoreApps:

                startActivity(new Intent(this, OnlineAdsActivity.class));
                break;
            case R.id.llMyCreation:

                Intent intents = new Intent(this, GeneralMyCreation.class);
                startActivity(intents);
                break;
            case R.id.llRateUs:
                rateUsDialog = RateUsDialog.newInstance(0);
                rateUsDialog.show(getSupportFragmentManager(), "RateUs");
                break;
            case R.id.llTermsofservice:
                openUrl(this, "http://www.appvendor.example/terms-of-service.html");
                break;
            case R.id.llPrivacy:
                openUrl(this, "http://www.appvendor.example/privacy-policy.html");
                break;
            case R.id.llCopyRights:
                openUrl(this, "http://www.appvendor.example/copyright-policy.html");
                break;
            case R.id.llFlagAsInappropriate:
                // This row and the explore row close the settings screen after starting the next
                // one, so back from there does not return here.
                startActivity(new Intent(SettingsActivity.this, FlagAsActivity.class));
                finish();
                break;
            case R.id.llExploreMbit:
                startActivity(new Intent(SettingsActivity.this, ExploreActivity.class));
                finish();
                break;
            case R.id.llThemeLanguage:
                LanguageSelectDialog.newInstance(false, false, false, false).show(getSupportFragmentManager(), "LanguageDialog");
                break;
            case R.id.llAppLanguage:
                showAppLanguageDialog();
                break;
        }
    }

    /**
     * The layout must be set before initViews, since findViewById returns null for views that are
     * not inflated yet.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_activity);

        // Publishes this instance on the application singleton so other code can reach the
        // settings screen.
        MyApplication.getInstance().settingsActivity = SettingsActivity.this;
        initViews();
        init();
        bindClickListeners();
    }

    /**
     * Lazily wraps the superclass delegate once and returns the same wrapper on every call, so
     * locale changes go through LocaleChangerAppCompatDelegate for the life of the activity.
     */
    public androidx.appcompat.app.AppCompatDelegate getDelegate() {
        if (this.appCompatDelegate == null) {
            this.appCompatDelegate = new LocaleChangerAppCompatDelegate(super.getDelegate());
        }
        return this.appCompatDelegate;
    }

}
