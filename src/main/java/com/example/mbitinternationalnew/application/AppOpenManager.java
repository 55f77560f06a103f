/*
 * Shows an AdMob app-open ad when the app process comes to the foreground. The constructor
 * registers for activity callbacks, which keep currentActivity pointing at the last started or
 * resumed activity, and for process lifecycle events, whose ON_START calls showAdIfAvailable. That
 * method shows a cached ad younger than four hours when the flag equals "1"; otherwise it starts a
 * new load, and loadAd stores the ad and its load time for the next foreground. After dismissal
 * the cache is cleared and another load begins. Both load paths share the static loadAttempts
 * counter, capped by appOpenAdLoadLimit, where 0 means unlimited.
 */
package com.example.mbitinternationalnew.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.util2.LogUtil;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Read once when the class is initialized, so MyApplication.getInstance() must already return
     * the application before AppOpenManager is first used.
     */
    public static final String AD_UNIT_ID = MyApplication.getInstance().appOpenAdUnitId;
    public final MyApplication application;
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public Activity currentActivity;
    /**
     * Static, so it is shared by every instance; the show callback sets it and dismissal clears
     * it.
     */
    public static boolean isShowingAd = false;
    /**
     * Milliseconds since the epoch. It stays 0 until the first load, which is harmless because
     * appOpenAd is also null until then.
     */
    public long loadTime = 0;
    public static int loadAttempts=0;

    public AppOpenManager(MyApplication application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        // Registering as an observer is what lets the @OnLifecycleEvent(ON_START) onStart method run.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }


    /**
     * Returns early while a fresh ad is cached. Otherwise it builds a new callback and request
     * each call. A failed load is only logged and not retried here; a success overwrites appOpenAd
     * and restarts the four-hour window.
     */
    public void loadAd() {
        if (isAdAvailable()) {
            return;
        }


        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        LogUtil.log(LOG_TAG, "onAppOpenAdFailedToLoad : " + loadAdError.getMessage());
                    }

                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();

                        LogUtil.log(LOG_TAG, "onAppOpenAdLoaded : " + ad.getResponseInfo());

                    }
                };
        AdRequest request = createAdRequest();
        AppOpenAd.load(
                application, AD_UNIT_ID, request,
                1, loadCallback);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        // For example, with loadTime 0, a current time of 14,399,999 ms gives true and 14,400,000
        // ms gives false.
        return appOpenAd != null && isLoadTimeWithin(4);
    }

    public void showAdIfAvailable() {
        // Reached while an ad is on screen or when no fresh ad exists; either case only schedules
        // a load and returns.
        if (isShowingAd || !isAdAvailable()) {
            LogUtil.log(LOG_TAG, "Can not show ad and fetch Ads");
            if (MyApplication.appOpenAdLoadLimit == 0) {
                loadAd();
            } else {
                // With a limit of 3, the first three calls that reach here load and later ones
                // only log. The count is shared with the dismissal path and is never reset in this
                // class.
                if (loadAttempts < MyApplication.appOpenAdLoadLimit) {
                    LogUtil.log(LOG_TAG, "during App Session AppOpenAd Conitue to Load");
                    loadAttempts++;
                    loadAd();
                } else {
                    LogUtil.log(LOG_TAG, "during App Session AppOpenAd Over and Not Load");
                }
            }

            return;
        } else {
            LogUtil.log(LOG_TAG, "Will show ad.");
            // Only "1" (in any case) allows showing; any other value leaves the cached ad in place
            // for a later ON_START.
            if (MyApplication.appOpenAdFlag.equalsIgnoreCase("1")) {
                LogUtil.log(LOG_TAG, "Suitable Place For Display AppOpen Ads");

                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {

                                // Clearing the ad makes isAdAvailable false, so the loadAd calls
                                // below actually send a request instead of returning early.
                                appOpenAd = null;
                                isShowingAd = false;
                                if (MyApplication.appOpenAdLoadLimit == 0) {
                                    loadAd();
                                } else {
                                    if (loadAttempts < MyApplication.appOpenAdLoadLimit) {
                                        LogUtil.log(LOG_TAG, "during App Session AppOpenAd Conitue to Load");
                                        loadAttempts++;
                                        loadAd();
                                    } else {
                                        LogUtil.log(LOG_TAG, "during App Session AppOpenAd Over and Not Load");
                                    }
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {

                                // The ad is not cleared here, so it can be offered again on the
                                // next ON_START while it is still within four hours.
                                LogUtil.log(LOG_TAG, "onAdFailedToShowFullScreenContent : " + adError.getMessage());
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                isShowingAd = true;
                            }
                        };
                // The callback is attached before show so that the show and dismiss events reach
                // the handlers above.
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                // Shown over whichever activity onActivityStarted or onActivityResumed recorded
                // last.
                appOpenAd.show(currentActivity);
            } else {

                LogUtil.log(LOG_TAG, "Not Suitable Place For Display AppOpen Ads");

            }


        }
    }

    /**
     * Checks whether the ad was loaded less than the given number of hours ago.
     */
    private boolean isLoadTimeWithin(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, even one that is not currently recorded.
        currentActivity = null;

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        LogUtil.log(LOG_TAG, "onStart AppOpen Call");
        showAdIfAvailable();
    }
}
