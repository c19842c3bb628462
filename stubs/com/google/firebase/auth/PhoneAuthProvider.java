// Stand-in for Firebase's PhoneAuthProvider (Google's sign-in and cloud services, not served by
// any registry here); state held in the process: the issued codes live in static maps and are gone
// when the process ends. No SMS is sent: the code is read through the test hook lastCodeSentTo.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Phone-number verification. Each request issues a random 6-digit code and a verification id;
 * PhoneAuthCredential built from that id is accepted by FirebaseAuth.signInWithCredential only
 * with that code. The stand-in never reads an SMS itself, so onVerificationCompleted is never
 * called: like a device without auto-retrieval, it calls onCodeSent, then
 * onCodeAutoRetrievalTimeOut once the timeout has passed, both on the main thread.
 */
public final class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    /** E.164: "+", country code, subscriber number; at most 15 digits in all. */
    private static final Pattern E164 = Pattern.compile("\\+[1-9][0-9]{6,14}");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Guarded by itself. */
    private static final Map<String, Session> SESSIONS = new HashMap<>();
    /** Phone number to the code issued last; guarded by SESSIONS. */
    private static final Map<String, String> LAST_CODES = new HashMap<>();

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Issues a code for the number and reports through the callbacks on the main thread, after
     * this call returns. A number not in E.164 form gets onVerificationFailed with
     * FirebaseAuthInvalidCredentialsException instead. Callbacks are dropped once the activity
     * is finishing or destroyed.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit,
                                  final Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !E164.matcher(phoneNumber).matches()) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (isAlive(activity)) {
                        callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                                "The format of the phone number provided is incorrect."));
                    }
                }
            });
            return;
        }
        final String verificationId = FirebaseAuth.randomId(40);
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        synchronized (SESSIONS) {
            SESSIONS.put(verificationId, new Session(phoneNumber, code));
            LAST_CODES.put(phoneNumber, code);
        }
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (isAlive(activity)) {
                    callbacks.onCodeSent(verificationId, new ForceResendingToken());
                }
            }
        });
        mainThread.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAlive(activity)) {
                    callbacks.onCodeAutoRetrievalTimeOut(verificationId);
                }
            }
        }, unit.toMillis(timeout));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /**
     * Test hook of this stand-in (the real PhoneAuthProvider has no such method): the "SMS" last
     * issued to the number, exactly as passed to verifyPhoneNumber (e.g. "+919876543210"), or
     * null when none was issued in this process.
     */
    public static String lastCodeSentTo(String phoneNumber) {
        synchronized (SESSIONS) {
            return LAST_CODES.get(phoneNumber);
        }
    }

    /** The number the credential proves, or null when its id is unknown or its code wrong. */
    static String verifiedPhoneNumber(PhoneAuthCredential credential) {
        if (credential == null) {
            return null;
        }
        synchronized (SESSIONS) {
            Session session = SESSIONS.get(credential.verificationId);
            if (session == null || !session.code.equals(credential.smsCode)) {
                return null;
            }
            return session.phoneNumber;
        }
    }

    private static boolean isAlive(Activity activity) {
        return activity == null || (!activity.isFinishing() && !activity.isDestroyed());
    }

    /** Receives the outcome of verifyPhoneNumber on the main thread. */
    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }
    }

    /** Handed to onCodeSent; the stand-in's verifyPhoneNumber takes none back. */
    public static final class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    private static final class Session {
        final String phoneNumber;
        final String code;

        Session(String phoneNumber, String code) {
            this.phoneNumber = phoneNumber;
            this.code = code;
        }
    }
}
