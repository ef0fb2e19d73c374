/*
 * Computes clusters for a zoom level on a background thread and delivers them to the manager's
 * renderer on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.Set;

final class ClusterTask extends AsyncTask<Float, Void, Set> {
    final ClusterManager manager;

    ClusterTask(ClusterManager manager) {
        this.manager = manager;
    }

    @Override
    protected final Set doInBackground(Float... zoom) {
        return cluster(zoom);
    };

    private Set cluster(Float... zoom) {
        Set markerSet;
        manager.markerLock.readLock().lock();
        try {
            // Only the first zoom argument is used, read-locked against item changes.
            markerSet = manager.algorithm.getClusters(zoom[0]);
        } finally {
            manager.markerLock.readLock().unlock();
        }
        return markerSet;
    }

    @Override
    protected final void onPostExecute(Set clusters) {
        // Reads manager.renderer when the result arrives, not when the task started.
        manager.renderer.onClustersChanged(clusters);
    }
}
