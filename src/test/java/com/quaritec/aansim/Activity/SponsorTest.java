/*
 * Checks the sponsors screen opened from the home tile after a login: group cards show their
 * headings, and each card holds a nested list of logo images whose centre hues are compared by
 * name. Each test logs in through AppRun, which starts the local API server and follows the login
 * screen to home, then taps the tile to open the screen. Loading finishes later, so every check
 * first runs the main looper through AppRun.waitFor until four nested images exist and each shows
 * a bitmap.
 */
package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import com.quaritec.aansim.AppRun;
import com.quaritec.aansim.Database.DBHelper;
import com.quaritec.aansim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SponsorTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        // AppRun also empties its list of launched screens, so the next test starts with none
        // open.
        AppRun.closeScreens();
    }

    @Test
    public void homeTileShowsEachGroupHeadingWithItsLogos() throws Exception {
        Sponsor sponsor = AppRun.open(AppRun.login("9876500002", "meera1234"), "Sponsors");
        RecyclerView groups = sponsor.findViewById(R.id.recycler);
        // Both parts of the condition are needed: rows are laid out before their bitmaps arrive,
        // and hue returns null until an image shows one, so checking only the size would race the
        // load.
        AppRun.waitFor(() -> AppRun.nested(groups).size() == 4 && !AppRun.nested(groups).contains(null));

        assertEquals("Platinum Sponsors\nGold Sponsors\n", AppRun.texts(groups));
        // nested joins each card's row hues in layout order, so this list runs card by card and,
        // within a card, row by row.
        assertEquals(Arrays.asList("blue", "green", "orange", "red"), AppRun.nested(groups));
    }

    @Test
    public void offlineRowsShowThePersonIconForTheirPictures() throws Exception {
        AansimActivity home = AppRun.login("9876500002", "meera1234");
        DBHelper db = new DBHelper(home);
        // Waits for the home screen's background work to store 8 rows in the message table before
        // the network is removed, so going offline affects only the sponsors screen's loads.
        AppRun.waitFor(() -> DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "message") == 8);
        // A null active network makes ConnectivityManager report no connection for the rest of the
        // test.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        RecyclerView groups = AppRun.open(home, "Sponsors").findViewById(R.id.recycler);
        AppRun.waitFor(() -> AppRun.nested(groups).size() == 4 && !AppRun.nested(groups).contains(null));
        // Offline, each logo slot shows the low-saturation placeholder, which hue names grey
        // because its saturation is below 0.3.
        assertEquals(Arrays.asList("grey", "grey", "grey", "grey"), AppRun.nested(groups));
    }

    @Test
    public void photoUploadThatGetsNoReplySaysSo() throws Exception {
        // Delegates to a shared check in DrawerTest and runs it against the sponsors screen, so
        // the failed-upload behaviour is also covered here.
        DrawerTest.failedUploadAfterASuccessSaysSo(AppRun.open(AppRun.login("9876500002", "meera1234"), "Sponsors"));
    }
}
