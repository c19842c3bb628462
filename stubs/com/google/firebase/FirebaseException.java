// Stand-in for Firebase's FirebaseException (Google's sign-in and cloud services, not served by
// any registry here). The Firebase stand-ins hold their state in the process; this class holds
// none.
package com.google.firebase;

/** Base of the errors the Firebase stand-ins report through failed tasks and callbacks. */
public class FirebaseException extends Exception {
    public FirebaseException(String detailMessage) {
        super(detailMessage);
    }
}
