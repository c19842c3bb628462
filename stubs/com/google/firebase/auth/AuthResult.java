// Stand-in for Firebase's AuthResult (Google's sign-in and cloud services, not served by any
// registry here); state held in the process by FirebaseAuth.
package com.google.firebase.auth;

/** The result of a successful sign-in or account creation. */
public interface AuthResult {
    FirebaseUser getUser();
}
