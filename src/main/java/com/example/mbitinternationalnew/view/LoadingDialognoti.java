/*
 * Shows a non-cancellable spinner dialog over the given activity and closes it again. Each start
 * call makes a new dialog and keeps only the latest one, and a dismiss before any start does
 * nothing.
 */
package com.example.mbitinternationalnew.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * Modal spinner shown while a theme opened from a notification is prepared.
 */
public class LoadingDialognoti {
    public Activity activity;
    public Dialog dialog;

    public LoadingDialognoti(Activity activity) {
        this.activity = activity;
    }

    public void startLoadingDialog() {
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismisDialog() {
        if (dialog != null) dialog.dismiss();
    }
}
