/*
 * Pairs a map marker with the position it is drawn at, which may differ from the marker's own
 * while it moves.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/** A marker on the map and the position it stands (or is moving) at. Identity equality. */
final class ClusterMarker {
    final Marker marker;
    /**
     * Mutable, unlike the marker, so it can follow a marker during a move.
     */
    LatLng position;

    ClusterMarker(Marker marker) {
        this.marker = marker;
        this.position = marker.getPosition();
    }
}
