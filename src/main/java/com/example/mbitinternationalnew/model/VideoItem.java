/*
 * Immutable holder of one video's Uri and MediaStore row id, set once in the constructor; the Uri
 * can be read through the public field or through getContentUri, which return the same reference.
 */
package com.example.mbitinternationalnew.model;

import android.net.Uri;

/**
 * One video of the creations player: its MediaStore content Uri, row id and display name.
 */
public class VideoItem {

    public final Uri uri;
    private final long id;
    private final String name;

    public VideoItem(Uri uri, long id, String name) {
        this.uri = uri;
        this.id = id;
        this.name = name;
    }

    public Uri getContentUri() {
        return uri;
    }

    public long getId() {
        return id;
    }
}
