// Stand-in for the Xtify push SDK (MetricsIntentService): written from the app's callers, not the real library.
package com.xtify.sdk.alarm;

import android.app.AlarmManager;
import android.content.Intent;

import unnamed.MetricsSender;

public class MetricsIntentService extends AlarmIntentService {
    public MetricsIntentService() {
        super("MetricsIntentService", AlarmManager.INTERVAL_DAY);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MetricsSender.sendPendingMetrics(this);
    }
}
