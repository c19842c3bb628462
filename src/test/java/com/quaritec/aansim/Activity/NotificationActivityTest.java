/*
 * Checks that the notifications list opened from the drawer shows the later notification above the
 * earlier one. A guest logs in, opens the drawer entry at index 3, and waits for more than one
 * row. The test then compares where the two rows fall in the list's combined text.
 */
package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.quaritec.aansim.AppRun;
import com.quaritec.aansim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }

    @Test
    public void drawerNotificationsListNewestFirst() throws Exception {
        AansimActivity home = AppRun.login("9876500001", "guest1234");
        NotificationActivity notifications = AppRun.drawer(home, 3);
        RecyclerView list = notifications.findViewById(R.id.recycler);
        AppRun.waitFor(() -> list.getChildCount() > 1);
        String all = AppRun.texts(list);
        int spine = all.indexOf("Spine symposium\nThe spine symposium starts at 09:05 in Hall B.\n18 Oct 2019, 08:55 AM\n");
        // indexOf gives -1 for a missing row, so spine > 0 also proves the Spine row exists; the
        // Inaugural row's index must lie after it.
        assertTrue(all, spine > 0 && spine < all.indexOf("Inaugural session\nPlease take your seats in Hall A.\n18 Oct 2019, 08:45 AM\n"));
    }
}
