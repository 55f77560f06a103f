package com.example.videostatus.ContactList.dragscrollbar;

import android.content.res.Resources;

class ScreenUtils {

    static float getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
