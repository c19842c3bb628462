package com.quaritec.aansim.FirebaseRegistration;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Creates a Firebase account from e-mail and password and reports the outcome to the view on the
 * main thread.
 */
public class RegisterPresenter {
    private final RegisterContract.View view;

    public RegisterPresenter(RegisterContract.View view) {
        this.view = view;
    }

    /**
     * An empty e-mail or password is reported as a failure at once, without asking Firebase
     * (which would throw on it).
     */
    public void register(Activity activity, String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            view.onRegistrationFailure("E-mail and password are required");
            return;
        }
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            view.onRegistrationSuccess(task.getResult().getUser());
                        } else {
                            view.onRegistrationFailure(
                                    String.valueOf(task.getException().getMessage()));
                        }
                    }
                });
    }
}
