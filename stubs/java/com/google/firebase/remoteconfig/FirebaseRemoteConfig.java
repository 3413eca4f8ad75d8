/*
 * Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig), not served here.
 * Its values come from the defaults file stubs/resources/firebase_remote_config_defaults.properties, read from
 * the class path (resource "firebase_remote_config_defaults.properties") or else from that path under the
 * working directory, or from the file named by the system property "firebase.remoteconfig.defaults".
 * A key that is absent gives "". fetchAndActivate() returns a completed Task (play-services-tasks) whose
 * result is true the first time (the file's values were activated) and false afterwards. One instance per
 * FirebaseApp name; all read the same file.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class FirebaseRemoteConfig {
    public static final String DEFAULTS_RESOURCE = "firebase_remote_config_defaults.properties";
    private static final Map<String, FirebaseRemoteConfig> instances = new HashMap<>();

    private final Properties values = new Properties();
    private boolean activated;

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return instance(FirebaseApp.DEFAULT_APP_NAME);
    }

    public static FirebaseRemoteConfig getInstance(FirebaseApp app) {
        return instance(app.getName());
    }

    private static FirebaseRemoteConfig instance(String name) {
        synchronized (instances) {
            FirebaseRemoteConfig config = instances.get(name);
            if (config == null) {
                config = new FirebaseRemoteConfig();
                instances.put(name, config);
            }
            return config;
        }
    }

    /** A new process (see FirebaseApp): no instance has fetched yet. */
    public static void reset() {
        synchronized (instances) {
            instances.clear();
        }
    }

    /**
     * Nothing is fetched from the Firebase backend. Only the first call reads the defaults file;
     * later calls give false without reading it again, so each instance reads the file at most
     * once until reset().
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        if (activated) return Tasks.forResult(false);
        activated = true;
        values.clear();
        try (InputStream in = openDefaults()) {
            if (in != null) values.load(in);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(!values.isEmpty());
    }

    private static InputStream openDefaults() throws IOException {
        String path = System.getProperty("firebase.remoteconfig.defaults");
        if (path != null) return new FileInputStream(path);
        InputStream in = FirebaseRemoteConfig.class.getClassLoader().getResourceAsStream(DEFAULTS_RESOURCE);
        if (in != null) return in;
        File file = new File("stubs/resources/" + DEFAULTS_RESOURCE);
        return file.isFile() ? new FileInputStream(file) : null;
    }

    public synchronized String getString(String key) {
        return values.getProperty(key, "");
    }

    /** As Firebase: "true", "1", "yes", "y", "on" (any case) are true; anything else false. */
    public boolean getBoolean(String key) {
        String value = getString(key).trim().toLowerCase();
        return value.equals("true") || value.equals("1") || value.equals("yes") || value.equals("y") || value.equals("on");
    }

    /**
     * Values are plain strings here, whereas Firebase's getAll maps each key to a
     * FirebaseRemoteConfigValue.
     */
    public synchronized Map<String, String> getAll() {
        Map<String, String> all = new TreeMap<>();
        for (String key : values.stringPropertyNames()) all.put(key, values.getProperty(key));
        return all;
    }
}
