package com.example.videostatus.ads.interstitial;

import android.app.Activity;

import ads.AdListener2;
import ads.InterstitialAd2;

/**
 * The interstitial of a saver screen (AdMob, or Audience Network, by priority). show(path, action)
 * shows it if one has loaded and runs the action once it closes, or at once without an ad.
 * Action 4 closes the screen.
 */
public class InterstitialAd {

    private final Activity activity;
    private final InterstitialAd2 ad;
    private boolean loaded;
    private int action;

    public InterstitialAd(Activity activity, String admobUnitId, String fbPlacementId, int priority) {
        this.activity = activity;
        ad = new InterstitialAd2(activity, admobUnitId, fbPlacementId, "", priority, new AdListener2() {
            @Override
            public void onAdLoaded() {
                loaded = true;
            }

            @Override
            public void onAdClosed() {
                runAction();
            }
        });
    }

    public void show(String path, int action) {
        this.action = action;
        if (loaded) {
            loaded = false;
            ad.show();
        } else {
            runAction();
        }
    }

    private void runAction() {
        if (action == 4) {
            activity.finish();
        }
    }
}
