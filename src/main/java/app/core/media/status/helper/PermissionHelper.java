/*
 * Chooses the runtime permissions for the status saver by API level, then checks, rationale-tests
 * and requests that same list. hasPermissions and requestPermissions both build their list from
 * permissions(), so a change there affects checking and requesting alike. On API 30 to 32 the
 * write permission is still requested but is ignored when checking.
 */
package app.core.media.status.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Permissions of the status saver: storage reading below API 33 (the media permissions from 33),
 * which the .Statuses folder path and the saved copies need.
 */
public class PermissionHelper {

    /**
     * From API 33, image and video read permissions replace the storage pair.
     */
    public static String[] permissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    public static boolean hasPermissions(Activity activity) {
        for (String permission : permissions()) {
            // On API 30 to 32 the list still contains WRITE_EXTERNAL_STORAGE, but it is skipped
            // here, so read permission alone makes this return true. From 33 the list no longer
            // contains it.
            if (Build.VERSION.SDK_INT >= 30 && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) continue;
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * True if any permission in the list warrants a rationale. It is false both before the first
     * request and after a permanent denial, so callers cannot tell those two cases apart from this
     * alone.
     */
    public static boolean canRequestAgain(Activity activity) {
        for (String permission : permissions()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) return true;
        }
        return false;
    }

    /**
     * Requests the whole list, including write storage on API 30 to 32; the result arrives in the
     * activity's onRequestPermissionsResult under requestCode.
     */
    public static void requestPermissions(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions(), requestCode);
    }
}
