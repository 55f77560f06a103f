package com.example.videostatus.util.setup;

import android.content.Context;
import android.widget.TextView;

import com.example.videostatus.common.AppState;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

/**
 * What a screen of the other version starts before it builds itself: crash reporting (Fabric
 * with Crashlytics), as the Application does.
 */
public class AppInitializer {

    public static void init(Context context) {
        Fabric.with(context, new Crashlytics());
    }

    public static void initialize(Context context) {
        init(context);
    }

    public static void setup(Context context) {
        init(context);
    }

    /**
     * A message of such a screen, set in its Open Sans.
     */
    public static void setupTextView(Context context, TextView textView) {
        AppState.applyTypeface(context, textView);
    }
}
