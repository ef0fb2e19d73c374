// Stand-in for the Google Play Services maps API (CameraUpdateFactory): written from the app's callers, not the real library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * This stub needs no initialization, unlike Play Services, which throws when the map or
 * MapsInitializer is not ready.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override CameraPosition apply(CameraPosition c) {
                return new CameraPosition(target, c.zoom);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override CameraPosition apply(CameraPosition c) {
                return new CameraPosition(c.target, zoom);
            }
        };
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override CameraPosition apply(CameraPosition c) {
                return position;
            }
        };
    }
}
