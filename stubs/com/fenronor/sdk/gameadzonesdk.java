package com.fenronor.sdk;

import android.app.Activity;

// Stand-in for the Fenronor GameAdZone SDK entry class: it keeps the activity it is initialized with,
// on which the project's Fenronor ad classes run; it serves no ads itself.
public class gameadzonesdk {
    public static Activity Get_Current_Activity;

    public static void InitializeSDK(Activity activity, String appId) {
        Get_Current_Activity = activity;
    }
}
