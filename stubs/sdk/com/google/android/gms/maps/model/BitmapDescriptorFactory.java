// Stand-in for the Google Play Services maps API (BitmapDescriptorFactory): written from the app's callers, not the real library.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    /** Hues in degrees on the colour wheel. */
    public static final float HUE_RED = 0, HUE_ORANGE = 30, HUE_YELLOW = 60, HUE_GREEN = 120, HUE_CYAN = 180,
            HUE_AZURE = 210, HUE_BLUE = 240, HUE_VIOLET = 270, HUE_MAGENTA = 300;

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, HUE_RED);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(null, hue);
    }
}
