/*
 * Robolectric tests for the launcher's banner screen: the served pages in the ViewPager, the dot
 * indicator following the timer's page changes, and the skip button leading to Registration. When
 * the server is unreachable there must be a toast, one placeholder page and then Registration, and
 * the timer must not open Registration after the user has left. Each test starts the local server
 * first; two then point AANSIM.Main_URL at a closed port.
 */
package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaritec.aansim.AppRun;
import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BannerActivityTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherShowsTheServedBannerPages() throws Exception {
        AppRun.startServer();
        final BannerActivity banner = (BannerActivity) AppRun.launchLauncher();
        final ViewPager pager = banner.findViewById(R.id.banner);

        // The test waits until the first page's image is a BitmapDrawable, meaning a picture
        // actually loaded into it.
        AppRun.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0).findViewById(R.id.banner_image)).getDrawable() instanceof BitmapDrawable);

        assertEquals(3, pager.getAdapter().getCount());
        ImageView first = pager.getChildAt(0).findViewById(R.id.banner_image);
        // Reading a real pixel value needs the native graphics mode set on this test.
        int pixel = ((BitmapDrawable) first.getDrawable()).getBitmap().getPixel(0, 0);
        // The first served page is the red placeholder, not the grey error drawable.
        assertTrue(Color.red(pixel) > Color.blue(pixel) + 100);
    }

    @Test
    public void timerMovesThePagesAndTheDotsFollowThenSkipOpensRegistration() throws Exception {
        AppRun.startServer();
        BannerActivity banner = (BannerActivity) AppRun.launchLauncher();
        ViewPager pager = banner.findViewById(R.id.banner);
        LinearLayout dots = banner.findViewById(R.id.viewPagerCountDots);
        AppRun.waitFor(() -> dots.getChildCount() == 3);
        assertEquals(3, pager.getAdapter().getCount());
        // The first served name ends with this folder path, because the screen picks the image
        // folder from the screen density.
        assertTrue(banner.imageNameArray.get(0).endsWith("/Content/Banner/large/red.png")); // mdpi's folder
        // "100" means the first of the three dots shows the selected drawable.
        assertEquals("100", selectedDots(banner, dots));

        // Only the timer moves the pager, so reaching item 1 proves it ticked; the selected dot
        // moves to the second place with it.
        AppRun.waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals("010", selectedDots(banner, dots));

        // Skip must finish the banner screen and open Registration.
        banner.findViewById(R.id.skip).performClick();
        assertTrue(banner.isFinishing());
        assertEquals(Registration.class.getName(), shadowOf(banner).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noAnswerFromServerShowsAToastAndOnePlaceholderPageThatLeadsToRegistration() throws Exception {
        AppRun.startServer();
        // Nothing listens on port 1, so the banner request fails.
        AANSIM.Main_URL = "http://127.0.0.1:1/api/";
        BannerActivity banner = (BannerActivity) AppRun.launchLauncher();
        ViewPager pager = banner.findViewById(R.id.banner);
        AppRun.waitFor(() -> pager.getAdapter() != null);

        // The toast text is matched exactly, including its trailing space.
        assertEquals("No Response From Server ", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pager.getAdapter().getCount());
        // Registration opens later on its own, after a timer tick, so the test polls for it.
        AppRun.waitFor(() -> shadowOf(banner).peekNextStartedActivity() != null);
        Intent next = shadowOf(banner).getNextStartedActivity();
        assertEquals(Registration.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void leavingTheBannersStopsTheirTimerSoRegistrationDoesNotOpenLater() throws Exception {
        AppRun.startServer();
        AANSIM.Main_URL = "http://127.0.0.1:1/api/";
        BannerActivity banner = (BannerActivity) AppRun.launchLauncher();
        ViewPager pager = banner.findViewById(R.id.banner);
        AppRun.waitFor(() -> pager.getAdapter() != null); // one page: its first tick leads on
        AppRun.closeScreens(); // the user goes back out of the app

        Thread.sleep(6000); // past the timer's first tick
        // Idling the main looper runs anything queued; if the timer still ran, its tick would
        // start Registration here.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(banner).getNextStartedActivity());
    }

    /** "1" for each dot showing the selected drawable, "0" for the others. */
    private static String selectedDots(BannerActivity banner, LinearLayout dots) {
        // Drawables loaded from the same resource share one ConstantState, so an identity check
        // tells selected dots from the others.
        Object selected = banner.getResources().getDrawable(R.drawable.selected_item).getConstantState();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < dots.getChildCount(); i++) {
            out.append(((ImageView) dots.getChildAt(i)).getDrawable().getConstantState() == selected ? '1' : '0');
        }
        return out.toString();
    }
}
