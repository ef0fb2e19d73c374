/*
 * Groups markers created on the MarkerManager's map and registers each one in the manager's
 * marker-to-collection index, so clicks and other callbacks can be routed back to the owning
 * collection and its listeners; clear undoes both steps.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerDragListener;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashSet;
import java.util.Set;

/** A container for Markers. */
public final class MarkerCollection {
    /**
     * Markers owned here; each is also a key in markerManager.collectionByMarker.
     */
    final Set<Marker> markers;
    final MarkerManager markerManager;
    InfoWindowAdapter infoWindowAdapter;
    public OnInfoWindowClickListener onInfoWindowClickListener;
    public OnMarkerClickListener onMarkerClickListener;
    OnMarkerDragListener onMarkerDragListener;

    public MarkerCollection(MarkerManager markerManager) {
        this.markerManager = markerManager;
        markers = new HashSet<Marker>();
    }

    public final Marker addMarker(MarkerOptions opts) {
        Marker marker = markerManager.map.addMarker(opts);
        markers.add(marker);
        markerManager.collectionByMarker.put(marker, this);
        return marker;
    }

    public final void clear() {
        for (Marker marker : markers) {
            marker.remove();
            markerManager.collectionByMarker.remove(marker);
        }
        // Emptied after the loop, since removing inside the for-each would break the iteration.
        markers.clear();
    }
}
