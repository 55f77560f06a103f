/*
 * Exit screen with a banner ad, a rating bar and exit and rate buttons. A five-star rating opens
 * the store listing. A lower rating opens a feedback dialog whose submit sends the typed text
 * through an email chooser. Both paths reset the bar to zero. Exit finishes
 * UnityPlayerActivity.instance and this activity, and kills the process if that throws. Back leads
 * to MainActivity.
 */
package com.example.videostatus.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.font.context.wrapper.FontContextWrapper;
import com.example.videostatus.helper.AdRequestFactory;
import app.util2.Logger;
import com.fogg.photovideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ExitAct extends AppCompatActivity {
    RatingBar ratingBar;

    /**
     * The URI is built from this app's own package name. NEW_TASK lets the start work from any
     * Context, not only an Activity. If no app handles the market scheme, the
     * ActivityNotFoundException becomes a toast.
     */
    public static void openPlayStore(Context context) {
        final String appPackageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + appPackageName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "You don't have Google Play installed",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wrapping before attach makes the resources this activity loads go through
     * FontContextWrapper.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(FontContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then MainActivity is started; any exception from that
        // start is ignored.
        super.onBackPressed();
        try {

            startActivity(new Intent(this, MainActivity.class));
            finish();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag value depends on the API level; on 11 or lower no flag is set.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_exit);
        // A failure while creating or loading the ad is printed and does not stop the buttons and
        // rating bar from being set up below.
        try {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.e);
            adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Logger.info("Rectangle", "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Logger.info("Rectangle", "onAdFailedToLoad");
                }

            });
            ((RelativeLayout) findViewById(R.id.rectangleAdContainer)).removeAllViews();
            ((RelativeLayout) findViewById(R.id.rectangleAdContainer)).addView(adView);
            // The request is built only after the ad view is placed in its container.
            AdRequest adRequest = new AdRequestFactory().create(this);
            adView.loadAd(adRequest);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        Button btnExit = (Button) findViewById(R.id.btnExit);
        Button btnRate = (Button) findViewById(R.id.btnRate);
        this.ratingBar = (RatingBar) findViewById(R.id.rateBar);

        // Only changes made by the user act; the setRating(0f) calls below fire this listener
        // again with fromUser false, so they do not loop.
        this.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, final float rating, boolean fromUser) {
                Logger.debug("fromUser", String.valueOf(fromUser));
                if (fromUser) {
                    // Any value below 5 takes the feedback path. The message text is set only for
                    // the exact values 1 to 4, so a value like 2.5 keeps the layout's default
                    // text.
                    if (rating < 5f) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ExitAct.this, R.style.AppAlertDialogExit);
                        builder.a(false);
                        View body = ExitAct.this.getLayoutInflater().inflate(R.layout.rate_us_sub, null);
                        builder.a(body);
                        final AlertDialog dialog = builder.a();
                        dialog.show();
                        final EditText edtMain = (EditText) body.findViewById(R.id.edtMain);
                        TextView tvMsgStar = (TextView) body.findViewById(R.id.tvMsgStar);

                        // Picks the message that matches the chosen star count.
                        if (rating == 1f) {
                            tvMsgStar.setText(ExitAct.this.getString(R.string.rate_one));
                        } else if (rating == 2f) {
                            tvMsgStar.setText(ExitAct.this.getString(R.string.rate_two));
                        } else if (rating == 3f) {
                            tvMsgStar.setText(ExitAct.this.getString(R.string.rate_three));
                        } else if (rating == 4f) {
                            tvMsgStar.setText(ExitAct.this.getString(R.string.rate_four));
                        }

                        ImageView closeDialog = (ImageView) body.findViewById(R.id.ivCloseRate);
                        TextView tvSubmit = (TextView) body.findViewById(R.id.tvSubmit);

                        closeDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Whitespace-only input shows a toast and keeps the dialog open;
                                // otherwise the untrimmed text becomes the email body.
                                if (edtMain.getText().toString().trim().length() > 0) {
                                    dialog.dismiss();


                                    String str = edtMain.getText().toString();
                                    // SENDTO with a mailto URI limits the chooser to apps that
                                    // handle mailto links; the subject is fixed.
                                    Intent emailIntent = new Intent(
                                            "android.intent.action.SENDTO", Uri
                                            .fromParts("mailto", "support@acmestudio.example",
                                                    null));
                                    emailIntent.putExtra("android.intent.extra.SUBJECT",
                                            "Acme Studio Feedback");
                                    emailIntent.putExtra("android.intent.extra.TEXT", str);
                                    ExitAct.this.startActivity(Intent
                                            .createChooser(emailIntent,
                                                    ExitAct.this.getString(R.string.send_email)));

                                } else {

                                    Toast.makeText(ExitAct.this, ExitAct.this.getString(R.string.please_enter_val), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // Resetting to zero lets the user pick the same star count again and still
                        // trigger a change.
                        ExitAct.this.ratingBar.setRating(0f);
                        return;
                    }
                    // Reached only for a rating of 5 from the user.
                    ExitAct.openPlayStore(ExitAct.this);
                    ExitAct.this.ratingBar.setRating(0f);
                }
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If finishing fails, for example because instance is null, the catch kills the
                // process and exits with status 1.
                try {

                    UnityPlayerActivity.instance.finish();
                    ExitAct.this.finish();
                } catch (Exception e) {
                    android.os.Process.killProcess(android.os.Process.myPid());

                    System.exit(1);
                }
            }
        });
        // Goes straight to the store listing whatever the bar shows.
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitAct.openPlayStore(ExitAct.this);
            }
        });


    }
}
