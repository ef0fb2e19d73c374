/*
 * Runs retryable tasks one at a time through a queue of class names and JSON params, and only the
 * task at the head of the queue has an alarm. addTask arms it when the queue was empty,
 * onTaskSucceeded removes the head, cancels its alarm and arms the next, and onTaskFailed re-arms
 * the head through onRetry. Tasks are recreated by class name at each step, so they need public
 * no-argument constructors and carry no state between steps except their queued params.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TaskManager {
    /**
     * Static, so every manager, whichever queue it wraps, makes its queue changes under the same
     * lock.
     */
    private static final Object lock = new Object();
    private Context context;
    private TaskQueue queue;

    public TaskManager(Context context, TaskQueue taskQueue) {
        this.context = context;
        this.queue = taskQueue;
    }

    private static RetryableTask createTask(String className) {
        RetryableTask task = null;
        try {
            if (className != null) {
                task = (RetryableTask) Class.forName(className).newInstance();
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

        return task;
    }

    /**
     * Always forced, so the max-age check in scheduleAlarm is bypassed. The second argument
     * becomes scheduleAlarm's wakeDevice flag: true for a first run and false for a retry.
     */
    private void startAlarm(RetryableTask currentTask, boolean maxAge, Map<String, String> params, boolean retry) {
        if (retry)
            currentTask.onRetry(context);
        else
            currentTask.onSchedule(context);
        new PersistentAlarmScheduler(context).scheduleAlarm(currentTask, true, params, maxAge);
    }

    private void addToQueue(String className, JSONObject paramsJsonObject) {
        String params = null;

        if (null != paramsJsonObject) {
            params = paramsJsonObject.toString();
        }

        this.queue.add(className, params);
    }

    /**
     * Throws on malformed JSON; callers then schedule with null params.
     */
    private static Map<String, String> parseParams(String paramsString) throws org.json.JSONException {
        final JSONObject jsonObj = new JSONObject(paramsString);
        final Map<String, String> params = new HashMap<String, String>();

        Iterator<String> iterator = jsonObj.keys();
        while (iterator.hasNext()) {
            final String key = iterator.next();
            final String value = jsonObj.getString(key);
            params.put(key, value);
        }

        return params;
    }

    private boolean isQueueEmpty() {
        int count = queue.size();
        String message = "---- Queue count is: " + count + " ----";
        AppLog.info();

        return (count <= 0);
    }

    public final void onTaskSucceeded() {
        synchronized (lock) {
            if (isQueueEmpty())
                return;
            final String className = this.queue.peek().className;

            String message = "---- Succeeded for Listener: " + className + " ----";
            AppLog.trace();
            RetryableTask currentTask = createTask(className);
            // onSchedule runs on a fresh instance of the finished task before its alarm is
            // cancelled, and the head is removed only after the cancel, so if cancelling throws,
            // the task stays queued.
            currentTask.onSchedule(context);
            // Cancels by class name, which also deletes the persisted alarm entry so it isn't
            // replayed after a boot.
            new PersistentAlarmScheduler(context).cancel(context, currentTask);
            queue.remove();

            if (!isQueueEmpty()) {
                // The next task starts with the params it was queued with, parsed back from JSON
                // text.
                QueueTask taskEntry = queue.peek();
                RetryableTask nextTask = createTask(taskEntry.className);
                Map<String, String> params = null;

                if (taskEntry.params != null) {
                    try {
                        params = parseParams(taskEntry.params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                startAlarm(nextTask, true, params, false);
                String nextMessage = "---- (Success) Queue is not start alarm for Listener: "
                        + taskEntry.className + " ----";
            }

            AppLog.trace();
        }
    }

    public final void addTask(RetryableTask currentTask, Map<String, String> params) {
        synchronized (lock) {
            String message = "____ Adding task to the queue for Listener: " + currentTask.getClass().getSimpleName() + " ____";
            AppLog.trace();

            // When the queue is empty, the new task becomes the head and is armed at once;
            // otherwise it waits until the tasks ahead of it succeed.
            if (isQueueEmpty()) {
                String addMessage = "____ (Add) Queue is empty for Listener: "
                        + currentTask.getClass().getName() + ", Start alarm ____";
                AppLog.trace();
                addToQueue(currentTask.getClass().getName(), new JSONObject(params));
                startAlarm(currentTask, true, params, false);
            } else {
                String addMessage = "____ (Add) Queue is not empty, just add task for Listener:"
                        + currentTask.getClass().getName() + " to the Queue" + " ----";
                AppLog.trace();
                addToQueue(currentTask.getClass().getName(), new JSONObject(params));
            }
        }
    }

    public final void onTaskFailed() {
        synchronized (lock) {
            if (isQueueEmpty())
                return;
            QueueTask taskEntry = queue.peek();
            RetryableTask currentTask = createTask(taskEntry.className);
            Map<String, String> params = null;

            if (taskEntry.params != null) {
                try {
                    params = parseParams(taskEntry.params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String message = "---- Faild task for "
                    + taskEntry.className + " start alarm" + " ----";
            AppLog.trace();
            // The head stays queued, and the retry uses the same params and does not wake the
            // device.
            startAlarm(currentTask, false, params, true);
        }
    }

    public final void clearQueue() {
        queue.clear();
    }
}
