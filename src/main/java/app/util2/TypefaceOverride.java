/*
 * Replaces a static Typeface field, looked up by name through reflection, with a font loaded from
 * the app's assets, so later reads of that field return the new font; an unknown field name or
 * refused access is only printed.
 */
package app.util2;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class TypefaceOverride {

    public static void applyTypefaceFromAsset(Context context, String key, String file) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), file);
        overrideSystemTypeface(key, typeface);
    }

    public static void overrideSystemTypeface(String key, Typeface typeface) {
        Field field;
        try {
            field = Typeface.class.getDeclaredField(key);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
