/*
 * Shows the installed app version against the latest version stored in preferences, with an update
 * button that opens the app's Play Store page when a newer version is known. init compares the two
 * as floats. When the stored version is higher, it shows the button and a bullet list built from
 * the stored description; otherwise it hides the button and shows fixed info text. init also
 * builds a footer with two clickable links, and back navigation and update clicks add to the
 * shared clickCount.
 */
package com.example.mbitinternationalnew.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import app.util2.DebugLog;
import app.util2.PrefsStore;

public class UpdateAppActivity extends AppCompatActivity {

    public TextView versionText, whatsNewText;
    public Button updateButton;
    public Toolbar toolbar;
    public CardView whatsNewCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app);
        bindViews();
        init();
        setupListeners();
    }

    public final void setupListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toolbar back goes through onBackPressed, so it counts the click the same way as
                // the system back key.
                onBackPressed();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                openPlayStore(UpdateAppActivity.this);
            }
        });
    }
    public final void bindViews() {
        versionText = findViewById(R.id.tvVersionName);
        whatsNewText = findViewById(R.id.tvWhatsNew);
        updateButton = findViewById(R.id.btnUpdate);
        toolbar = findViewById(R.id.toolbar);
        whatsNewCard = findViewById(R.id.cardWhatsNew);
    }

    public final void init() {
        // 2 is the fallback when package info is unavailable or versionName is not a plain number;
        // a versionName of "1.5" gives 1.5.
        float currentVersion = 2;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion = Float.parseFloat(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            e.printStackTrace();
        }
        // The stored value defaults to the current version as text, e.g. "1.5", so with nothing
        // stored the two are equal and the no-update branch runs.
        float playStoreVersion = Float.parseFloat(PrefsStore.forSlideshow(this)
                .getString("pref_key_latest_app_version", currentVersion+""));

        // The heading shows the stored latest version, not the installed one.
        versionText.setText("VIDEO MAKER "+playStoreVersion);
        DebugLog.logError("Version","currentVersion : "+currentVersion);
        DebugLog.logError("Version","playStoreVersion : "+ playStoreVersion);
        if (currentVersion < playStoreVersion) {
            updateButton.setVisibility(View.VISIBLE);
            String descString = PrefsStore.forSlideshow(this).getString("pref_key_description", "");
            if(!descString.equals("")){
                // "?" is a regex metacharacter, so it is escaped. Index 0 is skipped: "v3?Faster
                // export?New themes" becomes "* Faster export\n* New themes\n". An empty
                // description leaves the text as the layout sets it.
                String[] desc = descString.split("\\?");
                StringBuilder descBuilder = new StringBuilder();
                for (int i = 1; i < desc.length; i++) {
                    descBuilder.append("* "+desc[i]).append("\n");
                }
                whatsNewText.setText(descBuilder);
            }
        } else {
            updateButton.setVisibility(View.GONE);
            TextView textView = findViewById(R.id.tvHeader);
            textView.setText(R.string.app_info_heder);
            whatsNewText.setText(R.string.app_info);
        }

        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append("Terms of Service");
        // This first span covers "Terms of Service", offsets 0 to 16, before anything else is
        // appended.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.videoapp.example/privacy-policy.html"));
                // NEW_TASK with CLEAR_TASK opens the viewer in its own cleared task; if no app can
                // handle the link, the exception is caught and a toast is shown instead.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(UpdateAppActivity.this, "Something wrong, try after sometime", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the underline is set on the paint for this link text.
                ds.setUnderlineText(true);
            }
        }, 0, span.length(), 0);

        span.append(" & ");
        span.append("Privacy Policy");

        // 14 is the length of "Privacy Policy": after the appends the text has 16 + 3 + 14 = 33
        // characters, so this span covers offsets 19 to 33. Both links open the same page.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.videoapp.example/privacy-policy.html"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    Toast.makeText(UpdateAppActivity.this, "Something wrong, try after sometime", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, span.length() - 14, span.length(), 0);

        TextView textView = findViewById(R.id.tvPrivacyPolicy);
        // LinkMovementMethod is what lets taps on a ClickableSpan reach its onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(span, TextView.BufferType.SPANNABLE);
    }

    /**
     * Static, so any Context can open the store page. The market URI needs an installed store app;
     * without one, ActivityNotFoundException is caught and google_play_msg is shown as a toast.
     */
    public static void openPlayStore(Context context){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            Toast.makeText(context, context.getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press adds to clickCount before the default back handling runs.
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        super.onBackPressed();
        finish();
    }
}
