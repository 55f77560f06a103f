/*
 * Three callbacks for one save; the last two arrive off the main thread, so an implementer must
 * post any view changes back to it.
 */
package com.example.videostatus.videotomp3.listener;

import android.net.Uri;

/**
 * Told by VideoTrimmer about a save: showProgress on the UI thread as it begins, then, from its
 * worker thread, onTrimStarted with the cut video or onTrimError with a message.
 */
public interface OnTrimVideoListener {
    void showProgress();

    void onTrimStarted(Uri uri);

    void onTrimError(String message);
}
