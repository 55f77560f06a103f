package app.util2;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtils {


    /**
     * convert dp to its equivalent px
     * <p>
     * 将dp转换为与之相等的px
     */
    public static float dpToPx(Resources r, float dp) {
        final float scale = r.getDisplayMetrics().density;
        // The +0.5f rounds to the nearest value once the caller casts to int. For example, 3dp at
        // density 1.5 gives 5.0, so 5. spToPx has no such offset.
        return dp * scale + 0.5f;
    }

    /**
     * convert sp to its equivalent px
     * <p>
     * 将sp转换为与之相等的px
     */

    public static float spToPx(Resources r, float sp) {
        final float scale = r.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    /** dp to whole pixels for a context's display. */
    public static int dpToPx(Context context, float dp) {
        return (int) dpToPx(context.getResources(), dp);
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return screenWidth(context);
    }
}
