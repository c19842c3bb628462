package com.quaritec.aansim.FirebaseRegistration;

/**
 * Storing a signed-in user in the Firebase database, reported back to the registration screen.
 */
public interface AddUserContract {
    interface View {
        void onAddUserSuccess(String message);

        void onAddUserFailure(String message);
    }
}
