// Stand-in for Firebase's DatabaseReference (Google's sign-in and cloud services, not served by any
// registry here); state held in the process by FirebaseDatabase.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** A location in the database. */
public final class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        String childPath = path.isEmpty() ? pathString : path + "/" + pathString;
        return new DatabaseReference(database, childPath);
    }

    /** Stores the value in memory at once; the task has already succeeded. */
    public Task<Void> setValue(Object value) {
        database.setValue(path, value);
        return Tasks.forResult(null);
    }
}
