/*
 * Location callbacks for one LocationUpdater. The first fix that arrives while no send is running
 * stops further updates and hands the fix to a LocationSendTask thread. Disabling the provider
 * ends the update as a failure.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationUpdateListener
        implements LocationListener {
    final LocationUpdater updater;

    LocationUpdateListener(LocationUpdater updater) {
        this.updater = updater;
    }

    public final synchronized void onLocationChanged(final Location location) {
        AppLog.trace();
        // The sending flag is cleared by sendLocation when it returns, so only one fix is sent per
        // update even if more arrive before removeUpdates takes effect.
        if (!this.updater.sending) {
            this.updater.sending = true;
            this.updater.locationManager.removeUpdates(this);
            String message = new StringBuilder().append("Location is, Lat: ").append(Double.toString(location.getLatitude())).append("Lon: ").append(Double.toString(location.getLongitude())).toString();
            AppLog.info();

            new Thread(new LocationSendTask(this, location)).start();
        }

    }

    public final void onProviderDisabled(String paramString) {
        AppLog.info();
        this.updater.handler.removeCallbacks(this.updater.timeoutTask);
        this.updater.locationManager.removeUpdates(this.updater.listener);
        this.updater.callback.onUpdateComplete(false);
    }

    public final void onProviderEnabled(String paramString) {
    }

    public final void onStatusChanged(String paramString, int paramInt, Bundle paramBundle) {
    }
}
