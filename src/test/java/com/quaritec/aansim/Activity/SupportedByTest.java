/*
 * Checks the supported-by screen reached from a home tile: its list shows three logos, and tapping
 * the second card's read-more opens a Supporter page for that supporter. The page is launched from
 * the intent the list screen started, and the test waits for its image before comparing heading,
 * WebView HTML and image hue.
 */
package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.quaritec.aansim.AppRun;
import com.quaritec.aansim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupportedByTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }

    @Test
    public void homeTileShowsLogosAndReadMoreOpensThatSupportersPage() throws Exception {
        SupportedBy supportedBy = AppRun.open(AppRun.login("9876500002", "meera1234"), "Supported By");
        RecyclerView logos = supportedBy.findViewById(R.id.recycler);
        // Waits for three rows that each show a bitmap, since hue stays null until an image has
        // loaded.
        AppRun.waitFor(() -> AppRun.images(logos).size() == 3 && !AppRun.images(logos).contains(null));
        assertEquals(Arrays.asList("purple", "teal", "green"), AppRun.images(logos));

        // Child 1 is the second laid-out row, the teal logo, so the page it opens must show teal
        // as well.
        logos.getChildAt(1).findViewById(R.id.readmorecard).performClick();
        Supporter page = AppRun.follow(supportedBy);
        AppRun.waitFor(() -> AppRun.hue(page.findViewById(R.id.image)) != null);

        assertEquals("State Medical Association", ((TextView) page.findViewById(R.id.heading)).getText().toString());
        // The description goes into the WebView as data with a base URL, so the shadow's last such
        // load holds the exact HTML.
        assertEquals("<p>Supports the CME credits of the conference.</p>",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
        assertEquals("teal", AppRun.hue(page.findViewById(R.id.image)));
    }
}
