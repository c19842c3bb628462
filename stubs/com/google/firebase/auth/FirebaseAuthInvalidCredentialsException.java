// Stand-in for Firebase's FirebaseAuthInvalidCredentialsException (Google's sign-in and cloud
// services, not served by any registry here). The Firebase stand-ins hold their state in the
// process; this class holds none.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/** A wrong password, a wrong or unknown SMS code, or a malformed phone number. */
public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    public FirebaseAuthInvalidCredentialsException(String detailMessage) {
        super(detailMessage);
    }
}
