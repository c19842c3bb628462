/*
 * Checks the registration detail screen against server data: contact fields, fee packages with
 * their HTML, and link rows. It also checks how a phone or email value ending in the separator is
 * split, and what happens when no app can open a link. One test serves its own JSON from a local
 * HttpServer so the contact values are exact. Another reads the Young Neurosurgeons page from the
 * Delegate Corner.
 */
package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.quaritec.aansim.AppRun;
import com.sun.net.httpserver.HttpServer;
import com.quaritec.aansim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RegistrationDetailTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }

    @Test
    public void registrationShowsContactsPackagesAndLinks() throws Exception {
        String base = AppRun.startServer();
        RegistrationDetail page = AppRun.open(AppRun.login("9876500002", "meera1234"), "Registration");
        // The link row's intent points to a page under the server's base URL, so the expected
        // value is built from the base that startServer returns.
        assertEquals(base + "Content/Pages/registration-form.html", AppRun.tap(page, R.id.recycler1, "Registration Form").getDataString());

        assertEquals("Registration Fees", AppRun.text(page, R.id.heading1));
        // Two numbers fill the paired fields, joined here with a space so both are checked in one
        // comparison.
        assertEquals("+91 20 5550 0101 +91 20 5550 0102", AppRun.text(page, R.id.tel) + " " + AppRun.text(page, R.id.tel1));
        assertEquals("registration@example.org info@example.org", AppRun.text(page, R.id.emailh) + " " + AppRun.text(page, R.id.email1));
        assertEquals("Ms. Kavita Joshi", AppRun.text(page, R.id.pname));
        View fees = ((RecyclerView) page.findViewById(R.id.recycler)).getChildAt(0);
        // The first package is checked by its flattened text: title, column headings, then each
        // category with its fee.
        assertTrue(AppRun.texts(fees).startsWith("Delegate Fees\nCategory\nFee (INR)\nMember\n12,000\n"));
        assertTrue(shadowOf((WebView) fees.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("Spot registration"));
    }

    @Test
    public void aLinkNoInstalledAppOpensShowsAMessageInsteadOfClosingTheApp() throws Exception {
        RegistrationDetail page = AppRun.open(AppRun.login("9876500002", "meera1234"), "Registration");
        // With activity checking on, Robolectric throws when no activity resolves an intent. The
        // screen must handle that and show a message instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no browser here
        AppRun.row(page, R.id.recycler1, "Registration Form").performClick();
        assertEquals("No app found to open this link", ShadowToast.getTextOfLatestToast());
        // No started intent was recorded, so the failed link left the user on this screen.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aPhoneAndEmailEndingInTheSeparatorShowTheOneNumberAndAddress() throws Exception {
        // Phone and email each end in a trailing |. The package lists are empty, so only the
        // heading and contact fields come into play.
        byte[] detail = ("{\"Heading_1\": \"Registration Fees\", \"Phone\": \"+91 20 5550 0101|\", \"Email\": \"info@example.org|\","
                + " \"lst_Package\": [], \"lst_Package_Button\": []}").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back below for the screen's url
        // extra.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, detail.length);
            ex.getResponseBody().write(detail);
            ex.close();
        });
        server.start();
        try {
            RegistrationDetail page = AppRun.launch(new Intent(AppRun.context(), RegistrationDetail.class)
                    .putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/").putExtra("name", "Registration"));
            AppRun.waitFor(() -> AppRun.text(page, R.id.heading1).equals("Registration Fees"));
            // With the fields joined by |, the expected text means the first field holds the whole
            // number and the second field is empty, with no stray separator.
            assertEquals("+91 20 5550 0101|", AppRun.text(page, R.id.tel) + "|" + AppRun.text(page, R.id.tel1));
            assertEquals("info@example.org|", AppRun.text(page, R.id.emailh) + "|" + AppRun.text(page, R.id.email1));
        } finally {
            // stop(0) shuts the server down at once, in finally, so a failed assertion doesn't
            // leave it bound.
            server.stop(0);
        }
    }

    @Test
    public void youngNeuroPageShowsItsText() throws Exception {
        Activity corner = AppRun.open(AppRun.login("9876500002", "meera1234"), "Delegate Corner");
        YoungNeuroRegistrationDetail page = AppRun.open(corner, "Young Neurosurgeons");
        WebView web = page.findViewById(R.id.webview);

        // Waits until the web view has been given HTML, since the page text arrives
        // asynchronously.
        AppRun.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Young Neurosurgeons Forum"));
    }
}
