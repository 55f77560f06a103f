package com.franmontiel.localechanger;

// Stand-in for LocaleChanger's LocalePreference: whether a supported or the system locale wins.
public enum LocalePreference {
    PreferSupportedLocale, PreferSystemLocale
}
