// Stand-in for Firebase Instance ID (a Google service that cannot be reached here).
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Hands out one id, made on this device the first time it is asked for.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            // Held only in memory, so each new process makes a new id.
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
