/*
 * Plain mutable pair of a source uri and an output file path, with public fields and matching
 * getters and setters.
 */
package model;

import android.net.Uri;

/**
 * One picked image and the file its crop was written to; MyApplication.cropPathList keeps them in
 * selection order.
 */
public class CropItem {
    public Uri uri;
    public String path;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
