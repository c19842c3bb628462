/*
 * Tests the navigation drawer and the profile-photo flow that several screens share. routes taps
 * drawer groups 1 to 4 and records each started screen's short class name and "name" extra, so one
 * expected string checks that every screen routes the same way. Group 5 opens a confirm dialog,
 * and signOut presses its negative button. pickPhoto runs the crop and picker requests by hand and
 * passes each result back through the shadows; the upload checks then wait on toasts.
 * AANSIM.Main_IMAGE is a static shared by every test, so it is swapped only inside try/finally.
 */
package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.quaritec.aansim.AppRun;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }
    /**
     * This is the output routes expects: Favourite twice with different extras, then two screens
     * started with no "name" extra, which prints as null. Each group adds a trailing comma and
     * space, including the last.
     */
    private static final String ROUTES = ".Activity.Favourite Favourites, .Activity.Favourite My Notes, "
            + ".Activity.NotificationActivity null, .Activity.Contact_Us null, ";

    @Test
    public void homeDrawerOpensItsScreensAndSignOutEndsTheSession() throws Exception {
        AansimActivity home = AppRun.login("9876500001", "guest1234");
        assertEquals(ROUTES, routes(home));

        // Here the dialog's positive button only closes it; the isLogin check shows the session is
        // still open.
        AppRun.tapDrawer(home, 5);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> !dialog.isShowing());
        assertTrue(((AANSIM) home.getApplication()).isLogin());

        signOut(home);
        // A TreeMap sorts the keys, so the string comparison does not depend on the preference
        // map's order; after sign-out exactly these two entries must be left.
        assertEquals("{IsLoggedIn=false, IsREGISTERED=true}", new java.util.TreeMap<>(
                home.getSharedPreferences(AANSIM.SPREF_NAME, Context.MODE_PRIVATE).getAll()).toString());
        // After sign-out, skipping the launch banner must lead to Registration rather than home.
        Activity banner = AppRun.launchLauncher();
        banner.findViewById(R.id.skip).performClick();
        assertEquals(Registration.class, AppRun.follow(banner).getClass());
    }

    /**
     * NATIVE graphics mode draws and decodes real bitmaps, so the pixel colours below can be
     * checked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarTapCropsShowsAndUploadsTheNewPhoto() throws Exception {
        AansimActivity home = AppRun.login("9876500001", "guest1234");
        ImageView avatar = home.findViewById(R.id.up);
        // The avatar must show its first image before a photo is picked, so the red check below
        // reflects the upload.
        AppRun.waitFor(() -> avatar.getDrawable() != null);

        pickPhoto(home);
        AppRun.waitFor(() -> "Profile photo updated".equals(ShadowToast.getTextOfLatestToast()));
        // AppRun.centre reads the middle pixel of the drawable; pure red means the picked picture
        // has replaced the earlier avatar.
        AppRun.waitFor(() -> avatar.getDrawable() != null && AppRun.centre(avatar.getDrawable()) == Color.RED);
        // The stored file is fetched straight from the image server to prove the upload arrived,
        // under the path for user 1.
        try (InputStream in = new URL(AANSIM.Main_URLIMAGE + "Content/FileUpload/User/1/1.jpg").openStream()) {
            Bitmap served = BitmapFactory.decodeStream(in);
            // Pixel (50, 50) lies inside the picture; red above 240 and green under 15 leave room
            // for JPEG compression shifting the exact colour.
            assertTrue(Color.red(served.getPixel(50, 50)) > 240 && Color.green(served.getPixel(50, 50)) < 15);
        }
    }

    @Test
    public void abstractFacultyAndVenueScreensRouteUploadAndSignOut() throws Exception {
        AansimActivity home = AppRun.login("9876500002", "meera1234");
        Activity abstracts = AppRun.open(home, "My Abstracts");
        // Each screen is reached the way a user would reach it: faculty through the programme, the
        // venue through About the Conference, and two abstract details through My Abstracts.
        List<Activity> screens = Arrays.asList(AppRun.open(AppRun.open(home, "Scientific Programme"), "Faculty"),
                AppRun.open(AppRun.open(home, "About the Conference"), "About the Venue"), abstracts,
                AppRun.open(abstracts, "CONF-A-017"), AppRun.open(abstracts, "SINNCON-S-004"));
        for (Activity screen : screens) {
            // The class name is prefixed on both sides, so a failure message names the screen that
            // routed differently.
            assertEquals(screen.getLocalClassName() + ": " + ROUTES, screen.getLocalClassName() + ": " + routes(screen));
            // Resetting the toasts stops the previous screen's success toast from satisfying the
            // wait below.
            ShadowToast.reset();
            pickPhoto(screen);
            AppRun.waitFor(() -> "Profile photo updated".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Each screen must finish when signed out from its own drawer, not only home.
        for (Activity screen : screens) {
            signOut(screen);
        }
    }

    @Test
    public void photoUploadWithNoReplySaysSo() throws Exception {
        AansimActivity home = AppRun.login("9876500002", "meera1234");
        Activity programme = AppRun.open(home, "Scientific Programme");
        Activity abstracts = AppRun.open(home, "My Abstracts");
        Activity faculty = AppRun.open(programme, "Faculty");
        List<Activity> screens = Arrays.asList(AppRun.open(programme, "Programme"), AppRun.open(programme, "Pre-conference Workshops"),
                abstracts, AppRun.open(abstracts, "CONF-A-017"), AppRun.open(abstracts, "SINNCON-S-004"), AppRun.open(home, "Visa Information"),
                faculty, AppRun.open(faculty, "Tanaka"), AppRun.drawer(home, 1));
        // Every one of the nine screens runs a success followed by a failure, so each screen's
        // no-reply path is checked.
        for (Activity screen : screens) {
            failedUploadAfterASuccessSaysSo(screen);
        }
    }

    /** The screens that drawer groups 1 to 4 open, with their "name" extras. */
    private static String routes(Activity screen) {
        StringBuilder out = new StringBuilder();
        for (int g = 1; g <= 4; g++) {
            AppRun.tapDrawer(screen, g);
            // A group that starts nothing leaves the queue empty and is recorded as "none";
            // reading also removes the intent, so the next group's read starts fresh.
            Intent next = shadowOf(screen).getNextStartedActivity();
            out.append(next == null ? "none" : next.getComponent().getShortClassName() + " " + next.getStringExtra("name")).append(", ");
        }
        return out.toString();
    }

    private static void signOut(Activity screen) throws Exception {
        // The negative button is the one that signs out, and waiting on isFinishing ties success
        // to the screen closing.
        AppRun.tapDrawer(screen, 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.waitFor(screen::isFinishing);
    }

    /**
     * Uploads a photo from the screen, then another while the server can't be reached: the second
     * must say there was no reply, not repeat the first one's success.
     */
    static void failedUploadAfterASuccessSaysSo(Activity screen) throws Exception {
        pickPhoto(screen);
        AppRun.waitFor(() -> "Profile photo updated".equals(ShadowToast.getTextOfLatestToast()));
        // The real address is saved here and restored in finally, so later tests reach the image
        // server again even if the wait fails.
        String served = AANSIM.Main_IMAGE;
        // Nothing listens on port 1 of the loopback address, so the second upload gets no reply.
        AANSIM.Main_IMAGE = "http://127.0.0.1:1/api/";
        try {
            pickPhoto(screen);
            // The failure must produce its own toast text instead of repeating the success that is
            // still the latest toast.
            AppRun.waitFor(() -> "No Response From Server".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            AANSIM.Main_IMAGE = served;
        }
    }

    /** Taps the avatar and picks a red picture in the cropper, which returns its crop to the screen. */
    private static void pickPhoto(Activity screen) throws Exception {
        screen.findViewById(R.id.up).performClick();
        // The avatar tap first starts the crop screen; launching it for real lets its own picker
        // request be answered.
        Intent cropIntent = shadowOf(screen).getNextStartedActivity();
        Activity crop = AppRun.launch(cropIntent);
        Intent pick = shadowOf(crop).getNextStartedActivity();
        // A solid red 300×200 PNG is written to the cache directory and returned as the picked
        // file's URI.
        Bitmap red = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File picture = new File(crop.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answer the crop screen's picker request, then copy its result code and data back to the
        // calling screen, as a return from it would.
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(screen).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }
}
