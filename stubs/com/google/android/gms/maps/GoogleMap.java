// Stand-in for Google Play services Maps (play-services-maps), which no registry here serves.
// A plain model of the map: it draws nothing itself, but records every marker added and every
// camera move, with public getters so a test can read what the app put on the map.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    private final Context context;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<CameraUpdate> cameraUpdates = new ArrayList<>();
    private boolean myLocationEnabled;
    private Runnable onChange;

    /**
     * SupportMapFragment makes one per fragment. A test may also make one and hand it to an
     * OnMapReadyCallback itself. With a null context the location permission is not checked.
     */
    public GoogleMap(Context context) {
        this.context = context;
    }

    public Marker addMarker(MarkerOptions options) {
        if (options == null) {
            throw new NullPointerException("options");
        }
        Marker marker = new Marker(options);
        markers.add(marker);
        changed();
        return marker;
    }

    public void animateCamera(CameraUpdate update) {
        if (update == null) {
            throw new NullPointerException("update");
        }
        cameraUpdates.add(update);
        changed();
    }

    /** As the real map: needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION, else SecurityException. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && context != null
                && !granted(Manifest.permission.ACCESS_FINE_LOCATION)
                && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            throw new SecurityException(
                    "my location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        myLocationEnabled = enabled;
        changed();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // ---- test-facing getters -------------------------------------------------------------

    /** Every marker added, in order. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** The last camera update animated to (its target and zoom), or null if none. */
    public CameraUpdate getLastCameraUpdate() {
        return cameraUpdates.isEmpty() ? null : cameraUpdates.get(cameraUpdates.size() - 1);
    }

    // ---- for SupportMapFragment's plain view ---------------------------------------------

    void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }

    private void changed() {
        if (onChange != null) {
            onChange.run();
        }
    }

    private boolean granted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
