/*
 * Shows a static screen with the app's version name and a line of two underlined links, each of
 * which opens a web page in an outside app. onCreate inflates the layout and then runs bindViews,
 * showVersionName, init and setupNavigation in that order. Only the toolbar is kept in a field;
 * the other views are looked up where they are used.
 */
package com.example.mbitinternationalnew.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import app.util2.DebugLog;

public class PrivacyPolicyActivity extends AppCompatActivity {

    public Toolbar toolbar;

    /**
     * The toolbar arrow goes through onBackPressed, so both ways out share the same counting.
     * bindViews must have run first, or toolbar is null and this throws a NullPointerException.
     */
    public final void setupNavigation() {
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public final void bindViews() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    public final void showVersionName() {
        DebugLog.logError("checkForUpdate", "checkForUpdate call");
        try {
            // If the lookup throws, the stack trace is printed and the version view keeps whatever
            // text the layout gave it.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionName is shown as it is, so any version format works and versionName
            // "2.10" shows as "Vidora Version 2.10".
            String version = packageInfo.versionName;
            ((TextView) findViewById(R.id.tvVersionName)).setText("Vidora Version " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public final void init() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("Terms of Service");
        ssb.setSpan(new ClickableSpan() {
            public void onClick(View view) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.vidora.example/privacy-policy.html"));
                // NEW_TASK with CLEAR_TASK starts the viewer in its own cleared task. If no app
                // handles VIEW for the link, the ActivityNotFoundException is shown as a short
                // toast instead of a crash.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(PrivacyPolicyActivity.this, "Something wrong, try after sometime", Toast.LENGTH_SHORT).show();
                }
            }

            // This override does not call super, so the span skips the default link colour: the
            // text keeps the TextView's colour and only gets an underline.
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, 0, ssb.length(), 0);
        ssb.append(" & ");
        ssb.append("Privacy Policy");
        // span covers the trailing "Privacy Policy" text
        ssb.setSpan(new ClickableSpan() {
            public void onClick(View view) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.vidora.example/privacy-policy.html"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(PrivacyPolicyActivity.this, "Something wrong, try after sometime", Toast.LENGTH_SHORT).show();
                }
            }

            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, ssb.length() - 14, ssb.length(), 0);
        TextView textview = (TextView) findViewById(R.id.tvPrivacyPolicy);
        // Without LinkMovementMethod the TextView passes no taps to the ClickableSpans, and
        // neither link would open.
        textview.setMovementMethod(LinkMovementMethod.getInstance());
        textview.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    public void onBackPressed() {
        // Every exit from this screen adds one to the counter on the application singleton before
        // the activity finishes.
        MyApplication.getInstance().clickCount++;
        super.onBackPressed();
        finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        bindViews();
        showVersionName();
        init();
        setupNavigation();
    }
}
