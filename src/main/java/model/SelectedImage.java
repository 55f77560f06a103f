/*
 * Mutable holder; only uri has accessors, so folderName is read and written directly as a public
 * field.
 */
package model;

import android.net.Uri;

/**
 * One image of the device gallery: its content uri and the name of the album (folder) holding it.
 */
public class SelectedImage {
    public Uri uri;
    public String folderName;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
