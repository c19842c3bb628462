// Stand-in for Firebase's FirebaseTooManyRequestsException (Google's sign-in and cloud services,
// not served by any registry here). The Firebase stand-ins hold their state in the process; this
// class holds none. The stand-ins never rate-limit, so nothing raises it; the app only checks for
// it with instanceof.
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String detailMessage) {
        super(detailMessage);
    }
}
