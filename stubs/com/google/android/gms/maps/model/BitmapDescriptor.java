// Stand-in for Google Play services Maps (play-services-maps): a marker icon, made by
// BitmapDescriptorFactory. It keeps the bitmap so a test can read it.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Test-facing: the icon's bitmap. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
