/*
 * Stores the alarm list for AlarmScheduler in a private app file as one JSON object. Its keys are
 * listener class names and its values are the JSON text of each alarm's params, or an empty string
 * when there are none. Every load, save and remove reads the whole file, edits it and writes it
 * back under a static lock. Separate instances, such as those created per call by TaskManager and
 * the boot receiver, therefore never interleave their read-modify-write steps.
 */
package unnamed;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PersistentAlarmScheduler extends AlarmScheduler {
    /**
     * Static so that all instances share it, since each caller creates its own scheduler.
     */
    private static final Object lock = new Object();
    private static String fileName;

    static {
        PersistentAlarmScheduler.fileName = "runningAlarmList";
    }

    private final Context context;

    public PersistentAlarmScheduler(Context context) {
        super(context, "com.xtidy.sdk.wi.AlarmScheduler");
        this.context = context;
    }

    /**
     * Overwrites the whole file with the current object; failures are only logged.
     */
    private void writeAlarms(JSONObject jsonObject) {
        try {
            FileOutputStream fos = this.context.openFileOutput(
                    PersistentAlarmScheduler.fileName, Context.MODE_PRIVATE);
            byte[] stringToBytes = jsonObject.toString().getBytes();
            fos.write(stringToBytes);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            AppLog.error();
        }
    }

    /**
     * A missing file means no alarm was ever saved and yields an empty object. Any other read or
     * parse error yields null, which makes every caller skip its work.
     */
    private JSONObject readAlarms() {
        JSONObject jsonObject = null;
        try {
            FileInputStream inputStream = this.context.openFileInput(PersistentAlarmScheduler.fileName);
            StringBuffer sb = new StringBuffer("");
            int read = -1;
            try {
                while ((read = inputStream.read()) != -1) {
                    sb.append((char) read);
                }
            } finally {
                inputStream.close();
            }
            jsonObject = new JSONObject(sb.toString());
        } catch (FileNotFoundException fileNotFoundException) {
            jsonObject = new JSONObject();
            String logMsg = "---- Listneres list file do not exist yet. ----" + fileNotFoundException;
            AppLog.verbose();
        } catch (Exception e) {
            AppLog.error();
        }
        return jsonObject;
    }

    /**
     * Returns null only when readAlarms failed; an empty map means nothing is stored.
     */
    protected final Map<String, Map<String, String>> loadAlarms() {
        Map<String, Map<String, String>> persistedAlarms = null;

        synchronized (PersistentAlarmScheduler.lock) {
            final JSONObject alarms = readAlarms();

            if (alarms != null) {
                final Map<String, Map<String, String>> listeners = new HashMap<String, Map<String, String>>();
                final Iterator<String> listenersIterator = alarms.keys();

                while (listenersIterator.hasNext()) {
                    final String listenerName = listenersIterator.next();
                    Map<String, String> params = null;

                    try {
                        final String paramsString = alarms.getString(listenerName);
                        // An empty string, as saveAlarm writes for alarms without params, and an
                        // empty object both give null params. A bad value is logged and the
                        // listener is still kept, with null params.
                        if (paramsString != null && paramsString.length() != 0) {
                            final JSONObject jsonObj = new JSONObject(paramsString);
                            if (jsonObj.length() > 0) {
                                params = new HashMap<String, String>();
                                final Iterator<String> iterator = jsonObj.keys();
                                while (iterator.hasNext()) {
                                    final String key = iterator.next();
                                    String value = jsonObj.getString(key);
                                    params.put(key, value);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        AppLog.logException();
                    }
                    listeners.put(listenerName, params);
                }
                persistedAlarms = listeners;
            }
        }

        return persistedAlarms;
    }

    protected final void removeAlarm(String key) {
        synchronized (PersistentAlarmScheduler.lock) {
            final JSONObject alarms = readAlarms();
            if (alarms != null) {
                alarms.remove(key);
                writeAlarms(alarms);
            }
        }
    }

    /**
     * Params are stored as JSON text inside the outer object rather than as a nested object, which
     * is why loadAlarms parses each value a second time.
     */
    protected final void saveAlarm(String key, Map<String, String> params) {
        synchronized (PersistentAlarmScheduler.lock) {
            JSONObject paramsJsonObject = null;

            if (params != null) {
                paramsJsonObject = new JSONObject(params);
            }

            final JSONObject alarms = readAlarms();

            if (alarms != null) {
                try {
                    if (paramsJsonObject != null) {
                        alarms.put(key, paramsJsonObject.toString());
                    } else {
                        alarms.put(key, "");
                    }
                    writeAlarms(alarms);
                } catch (JSONException e) {
                    // A serialization error leaves the file unchanged and is not reported to the
                    // caller.
                    String message = "Error occured while persisting alarm. Alarm Name: " + key + " ,Alarm extra: " + params;
                }
            }
        }
    }
}
