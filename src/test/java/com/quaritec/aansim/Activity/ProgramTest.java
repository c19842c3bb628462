/*
 * Drives the scientific programme as logged-in users do: from the home menu into a day, its hall
 * tabs and the talks in them. It checks starring, notes, ratings, admin notifications, tab timers
 * and Cyrillic text against the server AppRun runs. Each test starts from AppRun.login and moves
 * screen by screen with AppRun.open, drawer and follow. The helper tab finds the hall tab on show
 * and waits until its sessions are listed, and rating chains those steps up to an open rating
 * dialog with stars set. The h1600dp qualifier gives a tall screen, so the lists lay out more of
 * their rows at once.
 */
package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.quaritec.aansim.Adapter.ProgramTabAdapter;
import com.quaritec.aansim.AppRun;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.FirebaseRegistration.HttpHandler;
import com.quaritec.aansim.Fragment.Tabone;
import com.quaritec.aansim.Model.ProgramSchmodel;
import com.quaritec.aansim.Model.Programtabmodel;
import com.quaritec.aansim.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The programme from the home menu, and favourites, notes, ratings and notifications on its talks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ProgramTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }

    @Test
    public void dayOpensOneTabPerHallWithThatDaysSessionsAndTalks() throws Exception {
        Activity home = AppRun.login("9876500002", "meera1234");
        Activity day = AppRun.open(AppRun.open(AppRun.open(home, "Scientific Programme"), "Programme"), "Day 2");
        // tab waits until the visible hall's fragment lists a time range, so the assertions below
        // see loaded sessions.
        View hall = tab(day);

        TabLayout tabs = day.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Hall A", tabs.getTabAt(0).getText().toString());
        assertEquals("Hall B", tabs.getTabAt(1).getText().toString());
        String shown = AppRun.texts(hall);
        // Each session is drawn as time range, title, role and name on separate lines; the
        // chairperson block comes first, and the talks follow.
        assertTrue(shown, shown.startsWith("09:00 - 10:30\nNeuro-oncology\nChairperson\nDr. Arjun Menon\n"));
        assertTrue(shown, shown.contains("09:00 - 09:45\nAwake craniotomy for gliomas\nSpeaker\nDr. Meera Rao\n"));
        // The Inaugural Session's absence shows that the tab holds only this day's sessions.
        assertFalse(shown, shown.contains("Inaugural Session"));
        // Sending a notification is offered to the admin only.
        assertEquals(View.GONE, AppRun.talk(hall, "Awake craniotomy").findViewById(R.id.sendnoti).getVisibility());
    }

    @Test
    public void starredTalkIsInFavouritesUntilRemovedThere() throws Exception {
        Activity home = AppRun.login("9876500001", "guest1234");
        Activity day = AppRun.open(AppRun.open(AppRun.open(home, "Scientific Programme"), "Programme"), "Day 1");
        // Stars the talk as a guest on Day 1's visible tab; the favourites screen opened next from
        // the drawer must then list it.
        AppRun.talk(tab(day), "Spinal cord").findViewById(R.id.fav).performClick();

        // The drawer index picks the screen: these tests use 1 for favourites, 2 for notes and 3
        // for notifications.
        Activity favourites = AppRun.drawer(home, 1);
        RecyclerView list = favourites.findViewById(R.id.recycler);
        AppRun.waitFor(() -> AppRun.texts(list).contains("Spinal cord stimulation"));
        // Unstarring from the favourites list itself must drop the row from that same list,
        // without reopening it.
        AppRun.talk(list, "Spinal cord").findViewById(R.id.fav).performClick();
        AppRun.waitFor(() -> !AppRun.texts(list).contains("Spinal cord stimulation"));

        // A freshly opened favourites screen shows that the removal was stored and not only drawn.
        // Waiting for another favourite first makes sure the list has loaded before absence is
        // checked.
        RecyclerView again = AppRun.drawer(home, 1).findViewById(R.id.recycler);
        AppRun.waitFor(() -> AppRun.texts(again).contains("Endoscopic third ventriculostomy"));
        assertFalse(AppRun.texts(again).contains("Spinal cord stimulation"));
    }

    @Test
    public void noteOnTheSecondHallShowsInItsTabAndInMyNotes() throws Exception {
        Activity home = AppRun.login("9876500002", "meera1234");
        Activity day = AppRun.open(AppRun.open(AppRun.open(home, "Scientific Programme"), "Programme"), "Day 1");
        // Waits for the first hall's tab before selecting the second, so the wait below can only
        // be met by the second hall's content.
        tab(day);
        ((TabLayout) day.findViewById(R.id.tabs)).getTabAt(1).select();
        // A session from the second hall showing up confirms that the visible tab switched.
        AppRun.waitFor(() -> AppRun.texts(tab(day)).contains("Spine Symposium"));

        AppRun.talk(tab(day), "Cervical myelopathy").findViewById(R.id.note).performClick();
        // AppRun.dialog finds the dialog fragment by its tag. The note dialog is expected to be
        // prefilled with the talk's title.
        DialogFragment note = AppRun.dialog(day, "add");
        assertEquals("Cervical myelopathy: timing of surgery", AppRun.text(note.getDialog().findViewById(R.id.notetitle)));
        ((EditText) note.getDialog().findViewById(R.id.notetext)).setText("Ask about the timing trial");
        note.getDialog().findViewById(R.id.save).performClick();
        // Both halls' tabs are alive; the one on show reloads.
        AppRun.waitFor(() -> AppRun.texts(tab(day)).contains("Ask about the timing trial"));

        // The notes list opened afresh from the drawer must hold both the talk's title and the
        // note text, so the note was stored and not only drawn on the tab.
        RecyclerView notes = AppRun.drawer(home, 2).findViewById(R.id.recycler);
        AppRun.waitFor(() -> AppRun.texts(notes).contains("Cervical myelopathy: timing of surgery"));
        assertTrue(AppRun.texts(notes).contains("Ask about the timing trial"));
    }

    @Test
    public void ratingIsSavedAndCountedInTheTalksRatings() throws Exception {
        Activity home = AppRun.login("9876500002", "meera1234");
        // rating leaves the dialog open with three stars set; the remark and submit below complete
        // it.
        DialogFragment rate = rating(home, "Day 1", "Endoscopic third", 3);
        ((EditText) rate.getDialog().findViewById(R.id.text)).setText("Clear slides");
        rate.getDialog().findViewById(R.id.submit).performClick();
        // Submission is asynchronous, so the test polls ShadowToast's latest toast for the
        // thank-you text.
        AppRun.waitFor(() -> "Thank you for rating this talk".equals(ShadowToast.getTextOfLatestToast()));

        // The speaker sees the talk's ratings from her profile.
        Activity profile = AppRun.open(AppRun.open(home, "Delegate Corner"), "My Profile");
        // The profile's talk list loads asynchronously, so the test waits for the talk before
        // tapping its view-ratings control.
        RecyclerView talks = profile.findViewById(R.id.recycler3);
        AppRun.waitFor(() -> AppRun.texts(talks).contains("Endoscopic third"));
        AppRun.talk(talks, "Endoscopic third").findViewById(R.id.viewrating).performClick();
        // follow opens the screen that the tap started.
        Activity ratings = AppRun.follow(profile);
        RecyclerView list = ratings.findViewById(R.id.recycler);
        Spinner filter = ratings.findViewById(R.id.sp);
        // Waiting for the filter spinner's adapter makes sure the ratings screen has loaded before
        // the counts are read.
        AppRun.waitFor(() -> filter.getAdapter() != null);
        // The talk has three ratings, among them the one just sent, giving one each of Excellent,
        // Very Good and Good, and three list rows.
        assertEquals("1 Excellent", AppRun.text(ratings.findViewById(R.id.fivecount)));
        assertEquals("1 Very Good", AppRun.text(ratings.findViewById(R.id.fourcount)));
        assertEquals("1 Good", AppRun.text(ratings.findViewById(R.id.threecount)));
        assertEquals(3, list.getAdapter().getItemCount());

        // Position 3 of the filter is the Good label. The list then narrows to the one three-star
        // rating, the one just sent, with its remark.
        filter.setSelection(3);
        assertEquals("Good", filter.getSelectedItem());
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Meera Rao\nRemarks: Clear slides\n", AppRun.texts(list));
    }

    @Test
    public void adminSendsATalksNotificationThatNotificationsList() throws Exception {
        // Logging in with the admin account makes the send-notification control visible, unlike
        // the delegate in the first test.
        Activity home = AppRun.login("9876500003", "admin1234");
        Activity day = AppRun.open(AppRun.open(AppRun.open(home, "Scientific Programme"), "Programme"), "Day 1");
        View offered = AppRun.talk(tab(day), "Spinal cord").findViewById(R.id.sendnoti);
        assertEquals(View.VISIBLE, offered.getVisibility());
        offered.performClick();
        DialogFragment send = AppRun.dialog(day, "gf");
        ((EditText) send.getDialog().findViewById(R.id.ntitle)).setText("Spinal cord talk moved to Hall C");
        send.getDialog().findViewById(R.id.send).performClick();
        // The toast confirms that the send finished before the notifications screen is opened.
        AppRun.waitFor(() -> "Notification sent".equals(ShadowToast.getTextOfLatestToast()));

        Activity notifications = AppRun.drawer(home, 3);
        // startsWith proves that the notification just sent is the newest row, with its typed
        // title first.
        AppRun.waitFor(() -> AppRun.texts(notifications.findViewById(R.id.recycler))
                .startsWith("Spinal cord talk moved to Hall C\nSpinal cord stimulation starts in Hall A.\n"));
    }

    @Test
    public void closingTheDayStopsItsTabsTimers() throws Exception {
        Activity days = AppRun.open(AppRun.open(AppRun.login("9876500002", "meera1234"), "Scientific Programme"), "Programme");
        AppRun.row(days, R.id.recycler, "Day 1").performClick();
        // Timer threads are snapshotted before the day opens. Removing them afterwards leaves only
        // the threads that this day's tabs started.
        Set<Thread> before = AppRun.timerThreads();
        // Building the activity with its own controller, instead of through AppRun, lets the test
        // pause, stop and destroy it below.
        ActivityController<Program> day = Robolectric.buildActivity(Program.class, shadowOf(days).getNextStartedActivity()).setup();
        tab(day.get());
        Set<Thread> timers = AppRun.timerThreads();
        timers.removeAll(before);
        // At least one new timer must exist, or the check that they stop would pass vacuously.
        assertFalse(timers.isEmpty());
        // After destroy, every timer thread the tabs started must end. The wait polls because
        // threads finish asynchronously.
        day.pause().stop().destroy();
        AppRun.waitFor(() -> timers.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void ratingWithNoReplySaysSoAndKeepsItsDialog() throws Exception {
        DialogFragment rate = rating(AppRun.login("9876500002", "meera1234"), "Day 1", "Spinal cord", 4);
        // Pointing the base URL at a local port with no listener makes the submit fail without any
        // reply.
        AANSIM.Main_URL = "http://127.0.0.1:1/api/";
        try {
            rate.getDialog().findViewById(R.id.submit).performClick();
            AppRun.waitFor(() -> "No Response From Server".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restarting the test server in finally runs even when the wait fails, so later tests
            // don't inherit the dead base URL.
            AppRun.startServer();
        }
        // The dialog must stay open after the failure, so the user can submit again.
        assertTrue(rate.getDialog().isShowing());
    }

    @Test
    public void ratingRemarkInCyrillicReachesTheServerIntact() throws Exception {
        DialogFragment rate = rating(AppRun.login("9876500002", "meera1234"), "Day 2", "Awake craniotomy", 5);
        ((EditText) rate.getDialog().findViewById(R.id.text)).setText("Мира: отлично");
        rate.getDialog().findViewById(R.id.submit).performClick();
        AppRun.waitFor(() -> "Thank you for rating this talk".equals(ShadowToast.getTextOfLatestToast()));

        // The ratings are read back straight from the server with the app's own HttpHandler, so
        // the check covers what was stored, not what a screen shows.
        String ratings = new HttpHandler().makeServiceCall(AANSIM.Main_URL + "Home/GetRating_By_TalkID/201");
        // Matching the exact JSON field fails if any step changed the encoding of the Cyrillic
        // remark.
        assertTrue(ratings, ratings.contains("\"Remarks\":\"Мира: отлично\""));
    }

    @Test
    public void noteInCyrillicComesBackIntact() throws Exception {
        Activity home = AppRun.login("9876500002", "meera1234");
        Activity day = AppRun.open(AppRun.open(AppRun.open(home, "Scientific Programme"), "Programme"), "Day 2");
        AppRun.talk(tab(day), "Radiosurgery").findViewById(R.id.note).performClick();
        DialogFragment note = AppRun.dialog(day, "add");
        ((EditText) note.getDialog().findViewById(R.id.notetext)).setText("Спросить о картировании");
        note.getDialog().findViewById(R.id.save).performClick();
        // The note only reappears on the tab after the save round trip, so a mis-encoded save
        // would show different characters.
        AppRun.waitFor(() -> AppRun.texts(tab(day)).contains("Спросить о картировании"));
    }

    @Test
    public void starOnATalkStaysWhenItsRowIsBoundAgain() throws Exception {
        Activity home = AppRun.login("9876500002", "meera1234");
        Activity day = AppRun.open(AppRun.open(AppRun.open(home, "Scientific Programme"), "Programme"), "Day 2");
        View row = AppRun.talk(tab(day), "Radiosurgery");
        CheckBox star = row.findViewById(R.id.fav);
        // The starting state is read first, so the check holds whether or not the talk was already
        // starred.
        boolean starred = star.isChecked();
        star.performClick();

        // The row scrolls off screen and back: its holder is bound again.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView talks = (RecyclerView) row.getParent();
        // Binding the holder again at its position replays what scrolling back does. The checkbox
        // must keep the toggled state afterwards.
        talks.getAdapter().bindViewHolder(talks.getChildViewHolder(row), talks.getChildAdapterPosition(row));
        assertEquals(!starred, star.isChecked());
    }

    @Test
    public void sessionWhoseChairAndSpeakerHaveNoNameYetStillShows() throws Exception {
        Activity home = AppRun.login("9876500002", "meera1234");
        Activity day = AppRun.open(AppRun.open(AppRun.open(home, "Scientific Programme"), "Programme"), "Day 1");
        RecyclerView sessions = tab(day).findViewById(R.id.recycler);
        // Replaces the tab's adapter with one built here. The chairperson and speaker entries are
        // a role followed by empty comma-separated fields, with no name.
        ProgramSchmodel talk = new ProgramSchmodel("999", "-1", "true", "true", "9", "", "Open slot", "11:00", "11:30",
                new ArrayList<>(Arrays.asList("Speaker,,")), "", "", "false", "true", "0", "");
        sessions.setAdapter(new ProgramTabAdapter(new ArrayList<>(Arrays.asList(new Programtabmodel("11:00 - 12:00", "Free papers", "1",
                "true", new ArrayList<>(Arrays.asList("Chairperson,,")), new ArrayList<>(Arrays.asList(talk))))), day));

        AppRun.waitFor(() -> AppRun.texts(sessions).contains("Open slot"));
        String shown = AppRun.texts(sessions);
        // No name line is drawn: Chairperson is followed straight by the talk's time, and Speaker
        // ends the talk's lines.
        assertTrue(shown, shown.startsWith("11:00 - 12:00\nFree papers\nChairperson\n11:00 - 11:30\nOpen slot\nSpeaker\n"));
    }

    /** The programme tab on show, once its sessions are in. */
    /** Opens the day's programme from home and the rating dialog of a talk, and gives it the stars. */
    private static DialogFragment rating(Activity home, String day, String talk, int stars) throws Exception {
        Activity program = AppRun.open(AppRun.open(AppRun.open(home, "Scientific Programme"), "Programme"), day);
        AppRun.touch(AppRun.talk(tab(program), talk).findViewById(R.id.rate));
        DialogFragment rate = AppRun.dialog(program, "Select");
        ((RatingBar) rate.getDialog().findViewById(R.id.rating)).setRating(stars);
        return rate;
    }

    /**
     * Polls until a visible tab exists and its text contains " - ", the separator in session time
     * ranges, then returns that tab's view. The tab is looked up again on each poll, so it follows
     * whichever hall is on show.
     */
    private static View tab(Activity program) throws Exception {
        AppRun.waitFor(() -> shownTab(program) != null && AppRun.texts(shownTab(program)).contains(" - "));
        return shownTab(program);
    }

    /**
     * Scans the activity's support fragments for a Tabone whose user-visible hint is set and whose
     * view exists. The hint tells the displayed hall apart from the others; null means no tab is
     * ready yet.
     */
    private static View shownTab(Activity program) {
        for (Fragment tab : ((AppCompatActivity) program).getSupportFragmentManager().getFragments()) {
            if (tab instanceof Tabone && tab.getUserVisibleHint() && tab.getView() != null) {
                return tab.getView();
            }
        }
        return null;
    }
}
