/*
 * Shows one medium-rectangle banner in a shared RelativeLayout and picks its network by rotating
 * through a configured list of networks. loadRect advances rectRequestCount over parallel arrays
 * of network names and ad unit IDs, then calls the matching request method. Each request method
 * builds its view on the UI thread. On success it clears older ads, records the network in
 * rectAdNetwork and notifies the listener. On failure with mediation on, it resets rectAdNetwork
 * and calls loadRect again to try the next network. All state is static and shared.
 */
package com.fenronor.sdk;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import org.json.JSONArray;
import org.json.JSONException;

public class FenroNorRectangleBanner {

    /**
     * When true, any load failure moves on to the next network; when false, a failure leaves the
     * container empty.
     */
    public static boolean rectangleBannerMediation = false;
    /**
     * Holds the name of the network whose ad is shown, or "No".
     */
    public static String rectAdNetwork = "No";

    /**
     * The two arrays run in parallel: rectKeyArray holds network names, and rectValueArray holds
     * the ad unit ID at the same index.
     */
    public static JSONArray rectKeyArray;
    public static JSONArray rectValueArray;

    /**
     * Index of the last network tried; starting at -1 makes the first loadRect use index 0.
     */
    public static int rectRequestCount = -1;

    /**
     * createView must run before loadView, show, Hidden or any successful load, because they all
     * use this container.
     */
    public static RelativeLayout view;

    public static com.google.android.gms.ads.AdView rectAdmob;
    public static AdView rectFacebook;
    public static AppLovinAdView rectAppLovinl;

    public static void createView() {
        // Built with gameadzonesdk.Get_Current_Activity as its context, so it belongs to whichever
        // activity is current at that moment.
        view = new RelativeLayout(gameadzonesdk.Get_Current_Activity);
    }

    public static RelativeLayout loadView() {
        view.setVisibility(View.VISIBLE);
        return view;
    }

    public static void show() {
        view.setVisibility(View.VISIBLE);
    }

    public static void Hidden() {
        view.setVisibility(View.GONE);
    }

    /**
     * Builds an AdMob view on the UI thread; on success it replaces whatever ad is in the
     * container.
     */
    public static void admobRectRequest(final String Bannerid) {
        Log.v("FenroNorRectangleAds", "Admob RectangleBanner Request");

        gameadzonesdk.Get_Current_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

             rectAdmob = new com.google.android.gms.ads.AdView(gameadzonesdk.Get_Current_Activity);
                rectAdmob.setAdUnitId(Bannerid);

                rectAdmob.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);

                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build();

                rectAdmob.loadAd(adRequest);

