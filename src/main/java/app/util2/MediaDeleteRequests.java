/*
 * Forwards to MediaStore.createDeleteRequest, an API 30 call that returns a PendingIntent asking
 * the user to confirm deleting the given URIs.
 */
package app.util2;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Collection;

public final class MediaDeleteRequests {

    public static android.app.PendingIntent createDeleteRequest(ContentResolver contentResolver, Collection<Uri> uris) {
        return MediaStore.createDeleteRequest(contentResolver, uris);

    }
}
