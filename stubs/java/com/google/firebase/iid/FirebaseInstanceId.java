/* Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId), not served here: one fixed token per process. */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    /**
     * This stub never returns null, while the library may give null until a token is ready.
     */
    public String getToken() {
        return token;
    }
}
