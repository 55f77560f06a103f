package com.example.videostatus.ContactList.dragscrollbar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * The handle of the scroll bar: a plain bar the user drags.
 */
public class ScrollHandleView extends View {

    public ScrollHandleView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#FF4081"));
    }
}
