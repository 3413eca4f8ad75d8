/* Stand-in for Firebase Realtime Database's DatabaseReference, not served here: a path; setValue keeps the value in FirebaseDatabase. */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public Task<Void> setValue(Object value) {
        // Unlike the library, this stub leaves values stored at child paths such as path + "/x"
        // untouched.
        synchronized (database) {
            database.values.remove(path);
            database.values.put(path, value);
        }
        return Tasks.forResult(null);
    }
}
