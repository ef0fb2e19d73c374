// Stand-in for the Xtify push SDK (LocationIntentService): written from the app's callers, not the real library.
package com.xtify.sdk.alarm;

import android.app.AlarmManager;

public class LocationIntentService extends AlarmIntentService {
    public LocationIntentService() {
        super("LocationIntentService", AlarmManager.INTERVAL_HOUR);
    }
}
