/*
 * Ends a location update that took too long: removes itself from the handler, stops location
 * updates and reports failure to the updater's callback.
 */
package unnamed;

public final class LocationTimeoutTask
        implements Runnable {
    final LocationUpdater updater;

    public LocationTimeoutTask(LocationUpdater updater) {
        this.updater = updater;
    }

    public final void run() {
        AppLog.info();
        this.updater.handler.removeCallbacks(this.updater.timeoutTask);
        this.updater.locationManager.removeUpdates(this.updater.listener);
        this.updater.callback.onUpdateComplete(false);
    }
}
