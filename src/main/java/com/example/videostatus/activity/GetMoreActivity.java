/*
 * Shows a screen with two buttons that open Play Store listings for other apps, plus an ad banner
 * sized from the screen width. onCreate sets the system UI flags and layout, then sizes the banner
 * container, then posts a task that builds the AdView, adds it and requests an ad. After that it
 * sets up the toolbar title font and the click handlers. Any exception during ad setup is printed
 * and the rest of onCreate still runs.
 */
package com.example.videostatus.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fontwrapper.core.context.FontContextWrapper;
import com.example.videostatus.helper.AdRequestFactory;
import app.util2.Logger;
import com.fogg.photovideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class GetMoreActivity extends AppCompatActivity {

    Toolbar toolbar;
    private FrameLayout adContainer;
    private AdView adView;
    private AdSize adSize;

    /**
     * Builds a market: view intent for the given package id. Launching it can fail when no app
     * handles that scheme, so a toast is shown instead of letting the exception end the click.
     */
    public static void openPlayStore(Context context, String str) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + str));
        intent.setFlags(268468224);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.google_play_msg), 0).show();
        }
    }

    /**
     * Looks through the toolbar's direct children for the TextView whose text equals the toolbar
     * title, then resizes it and loads the asset font. It stops at the first match and changes
     * nothing if none matches. It must run after toolbar is assigned.
     */
    private void applyToolbarTitleFont() {
        for (int i = 0; i < this.toolbar.getChildCount(); i++) {
            View childAt = this.toolbar.getChildAt(i);
            if (childAt instanceof TextView) {
                TextView textView = (TextView) childAt;
                if (textView.getText().equals(this.toolbar.getTitle())) {
                    textView.setTextSize(18.0f);
                    textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans_Regular.ttf"));
                    return;
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Wraps the base context before the activity uses it, so the wrapper applies to resources
        // and views inflated afterwards.
        super.attachBaseContext(FontContextWrapper.wrap(context));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // System UI flags depend on the API level
        if (Build.VERSION.SDK_INT <= 11 || Build.VERSION.SDK_INT >= 19) {
            // For API 19 and up, 4098 is set; API 12 to 18 fall to the else branch and get 8; API
            // 11 and below get no flags.
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(4098);
            }
        } else {
            getWindow().getDecorView().setSystemUiVisibility(8);
        }
        setContentView((int) R.layout.activity_get_more);
        try {
            // If any step from here to the post call throws, for example the layout-params cast,
            // it is printed and no banner is created.
            this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(displayMetrics);
            float f = displayMetrics.density;
            // Banner width in dp, falling back to the screen width when the container is not laid out yet
            float width = (float) this.adContainer.getWidth();
            // In onCreate the container has usually not been measured yet, so its width is 0 and
            // the full screen width is used.
            if (width == 0.0f) {
                width = (float) displayMetrics.widthPixels;
            }
            // Converts pixels to dp and truncates, e.g. 1080 px at density 2.75 gives 392.7, cast
            // to 392.
            int i = (int) (width / f);
            this.adSize = AdSize.a((Context) this, i);
            // The container's parent must be a LinearLayout for this cast to hold. Its height is
            // set in advance so the layout does not jump when the ad arrives.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.adContainer.getLayoutParams();
            layoutParams.height = this.adSize.a(this);
            this.adContainer.setLayoutParams(layoutParams);
            // Runs after the current message on the UI thread. The AdView is built there, not
            // inline, and a failure inside it is caught separately, leaving adView unloaded.
            this.adContainer.post(new Runnable() {
                @Override
                public final void run() {
                    try {
                        GetMoreActivity.this.adView = new AdView(GetMoreActivity.this);
                        GetMoreActivity.this.adView.setAdListener(new AdListener() {
                            @Override
                            public final void onAdFailedToLoad(int i) {
                                Logger.log("Ads", "onAdFailedToLoad");
                            }

                            @Override
                            public final void onAdLoaded() {
                                Logger.log("Ads", "onAdLoaded");
                            }
                        });
                        GetMoreActivity.this.adView.setAdUnitId(GetMoreActivity.this.getString(R.string.banner_ad_unit_id));
                        // Clears anything already in the container so only this AdView is shown.
                        GetMoreActivity.this.adContainer.removeAllViews();
                        GetMoreActivity.this.adContainer.addView(GetMoreActivity.this.adView);
                        // The ad size is set before loadAd, since the banner needs a size when the
                        // request is made.
                        GetMoreActivity.this.adView.setAdSize(GetMoreActivity.this.adSize);
                        new AdRequestFactory();
                        AdRequest createAdRequest = AdRequestFactory.createAdRequest(GetMoreActivity.this);
                        AdView currentAdView = GetMoreActivity.this.adView;
                        currentAdView.loadAd(createAdRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // The toolbar is looked up after the ad setup. The navigation click goes through
        // onBackPressed, which also finishes the activity.
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GetMoreActivity.this.onBackPressed();
            }
        });
        applyToolbarTitleFont();
        // Each button passes a fixed package id to openPlayStore with this activity as the
        // context.
        findViewById(R.id.adPkMaster).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GetMoreActivity.openPlayStore(GetMoreActivity.this, "com.example.appone");
            }
        });

        findViewById(R.id.adPkFilm).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GetMoreActivity.openPlayStore(GetMoreActivity.this, "com.example.apptwo");
            }
        });
    }
}
