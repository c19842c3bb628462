package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritec.aansim.AppRun;
import com.quaritec.aansim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Preconference_WorkshopTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }

    /** Taps the row of the screen's list that shows text; the intent it started. */
    private static Intent tap(Activity from, int rowId, String text) throws Exception {
        RecyclerView list = from.findViewById(R.id.recycler);
        AppRun.waitFor(() -> AppRun.texts(list).contains(text));
        int i = 0;
        while (!AppRun.texts(list.getChildAt(i)).contains(text)) i++;
        list.getChildAt(i).findViewById(rowId).performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void workshopCardOpensItsDetail() throws Exception {
        Activity programme = AppRun.launch(tap(AppRun.login("9876500002", "meera1234"), R.id.rel, "Scientific Programme"));
        Activity workshops = AppRun.launch(tap(programme, R.id.rel, "Pre-conference Workshops"));
        Preconferenceworkshopdetail detail = AppRun.launch(tap(workshops, R.id.c, "Microvascular Anastomosis Lab"));
        ImageView image = detail.findViewById(R.id.image);

        AppRun.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals("Prof. Hiroshi Tanaka", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        assertEquals("Microvascular Anastomosis Lab", ((TextView) detail.findViewById(R.id.heading)).getText().toString());
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("Bypass techniques on models"));
    }
}
