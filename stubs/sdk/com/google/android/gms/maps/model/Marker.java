// Stand-in for the Google Play Services maps API (Marker): written from the app's callers, not the real library.
package com.google.android.gms.maps.model;

import java.util.Collection;

/** A marker held in memory by its map; identity equality, as map keys need. */
public final class Marker {
    private LatLng position;
    private final String title;
    private final Collection<Marker> owner;

    /** Used by GoogleMap.addMarker: copies the options and joins the map's marker list. */
    public Marker(MarkerOptions options, Collection<Marker> owner) {
        position = options.position;
        title = options.title;
        this.owner = owner;
        owner.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void remove() {
        owner.remove(this);
    }
}
