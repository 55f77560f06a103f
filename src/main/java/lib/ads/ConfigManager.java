/*
 * Each getInstance call builds a new object, and every one of them opens the same private
 * "slideshow_pref" file.
 */
package lib.ads;

import android.content.Context;

import app.util2.PrefsStore;

/**
 * The settings store (subscription state and remote ad flags) under the name the saver and
 * collage screens use: the app's one settings file, as SubscriptionPrefs.
 */
public class ConfigManager extends PrefsStore {

    public ConfigManager(Context context) {
        super(context, "slideshow_pref", Context.MODE_PRIVATE);
    }

    public static ConfigManager getInstance(Context context) {
        return new ConfigManager(context);
    }
}
