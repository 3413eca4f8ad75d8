/*
 * Wraps android.util.Log behind one global switch; when enabled is false, every method drops its
 * message.
 */
package app.ads;

import android.util.Log;

public class Logger {
    public static boolean enabled = true;

    public static void log(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        // Prefixing "" turns a null msg into the text "null".
        if (enabled)
            Log.d(tag, "" + msg);
    }

    public static void logError(String tag, String msg) {
        if (enabled)
            Log.e(tag, "" + msg);
    }

    public static void logWarning(String tag, String msg) {
        if (enabled)
            Log.w(tag, "" + msg);
    }
}
