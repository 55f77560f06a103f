/*
 * Queries the content resolver for the DATA column of the URI and returns the first row's value as
 * a string.
 */
package com.example.mbitinternationalnew.insatgram.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path (DATA) of a media row, or null when there is none.
 */
public class MediaPathResolver {
    public static String getPath(Context context, Uri uri) {
        // try-with-resources closes the cursor, and any exception, such as a missing column or a
        // denied permission, yields null, just like an empty result.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
