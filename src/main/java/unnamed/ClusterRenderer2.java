/*
 * Renders map clusters for the cluster manager. A group of four or more items becomes one marker
 * whose icon shows the group size, drawn by an IconGenerator. Smaller groups fall back to the base
 * renderer's per-item markers, with their options left untouched.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The default renderer: groups of four or more items become one bubble marker showing the count;
 * smaller groups show each item as a default marker.
 */
public class ClusterRenderer2<T extends ClusterItem> extends ClusterRenderer<T> {
    private final Context context;
    private IconGenerator countIcons;

    public ClusterRenderer2(Context context, GoogleMap map, ClusterManager<T> manager) {
        super(map, manager);
        this.context = context;
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        // Three items stay as three markers; four items give one bubble reading "4".
        return cluster.getSize() >= 4;
    }

    @Override
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
        // Built on the first cluster render rather than in the constructor, then reused for every
        // later cluster.
        if (countIcons == null) {
            countIcons = new IconGenerator(context);
        }
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(countIcons.makeIcon(String.valueOf(cluster.getSize()))));
    }

    @Override
    protected void onRenderStart() {
    }

    @Override
    protected void onRenderFinish() {
    }
}
