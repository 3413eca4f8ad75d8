/*
 * Deletes one media item through the content resolver. When the system refuses because the item is
 * not the app's own, it asks the user for consent through a launcher that the caller registered.
 * `create()` leaves `context` unset, so `setContext` must be called before either delete method,
 * which both read its content resolver. Both delete methods run the same request logic and differ
 * only in whether they report the outcome.
 */
package app.media.util;

import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import java.util.ArrayList;

public class MediaHelper {
    public Context context;

    public static MediaHelper create() {
        return new MediaHelper();
    }

    /**
     * Deletes the media at the given uri. If the system refuses, the user is asked
     * for permission through the given launcher.
     */
    public void deleteWithRequest(ActivityResultLauncher<IntentSenderRequest> callback, Uri uri) {
        final ContentResolver resolver = context.getContentResolver();
        PendingIntent pendingIntent = null;

        // A successful delete returns quietly. Only a `SecurityException` leads to a consent
        // request.
        try {
            //delete the media
            resolver.delete(uri, null, null);
        } catch (SecurityException securityException) {
            // From API 30 a delete request for the list of URIs is built for any security refusal.
            // On API 29 a request exists only when the exception is recoverable, and below that no
            // request is possible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(uri);

                //on API 30 (Android R) onwards.
                pendingIntent = MediaStore.createDeleteRequest(resolver, uris);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                if (securityException instanceof RecoverableSecurityException) {
                    RecoverableSecurityException recoverableSecurityException =
                            (RecoverableSecurityException) securityException;
                    pendingIntent = recoverableSecurityException.getUserAction().getActionIntent();
                }
            }

            // With no consent request available, the method returns without deleting and without
            // telling the caller.
            if (pendingIntent == null) {
                return;
            }

            IntentSender intentSender = pendingIntent.getIntentSender();
            // The user's answer comes back to the launcher's registered callback, not to this
            // method. Whether the delete finally happened must be checked there.
            callback.launch(new IntentSenderRequest.Builder(intentSender).build());
        }
    }

    /**
     * Same as {@link #deleteWithRequest}, but tells whether the media was deleted right away.
     */
    public boolean deleteOrRequest(ActivityResultLauncher<IntentSenderRequest> callback, Uri uri) {
        final ContentResolver resolver = context.getContentResolver();
        PendingIntent pendingIntent = null;

        try {
            //delete the media
            resolver.delete(uri, null, null);
            // True means the resolver removed the item without asking the user.
            return true;
        } catch (SecurityException securityException) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(uri);

                //on API 30 (Android R) onwards.
                pendingIntent = MediaStore.createDeleteRequest(resolver, uris);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                if (securityException instanceof RecoverableSecurityException) {
                    RecoverableSecurityException recoverableSecurityException =
                            (RecoverableSecurityException) securityException;
                    pendingIntent = recoverableSecurityException.getUserAction().getActionIntent();
                }
            }

            if (pendingIntent == null) {
                return false;
            }

            IntentSender intentSender = pendingIntent.getIntentSender();
            callback.launch(new IntentSenderRequest.Builder(intentSender).build());
            // False covers two cases: a consent request was launched, or none could be made. The
            // launcher callback reports the outcome of a launched request.
            return false;
        }
    }

    /**
     * Sets context to use
     *
     * @param context the context whose content resolver is used
     * @return The instance.
     */
    public MediaHelper setContext(Context context) {
        this.context = context;
        return this;
    }
}
