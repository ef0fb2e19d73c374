/*
 * Wraps another clustering algorithm with a per-level cache keyed by floored zoom. Every method
 * that touches the cache or the wrapped algorithm holds this object's lock. Item changes, lookups
 * and the background precompute therefore run one at a time, and any item change drops all cached
 * levels.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the clusters computed for each whole zoom level until the items change, and computes
 * the next level up in the background, ready for a zoom-in.
 */
public final class PreCachingAlgorithmDecorator<T extends ClusterItem> implements ClusterAlgorithm<T> {
    private final ClusterAlgorithm<T> algorithm;
    private final Map<Integer, Set<? extends Cluster<T>>> cache = new HashMap<Integer, Set<? extends Cluster<T>>>();

    public PreCachingAlgorithmDecorator(ClusterAlgorithm<T> algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public final synchronized void addItem(T item) {
        algorithm.addItem(item);
        cache.clear();
    }

    @Override
    public final synchronized void clearItems() {
        algorithm.clearItems();
        cache.clear();
    }

    @Override
    public final Set<? extends Cluster<T>> getClusters(double zoom) {
        final int level = (int) zoom;
        // Zoom 12.6 is served from level 12; level 13 is then computed on a new thread if it is
        // absent.
        Set<? extends Cluster<T>> clusters = clustersAt(level);
        // The check and the thread start are not one locked step, so two threads may start for a
        // level; clustersAt checks again under the lock and computes it only once.
        if (!isCached(level + 1)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    clustersAt(level + 1);
                }
            }).start();
        }
        return clusters;
    }

    private synchronized boolean isCached(int level) {
        return cache.containsKey(level);
    }

    /**
     * A caller may wait here while a background computation holds the lock. The same set object is
     * returned for a level until the cache is cleared.
     */
    private synchronized Set<? extends Cluster<T>> clustersAt(int level) {
        Set<? extends Cluster<T>> clusters = cache.get(level);
        if (clusters == null) {
            clusters = algorithm.getClusters(level);
            cache.put(level, clusters);
        }
        return clusters;
    }
}
