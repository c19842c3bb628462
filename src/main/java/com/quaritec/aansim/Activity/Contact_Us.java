/*
 * Runs the contact screen, where each phone text view opens the dialer and the email view opens a
 * chooser of email apps addressed to its own text. The directions button hands a place search to
 * the Google Maps app. onCreate wires these click handlers and then asks the map fragment for its
 * map asynchronously. onMapReady stores the map in mMap, places a marker at the fixed lat/longi
 * and zooms in. It turns on the my-location layer and extra controls only when a location
 * permission has been granted.
 */
package com.quaritec.aansim.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritec.aansim.Application.AANSIM;
import com.quaritec.aansim.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;

public class Contact_Us extends AppCompatActivity implements OnMapReadyCallback, LocationListener {

    /**
     * Stays null until onMapReady assigns it; setUpMapIfNeeded tests it, while setUpMap and
     * addIcon dereference it, so they may only run after that callback.
     */
    private GoogleMap mMap;
    /**
     * Kept as strings and parsed with Double.parseDouble in onMapReady; a value that is not a
     * number throws NumberFormatException there. For example, "19.0267" parses to 19.0267.
     */
    String lat="19.0267",longi="72.8420";
    private static final String TAG = "MapsActivity";

    AANSIM dm;
    SharedPreferences spref;
    SharedPreferences.Editor editor;
    Toolbar toolbar;
    ImageView mback_arrow;
    ImageView back_arrow;
    TextView ads;
    ImageView onl;
    ImageView home;
    ImageView noti;
    TextView label;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);


        spref = getSharedPreferences(AANSIM.SPREF_NAME,MODE_PRIVATE);
        editor=spref.edit();
        // The cast throws ClassCastException unless the manifest's application class is AANSIM.
        dm=((AANSIM)getApplicationContext());
        back_arrow= (ImageView) findViewById(R.id.back_arrow);
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
        final TextView cone=(TextView)findViewById(R.id.cone);
        final TextView ctwo=(TextView)findViewById(R.id.ctwo);
        final TextView pocmob=(TextView)findViewById(R.id.pocmob);
        final TextView mb=(TextView)findViewById(R.id.mb);

        // ACTION_DIAL only fills the number into the dialer and places no call, so no call
        // permission is needed. The try/catch logs the exception (for example, when no app handles
        // the intent) instead of letting it end the activity.
        cone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+ 91 22 5550 0101", null)));
                }
                catch (Exception e){
                    Log.e(TAG, "onClick: ",e );
                }
            }
        });

        ctwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+ 91 22 5550 0102", null)));
                }
                catch (Exception e){
                    Log.e(TAG, "onClick: ",e );
                }
            }
        });

        pocmob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+91 90000 00103", null)));
                }
                catch (Exception e){
                    Log.e(TAG, "onClick: ",e );
                }
            }
        });
        mb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+91 9000000104", null)));
                }
                catch (Exception e){
                    Log.e(TAG, "onClick: ",e );
                }
            }
        });


        final TextView emails=(TextView)findViewById(R.id.email);
        emails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent email = new Intent(Intent.ACTION_SEND);
                // EXTRA_EMAIL takes an array of recipients; here it holds one address, the text
                // the view shows when tapped.
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{emails.getText().toString()});
                // Setting the message/rfc822 type limits the matching apps to ones that handle
                // email messages, and createChooser shows a picker even if a default app exists.
                email.setType("message/rfc822");
                startActivity(Intent.createChooser(email, "Choose an Email client:"));


            }
        });

        Button getdir=(Button)findViewById(R.id.getdirection);
        getdir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With geo:0,0?q= the map app searches for the query text instead of using the
                // coordinates. The venue name and the address are joined with a comma to form that
                // query.
                String uri = "geo:0,0?q="+"Example Venue Ltd"+ "," + "Sample Park, Sample City";
                Uri gmmIntentUri = Uri.parse(uri);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // setPackage limits the intent to the Google Maps app; startActivity is not
                // wrapped here, so it throws ActivityNotFoundException when that app is absent.
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        setUpMapIfNeeded();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * getMapAsync returns at once and later delivers the map to onMapReady on the main thread. If
     * the layout has no fragment with R.id.map, findFragmentById returns null and the cast call
     * throws.
     */
    private void setUpMapIfNeeded() {
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMapAsync(this);
        }
    }

    /**
     * Adds a marker at (0, 0) and enables the my-location layer.
     * Requires {@link #mMap} to be non-null.
     */
    private void setUpMap() {
        mMap.addMarker(new MarkerOptions().position(new LatLng(0, 0)).title("Marker"));

        // setMyLocationEnabled throws SecurityException without a location permission; catching it
        // keeps the marker added above.
        try {
            mMap.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        LatLng location = new LatLng(Double.parseDouble(lat), Double.parseDouble(longi));
        mMap.addMarker(new MarkerOptions().position(location).title("Example Venue Ltd").visible(true));
        // Zoom 15 frames the marker at street level, and animateCamera moves there gradually
        // rather than jumping.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location,15));

        // Without any location permission, skip the my-location layer and map controls
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        // The map toolbar offers shortcuts to open the selected marker in the maps app.
        mMap.getUiSettings().setMapToolbarEnabled(true);

    }

    /**
     * Adds two markers at the same position: a plain draggable one, and one whose bitmap is the
     * text drawn by iconFactory. The second marker is anchored at the generator's anchor point so
     * the bubble's tip sits on the position, and its info window is opened immediately.
     */
    private void addIcon(IconGenerator iconFactory, CharSequence text, LatLng position) {
        MarkerOptions markerOptions = new MarkerOptions().
                icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(text))).
                position(position).
                anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());
        mMap.addMarker(new MarkerOptions()
                .position(position)
                .visible(true)
                .draggable(true));
        mMap.addMarker(markerOptions).showInfoWindow();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only the latitude is logged; the longitude is ignored.
        Log.i(TAG, "onLocationChanged: "+location.getLatitude());

    }

    /**
     * Left empty; LocationListener requires these three callbacks.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    public void onSearch(View view) {

    }
}
