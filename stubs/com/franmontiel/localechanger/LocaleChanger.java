package com.franmontiel.localechanger;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.franmontiel.localechanger.matcher.LanguageMatchingAlgorithm;

import java.util.List;
import java.util.Locale;

// Stand-in for LocaleChanger: picks the app locale from the system locale and the supported list
// (matched by the algorithm, as the preference says) and sets it as the default and on the app's
// resources; onConfigurationChanged sets it again after a system change, setLocale when the user picks one.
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

    /** Makes the given locale the app's locale from now on (the chosen language). */
    public static void setLocale(Locale newLocale) {
        // The choice is kept only in memory here, while the library also persists it so that it
        // survives a restart.
        locale = newLocale;
        apply();
    }

    /** The activity's base context with the app locale in its configuration. */
    public static Context configureBaseContext(Context context) {
        if (locale == null) return context;
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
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
