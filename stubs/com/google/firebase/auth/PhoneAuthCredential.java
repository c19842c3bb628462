// Stand-in for Firebase's PhoneAuthCredential (Google's sign-in and cloud services, not served by
// any registry here); the verification sessions it refers to are held in the process by
// PhoneAuthProvider.
package com.google.firebase.auth;

/**
 * A verification id paired with the SMS code the user typed; made by
 * PhoneAuthProvider.getCredential.
 */
public final class PhoneAuthCredential {
    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
