// Stand-in for the Google Play Services maps API (MapView): written from the app's callers, not the real library.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** An empty view that owns one in-memory GoogleMap. */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final GoogleMap getMap() {
        return map;
    }

    /**
     * Empty here; the real MapView must get these lifecycle calls.
     */
    public final void onCreate(Bundle savedInstanceState) {
    }

    public final void onResume() {
    }
}
