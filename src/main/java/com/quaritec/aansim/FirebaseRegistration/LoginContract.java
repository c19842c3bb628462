package com.quaritec.aansim.FirebaseRegistration;

/**
 * Firebase e-mail sign-in, reported back to the login screen.
 */
public interface LoginContract {
    interface View {
        /** Called with the signed-in user's Firebase uid. */
        void onLoginSuccess(String userId);

        /** Called with the reason the sign-in failed. */
        void onLoginFailure(String message);
    }
}
