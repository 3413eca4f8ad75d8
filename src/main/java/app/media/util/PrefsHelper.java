/*
 * Keeps one SharedPreferences handle per application context, reached through getInstance or its
 * aliases init and getPrefs. The getters and setters are thin typed wrappers, several with two or
 * three names for the same call.
 */
package app.media.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Settings of the app in the default SharedPreferences file. app.ads.AdPrefs keeps the ad
 * settings in this same file, so a key written through one is read through the other.
 */
public class PrefsHelper {

    private static PrefsHelper instance;
    private final SharedPreferences prefs;
    private final Context appContext;

    /**
     * The constructor is public, so extra instances can be built; they all read the same default
     * file.
     */
    public PrefsHelper(Context context) {
        appContext = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static synchronized PrefsHelper getInstance(Context context) {
        // synchronized stops two threads from building separate instances at once; a different
        // application context replaces the cached instance.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    public static PrefsHelper init(Context context) {
        return getInstance(context);
    }

    public static PrefsHelper getPrefs(Context context) {
        return getInstance(context);
    }


    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public String getStringValue(String key, String defValue) {
        return getString(key, defValue);
    }


    public void putString(String key, String value) {
        // apply updates the in-memory values at once, so a following getString sees the new value;
        // the disk write happens in the background and reports no failure.
        prefs.edit().putString(key, value).apply();
    }

    public void saveString(String key, String value) {
        putString(key, value);
    }

    public void put(String key, String value) {
        putString(key, value);
    }


    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
