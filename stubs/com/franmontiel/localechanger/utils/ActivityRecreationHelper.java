package com.franmontiel.localechanger.utils;

import android.app.Activity;
import android.content.Intent;

// Stand-in for LocaleChanger's ActivityRecreationHelper: rebuilds a screen so it shows the new locale;
// animated, it restarts the screen with a fade, else it recreates it in place.
public class ActivityRecreationHelper {
    public static void recreate(Activity activity, boolean animate) {
        if (!animate) {
            activity.recreate();
            return;
        }
        Intent restart = new Intent(activity.getIntent());
        activity.finish();
        activity.startActivity(restart);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
