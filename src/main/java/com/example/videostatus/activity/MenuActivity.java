/*
 * Settings menu screen that sends each tapped row to another screen, a web page, a share or email
 * intent, or a two-step rating dialog. onCreate sizes and loads an adaptive banner ad, fills the
 * header texts, and registers the activity as the one click listener for every row. onClick then
 * dispatches on the view id. Some branches finish this activity after launching their target, and
 * the back button always opens MainActivity instead of returning to whatever was underneath. The
 * ad size is computed in onCreate and read later by a posted runnable, so that order must be kept.
 */
package com.example.videostatus.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.wrapper.lib.context.FontContextWrapper;
import com.example.videostatus.BundlePartical.mbitbundle.MainActivityPartical;
import com.example.videostatus.util.AdRequestFactory;
import app.util2.Logger;
import com.example.videostatus.util.PrefManager;
import com.example.videostatus.util.setup.AppInitializer;
import com.fogg.photovideomaker.R;
import com.fenronor.sdk.FenroNorMoreApp;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MenuActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView titleText;
    private TextView languageText;
    private TextView versionText;
    private FrameLayout adContainer;
    /**
     * Created inside the runnable posted in onCreate, not during onCreate itself, so it stays null
     * until that runnable has run.
     */
    private AdView adView;
    /**
     * Set in onCreate before the runnable is posted; the runnable reads it both to size the AdView
     * and, through the container height, to reserve space for it.
     */
    private AdSize adSize;
    private String accountPermission = "android.permission.GET_ACCOUNTS";
    private String[] permissions = null;

    /**
     * Any failure, including having no app that can handle the VIEW intent, is caught and only
     * printed, so the tap simply does nothing visible.
     */
    private static void openUrl(Context context, String str) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(str));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks for the toolbar child TextView whose text equals the toolbar title and gives it an
     * 18sp size and the bundled OpenSans font. It stops at the first match; if no child matches,
     * nothing changes.
     */
    private void applyToolbarTitleFont() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (textView.getText().equals(toolbar.getTitle())) {
                    textView.setTextSize(18.0f);
                    textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans_Regular.ttf"));
                    return;
                }
            }
        }
    }

    /**
     * At API levels 12 to 18 the value of View.GONE is passed as the system UI flags; from 19 on,
     * sticky immersive mode is requested; at 11 or below nothing is set. It is called from
     * onCreate and again from onResume, so the mode is reapplied whenever the activity returns to
     * the foreground.
     */
    private void applyImmersiveMode() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Wraps the incoming context with FontContextWrapper before the activity attaches to it,
        // so resources and views created later see the wrapped context.
        super.attachBaseContext(FontContextWrapper.wrap(context));
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Only request code 1 with RESULT_OK is handled, and the account extras are only printed
        // and logged. Nothing is stored, so any other result is ignored.
        if (i == 1 && i2 == RESULT_OK) {
            System.out.println(intent.getStringExtra("accountType"));
            System.out.println(intent.getStringExtra("authAccount"));
            intent.getStringExtra("authAccount");
            Logger.log("TAGTESTING", "as " + intent.getStringExtra("authAccount") + " :: " + intent.getStringExtra("accountType"));
        }
    }

    @Override
    public void onBackPressed() {
        // Back always starts MainActivity and closes this screen, whatever activity opened the
        // menu.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBundlePart:
                startActivity(new Intent(this, MainActivityPartical.class));
                break;
            case R.id.llCopyRights:
                openUrl(this, "http://www.studioapps.example/copyright-policy.html");
                break;
            case R.id.llFeedback:
                startActivity(new Intent(this, FeedbackDetailedActivity.class));
                break;
            // This branch, the language branch and the theme-language branch finish the menu after
            // launching, so backing out of their targets does not return here.
            case R.id.llFlagAsInappropriate:
                startActivity(new Intent(this, FlagAsActivity.class));
                finish();
                break;
            case R.id.llInviteFriends:
                try {
                    Intent intent7 = new Intent("android.intent.action.SEND");
                    // The shared text takes the app name from the SDK's string resources and
                    // builds a Play Store link from this package's name. If no app can receive a
                    // plain-text SEND, the exception is caught and only printed.
                    intent7.putExtra("android.intent.extra.TEXT", getString(com.fenronor.sdk.R.string.app_name) + " Music : Video Status Maker : https://play.google.com/store/apps/details?id=" + getPackageName());
                    intent7.setType("text/plain");
                    startActivity(intent7);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                break;
            case R.id.llLanguageMain:
                startActivity(new Intent(this, LanguageActivity.class));
                finish();
                break;
            case R.id.llMoreApps:
                // A stored value of 0, which is also the default when the key is unset, opens
                // OnlineAdsActivity; any other value calls the SDK's Show. For example, a stored 1
                // skips the local screen entirely.
                int animation = PrefManager.getInstance(this).getInt("pref_key_more_game", 0);
                Logger.log("Moregame", "More Game : " + String.valueOf(animation));
                try {
                    if(animation == 0){
                        startActivity(new Intent(this, OnlineAdsActivity.class));
                    }else{
                        FenroNorMoreApp.Show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llPrivacy:
                openUrl(this, "http://www.studioapps.example/privacy-policy.html");
                break;
            case R.id.llRateUs:
                // The first dialog cannot be dismissed by back or by an outside tap; it closes
                // only through its close icon or once a rating is picked.
                AlertDialog.Builder builder = new    AlertDialog.Builder(this, R.style.AppAlertDialogExit);
                builder.setCancelable(false);
                View inflate = getLayoutInflater().inflate(R.layout.rate_us_main, null);

                builder.setView(inflate);
                final AlertDialog dialog = builder.create();
                dialog.show();
                RatingBar rateBar = (RatingBar) inflate.findViewById(R.id.rateBar);
                ImageView ivCloseRate = (ImageView) inflate.findViewById(R.id.ivCloseRate);

                ivCloseRate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                rateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                        // Any rating below 5 swaps the first dialog for a feedback form. Exactly 5
                        // dismisses it and goes to the Play Store listing instead.
                        if (rating < 5.0f) {
                            dialog.dismiss();
                            AlertDialog.Builder builder1 = new    AlertDialog.Builder(MenuActivity.this, R.style.AppAlertDialogExit);
                            builder1.setCancelable(false);
                            View inflate1 = getLayoutInflater().inflate(R.layout.rate_us_sub, null);

                            builder1.setView(inflate1);
                            final AlertDialog dialog1 = builder1.create();
                            dialog1.show();
                            final EditText edtMain = (EditText) inflate1.findViewById(R.id.edtMain);
                            TextView tvMsgStar = (TextView) inflate1.findViewById(R.id.tvMsgStar);

                            // Only the exact values 1 to 4 set a message. Any other value under 5
                            // leaves tvMsgStar with whatever text the rate_us_sub layout gives it.
                            if (rating == 1.0f) {
                                tvMsgStar.setText(getString(R.string.rate_one));
                            } else if (rating == 2.0f) {
                                tvMsgStar.setText(getString(R.string.rate_two));
                            } else if (rating == 3.0f) {
                                tvMsgStar.setText(getString(R.string.rate_three));
                            } else if (rating == 4.0f) {
                                tvMsgStar.setText(getString(R.string.rate_four));
                            }

                            ImageView ivCloseRate1 = (ImageView) inflate1.findViewById(R.id.ivCloseRate);
                            TextView tvSubmit = (TextView) inflate1.findViewById(R.id.tvSubmit);

                            ivCloseRate1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog1.dismiss();
                                }
                            });

                            tvSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    // The check trims the input, so whitespace-only text shows a
                                    // toast and the form stays open. The text that is sent,
                                    // however, is the untrimmed input.
                                    if (edtMain.getText().toString().trim().length() > 0) {
                                        dialog1.dismiss();

                                        String str = edtMain.getText().toString();
                                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@studioapps.example", null));
                                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Studio Apps Rate Feedback");
                                        emailIntent.putExtra(Intent.EXTRA_TEXT, str);
                                        startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));

                                    } else {
                                        Toast.makeText(MenuActivity.this, getString(R.string.please_enter_val), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });

                        } else {
                            dialog.dismiss();
                            // The market: URI opens the store app for this package; the flags
                            // start it as a fresh task. If no activity handles market: links,
                            // startActivity throws ActivityNotFoundException and the toast is
                            // shown instead.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            try {
                                startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(MenuActivity.this, getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
                break;
            case R.id.llReqSong:
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "song@studioapps.example", null));

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Studio Apps : Song Request");
                // The email body is a fill-in template for song, singer and movie, handed to a
                // chooser so the user picks the mail app.
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Song Name :  \n\n Singer Name : \n\n Movie Name :");
                startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
                break;
            case R.id.llTermsofservice:
                openUrl(this, "http://www.studioapps.example/terms-of-service.html");
                break;
            case R.id.llThemeLanguage:
                Intent i1 = new Intent(this, SelectCountryAndLanguage.class);
                i1.putExtra("isFromMain", true);
                startActivity(i1);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // App-wide setup runs before super.onCreate, so it has already finished when the rest of
        // this method and the layout inflation run.
        AppInitializer.init(this);
        super.onCreate(bundle);
        applyImmersiveMode();
        setContentView((int) R.layout.activity_menu_activity);
        // Every ad step sits inside this try, so any failure here, such as the container missing
        // or its parent not using LinearLayout params, leaves the menu without a banner while the
        // rest of onCreate still runs.
        try{
            adContainer = findViewById(R.id.ad_view_container);
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;

            float adWidthPixels = adContainer.getWidth();

            // If the ad hasn't been laid out, default to the full screen width.
            if (adWidthPixels == 0) {
                adWidthPixels = outMetrics.widthPixels;
            }

            // The width is converted from pixels to density-independent units because the adaptive
            // size API expects dp. For example, a 1080-pixel width at density 3.0 gives 360.
            int adWidth = (int) (adWidthPixels / density);
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            // The container height is fixed to the adaptive banner height before any ad loads, so
            // the space is reserved and the layout below does not jump when the ad arrives.
            layoutParams.height = adSize.getHeightInPixels(this);
            adContainer.setLayoutParams(layoutParams);

            // Posting queues the AdView creation on the container's message queue, after the
            // current onCreate work has finished.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adView = new AdView(MenuActivity.this);
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                Logger.log("Ads", "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Logger.log("Ads", "onAdFailedToLoad");
                            }
                        });

                        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                        // Clearing the container first ensures it holds exactly one ad view, even
                        // if this runnable runs more than once.
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                        // The size comes from the value computed above, and the request is built
                        // by AdRequestFactory just before loading. Load results are only logged by
                        // the listener set above.
                        adView.setAdSize(adSize);
                        AdRequestFactory adRequestFactory = new AdRequestFactory();
                        AdRequest adRequest = adRequestFactory.createAdRequest(MenuActivity.this);
                        adView.loadAd(adRequest);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.titleText = (TextView) findViewById(R.id.tvTitleTextAppName);
        this.languageText = (TextView) findViewById(R.id.tvSelectedLanguage);
        this.versionText = (TextView) findViewById(R.id.tvAppVer);

        setSupportActionBar(this.toolbar);
        c().a().c();
        this.titleText.setText(getString(R.string.settings));
        // Shows the stored language name, falling back to English when no choice has been saved
        // under that key.
        this.languageText.setText(PrefManager.getInstance(this).getString("pref_key_selected_langugae", "English"));
        try {
            // Two spaces are appended to the version name. If the package lookup fails, the
            // exception is printed and the text keeps its layout value.
            this.versionText.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "  ");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs only after setSupportActionBar, once the toolbar holds its title views.
        applyToolbarTitleFont();
        // Each row shares this activity as its listener, so a row added to the layout also needs a
        // case in onClick, or its taps are ignored.
        findViewById(R.id.llLanguageMain).setOnClickListener(this);
        findViewById(R.id.llFeedback).setOnClickListener(this);
        findViewById(R.id.llRateUs).setOnClickListener(this);
        findViewById(R.id.llInviteFriends).setOnClickListener(this);
        findViewById(R.id.llReqSong).setOnClickListener(this);
        findViewById(R.id.llTermsofservice).setOnClickListener(this);
        findViewById(R.id.llPrivacy).setOnClickListener(this);
        findViewById(R.id.llCopyRights).setOnClickListener(this);
        this.findViewById(R.id.llFlagAsInappropriate).setOnClickListener(this);
        this.findViewById(R.id.llThemeLanguage).setOnClickListener(this);
        this.findViewById(R.id.llMoreApps).setOnClickListener(this);
        this.findViewById(R.id.llBundlePart).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button goes through onBackPressed, so it also opens MainActivity, then
        // applies the slide-down transition. The call still falls through to the superclass, and
        // its result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied here because system UI flags can be cleared while the activity is in the
        // background.
        applyImmersiveMode();
    }
}
