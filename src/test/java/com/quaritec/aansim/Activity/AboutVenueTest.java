/*
 * Robolectric test for the venue screen reached from About the Conference, checking its
 * description text and its three images. Native graphics mode is on so that loaded images have
 * real pixels, which AppRun.images can compare.
 */
package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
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
public class AboutVenueTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }

    @Test
    public void subMenuShowsTheVenueTextAndImages() throws Exception {
        Activity about = AppRun.open(AppRun.login("9876500002", "meera1234"), "About the Conference");
        AboutVenue venue = AppRun.open(about, "About the Venue");
        RecyclerView images = venue.findViewById(R.id.recycler);
        // Three entries with no null among them means every image has finished loading.
        AppRun.waitFor(() -> AppRun.images(images).size() == 3 && !AppRun.images(images).contains(null));

        assertEquals("Lakeside Convention Hotel has two halls for 800 delegates, an exhibition area and rooms for 300 guests.",
                ((TextView) venue.findViewById(R.id.text)).getText().toString().trim());
        // The colours are listed in adapter order, so the images must appear in the order they
        // were served.
        assertEquals(Arrays.asList("blue", "green", "red"), AppRun.images(images));
    }
}
