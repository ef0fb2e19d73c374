/*
 * First-in, first-out queue persisted as one JSON array string in the SDK preferences. Every
 * operation loads the whole array, and add and remove write it back, so the queue survives
 * restarts but each call costs a full parse.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Cola de tareas guardada en las preferencias del SDK (clave "TaskQueue", un array JSON). */
public final class PrefsTaskQueue implements TaskQueue {
    private final Context context;
    /**
     * Ids count up from 1 in memory for this instance only and are not recovered from stored
     * tasks.
     */
    private int lastId;

    public PrefsTaskQueue(Context context) {
        this.context = context;
    }

    private JSONArray load() {
        try {
            // A missing key gives "[]", and unparsable stored text is treated as an empty queue.
            return new JSONArray(PrefsBase.getString(context, "TaskQueue", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    @Override
    public synchronized int size() {
        return load().length();
    }

    @Override
    public synchronized void add(String task, String extra) {
        try {
            JSONArray tasks = load();
            // A null extra is stored as JSON null, so peek gives back null rather than a string.
            tasks.put(new JSONObject().put("id", ++lastId).put("task", task).put("extra", extra == null ? JSONObject.NULL : extra));
            PrefsBase.setString(context, "TaskQueue", tasks.toString());
        } catch (JSONException e) {
            // After a JSON error the task is not stored.
            AppLog.logException();
        }
    }

    @Override
    public synchronized QueueTask peek() {
        JSONObject head = load().optJSONObject(0);
        // An empty queue gives null.
        return head == null ? null : new QueueTask(head.optInt("id"), head.optString("task"), head.isNull("extra") ? null : head.optString("extra"));
    }

    @Override
    public synchronized void remove() {
        JSONArray tasks = load(), rest = new JSONArray();
        // Rebuilds the array without its first element; on an empty queue this just writes "[]".
        for (int i = 1; i < tasks.length(); i++) rest.put(tasks.opt(i));
        PrefsBase.setString(context, "TaskQueue", rest.toString());
    }

    @Override
    public synchronized void clear() {
        PrefsBase.setString(context, "TaskQueue", "[]");
    }
}
