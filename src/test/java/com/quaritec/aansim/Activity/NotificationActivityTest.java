package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.quaritec.aansim.AppRun;
import com.quaritec.aansim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Test
    public void drawerNotificationsListNewestFirstWithOneSentFromATalk() throws Exception {
        AansimActivity home = AppRun.login("9876500003", "admin1234");
        Program programme = open(open(open(home, "Scientific Programme"), "Programme"), "Day 1");
        View[] send = new View[1];
        AppRun.waitFor(() -> (send[0] = find(programme.getWindow().getDecorView(), "Send Notification")) != null);
        send[0].performClick();
        AppRun.waitFor(() -> programme.getFragmentManager().findFragmentByTag("gf") != null);
        DialogFragment dialog = (DialogFragment) programme.getFragmentManager().findFragmentByTag("gf");
        ((EditText) dialog.getDialog().findViewById(R.id.ntitle)).setText("Hall A change");
        dialog.getDialog().findViewById(R.id.send).performClick();
        AppRun.waitFor(() -> "Notification sent".equals(ShadowToast.getTextOfLatestToast()));

        ExpandableListView nav = home.findViewById(R.id.navList);
        nav.performItemClick(nav.getChildAt(3), 3, 3);
        NotificationActivity notifications = AppRun.follow(home);
        RecyclerView list = notifications.findViewById(R.id.recycler);
        AppRun.waitFor(() -> list.getChildCount() > 2);
        assertTrue(AppRun.texts(list.getChildAt(0)).startsWith("Hall A change\nPlease take your seats in Hall A.\n"));
        String all = AppRun.texts(list);
        int spine = all.indexOf("Spine symposium\nThe spine symposium starts at 09:05 in Hall B.\n18 Oct 2019, 08:55 AM\n");
        assertTrue(all, spine > 0 && spine < all.indexOf("Inaugural session\nPlease take your seats in Hall A.\n18 Oct 2019, 08:45 AM\n"));
    }

    private static View find(View view, String text) {
        if (view.hasOnClickListeners() && AppRun.texts(view).equals(text + "\n")) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends Activity> T open(Activity screen, String text) throws Exception {
        RecyclerView list = screen.findViewById(R.id.recycler);
        AppRun.waitFor(() -> AppRun.texts(list).contains(text));
        for (int i = 0; ; i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).findViewById(R.id.rel).performClick();
                return AppRun.follow(screen);
            }
        }
    }
}
