/*
 * Wraps one SharedPreferences file: callers open it by name and mode, or through the two factories
 * that open the private slideshow_pref file, then read booleans and strings with a fallback
 * default and write them one key at a time.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    public SharedPreferences prefs;

    public PrefsStore(Context context, String prefsName, int mode) {

        prefs = context.getSharedPreferences(prefsName, mode);
    }

    public static PrefsStore forSlideshow(Context context) {
        try {
            return new PrefsStore(context, "slideshow_pref", Context.MODE_PRIVATE);
        } catch (Exception e) {
            // Any exception while opening is swallowed here, so callers of this factory must
            // handle a null result.
            return null;
        }

    }

    /**
     * The app's one settings file (the same one forSlideshow opens); never null.
     */
    public static PrefsStore getInstance(Context context) {
        return new PrefsStore(context, "slideshow_pref", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean value) {
        return prefs.getBoolean(key, value);
    }

    public String getString(String key, String value) {
        return prefs.getString(key, value);
    }

    public int putBoolean(String key, boolean value) {

        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        // commit writes synchronously; its boolean outcome is discarded and the method always
        // returns 0.
        edit.commit();
        return 0;

    }

    public int saveString(String key, String value) {

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.commit();
        return 0;

    }

    /**
     * Same synchronous write as saveString, just without a return value.
     */
    public void putString(String key, String value) {
        storeString(key, value);
    }

    public void storeString(String key, String value) {

        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.commit();
    }
}
