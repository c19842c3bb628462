/*
 * Covers the faculty list, a member's profile and the actions on that member's talks. Most tests
 * use the faculty() helper, which logs in as one delegate and walks from home through Scientific
 * Programme to Faculty. They then poll the live views with waitFor, because lists, photos and
 * server changes arrive asynchronously. Favourite, note and rating changes are confirmed by
 * re-reading the talk row or by opening the drawer's Favourites screen. One test points the shared
 * AANSIM.Main_URL at a closed port and calls startServer in finally. The tall h1600dp qualifier
 * applies to every test in the class.
 */
package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.quaritec.aansim.AppRun;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The faculty list from the home menu, a member's profile, and favourites, notes and ratings on their talks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class FacultyActivityTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listFiltersAsTypedAndOpensTheMembersProfile() throws Exception {
        Activity faculty = faculty();
        RecyclerView list = faculty.findViewById(R.id.recycler);
        // Once the photos are in, nothing but the search lays the list out again.
        AppRun.waitFor(() -> list.getChildCount() == 4 && !AppRun.images(list).contains(null));
        // Filtering follows the typed text: a name that matches no one empties the list, and the
        // two-letter fragment then leaves exactly one row.
        AppRun.type(faculty, R.id.et_text, "Zhang");
        AppRun.waitFor(() -> list.getChildCount() == 0);
        AppRun.type(faculty, R.id.et_text, "ta");
        AppRun.waitFor(() -> list.getChildCount() == 1);
        // AppRun.texts puts each text view of the list on its own line, so one row gives name,
        // degree and country, each ending in a newline.
        assertEquals("Prof. Hiroshi Tanaka\nMD, PhD\nJapan\n", AppRun.texts(list));

        Activity profile = AppRun.open(faculty, "Tanaka");
        ImageView photo = profile.findViewById(R.id.image);
        RecyclerView talks = profile.findViewById(R.id.recycler);
        // The talks and the photo load separately, so the wait covers both before anything is
        // read.
        AppRun.waitFor(() -> talks.getChildCount() > 0 && photo.getDrawable() != null);
        assertEquals("Prof. Hiroshi Tanaka", AppRun.text(profile, R.id.name));
        assertEquals("MD, PhD", AppRun.text(profile, R.id.designation));
        assertEquals("Japan", AppRun.text(profile, R.id.quali));
        // A talk row reads as day, time, hall, title and role, each on its own line.
        assertTrue(AppRun.texts(talks).contains("Day 1 - Friday, 18 Oct 2019\n10:30 - 11:05\nHall A\n"
                + "Extracranial-intracranial bypass today\nSpeaker\n"));
        // The served photo is teal, not the error drawable.
        int pixel = AppRun.centre(photo.getDrawable());
        assertTrue(Color.green(pixel) > 100 && Color.blue(pixel) > 100 && Color.red(pixel) < 60);
        // Font Awesome draws the icons, so no "{fa-...}" markup is left.
        assertFalse(AppRun.text(profile, R.id.fb).contains("{fa-"));

        // The startServer call below is used only for the base URL it returns, which the expected
        // link is built on.
        profile.findViewById(R.id.fb).performClick();
        Intent link = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(AppRun.startServer() + "Content/Pages/social.html", link.getDataString());
    }

    @Test
    public void memberWithOnlyATwitterLinkShowsIt() throws Exception {
        Activity faculty = faculty();
        AppRun.type(faculty, R.id.et_text, "collins");
        Activity profile = AppRun.open(faculty, "Sarah Collins");
        View links = profile.findViewById(R.id.link);
        // The links row is shown only once the profile data arrives, so the taps wait for it.
        AppRun.waitFor(() -> links.getVisibility() == View.VISIBLE);

        profile.findViewById(R.id.fb).performClick();
        // For this member, tapping the fb view must start nothing, while tapping twt opens the
        // link page.
        assertNull(shadowOf(profile).getNextStartedActivity());
        profile.findViewById(R.id.twt).performClick();
        assertEquals(AppRun.startServer() + "Content/Pages/social.html",
                shadowOf(profile).getNextStartedActivity().getDataString());
    }

    @Test
    public void profileTalkTakesANoteARatingAndAFavourite() throws Exception {
        Activity profile = AppRun.open(faculty(), "Tanaka");
        RecyclerView talks = profile.findViewById(R.id.recycler);
        AppRun.waitFor(() -> AppRun.texts(talks).contains("Focused ultrasound thalamotomy"));

        // Tapping the note control must bring up the dialog found by "add" before its text is
        // filled in and saved.
        AppRun.talk(talks, "Focused ultrasound").findViewById(R.id.note).performClick();
        DialogFragment note = AppRun.dialog(profile, "add");
        ((EditText) note.getDialog().findViewById(R.id.notetext)).setText("Lesion size?");
        note.getDialog().findViewById(R.id.save).performClick();
        // The saved note appears in the talk row's parent item, not inside the talk view, so the
        // wait reads the parent's texts.
        AppRun.waitFor(() -> AppRun.texts((View) AppRun.talk(talks, "Focused ultrasound").getParent()).contains("Lesion size?"));

        // The rating bar is driven with AppRun.touch, not performClick, and the dialog found by
        // "Select" must follow.
        AppRun.touch(AppRun.talk(talks, "Focused ultrasound").findViewById(R.id.rate));
        DialogFragment rate = AppRun.dialog(profile, "Select");
        ((RatingBar) rate.getDialog().findViewById(R.id.rating)).setRating(4);
        rate.getDialog().findViewById(R.id.submit).performClick();
        // The row is looked up again on each poll, because a reload can bind the talk to a
        // different view.
        AppRun.waitFor(() -> ((RatingBar) AppRun.talk(talks, "Focused ultrasound").findViewById(R.id.rate)).getRating() == 4);

        AppRun.talk(talks, "Focused ultrasound").findViewById(R.id.fav).performClick();
        // Drawer group 1 opens Favourites, whose list shows the talk only once the favourite is
        // stored.
        RecyclerView favourites = AppRun.drawer(profile, 1).findViewById(R.id.recycler);
        AppRun.waitFor(() -> AppRun.texts(favourites).contains("Focused ultrasound thalamotomy"));
    }

    @Test
    public void profileTalksFavouriteKeepsItsStateWhenTheRowIsBoundAgain() throws Exception {
        Activity profile = AppRun.open(faculty(), "Tanaka");
        RecyclerView talks = profile.findViewById(R.id.recycler);
        AppRun.waitFor(() -> AppRun.texts(talks).contains("Focused ultrasound thalamotomy"));
        CheckBox fav = AppRun.talk(talks, "Focused ultrasound").findViewById(R.id.fav);
        // The expected state is the opposite of the current one, so the test holds whichever way
        // the star starts.
        boolean starred = !fav.isChecked();
        fav.performClick();
        // As when the row scrolls out of view and back.
        talks.getAdapter().notifyDataSetChanged();
        // The relayout must finish before the row is looked up again, or the old view would still
        // be read.
        AppRun.waitFor(() -> !talks.isLayoutRequested());
        CheckBox again = AppRun.talk(talks, "Focused ultrasound").findViewById(R.id.fav);
        // The rebound row must keep the toggled state rather than the state from its original
        // bind.
        assertEquals(starred, again.isChecked());

        // Back as it was; the favourites list loads once the server has the change.
        again.performClick();
        RecyclerView favourites = AppRun.drawer(profile, 1).findViewById(R.id.recycler);
        AppRun.waitFor(() -> AppRun.texts(favourites).contains("Extracranial-intracranial bypass today"));
    }

    @Test
    public void profileTalksFavouriteSaysWhenTheServerGivesNoReply() throws Exception {
        Activity profile = AppRun.open(faculty(), "Tanaka");
        RecyclerView talks = profile.findViewById(R.id.recycler);
        AppRun.waitFor(() -> AppRun.texts(talks).contains("Focused ultrasound thalamotomy"));
        AANSIM.Main_URL = "http://127.0.0.1:1/api/"; // nothing listens there
        try {
            AppRun.talk(talks, "Focused ultrasound").findViewById(R.id.fav).performClick();
            // Only a failure toast about no reply ends the wait; any other outcome times out.
            AppRun.waitFor(() -> "No Response From Server".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Instead of saving and restoring Main_URL, the finally calls startServer so later
            // tests are not left pointed at the closed port.
            AppRun.startServer();
        }
    }

    @Test
    public void profileReloadTimerEndsWhenTheScreenIsDestroyed() throws Exception {
        Activity faculty = faculty();
        // The intent from the row tap is taken off the queue and passed to timerEndsWithTheScreen,
        // which receives the profile class and that intent.
        AppRun.row(faculty, R.id.recycler, "Tanaka").performClick();
        AppRun.timerEndsWithTheScreen(FacultyProfile.class, shadowOf(faculty).getNextStartedActivity());
    }

    /** The faculty list as a delegate reaches it from home. */
    private Activity faculty() throws Exception {
        return AppRun.open(AppRun.open(AppRun.login("9876500002", "meera1234"), "Scientific Programme"), "Faculty");
    }
}
