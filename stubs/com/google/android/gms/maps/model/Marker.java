// Stand-in for Google Play services Maps (play-services-maps): a marker on the map, returned by
// GoogleMap.addMarker. It copies the MarkerOptions it was made from; the getters let a test
// read what was drawn.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;
    private final boolean visible;
    private final boolean draggable;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker. */
    public Marker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position is set for this marker");
        }
        position = options.getPosition();
        title = options.getTitle();
        visible = options.isVisible();
        draggable = options.isDraggable();
        icon = options.getIcon();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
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

    public boolean isDraggable() {
        return draggable;
    }

    /** Test-facing (the real Marker has no such getter): the icon it was given, or null. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** Test-facing: the anchor it was given. */
    public float getAnchorU() {
        return anchorU;
    }

    /** Test-facing: the anchor it was given. */
    public float getAnchorV() {
        return anchorV;
    }

    @Override
    public String toString() {
        return "Marker{" + title + " at " + position + "}";
    }
}
