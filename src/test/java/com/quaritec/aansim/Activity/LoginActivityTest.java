/*
 * Tests the login screen's paths. One reaches the screen from the launch banner through
 * Registration; the others launch it directly. The paths cover a good login that stores the
 * profile and role, a wrong password, the remembered mobile number offered by autocomplete,
 * forgot-password success and no reply, and an email typed where a mobile number is expected.
 * Every wait is on a toast or on a queued activity, because the server replies asynchronously. One
 * test points the shared AANSIM.Main_URL at a closed loopback port for its second request.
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
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quaritec.aansim.AppRun;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }

    @Test
    public void loginReachedFromRegistrationOpensHomeWithTheProfileAndRoleStored() throws Exception {
        // The server must be running before the banner starts the flow.
        AppRun.startServer();
        Activity banner = AppRun.launchLauncher();
        banner.findViewById(R.id.skip).performClick();
        Registration reg = AppRun.follow(banner);
        reg.findViewById(R.id.ba).performClick();
        LoginActivity login = AppRun.follow(reg);

        login.findViewById(R.id.button2).performClick(); // the link back to Registration
        // Reading the intent off the queue also clears it, so the later follow(login) sees only
        // the home screen's intent.
        assertEquals(Registration.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        login.findViewById(R.id.ccp).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // India +91
        AppRun.type(login, R.id.usernameEditText, "9876500002");
        AppRun.type(login, R.id.passwordEditText, "meera1234");
        login.findViewById(R.id.buttonForLogin).performClick();
        // The reply to the login request is asynchronous, so the test waits until a screen is
        // queued before following it; peek leaves that intent in the queue.
        AppRun.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        AansimActivity home = AppRun.follow(login);

        // The home header shows the name from the login reply.
        assertEquals("Meera Rao", ((TextView) home.findViewById(R.id.nm)).getText().toString());
        SharedPreferences prefs = home.getSharedPreferences(AANSIM.SPREF_NAME, Context.MODE_PRIVATE);
        // The role and user id come back as strings in shared preferences; user id "2" is the one
        // stored for this delegate.
        assertEquals("Delegate", prefs.getString(AANSIM.SPREF_RoleName, null));
        assertEquals("2", prefs.getString(AANSIM.SPREF_USER_ID, null));
    }

    @Test
    public void aWrongPasswordShowsTheServerMessage() throws Exception {
        AppRun.startServer();
        LoginActivity login = AppRun.launch(new Intent(AppRun.context(), LoginActivity.class));
        AppRun.type(login, R.id.usernameEditText, "9876500001");
        AppRun.type(login, R.id.passwordEditText, "guest9999");
        login.findViewById(R.id.buttonForLogin).performClick();
        AppRun.waitFor(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login must start no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theIdsTypedBeforeAreOffered() throws Exception {
        // The first login records the number it used; a new login form then offers exactly that
        // one entry.
        AppRun.login("9876500001", "guest1234");
        LoginActivity login = AppRun.launch(new Intent(AppRun.context(), LoginActivity.class));
        ListAdapter offered = ((AutoCompleteTextView) login.findViewById(R.id.usernameEditText)).getAdapter();
        assertEquals(1, offered.getCount());
        assertEquals("9876500001", offered.getItem(0));
    }

    @Test
    public void forgotPasswordShowsTheServerMessageAndReturnsToTheLoginForm() throws Exception {
        AppRun.startServer();
        LoginActivity login = AppRun.launch(new Intent(AppRun.context(), LoginActivity.class));
        login.findViewById(R.id.forget).performClick();
        // Forgot mode hides the mobile number field, leaving only the email field for input.
        assertEquals(View.GONE, login.findViewById(R.id.usernameEditText).getVisibility());
        AppRun.type(login, R.id.forgetEditText, "asha.verma@example.com");
        login.findViewById(R.id.buttonForLogin).performClick();
        AppRun.waitFor(() -> "Your password has been sent to asha.verma@example.com".equals(ShadowToast.getTextOfLatestToast()));

        // After the reply, the form must be back in login mode: mobile field shown, email field
        // hidden, and the button reading "Login".
        assertEquals(View.VISIBLE, login.findViewById(R.id.usernameEditText).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.forgetEditText).getVisibility());
        assertEquals("Login", ((TextView) login.findViewById(R.id.buttonForLogin)).getText().toString());
    }

    @Test
    public void anEmailTypedForTheMobileNumberIsRefusedAndTheWaitDialogCloses() throws Exception {
        AppRun.startServer();
        LoginActivity login = AppRun.launch(new Intent(AppRun.context(), LoginActivity.class));
        AppRun.type(login, R.id.usernameEditText, "asha.verma@example.com");
        AppRun.type(login, R.id.passwordEditText, "guest1234");
        login.findViewById(R.id.buttonForLogin).performClick();
        AppRun.waitFor(() -> "Wrong Username/Password\n Try Again!!".equals(ShadowToast.getTextOfLatestToast()));
        // progressDialog is read directly, because the refusal must also close the wait dialog.
        assertFalse(login.progressDialog.isShowing());
        // The refusal must start no screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aForgotPasswordRequestThatGetsNoAnswerDoesNotRepeatTheEarlierReply() throws Exception {
        AppRun.startServer();
        LoginActivity login = AppRun.launch(new Intent(AppRun.context(), LoginActivity.class));
        login.findViewById(R.id.forget).performClick();
        AppRun.type(login, R.id.forgetEditText, "asha.verma@example.com");
        login.findViewById(R.id.buttonForLogin).performClick();
        AppRun.waitFor(() -> "Your password has been sent to asha.verma@example.com".equals(ShadowToast.getTextOfLatestToast()));

        // Nothing listens on port 1 of the loopback address, so the second request gets no reply.
        AANSIM.Main_URL = "http://127.0.0.1:1/api/";
        // Clearing the toasts means the next toast to appear can only come from the second
        // request.
        ShadowToast.reset();
        login.findViewById(R.id.forget).performClick();
        AppRun.type(login, R.id.forgetEditText, "asha.verma@example.com");
        login.findViewById(R.id.buttonForLogin).performClick();
        // The test waits for any toast and then compares it, so a repeat of the earlier success
        // text fails the test at once instead of timing out.
        AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Error While creating new password.", ShadowToast.getTextOfLatestToast());
    }
}
