/*
 * Performs SDK start-up on a worker thread. It first chooses one of three paths from stored
 * preferences, then records an app-open metric. If the opened flag is still set, it clears the
 * flag and registers. If no registered SDK version is stored, it cancels all alarms and queues,
 * saves the old app key and xid for tag restoration, blanks the stored ids and registers again.
 * Otherwise it only logs.
 */
package unnamed;

import android.content.Context;

import com.xtify.sdk.alarm.LocationIntentService;
import com.xtify.sdk.alarm.MetricsIntentService;
import com.xtify.sdk.alarm.RegistrationIntentService;
import com.xtify.sdk.alarm.TagIntentService;

import java.util.Calendar;

final class InitTask implements Runnable {
    /**
     * Creates a new initialization task.
     * @param context the application’s context.
     * @param appKey the application key.
     * @param senderId the sender ID.
     */
    InitTask(Context context, String appKey, String senderId) {
        this.context = context;
        this.appKey = appKey;
        this.senderId = senderId;
    }

    /**
     * Initializes the SDK.
     */
    @Override public final void run() {
        // isAppOpened defaults to true, so the first run after install takes this branch;
        // setAppClosed makes later runs skip it.
        if (SdkPrefs.isAppOpened(context)) {
            SdkPrefs.setAppClosed(context);
            SdkInitializer.doRegister(context, appKey, senderId);
        }

        else if (SdkPrefs.getRegisteredSdkVer(context) == null) {
            SdkLog.info();
            AlarmScheduler alarm = new PersistentAlarmScheduler(context);
            alarm.cancel(context, new LocationIntentService());
            alarm.cancel(context, new MetricsIntentService());
            alarm.cancel(context, new TagIntentService());
            alarm.cancel(context, new RegistrationIntentService());
            (new RegistrationScheduler(context)).cancel();
            MetricsSender.clearMetrics(context);
            (new TagScheduler(context)).cancel();
            // Saved before the values are blanked, so that RegistrationManager.register can later
            // fetch the old tags and queue them again under the new registration.
            SdkPrefs.setOldAppKeyForTags(context, SdkPrefs.getAppKey(context));
            SdkPrefs.setOldXidForTags(context,SdkPrefs.getXid(context));
            SdkPrefs.setAppKey(context, "");
            SdkPrefs.setSenderId(context,"");
            SdkPrefs.setXid(context, "");
            SdkPrefs.setRegistrationId(context, "");
            SdkInitializer.doRegister(context,appKey, senderId);
        }

        else {
            SdkLog.info();
        }

        Calendar now = Calendar.getInstance();
        Calendar lastAppOpenCal = SdkInitializer.getLastOpenCalendar(context);
        // An open is counted only when more than 900000 ms (15 minutes) have passed since the last
        // one. With nothing stored, the default is the epoch, so the first open counts. If parsing
        // fails the calendar is null and nothing is recorded.
        if (lastAppOpenCal != null && now.getTimeInMillis() - lastAppOpenCal.getTimeInMillis() > 900000L) {
            PrefsBase.setString(context, "appLastOpen", TimestampUtils.format(now.getTime()));
            MetricsSender.addMetric(context, MetricAction.APP_OPENED, TimestampUtils.format(now.getTime()));
            if (!SdkPrefs.isAppOpened(context))
                new PersistentAlarmScheduler(context).scheduleAll(false);
        }

    }

    /**
     * The application’s context.
     */
    final Context context;

    /**
     * The application key.
     */
    final String appKey;

    /**
     * The sender ID.
     */
    final String senderId;
}
