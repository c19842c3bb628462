package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quaritec.aansim.AppRun;
import com.quaritec.aansim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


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
        AppRun.waitFor(() -> list.getChildCount() == 4);
        ((EditText) faculty.findViewById(R.id.et_text)).setText("ta");
        AppRun.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Prof. Hiroshi Tanaka\nMD, PhD\nJapan\n", AppRun.texts(list));

        Activity profile = open(faculty, "Tanaka");
        ImageView photo = profile.findViewById(R.id.image);
        RecyclerView talks = profile.findViewById(R.id.recycler);
        AppRun.waitFor(() -> talks.getChildCount() > 0 && photo.getDrawable() != null);
        assertEquals("Prof. Hiroshi Tanaka", text(profile, R.id.name));
        assertEquals("MD, PhD", text(profile, R.id.designation));
        assertEquals("Japan", text(profile, R.id.quali));
        assertTrue(AppRun.texts(talks).contains("Day 1 - Friday, 18 Oct 2019\n10:30 - 11:05\nHall A\n"
                + "Extracranial-intracranial bypass today\nSpeaker\n"));
        // The served photo is teal, not the error drawable.
        int pixel = centre(photo.getDrawable());
        assertTrue(Color.green(pixel) > 100 && Color.blue(pixel) > 100 && Color.red(pixel) < 60);
        // Font Awesome draws the icons, so no "{fa-...}" markup is left.
        assertFalse(text(profile, R.id.fb).contains("{fa-"));

        profile.findViewById(R.id.fb).performClick();
        Intent link = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(AppRun.startServer() + "Content/Pages/social.html", link.getDataString());
    }

    @Test
    public void memberWithOnlyATwitterLinkShowsIt() throws Exception {
        Activity faculty = faculty();
        ((EditText) faculty.findViewById(R.id.et_text)).setText("collins");
        Activity profile = open(faculty, "Sarah Collins");
        View links = profile.findViewById(R.id.link);
        AppRun.waitFor(() -> links.getVisibility() == View.VISIBLE);

        profile.findViewById(R.id.fb).performClick();
        assertNull(shadowOf(profile).getNextStartedActivity());
        profile.findViewById(R.id.twt).performClick();
        assertEquals(AppRun.startServer() + "Content/Pages/social.html",
                shadowOf(profile).getNextStartedActivity().getDataString());
    }

    @Test
    public void profileTalkTakesANoteARatingAndAFavourite() throws Exception {
        Activity profile = open(faculty(), "Tanaka");
        RecyclerView talks = profile.findViewById(R.id.recycler);
        AppRun.waitFor(() -> AppRun.texts(talks).contains("Focused ultrasound thalamotomy"));

        talk(talks, "Focused ultrasound").findViewById(R.id.note).performClick();
        DialogFragment note = dialog(profile, "add");
        ((EditText) note.getDialog().findViewById(R.id.notetext)).setText("Lesion size?");
        note.getDialog().findViewById(R.id.save).performClick();
        AppRun.waitFor(() -> AppRun.texts((View) talk(talks, "Focused ultrasound").getParent()).contains("Lesion size?"));

        touch(talk(talks, "Focused ultrasound").findViewById(R.id.rate));
        DialogFragment rate = dialog(profile, "Select");
        ((RatingBar) rate.getDialog().findViewById(R.id.rating)).setRating(4);
        rate.getDialog().findViewById(R.id.submit).performClick();
        AppRun.waitFor(() -> ((RatingBar) talk(talks, "Focused ultrasound").findViewById(R.id.rate)).getRating() == 4);

        talk(talks, "Focused ultrasound").findViewById(R.id.fav).performClick();
        RecyclerView favourites = drawer(profile, 1).findViewById(R.id.recycler);
        AppRun.waitFor(() -> AppRun.texts(favourites).contains("Focused ultrasound thalamotomy"));
    }

    /** The faculty list as a delegate reaches it from home. */
    private Activity faculty() throws Exception {
        return open(open(AppRun.login("9876500002", "meera1234"), "Scientific Programme"), "Faculty");
    }

    /** Taps the row of the screen's list that shows the text and follows where it leads. */
    private <T extends Activity> T open(Activity from, String text) throws Exception {
        RecyclerView list = from.findViewById(R.id.recycler);
        AppRun.waitFor(() -> AppRun.texts(list).contains(text));
        View row = list.getChildAt(0);
        for (int i = 0; !AppRun.texts(row).contains(text); i++) {
            row = list.getChildAt(i);
        }
        clickable(row).performClick();
        return AppRun.follow(from);
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View inner = clickable(((ViewGroup) view).getChildAt(i));
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Taps a group of the screen's drawer and follows where it leads. */
    private <T extends Activity> T drawer(Activity from, int group) throws Exception {
        ExpandableListView groups = from.findViewById(R.id.navList);
        groups.performItemClick(groups.getChildAt(group), group, group);
        return AppRun.follow(from);
    }

    /** The star, note and rating controls of the talk row under root that shows the title. */
    private static View talk(View root, String title) {
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View controls = talk(((ViewGroup) root).getChildAt(i), title);
            if (controls != null) {
                return controls;
            }
        }
        View rate = root.findViewById(R.id.rate);
        boolean row = root.getParent() instanceof RecyclerView && rate != null;
        return row && AppRun.texts(root).contains(title) ? (View) rate.getParent() : null;
    }

    private static DialogFragment dialog(Activity on, String tag) throws Exception {
        AppRun.waitFor(() -> on.getFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) on.getFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return (DialogFragment) on.getFragmentManager().findFragmentByTag(tag);
    }

    /** A finger put down on the view. */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private static int centre(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 64, 64);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(32, 32);
    }

    private static String text(Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }
}
