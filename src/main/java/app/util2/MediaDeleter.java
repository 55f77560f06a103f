/*
 * Deletes one media item and, when the resolver refuses with a SecurityException, asks the user
 * through the given launcher instead. On API 30 and up the request comes from MediaDeleteRequests;
 * on API 29 it is the action intent of a RecoverableSecurityException, reached through
 * RecoverableActionExtractor and RemoteActionExtractor; below that nothing is launched.
 * withContext must be called before either delete method.
 */
package app.util2;

import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import java.util.ArrayList;
import java.util.Collection;

public class MediaDeleter {
    /**
     * Set by withContext; both delete methods read it to get the ContentResolver.
     */
    public Context context;

    public static MediaDeleter create() {
        return new MediaDeleter();
    }

    public void deleteMedia(ActivityResultLauncher<IntentSenderRequest> launcher,
                            Uri uri) {

        ContentResolver resolver = context.getContentResolver();

        PendingIntent pi = null;
        try {
            resolver.delete(uri, null, null);
        } catch (SecurityException e) {
            // On API 30 and up a delete request is built for any SecurityException, recoverable or
            // not; the outcome arrives later in the launcher's callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Collection<Uri> uris = new ArrayList<>();
                uris.add(uri);
                pi = MediaDeleteRequests.createDeleteRequest(resolver, uris);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && e instanceof RecoverableSecurityException) {
                RecoverableSecurityException exception = (RecoverableSecurityException) e;
                pi = RemoteActionExtractor.extractActionIntent(RecoverableActionExtractor.extractUserAction(exception));
            }
        }

        if (pi != null) {
            IntentSender sender = pi.getIntentSender();
            launcher.launch(new IntentSenderRequest.Builder(sender).build());
        }
    }

    /**
     * Same flow as deleteMedia, but returns true only when delete returns without throwing,
     * whatever row count it reports, and false when the user had to be asked or no request could
     * be made.
     */
    public boolean tryDeleteMedia(ActivityResultLauncher<IntentSenderRequest> launcher,
                                  Uri uri) {

        ContentResolver resolver = context.getContentResolver();

        PendingIntent pi = null;
        try {

            resolver.delete(uri, null, null);
            return true;

        } catch (SecurityException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Collection<Uri> uris = new ArrayList<>();
                uris.add(uri);
                pi = MediaDeleteRequests.createDeleteRequest(resolver, uris);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && e instanceof RecoverableSecurityException) {
                RecoverableSecurityException exception = (RecoverableSecurityException) e;
                pi = RemoteActionExtractor.extractActionIntent(RecoverableActionExtractor.extractUserAction(exception));
            }
        }

        if (pi != null) {
            IntentSender sender = pi.getIntentSender();
            launcher.launch(new IntentSenderRequest.Builder(sender).build());
        }
        return false;
    }

    /**
     * Returns this so the calls chain, as in create().withContext(ctx).
     */
    public MediaDeleter withContext(Context context) {
        this.context = context;
        return this;
    }
}
