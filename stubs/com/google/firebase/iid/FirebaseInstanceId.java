// Stand-in for Firebase's FirebaseInstanceId (Google's sign-in and cloud services, not served by
// any registry here); state held in the process: the token is made once per process.
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString().replace("-", "")
            + UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** A random push token, the same for every call in this process; never null. */
    public String getToken() {
        return token;
    }
}
