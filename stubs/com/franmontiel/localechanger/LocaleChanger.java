package com.franmontiel.localechanger;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.franmontiel.localechanger.matcher.LanguageMatchingAlgorithm;

import java.util.List;
import java.util.Locale;

// Stand-in for LocaleChanger: picks the app locale from the system locale and the supported list
// (matched by the algorithm, as the preference says) and sets it as the default and on the app's
// resources; onConfigurationChanged sets it again after a system change.
public class LocaleChanger {
    private static Context appContext;
    private static Locale locale;

    public static void initialize(Context context, List<Locale> supportedLocales,
                                  LanguageMatchingAlgorithm matchingAlgorithm, LocalePreference preference) {
        appContext = context.getApplicationContext();
        Locale system = Resources.getSystem().getConfiguration().getLocales().get(0);
        Locale match = matchingAlgorithm.findMatch(system, supportedLocales);
        if (match != null) locale = match;
        else locale = preference == LocalePreference.PreferSystemLocale || supportedLocales.isEmpty() ? system : supportedLocales.get(0);
        apply();
    }

    public static void onConfigurationChanged() {
        if (locale != null) apply();
    }

    @SuppressWarnings("deprecation")
    private static void apply() {
        Locale.setDefault(locale);
        Resources resources = appContext.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
