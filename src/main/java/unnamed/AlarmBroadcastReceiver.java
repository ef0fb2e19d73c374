/*
 * Receives alarm and boot broadcasts and turns them into listener callbacks. On boot it rebuilds
 * every persisted alarm through PersistentAlarmScheduler. On any other intent it instantiates the
 * listener class named in the intent, records the firing time in the same preferences entry that
 * AlarmScheduler reads for its max-age check, decodes the optional JSON extras into a map and
 * calls onAlarm.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    /**
     * Returns null when the name is null or the class can't be loaded or instantiated, so
     * onReceive skips the callback; the class needs a public no-argument constructor.
     */
    private static AlarmListener createListener(String className) {
        AlarmListener listener = null;

        try {
            if (className != null) {
                listener = (AlarmListener) Class.forName(className).newInstance();
            } else {
                AppLog.error();
            }
        } catch (ClassNotFoundException e) {
            AppLog.logException();
        } catch (IllegalAccessException e) {
            AppLog.logException();
        } catch (java.lang.InstantiationException e) {
            AppLog.logException();
        } catch (NoClassDefFoundError e) {
        }

        return listener;
    }

    @Override
    public void onReceive(Context context, Intent localIntent) {
        final String action = localIntent.getAction();

        if ((action != null) && (action.equals(Intent.ACTION_BOOT_COMPLETED))) {
            EventType eventType = EventType.DEVICE_BOOT_COMPLETE;
            AppLog.warn();
            final PersistentAlarmScheduler scheduler = new PersistentAlarmScheduler(context);
            // Passing true forces every stored alarm to be rescheduled whenever it last fired,
            // since alarms armed before a reboot are cleared by the system.
            scheduler.scheduleAll(true);
        } else {
            String listenerName = localIntent.getStringExtra("listenerName");
            AlarmListener listener = createListener(listenerName);
            if (listener != null) {
                SharedPreferences prefs = context.getSharedPreferences("com.xtify.WakefulIntentService", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = prefs.edit();
                // Stamped before onAlarm runs, so even a listener that throws counts as fired when
                // AlarmScheduler next compares the age with getMaxAge.
                prefsEditor.putLong(listener.getClass().getName() + "_lastAlarm",
                        System.currentTimeMillis());
                prefsEditor.commit();

                Map<String, String> params = null;
                if (localIntent.hasExtra("alarmExtra")) {
                    try {
                        // A missing extra leaves params null, and so does a string that isn't
                        // valid JSON; if reading stops partway the map keeps the pairs read so
                        // far.
                        JSONObject paramsJsonObject = new JSONObject(localIntent.getStringExtra("alarmExtra"));
                        params = new HashMap<String, String>();
                        Iterator<String> iterator = paramsJsonObject.keys();
                        while (iterator.hasNext()) {
                            final String key = iterator.next();
                            String value = paramsJsonObject.getString(key);
                            params.put(key, value);
                        }
                    } catch (JSONException e) {
                        AppLog.logException();
                    }
                }
                listener.onAlarm(context, params);
            }
        }
    }
}
