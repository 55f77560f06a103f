/*
 * Shows a policy consent screen whose two text views open the terms and privacy pages through
 * openUrl, and whose start button records acceptance. onCreate stores a preference flag, binds the
 * views, applies a font and then wires the listeners; the listeners depend on bindViews having
 * filled the fields. Acceptance and back both behave differently depending on whether the
 * application singleton holds a mainActivity.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.view.JustifiedTextView;
import com.fogg.photovideomaker.R;

import subscription.SubscriptionPrefs;

public class PrivacyPolicyNewActivity extends AppCompatActivity {
    public Button letsStartButton;
    public LinearLayout privacyPolicyLayout;
    public JustifiedTextView justifiedTextView;
    public TextView privacyPolicyText;
    public TextView termsConditionText;

    /**
     * Any failure to launch is caught and only printed, including when no app can open the link,
     * so the tap does nothing visible.
     */
    public static void openUrl(Context ctx, String url) {
        try {
            Intent drop = new Intent("android.intent.action.VIEW");
            drop.setData(Uri.parse(url));
            ctx.startActivity(drop);
        } catch (Exception dropIntent) {
            dropIntent.printStackTrace();
        }
    }

    public final void setClickListeners() {
        this.termsConditionText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openUrl(PrivacyPolicyNewActivity.this, "http://www.vidora.example/terms-of-service.html");
            }
        });
        this.privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                openUrl(PrivacyPolicyNewActivity.this, "http://www.vidora.example/privacy-policy.html");
            }
        });
        this.letsStartButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // When the application object holds a mainActivity, the flag is set only in memory
                // and startFrom takes over; this branch writes no preference and does not itself
                // finish this screen. Otherwise the branch stores "1" under accept_privacy_policy,
                // starts HomeActivity and finishes this screen.
                if (MyApplication.getInstance().mainActivity != null) {
                    MyApplication.getInstance().policyAccepted = true;
                    MyApplication.getInstance().mainActivity.startFrom(PrivacyPolicyNewActivity.this);
                    return;
                }
                SubscriptionPrefs.getInstance(PrivacyPolicyNewActivity.this).put("accept_privacy_policy", "1");
                Intent intent = new Intent(PrivacyPolicyNewActivity.this, HomeActivity.class);
                PrivacyPolicyNewActivity.this.startActivity(intent);
                PrivacyPolicyNewActivity.this.finish();
            }
        });
    }

    public final void bindViews() {
        this.privacyPolicyText = (TextView) findViewById(R.id.txtPrivacyPolicy);
        this.termsConditionText = (TextView) findViewById(R.id.txtTemsCondition);
        this.justifiedTextView = (JustifiedTextView) findViewById(R.id.justifyTextView);
        this.letsStartButton = (Button) findViewById(R.id.btnLetsStart);
        this.privacyPolicyLayout = (LinearLayout) findViewById(R.id.lltPrivacyPolicy);
    }

    public void applyOpenSansFont(Context ctx, TextView yourTxtView) {
        yourTxtView.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/OpenSans_Regular.ttf"));
    }

    /**
     * Back does not call super. It finishes mainActivity when one is held and then this screen, so
     * leaving without accepting closes both.
     */
    public void onBackPressed() {
        MyApplication.getInstance().clickCount++;
        if (MyApplication.getInstance().mainActivity != null) {
            MyApplication.getInstance().mainActivity.finish();
        }
        finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_privacy_policy_new);
        // This is written on every creation, before any view is bound, so the flag is set even if
        // the user leaves without accepting.
        SubscriptionPrefs.getInstance(this).put("tag_back_from_policy", "yes");
        bindViews();
        // Only the justified text view gets the asset font, and each call loads the typeface from
        // assets again.
        applyOpenSansFont(this, this.justifiedTextView);
        setClickListeners();
    }
}
