/*
 * Report screen with a banner ad sized to the screen width, a terms line with three clickable
 * links, and a checkbox that gates the submit button. The checkbox listener keeps termsAccepted
 * and the submit background in step. The submit listener reads termsAccepted before opening the
 * report page in a browser. Back and the toolbar home item both lead to MenuActivity.
 */
package com.example.videostatus.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.videostatus.helper.AdRequestFactory;
import app.util2.Logger;
import com.example.videostatus.helper.init.AppInitializer;
import com.fogg.photovideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class FlagAsActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView submitText,headerText,termsText;
    CheckBox termsCheckBox;
    /**
     * Starts false and changes only in the checkbox listener; submit reads it.
     */
    boolean termsAccepted=false;
    private AdView adView;
    private AdSize adSize;
    private FrameLayout adContainer;

    /**
     * The flag value depends on the API level; on 11 or lower nothing is set.
     */
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs, then MenuActivity is started.
        super.onBackPressed();
        startActivity(new Intent(FlagAsActivity.this,MenuActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before hideSystemUi and super.onCreate, so it comes ahead of any layout or ad
        // setup.
        AppInitializer.initialize(this);
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_falg_as);
        try {
            adContainer = findViewById(R.id.ad_view_container);

            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            // The container has not been laid out during onCreate, so its width is normally 0 and
            // the screen width is used instead.
            float adWidthPixels = adContainer.getWidth();
            if (adWidthPixels == 0) {
                adWidthPixels = outMetrics.widthPixels;
            }
            // Converts pixels to density-independent units, truncating: 1080 px at density 2.75
            // gives 392.
            int adWidth = (int) (adWidthPixels / density);
            adSize = AdSize.a(this, adWidth);
            // The cast needs the container's parent to be a LinearLayout; otherwise the
            // ClassCastException is caught below and no ad is set up. The height is set to
            // adSize.a's result before the ad view exists.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            layoutParams.height = adSize.a(FlagAsActivity.this);
            adContainer.setLayoutParams(layoutParams);
            // Posting defers the ad view's creation to a later pass of the UI thread's queue. The
            // inner try keeps its failures separate from those of the sizing code.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adView = new AdView(FlagAsActivity.this);
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                Logger.info("Ads", "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Logger.info("Ads", "onAdFailedToLoad");
                            }

                        });
                        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                        // Size and unit id are both set before loadAd, as an AdView needs them
                        // before it can load.
                        adView.setAdSize(adSize);
                        AdRequest adRequest = new AdRequestFactory().create(FlagAsActivity.this);
                        adView.loadAd(adRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar=findViewById(R.id.toolbarReportOne);
        headerText=findViewById(R.id.tvThree);
        submitText=findViewById(R.id.tvSubmit);
        termsText=findViewById(R.id.tvTextInfo);
        termsCheckBox=findViewById(R.id.cbTerms);

        setSupportActionBar(toolbar);
        c().a().a(true);
        c().a().b();
        c().a().c();

        SpannableStringBuilder spanTxt = new SpannableStringBuilder(
                "I have read ");
        spanTxt.append("Terms of Service");
        // Opens the document with ACTION_VIEW; any exception, such as no app to handle it, is
        // printed.
        spanTxt.setSpan(new ClickableSpan() {
            public void onClick(View widget) {
                try
                {
                    Uri uri=Uri.parse("http://www.acmestudio.example/terms-of-service.html");
                    Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }, spanTxt.length() - "Terms of Service".length(), spanTxt.length(), 0);
        spanTxt.append(", ");
        spanTxt.append("Privacy Policy");
        spanTxt.setSpan(new ClickableSpan() {
            public void onClick(View widget) {
                try
                {
                    Uri uri=Uri.parse("http://www.acmestudio.example/privacy-policy.html");
                    Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, spanTxt.length() - "Privacy Policy".length(), spanTxt.length(), 0);

        spanTxt.append(" & ");
        spanTxt.append("Copyright Policy");
        spanTxt.setSpan(new ClickableSpan() {
            public void onClick(View widget) {
                try
                {
                    Uri uri=Uri.parse("http://www.acmestudio.example/copyright-policy.html");
                    Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }, spanTxt.length() - "Copyright Policy".length(), spanTxt.length(), 0);
        // Without LinkMovementMethod the ClickableSpans would be drawn but would not respond to
        // taps.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setText(spanTxt, TextView.BufferType.SPANNABLE);

        // Opens the report page only after the terms are accepted; otherwise a toast asks for the
        // checkbox.
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(termsAccepted)
                {
                    try
                    {
                        Uri uri= Uri.parse("http://acmestudio.example/report.html");
                         Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                         startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                else
                {
                    Toast.makeText(FlagAsActivity.this, "Plese checked Terms of Service!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Each change sets termsAccepted and swaps the submit background, so the button's look
        // follows the checkbox.
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    submitText.setBackground(getResources().getDrawable(R.drawable.btn_gradiant));
                    termsAccepted=true;
                }else
                    {
                    termsAccepted=false;
                    submitText.setBackground(getResources().getDrawable(R.drawable.commen_btn_bg_dark_disable));
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item goes through onBackPressed to MenuActivity, then still falls through to
        // the superclass handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
