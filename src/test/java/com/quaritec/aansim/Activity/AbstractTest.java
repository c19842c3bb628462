/*
 * Robolectric tests for the abstract detail screens opened from My Abstracts. A standard abstract
 * shows its author, email, co-authors and HTML body, while a SINNCON abstract opens
 * SinconAbstractActivity, whose document buttons lead to files under the base address of the local
 * server. Screens must stay open when the server does not answer, and an attachment tap with no
 * certificate must start nothing.
 */
package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quaritec.aansim.AppRun;
import com.quaritec.aansim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbstractTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }

    @Test
    public void abstractOpensWithItsAuthorsContactAndText() throws Exception {
        Abstract list = AppRun.open(AppRun.login("9876500002", "meera1234"), "My Abstracts");
        AnsimAbstractActivity one = AppRun.open(list, "CONF-A-017");
        TextView author = one.findViewById(R.id.names);

        // The details arrive asynchronously, so the test waits until the author name has been
        // filled in.
        AppRun.waitFor(() -> author.length() > 0);
        assertEquals("Dr. Meera Rao", author.getText().toString());
        assertEquals("meera.rao@example.com", ((TextView) one.findViewById(R.id.emails)).getText().toString());
        assertTrue(AppRun.texts(one.findViewById(R.id.recycler)).contains("Dr. Arjun Menon\nCoastal Medical College"));
        // AppRun.html reads the content loaded into the web view.
        assertTrue(AppRun.html(one, R.id.web).contains("ETV in 84 adults"));
    }

    @Test
    public void sinnconAbstractOpensItsOwnScreenWithDocumentLinks() throws Exception {
        // startServer returns the base address; the document links checked below are built on it.
        String base = AppRun.startServer();
        Abstract list = AppRun.open(AppRun.login("9876500002", "meera1234"), "My Abstracts");
        SinconAbstractActivity one = AppRun.open(list, "SINNCON-S-004");
        // The test waits until the la section shows the expected id, which proves the details have
        // loaded.
        AppRun.waitFor(() -> AppRun.texts(one.findViewById(R.id.la)).contains("SINN-LM-0231"));

        assertTrue(AppRun.texts(one.findViewById(R.id.recycler)).contains("Prof. Hiroshi Tanaka"));
        assertTrue(AppRun.html(one, R.id.web1).contains("Two-year survival 62%"));
        assertTrue(AppRun.html(one, R.id.web2).contains("Early revision is common"));
        one.findViewById(R.id.poa).performClick();
        assertEquals(base + "Content/Docs/age-certificate.png", shadowOf(one).getNextStartedActivity().getDataString());
        one.findViewById(R.id.coveringletter).performClick();
        assertEquals(base + "Content/Docs/covering-letter.png", shadowOf(one).getNextStartedActivity().getDataString());
    }

    @Test
    public void abstractScreensWithNoReplyStayOpen() throws Exception {
        Abstract list = AppRun.open(AppRun.login("9876500002", "meera1234"), "My Abstracts");
        for (String abstractNo : new String[] {"CONF-A-017", "SINNCON-S-004"}) {
            // AppRun.tap returns the intent for the row. Its "url" extra is replaced with port 1
            // on the loopback address, where nothing listens, so the request fails.
            Intent detail = AppRun.tap(list, R.id.recycler, abstractNo).putExtra("url", "http://127.0.0.1:1/api/");
            Activity one = AppRun.launch(detail);
            // The abstract-number label still gets its "Abstract No.:" prefix, which shows that
            // each screen stays up after the failed request.
            AppRun.waitFor(() -> AppRun.text(one, R.id.abstractno).startsWith("Abstract No.:"));
        }
    }

    @Test
    public void attachmentTapWithNoCertificateOpensNothing() throws Exception {
        Abstract list = AppRun.open(AppRun.login("9876500002", "meera1234"), "My Abstracts");
        AnsimAbstractActivity one = AppRun.open(list, "CONF-A-017");
        // The first tap comes before the details load and the second comes after, so both states
        // are covered.
        one.findViewById(R.id.poa).performClick();
        AppRun.waitFor(() -> AppRun.text(one, R.id.names).length() > 0);

        // With checkActivities(true), Robolectric throws when an intent resolves to no activity.
        // The queue is still empty at the end, so neither tap started anything.
        shadowOf(one.getApplication()).checkActivities(true);
        one.findViewById(R.id.poa).performClick();
        assertNull(shadowOf(one).getNextStartedActivity());
    }
}
