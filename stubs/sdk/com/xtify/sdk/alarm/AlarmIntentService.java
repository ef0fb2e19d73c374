// Stand-in for the Xtify push SDK: shared base of the alarm services below, written from the app's callers, not the real library.
// An alarm starts its service; MetricsIntentService then sends the stored metrics, LocationIntentService does nothing.
package com.xtify.sdk.alarm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

import unnamed.AlarmListener;

abstract class AlarmIntentService extends IntentService implements AlarmListener {
    private final long maxAge;

    AlarmIntentService(String name, long maxAge) {
        super(name);
        this.maxAge = maxAge;
    }

    /** One alarm, due right away; AlarmScheduler decides when to set it again. */
    @Override
    public void schedule(Context context, AlarmManager alarmManager, PendingIntent pendingIntent, boolean wakeDevice) {
        alarmManager.set(wakeDevice ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, System.currentTimeMillis(), pendingIntent);
    }

    @Override
    public long getMaxAge(Context context) {
        return maxAge;
    }

    @Override
    public void onAlarm(Context context, Map<String, String> params) {
        context.startService(new Intent(context, getClass()));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
