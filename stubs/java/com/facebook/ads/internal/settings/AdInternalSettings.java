/* Stand-in for Facebook Audience Network internal.settings.AdInternalSettings: only the members the app calls. */
package com.facebook.ads.internal.settings;

public class AdInternalSettings {
    private static boolean testMode;

    public static void setTestMode(boolean mode) {
        testMode = mode;
    }

    public static boolean isTestMode() {
        return testMode;
    }
}
