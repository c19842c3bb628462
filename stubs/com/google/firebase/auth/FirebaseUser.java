// Stand-in for Firebase's FirebaseUser (Google's sign-in and cloud services, not served by any
// registry here); the accounts are held in the process by FirebaseAuth.
package com.google.firebase.auth;

/** An account: e-mail accounts have no phone number, phone accounts no e-mail. */
public final class FirebaseUser {
    private final String uid;
    private final String email;
    private final String phoneNumber;

    FirebaseUser(String uid, String email, String phoneNumber) {
        this.uid = uid;
        this.email = email;
        this.phoneNumber = phoneNumber;
    }

    /** Generated when the account is made; stable for the life of the process. */
    public String getUid() {
        return uid;
    }

    /** Null for an account made by phone sign-in. */
    public String getEmail() {
        return email;
    }

    /** E.164 form, e.g. "+919876543210"; null for an e-mail account. */
    public String getPhoneNumber() {
        return phoneNumber;
    }
}
