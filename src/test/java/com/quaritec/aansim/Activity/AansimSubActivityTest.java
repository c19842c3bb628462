/*
 * Robolectric tests for the sub-menu screen. They check its title, the target of each row (a
 * screen, or a browser address for web links), a nested sub-menu, and a failed photo upload, which
 * reuses a shared check in DrawerTest. routes taps every row and records where each tap leads.
 */
package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quaritec.aansim.AppRun;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AansimSubActivityTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }

    @Test
    public void subMenuListsTheTileRowsAndOpensWhatEachNames() throws Exception {
        AansimActivity home = AppRun.login("9876500001", "guest1234");
        AansimSubActivity about = AppRun.open(home, "About the Conference");
        // The title in textc is the name of the tile that opened this screen.
        assertEquals("About the Conference", ((TextView) about.findViewById(R.id.textc)).getText().toString());
        // Conference Website starts a browser intent that has no component, so routes records its
        // address under Main_URLIMAGE instead of a class name.
        assertEquals("Organising Committee>.Activity.Committe\nAbout the Venue>.Activity.AboutVenue\n"
                + "Tourism>.Activity.TourismActivity\nLocation>.Activity.ViewAbstract\nKnowledge Partner>.Activity.Supporter\n"
                + "Sponsors>.Activity.Sponsor\nMessages>.Activity.MessageStructureActiviytName\n"
                + "Conference Website>" + AANSIM.Main_URLIMAGE + "Content/Pages/website.html\n", routes(about));
    }

    @Test
    public void menuSubActivityRowRoutesItsRowsTheSameWay() throws Exception {
        AansimActivity home = AppRun.login("9876500002", "meera1234");
        AansimSubActivity more = AppRun.open(AppRun.open(home, "Delegate Corner"), "More");
        // The More row in Delegate Corner opens another AansimSubActivity, whose rows are routed
        // the same way.
        assertEquals("Scientific Committee>.Activity.Committe\nQuick Links>.Activity.AansimSubActivity\n", routes(more));
    }

    @Test
    public void photoUploadThatGetsNoReplySaysSo() throws Exception {
        DrawerTest.failedUploadAfterASuccessSaysSo(AppRun.open(AppRun.login("9876500001", "guest1234"), "About the Conference"));
    }

    /** Taps each row in turn: the screen it opens, or the address a browser is sent to. */
    private static String routes(Activity screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recycler);
        // Rows come from an asynchronous load, so the test waits until the adapter has at least
        // one item.
        AppRun.waitFor(() -> list.getAdapter().getItemCount() > 0);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            final int position = i;
            // A RecyclerView binds only the rows on screen, so each position is scrolled into view
            // and the test waits until its holder is bound; otherwise
            // findViewHolderForAdapterPosition returns null.
            list.scrollToPosition(i);
            AppRun.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            row.itemView.findViewById(R.id.rel).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            out.append(((TextView) row.itemView.findViewById(R.id.text)).getText()).append('>')
                    .append(next.getComponent() != null ? next.getComponent().getShortClassName() : next.getDataString()).append('\n');
        }
        return out.toString();
    }
}
