/*
 * Returns the RemoteAction a RecoverableSecurityException carries, which lets the user grant the
 * denied access.
 */
package app.util2;

import android.app.RecoverableSecurityException;
import android.app.RemoteAction;

public final class RecoverableActionExtractor {

    public static RemoteAction extractUserAction(RecoverableSecurityException recoverableSecurityException) {
        return recoverableSecurityException.getUserAction();
    }
}
