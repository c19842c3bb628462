/*
 * Robolectric tests for the home screen (AansimActivity): the served tiles and the screen each one
 * opens, the receipt tile with and without payments, a restart with no network that rebuilds the
 * menus from the database, and a failed photo upload. Each test reaches the home screen through
 * AppRun.login with a phone number and password, then waits with AppRun.waitFor, because the
 * screen fills itself asynchronously. The shared AppRun helpers find rows by their text and open
 * what a tap starts. closeScreens runs after every test so that no screen from one test is left
 * running into the next.
 */
package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaritec.aansim.AppRun;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.Database.DBHelper;
import com.quaritec.aansim.R;
import com.theartofdev.edmodo.cropper.CropImage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AansimActivityTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }

    @Test
    public void homeShowsTheServedTilesWithIconsAndOpensWhatEachNames() throws Exception {
        AansimActivity home = AppRun.login("9876500001", "guest1234");
        RecyclerView grid = home.findViewById(R.id.recycler);
        // The grid is filled after the server replies, so the test polls until all 12 tiles exist;
        // checking sooner would count fewer children.
        AppRun.waitFor(() -> grid.getChildCount() == 12);
        // Each icon name must have been turned into an icon, so no tile's text may still hold raw
        // "{fa-" markup.
        assertFalse(AppRun.texts(grid).contains("{fa-"));

        StringBuilder routes = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            // The Receipt tile is skipped because it starts a browser or nothing at all, so
            // getComponent() could not be read here; two tests below cover it.
            if (!AppRun.texts(tile).contains("Receipt")) {
                tile.findViewById(R.id.rel).performClick();
                // getNextStartedActivity removes the intent from the queue, so reading it straight
                // after each click pairs every tile's text with the screen that tile started.
                routes.append(((TextView) tile.findViewById(R.id.text)).getText()).append('>')
                        .append(shadowOf(home).getNextStartedActivity().getComponent().getShortClassName()).append('\n');
            }
        }
        // There are 11 lines because Receipt is left out of the 12 tiles. For this guest login
        // both delegate tiles lead to QRregistration, while the next test shows that another login
        // reaches the real screens.
        assertEquals("Scientific Programme>.Activity.AansimSubActivity\nRegistration>.Activity.RegistrationDetail\n"
                + "Delegate Corner>.Activity.QRregistration\nMy Abstracts>.Activity.QRregistration\n"
                + "Visa Information>.Activity.ViewAbstract\nSponsors>.Activity.Sponsor\nSupported By>.Activity.SupportedBy\n"
                + "Messages>.Activity.MessageStructureActiviytName\nAbout the Conference>.Activity.AansimSubActivity\n"
                + "Contact Us>.Activity.Contact_Us\nDownloads>.Activity.AansimSubActivity\n", routes.toString());
    }

    @Test
    public void delegateTilesOpenTheSubMenuAndAbstracts() throws Exception {
        AansimActivity home = AppRun.login("9876500002", "meera1234");
        assertEquals(AansimSubActivity.class, AppRun.open(home, "Delegate Corner").getClass());
        assertEquals(Abstract.class, AppRun.open(home, "My Abstracts").getClass());
    }

    @Test
    public void receiptTileOpensTheDownloadAndShowsTheMessage() throws Exception {
        AansimActivity home = AppRun.login("9876500002", "meera1234");
        // AppRun.row finds the grid child whose text contains "Receipt". The reply comes back
        // asynchronously, so the test waits for the toast before checking it.
        AppRun.row(home, R.id.recycler, "Receipt").performClick();
        AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Receipt ready", ShadowToast.getTextOfLatestToast());
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser address is AANSIM.Main_URLIMAGE followed by the receipt page named after the
        // receipt number.
        assertEquals(AANSIM.Main_URLIMAGE + "Content/Receipt/CONF-2019-0001.html", browser.getDataString());
    }

    @Test
    public void receiptWithoutPaymentsOnlyShowsTheMessage() throws Exception {
        AansimActivity home = AppRun.login("9876500001", "guest1234");
        AppRun.row(home, R.id.recycler, "Receipt").performClick();
        AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No receipt found for this user", ShadowToast.getTextOfLatestToast());
        // When the user has no payment, only the toast appears and no intent is started, so the
        // started-activity queue stays empty.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void homeStartedOfflineShowsTheStoredMenusAndTheCachedPeople() throws Exception {
        // The first run is online and fills the database: the wait covers the 12 tiles, 36 rows in
        // "menus" and 8 rows in "message".
        AansimActivity online = AppRun.login("9876500001", "guest1234");
        RecyclerView onlineGrid = online.findViewById(R.id.recycler);
        DBHelper db = new DBHelper(online);
        AppRun.waitFor(() -> onlineGrid.getChildCount() == 12
                && DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "menus") == 36
                && DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "message") == 8);
        // Clearing the active network info makes the device look offline to anything that checks
        // connectivity.
        shadowOf((ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        // A fresh home screen started offline must rebuild exactly the same tile texts from the
        // stored rows.
        AansimActivity home = AppRun.launch(new Intent(online, AansimActivity.class));
        RecyclerView grid = home.findViewById(R.id.recycler);
        AppRun.waitFor(() -> grid.getChildCount() == 12);
        assertEquals(AppRun.texts(onlineGrid), AppRun.texts(grid));

        AansimSubActivity about = AppRun.open(home, "About the Conference");
        RecyclerView committee = AppRun.open(about, "Organising Committee").findViewById(R.id.recycler);
        // Offline, the first section holds its heading followed by each member's name and
        // designation, all read from the cached people.
        assertEquals("Organising Committee\nDr. Meera Rao\nOrganising Chairperson\nDr. Arjun Menon\nOrganising Secretary\n",
                AppRun.texts(committee.getChildAt(0)));
        RecyclerView messages = AppRun.open(about, "Messages").findViewById(R.id.recycler);
        assertEquals("Message from the President\nProf. Hiroshi Tanaka\nPresident\nDr. Sarah Collins\nSecretary\n",
                AppRun.texts(messages.getChildAt(0)));
    }

    @Test
    public void aPhotoUploadThatFailsSaysSoInsteadOfRepeatingTheLoginReply() throws Exception {
        AansimActivity home = AppRun.login("9876500001", "guest1234");
        // The test waits for the re-login's reply to land in home.text first, so that the later
        // toast cannot be that reply.
        AppRun.waitFor(() -> home.text != null); // the re-login's reply
        ShadowToast.reset();
        // The cropper's result names a file that is gone, so there is no picture to send.
        home.onActivityResult(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("com.theartofdev.edmodo.cropper.RESULT_URI", "file:///gone/cropped.jpg"));
        // The upload fails because the cropped file is gone, and the toast must report that
        // failure.
        AppRun.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No Response From Server", ShadowToast.getTextOfLatestToast());
    }
}
