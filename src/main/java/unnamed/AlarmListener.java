/*
 * Contract for anything AlarmScheduler can schedule: schedule arms the given PendingIntent with
 * AlarmManager, getMaxAge gives the minimum gap in milliseconds before an unforced reschedule, and
 * onAlarm receives the decoded extras, which may be null.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import java.util.Map;

public abstract interface AlarmListener {

    public abstract void schedule(Context context,
                                  AlarmManager alarmManager,
                                  PendingIntent pendingIntent,
                                  boolean wakeDevice);

    public abstract long getMaxAge(Context context);

    public abstract void onAlarm(Context context, Map<String, String> paramMap);
}
