/*
 * Opens the tourism screen two taps deep, from home through About the Conference, and checks its
 * two cards' titles and image hues. Tapping the second card opens a Supporter page. The test
 * follows that intent and waits for the page image, then checks that the action bar title,
 * heading, WebView HTML and image all match the tapped card.
 */
package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
public class TourismActivityTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }

    @Test
    public void cardOpensSupporterWithItsHeadingTextAndImage() throws Exception {
        Activity about = AppRun.open(AppRun.login("9876500002", "meera1234"), "About the Conference");
        TourismActivity tourism = AppRun.open(about, "Tourism");
        RecyclerView cards = tourism.findViewById(R.id.recycler);
        // Rows are laid out before their images load, so the wait also requires that every image
        // shows a bitmap.
        AppRun.waitFor(() -> AppRun.images(cards).size() == 2 && !AppRun.images(cards).contains(null));
        // texts lists each visible non-empty TextView in tree order, one per line, so this is both
        // card titles in row order.
        assertEquals("Old City Walk\nHill Fort\n", AppRun.texts(cards));
        assertEquals(Arrays.asList("orange", "green"), AppRun.images(cards));

        // The click goes to the card view of the second row, the green Hill Fort card checked on
        // the page below.
        cards.getChildAt(1).findViewById(R.id.card).performClick();
        Supporter page = AppRun.follow(tourism);
        AppRun.waitFor(() -> AppRun.hue(page.findViewById(R.id.image)) != null);

        // The title must reach both the action bar and the heading.
        assertEquals("Hill Fort", page.getSupportActionBar().getTitle().toString());
        assertEquals("Hill Fort", ((TextView) page.findViewById(R.id.heading)).getText().toString());
        assertEquals("<p>A half-day trip to the hill fort, 40 km away.</p>",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
        assertEquals("green", AppRun.hue(page.findViewById(R.id.image)));
    }
}
