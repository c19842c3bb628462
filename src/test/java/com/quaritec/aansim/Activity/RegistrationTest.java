/*
 * Exercises sign-up on the Registration screen: field checks, the server's duplicate-number check,
 * phone verification with the code PhoneAuthProvider records, and the step on to home. After a
 * correct code, continue saves the profile and opens home. Home logs in again with the stored
 * credentials and then holds the server's role in shared preferences. verified and awaitCode bring
 * a screen up to the continue step, and error reads an EditText's error text. Some tests point the
 * base URL at a port with no listener to check the network messages.
 */
package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.PhoneAuthProvider;
import com.quaritec.aansim.AppRun;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }

    @Test
    public void signUpFromTheStartVerifiesThePhoneAndOpensHomeWithTheNewUser() throws Exception {
        AppRun.startServer();
        // Starts where a new user starts, at the banner, whose skip button leads to Registration.
        Activity banner = AppRun.launchLauncher();
        banner.findViewById(R.id.skip).performClick();
        Registration reg = AppRun.follow(banner);

        AppRun.type(reg, R.id.et_fname, "Ravi Kumar");
        AppRun.type(reg, R.id.et_email, "ravi.kumar@example.com");
        reg.findViewById(R.id.ccp).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(13); // United Kingdom +44
        AppRun.type(reg, R.id.et_mobile, "7700900123");
        AppRun.type(reg, R.id.et_pwd, "ravi12345");
        AppRun.type(reg, R.id.et_re_pwd, "ravi12345");
        reg.findViewById(R.id.sendotp).performClick();
        String code = awaitCode(reg, "+447700900123");

        // Any code other than the one sent must fail. Typing 111111 when the sent code is 000000
        // keeps the wrong code different from the right one.
        AppRun.type(reg, R.id.et_otp, code.equals("000000") ? "111111" : "000000");
        reg.findViewById(R.id.verify).performClick();
        TextView status = reg.findViewById(R.id.tv_mobile_status);
        AppRun.waitFor(() -> status.getText().toString().equals("Number is not Verified. Try Again.."));
        // Continue stays hidden after a failed verification.
        assertEquals(View.GONE, reg.findViewById(R.id.btn_conti).getVisibility());

        AppRun.type(reg, R.id.et_otp, code);
        reg.findViewById(R.id.verify).performClick();
        AppRun.waitFor(() -> reg.findViewById(R.id.btn_conti).getVisibility() == View.VISIBLE);
        reg.findViewById(R.id.btn_conti).performClick();
        AppRun.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        AansimActivity home = AppRun.follow(reg);

        // Home shows the name and email typed at sign-up.
        assertEquals("Ravi Kumar", ((TextView) home.findViewById(R.id.nm)).getText().toString());
        assertEquals("ravi.kumar@example.com", ((TextView) home.findViewById(R.id.email)).getText().toString());
        // Home logs in again with the credentials sign-up stored; only Login_Auth stores the role.
        SharedPreferences prefs = home.getSharedPreferences(AANSIM.SPREF_NAME, Context.MODE_PRIVATE);
        AppRun.waitFor(() -> "Guest_User".equals(prefs.getString(AANSIM.SPREF_RoleName, null)));
    }

    @Test
    public void sendOtpRefusesAShortIndianNumberABadEmailAndATakenNumber() throws Exception {
        AppRun.startServer();
        Registration reg = AppRun.launch(new Intent(AppRun.context(), Registration.class));
        AppRun.type(reg, R.id.et_fname, "Ravi");
        AppRun.type(reg, R.id.et_email, "ravi@example.com");
        AppRun.type(reg, R.id.et_mobile, "98765");
        reg.findViewById(R.id.sendotp).performClick();
        // Each refusal shows as the field's error, read through error. A five-digit number fails
        // the ten-digit rule before any request is made.
        assertEquals("Enter 10 digit number", error(reg, R.id.et_mobile));

        AppRun.type(reg, R.id.et_mobile, "9123450001");
        AppRun.type(reg, R.id.et_email, "ravi@");
        reg.findViewById(R.id.sendotp).performClick();
        // An address with nothing after @ is refused with the email field's error.
        assertEquals("Enter Email ID", error(reg, R.id.et_email));

        AppRun.type(reg, R.id.et_email, "ravi@example.com");
        AppRun.type(reg, R.id.et_mobile, "9876500001");
        reg.findViewById(R.id.sendotp).performClick();
        // A number already on the server is refused only once the request returns, so this check
        // polls. The password fields stay disabled afterwards, so the form can't go on.
        AppRun.waitFor(() -> "Mobile number is already registered".equals(error(reg, R.id.et_mobile)));
        assertFalse(reg.findViewById(R.id.et_pwd).isEnabled());
        assertFalse(reg.findViewById(R.id.et_re_pwd).isEnabled());
    }

    @Test
    public void passwordsThatDifferOrAreUnderEightCharactersAreRefused() throws Exception {
        AppRun.startServer();
        Registration reg = AppRun.launch(new Intent(AppRun.context(), Registration.class));
        AppRun.type(reg, R.id.et_fname, "Ravi");
        AppRun.type(reg, R.id.et_mobile, "9123450002");
        AppRun.type(reg, R.id.et_pwd, "abcdefgh");
        AppRun.type(reg, R.id.et_re_pwd, "abcdefgx");
        // The mismatch is flagged as soon as the second password is typed, without pressing any
        // button.
        assertEquals("Password MissMatch", error(reg, R.id.et_re_pwd));

        AppRun.type(reg, R.id.et_pwd, "abc123");
        AppRun.type(reg, R.id.et_re_pwd, "abc123");
        reg.findViewById(R.id.et_re_pwd).requestFocus();
        reg.findViewById(R.id.et_pwd).requestFocus(); // leaving the matching re-password shows continue
        assertEquals(View.VISIBLE, reg.findViewById(R.id.btn_conti).getVisibility());
        reg.findViewById(R.id.btn_conti).performClick();
        // Six matching characters pass the match check but fail the length rule once continue is
        // pressed.
        assertEquals("Password must be greater than 7 digits", error(reg, R.id.et_pwd));
    }

    @Test
    public void aNameAndPasswordInCyrillicReachTheServerIntactAndHomeLogsInWithThem() throws Exception {
        Registration reg = verified("Мира Рао", "mira.rao@example.com", "9123451701", "мира12345");
        reg.findViewById(R.id.btn_conti).performClick();
        AppRun.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        AansimActivity home = AppRun.follow(reg);

        assertEquals("Мира Рао", ((TextView) home.findViewById(R.id.nm)).getText().toString());
        // Home's re-login sends the stored password, which the server must know as typed.
        SharedPreferences prefs = home.getSharedPreferences(AANSIM.SPREF_NAME, Context.MODE_PRIVATE);
        AppRun.waitFor(() -> "Guest_User".equals(prefs.getString(AANSIM.SPREF_RoleName, null)));
    }

    @Test
    public void aProfileSaveThatGetsNoAnswerNeitherSignsInNorOpensHome() throws Exception {
        Registration reg = verified("Ravi", "ravi.nair@example.com", "9123451702", "ravi12345");
        // The base URL is broken only after verification, so that only the profile save fails.
        AANSIM.Main_URL = "http://127.0.0.1:1/api/";
        reg.findViewById(R.id.btn_conti).performClick();
        AppRun.waitFor(() -> "We Lost You! Check Network..".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(reg).getNextStartedActivity());
        // No next screen and the login flag still false mean a failed save leaves the user signed
        // out on the form.
        assertFalse(reg.getSharedPreferences(AANSIM.SPREF_NAME, Context.MODE_PRIVATE).getBoolean(AANSIM.IS_LOGIN, false));
    }

    @Test
    public void aNumberCheckThatGetsNoAnswerDoesNotRepeatTheEarlierReply() throws Exception {
        AppRun.startServer();
        Registration reg = AppRun.launch(new Intent(AppRun.context(), Registration.class));
        AppRun.type(reg, R.id.et_email, "ravi@example.com");
        AppRun.type(reg, R.id.et_mobile, "9876500001");
        reg.findViewById(R.id.sendotp).performClick();
        AppRun.waitFor(() -> "Mobile number is already registered".equals(ShadowToast.getTextOfLatestToast()));

        AANSIM.Main_URL = "http://127.0.0.1:1/api/";
        // Clearing the toasts means the next wait can only be met by a toast from the second
        // request.
        ShadowToast.reset();
        AppRun.type(reg, R.id.et_mobile, "9123451704");
        reg.findViewById(R.id.sendotp).performClick();
        AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
        // The failed request must report the network message, not repeat the earlier "already
        // registered" reply.
        assertEquals("We Lost You! Check Network..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmailSignUpWaitsForTheVerifiedNumber() throws Exception {
        AppRun.startServer();
        Registration reg = AppRun.launch(new Intent(AppRun.context(), Registration.class));
        AppRun.type(reg, R.id.et_fname, "Ravi");
        AppRun.type(reg, R.id.et_email, "ravi.iyer@example.com");
        AppRun.type(reg, R.id.et_mobile, "9123451703");
        AppRun.type(reg, R.id.et_pwd, "ravi12345");
        AppRun.type(reg, R.id.et_re_pwd, "ravi12345");
        reg.findViewById(R.id.et_re_pwd).requestFocus();
        reg.findViewById(R.id.et_pwd).requestFocus(); // leaving the matching re-password shows continue
        // Continue is pressed without any code being sent, so the number is still unverified.
        reg.findViewById(R.id.btn_conti).performClick();

        assertEquals("Your Number is not verified yet.", ShadowToast.getTextOfLatestToast());
        // The refusal must not leave the progress dialog showing.
        assertFalse(reg.progressDialog.isShowing());
    }

    /** Sign-up filled in and the number verified with the code sent, up to continue. */
    private static Registration verified(String name, String email, String mobile, String password) throws Exception {
        AppRun.startServer();
        Registration reg = AppRun.launch(new Intent(AppRun.context(), Registration.class));
        AppRun.type(reg, R.id.et_fname, name);
        AppRun.type(reg, R.id.et_email, email);
        AppRun.type(reg, R.id.et_mobile, mobile);
        AppRun.type(reg, R.id.et_pwd, password);
        AppRun.type(reg, R.id.et_re_pwd, password);
        reg.findViewById(R.id.sendotp).performClick();
        // awaitCode supplies the code just sent to the number with +91 in front, since the country
        // picker is left unchanged.
        AppRun.type(reg, R.id.et_otp, awaitCode(reg, "+91" + mobile));
        reg.findViewById(R.id.verify).performClick();
        AppRun.waitFor(() -> reg.findViewById(R.id.btn_conti).getVisibility() == View.VISIBLE);
        return reg;
    }

    /** Waits for the code the Firebase stand-in sent and for the code field that the app shows. */
    private static String awaitCode(Registration reg, String phone) throws Exception {
        // Polls until PhoneAuthProvider records a code for this exact number, country code
        // included.
        AppRun.waitFor(() -> PhoneAuthProvider.lastCodeSentTo(phone) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the auto-retrieval timeout
        assertEquals(View.VISIBLE, reg.findViewById(R.id.vi).getVisibility());
        return PhoneAuthProvider.lastCodeSentTo(phone);
    }

    private static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        // Returns the field's error as a String, or null when none is set, so assertEquals can
        // compare it with plain text.
        return error == null ? null : error.toString();
    }
}
