package com.quaritec.aansim.FirebaseRegistration;

import com.google.firebase.auth.FirebaseUser;

/**
 * Firebase account creation, reported back to the registration screen.
 */
public interface RegisterContract {
    interface View {
        /** Called with the new, signed-in Firebase user. */
        void onRegistrationSuccess(FirebaseUser firebaseUser);

        /** Called with the reason the account was not created, e.g. the e-mail is taken. */
        void onRegistrationFailure(String message);
    }
}
