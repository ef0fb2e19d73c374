/*
 * Groups items greedily. All items are first projected to world points at the floored zoom. In
 * insertion order, each unowned item seeds a cluster at its own position that claims every item
 * inside the box. For each item the squared distance to its owning seed is kept, so a later,
 * nearer seed can take it over.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Takes the items in the order they were added; each one not yet in a cluster starts a new
 * cluster at its own position, which gathers every item within MAX_DISTANCE points (a square
 * box) at the requested zoom. An item already taken moves to the new cluster if it is nearer.
 */
public final class NonHierarchicalDistanceBasedAlgorithm<T extends ClusterItem> implements ClusterAlgorithm<T> {
    /** Box side in world points (256 per tile side at zoom 0). */
    private static final int MAX_DISTANCE = 100;

    private final List<T> items = new ArrayList<T>();

    @Override
    public final void addItem(T item) {
        items.add(item);
    }

    @Override
    public final void clearItems() {
        items.clear();
    }

    @Override
    public final Set<? extends Cluster<T>> getClusters(double zoom) {
        // The world side is 256 · 2^floor(zoom): zoom 3.7 gives 2048 points, so the 100-point box
        // spans about 1/20 of the world width.
        WorldSize world = new WorldSize(256 * Math.pow(2, (int) zoom));
        // The box reaches 50 points each way from the seed.
        double half = MAX_DISTANCE / 2.0;
        int n = items.size();
        BaseLatLng[] points = new BaseLatLng[n];
        for (int i = 0; i < n; i++) {
            points[i] = world.toPoint(items.get(i).getPosition());
        }
        double[] distance = new double[n];
        List<MarkerCluster<T>> owners = new ArrayList<MarkerCluster<T>>();
        for (int i = 0; i < n; i++) {
            owners.add(null);
        }
        Set<MarkerCluster<T>> clusters = new HashSet<MarkerCluster<T>>();
        for (int i = 0; i < n; i++) {
            if (owners.get(i) != null) {
                continue;
            }
            MarkerCluster<T> cluster = new MarkerCluster<T>(items.get(i).getPosition());
            for (int j = 0; j < n; j++) {
                double dx = points[j].x - points[i].x, dy = points[j].y - points[i].y;
                // Square test on both axes; the squared distance below only decides between
                // competing clusters.
                if (Math.abs(dx) > half || Math.abs(dy) > half) {
                    continue;
                }
                double d = dx * dx + dy * dy;
                MarkerCluster<T> previous = owners.get(j);
                if (previous != null) {
                    // Ties stay with the earlier cluster. A seed's own distance is 0, so no seed
                    // is ever taken away and no cluster ends up empty.
                    if (distance[j] <= d) {
                        continue;
                    }
                    previous.remove(items.get(j));
                }
                distance[j] = d;
                cluster.add(items.get(j));
                owners.set(j, cluster);
            }
            // An empty item list gives an empty set; the work grows with the square of the item
            // count.
            clusters.add(cluster);
        }
        return clusters;
    }
}
