// Stand-in for the Google Play Services maps API (MapsInitializer): written from the app's callers, not the real library.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Nothing to set up: the stand-in's marker images need no native initialisation. */
    public static void initialize(Context context) {
    }
}
