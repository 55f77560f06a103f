/*
 * Keeps at most one loaded app-open ad and shows it when the process returns to the foreground.
 * The constructor registers for activity callbacks, which track the activity in front so the ad
 * has a host. The lifecycle adapter calls onStart on each ON_START. fetchAd loads an ad, and its
 * callback stores the ad with a timestamp; isAdAvailable treats it as usable for four hours.
 * showAdIfAvailable either shows the stored ad, gated by MyApplication.appOpenAdAllowed, or
 * requests a new one, with MyApplication.appOpenAdLoadLimit capping through adShowCount how many
 * loads a session counts.
 */
package com.example.videostatus.appliaction;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Static, so the guard against a second show is shared by every instance; it is set true in
     * the shown callback and cleared in the callback that also drops the ad.
     */
    private static boolean isShowingAd = false;
    /**
     * Counts loads made under a nonzero MyApplication.appOpenAdLoadLimit; once it reaches the
     * limit, no later path in this class fetches again, and nothing in this class resets it.
     */
    public static int adShowCount = 0;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private AppOpenAd appOpenAd = null;
    private Activity currentActivity;
    /**
     * Wall-clock milliseconds when appOpenAd was last stored; it only matters while appOpenAd is
     * non-null.
     */
    private long loadTime = 0;
    private final MyApplication application;

    public AppOpenManager(MyApplication myApplication) {
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().a( this);
    }

    /**
     * True when less than numHours have passed since loadTime. Example: numHours 4 gives
     * 14,400,000 ms, so an ad loaded 3 h 59 min ago passes and one loaded exactly 4 h ago fails
     * because the comparison is strict.
     */
    private boolean isLoadTimeWithin(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Builds an ad request.
     */
    private AdRequest createAdRequest() {
        return new AdRequest.Builder()
                .build();
    }

    /**
     * Starts an asynchronous load unless a fresh ad is already held; the result arrives only
     * through the callback, so isAdAvailable stays false until it fires, and a second call before
     * then starts another request and replaces loadCallback.
     */
    public void fetchAd() {
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        // Storing the ad and stamping loadTime together is what makes
                        // isAdAvailable true for the next four hours.
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                        Log.d("AppOpenManager", "onAppOpenAdLoaded : " + ad.a());
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves appOpenAd unchanged and schedules no retry; the
                        // next attempt comes from a later showAdIfAvailable call.
                        Log.d("AppOpenManager", "onAppOpenAdFailedToLoad : " + loadAdError.b());
                    }
                };
        AdRequest request = createAdRequest();
        // Loads a portrait ad with the application as context, so loading does not depend on which
        // activity is in front.
        AppOpenAd.load(
                this.application, "ca-app-pub-0000000000000000/0000000000", request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Needs both a stored ad and one younger than four hours; an expired ad stays referenced but
     * counts as unavailable, so fetchAd will replace it.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && isLoadTimeWithin(4);
    }

    /**
     * Shows the held ad when none is on screen and one is fresh, otherwise tries to load one. With
     * appOpenAdLoadLimit 0 loads are unlimited; with limit 2, the first two misses each bump
     * adShowCount and fetch, and the third only logs.
     */
    public void showAdIfAvailable() {
        // If the app open ad is already showing, do not show the ad again.
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");
            // Even with a ready ad, only the string "1" (any case) in appOpenAdAllowed lets it
            // show; otherwise the ad is kept for a later start.
            if (MyApplication.appOpenAdAllowed.equalsIgnoreCase("1")) {
                Log.d("AppOpenManager", "Suitable Place For Display AppOpen Ads");
                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenContentCallback() {
                            @Override
                            public void a() {
                                // Called when fullscreen content is dismissed.
                                // Set the reference to null so isAdAvailable() returns false.
                                appOpenAd = null;
                                isShowingAd = false;

                                // After the ad is cleared, the same load limit as the else branch
                                // decides whether a replacement is fetched; at the limit it
                                // returns before fetchAd, so no ad is held afterwards.
                                if (MyApplication.appOpenAdLoadLimit != 0) {
                                    if (adShowCount < MyApplication.appOpenAdLoadLimit) {
                                        Log.d("AppOpenManager", "during App Session AppOpenAd Conitue to Load");
                                        adShowCount++;
                                    } else {
                                        Log.d("AppOpenManager", "during App Session AppOpenAd Over and Not Load");
                                        return;
                                    }
                                }

                                fetchAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                Log.d("AppOpenManager", "onAdFailedToShowFullScreenContent : " + adError.b());
                            }

                            @Override
                            public void b() {
                                // Called when fullscreen content is shown.
                                isShowingAd = true;
                            }
                        };
                // currentActivity comes from the activity callbacks below and is null after a
                // destroy until another activity starts or resumes.
                appOpenAd.show(currentActivity, fullScreenContentCallback);
            } else {
                Log.d("AppOpenManager", "Not Suitable Place For Display AppOpen Ads");
            }

        } else {
            Log.d("AppOpenManager", "Can not show ad and fetch Ads");
            if (MyApplication.appOpenAdLoadLimit == 0) {
                fetchAd();
            } else if (adShowCount < MyApplication.appOpenAdLoadLimit) {
                Log.d("AppOpenManager", "during App Session AppOpenAd Conitue to Load");
                adShowCount++;
                fetchAd();
            } else {
                Log.d("AppOpenManager", "during App Session AppOpenAd Over and Not Load");
            }
        }
    }

    /**
     * ActivityLifecycleCallback methods.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed update the host, so the ad is shown over the activity most
        // recently brought forward.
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
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared on the destroy of any activity, not only the tracked one; the next start or
        // resume sets it again.
        currentActivity = null;
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Reached through the lifecycle adapter on a process-level start, so moving between the
        // app's own activities does not trigger another show.
        Log.d("AppOpenManager", "onStart AppOpen Call");
        showAdIfAvailable();
    }
}
