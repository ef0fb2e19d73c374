// Stand-in for the Xtify push SDK (RegistrationIntentService): written from the app's callers, not the real library.
// The steps are the app's own SDK code: GCM id (C2DM_REGISTRATION), then RegistrationManager.register or update;
// RegistrationScheduler queues them and RegistrationBackOff spaces the retries.
package com.xtify.sdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import unnamed.RegistrationBackOff;
import unnamed.RegistrationManager;
import unnamed.RegistrationScheduler;
import unnamed.RegistrationType;
import unnamed.RetryableTask;
import unnamed.SdkPrefs;
import unnamed.TaskManager;

public class RegistrationIntentService extends RetryableTask {
    private long delay;

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    public boolean doWork(Context context, Map<String, String> params) {
        String type = params == null ? null : params.get("REGISTRATION_TYPE");
        if (RegistrationType.C2DM_REGISTRATION.name().equals(type)) {
            try {
                SdkPrefs.setRegistrationId(context, GoogleCloudMessaging.getInstance(context).register(SdkPrefs.getSenderId(context)));
            } catch (IOException e) {
                return false;
            }
            String xid = SdkPrefs.getXid(context);
            HashMap<String, String> next = new HashMap<String, String>();
            next.put("REGISTRATION_TYPE", (xid == null || xid.length() == 0 ? RegistrationType.XTIFY_REGISTRATION : RegistrationType.XTIFY_UPDATE).name());
            getManager(context).addTask(this, next);
            return true;
        }
        return RegistrationType.XTIFY_UPDATE.name().equals(type) ? RegistrationManager.update(context) : RegistrationManager.register(context);
    }

    @Override
    public TaskManager getManager(Context context) {
        return new RegistrationScheduler(context);
    }

    @Override
    public void onRetry(Context context) {
        RegistrationBackOff backOff = new RegistrationBackOff(this, context);
        delay = backOff.getDelayMillis();
        backOff.increment();
    }

    @Override
    public void onSchedule(Context context) {
        new RegistrationBackOff(this, context).reset();
        delay = 0;
    }

    /** First try right away, retries after the back-off delay. */
    @Override
    public void schedule(Context context, AlarmManager alarmManager, PendingIntent pendingIntent, boolean wakeDevice) {
        alarmManager.set(wakeDevice ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, System.currentTimeMillis() + delay, pendingIntent);
    }

    @Override
    public long getMaxAge(Context context) {
        return 0;
    }
}
