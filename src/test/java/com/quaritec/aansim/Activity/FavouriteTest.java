/*
 * Tests the drawer's Favourites screen (group 1) and My Notes screen (group 2) for three users. A
 * user with no entries must see an empty-list dialog on each screen. A delegate's rating tap must
 * open one dialog, and starring then unstarring a talk in My Notes must leave Favourites
 * unchanged. messageAfter remembers the latest dialog before opening a screen, so it waits for a
 * newer one that is showing. The reload timer is checked to stop with the Favourites screen.
 */
package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quaritec.aansim.AppRun;
import com.quaritec.aansim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


/** The drawer's Favourites and My Notes screens. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }

    @Test
    public void userWithNoneIsToldBothListsAreEmpty() throws Exception {
        Activity home = AppRun.login("9876500003", "admin1234");
        // Both screens open from the same home screen, one after the other, and each must show its
        // own empty message.
        assertEquals("Your Favourites list is Empty!!!", messageAfter(home, 1));
        assertEquals("Your Notes are Empty!!!", messageAfter(home, 2));
    }

    @Test
    public void aTapOnAFavouritesRatingOpensOneDialog() throws Exception {
        Activity favourites = AppRun.drawer(AppRun.login("9876500002", "meera1234"), 1);
        RecyclerView list = favourites.findViewById(R.id.recycler);
        AppRun.waitFor(() -> AppRun.texts(list).contains("Extracranial-intracranial bypass today"));
        // The rating bar is touched once; AppRun.dialog must then find the dialog by "Select".
        AppRun.touch(AppRun.talk(list, "Extracranial").findViewById(R.id.rate));
        AppRun.dialog(favourites, "Select");
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void starSetAndClearedInMyNotesLeavesTheTalkOutOfFavourites() throws Exception {
        Activity home = AppRun.login("9876500002", "meera1234");
        RecyclerView notes = AppRun.drawer(home, 2).findViewById(R.id.recycler);
        AppRun.waitFor(() -> AppRun.texts(notes).contains("Minimally invasive lumbar fusion"));
        // Two taps star the talk and then clear it again.
        AppRun.talk(notes, "Minimally invasive").findViewById(R.id.fav).performClick();
        AppRun.talk(notes, "Minimally invasive").findViewById(R.id.fav).performClick();

        RecyclerView favourites = AppRun.drawer(home, 1).findViewById(R.id.recycler);
        // The test waits for a talk that stays in Favourites, so the list has loaded before the
        // cleared talk's absence is asserted; an unloaded list would pass the assertFalse by
        // itself.
        AppRun.waitFor(() -> AppRun.texts(favourites).contains("Extracranial-intracranial bypass today"));
        assertFalse(AppRun.texts(favourites).contains("Minimally invasive lumbar fusion"));
    }

    @Test
    public void reloadTimerEndsWhenTheScreenIsDestroyed() throws Exception {
        Activity home = AppRun.login("9876500001", "guest1234");
        AppRun.tapDrawer(home, 1);
        // The intent from the drawer tap is taken off the queue and passed to
        // timerEndsWithTheScreen with the Favourite class.
        AppRun.timerEndsWithTheScreen(Favourite.class, shadowOf(home).getNextStartedActivity());
    }

    /** Opens a group of the home drawer and returns the message of the dialog that screen shows. */
    private String messageAfter(Activity home, int group) throws Exception {
        // The dialog that was latest before the tap is kept, so an older dialog cannot satisfy the
        // wait.
        Dialog before = ShadowDialog.getLatestDialog();
        AppRun.drawer(home, group);
        // The newest dialog must be a different object and must be showing before its message is
        // read.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        // android.R.id.message is the platform's message view inside an alert dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
