// Stand-in for Google Play services Maps (play-services-maps): a marker on the map, returned by
// GoogleMap.addMarker. It copies the MarkerOptions it was made from; the getters let a test
// read what was drawn.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final boolean visible;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position is set for this marker");
        }
        position = options.getPosition();
        title = options.getTitle();
        visible = options.isVisible();
    }

    /** The stand-in draws no info windows. */
    public void showInfoWindow() {
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public String toString() {
        return "Marker{" + title + " at " + position + "}";
    }
}
