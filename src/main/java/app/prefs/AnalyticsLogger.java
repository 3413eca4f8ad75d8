/*
 * Stores per-track playback state in the "VIDEOPLAYERS" shared preferences. A play flag is kept
 * under "isplay" plus the track id, and a time under "lptrack" plus the track id. The two log
 * methods only forward to the setters.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AnalyticsLogger {

    /**
     * Static editor reassigned on every call, so concurrent callers share and overwrite it.
     */
    public static SharedPreferences.Editor editor;
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("VIDEOPLAYERS", Context.MODE_PRIVATE);
    }

    public static void setPlaying(Context context, Boolean isplaying, String trackId) {
        editor = getPrefs(context).edit();
        editor.putBoolean("isplay" + trackId, isplaying);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public static void setLastPlayedTrack(Context context, long timeInMills, String trackId) {
        editor = getPrefs(context).edit();
        editor.putLong("lptrack" + trackId, timeInMills);
        editor.commit();
    }

    public static void logVideoPlayed(Context context, Boolean isplaying, String trackId) {
        setPlaying(context, isplaying, trackId);
    }

    public static void logPlayPosition(Context context, long timeInMills, String trackId) {
        setLastPlayedTrack(context, timeInMills, trackId);
    }
}
