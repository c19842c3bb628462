// Stand-in for Google Play services Maps (play-services-maps): a marker icon, made by
// BitmapDescriptorFactory. The stand-in draws no marker art.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
