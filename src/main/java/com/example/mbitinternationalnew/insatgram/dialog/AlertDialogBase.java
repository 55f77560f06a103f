/*
 * A plain AlertDialog subclass built from a context, which gives the saver's dialogs one shared
 * base type.
 */
package com.example.mbitinternationalnew.insatgram.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog of the Instagram saver that the screen closes when it pauses.
 */
public class AlertDialogBase extends AlertDialog {
    public AlertDialogBase(Context context) {
        super(context);
    }
}
