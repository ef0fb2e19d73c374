// Stand-in for the Xtify push SDK (MetricsIntentService): written from the app's callers, not the real library.
package com.xtify.sdk.alarm;

import android.app.AlarmManager;

public class MetricsIntentService extends AlarmIntentService {
    public MetricsIntentService() {
        super("MetricsIntentService", AlarmManager.INTERVAL_DAY);
    }
}
