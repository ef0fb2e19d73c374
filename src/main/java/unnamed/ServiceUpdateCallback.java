/*
 * Ends the location service once an update finishes, whether it succeeded or not: releases the
 * service's static wake lock if it is still held and stops the service.
 */
package unnamed;

import com.xtify.sdk.location.LocationUpdateService;

public final class ServiceUpdateCallback
        implements UpdateCallback {
    final LocationUpdateService service;

    public ServiceUpdateCallback(LocationUpdateService iLocationManager) {
        this.service = iLocationManager;
    }

    public final void onUpdateComplete(boolean boologn) {
        String msg = "onUpdateComplete .... " + boologn;
        AppLog.info();
        if (LocationUpdateService.getWakeLock().isHeld()) {
            LocationUpdateService.getWakeLock().release();
        }
        this.service.stopSelf();
    }
}
