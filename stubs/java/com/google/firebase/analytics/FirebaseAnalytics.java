/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), not served here: logs
 * each event and keeps the events in order (names and parameters) for a run or a test to read and clear.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private static final List<String> eventNames = new ArrayList<>();
    private static final List<Bundle> eventParams = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * This stub keeps every name as given, while the library rejects names that are too long or
     * that use a reserved prefix.
     */
    public void logEvent(String name, Bundle params) {
        synchronized (eventNames) {
            eventNames.add(name);
            eventParams.add(params == null ? null : new Bundle(params));
        }
        Log.i("FirebaseAnalytics", "event " + name + " " + params);
    }

    /** Names of the events logged so far, in order. */
    public static List<String> getLoggedEvents() {
        synchronized (eventNames) {
            return new ArrayList<>(eventNames);
        }
    }

    /** Parameters of the events logged so far, in the order of getLoggedEvents(). */
    public static List<Bundle> getLoggedParams() {
        synchronized (eventNames) {
            return new ArrayList<>(eventParams);
        }
    }

    public static void clearLoggedEvents() {
        synchronized (eventNames) {
            eventNames.clear();
            eventParams.clear();
        }
    }
}
