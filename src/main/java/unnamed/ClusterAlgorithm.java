/*
 * Contract for storing cluster items and grouping them into clusters for a given zoom level.
 */
package unnamed;

import java.util.Set;

/**
 * Logic for computing clusters
 */
public interface ClusterAlgorithm<T extends ClusterItem> {
    void addItem(T item);

    void clearItems();

    Set<? extends Cluster<T>> getClusters(double zoom);
}
