/*
 * Tests the delegate's own profile, opened from home through Delegate Corner. profile() waits
 * until the talks list has rows before returning, so each test starts from a loaded screen. The
 * tests check the registration details and a talk's ratings screen, a reload after a note is
 * saved, and the reload timer stopping once the screen is left. Most checks join a view tree's
 * texts with AppRun.texts and search them for a block of lines.
 */
package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritec.aansim.AppRun;
import com.quaritec.aansim.R;

import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }

    /** The delegate's profile, opened from home through the delegate corner, loaded. */
    private static MyProfile profile() throws Exception {
        Activity corner = AppRun.open(AppRun.login("9876500002", "meera1234"), "Delegate Corner");
        MyProfile profile = AppRun.open(corner, "My Profile");
        RecyclerView talks = profile.findViewById(R.id.recycler3);
        // The talks list fills last, so the helper returns only after it has rows.
        AppRun.waitFor(() -> talks.getChildCount() > 0);
        return profile;
    }

    /**
     * Joins the texts of the view with the given id.
     */
    private static String texts(Activity a, int id) {
        return AppRun.texts(a.findViewById(id));
    }

    @Test
    public void profileShowsTheRegistrationAndTalkRatingsOpen() throws Exception {
        MyProfile profile = profile();
        assertEquals("My Profile", AppRun.text(profile, R.id.textc));
        ImageView qr = profile.findViewById(R.id.imageqr);
        // The QR image loads separately, so it is awaited before anything else is checked.
        AppRun.waitFor(() -> qr.getDrawable() != null);

        assertEquals("Delegate (Member)", ((TextView) profile.findViewById(R.id.registrationcategory)).getText().toString());
        // The net amount is compared as the plain string the view shows, with no currency
        // formatting.
        assertEquals("23000", ((TextView) profile.findViewById(R.id.netamount)).getText().toString());
        assertTrue(texts(profile, R.id.recycler).contains("Spouse\nMr. Anil Rao\nChild\nMs. Riya Rao"));
        assertEquals("Endoscopic Skull Base Workshop", ((TextView) profile.findViewById(R.id.workshopname)).getText().toString());
        assertTrue(texts(profile, R.id.relaccom).contains("Lakeside Convention Hotel\nDouble\n3 Nights"));
        assertTrue(texts(profile, R.id.recycler2).contains("TXN100231\n2019-07-02\nState Bank"));

        ((RecyclerView) profile.findViewById(R.id.recycler3)).getChildAt(0).findViewById(R.id.viewrating).performClick();
        // The ratings screen is the intent queued by tapping the first talk's view-rating control.
        Activity ratings = AppRun.follow(profile);
        // The ratings arrive asynchronously; searching the decor view's texts works whatever
        // layout that screen uses.
        AppRun.waitFor(() -> AppRun.texts(ratings.getWindow().getDecorView()).contains("Asha Verma\nRemarks: Very clear"));
        assertTrue(AppRun.texts(ratings.getWindow().getDecorView()).contains("Endoscopic third ventriculostomy in adults"));
    }

    @Test
    public void profileReloadsWhenANoteChanges() throws Exception {
        MyProfile profile = profile();
        RecyclerView talks = profile.findViewById(R.id.recycler3);
        // The note text must not be present before saving, or the wait below would pass without
        // any reload.
        assertFalse(AppRun.texts(talks).contains("Bring the ETV series"));

        talks.getChildAt(0).findViewById(R.id.note).performClick();
        Dialog note = AppRun.dialog(profile, "add").getDialog();
        ((EditText) note.findViewById(R.id.notetext)).setText("Bring the ETV series");
        note.findViewById(R.id.save).performClick();

        // The profile's talks list must reload and show the new note without the screen being
        // reopened.
        AppRun.waitFor(() -> AppRun.texts(talks).contains("Bring the ETV series"));
    }

    @Test
    public void leavingTheProfileStopsItsReloadTimer() throws Exception {
        MyProfile profile = profile();
        // The timer threads are captured while the profile is still open, so the wait below has
        // threads to watch.
        Set<Thread> running = AppRun.timerThreads();
        AppRun.closeScreens(); // back out through home, as the user leaving would
        assertTrue(profile.isDestroyed());
        // The wait passes once any thread captured above has ended.
        AppRun.waitFor(() -> running.stream().anyMatch(t -> !t.isAlive()));
    }
}
