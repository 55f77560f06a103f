/*
 * Shows a first-run consent screen with links to terms, privacy policy and a website, plus an
 * accept button. AppInitializer runs before super.onCreate, and an interstitial ad is requested as
 * soon as the layout is set. Accepting stores is_first_time as false and opens language selection
 * until pref_key_is_language_set is true, otherwise MainActivity. This screen finishes in either
 * case. System UI flags are applied both at creation and on each resume, so they are re-applied
 * whenever the screen returns to the foreground.
 */
package com.example.videostatus.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.util.PrefManager;
import com.example.videostatus.util.init.AppInitializer;
import com.fogg.photovideomaker.R;

public class SplashScreen extends AppCompatActivity {
    private Button acceptButton;
    private TextView privacyPolicyView;
    private TextView termsView;
    private TextView visitUsView;

    private void applySystemUiVisibility() {
        // SDK levels 12 to 18 get one flag and 19 and above another; level 11 and below get none.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(4096);
        }
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling, it tries to finish UnityPlayerActivity.instance, then
        // MyApplication.mainActivity, then itself. If either static is null, the exception skips
        // the rest and the home screen is opened instead.
        super.onBackPressed();
        try {
            UnityPlayerActivity.instance.finish();
            MyApplication.mainActivity.finish();
            finish();
        } catch (Exception e) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            intent.setFlags(268468224);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        AppInitializer.initialize(this);
        applySystemUiVisibility();
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash_screen);
        // Requested here so the ad can load while the user reads the consent screen.
        MyApplication.getInstance().loadInterstitialAd();
        this.privacyPolicyView = (TextView) findViewById(R.id.tvPrivacyPolicy);
        this.termsView = (TextView) findViewById(R.id.tvTermsOfService);
        this.visitUsView = (TextView) findViewById(R.id.tvVisitUs);
        this.acceptButton = (Button) findViewById(R.id.btnAccept);
        this.termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Any failure to open the page, such as no app able to handle the link, is
                    // only printed.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.statusapp.example/terms-of-service.html"));
                    SplashScreen.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.statusapp.example/privacy-policy.html"));
                    SplashScreen.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.visitUsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.statusapp.example"));
                    SplashScreen.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The first-run flag is written before navigation, so it is stored even if
                    // starting the next screen throws.
                    PrefManager.getInstance(SplashScreen.this).setBoolean("is_first_time", false);
                    if (!PrefManager.getInstance(SplashScreen.this).getBoolean("pref_key_is_language_set", false)) {
                        SplashScreen.this.startActivity(new Intent(SplashScreen.this, SelectCountryAndLanguage.class));
                    } else {
                        SplashScreen.this.startActivity(new Intent(SplashScreen.this, MainActivity.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs outside the try, so the screen closes even when navigation fails.
                SplashScreen.this.finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applied on resume so the flags hold after the screen comes back to the foreground.
        applySystemUiVisibility();
    }
}
