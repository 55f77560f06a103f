/*
 * Wraps the default SharedPreferences of a context. Each edit() call gives a new Editor, and its
 * changes are stored only when apply or commit is called on it.
 */
package com.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default preferences, the file the Instagram saver keeps its settings in.
 */
public class PreferenceHelper {

    private final SharedPreferences prefs;

    public PreferenceHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }
}
