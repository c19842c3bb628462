/*
 * Drives the contact screen after a delegate login. It first checks that the map fragment holds a
 * single venue marker and that the camera is centred on it. It then taps the phone, email and
 * directions views in turn. After each tap it reads the intent the activity started from the
 * Robolectric shadow, one tap at a time.
 */
package com.quaritec.aansim.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.quaritec.aansim.AppRun;
import com.quaritec.aansim.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Contact_UsTest {

    /** Screens that poll the shared reload flag must go, as the user leaving them would. */
    @After
    public void closeScreens() {
        AppRun.closeScreens();
    }

    @Test
    public void homeTileShowsTheVenueOnTheMapAndItsButtonsFireTheirIntents() throws Exception {
        Contact_Us contact = AppRun.open(AppRun.login("9876500002", "meera1234"), "Contact Us");
        // The map object found under the layout's map id exposes its markers and its last camera
        // update, which the assertions below read back.
        GoogleMap map = ((SupportMapFragment) contact.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        LatLng venue = new LatLng(19.0267, 72.8420);

        assertEquals(1, map.getMarkers().size());
        assertEquals("Example Venue Ltd", map.getMarkers().get(0).getTitle());
        assertEquals(venue, map.getMarkers().get(0).getPosition());
        // The camera must be centred on the marker's own position, and the zoom must equal 15
        // exactly, since the delta is 0.
        assertEquals(venue, map.getLastCameraUpdate().getTarget());
        assertEquals(15f, map.getLastCameraUpdate().getZoom(), 0f);

        contact.findViewById(R.id.cone).performClick();
        // getNextStartedActivity removes the intent it returns, so each later read sees only the
        // intent started by the tap just before it.
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // Uri.decode undoes the percent-encoding in the dial URI, so the number is compared as
        // written, spaces and plus sign included.
        assertEquals("tel:+ 91 22 5550 0101", Uri.decode(call.getDataString()));

        contact.findViewById(R.id.email).performClick();
        // The email tap starts an intent that carries the real SEND intent in EXTRA_INTENT, as a
        // chooser does, so that inner intent is the one checked.
        Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // There must be exactly one recipient, equal to the address shown on the view that was
        // tapped.
        assertArrayEquals(new String[]{((TextView) contact.findViewById(R.id.email)).getText().toString()},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        contact.findViewById(R.id.getdirection).performClick();
        Intent directions = shadowOf(contact).getNextStartedActivity();
        assertEquals("geo:0,0?q=Example Venue Ltd,Sample Park, Sample City", directions.getDataString());
        // The intent is pinned to the maps app's package, so the check covers where it goes as
        // well as the geo query.
        assertEquals("com.google.android.apps.maps", directions.getPackage());
    }
}
