/*
 * Follows a logged-in user from the home menu through the programme and its workshops list into
 * one workshop's detail screen, then checks the speaker, heading and description it shows. Each
 * AppRun.open call takes the screen from the step before and a row label, so the chain must run in
 * this order. closeScreens after the test ends the screens it left open.
 */
package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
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

    @Test
    public void workshopCardOpensItsDetail() throws Exception {
        Activity programme = AppRun.open(AppRun.login("9876500002", "meera1234"), "Scientific Programme");
        Activity workshops = AppRun.open(programme, "Pre-conference Workshops");
        Preconferenceworkshopdetail detail = AppRun.open(workshops, "Microvascular Anastomosis Lab");
        ImageView image = detail.findViewById(R.id.image);

        // The image arrives asynchronously, so waiting for a BitmapDrawable makes the text and web
        // view checks run after the detail has loaded.
        AppRun.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals("Prof. Hiroshi Tanaka", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        assertEquals("Microvascular Anastomosis Lab", ((TextView) detail.findViewById(R.id.heading)).getText().toString());
        // The description is read from the HTML last passed to loadDataWithBaseURL, which
        // Robolectric's WebView shadow records instead of rendering.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("Bypass techniques on models"));
    }
}
