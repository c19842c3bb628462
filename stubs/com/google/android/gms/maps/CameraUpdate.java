// Stand-in for Google Play services Maps (play-services-maps): a camera move, made by
// CameraUpdateFactory. It keeps the target and zoom so a test can read where the camera went.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** Test-facing: the point the camera is centred on. */
    public LatLng getTarget() {
        return target;
    }

    /** Test-facing: the zoom level asked for. */
    public float getZoom() {
        return zoom;
    }

    @Override
    public String toString() {
        return "CameraUpdate{target=" + target + ", zoom=" + zoom + "}";
    }
}
