/*
 * Static helpers that turn dp and sp sizes into device pixels, using the display metrics of the
 * given context or resources.
 */
package com.example.mbitinternationalnew.view.xlhratingbar;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class UnitUtil {
    public static float dp2Px(Context context, float dipValue) {
        // A null context returns 0 instead of converting.
        if (context == null) {
            return 0;
        } else {
            TypedValue tv = new TypedValue();
            float ret;
            ret = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());

            return ret;
        }
    }

    public static int dpToPx(float dp, Resources res) {
        // The int cast truncates: for example, 1.5 dp at density 1.5 gives 2.25, which returns 2.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    public static float sp2Px(Context context, float spValue) {
        TypedValue tv = new TypedValue();
        float ret;
        // Sp scaling also applies the user's font-size setting, so the result can differ from
        // dp2Px for the same number.
        ret = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());

        return ret;
    }
}
