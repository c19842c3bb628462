/*
 * Checks the gate a guest passes before a restricted home tile opens its screen: username and
 * password, registration number with first name, or a scanned QR code. Each test first signs up a
 * fresh guest through newGuestHome with its own mobile number, so no test relies on another's
 * account. It then expects QRregistration to start the screen and URL that belong to the tile that
 * led there.
 */
package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.PhoneAuthProvider;
import com.quaritec.aansim.AppRun;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QRregistrationTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }

    @Test
    public void aGuestPassingWithUsernameAndPasswordReachesTheTilesScreen() throws Exception {
        AansimActivity home = newGuestHome("9123450101");
        QRregistration qr = AppRun.open(home, "Delegate Corner");
        AppRun.type(qr, R.id.et_username, "meera.rao");
        AppRun.type(qr, R.id.et_pwd, "Delegate@123");
        qr.findViewById(R.id.register).performClick();
        AppRun.waitFor(() -> shadowOf(qr).peekNextStartedActivity() != null);

        Intent next = shadowOf(qr).getNextStartedActivity();
        assertEquals(AansimSubActivity.class.getName(), next.getComponent().getClassName());
        // The started intent carries the sub-menu URL built from the shared base URL. A successful
        // pass also stores the role the server returned in shared preferences.
        assertEquals(AANSIM.Main_URL + "Home/GetSub_Menu/3", next.getStringExtra("url"));
        assertEquals("Delegate", qr.getSharedPreferences(AANSIM.SPREF_NAME, Context.MODE_PRIVATE)
                .getString(AANSIM.SPREF_RoleName, null));
    }

    @Test
    public void registrationNumberWithFirstNameOrAScannedQrPassAndAWrongEntryShowsTheServerMessage() throws Exception {
        // tap returns the intent the tile would start. Launching it twice gives two separate
        // QRregistration screens for the two ways in.
        Intent tile = AppRun.tap(newGuestHome("9123450102"), R.id.recycler, "Delegate Corner");
        QRregistration byNumber = AppRun.launch(tile);
        AppRun.type(byNumber, R.id.et_regiid, "CONF-2019-0001");
        AppRun.type(byNumber, R.id.et_firstname, "Mina");
        byNumber.findViewById(R.id.register).performClick();
        // A wrong first name keeps the user on the screen with the server's message; retyping only
        // the first name then lets them through.
        AppRun.waitFor(() -> "Invalid registration number or first name".equals(ShadowToast.getTextOfLatestToast()));
        AppRun.type(byNumber, R.id.et_firstname, "Meera");
        byNumber.findViewById(R.id.register).performClick();
        AppRun.waitFor(() -> shadowOf(byNumber).peekNextStartedActivity() != null);
        assertEquals(AansimSubActivity.class.getName(), shadowOf(byNumber).getNextStartedActivity().getComponent().getClassName());

        QRregistration byQr = AppRun.launch(tile);
        byQr.findViewById(R.id.scan).performClick();
        Intent scanner = shadowOf(byQr).getNextStartedActivity(); // zxing's capture screen
        // receiveResult hands back the scanned text under the SCAN_RESULT extra, as if the capture
        // screen had returned it.
        shadowOf(byQr).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "CONF2019-DEL-0001"));
        AppRun.waitFor(() -> shadowOf(byQr).peekNextStartedActivity() != null);
        assertEquals(AansimSubActivity.class.getName(), shadowOf(byQr).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestPassingFromTheAbstractTileReachesAbstract() throws Exception {
        // Coming from the abstracts tile, a pass leads to Abstract instead of the sub-menu screen,
        // so the target depends on the tile that opened the gate.
        QRregistration qr = AppRun.open(newGuestHome("9123450103"), "My Abstracts");
        AppRun.type(qr, R.id.et_username, "meera.rao");
        AppRun.type(qr, R.id.et_pwd, "Delegate@123");
        qr.findViewById(R.id.register).performClick();
        AppRun.waitFor(() -> shadowOf(qr).peekNextStartedActivity() != null);

        Intent next = shadowOf(qr).getNextStartedActivity();
        assertEquals(Abstract.class.getName(), next.getComponent().getClassName());
        assertEquals(AANSIM.Main_URL + "Home/GetUser_Abstract/", next.getStringExtra("url"));
    }

    /**
     * Signs a new guest up through Registration, as the start leads to it, so that passing the
     * check changes no seeded account; returns the home screen it opens.
     */
    private static AansimActivity newGuestHome(String mobile) throws Exception {
        // Starts the test server before the registration screen makes its first request.
        AppRun.startServer();
        Registration reg = AppRun.launch(new Intent(AppRun.context(), Registration.class));
        AppRun.type(reg, R.id.et_fname, "Guest " + mobile);
        AppRun.type(reg, R.id.et_email, "guest" + mobile + "@example.com");
        AppRun.type(reg, R.id.et_mobile, mobile);
        AppRun.type(reg, R.id.et_pwd, "guest12345");
        AppRun.type(reg, R.id.et_re_pwd, "guest12345");
        reg.findViewById(R.id.sendotp).performClick();
        // The code is looked up under the number with +91 in front, because the country picker is
        // left unchanged here.
        AppRun.waitFor(() -> PhoneAuthProvider.lastCodeSentTo("+91" + mobile) != null);
        // Advancing the main looper by ten seconds runs the callbacks posted after sending, before
        // the code is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        AppRun.type(reg, R.id.et_otp, PhoneAuthProvider.lastCodeSentTo("+91" + mobile));
        reg.findViewById(R.id.verify).performClick();
        // Continue shows only after verification succeeds, so waiting for it confirms that the
        // code was accepted.
        AppRun.waitFor(() -> reg.findViewById(R.id.btn_conti).isShown());
        reg.findViewById(R.id.btn_conti).performClick();
        AppRun.waitFor(() -> shadowOf(reg).peekNextStartedActivity() != null);
        // follow returns the home screen that registration started.
        return AppRun.follow(reg);
    }
}
