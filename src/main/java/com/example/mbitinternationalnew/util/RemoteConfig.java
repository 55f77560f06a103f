/*
 * Gives screens typed access to the private "slideshow_pref" preferences file through PrefsStore;
 * getInstance makes a new wrapper on every call, and all of them share that one file.
 */
package com.example.mbitinternationalnew.util;

import android.content.Context;

import app.util2.PrefsStore;

/**
 * The remote flags and timestamps the screens keep ("tag_*_int_ad", "pref_last_load_time_*", ...),
 * kept in the app's one settings file.
 */
public class RemoteConfig extends PrefsStore {

    public RemoteConfig(Context context) {
        super(context, "slideshow_pref", Context.MODE_PRIVATE);
    }

    public static RemoteConfig getInstance(Context context) {
        return new RemoteConfig(context);
    }

    public void setString(String key, String value) {
        putString(key, value);
    }

    public void putInt(String key, int value) {
        // apply updates the in-memory values at once and saves them to disk in the background.
        prefs.edit().putInt(key, value).apply();
    }
}
