/*
 * Keeps map items in a clustering algorithm and renders the resulting clusters through a swappable
 * renderer. Items are added or cleared under a write lock; recluster starts a ClusterTask that
 * reads the algorithm under the matching read lock off the main thread and hands the clusters to
 * the renderer. Camera changes trigger reclustering only when the zoom changes. Item and cluster
 * markers live in two collections of one MarkerManager, which also receives marker and info-window
 * clicks, and the four listeners are kept here so they survive a renderer change.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Groups the items of a map into clusters and recomputes them when the zoom level changes.
 */
public final class ClusterManager<T extends ClusterItem> implements OnCameraChangeListener,
        OnInfoWindowClickListener, OnMarkerClickListener {
    private final MarkerManager markerManager;
    private final MarkerCollection markerCollection;
    private final MarkerCollection clusterCollection;

    /**
     * Package-visible because ClusterTask reads it, and algorithm, directly.
     */
    ClusterRenderer<T> renderer;
    private GoogleMap map;
    private CameraPosition lastCameraPosition;

    // Clustering
    ClusterAlgorithm<T> algorithm;
    private ClusterTask clusterTask;
    /**
     * Guards only the replacement of clusterTask in recluster.
     */
    private final ReadWriteLock clusterLock = new ReentrantReadWriteLock();
    /**
     * Write-locked while items change and read-locked by ClusterTask while it computes, so a
     * computation never sees a half-changed item set.
     */
    final ReadWriteLock markerLock = new ReentrantReadWriteLock();

    // Listeners
    private OnClusterClickListener<T> clusterClickListener;
    /**
     * Kept so setRenderer can hand every listener to a new renderer.
     */
    private OnClusterInfoWindowClickListener<T> clusterInfoWindowClickListener;
    private OnClusterItemClickListener<T> clusterItemClickListener;
    private OnClusterItemInfoWindowClickListener<T> clusterItemInfoWindowClickListener;

    private ClusterManager(Context context, GoogleMap map, MarkerManager markerManager) {
        this.map = map;
        this.markerManager = markerManager;
        clusterCollection = markerManager.newCollection();
        markerCollection = markerManager.newCollection();
        // The renderer gets this manager and is added only at the end, once algorithm and task
        // exist.
        renderer = new ClusterRenderer2<T>(context, map, this);

        // The distance-based algorithm is wrapped in the pre-caching decorator; the rest of the
        // code only sees the ClusterAlgorithm interface.
        algorithm = new PreCachingAlgorithmDecorator<T>(
                new NonHierarchicalDistanceBasedAlgorithm<T>());
        // A first, unstarted task so that recluster has a current task to cancel on its first
        // call.
        clusterTask = new ClusterTask(this);
        renderer.onAdd();
    }

    public ClusterManager(Context context, GoogleMap map) {
        this(context, map, new MarkerManager(map));
    }

    public final MarkerCollection getMarkerCollection() {
        return markerCollection;
    }

    public final MarkerCollection getClusterCollection() {
        return clusterCollection;
    }

    public final MarkerManager getMarkerManager() {
        return markerManager;
    }

    /**
     * Order matters: the old renderer's click listeners are cleared and both collections emptied
     * before it is removed, then the new one is added, given the stored listeners and filled by a
     * recluster. Only the two click listeners are cleared on the old renderer.
     */
    public final void setRenderer(ClusterRenderer<T> view) {
        renderer.setOnClusterClickListener(null);
        renderer.setOnClusterItemClickListener(null);
        clusterCollection.clear();
        markerCollection.clear();
        renderer.onRemove();
        renderer = view;
        renderer.onAdd();
        renderer.setOnClusterClickListener(clusterClickListener);
        renderer.setOnClusterInfoWindowClickListener(clusterInfoWindowClickListener);
        renderer.setOnClusterItemClickListener(clusterItemClickListener);
        renderer.setOnClusterItemInfoWindowClickListener(clusterItemInfoWindowClickListener);
        recluster();
    }

    /**
     * Does not redraw; call recluster afterwards to show the change.
     */
    public final void clearItems() {
        markerLock.writeLock().lock();
        try {
            algorithm.clearItems();
        } finally {
            markerLock.writeLock().unlock();
        }
    }

    /**
     * Like clearItems, this only updates the algorithm; nothing is drawn until recluster runs.
     */
    public final void addItem(T myItem) {
        markerLock.writeLock().lock();
        try {
            algorithm.addItem(myItem);
        } finally {
            markerLock.writeLock().unlock();
        }
    }

    public final void recluster() {
        clusterLock.writeLock().lock();
        try {
            // cancel(true) may interrupt a running computation, and a cancelled AsyncTask does not
            // reach onPostExecute, so stale clusters are not rendered.
            clusterTask.cancel(true);
            clusterTask = new ClusterTask(this);
            // From Honeycomb on, execute runs tasks one at a time, so the thread pool is used to
            // let a new computation start without waiting behind an older one; zoom is read from
            // the map on the calling thread.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                clusterTask.execute(map.getCameraPosition().zoom);
            } else {
                clusterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, map.getCameraPosition().zoom);
            }
        } finally {
            clusterLock.writeLock().unlock();
        }
    }

    @Override
    public final void onCameraChange(CameraPosition cameraPosition) {
        if (renderer instanceof OnCameraChangeListener) {
            ((OnCameraChangeListener) renderer).onCameraChange(cameraPosition);
        }

        // Don't re-compute clusters if the map has just been panned/tilted/rotated.
        CameraPosition position = map.getCameraPosition();
        // Zoom is compared exactly: the first call (null) and any zoom change recluster, while a
        // pan or tilt at the same zoom does not.
        if (lastCameraPosition == null || lastCameraPosition.zoom != position.zoom) {
            lastCameraPosition = map.getCameraPosition();
            recluster();
        }
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // MarkerManager routes the click to the collection that owns the marker.
        return markerManager.onMarkerClick(marker);
    }

    @Override
    public final void onInfoWindowClick(Marker marker) {
        markerManager.onInfoWindowClick(marker);
    }

    /**
     * Each listener setter stores the listener and passes it to the current renderer.
     */
    public final void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
        renderer.setOnClusterClickListener(listener);
    }

    public final void setOnClusterInfoWindowClickListener(
            OnClusterInfoWindowClickListener<T> listener) {
        clusterInfoWindowClickListener = listener;
        renderer.setOnClusterInfoWindowClickListener(listener);
    }

    public final void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        clusterItemClickListener = listener;
        renderer.setOnClusterItemClickListener(listener);
    }

    public final void setOnClusterItemInfoWindowClickListener(
            OnClusterItemInfoWindowClickListener<T> listener) {
        clusterItemInfoWindowClickListener = listener;
        renderer.setOnClusterItemInfoWindowClickListener(listener);
    }
}
