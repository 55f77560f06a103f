/*
 * Builds a dialog holding only an indeterminate ProgressBar over a transparent window; since Back
 * or an outside tap cannot cancel it, whoever shows it must dismiss it.
 */
package com.example.mbitinternationalnew.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * The "please wait" dialog: a turning progress circle on a clear background.
 */
public class CustomProgressBarView extends Dialog {

    public CustomProgressBarView(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
    }
}
