/*
 * Adds the markers for one cluster during a render pass: either a single cluster marker, or one
 * marker per item, reusing any item marker already in the owner's itemMarkers. Every marker it
 * shows, new or reused, goes into the shared shown set. New markers are slid from animateFrom by
 * the MarkerRenderer that runs the job.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Set;

/**
 * Puts one cluster on the map (main thread): one marker for the whole cluster, or one per item
 * (an item already on the map keeps its marker). The markers go into shown; with animateFrom
 * new markers start there and move to their place.
 */
final class MarkerRenderJob {
    private final ClusterRenderer owner;
    private final Cluster cluster;
    /**
     * Receives every marker this job leaves on the map; the rest of the pass shares it.
     */
    private final Set shown;
    /**
     * Start point for new markers; null places them directly at their final position.
     */
    private final LatLng animateFrom;

    MarkerRenderJob(ClusterRenderer owner, Cluster cluster, Set shown, LatLng animateFrom) {
        this.owner = owner;
        this.cluster = cluster;
        this.shown = shown;
        this.animateFrom = animateFrom;
    }

    @SuppressWarnings("unchecked")
    void perform(MarkerRenderer renderer) {
        // When shouldRender says no, the items are drawn one by one and the method returns before
        // any cluster marker is made.
        if (!owner.shouldRender(cluster)) {
            for (Object item : cluster.getItems()) {
                ClusterMarker marker = (ClusterMarker) owner.itemMarkers.get(item);
                if (marker == null) {
                    LatLng target = ((ClusterItem) item).getPosition();
                    MarkerOptions options = new MarkerOptions().position(animateFrom != null ? animateFrom : target);
                    owner.onBeforeClusterItemRendered((ClusterItem) item, options);
                    // The hook fills the options before addItemMarker, so anything it sets applies
                    // to the new marker.
                    marker = owner.addItemMarker((ClusterItem) item, options);
                    if (animateFrom != null) {
                        renderer.animate(marker, animateFrom, target, false);
                    }
                }
                shown.add(marker);
            }
            return;
        }
        // The cluster uses the same scheme: it starts at animateFrom when given, else at the
        // cluster's own position.
        MarkerOptions options = new MarkerOptions().position(animateFrom != null ? animateFrom : cluster.getPosition());
        owner.onBeforeClusterRendered(cluster, options);
        ClusterMarker marker = owner.addClusterMarker(cluster, options);
        if (animateFrom != null) {
            renderer.animate(marker, animateFrom, cluster.getPosition(), false);
        }
        shown.add(marker);
    }
}
