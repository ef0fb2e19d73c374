/*
 * Base of a map cluster renderer: subclasses decide how clusters and items look, and this class
 * keeps the state the rendering work shares. Cluster sets are handed to RenderHandler, which runs
 * the work off the main thread; item markers are tracked in two mirrored maps so clicks can be
 * routed back to items. Item click routing exists only between onAdd and onRemove.
 */
package unnamed;

import android.os.Build;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What ClusterManager asks of a renderer, and the state its render work shares: the map, the
 * clusters last drawn and their zoom, the markers on screen (RenderHandler and ClusterRenderTask
 * read and write these). Marker changes always run on the main thread (MarkerRenderer).
 */
public abstract class ClusterRenderer<T extends ClusterItem> {
    /** Markers are animated when they split from or join a cluster (needs ValueAnimator, API 11). */
    static final boolean clusteringEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    /** A marker joins or leaves a cluster no farther than 100 points away (squared). */
    private static final double MAX_DISTANCE_SQUARED = 100 * 100;

    final GoogleMap map;
    final ClusterManager<T> manager;
    /**
     * The cluster set last drawn and the zoom it was drawn at.
     */
    Set<? extends Cluster<T>> clusters;
    float clusterZoom;
    /**
     * A concurrent set, so it can be read from one thread while changed from another without
     * ConcurrentModificationException.
     */
    Set<ClusterMarker> renderedMarkers = Collections.newSetFromMap(new ConcurrentHashMap<ClusterMarker, Boolean>());
    /** Item markers are kept between renders; cluster markers are drawn anew each time. */
    final Map<T, ClusterMarker> itemMarkers = new HashMap<T, ClusterMarker>();
    final Map<Marker, T> markerItems = new HashMap<Marker, T>();
    /**
     * Given this renderer so the render work can use the shared state above.
     */
    private final RenderHandler renderHandler = new RenderHandler(this, (byte) 0);

    /** Kept for the manager; these listener types declare no callback, so cluster markers keep the map's default click. */
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterInfoWindowClickListener<T> clusterInfoWindowClickListener;
    private OnClusterItemClickListener<T> itemClickListener;
    private OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;

    protected ClusterRenderer(GoogleMap map, ClusterManager<T> manager) {
        this.map = map;
        this.manager = manager;
    }

    /** Whether a cluster is drawn as one marker rather than one marker per item. */
    protected abstract boolean shouldRenderAsCluster(Cluster<T> cluster);

    protected abstract void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions);

    protected abstract void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions);

    /** Called on the main thread before and after each batch of marker changes. */
    protected abstract void onRenderStart();

    protected abstract void onRenderFinish();

    final boolean shouldRender(Cluster<T> cluster) {
        // The single place rendering asks a subclass whether to draw a whole cluster.
        return shouldRenderAsCluster(cluster);
    }

    /** Item clicks of the manager's marker collection reach the item listeners. */
    public void onAdd() {
        // Returning false when no item or listener matches lets the map's default marker click go
        // ahead.
        manager.getMarkerCollection().onMarkerClickListener = new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                T item = markerItems.get(marker);
                // Cluster markers are never in markerItems, so their clicks are never routed to
                // item listeners.
                return item != null && itemClickListener != null && itemClickListener.onClusterItemClick(item);
            }
        };
        manager.getMarkerCollection().onInfoWindowClickListener = new OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                T item = markerItems.get(marker);
                // Info window clicks on cluster markers, or with no listener set, are ignored.
                if (item != null && itemInfoWindowClickListener != null) {
                    itemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
                }
            }
        };
    }

    public void onRemove() {
        // Clearing both listeners stops click routing until onAdd sets them again.
        manager.getMarkerCollection().onMarkerClickListener = null;
        manager.getMarkerCollection().onInfoWindowClickListener = null;
    }

    /** Draws a new cluster set; the work runs off the main thread, one set at a time. */
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        // Each new set goes to the handler.
        renderHandler.schedule(clusters);
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterInfoWindowClickListener(OnClusterInfoWindowClickListener<T> listener) {
        clusterInfoWindowClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void setOnClusterItemInfoWindowClickListener(OnClusterItemInfoWindowClickListener<T> listener) {
        itemInfoWindowClickListener = listener;
    }

    /** Adds a marker for an item (through the manager's item collection) and remembers it. */
    final ClusterMarker addItemMarker(T item, MarkerOptions options) {
        // Added through the manager's marker collection, so clicks on it reach the listeners set
        // in onAdd.
        ClusterMarker marker = new ClusterMarker(manager.getMarkerCollection().addMarker(options));
        itemMarkers.put(item, marker);
        markerItems.put(marker.marker, item);
        return marker;
    }

    final ClusterMarker addClusterMarker(Cluster<T> cluster, MarkerOptions options) {
        // A cluster marker goes to the cluster collection and is not recorded in either map.
        ClusterMarker marker = new ClusterMarker(manager.getClusterCollection().addMarker(options));
        return marker;
    }

    /** Forgets what a marker stood for: a later pass draws that item with a new marker. */
    final void forgetMarker(Marker marker) {
        // For a cluster marker no item is found and nothing changes.
        T item = markerItems.remove(marker);
        if (item != null) {
            itemMarkers.remove(item);
        }
    }

    /** Takes a marker off the map and forgets what it stood for. */
    final void removeMarker(Marker marker) {
        // Forgotten first, so the item maps never hold a marker that is gone from the map.
        forgetMarker(marker);
        manager.getMarkerManager().remove(marker);
    }

    /** The point of the list nearest to point, if within the join distance; else null. */
    static DeprecatedLatLng findClosestPoint(List points, DeprecatedLatLng point) {
        // A null list gives null.
        if (points == null) {
            return null;
        }
        DeprecatedLatLng closest = null;
        // Starting at the limit means only points strictly closer are chosen; an empty list or no
        // point in range gives null.
        double best = MAX_DISTANCE_SQUARED;
        for (Object o : points) {
            DeprecatedLatLng candidate = (DeprecatedLatLng) o;
            double dx = candidate.x - point.x, dy = candidate.y - point.y;
            double d = dx * dx + dy * dy;
            // Strict comparison keeps the first of equally distant points. Example: offsets 6 and
            // 8 give 36 + 64 = 100, below 10000, so that point is taken unless a closer one
            // follows.
            if (d < best) {
                best = d;
                closest = candidate;
            }
        }
        return closest;
    }
}
