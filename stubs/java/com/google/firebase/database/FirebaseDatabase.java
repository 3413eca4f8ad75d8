/*
 * Stand-in for Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase), not served here.
 * An in-memory tree: what DatabaseReference.setValue writes is kept under its path ("a/b/c") so that a run
 * or a test can read it back with getValue(path).
 */
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    final Map<String, Object> values = new LinkedHashMap<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /** A new process (see FirebaseApp): nothing written yet. */
    public static synchronized void reset() {
        instance = null;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** The value last written at the path (null if none). */
    public synchronized Object getValue(String path) {
        return values.get(path);
    }

    /** All values written so far, by path, in order of writing. */
    public synchronized Map<String, Object> getValues() {
        return new LinkedHashMap<>(values);
    }
}
