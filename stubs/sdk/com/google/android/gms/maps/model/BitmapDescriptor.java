// Stand-in for the Google Play Services maps API (BitmapDescriptor): written from the app's callers, not the real library.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker image: either a bitmap or the default pin tinted with a hue. Nothing draws it. */
public final class BitmapDescriptor {
    final Bitmap bitmap;
    final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }
}
