package com.quaritec.aansim.FirebaseRegistration;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes the user to the Firebase database under users/&lt;uid&gt; (uid, and the e-mail and
 * phone number when the account has them) and reports the outcome to the view on the main thread.
 */
public class AddUserPresenter {
    private final AddUserContract.View view;

    public AddUserPresenter(AddUserContract.View view) {
        this.view = view;
    }

    public void addUser(Context context, FirebaseUser user) {
        if (user == null) {
            view.onAddUserFailure("No signed-in user to add");
            return;
        }
        Map<String, Object> record = new HashMap<>();
        record.put("uid", user.getUid());
        if (user.getEmail() != null) {
            record.put("email", user.getEmail());
        }
        if (user.getPhoneNumber() != null) {
            record.put("phoneNumber", user.getPhoneNumber());
        }
        FirebaseDatabase.getInstance().getReference()
                .child("users")
                .child(user.getUid())
                .setValue(record)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            view.onAddUserSuccess("User added");
                        } else {
                            view.onAddUserFailure(String.valueOf(task.getException().getMessage()));
                        }
                    }
                });
    }
}
