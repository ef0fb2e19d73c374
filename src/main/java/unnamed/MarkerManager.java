/*
 * Routes GoogleMap marker events to the MarkerCollection that owns each marker, looked up in
 * collectionByMarker. MarkerCollection fills that map and its own markers list, and remove here
 * clears both. Routing only happens once this manager is registered as the map's marker-click and
 * info-window listener.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares one map between several MarkerCollections: remembers which collection added each
 * marker and hands it the marker's clicks. Used on the main thread only.
 */
public final class MarkerManager implements OnMarkerClickListener, OnInfoWindowClickListener {
    final GoogleMap map;
    final Map<Marker, MarkerCollection> collectionByMarker = new HashMap<Marker, MarkerCollection>();

    public MarkerManager(GoogleMap map) {
        this.map = map;
    }

    public final MarkerCollection newCollection() {
        return new MarkerCollection(this);
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        MarkerCollection collection = collectionByMarker.get(marker);
        // Returning false, for an unknown marker or a collection without a listener, leaves the
        // event to the map's default handling.
        return collection != null && collection.onMarkerClickListener != null
                && collection.onMarkerClickListener.onMarkerClick(marker);
    }

    @Override
    public final void onInfoWindowClick(Marker marker) {
        MarkerCollection collection = collectionByMarker.get(marker);
        if (collection != null && collection.onInfoWindowClickListener != null) {
            collection.onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** Takes the marker off the map and out of the collection that added it. */
    public final void remove(Marker marker) {
        MarkerCollection collection = collectionByMarker.remove(marker);
        if (collection != null) {
            collection.markers.remove(marker);
        }
        // The marker is taken off the map even when no collection knew it.
        marker.remove();
    }
}
