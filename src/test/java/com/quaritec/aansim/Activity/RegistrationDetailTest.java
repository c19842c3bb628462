package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quaritec.aansim.AppRun;
import com.quaritec.aansim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistrationDetailTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }

    /** Taps the row of a list that shows text; the intent its screen started. */
    private static Intent tap(Activity from, int listId, String text) throws Exception {
        RecyclerView list = from.findViewById(listId);
        AppRun.waitFor(() -> AppRun.texts(list).contains(text));
        int i = 0;
        while (!AppRun.texts(list.getChildAt(i)).contains(text)) i++;
        list.getChildAt(i).findViewById(R.id.rel).performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void registrationShowsContactsPackagesAndLinks() throws Exception {
        String base = AppRun.startServer();
        RegistrationDetail page = AppRun.launch(tap(AppRun.login("9876500002", "meera1234"), R.id.recycler, "Registration"));
        assertEquals(base + "Content/Pages/registration-form.html", tap(page, R.id.recycler1, "Registration Form").getDataString());

        assertEquals("Registration Fees", text(page, R.id.heading1));
        assertEquals("+91 20 5550 0101 +91 20 5550 0102", text(page, R.id.tel) + " " + text(page, R.id.tel1));
        assertEquals("registration@example.org info@example.org", text(page, R.id.emailh) + " " + text(page, R.id.email1));
        assertEquals("Ms. Kavita Joshi", text(page, R.id.pname));
        View fees = ((RecyclerView) page.findViewById(R.id.recycler)).getChildAt(0);
        assertTrue(AppRun.texts(fees).startsWith("Delegate Fees\nCategory\nFee (INR)\nMember\n12,000\n"));
        assertTrue(shadowOf((WebView) fees.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("Spot registration"));
    }

    @Test
    public void youngNeuroPageShowsItsText() throws Exception {
        Activity corner = AppRun.launch(tap(AppRun.login("9876500002", "meera1234"), R.id.recycler, "Delegate Corner"));
        YoungNeuroRegistrationDetail page = AppRun.launch(tap(corner, R.id.recycler, "Young Neurosurgeons"));
        WebView web = page.findViewById(R.id.webview);

        AppRun.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Young Neurosurgeons Forum"));
    }
}
