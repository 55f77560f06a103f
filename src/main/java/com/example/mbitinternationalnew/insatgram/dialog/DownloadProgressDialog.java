/*
 * Sets up a horizontal bar running from 0 to 100, so a percent goes straight to setProgress, and
 * turns off cancelling so back cannot close it.
 */
package com.example.mbitinternationalnew.insatgram.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The bar shown while a post's files download: a message ("Downloading 2/4") and the current
 * file's percent.
 */
public class DownloadProgressDialog extends ProgressDialog {
    public DownloadProgressDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_HORIZONTAL);
        setMax(100);
        setCancelable(false);
    }
}
