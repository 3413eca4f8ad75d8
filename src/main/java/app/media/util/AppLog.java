/*
 * Thin static wrapper: five level methods call android.util.Log directly, and every other method
 * forwards to one of them.
 */
package app.media.util;

import android.util.Log;

/**
 * Log wrapper over android.util.Log. Every method takes a tag and a message; the message is
 * printed with String.valueOf, so null and non-String values are allowed.
 */
public class AppLog {

    public static boolean isDebugMode = false;

    public static void debug(String tag, Object msg) {
        // String.valueOf turns null into the text "null", so Log never receives a null message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, Object msg) {
        // Only the message text is printed; a Throwable passed as msg shows its toString, not its
        // stack trace.
        Log.e(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, Object msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void warn(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void log(String tag, Object msg) {
        // log, logDebug, logMessage, print, write and d all end in debug, so they print at the
        // debug level with no difference between them.
        debug(tag, msg);
    }

    public static void logDebug(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void logInfo(String tag, Object msg) {
        // logInfo, logEvent and i go to info; logWarn goes to warn; logVerbose and v go to
        // verbose; e goes to error.
        info(tag, msg);
    }

    public static void logWarn(String tag, Object msg) {
        warn(tag, msg);
    }

    public static void logVerbose(String tag, Object msg) {
        verbose(tag, msg);
    }

    public static void logMessage(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void logEvent(String tag, Object msg) {
        info(tag, msg);
    }

    public static void print(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void write(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void d(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void e(String tag, Object msg) {
        error(tag, msg);
    }

    public static void i(String tag, Object msg) {
        info(tag, msg);
    }

    public static void v(String tag, Object msg) {
        verbose(tag, msg);
    }


}
