// Stand-in for the Xtify push SDK (LocationUpdateService): written from the app's callers, not the real library.
// Location updates are not rebuilt: the service only owns the wake lock its callback releases, then stops.
package com.xtify.sdk.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

public class LocationUpdateService extends Service {
    private static PowerManager.WakeLock wakeLock;

    public static synchronized PowerManager.WakeLock getWakeLock() {
        return wakeLock;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (LocationUpdateService.class) {
            if (wakeLock == null) {
                wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "xtify:LocationUpdateService");
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
