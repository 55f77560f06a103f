/*
 * Shows a language picker with a banner ad, marks the stored language, and on a row tap saves the
 * new choice, switches the locale and returns to the menu. onCreate sets system UI flags, sizes
 * the ad container, and posts a runnable that creates and loads the banner once the container is
 * in the view queue. It then reads two preference strings to decide which of the ten checkboxes is
 * ticked. Each of the ten row listeners writes the same two preference keys, sets both the JVM
 * default Locale and the LocaleWrapper locale, ticks its own box, clears the other nine and calls
 * openMenu. openMenu, the back key and the toolbar home button all start MenuActivity and finish
 * this activity, so leaving this screen always lands on the menu.
 */
package com.example.videostatus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.locale.helper.FontContextWrapper.LocaleWrapper;
import com.example.videostatus.utils.AdRequestFactory;
import app.util2.Logger;
import com.example.videostatus.utils.PrefManager;
import com.fogg.photovideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class LanguageActivity extends AppCompatActivity {
    Toolbar toolbar;
    TextView titleText;
    /**
     * Preference store shared by the startup read in onCreate and every row listener; obtained
     * once in onCreate through PrefManager.getInstance.
     */
    PrefManager prefStore;
    /**
     * Stored language code read in onCreate under "pref_key_langugage_code", defaulting to "en"
     * when nothing has been saved yet.
     */
    String languageCode;
    /**
     * Stored display name read in onCreate under "pref_key_selected_langugae"; it is compared
     * case-insensitively against the branch names to pick the ticked box, so "hindi" and "Hindi"
     * select the same one.
     */
    String selectedLanguage;
    /**
     * Ten checkboxes, one per row, kept so that at most one is ticked; every branch and listener
     * sets all ten explicitly rather than relying on a radio group.
     */
    CheckBox englishCheckbox,hindiCheckbox, punjabiCheckbox, gujaratiCheckbox, tamilCheckbox, teluguCheckbox, kannadaCheckbox, malayalamCheckbox, arabicCheckbox, marathiCheckbox;
    /**
     * Tappable rows, one per language; each row's listener (not its checkbox) performs the
     * selection.
     */
    RelativeLayout englishLayout,hindiLayout,punjabiLayout,gujaratiLayout,tamilLayout,teluguLayout,kannadaLayout,malayalamLayout,arabicLayout, marathiLayout;

    /**
     * Holder for the banner; its height is set in onCreate before the AdView is added to it.
     */
    private FrameLayout adContainerView;

    private AdView adView;
    /**
     * Computed synchronously in onCreate and read later by the posted runnable, so it must be
     * assigned before the runnable runs.
     */
    private AdSize adSize;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleWrapper.wrapContext(base));
    }

    /**
     * Called as the last step of every row listener; starts the menu and finishes this activity,
     * so the freshly saved language is in place before MenuActivity starts.
     */
    public final void openMenu() {
        startActivity(new Intent(LanguageActivity.this, MenuActivity.class));
        finish();

    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(LanguageActivity.this, MenuActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // API levels 12 to 18 get View.GONE passed as the decor view's UI flags, 19 and up get
       // sticky immersive mode, and level 11 and below are left untouched; this runs before
       // setContentView.
       if(Build.VERSION.SDK_INT>11 && Build.VERSION.SDK_INT<19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        setContentView(R.layout.activity_language);

        // Any exception while sizing the container (for example if its layout params are not
        // LinearLayout.LayoutParams, which throws ClassCastException on the cast below) is printed
        // and the banner is skipped, but the rest of onCreate still runs.
        try {
            this.adContainerView = (FrameLayout) findViewById(R.id.ad_view_container);
            Display defaultDisplay = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(outMetrics);
            // The ad width is worked out in density-independent units: with a 1080-pixel-wide
            // screen and density 2.75, 1080 / 2.75 = 392.7, which the int cast truncates to 392
            // before it is handed to AdSize.a.
            float density = outMetrics.density;
            // In onCreate the container has not been measured yet, so this is normally 0 and the
            // screen width branch below is taken.
            float adWidthPixels = this.adContainerView.getWidth();
            // Before layout the container has no width yet, so fall back to the screen width
            if (adWidthPixels == 0.0f) {
                adWidthPixels = (float) outMetrics.widthPixels;
            }
            this.adSize = AdSize.a(this, (int) (adWidthPixels / density));
            // The container's height is fixed from the chosen ad size before the AdView exists, so
            // the space is reserved and the content below does not jump when the ad arrives.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.adContainerView.getLayoutParams();
            params.height = this.adSize.a(this);
            this.adContainerView.setLayoutParams(params);
            // Creating and loading the AdView is deferred to the container's message queue, so it
            // runs after onCreate returns; failures inside it are caught and printed separately
            // from the sizing step.
            this.adContainerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        LanguageActivity.this.adView = new AdView(LanguageActivity.this);
                        LanguageActivity.this.adView.setAdListener(new AdListener() {

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Logger.log("Ads", "onAdFailedToLoad");
                            }

                            @Override
                            public void onAdLoaded() {
                                Logger.log("Ads", "onAdLoaded");
                            }
                        });
                        LanguageActivity.this.adView.setAdUnitId(LanguageActivity.this.getString(R.string.banner_ad_unit_id));
                        // Clears the container first so it never holds more than one AdView.
                        LanguageActivity.this.adContainerView.removeAllViews();
                        LanguageActivity.this.adContainerView.addView(LanguageActivity.this.adView);
                        // The ad unit id and size are both set before loadAd, as AdView requires
                        // both before a request is made.
                        LanguageActivity.this.adView.setAdSize(LanguageActivity.this.adSize);
                        // The request is built through AdRequestFactory with this activity as
                        // context, so any targeting rules live there rather than here.
                        AdRequest adRequest = new AdRequestFactory().buildAdRequest(LanguageActivity.this);
                        LanguageActivity.this.adView.loadAd(adRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Everything from here on runs whether or not the ad setup above failed.
        prefStore = PrefManager.getInstance(LanguageActivity.this);
        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.tvTitleTextAppName);
        // The toolbar title is a fixed English string, not a string resource, so it does not
        // change with the selected locale.
        titleText.setText("Language");
        setSupportActionBar(toolbar);
        // Action bar setup runs after setSupportActionBar, since it operates on the bar installed
        // by that call.
        c().a().a(true);
        c().a().b();
        c().a().c();

        englishLayout = findViewById(R.id.language_english_layout);
        hindiLayout = findViewById(R.id.language_hindi_layout);
        punjabiLayout = findViewById(R.id.language_punjabi_layout);
        gujaratiLayout = findViewById(R.id.language_gujarati_layout);
        tamilLayout = findViewById(R.id.language_tamil_layout);
        teluguLayout = findViewById(R.id.language_telugu_layout);
        kannadaLayout = findViewById(R.id.language_kannada_layout);
        malayalamLayout = findViewById(R.id.language_malayalam_layout);
        arabicLayout = findViewById(R.id.language_arebic_layout);
        marathiLayout = findViewById(R.id.language_marathi_layout);

        englishCheckbox = findViewById(R.id.language_english_checkbox);
        hindiCheckbox = findViewById(R.id.language_hindi_checkbox);
        punjabiCheckbox = findViewById(R.id.language_punjabi_checkbox);
        gujaratiCheckbox = findViewById(R.id.language_gujarati_checkbox);
        tamilCheckbox = findViewById(R.id.language_tamil_checkbox);
        teluguCheckbox = findViewById(R.id.language_telugu_checkbox);
        kannadaCheckbox = findViewById(R.id.language_kannada_checkbox);
        malayalamCheckbox = findViewById(R.id.language_malayalam_checkbox);
        arabicCheckbox = findViewById(R.id.language_arebic_checkbox);
        marathiCheckbox = findViewById(R.id.language_marathi_checkbox);

        // English starts ticked so that a stored name that matches none of the branches below (for
        // example "French") still shows English as selected.
        englishCheckbox.setChecked(true);

        // Both reads fall back to English ("English" and "en") when the keys have never been
        // written, as on a first launch.
        selectedLanguage = prefStore.getString("pref_key_selected_langugae","English");
        languageCode = prefStore.getString("pref_key_langugage_code", "en");
        // Exactly one branch runs, ticking the box named by the stored string and clearing the
        // other nine; for a stored "Tamil", only tamilCheckbox ends up checked.
        if (selectedLanguage.equalsIgnoreCase("English")) {
            englishCheckbox.setChecked(true);
            hindiCheckbox.setChecked(false);
            gujaratiCheckbox.setChecked(false);
            arabicCheckbox.setChecked(false);
            kannadaCheckbox.setChecked(false);
            malayalamCheckbox.setChecked(false);
            marathiCheckbox.setChecked(false);
            punjabiCheckbox.setChecked(false);
            tamilCheckbox.setChecked(false);
            teluguCheckbox.setChecked(false);
        } else if(selectedLanguage.equalsIgnoreCase("Hindi")){
            hindiCheckbox.setChecked(true);
            englishCheckbox.setChecked(false);
            gujaratiCheckbox.setChecked(false);
            arabicCheckbox.setChecked(false);
            kannadaCheckbox.setChecked(false);
            malayalamCheckbox.setChecked(false);
            marathiCheckbox.setChecked(false);
            punjabiCheckbox.setChecked(false);
            tamilCheckbox.setChecked(false);
            teluguCheckbox.setChecked(false);
        } else if(selectedLanguage.equalsIgnoreCase("Gujarati")) {
            gujaratiCheckbox.setChecked(true);
            hindiCheckbox.setChecked(false);
            arabicCheckbox.setChecked(false);
            englishCheckbox.setChecked(false);
            kannadaCheckbox.setChecked(false);
            malayalamCheckbox.setChecked(false);
            marathiCheckbox.setChecked(false);
            punjabiCheckbox.setChecked(false);
            tamilCheckbox.setChecked(false);
            teluguCheckbox.setChecked(false);
        } else if(selectedLanguage.equalsIgnoreCase("Arabic")) {
            arabicCheckbox.setChecked(true);
            hindiCheckbox.setChecked(false);
            gujaratiCheckbox.setChecked(false);
            englishCheckbox.setChecked(false);
            kannadaCheckbox.setChecked(false);
            malayalamCheckbox.setChecked(false);
            marathiCheckbox.setChecked(false);
            punjabiCheckbox.setChecked(false);
            tamilCheckbox.setChecked(false);
            teluguCheckbox.setChecked(false);
        } else if(selectedLanguage.equalsIgnoreCase("Punjabi")) {
            punjabiCheckbox.setChecked(true);
            hindiCheckbox.setChecked(false);
            gujaratiCheckbox.setChecked(false);
            arabicCheckbox.setChecked(false);
            englishCheckbox.setChecked(false);
            teluguCheckbox.setChecked(false);
            tamilCheckbox.setChecked(false);
            kannadaCheckbox.setChecked(false);
            malayalamCheckbox.setChecked(false);
            marathiCheckbox.setChecked(false);
        } else if(selectedLanguage.equalsIgnoreCase("Tamil")) {
            tamilCheckbox.setChecked(true);
            hindiCheckbox.setChecked(false);
            gujaratiCheckbox.setChecked(false);
            arabicCheckbox.setChecked(false);
            englishCheckbox.setChecked(false);
            teluguCheckbox.setChecked(false);
            punjabiCheckbox.setChecked(false);
            kannadaCheckbox.setChecked(false);
            malayalamCheckbox.setChecked(false);
            marathiCheckbox.setChecked(false);
        } else if(selectedLanguage.equalsIgnoreCase("Marathi")) {
            marathiCheckbox.setChecked(true);
            hindiCheckbox.setChecked(false);
            gujaratiCheckbox.setChecked(false);
            arabicCheckbox.setChecked(false);
            englishCheckbox.setChecked(false);
            teluguCheckbox.setChecked(false);
            punjabiCheckbox.setChecked(false);
            kannadaCheckbox.setChecked(false);
            malayalamCheckbox.setChecked(false);
            tamilCheckbox.setChecked(false);
        } else if(selectedLanguage.equalsIgnoreCase("Telugu")) {
            teluguCheckbox.setChecked(true);
            hindiCheckbox.setChecked(false);
            gujaratiCheckbox.setChecked(false);
            arabicCheckbox.setChecked(false);
            englishCheckbox.setChecked(false);
            punjabiCheckbox.setChecked(false);
            tamilCheckbox.setChecked(false);
            kannadaCheckbox.setChecked(false);
            malayalamCheckbox.setChecked(false);
            marathiCheckbox.setChecked(false);
        } else if(selectedLanguage.equalsIgnoreCase("Kannada")) {
            kannadaCheckbox.setChecked(true);
            hindiCheckbox.setChecked(false);
            gujaratiCheckbox.setChecked(false);
            arabicCheckbox.setChecked(false);
            englishCheckbox.setChecked(false);
            punjabiCheckbox.setChecked(false);
            teluguCheckbox.setChecked(false);
            tamilCheckbox.setChecked(false);
            malayalamCheckbox.setChecked(false);
            marathiCheckbox.setChecked(false);
        } else if(selectedLanguage.equalsIgnoreCase("Malayalam")) {
            malayalamCheckbox.setChecked(true);
            hindiCheckbox.setChecked(false);
            gujaratiCheckbox.setChecked(false);
            arabicCheckbox.setChecked(false);
            englishCheckbox.setChecked(false);
            punjabiCheckbox.setChecked(false);
            teluguCheckbox.setChecked(false);
            tamilCheckbox.setChecked(false);
            kannadaCheckbox.setChecked(false);
            marathiCheckbox.setChecked(false);
        } else if(selectedLanguage.equalsIgnoreCase("Bhojapuri")) {
            arabicCheckbox.setChecked(false);
            hindiCheckbox.setChecked(false);
            gujaratiCheckbox.setChecked(false);
            englishCheckbox.setChecked(false);
            kannadaCheckbox.setChecked(false);
            malayalamCheckbox.setChecked(false);
            marathiCheckbox.setChecked(false);
            punjabiCheckbox.setChecked(false);
            tamilCheckbox.setChecked(false);
            teluguCheckbox.setChecked(false);
        }

        // Each row listener follows the same order: save the name and code, set the default Locale
        // and the LocaleWrapper locale, update the checkboxes, and call openMenu last, so the
        // preferences are written before this activity finishes.
        englishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These keys must match the ones read in onCreate exactly, including their
                // spelling, or the selection will not be restored when the screen reopens.
                prefStore.putString("pref_key_selected_langugae", "English");
                prefStore.putString("pref_key_langugage_code", "en");
                // English is saved with code "en" but applied as the en-US locale; only the
                // language part is stored in preferences.
                Locale locale = new Locale("en", "US");
                // Locale.setDefault changes the process-wide JVM default, affecting formatting
                // anywhere in the app, while LocaleWrapper.setLocale updates the wrapper used in
                // attachBaseContext.
                Locale.setDefault(locale);
                locale = new Locale("en", "US");
                LocaleWrapper.setLocale(locale);
                englishCheckbox.setChecked(true);
                hindiCheckbox.setChecked(false);
                punjabiCheckbox.setChecked(false);
                gujaratiCheckbox.setChecked(false);
                tamilCheckbox.setChecked(false);
                teluguCheckbox.setChecked(false);
                kannadaCheckbox.setChecked(false);
                malayalamCheckbox.setChecked(false);
                arabicCheckbox.setChecked(false);
                marathiCheckbox.setChecked(false);

                // Because openMenu finishes this activity immediately, the checkbox changes just
                // above are only briefly visible.
                openMenu();
            }
        });

        punjabiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefStore.putString("pref_key_selected_langugae", "Punjabi");
                // The Indian regional languages are all applied with country "IN"; for Punjabi the
                // stored code is "pa" and the applied locale is pa-IN.
                prefStore.putString("pref_key_langugage_code", "pa");
                Locale locale = new Locale("pa", "IN");
                Locale.setDefault(locale);
                locale = new Locale("pa", "IN");
                LocaleWrapper.setLocale(locale);
                punjabiCheckbox.setChecked(true);
                hindiCheckbox.setChecked(false);
                gujaratiCheckbox.setChecked(false);
                arabicCheckbox.setChecked(false);
                englishCheckbox.setChecked(false);
                teluguCheckbox.setChecked(false);
                tamilCheckbox.setChecked(false);
                kannadaCheckbox.setChecked(false);
                malayalamCheckbox.setChecked(false);
                marathiCheckbox.setChecked(false);
                openMenu();
            }
        });

        hindiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefStore.putString("pref_key_selected_langugae", "Hindi");
                // Saves "Hindi" and "hi", then applies hi-IN.
                prefStore.putString("pref_key_langugage_code", "hi");

                Locale locale = new Locale("hi", "IN");
                Locale.setDefault(locale);
                locale = new Locale("hi", "IN");
                LocaleWrapper.setLocale(locale);
                hindiCheckbox.setChecked(true);
                englishCheckbox.setChecked(false);
                gujaratiCheckbox.setChecked(false);
                arabicCheckbox.setChecked(false);
                punjabiCheckbox.setChecked(false);
                teluguCheckbox.setChecked(false);
                tamilCheckbox.setChecked(false);
                kannadaCheckbox.setChecked(false);
                malayalamCheckbox.setChecked(false);
                marathiCheckbox.setChecked(false);
                openMenu();
            }
        });

        marathiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefStore.putString("pref_key_selected_langugae", "Marathi");
                // Saves "Marathi" and "mr", then applies mr-IN.
                prefStore.putString("pref_key_langugage_code", "mr");

                Locale locale = new Locale("mr", "IN");
                Locale.setDefault(locale);
                locale = new Locale("mr", "IN");
                LocaleWrapper.setLocale(locale);
                marathiCheckbox.setChecked(true);
                hindiCheckbox.setChecked(false);
                gujaratiCheckbox.setChecked(false);
                arabicCheckbox.setChecked(false);
                punjabiCheckbox.setChecked(false);
                englishCheckbox.setChecked(false);
                teluguCheckbox.setChecked(false);
                tamilCheckbox.setChecked(false);
                kannadaCheckbox.setChecked(false);
                malayalamCheckbox.setChecked(false);
                openMenu();
            }
        });

        gujaratiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefStore.putString("pref_key_selected_langugae", "Gujarati");
                // Saves "Gujarati" and "gu", then applies gu-IN.
                prefStore.putString("pref_key_langugage_code", "gu");

                Locale locale = new Locale("gu", "IN");
                Locale.setDefault(locale);
                locale = new Locale("gu", "IN");
                LocaleWrapper.setLocale(locale);
                gujaratiCheckbox.setChecked(true);
                arabicCheckbox.setChecked(false);
                englishCheckbox.setChecked(false);
                punjabiCheckbox.setChecked(false);
                teluguCheckbox.setChecked(false);
                tamilCheckbox.setChecked(false);
                kannadaCheckbox.setChecked(false);
                malayalamCheckbox.setChecked(false);
                hindiCheckbox.setChecked(false);
                marathiCheckbox.setChecked(false);
                openMenu();
            }
        });


        tamilLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefStore.putString("pref_key_selected_langugae", "Tamil");
                // Saves "Tamil" and "ta", then applies ta-IN.
                prefStore.putString("pref_key_langugage_code", "ta");

                Locale locale = new Locale("ta", "IN");
                Locale.setDefault(locale);
                locale = new Locale("ta", "IN");
                LocaleWrapper.setLocale(locale);
                tamilCheckbox.setChecked(true);
                arabicCheckbox.setChecked(false);
                englishCheckbox.setChecked(false);
                punjabiCheckbox.setChecked(false);
                teluguCheckbox.setChecked(false);
                gujaratiCheckbox.setChecked(false);
                kannadaCheckbox.setChecked(false);
                malayalamCheckbox.setChecked(false);
                hindiCheckbox.setChecked(false);
                marathiCheckbox.setChecked(false);
                openMenu();
            }
        });


        teluguLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefStore.putString("pref_key_selected_langugae", "Telugu");
                // Saves "Telugu" and "te", then applies te-IN.
                prefStore.putString("pref_key_langugage_code", "te");

                Locale locale = new Locale("te", "IN");
                Locale.setDefault(locale);
                locale = new Locale("te", "IN");
                LocaleWrapper.setLocale(locale);
                teluguCheckbox.setChecked(true);
                arabicCheckbox.setChecked(false);
                englishCheckbox.setChecked(false);
                punjabiCheckbox.setChecked(false);
                tamilCheckbox.setChecked(false);
                gujaratiCheckbox.setChecked(false);
                kannadaCheckbox.setChecked(false);
                malayalamCheckbox.setChecked(false);
                hindiCheckbox.setChecked(false);
                marathiCheckbox.setChecked(false);
                openMenu();
            }
        });


        kannadaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefStore.putString("pref_key_selected_langugae", "Kannada");
                // Saves "Kannada" and "kn", then applies kn-IN.
                prefStore.putString("pref_key_langugage_code", "kn");

                Locale locale = new Locale("kn", "IN");
                Locale.setDefault(locale);
                locale = new Locale("kn", "IN");
                LocaleWrapper.setLocale(locale);
                kannadaCheckbox.setChecked(true);
                arabicCheckbox.setChecked(false);
                englishCheckbox.setChecked(false);
                punjabiCheckbox.setChecked(false);
                tamilCheckbox.setChecked(false);
                teluguCheckbox.setChecked(false);
                gujaratiCheckbox.setChecked(false);
                malayalamCheckbox.setChecked(false);
                hindiCheckbox.setChecked(false);
                marathiCheckbox.setChecked(false);
                openMenu();
            }
        });

        malayalamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefStore.putString("pref_key_selected_langugae", "Malayalam");
                // Saves "Malayalam" and "ml", then applies ml-IN.
                prefStore.putString("pref_key_langugage_code", "ml");

                Locale locale = new Locale("ml", "IN");
                Locale.setDefault(locale);
                locale = new Locale("ml", "IN");
                LocaleWrapper.setLocale(locale);
                malayalamCheckbox.setChecked(true);
                arabicCheckbox.setChecked(false);
                englishCheckbox.setChecked(false);
                punjabiCheckbox.setChecked(false);
                tamilCheckbox.setChecked(false);
                teluguCheckbox.setChecked(false);
                gujaratiCheckbox.setChecked(false);
                kannadaCheckbox.setChecked(false);
                hindiCheckbox.setChecked(false);
                marathiCheckbox.setChecked(false);
                openMenu();
            }
        });

        arabicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefStore.putString("pref_key_selected_langugae", "Arabic");
                // Arabic is the only choice applied with country "IQ", so the active locale is
                // ar-IQ while only "ar" is saved.
                prefStore.putString("pref_key_langugage_code", "ar");

                Locale locale = new Locale("ar", "IQ");
                Locale.setDefault(locale);
                locale = new Locale("ar", "IQ");
                LocaleWrapper.setLocale(locale);
                arabicCheckbox.setChecked(true);
                hindiCheckbox.setChecked(false);
                gujaratiCheckbox.setChecked(false);
                englishCheckbox.setChecked(false);
                punjabiCheckbox.setChecked(false);
                teluguCheckbox.setChecked(false);
                tamilCheckbox.setChecked(false);
                kannadaCheckbox.setChecked(false);
                malayalamCheckbox.setChecked(false);
                marathiCheckbox.setChecked(false);
                openMenu();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