                rectAdmob.setAdListener(new com.google.android.gms.ads.AdListener() {

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.v("FenroNorRectangleAds", "Admob RectangleBanner Failed");
                        if (rectangleBannerMediation == true) {
                            rectAdNetwork = "No";
                            loadRect();

                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // This runs on the UI thread, where removeOldRect's runOnUiThread executes
                        // at once, so old ads are detached before the new one is added.
                        removeOldRect();

                        rectAdNetwork = "AdMob";
                        view.addView(rectAdmob);

                        if (rectangleBannerListener != null) {
                            rectangleBannerListener.onRectangleBannerAdLoaded();
                        }
                        Log.v("FenroNorRectangleAds", "Admob RectangleBanner Reveived");
                    }

                });

            }
        });

    }

    public static void facebookRectRequest(final String Bannerid) {

        gameadzonesdk.Get_Current_Activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.v("FenroNorRectangleAds", "Facebook RectangleBanner Request");

                // RECTANGLE_HEIGHT_250 gives the same medium-rectangle slot that the AdMob and
                // AppLovin requests use.
                rectFacebook = new AdView(gameadzonesdk.Get_Current_Activity, Bannerid,
                        AdSize.RECTANGLE_HEIGHT_250);

                AdSettings.addTestDevice("ef6eab53-a9e8-4c32-8467-6858fff56d32");
                AdSettings.addTestDevice("672c3a49-6247-4868-862d-132eee0ffdd8");
                AdSettings.addTestDevice("86b2d9c6-cd29-45d4-9726-f194d1ebbe54");

                rectFacebook.loadAd();
                rectFacebook.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.v("FenroNorRectangleAds", "Facebook RectangleBanner Reveived");

                        removeOldRect();
                        rectAdNetwork = "Facebook";
                        // Added to the shared container, so the ad appears only if the host has
                        // placed that container in its layout.
                        view.addView(rectFacebook);

                        if (rectangleBannerListener != null) {
                            rectangleBannerListener.onRectangleBannerAdLoaded();
                        }

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError error) {

                        Log.v("FenroNorRectangleAds", "Facebook RectangleBanner Failed");
                        if (rectangleBannerMediation == true) {

                            rectAdNetwork = "No";
                            loadRect();

                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                });

            }
        });

    }

    /**
     * Takes no ID because the AppLovin view is created from its size alone, so the matching
     * rectValueArray entry is ignored.
     */
    public static void applovinRectRequest() {
        gameadzonesdk.Get_Current_Activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v("FenroNorRectangleAds", "Applovin RectangleBanner Request");

                rectAppLovinl = new AppLovinAdView(AppLovinAdSize.MREC, gameadzonesdk.Get_Current_Activity);
                rectAppLovinl.loadNextAd();

                rectAppLovinl.setAdLoadListener(new AppLovinAdLoadListener() {

                    @Override
                    public void adReceived(AppLovinAd ad) {
                        removeOldRect();
                        Log.v("FenroNorRectangleAds", "Applovin RectangleBanner Received");

                        rectAdNetwork = "Applovin";
                        view.addView(rectAppLovinl);

                        if (rectangleBannerListener != null) {
                            rectangleBannerListener.onRectangleBannerAdLoaded();
                        }
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        Log.v("FenroNorRectangleAds", "Applovin RectangleBanner Failed");

                        if (rectangleBannerMediation == true) {

                            rectAdNetwork = "No";
                            loadRect();

                        }

                    }


                });

            }
        });
    }

    /**
     * Moves to the next network and requests from it; does nothing if either array is missing.
     */
    public static void loadRect() {

        if (rectValueArray != null) {
            if (rectKeyArray != null) {

                try {
                    // Clears the current ad first, so the container stays empty until the new ad
                    // arrives.
                    removeOldRect();
                    // Rotate through the configured networks
                    rectRequestCount++;

                    // Wraps the index around. With keys [AdMob, Facebook, AppLovin], successive
                    // calls use 0, 1 and 2; the next call reaches 3, which equals the length, so
                    // it resets to 0. With an empty array the index becomes 0 and getString
                    // throws, which is caught below.
                    if (rectRequestCount == rectKeyArray.length()) {
                        rectRequestCount = 0;
                    }

                    // matches with a plain word acts as an exact whole-string test; a name
                    // matching none of the three sends no request, and rotation waits for the next
                    // loadRect call.
                    if (rectKeyArray.getString(rectRequestCount).matches("AdMob")) {
                        admobRectRequest(rectValueArray.getString(rectRequestCount));
                    }
                    if (rectKeyArray.getString(rectRequestCount).matches("Facebook")) {
                        facebookRectRequest(rectValueArray.getString(rectRequestCount));
                    }
                    if (rectKeyArray.getString(rectRequestCount).matches("AppLovin")) {
                        applovinRectRequest();
                    }

                } catch (JSONException e) {
                    // Also reached when rectValueArray is shorter than rectKeyArray, because
                    // getString on a missing index throws.
                    Log.e("MYAPP", "unexpected JSON exception", e);
                }
            }
        }
    }

    public static void loadRectangleBanner() {
        // Loads only while no ad is shown; success callbacks set rectAdNetwork to the network's
        // name, so repeated calls leave a loaded banner in place.
        if (rectAdNetwork.matches("No")) {
            loadRect();

        }
    }

    /**
     * Detaches every network's view that is attached anywhere, so the container holds only the
     * newest ad once it is added.
     */
    public static void removeOldRect() {
        gameadzonesdk.Get_Current_Activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (rectAdmob != null && rectAdmob.getParent() != null) {
                    ((ViewGroup) rectAdmob.getParent()).removeView(rectAdmob);
                }
                if (rectFacebook != null && rectFacebook.getParent() != null) {
                    ((ViewGroup) rectFacebook.getParent()).removeView(rectFacebook);
                }
                if (rectAppLovinl != null && rectAppLovinl.getParent() != null) {
                    ((ViewGroup) rectAppLovinl.getParent()).removeView(rectAppLovinl);
                }
            }
        });
    }

    public static RectangleBannerListener rectangleBannerListener;

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public static void setRectangleBannerListener(RectangleBannerListener listener) {
        if (rectangleBannerListener != null) {
            rectangleBannerListener = null;
        }
        rectangleBannerListener = listener;
    }

    /**
     * Reports only successful loads; failures are handled inside the rotation and never reach the
     * listener.
     */
    public interface RectangleBannerListener {

        void onRectangleBannerAdLoaded();
    }
}
