package com.franmontiel.localechanger.matcher;

import java.util.List;
import java.util.Locale;

// Stand-in for LocaleChanger's LanguageMatchingAlgorithm: a supported locale matches by language.
public class LanguageMatchingAlgorithm {
    public Locale findMatch(Locale requested, List<Locale> supportedLocales) {
        for (Locale supported : supportedLocales) {
            if (supported.getLanguage().equals(requested.getLanguage())) return supported;
        }
        return null;
    }
}
