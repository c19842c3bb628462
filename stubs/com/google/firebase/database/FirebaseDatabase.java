// Stand-in for Firebase's FirebaseDatabase (Google's sign-in and cloud services, not served by any
// registry here); state held in the process: written values live in this singleton's map and are
// gone when the process ends.
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Values by their slash-separated path from the root, e.g. "users/&lt;uid&gt;". */
    private final Map<String, Object> values = new HashMap<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** The root of the database. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** Stores the value at the path; null removes it, as in the real database. */
    synchronized void setValue(String path, Object value) {
        if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value);
        }
    }
}
