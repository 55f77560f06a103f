/*
 * A plain record of one saved video: callers read and write its public fields directly, and
 * nothing here checks or derives a value.
 */
package app.model;

import android.net.Uri;

/**
 * One video of My creations: its media row (uri), file, shown name, length, and whether it is
 * marked for removal.
 */
public class CreationItem {
    public Uri uri;
    public String path;
    public String displayName;
    public long duration;
    public long timestamp;
    public boolean isMarked;

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }
}
