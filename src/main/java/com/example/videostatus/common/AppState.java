package com.example.videostatus.common;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Shared look of the other version's screens: their titles and messages are set in Open Sans.
 */
public class AppState {

    public static void applyTypeface(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf"));
    }
}
