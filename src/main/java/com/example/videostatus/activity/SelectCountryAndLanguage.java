/*
 * Shows a two-column grid of languages for the user to pick, and saves the chosen ids before
 * opening MainActivity. The list comes from the network API first, then from the JSON held by
 * CategoryStorage, and last from a bundled encrypted asset whose key is derived from the app's
 * signing certificate. onCreate sets up an adaptive banner ad, binds the views, reads the
 * isFromMain extra and calls loadData, which the retry button calls again. Each load rebuilds the
 * shared languages list, marks entries selected either from the saved id list or from the saved
 * default country, and moves selected entries to the front. The Done menu button reads those flags
 * back from the same list.
 */
package com.example.videostatus.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.videostatus.adapter.LanguageAdapter;
import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.model.LanguageResponse;
import com.example.videostatus.model.LanguageResponse.LanguageItem;
import com.example.videostatus.util.AdRequestFactory;
import com.example.videostatus.util.CategoryStorage;
import com.example.videostatus.util.Constants;
import app.util2.Logger;
import com.example.videostatus.util.PrefManager;
import com.example.videostatus.network.APIClient;
import com.example.videostatus.network.NetworkUtils;
import com.fogg.photovideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectCountryAndLanguage extends AppCompatActivity {

    RecyclerView recyclerView;
    Toolbar toolbar;
    LinearLayout retryLayout;
    RelativeLayout loadingLayout;
    Button retryButton;
    /**
     * Replaced with a new list on every successful load; the same instance goes to
     * LanguageAdapter, and the Done button later reads each item's selected flag from it.
     */
    public ArrayList<LanguageItem> languages;
    private AdView adView;
    private FrameLayout adContainer;
    /**
     * Computed in onCreate before the ad runnable is posted, then read inside that runnable when
     * the AdView is sized.
     */
    private AdSize adSize;

    /**
     * Stays false unless the launching intent carries the extra; it picks which selection rule
     * loadData uses and whether Back does anything.
     */
    private boolean isFromMain = false;

    // Base64 SHA hash of the app signing certificate; empty on failure
    private static String getAppSignatureHash(Context context) {
        String packageName = context.getPackageName();
        String hashCode = "";
        try {
            // Every signature is hashed in turn, but each pass overwrites hashCode, so only the
            // last signature's hash is returned.
            for (Signature signature : context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures) {
                MessageDigest instance = MessageDigest.getInstance("SHA");
                instance.update(signature.toByteArray());
                // Base64.DEFAULT output is not wrapped with NO_WRAP, so the string can end with a
                // line break, and that text is used byte for byte as the decryption key.
                hashCode = new String(Base64.encode(instance.digest(), Base64.DEFAULT));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashCode;
    }

    /**
     * Finds the toolbar's title TextView by matching its text against the current title, so it
     * only works after setSupportActionBar has set that title; if no child matches, nothing is
     * styled.
     */
    private void applyToolbarTitleStyle() {
        for (int i = 0; i < this.toolbar.getChildCount(); i++) {
            View childAt = this.toolbar.getChildAt(i);
            if (childAt instanceof TextView && ((TextView) childAt).getText().equals(this.toolbar.getTitle())) {
                ((TextView) childAt).setTextSize(18.0f);
                ((TextView) childAt).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans_Regular.ttf"));
                // Stops at the first matching child so only one view gets the font loaded from
                // assets.
                return;
            }
        }
    }

    final void loadData() {

        // The decrypted text here is only logged; the list shown always comes from the callbacks
        // below.
        String decrepredFileData = readEncryptedLanguagesFile();
        Logger.debug("decreptFile", decrepredFileData);

        // When offline, the retry view is shown at once and neither the cached JSON nor the
        // bundled file is tried, because those fallbacks live only in onFailure.
        if (!NetworkUtils.isConnected(this)) {
            loadingLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
            return;
        }

        // The call runs asynchronously, and Retrofit on Android delivers onResponse and onFailure
        // on the main thread, so they can touch the views directly.
        APIClient.getClient().create(APIClient.ApiInterface.class).getLanguages(Constants.LANGUAGE_PARAM).enqueue(new Callback<LanguageResponse>() {
            public void onResponse(Call<LanguageResponse> call, Response<LanguageResponse> response) {

                Logger.info("Lang", "Reposn : " + response);

                // An HTTP error status counts as a response, not a failure, so it goes straight to
                // the retry view without trying the cached or bundled lists.
                if (response.isSuccessful()) {
                    if (isFromMain) {
                        ArrayList<LanguageItem> items = (response.body()).languages;
                        // With nothing saved, the default "1,2,3,4" is split into the strings "1",
                        // "2", "3" and "4".
                        String oldLanguageList[] = PrefManager.getInstance(SelectCountryAndLanguage.this).getString("pref_key_language_list", "1,2,3,4").split(",");
                        languages = new ArrayList<>();
                        for (String lang : oldLanguageList) {
                            Logger.debug("oldLanguage", lang);
                        }
                        for (LanguageItem item : items) {
                            // The id is compared as text, so an item with id 3 matches the saved
                            // entry "3" but would not match " 3".
                            boolean isSelected = Arrays.asList(oldLanguageList).contains("" + item.id);
                            if (isSelected) {
                                item.selected = true;
                            } else {
                                item.selected = false;
                            }
                            languages.add(item);
                        }

                        // selected entries first
                        Collections.sort(languages, new Comparator<LanguageItem>() {
                            public int compare(LanguageItem a, LanguageItem b) {

                                return Boolean.compare(b.selected, a.selected);
                            }
                        });

                    } else {
                        ArrayList<LanguageItem> items = (response.body()).languages;
                        languages = new ArrayList<>();
                        // Without a saved country the rule below runs with "US".
                        String defaultCountry = PrefManager.getInstance(SelectCountryAndLanguage.this).getString("pref_key_default_country", "US");
                        for (LanguageItem item : items) {
                            // Example: with country "IN" only the item coded "in" is selected, but
                            // with "US" both the "us" item and the "default" item are selected. A
                            // non-null code that matches neither rule leaves the item's selected
                            // flag as Gson parsed it.
                            if (item.countryCode != null) {
                                if (defaultCountry.equalsIgnoreCase(item.countryCode.toString())) {
                                    item.selected = true;
                                }
                                if (item.countryCode.toString().equalsIgnoreCase("default") && !defaultCountry.equalsIgnoreCase("in")) {
                                    item.selected = true;
                                }
                            } else {
                                // A null country code always clears the flag, whatever the JSON
                                // held.
                                item.selected = false;
                            }
                            languages.add(item);
                        }

                        Collections.sort(languages, new Comparator<LanguageItem>() {
                            public int compare(LanguageItem a, LanguageItem b) {

                                return Boolean.compare(b.selected, a.selected);
                            }
                        });

                    }
                    // A new layout manager and adapter are set on every load, so a retry fully
                    // replaces the grid.
                    recyclerView.setLayoutManager(new GridLayoutManager(SelectCountryAndLanguage.this, 2));
                    recyclerView.setAdapter(new LanguageAdapter(SelectCountryAndLanguage.this, languages));
                    loadingLayout.setVisibility(View.GONE);

                } else {
                    // The loading view is hidden and the retry button offered; pressing it
                    // restores the loading view and calls loadData again.
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }

            // Reached on network or conversion errors; it replays the same selection logic on the
            // JSON held by CategoryStorage.
            public void onFailure(Call<LanguageResponse> call, Throwable t) {

                String responseString = CategoryStorage.getLanguagesJson();

                if (responseString != null) {
                    // Gson parses the stored text into the same LanguageResponse shape the API
                    // returns, so the branches below match those in onResponse.
                    LanguageResponse languageResponse = new Gson().fromJson(responseString, LanguageResponse.class);
                    if (isFromMain) {
                        ArrayList<LanguageItem> items = languageResponse.languages;


                        String oldLanguageList[] = PrefManager.getInstance(SelectCountryAndLanguage.this).getString("pref_key_language_list", "1,2,3,4").split(",");

                        languages = new ArrayList<LanguageItem>();

                        for (String lang : oldLanguageList) {
                            Logger.debug("oldLanguage", lang);
                        }

                        for (LanguageItem item : items) {

                            boolean isSelected = Arrays.asList(oldLanguageList).contains("" + item.id);

                            if (isSelected) {

                                item.selected = true;

                            } else {
                                item.selected = false;
                            }
                            languages.add(item);
                        }

                        Collections.sort(languages, new Comparator<LanguageItem>() {
                            public int compare(LanguageItem a, LanguageItem b) {

                                return Boolean.compare(b.selected, a.selected);
                            }
                        });

                    } else {
                        ArrayList<LanguageItem> items = languageResponse.languages;
                        languages = new ArrayList<>();
                        String defaultCountry = PrefManager.getInstance(SelectCountryAndLanguage.this).getString("pref_key_default_country", "US");
                        for (LanguageItem item : items) {
                            if (item.countryCode != null) {
                                if (defaultCountry.equalsIgnoreCase(item.countryCode.toString())) {
                                    item.selected = true;
                                }
                                if (item.countryCode.toString().equalsIgnoreCase("default") && !defaultCountry.equalsIgnoreCase("in")) {
                                    item.selected = true;
                                }
                            } else {
                                item.selected = false;
                            }
                            languages.add(item);
                        }

                        Collections.sort(languages, new Comparator<LanguageItem>() {
                            public int compare(LanguageItem a, LanguageItem b) {

                                return Boolean.compare(b.selected, a.selected);
                            }
                        });

                    }
                    // The cached list is displayed exactly as a network list would be.
                    recyclerView.setLayoutManager(new GridLayoutManager(SelectCountryAndLanguage.this, 2));
                    recyclerView.setAdapter(new LanguageAdapter(SelectCountryAndLanguage.this, languages));
                    loadingLayout.setVisibility(View.GONE);
                } else {

                    // no cached response: fall back to the bundled list
                    String languageList = readEncryptedLanguagesFile();


                    // The decrypted JSON is logged before parsing; it is null if decryption
                    // failed.
                    Logger.info("loadFromLocal", languageList);
                    // If the bundled file cannot be read either, neither layout changes, so the
                    // loading view stays on screen and no retry button appears.
                    if (languageList != null) {
                        // Parsed with Gson into the same shape as the API response, so the
                        // selection rules below are identical.
                        LanguageResponse languageResponse = new Gson().fromJson(languageList, LanguageResponse.class);
                        if (isFromMain) {
                            ArrayList<LanguageItem> items = languageResponse.languages;


                            String oldLanguageList[] = PrefManager.getInstance(SelectCountryAndLanguage.this).getString("pref_key_language_list", "1,2,3,4").split(",");

                            languages = new ArrayList<LanguageItem>();

                            for (String lang : oldLanguageList) {
                                Logger.debug("oldLanguage", lang);
                            }

                            for (LanguageItem item : items) {

                                boolean isSelected = Arrays.asList(oldLanguageList).contains("" + item.id);

                                if (isSelected) {

                                    item.selected = true;

                                } else {
                                    item.selected = false;
                                }
                                languages.add(item);
                            }

                            Collections.sort(languages, new Comparator<LanguageItem>() {
                                public int compare(LanguageItem a, LanguageItem b) {

                                    return Boolean.compare(b.selected, a.selected);
                                }
                            });

                        } else {
                            ArrayList<LanguageItem> items = languageResponse.languages;
                            languages = new ArrayList<>();
                            String defaultCountry = PrefManager.getInstance(SelectCountryAndLanguage.this).getString("pref_key_default_country", "US");
                            for (LanguageItem item : items) {
                                if (item.countryCode != null) {
                                    if (defaultCountry.equalsIgnoreCase(item.countryCode.toString())) {
                                        item.selected = true;
                                    }
                                    if (item.countryCode.toString().equalsIgnoreCase("default") && !defaultCountry.equalsIgnoreCase("in")) {
                                        item.selected = true;
                                    }
                                } else {
                                    item.selected = false;
                                }
                                languages.add(item);
                            }

                            Collections.sort(languages, new Comparator<LanguageItem>() {
                                public int compare(LanguageItem a, LanguageItem b) {

                                    return Boolean.compare(b.selected, a.selected);
                                }
                            });

                        }
                        recyclerView.setLayoutManager(new GridLayoutManager(SelectCountryAndLanguage.this, 2));
                        recyclerView.setAdapter(new LanguageAdapter(SelectCountryAndLanguage.this, languages));
                        loadingLayout.setVisibility(View.GONE);
                    }
                }


            }
        });
    }

    // Decrypts the bundled language list, keyed with the app signature hash
    private String readEncryptedLanguagesFile() {

        // Any failure, such as a missing asset, a wrong key or bad padding, lands in the catch and
        // yields null, which callers must check.
        try {
            String signatureHash = getAppSignatureHash(this);
            // The key bytes come from the hash string in the platform default charset, so the key
            // depends on the exact Base64 text.
            SecretKeySpec keySpec = new SecretKeySpec(signatureHash.getBytes(), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            // The mode value 2 is Cipher.DECRYPT_MODE in javax.crypto.
            cipher.init(2, keySpec);
            InputStream is = getAssets().open("languages.mbit");
            // available() is taken as the whole asset size and a single read fills the buffer, so
            // the file is decrypted in one doFinal call.
            int size = is.available();
            byte[] byteBuffer = new byte[size];
            is.read(byteBuffer);
            byte byteBuffer_dec[] = cipher.doFinal(byteBuffer);
            is.close();

            // The plaintext is decoded as UTF-8 before being handed to Gson.
            return new String(byteBuffer_dec, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("decreptFile", e.getMessage());
        }
        return null;
    }

    // Back is ignored unless the screen was opened from the main screen
    @Override
    public void onBackPressed() {
        // When not opened from the main screen, super.onBackPressed is never called, so Back
        // neither closes this screen nor exits the app.
        if (isFromMain) {
            startActivity(new Intent(SelectCountryAndLanguage.this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.activity_select_country_and_language);

        try {
            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);

            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;

            // In onCreate the container has not been measured yet, so getWidth usually returns 0
            // and the full screen width is used instead.
            float adWidthPixels = adContainer.getWidth();
            if (adWidthPixels == 0.0f) {
                adWidthPixels = (float) outMetrics.widthPixels;
            }

            // Converts pixels to density-independent units; for example 1080 px at density 2.75
            // gives 392.
            int adWidth = (int) (adWidthPixels / density);
            adSize = AdSize.a(this, adWidth);
            // The cast assumes the container sits in a LinearLayout; any exception here is caught
            // below and the ad is skipped.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            params.height = adSize.a(this);
            adContainer.setLayoutParams(params);

            // Posting delays building the AdView until the current message finishes, after the
            // layout params set above.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adView = new AdView(SelectCountryAndLanguage.this);
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Logger.info("Ads", "onAdFailedToLoad");
                            }

                            @Override
                            public void onAdLoaded() {
                                Logger.info("Ads", "onAdLoaded");
                            }
                        });
                        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

                        // Clearing the container first keeps it to a single AdView.
                        adContainer.removeAllViews();
                        adContainer.addView(adView);

                        adView.setAdSize(adSize);
                        new AdRequestFactory();
                        AdRequest adRequest = AdRequestFactory.createAdRequest(SelectCountryAndLanguage.this);

                        adView.loadAd(adRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // A failure anywhere in the ad setup only drops the banner; the rest of onCreate still
            // runs.
            e.printStackTrace();
        }

        recyclerView = (RecyclerView) findViewById(R.id.rvLanguageList);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        retryLayout = (LinearLayout) findViewById(R.id.llRetry);
        retryButton = (Button) findViewById(R.id.btnRetry);
        loadingLayout = findViewById(R.id.rl_loading_pager);
        // setSupportActionBar must run before applyToolbarTitleStyle so the toolbar's title view
        // exists to be matched.
        setSupportActionBar(toolbar);
        applyToolbarTitleStyle();


        try {
            // With no extras the flag keeps its false default, so the country-based selection rule
            // applies.
            if (getIntent().getExtras() != null) {
                isFromMain = getIntent().getExtras().getBoolean("isFromMain");
            }
        } catch (Exception e) {

        }

        // The first load starts right away; the retry listener only matters once a load has shown
        // the retry view.
        loadData();
        retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Swapping the views back before reloading keeps one of the two states visible
                // while the call is in flight.
                retryLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadData();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_change_message, menu);
        Button doneButton = (Button) menu.findItem(R.id.menu_done).getActionView();
        // Gravity value 17 is Gravity.CENTER, centring the button text both ways.
        doneButton.setGravity(17);
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Until a load has succeeded the list is null, and tapping Done does nothing.
                    if (languages != null) {
                        StringBuilder langId = new StringBuilder();
                        for (LanguageItem lang : languages) {
                            if (lang.selected) {
                                // Ids are joined in list order with a trailing comma; selected ids
                                // 2 and 5 give "2,5,".
                                langId.append(lang.id).append(",");
                            }
                        }

                        Logger.debug("btnDone", "" + langId.length());
                        // With nothing selected, a toast asks for a choice and the screen stays
                        // open.
                        if (langId.length() != 0) {
                            // The trailing comma is cut before comparing, so "2,5," is checked
                            // against the stored "2,5"; if the set changed, the running main
                            // activity is finished and CategoryStorage is cleared.
                            if (!PrefManager.getInstance(SelectCountryAndLanguage.this).getString("pref_key_language_list", "1,2,3,4").equals(langId.substring(0, langId.length() - 1))) {
                                if (MyApplication.mainActivity != null) {
                                    MyApplication.mainActivity.finish();
                                }
                                CategoryStorage.clear();
                            }
                            PrefManager.getInstance(SelectCountryAndLanguage.this).putString("pref_key_language_list", langId.substring(0, langId.length() - 1));
                            // The flag records that a language choice has been saved at least
                            // once.
                            PrefManager.getInstance(SelectCountryAndLanguage.this).putBoolean("pref_key_is_language_set", true);
                            // MainActivity is always started fresh here, whether or not the choice
                            // changed.
                            startActivity(new Intent(SelectCountryAndLanguage.this, MainActivity.class));
                            finish();
                        } else {
                            Toast.makeText(SelectCountryAndLanguage.this, "Please Select any language", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    Logger.debug("LangError", "Error : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
        // Returning true makes the inflated menu, with its Done button, appear.
        return true;
    }
}
