/*
 * Schedules and cancels AlarmManager broadcasts to AlarmReceiver for AlarmListener
 * implementations, each identified by its class name. Subclasses store each listener's parameters
 * through saveAlarm, removeAlarm and loadAlarms, so scheduleAll can rebuild the listeners by
 * reflection and schedule them again. scheduleAlarm skips a listener whose last alarm is younger
 * than its max age unless forced, then hands the PendingIntent to the listener, which picks the
 * timing.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.xtify.sdk.wi.AlarmReceiver;

import org.json.JSONObject;

import java.util.Map;
import java.util.Set;

public abstract class AlarmScheduler {
    private final Context context;
    private final String tag;

    AlarmScheduler(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    /**
     * There is one PendingIntent per listener class, because the request code is the hash of the
     * class name and FLAG_UPDATE_CURRENT replaces the extras of an existing intent. Extras play no
     * part in PendingIntent matching, so cancel can rebuild the intent from an empty Intent.
     */
    private PendingIntent buildPendingIntent(AlarmListener listener, Intent intent) {
        intent.setClass(context, AlarmReceiver.class);
        intent.putExtra("listenerName", listener.getClass().getName());
        intent.setPackage(this.context.getPackageName());

        return PendingIntent.getBroadcast(
                this.context,
                listener.getClass().getName().hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE // required when targeting API 31+
        );
    }

    /**
     * Returns the stored params keyed by listener class name; null makes scheduleAll log an error
     * and schedule nothing.
     */
    protected abstract Map<String, Map<String, String>> loadAlarms();

    public final void schedule(AlarmListener listener) {
        scheduleAlarm(listener, true, null, true);
    }

    public final void scheduleAlarm(AlarmListener listener, boolean force, Map<String, String> params, boolean wakeDevice) {
        long lastAlarm = this.context.getSharedPreferences("com.xtify.WakefulIntentService", Context.MODE_PRIVATE).getLong(
                listener.getClass().getName() + "_lastAlarm", 0);

        String tag = this.tag;
        String logMessage = "---- Schedule alarm,  listener: " + listener +
                " , last alarm was at: " + lastAlarm +
                " , is it force:" + force +
                " , Max age is: " + listener.getMaxAge(this.context) +
                " ----";

        AppLog.trace();

        // && binds tighter than ||. With a last alarm at 1000, now at 5000 and a max age of 3000,
        // 4000 > 3000, so it schedules. A clock earlier than the last alarm skips unless forced.
        if ((lastAlarm == 0) || force || System.currentTimeMillis() > lastAlarm
                && System.currentTimeMillis() - lastAlarm > listener.getMaxAge(this.context)) {
            // Params are stored before the alarm is registered, so scheduleAll can rebuild this
            // alarm later.
            saveAlarm(listener.getClass().getName(), params);

            final AlarmManager am = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            final Intent localIntent = new Intent();
            if (params != null) {
                localIntent.putExtra("alarmExtra", new JSONObject(params).toString());
            }
            final PendingIntent pi = buildPendingIntent(listener, localIntent);
            listener.schedule(this.context, am, pi, wakeDevice);
        }
    }

    public final void cancel(Context context, AlarmListener listener) {
        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final Intent i = new Intent();
        am.cancel(buildPendingIntent(listener, i));

        removeAlarm(listener.getClass().getName());
    }

    protected abstract void removeAlarm(String paramString);

    protected abstract void saveAlarm(String paramString, Map<String, String> paramMap);

    public final void scheduleAll(boolean force) {
        try {
            final Map<String, Map<String, String>> alarms = loadAlarms();

            if (alarms != null) {
                final Set<String> listenerList = loadAlarms().keySet();

                for (String className : listenerList) {
                    // Each class needs a public no-argument constructor. A load or instantiation
                    // failure is caught outside the loop, so the remaining entries are not
                    // scheduled.
                    AlarmListener alarm = (AlarmListener) Class.forName(className).newInstance();
                    if (alarm != null) {
                        // force is passed both as the force flag and as wakeDevice.
                        scheduleAlarm(alarm, force, alarms.get(className), force);
                    }
                }
            } else {
                String tag = this.tag;
                AppLog.error();
            }

        } catch (ClassNotFoundException e) {
            String tag = this.tag;
            AppLog.logException();
        } catch (IllegalAccessException e) {
            String tag = this.tag;
            AppLog.logException();
        } catch (InstantiationException e) {
            String tag = this.tag;
            AppLog.logException();
        }
    }
}
