/*
 * Tests the page screen opened from home tiles such as Visa Information and, through About the
 * Conference, Location. The visa page shows HTML text, link rows and a letter form of three
 * spinners and three text fields. Submitting the form asks the local API server for a letter and
 * opens its URL. Tests fill the form with choose and fill, wait on the main looper for the started
 * intent, then fetch the letter with HttpHandler to check its text. The no-reply test points the
 * app's base URL at port 1 and must restore it with startServer.
 */
package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.quaritec.aansim.AppRun;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewAbstractTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }

    private static ViewAbstract visaPage() throws Exception {
        return AppRun.open(AppRun.login("9876500002", "meera1234"), "Visa Information");
    }

    /**
     * Sets the title, event and role spinners by adapter position, then idles the looper so that
     * selection callbacks posted to it run before the form is read.
     */
    private static void choose(Activity page, int title, int event, int as) throws Exception {
        ((Spinner) page.findViewById(R.id.sp1)).setSelection(title);
        ((Spinner) page.findViewById(R.id.sp2)).setSelection(event);
        ((Spinner) page.findViewById(R.id.sp3)).setSelection(as);
        // An already-true condition still idles the main looper once for 20 ms, which delivers the
        // selection events.
        AppRun.waitFor(() -> true);
    }

    @Test
    public void pageShowsItsTextAndButtonsOpenTheirLinks() throws Exception {
        // The base URL returned here is used to build the expected link; login calls startServer
        // again and keeps the same server.
        String base = AppRun.startServer();
        ViewAbstract page = visaPage();

        // tap clicks the row whose text contains the label and returns the intent that row
        // started; its data is the page link under the base URL.
        assertEquals(base + "Content/Pages/visa-guidelines.html", AppRun.tap(page, R.id.recycler, "Visa Guidelines").getDataString());
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("Visa invitation letter"));
        // On the visa page the directions button stays gone.
        assertEquals(View.GONE, page.findViewById(R.id.getdirection).getVisibility());
    }

    @Test
    public void locationPageGivesDirections() throws Exception {
        Activity about = AppRun.open(AppRun.login("9876500002", "meera1234"), "About the Conference");
        ViewAbstract page = AppRun.open(about, "Location");

        // The click must start navigation in Google Maps: an intent bound to the Maps package with
        // a google.navigation URI.
        page.findViewById(R.id.getdirection).performClick();
        Intent maps = shadowOf(page).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", maps.getPackage());
        assertEquals("google.navigation", maps.getData().getScheme());
    }

    @Test
    public void visaLetterOpensTheLetterMadeFromTheForm() throws Exception {
        String base = AppRun.startServer();
        ViewAbstract page = visaPage();
        // These positions are the ones whose labels the generated letter is checked for below.
        choose(page, 1, 3, 2);
        AppRun.type(page, R.id.fname, "Meera Rao");
        AppRun.type(page, R.id.desig, "Consultant");
        AppRun.type(page, R.id.address, "12 Lake View Road, Pune");
        page.findViewById(R.id.submit).performClick();
        // The submit completes later, so the test polls until an intent appears; peek leaves it
        // queued for the next line to take.
        AppRun.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        String url = shadowOf(page).getNextStartedActivity().getDataString();
        assertTrue(url.startsWith(base + "Content/VisaLetter/"));
        // Fetches the letter with the app's own HttpHandler to confirm that the form values
        // reached the server and appear in the letter.
        String letter = new HttpHandler().makeServiceCall(url);
        assertTrue(letter.contains("Dr. Meera Rao</b>, Consultant, of 12 Lake View Road, Pune"));
        assertTrue(letter.contains("<b>WANS 2019</b> as a <b>Faculty</b>"));
        assertEquals("Visa letter generated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void visaLetterKeepsANameInCyrillic() throws Exception {
        ViewAbstract page = visaPage();
        // A Cyrillic name checks that non-Latin text survives the request and comes back unchanged
        // in the letter.
        fill(page, "Мира Рао");
        page.findViewById(R.id.submit).performClick();
        AppRun.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        String letter = new HttpHandler().makeServiceCall(shadowOf(page).getNextStartedActivity().getDataString());
        // Passing the letter as the message shows its full text if the check fails.
        assertTrue(letter, letter.contains("<b>Dr. Мира Рао</b>, Consultant, of Pune"));
    }

    @Test
    public void visaLetterWithNoReplySaysSoAndOpensNoOldLetter() throws Exception {
        ViewAbstract page = visaPage();
        fill(page, "Meera Rao");
        page.findViewById(R.id.submit).performClick();
        // The first submit succeeds, and getNextStartedActivity removes its intent from the queue,
        // so the final assertNull sees only what the failed submit might start.
        AppRun.waitFor(() -> shadowOf(page).getNextStartedActivity() != null);

        // Refills the form so that the second submit passes validation and reaches the network
        // call.
        fill(page, "Meera Rao");
        // Points the API at port 1 on this machine, where the test expects no server and so gets
        // no reply.
        AANSIM.Main_URL = "http://127.0.0.1:1/api/";
        try {
            page.findViewById(R.id.submit).performClick();
            AppRun.waitFor(() -> "No Response From Server".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Main_URL is a static that later tests share, so the base URLs are restored even if
            // the wait times out.
            AppRun.startServer();
        }
        // No new intent means the earlier letter's URL was not opened again after the failure.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    private static void fill(Activity page, String name) throws Exception {
        choose(page, 1, 3, 2);
        AppRun.type(page, R.id.fname, name);
        AppRun.type(page, R.id.desig, "Consultant");
        AppRun.type(page, R.id.address, "Pune");
    }

    @Test
    public void visaLetterMissingFieldShowsItsMessage() throws Exception {
        ViewAbstract page = visaPage();
        // With nothing chosen, the title spinner is checked first, so its toast is the one shown.
        page.findViewById(R.id.submit).performClick();
        assertEquals("Select Title", ShadowToast.getTextOfLatestToast());

        // With the spinners set but the name empty, validation stops at the name field and sets an
        // error on it instead of showing a toast.
        choose(page, 2, 1, 1);
        page.findViewById(R.id.submit).performClick();
        assertEquals("Enter Full name", ((EditText) page.findViewById(R.id.fname)).getError().toString());
        // Idles the looper once so that any asynchronous submit would already have started its
        // intent; none may appear.
        AppRun.waitFor(() -> true);
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
