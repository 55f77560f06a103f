/*
 * Sets a localized please-wait message and turns off cancelling, so neither back nor an outside
 * tap closes the spinner.
 */
package com.example.mbitinternationalnew.insatgram.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.fogg.photovideomaker.R;

/**
 * The spinner shown while a post's details are fetched.
 */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.please_wait));
        setCancelable(false);
    }
}
