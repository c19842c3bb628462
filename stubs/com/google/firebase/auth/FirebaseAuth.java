// Stand-in for Firebase's FirebaseAuth (Google's sign-in and cloud services, not served by any
// registry here); state held in the process: the accounts and the signed-in user live in this
// singleton and are gone when the process ends.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * E-mail/password accounts and phone sign-in. Each call returns an already completed task; the
 * task library still runs its listeners on the main thread, as with the real service.
 */
public final class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final String ID_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** By e-mail in lower case, as the service matches e-mail addresses without regard to case. */
    private final Map<String, EmailAccount> emailAccounts = new HashMap<>();
    private final Map<String, FirebaseUser> phoneUsers = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The user signed in last in this process, or null. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Makes the account and signs it in. Fails with a FirebaseException when the e-mail already
     * has an account. Like the real service, throws IllegalArgumentException on an empty argument.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email,
                                                                        String password) {
        String key = emailKey(email);
        requireNotEmpty(password);
        if (emailAccounts.containsKey(key)) {
            return Tasks.forException(new FirebaseException(
                    "The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(randomId(28), email.trim(), null);
        emailAccounts.put(key, new EmailAccount(password, user));
        return signIn(user);
    }

    /**
     * Fails with a FirebaseException when no account has the e-mail, and with
     * FirebaseAuthInvalidCredentialsException when the password is wrong. Like the real service,
     * throws IllegalArgumentException on an empty argument.
     */
    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = emailKey(email);
        requireNotEmpty(password);
        EmailAccount account = emailAccounts.get(key);
        if (account == null) {
            return Tasks.forException(new FirebaseException(
                    "There is no user record corresponding to this identifier."
                            + " The user may have been deleted."));
        }
        if (!account.password.equals(password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The password is invalid or the user does not have a password."));
        }
        return signIn(account.user);
    }

    /**
     * Accepts the credential only when its code is the one issued for its verification id; then
     * signs in the phone number's account, making it on first use. Otherwise fails with
     * FirebaseAuthInvalidCredentialsException.
     */
    public synchronized Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String phoneNumber = PhoneAuthProvider.verifiedPhoneNumber(credential);
        if (phoneNumber == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The sms verification code used to create the phone auth credential is"
                            + " invalid. Please resend the verification code sms and be sure to"
                            + " use the verification code provided by the user."));
        }
        FirebaseUser user = phoneUsers.get(phoneNumber);
        if (user == null) {
            user = new FirebaseUser(randomId(28), null, phoneNumber);
            phoneUsers.put(phoneNumber, user);
        }
        return signIn(user);
    }

    /** Random letters and digits, for uids and verification ids. */
    static String randomId(int length) {
        StringBuilder id = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return id.toString();
    }

    private Task<AuthResult> signIn(final FirebaseUser user) {
        currentUser = user;
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    private static String emailKey(String email) {
        requireNotEmpty(email);
        return email.trim().toLowerCase(Locale.ROOT);
    }

    private static void requireNotEmpty(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
    }

    private static final class EmailAccount {
        final String password;
        final FirebaseUser user;

        EmailAccount(String password, FirebaseUser user) {
            this.password = password;
            this.user = user;
        }
    }
}
