package com.quaritec.aansim.FirebaseRegistration;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs in to Firebase with e-mail and password and reports the outcome to the view on the main
 * thread.
 */
public class LoginPresenter {
    private final LoginContract.View view;

    public LoginPresenter(LoginContract.View view) {
        this.view = view;
    }

    /**
     * An empty e-mail or password is reported as a failure at once, without asking Firebase
     * (which would throw on it).
     */
    public void login(Activity activity, String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            view.onLoginFailure("E-mail and password are required");
            return;
        }
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            view.onLoginSuccess(task.getResult().getUser().getUid());
                        } else {
                            view.onLoginFailure(String.valueOf(task.getException().getMessage()));
                        }
                    }
                });
    }
}
