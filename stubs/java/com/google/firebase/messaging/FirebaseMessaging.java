/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging), not served here:
 * keeps the topics subscribed to; the subscription Task succeeds at once.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    /** A new process (see FirebaseApp): no topic subscribed yet. */
    public static synchronized void reset() {
        instance = null;
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        // This stub keeps any string, while the library throws IllegalArgumentException for a
        // topic name outside its allowed characters.
        topics.add(topic);
        return Tasks.forResult(null);
    }

    /** Topics subscribed so far (for a run or a test). */
    public synchronized Set<String> getTopics() {
        return new LinkedHashSet<>(topics);
    }
}
