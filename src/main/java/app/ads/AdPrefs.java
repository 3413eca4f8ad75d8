/*
 * Thin string-only facade over PrefsHelper for ad settings. Every read and write goes straight to
 * the PrefsHelper instance taken in the constructor, and AdPrefs keeps no state of its own. A
 * value written here is seen by any code reading the same key through PrefsHelper, and the other
 * way round.
 */
package app.ads;

import android.content.Context;

import app.media.util.PrefsHelper;

/**
 * Ad settings (ad tags and ids from remote config). Kept in the same SharedPreferences file as
 * PrefsHelper, so the ad screens may read a key through either class.
 */
public class AdPrefs {

    public static final String AD_ID_FLAG_KEY = "pref_key_ad_id_flag";

    private final PrefsHelper prefs;

    public AdPrefs(Context context) {
        prefs = PrefsHelper.getInstance(context);
    }

    /**
     * Builds a new wrapper on every call with no caching, so the shared state lives only in
     * PrefsHelper.
     */
    public static AdPrefs getInstance(Context context) {
        return new AdPrefs(context);
    }

    /**
     * Returns defValue when the key has not been stored, following the usual SharedPreferences
     * contract.
     */
    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.putString(key, value);
    }
}
