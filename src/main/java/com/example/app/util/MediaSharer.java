/*
 * Creating one builds an ACTION_SEND intent for the given Uri and opens the chooser at once; the
 * object keeps nothing afterwards.
 */
package com.example.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fogg.photovideomaker.R;

/**
 * Shares one saved item through the system chooser: type 1 a picture, else a video.
 */
public class MediaSharer {
    public MediaSharer(Context context, Uri uri, int type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == 1 ? "image/*" : "video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // This grant lets the receiving app read a content Uri that it has no permission of its
        // own for.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_to_msg)));
    }
}
