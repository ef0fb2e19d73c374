// Stand-in for the Google Play Services maps API (CameraUpdate): written from the app's callers, not the real library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A change of camera; GoogleMap applies it to its current position. */
public abstract class CameraUpdate {
    CameraUpdate() {
    }

    abstract CameraPosition apply(CameraPosition current);
}
