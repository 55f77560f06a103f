/*
 * Shows a report screen where the user must tick a terms checkbox before the submit button opens
 * an external report page in a browser. onCreate sets the immersive flags, inflates the layout,
 * then runs bindViews, which fills the view fields that init and setListeners use, so that order
 * must hold. The checkbox listener keeps termsAccepted and the submit button's background in step,
 * and the submit click reads that flag. setTermsText builds the agreement line with three tappable
 * links, and leaving by back or the toolbar arrow starts SettingsActivity.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

public class FlagAsActivity extends AppCompatActivity {
    public CheckBox termsCheckBox;
    public TextView infoView;
    public TextView thirdLabel;
    /**
     * Mirrors the checkbox and starts false, which matches the disabled background that init
     * applies.
     */
    public boolean termsAccepted = false;

    public Toolbar toolbar;
    public TextView submitView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and again in onResume, so the flags are applied each time the
        // screen comes to the front.
        applyUiFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_falg_as);
        // Must run before init and setListeners, because both use fields that stay null until
        // bindViews assigns them.
        bindViews();
        init();
        setListeners();
    }

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount++;
        super.onBackPressed();
        // After the default back handling, SettingsActivity is started explicitly and this screen
        // finished, so leaving goes to settings rather than to whichever screen opened this one.
        startActivity(new Intent(FlagAsActivity.this, SettingsActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow goes through onBackPressed so it also opens SettingsActivity; super
        // is still called afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    // Sticky immersive mode for the decor view.
    public void applyUiFlags() {
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onResume() {
        super.onResume();
        applyUiFlags();
    }

    public final void setListeners() {
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;

                // The report page opens only while the checkbox is ticked; otherwise a toast asks
                // the user to accept the terms.
                if (termsAccepted) {
                    try {
                        Uri uri = Uri.parse("http://publisher.example/report.html");
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(FlagAsActivity.this, "Plese checked Terms of Service!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Swaps the button look and the flag together, so the button's appearance matches
                // what the submit click will do.
                if (isChecked) {
                    submitView.setBackground(getResources().getDrawable(R.drawable.btn_gradiant));
                    termsAccepted = true;
                } else {
                    submitView.setBackground(getResources().getDrawable(R.drawable.commen_btn_bg_dark_disable));
                    termsAccepted = false;
                }

            }
        });

    }

    public final void bindViews() {
        toolbar = findViewById(R.id.toolbarReportOne);
        thirdLabel = findViewById(R.id.tvThree);
        submitView = findViewById(R.id.tvSubmit);
        infoView = findViewById(R.id.tvTextInfo);
        termsCheckBox = findViewById(R.id.cbTerms);
    }

    public final void setTermsText(TextView textView) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("I have read ");
        ssb.append("Terms of Service");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                try {
                    Uri uri = Uri.parse("http://www.publisher.example/terms-of-service.html");
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#f5b729"));
            }
        }, ssb.length() - "Terms of Service".length(), ssb.length(), 0);
        ssb.append(", ");
        ssb.append("Privacy Policy");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                try {
                    Uri uri = Uri.parse("http://www.publisher.example/privacy-policy.html");
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#f5b729"));
            }
        }, ssb.length() - "Privacy Policy".length(), ssb.length(), 0);
        ssb.append(" & ");
        ssb.append("Copyright Policy");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                try {
                    Uri uri = Uri.parse("http://www.publisher.example/copyright-policy.html");
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#f5b729"));
            }
        }, ssb.length() - "Copyright Policy".length(), ssb.length(), 0);

        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    public final void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setTermsText(infoView);
        // Starts disabled-looking because termsAccepted begins false.
        submitView.setBackground(getResources().getDrawable(R.drawable.commen_btn_bg_dark_disable));
    }

}
