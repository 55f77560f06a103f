/*
 * The constructor starts an asynchronous scan of the file's absolute path, with no MIME type given
 * and no completion callback.
 */
package com.example.mbitinternationalnew.insatgram.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Asks the media scanner to index a saved file, so galleries list it.
 */
public class MediaScanner {
    public MediaScanner(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
