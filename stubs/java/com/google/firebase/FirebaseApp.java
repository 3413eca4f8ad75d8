/*
 * Stand-in for Firebase core (com.google.firebase:firebase-common, FirebaseApp), not served here.
 * Keeps the named apps of the process; initializing a name again gives the app already made.
 * A new Application object (as each Robolectric test makes) means a new process: initializeApp then drops
 * the state the stand-ins keep for the process (apps, remote config, analytics, database, topics).
 */
package com.google.firebase;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";
    private static final Map<String, FirebaseApp> apps = new HashMap<>();
    private static Context application;

    private final String name;
    private final FirebaseOptions options;

    private FirebaseApp(String name, FirebaseOptions options) {
        this.name = name;
        this.options = options;
    }

    public static FirebaseApp initializeApp(Context context) {
        return initializeApp(context, new FirebaseOptions.Builder().build(), DEFAULT_APP_NAME);
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        synchronized (apps) {
            if (context.getApplicationContext() != application) {
                application = context.getApplicationContext();
                apps.clear();
                com.google.firebase.remoteconfig.FirebaseRemoteConfig.reset();
                com.google.firebase.analytics.FirebaseAnalytics.clearLoggedEvents();
                com.google.firebase.database.FirebaseDatabase.reset();
                com.google.firebase.messaging.FirebaseMessaging.reset();
            }
            // The library throws IllegalStateException for a name it already holds, while this
            // stub returns the existing app and drops the options passed this time.
            FirebaseApp app = apps.get(name);
            if (app == null) {
                app = new FirebaseApp(name, options);
                apps.put(name, app);
            }
            return app;
        }
    }

    public String getName() {
        return name;
    }
}
