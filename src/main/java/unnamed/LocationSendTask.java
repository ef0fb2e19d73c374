/*
 * Background step of a location update: sends the fix through LocationUpdater.sendLocation, then
 * cancels the pending timeout, stops location updates and reports the result to the callback. Any
 * exception from sending is logged and reported as failure.
 */
package unnamed;

import android.location.Location;

final class LocationSendTask
        implements Runnable {
    final LocationUpdateListener source;
    final Location location;

    LocationSendTask(LocationUpdateListener paramLocation, Location iLocationManager) {
        this.source = paramLocation;
        this.location = iLocationManager;
    }

    public final void run() {
        boolean result = false;
        try {
            result = this.source.updater.sendLocation(this.source.updater.context, this.location);
        } catch (Exception localException) {
            AppLog.logException();
        }
        LocationUpdater updater = source.updater;
        Location location = this.location;
        AppLog.info();
        updater.handler.removeCallbacks(updater.timeoutTask);
        updater.locationManager.removeUpdates(updater.listener);
        updater.callback.onUpdateComplete(result);
    }
}
